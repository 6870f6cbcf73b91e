/*
 * Returns an image supplied by the hosting Activity to the page as base64 PNG text. handleRequest
 * reads a file path from an extra on the Activity's launch Intent. If a path is present, a
 * background task decodes, downsamples and compresses the file, then confirms the callback on the
 * UI thread with the encoded image under one result key. The path is held in the picFilePath
 * field, and the task reads that field when it runs, not when it is queued.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.msg.SetClipboardMsg;
import com.netease.epay.sdk.base.image.ImageUtils;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.UIDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class GetScreenshotHandler extends FinanceHandler<BaseMsg> {
  private String picFilePath;
  private static final int LIMIT_SIZE = 960;
  /**
   * Target size in kilobytes, passed to compressBitmapToSize.
   */
  private static final int LIMIT_KB = 100;
    private static short[] charCodes = {17622, 17603, 17618, 17610, 17644, 17600, 17616, 17601, 17622, 17622, 17629, 17600, 17627, 17628, 17607, 17644, 17621, 17626, 17631, 17622, 17644, 17603, 17618, 17607, 17627};
    private static String decode(int offset, int count, int base) {
        char[] chars = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            chars[i] = (char) (charCodes[offset + i] ^ base);
        }
        return new String(chars);
    }

  @Override
  protected void handleRequest(WebView webView, Context context, BaseMsg msg, final JsCallback jsCallback) {
    // One response object is created up front and used by both branches. When there is no path, it
    // is confirmed without a result.
    final FinanceRep financeRep = createRep(0, null);
    // Reset on every call so that a path from an earlier request is not reused when this context
    // is not an Activity or carries no such extra.
    picFilePath = null;
    if (context instanceof Activity) {
      Intent intent = ((Activity)context).getIntent();
      if (intent != null) {
        picFilePath = intent.getStringExtra(decode(0, 25, 17587));
      }
    }
    if (picFilePath != null) {
      BackgroundDispatcher.getInstance().execute(new Runnable() {
        private static short[] charCodes = {-25115, -25119, -25107, -25109, -25111, -25138, -25107, -25089, -25111, -25158, -25160};

        @Override
        public void run() {
          // The file is decoded with 960 as the bound for both dimensions, then compressed toward
          // LIMIT_KB, and only then encoded to base64.
          String base64Png = ImageUtils.encodePngToBase64(ImageUtils.compressBitmapToSize(ImageUtils.decodeSampledFile(picFilePath, 960.0F, 960.0F), LIMIT_KB));
          JSONObject jsonObject = new JSONObject();
          // A JSONException here is only printed. The reply is still sent, carrying an empty
          // object in that case.
          try {
            jsonObject.put(decode(0, 11, -25204), base64Png);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          financeRep.result = jsonObject;
          // Confirmation is posted to the UI thread so the callback does not run on the background
          // worker.
          UIDispatcher.runOnUiThread(null, new Runnable() {
            @Override
            public void run() {
              jsCallback.confirm(financeRep);
            }
          });
        }

          private static String decode(int offset, int count, int base) {
              char[] chars = new char[count - offset];
              for (int i = 0; i < count - offset; i++) {
                  chars[i] = (char) (charCodes[offset + i] ^ base);
              }
              return new String(chars);
          }
      });
    } else {
      // 未指明照片路径，不做任何事情
      jsCallback.confirm(financeRep);
    }
  }

  @Override
  protected BaseMsg buildMsgFromJson(JSONObject jsonObject) {
    return new SetClipboardMsg(jsonObject);
  }
}
