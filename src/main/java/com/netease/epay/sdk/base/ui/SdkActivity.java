/*
 * Base of the wallet SDK's screens. It registers each screen with FrameworkActivityManager, so an
 * SDK exit can close them all, and hands creation to onCreateSdkActivity. A screen whose flow data
 * was lost (the process was restarted under it) closes itself unless it says otherwise through
 * checkBasicDataLost. The status bar takes the screen's colour (InnerBarUtils), and while a screen
 * is in front a screenshot of it shows a preview that leads to the help page (ScreenshotManager).
 * back is the title bar's back button; requestSDKPermission asks a permission for a delegate and
 * tells it the answer.
 */
package com.netease.epay.sdk.base.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.screenshot.ScreenshotManager;
import com.netease.epay.sdk.base.simpleimpl.SdkPermissionDelegate;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.inbar.InnerBarUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class SdkActivity extends FragmentActivity {
    // delegates waiting for a permission answer, by request code
    private final Map<Integer, SdkPermissionDelegate> permissionDelegates = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameworkActivityManager.getInstance().push(this);
        if (checkBasicDataLost()) {
            finish();
            return;
        }
        InnerBarUtils.initStatusBarColor(this, isTransparentStatusBar() ? Color.TRANSPARENT : Color.WHITE);
        onCreateSdkActivity(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenshotManager.getInstance().registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenshotManager.getInstance().unregisterActivity(this);
    }

    /** The screen's own creation. */
    protected abstract void onCreateSdkActivity(Bundle savedInstanceState);

    /**
     * True when the screen cannot run because no flow is running any more; by default a screen
     * restored after the flow ended.
     */
    protected boolean checkBasicDataLost() {
        return CoreData.biz == null || CoreData.biz == EpayBiz.ORIGINAL_BIZ;
    }

    /** Whether the screen draws under a transparent status bar. */
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /** The title bar's back button. */
    public void back(View view) {
        onBackPressed();
    }

    public void requestSDKPermission(int requestCode, SdkPermissionDelegate delegate, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            delegate.onSDKPermissionGranted(requestCode);
            return;
        }
        permissionDelegates.put(requestCode, delegate);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkPermissionDelegate delegate = permissionDelegates.remove(requestCode);
        if (delegate == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            delegate.onSDKPermissionGranted(requestCode);
        } else {
            delegate.onSDKPermissionDenied(requestCode, permissions.length > 0 ? permissions[0] : null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FrameworkActivityManager.getInstance().remove(this);
    }
}
