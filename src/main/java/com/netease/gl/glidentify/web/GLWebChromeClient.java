/*
 * Chrome client of the identity web page: passes the title on, and lets the page pick a file or
 * take a photo (WebViewConstants' album and camera request codes); the page's activity hands the
 * chosen Uri back through callValueCallback.
 */
package com.netease.gl.glidentify.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;

public class GLWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private WebViewCallback callback;
    public ValueCallback<Uri> mValueCallbackBelowL;
    public ValueCallback<Uri[]> mValueCallbackAboveL;
    /** Where the camera writes the photo it takes. */
    public String mCurrentPhotoPath;

    public GLWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) {
            callback.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        mValueCallbackAboveL = filePathCallback;
        boolean capture = fileChooserParams != null && fileChooserParams.isCaptureEnabled();
        if (capture) {
            File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "identify_" + System.currentTimeMillis() + ".jpg");
            mCurrentPhotoPath = photo.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // the camera app gets a content Uri of the app's file provider, as a file Uri may
            // not leave the app from Android 7 on
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".glidentify.fileprovider", photo));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, WebViewConstants.REQUEST_CODE_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, WebViewConstants.REQUEST_CODE_ALBUM);
        }
        return true;
    }

    /** Hands the picked file (or null when cancelled) to the page and forgets the request. */
    public void callValueCallback(Uri uri) {
        if (mValueCallbackAboveL != null) {
            mValueCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
        } else if (mValueCallbackBelowL != null) {
            mValueCallbackBelowL.onReceiveValue(uri);
        }
        mValueCallbackAboveL = null;
        mValueCallbackBelowL = null;
    }
}
