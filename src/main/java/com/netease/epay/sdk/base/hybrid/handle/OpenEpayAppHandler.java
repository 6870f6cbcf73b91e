/*
 * Sends the user from the page into a particular installed app, or to a download page when that
 * app cannot take the route. Both targets open through an Intent built from one decoded action and
 * a URI taken from the OpenEpayAppMsg. The callback is always confirmed with code 0, whether or
 * not an activity was started.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.OpenEpayAppMsg;
import com.netease.epay.sdk.base.util.AppUtils;

import org.json.JSONObject;

public class OpenEpayAppHandler extends FinanceHandler<OpenEpayAppMsg> {
    private static short[] charCodes = {19698, 19710, 19708, 19647, 19711, 19700, 19685, 19700, 19696, 19682, 19700, 19647, 19700, 19681, 19696, 19688, 31262, 31249, 31259, 31245, 31248, 31254, 31259, 31313, 31254, 31249, 31243, 31258, 31249, 31243, 31313, 31262, 31260, 31243, 31254, 31248, 31249, 31313, 31273, 31286, 31290, 31272};
    private static String decode(int offset, int count, int base) {
        char[] chars = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            chars[i] = (char) (charCodes[offset + i] ^ base);
        }
        return new String(chars);
    }

  @Override
  protected void handleRequest(WebView webView, Context context, OpenEpayAppMsg msg, JsCallback jsCallback) {
    // The package name and the intent action come from separate slices of the 42-entry table:
    // indices 0 to 16 and 16 to 42.
    String packageName = decode(0, 16, 19601);
    boolean isEpayInstalled = AppUtils.isPackageInstalled(packageName, context);
    String intentAction = decode(16, 42, 31359);
    // The route is used only when the package is installed, its version code is at least 43, and
    // routeURL is non-empty. For example, an installed copy at version 42 falls through to
    // downloadURL. If downloadURL is also empty, nothing is started.
    try {
      if (isEpayInstalled && AppUtils.getAppVersionCode(packageName, context) >= 43
          && !TextUtils.isEmpty(msg.routeURL)) {
        Intent intent = new Intent(intentAction, Uri.parse(msg.routeURL));
        context.startActivity(intent);
      } else if (!TextUtils.isEmpty(msg.downloadURL)) {
        Intent intent = new Intent(intentAction, Uri.parse(msg.downloadURL));
        context.startActivity(intent);
      }
    } catch (ActivityNotFoundException e) {
      // No installed app can take the URI; the callback is still confirmed below.
    }

    jsCallback.confirm(createRep(0, null));
  }

  @Override
  protected OpenEpayAppMsg buildMsgFromJson(JSONObject jsonObject) {
    return new OpenEpayAppMsg(jsonObject);
  }
}
