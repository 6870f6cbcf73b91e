/*
 * A page of a FragmentLayoutActivity: it fills the activity's content. The title bar's back button
 * calls back, which goes to the page before; addNextFragment2Activity opens the next page above this
 * one.
 */
package com.netease.epay.sdk.base.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FullSdkFragment extends SdkFragment {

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
