/*
 * Makes the pages of one screen by index, keeps each page once it is made, and shows the
 * selected one in the screen's content frame (netease_mpay__page_content). The page's name from
 * pageTitle is reported as a page view each time it is selected.
 */
package com.netease.mpay.view.page;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.netease.mpay.R;
import com.netease.mpay.widget.MCountTracker;

public abstract class PageFactory {
    // The pages made so far, by index.
    private final SparseArray<Page> pages = new SparseArray<>();
    // Index of the page on the screen, -1 before the first selection.
    private int selected = -1;

    // Makes the page for an index; null when the index has none.
    public abstract Page createPage(int i);

    // The page name reported for an index, or null.
    protected abstract String pageTitle(int i);

    // The page made for an index, or null when it was never selected.
    public Page getPage(int i) {
        return pages.get(i);
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Makes the page on first use and puts its view in the content frame in place of the one
     * shown; an index without a page changes nothing.
     */
    public void selectPage(int i) {
        Page page = pages.get(i);
        if (page == null) {
            page = createPage(i);
            if (page == null) {
                return;
            }
            pages.put(i, page);
        }
        selected = i;
        ViewGroup frame = page.activity.findViewById(R.id.netease_mpay__page_content);
        if (frame != null) {
            View view = page.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.removeAllViews();
            frame.addView(view);
        }
        String title = pageTitle(i);
        if (title != null) {
            MCountTracker.reportPageView(page.activity, title);
        }
        page.onShow();
    }
}
