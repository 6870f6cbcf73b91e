/*
 * Opens WebViewActivity for the certificate URL given at construction. It passes the URL and a
 * true flag as extras under table keys, and starts the activity for result with request code 1001,
 * so the hosting FragmentActivity gets the outcome in onActivityResult.
 */
package com.netease.epay.sdk.pay.click;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.WebViewActivity;

public class CertificateClickListener implements View.OnClickListener {
    private static final short[] ENCODED = {-31193, -31200, -31170, -30565, -30578, -30561, -30585, -30579, -30566,
            -30571, -30559, -30570, -30569, -30566, -30565, -30559, -30564, -30561, -30563, -30571, -30559, -30564,
            -30581, -30582, -30582, -30575, -30576, -30559, -30568, -30574, -30561, -30567};
    private FragmentActivity activity;
    private String url;
    public CertificateClickListener(String certificateUrl) {
        this.url = certificateUrl;
    }

    @Override
    public void onClick(View v) {
        // Precondition: the view's context must be a FragmentActivity, otherwise this cast throws
        // ClassCastException. The activity field is overwritten on every click.
        activity = (FragmentActivity) v.getContext();
        if(activity == null || TextUtils.isEmpty(url)){ //activity或url不存在时无法跳转web
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(decode(0, 3, -31150), url);
        intent.putExtra(decode(3, 32, -30466),true);
        // The hosting activity's onActivityResult has to match request code 1001 to see this
        // result.
        activity.startActivityForResult(intent, 1001);
    }

    // XOR-decodes a slice of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // end is exclusive; decode(3, 32, k) gives 29 chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
