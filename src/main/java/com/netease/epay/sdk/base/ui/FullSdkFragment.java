/*
 * A page of a FragmentLayoutActivity: it fills the activity's content. The title bar's back button
 * calls back, which goes to the page before; addNextFragment2Activity opens the next page above this
 * one. The back key asks the page first (backKeyAction).
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.base.theme.LightDarkSupport;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FullSdkFragment extends SdkFragment {
    // the page's view, from onViewCreated on
    protected View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }

    /** The view of this page with the id; null before the view exists. */
    protected View findV(int id) {
        View root = rootView != null ? rootView : getView();
        return root == null ? null : root.findViewById(id);
    }

    /** Gives the page's views the colours of the current theme (see LightDarkSupport). */
    protected void updateViews(View view) {
        if (view != null) {
            LightDarkSupport.setLightOrDarkMode(view.getContext(), view);
        }
    }

    /** The back key on this page: true when the page handled it, so the screen stays. */
    public boolean backKeyAction() {
        return false;
    }

    protected void back(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentLayoutActivity) {
            ((FragmentLayoutActivity) activity).back(view);
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void addNextFragment2Activity(Fragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentLayoutActivity) {
            ((FragmentLayoutActivity) activity).addNextFragment(fragment);
        }
    }
}
