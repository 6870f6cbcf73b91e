/*
 * Receives WeChat OpenSDK callbacks for the app. onCreate reads an app id from a JSON asset,
 * creates and registers an IWXAPI with it, and only then runs the parent's setup. Intents that
 * reach the running activity go to api.handleIntent, which calls onReq or onResp on this same
 * instance. A WeChat message request is turned into a URI and sent to another activity in this
 * package. Every request and response is also passed to the Weixin singleton when one exists, and
 * then the activity finishes. All literal text comes from decode slices of the shared encodedChars
 * table.
 */
package com.netease.tiyan.party.wxapi;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.mpay.auth.WeixinHandlerActivity;
import com.netease.ntsharesdk.Platform;
import com.netease.ntsharesdk.platform.Weixin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WXEntryActivity extends WeixinHandlerActivity {
    /**
     * Set in onCreate before super.onCreate; onNewIntent dereferences it, so it depends on
     * onCreate having run first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readConfig returns an empty string on any caught failure, so the API may be created and
        // registered with an empty id rather than failing here.
        String appid = readConfig();
        api = WXAPIFactory.createWXAPI(this, appid, false);
        api.registerApp(appid);
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens a named asset, reads its bytes into a string with a decoded charset name, parses it as
     * a JSON object, takes one nested object by key and returns a string field from it. An
     * IOException or JSONException is logged and turns into an empty result.
     */
    private String readConfig() {
        final String CONFIG_FILE_NAME = decode(0, 12, -15932);
        final String CHAR_SET = decode(12, 17, -8952);
        String content = "";
        InputStream is = null;
        try {
            AssetManager am = getAssets();
            is = am.open(CONFIG_FILE_NAME, AssetManager.ACCESS_BUFFER);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            content = new String(buffer, CHAR_SET);
            Platform.dLog(decode(17, 35, -11487) + content);
            // get throws JSONException when the nested key is absent; that is caught below and
            // gives an empty app id.
            JSONObject weixin = (JSONObject) ((JSONObject)new JSONTokener(content).nextValue()).get(decode(35, 41, -14081));

            // optString returns an empty string for a missing field, so an absent app id gives ""
            // without reaching the catch blocks.
            String appid = weixin.optString(decode(41, 47, -11108));
            Platform.dLog(decode(47, 79, -15412) + appid);
            return appid;
        } catch (IOException e) {
            Platform.dLog(decode(79, 104, -12804) + e.getMessage());
        } catch (JSONException e) {
            Platform.dLog(decode(104, 129, -13451) + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        Log.v(decode(129, 139, 21993), decode(139, 150, 29000));

        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this delivery rather than
        // the one that first started the activity.
        setIntent(intent);
        // Dispatches the intent back to onReq or onResp below, with this activity as the handler.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

        Log.v(decode(150, 160, 21658), decode(160, 165, 28619));
        // Only message requests from WeChat are forwarded as a URI; every other request type goes
        // straight to the Weixin handling below.
        if (req instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
            WXMediaMessage wxMsg = showReq.message;
            Log.d(decode(165, 175, 26510), decode(175, 191, 29785) + wxMsg);
            String extInfo = wxMsg.messageExt;
            Log.d(decode(191, 201, 29260), decode(201, 213, 29148) + extInfo);
            // prefix extInfo when it lacks the marker string
            if (!TextUtils.isEmpty(extInfo) && !extInfo.contains(decode(213, 216, 25308))) {
                extInfo = decode(216, 242, 20803) + extInfo;
            }
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), decode(242, 296, 21060));
            // The URI is built from the message's ext info after the optional prefix step above.
            intent.setData(Uri.parse(extInfo == null ? "" : extInfo));
            startActivity(intent);
            // Passing 0 for both animations suppresses the transition into the forwarded activity.
            overridePendingTransition(0, 0);
        }
        // When Weixin.getInst() returns null, the request is not passed on and the activity still
        // finishes.
        if (null != Weixin.getInst()) {
            Weixin.getInst().handleRequest(req);
        }
        // Finishes in every case, so this activity lives only for the length of one callback.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.v(decode(296, 306, -8575), decode(306, 312, -13346));
               if (null != Weixin.getInst()) {
            // The share SDK sees the response before the parent's onResp below, and finish runs
            // last.
            Weixin.getInst().handleResponse(resp);
        } else {
            Log.v(decode(312, 322, -14416), decode(322, 329, -12735));
        }
        super.onResp(resp);
        finish();
    }
    /**
     * Holds the encoded text for every literal in this class; each decode call reads its own
     * [start, end) slice with its own mask, and the slices used run next to each other from 0 up
     * to 329.
     */
    private static short[] encodedChars = { -15958, -15952, -15945, -15956, -15963, -15946, -15967,
            -15973, -15968, -15963, -15952, -15963, -8867, -8868, -8882, -8923, -8912, -11441,
            -11435, -11438, -11447, -11456, -11437, -11452, -11394, -11451, -11456, -11435, -11456,
            -11519, -11445, -11438, -11442, -11441, -11493, -14168, -14182, -14186, -14201, -14186,
            -14191, -11011, -11028, -11028, -11069, -11019, -11016, -15426, -15447, -15443, -15448,
            -15380, -15454, -15432, -15425, -15452, -15443, -15426, -15447, -15469, -15448, -15443,
            -15432, -15443, -15380, -15429, -15447, -15451, -15436, -15451, -15454, -15380, -15443,
            -15428, -15428, -15451, -15448, -15380, -15370, -12914, -12903, -12899, -12904,
            -12836, -12910, -12920, -12913, -12908, -12899, -12914, -12903, -12893, -12904,
            -12899, -12920, -12899, -12836, -12903, -12914, -12914, -12909, -12914, -12836, -12858,
            -13561, -13552, -13548, -13551, -13483, -13541, -13567, -13562, -13539, -13548, -13561,
            -13552, -13526, -13551, -13548, -13567, -13548, -13483, -13552, -13561, -13561, -13542,
            -13561, -13483, -13489, 21895, 21917, 21914, 21889, 21896, 21915, 21900, 21914, 21901,
            21890, 28967, 28966, 28934, 28973, 28991, 28929, 28966, 28988, 28973, 28966, 28988,
            21748, 21742, 21737, 21746, 21755, 21736, 21759, 21737, 21758, 21745, 28580, 28581,
            28569, 28590, 28602, 26592, 26618, 26621, 26598, 26607, 26620, 26603, 26621, 26602,
            26597, 29710, 29697, 29716, 29756, 29757, 29744, 29752, 29716, 29756, 29738, 29738,
            29752, 29758, 29756, 29795, 29817, 29218, 29240, 29247, 29220, 29229, 29246, 29225,
            29247, 29224, 29223, 29105, 29113, 29103, 29103, 29117, 29115, 29113, 29081, 29092,
            29096, 29158, 29180, 25318, 25331, 25331, 20781, 20791, 20774, 20784, 20857, 20844,
            20844, 20772, 20770, 20782, 20774, 20845, 20782, 20780, 20769, 20778, 20783, 20774,
            20844, 20790, 20781, 20778, 20784, 20775, 20776, 20860, 21031, 21035, 21033, 21098,
            21034, 21025, 21040, 21025, 21029, 21047, 21025, 21098, 21034, 21040, 21041, 21034,
            21037, 21047, 21024, 21039, 21098, 21030, 21029, 21047, 21025, 21098, 21024, 21025,
            21025, 21044, 21032, 21037, 21034, 21039, 21098, 21009, 21034, 21037, 20992, 21025,
            21025, 21044, 21000, 21037, 21034, 21039, 20997, 21031, 21040, 21037, 21042, 21037,
            21040, 21053, -8465, -8459, -8462, -8471, -8480, -8461, -8476, -8462, -8475, -8470,
            -13391, -13392, -13428, -13381, -13395, -13394, -14370, -14396, -14397, -14376,
            -14383, -14398, -14379, -14397, -14380, -14373, -12751, -12761, -12703, -12753, -12748,
            -12755, -12755 };

    // XOR-decodes encodedChars[start, end) with mask
    private static String decode(int start, int end , int mask) {
        // The result length is end minus start; for example decode(12, 17, -8952) yields a
        // 5-character string. Each short is XORed with the mask, and the cast to char keeps the
        // low 16 bits.
        char[] c = new char[end - start];
        for (int i = 0; i < end - start; i ++) {
            c[i] = (char)(encodedChars[start + i] ^ mask);
        }
        return new String(c);
    }
}
