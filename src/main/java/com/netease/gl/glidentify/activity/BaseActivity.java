/*
 * Base of the identity pages: a FragmentActivity (so the pages' ViewModels live in it) that keeps
 * the page in portrait and gives it the SDK's status bar colour on create; pages with their own
 * bar look override setSystemBarColor. response ends the page with a result for its caller, and
 * showForbiddenDialog tells the user that the server refuses more tries today, then ends the page
 * with VERIFY_FAIL_LIMIT.
 */
package com.netease.gl.glidentify.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.constant.IdentifyResult;
import com.netease.gl.glidentify.dialog.CommonDialog;
import com.netease.gl.glidentify.statusbar.StatusbarHelper;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setSystemBarColor();
    }

    /** Colours the status bar; by default with the SDK's dark primary colour. */
    public void setSystemBarColor() {
        StatusbarHelper.colorStatusBar(this, getResources().getColor(R.color.gl_identify_colorPrimaryDark));
    }

    /** Ends the page with the result and data for the caller. */
    public void response(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    public void showForbiddenDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setContent(getString(R.string.gl_identify_forbidden_tip));
        dialog.setCancelable(false);
        dialog.setRightAction(getString(R.string.serviceshortvideo_loop_upload_activity_determine),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        response(IdentifyResult.VERIFY_FAIL_LIMIT, null);
                    }
                });
        dialog.show();
    }
}
