/*
 * Takes a photo through PPHelper for a web page and returns it as a Base64 string.
 * buildMsgFromJson saves the requested photo type. handleRequest starts the capture and keeps the
 * callback in a field, and PPHelper's result arrives in path(). path() decodes and compresses the
 * image on a background thread and deletes the photo file. It then replies on the UI thread with
 * code 0 and the encoded image, or with code 7 on a null path or any exception.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.netease.epay.brick.picpick.PPHelper;
import com.netease.epay.sdk.base.image.ImageUtils;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;

import java.io.File;

import org.json.JSONObject;

public class TackIdPhotoHandler extends FinanceHandler<BaseMsg> {
    /**
     * Target size in kilobytes handed to compressAndEncodeBase64.
     */
    private final static int MAX_FILE_SIZE_KB = 100;
    /**
     * Passed as both the width and the height bound to decodeSampledFile.
     */
    private final static int MAX_PIC_SIZE = 1000;
    private static short[] encoded = {-24926, -24902, -24899, -24922, -24899, -24954, -24917, -24926, -24905, 23125, 23122,
            23120, 23126};
    /**
     * Set in buildMsgFromJson and compared against a decoded four-character value to choose the
     * capture mode.
     */
    String photoType;
    /**
     * Kept so that path() can reply after the capture finishes, which happens outside
     * handleRequest.
     */
    JsCallback jsCallback;
    @Override
    protected void handleRequest(WebView mWebView, Context context, BaseMsg msg, JsCallback jsCallback) {
        // The boolean argument is true only when photoType equals the decoded value from entries 9
        // to 12. A missing key gives optString's empty result, which never matches.
        PPHelper.take(context, decode(9, 13, 23091).equals(photoType), new PPHelper.PPResult() {
            @Override
            public void get(String path) {
                TackIdPhotoHandler.this.path(path);
            }
        });
        this.jsCallback = jsCallback;
    }

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jMsg) {
        if (jMsg != null) {
            photoType = jMsg.optString(decode(0, 9, -24878));

        }
        return null;
    }

    public void path(final String path) {
        // A null path is reported at once as code 7 on the calling thread, with no background
        // work.
        if (path != null) {
            BackgroundDispatcher.getInstance().execute(new Runnable() {
                // This inner table and the decode method below shadow the outer ones, so decode
                // calls inside run() read this table, not the class's.
                private short[] encoded = {-26148, -26135, -26133, -26141, -26175, -26132, -26152, -26144, -26137,
                        -26116, -26137, -26176, -26135, -26138, -26132, -26140, -26131, -26118, -26200, -26190, -26200,
                        -26134, -26143, -26116, -26139, -26135, -26120, -26200, -26134, -26135, -26117, -26131, -26178,
                        -26180, -26200, -26140, -26131, -26138, -26129, -26116, -26144, -26190, -23613, -23602, -23575,
                        -23605, -23592, -23602, -23558, -23614, -23611, -23586, -23611};

                @Override
                public void run() {
                    try {
                        // The reply starts as a success with an empty message. Any exception below
                        // abandons it in favour of the code 7 reply in the catch.
                        final FinanceRep rep = FinanceRep.createRep(0, "", command);
                        JSONObject result = new JSONObject();
                        Bitmap bitmap = ImageUtils.decodeSampledFile(path, MAX_PIC_SIZE, MAX_PIC_SIZE);
                        String src = ImageUtils.compressAndEncodeBase64(bitmap, MAX_FILE_SIZE_KB);
                        //回收bitmap
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        // If the encoder returns null, length() throws and the catch sends code 7
                        // instead.
                        LogUtil.d(decode(0, 42, -26232) + src.length());
                        result.put(decode(42, 53, -23638), src);
                        rep.result = result;
                        //删除拍照产生的文件
                        File f = new File(path);
                        // The captured file is deleted on both the success and the error path, so
                        // no copy stays on disk either way.
                        if (f.exists()) {
                            f.delete();
                        }

                        // confirm is posted to the UI thread rather than called from this worker
                        // thread.
                        UIDispatcher.runOnUiThread(null, new Runnable() {
                            @Override
                            public void run() {
                                jsCallback.confirm(rep);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Cleanup repeats here because the exception may have skipped the deletion
                        // above.
                        File f = new File(path);
                        if (f.exists()) {
                            f.delete();
                        }
                        UIDispatcher.runOnUiThread(null, new Runnable() {
                            @Override
                            public void run() {
                                jsCallback.confirm(FinanceRep.createRep(7, "", command));
                            }
                        });
                    }
                }

                // Decodes the characters in [start, end) of this table with the given key.
                private String decode(int start, int end, int key) {
                    char[] cs = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        cs[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(cs);
                }
            });
        } else {
            jsCallback.confirm(FinanceRep.createRep(7, "", command));

        }
    }

    // Decodes the characters in [start, end) of the table with the given key.
    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(cs);
    }
}
