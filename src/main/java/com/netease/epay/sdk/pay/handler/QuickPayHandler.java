/*
 * Handles a web page request that carries a pay token. Given a token, and when
 * ShareUtil.isVersionAtLeast15 passes for the activity, it sends the token through
 * PayRequestSender. On success it shares the returned sign with ShareUtil.shareEncryptedMessage
 * and then confirms code 0. A missing message or empty token confirms code 3, and a failed request
 * or a failed version check confirms code 7.
 */
package com.netease.epay.sdk.pay.handler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.app.share.ShareUtil;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.pay.redirect.PayCallback;
import com.netease.epay.sdk.pay.flow.PayRequestSender;
import com.netease.epay.sdk.train.IReceiver;

import org.json.JSONObject;

public class QuickPayHandler extends FinanceHandler {
    /** The page's command for a quick pay by token, as SdkInit registers it. */
    public static final String COMMAND = "quickPayByToken";

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msg) {
        return parseMsg(msg);
    }

    @Override
    protected void handleRequest(WebView view, Context context, BaseMsg baseMsg, final JsCallback callback) {
        handleResult(view, context, (PayTokenMsg) baseMsg, callback);
    }

    protected void handleResult(WebView view, final Context context, PayTokenMsg msg, final JsCallback callback) {
        // The cast is unchecked. A context that is not a FragmentActivity throws
        // ClassCastException before any confirm is sent.
        final FragmentActivity activity = (FragmentActivity) context;
        // A null message and an empty token are checked separately but give the same code 3.
        if (msg == null) {
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }
        if (TextUtils.isEmpty(msg.token)) {
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }

        if (ShareUtil.isVersionAtLeast15(activity)) {
            PayRequestSender sender = new PayRequestSender();
            // Each PayCallback path confirms exactly once, so the page gets one reply per request.
            sender.send(activity, msg.token, new PayCallback() {
                // The anonymous callback has its own table and decode that use the same slicing
                // scheme. decode(0, 48, 7243) yields 48 characters.
                private final short[] encoded = {7208, 7204, 7206, 7269, 7205, 7214, 7231, 7214, 7210, 7224, 7214, 7269, 7214, 7227, 7210, 7218, 7269, 7224, 7215, 7200, 7269, 7227, 7210, 7218, 7269, 7230, 7202, 7269, 7176, 7176, 7177, 7195, 7210, 7218, 7193, 7214, 7224, 7230, 7207, 7231, 7178, 7208, 7231, 7202, 7229, 7202, 7231, 7218, 8139, 8154, 8130};
                @Override
                public void success(Object data) {
                    // data is cast to String and routed to onResult; non-String data throws
                    // ClassCastException.
                    onResult((String) data);
                }

                @Override
                public void onResult(String sign) {
                    // The share uses the context's package name, two strings from the table and
                    // the sign, and it happens before the page is told of success.
                    ShareUtil.shareEncryptedMessage(activity, context.getPackageName(), decode(0, 48, 7243), decode(48, 51, 8123), sign);
                    callback.confirm(FinanceRep.createRep(0, command));
                }

                @Override
                public boolean fall(NewBaseResponse response, IReceiver.OtherCase otherCase) {
                    callback.confirm(FinanceRep.createRep(7, command));
                    return true;
                }
                private String decode(int off, int len, int key) {
                    final char[] charArray = new char[len - off];
                    for (int i = 0; i < len - off; i++) {
                        charArray[i] = (char) (encoded[off + i] ^ key);
                    }
                    return new String(charArray);
                }
            });
        } else {
            // A failed version check gives the same code 7 as a failed request, so the page cannot
            // tell the two apart.
            callback.confirm(FinanceRep.createRep(7, command));
        }
    }

    protected PayTokenMsg parseMsg(JSONObject msg) {
        return new PayTokenMsg(msg);
    }
}
