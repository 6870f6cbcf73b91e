/*
 * Base of the page-based presenters: it holds the activity, the fixed params and the callback,
 * puts its layout on the screen when shown, and offers a loading indicator and the optional
 * age-tips icon. The layout holds a content frame (netease_mpay__page_content) where a
 * PageFactory puts the selected page. Subclasses choose the first page in refresh.
 */
package com.netease.mpay.view.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.netease.mpay.R;
import com.netease.mpay.widget.AgeTipsIcon;

public abstract class BasePresenter<P, C extends PresenterCallback> {
    protected final Activity activity;
    protected P params;
    protected C callback;
    // The screen's layout, given by the subclass.
    private final int layoutId;
    // The age-tips icon shown in the corner; EMPTY shows none.
    private final AgeTipsIcon.IconInfo iconInfo;
    // Loading state, kept so that it applies once the layout is on the screen.
    private boolean loading;

    protected BasePresenter(Activity activity, P params, C callback, int layoutId) {
        this(activity, params, callback, layoutId, AgeTipsIcon.EMPTY);
    }

    protected BasePresenter(Activity activity, P params, C callback, int layoutId, AgeTipsIcon.IconInfo iconInfo) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
        this.layoutId = layoutId;
        this.iconInfo = iconInfo == null ? AgeTipsIcon.EMPTY : iconInfo;
    }

    /**
     * Puts the layout on the screen, shows the icon when it is enabled, then lets the subclass
     * pick its first page.
     */
    public void show() {
        activity.setContentView(layoutId);
        ImageView icon = activity.findViewById(R.id.netease_mpay__page_icon);
        if (icon != null && iconInfo.enabled) {
            AgeTipsIcon.showIcon(activity, icon, iconInfo);
        }
        applyLoading();
        refresh();
    }

    // Chooses and shows the first page.
    abstract void refresh();

    void setLoading(boolean loading) {
        this.loading = loading;
        applyLoading();
    }

    private void applyLoading() {
        View view = activity.findViewById(R.id.netease_mpay__page_loading);
        if (view != null) {
            view.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
