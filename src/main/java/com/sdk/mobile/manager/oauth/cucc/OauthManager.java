/*
 * Provides a lazily created singleton that drives the authorisation-code step and the exchange of
 * a code, with or without a token, for a credential. The code step goes through RequestSender.
 * Each credential call builds a RequestSender to carry the context, timeout and callback, logs,
 * records an entry in Prefs, then posts a DataInfo of parameters through a DefaultRequest whose
 * callback is given that sender. The returned DownloadRequest is stored in sender.requestTask.
 * Blank inputs fail early with 101001 or 101002.
 */
package com.sdk.mobile.manager.oauth.cucc;

import android.content.Context;

import com.sdk.base.api.CallBack;
import com.sdk.base.framework.bean.DataInfo;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.client.DefaultRequest;
import com.sdk.core.LogConfig;
import com.sdk.network.ConnectionOpener;
import com.sdk.network.DownloadRequest;
import com.sdk.storage.Prefs;
import com.sdk.request.ReportAdapter;
import com.sdk.request.RequestClient;
import com.sdk.request2.RequestSender;
import com.sdk.request2.ResponseCallback;
import com.sdk.request2.SenderCallback;
import com.sdk.util.Logger;

public class OauthManager extends SDKManager {
    private static short[] encodedChars = {13566, 12341, 12151, 6523, -10357, 6476, 11532, 20705, 20707, 20705, 20714, 20711,
            20642, 20705, 20718, 20711, 20707, 20720, 22837, 22839, 22839, 22833, 22823, 22823, 22807, 22843, 22832,
            22833, 27050, 27048, 27048, 27054, 27064, 27064, 27016, 27044, 27055, 27054, 22076, 22130, 22115, 22138,
            22076, 22141, 22134, 22119, 22142, 22076, 22117, 22050, 22077, 22051, 22076, 22114, 22139, 22129, 22119,
            21887, 21885, 21885, 21883, 21869, 21869, 21853, 21873, 21882, 21883, 21267, 21265, 21276, 21271, 21266,
            21275, 17182, 17232, 17217, 17240, 17182, 17247, 17236, 17221, 17244, 17182, 17223, 17152, 17183, 17153,
            17182, 17216, 17241, 17235, 17223, 12968, 13923, 10529, 7981, -11811, 7962, 11098, -7513, -7486, 8071, 2888,
            3641, 15092, 9998, -5634, 10041, 4985, 18071, 18073, 18061, 18060, 18064, 18136, 18075, 18073, 18075, 18064,
            18077, 18136, 18075, 18068, 18077, 18073, 18058, 24534, 24532, 24532, 24530, 24516, 24516, 24564, 24536,
            24531, 24530, 24454, 23612, 23614, 23614, 23608, 23598, 23598, 23582, 23602, 23609, 23608, 20591, 20513,
            20528, 20521, 20591, 20526, 20517, 20532, 20525, 20591, 20534, 20593, 20590, 20592, 20591, 20529, 20520,
            20514, 20532, 21030, 21028, 21028, 21026, 21044, 21044, 20996, 21032, 21027, 21026, 24139, 24137, 24132,
            24143, 24138, 24131, 21929, 21991, 22006, 21999, 21929, 21992, 21987, 22002, 21995, 21929, 22000, 21943,
            21928, 21942, 21929, 22007, 21998, 21988, 22000};

    /**
     * volatile so the double-checked creation in getInstance gives other threads a fully built
     * object.
     */
    private static volatile OauthManager manager;
    private Context mContext;

    private static String decode(int paramStart, int paramEnd, int seed) {
        char[] tmp = new char[paramEnd - paramStart];
        for (int i = 0; i < paramEnd - paramStart; i++) {
            tmp[i] = (char) (encodedChars[paramStart + i] ^ seed);
        }
        return new String(tmp);
    }

    private OauthManager(Context ctx) {
        mContext = ctx;
    }

    /**
     * The first caller's context is kept for the life of the process, and later arguments are
     * ignored.
     */
    public static OauthManager getInstance(Context ctx) {
        if (manager == null) {
            synchronized (OauthManager.class) {
                if (manager == null) {
                    manager = new OauthManager(ctx);
                }
            }
        }
        return manager;
    }

    /**
     * 获取认证码
     *
     * @param timeOut  超时时间
     * @param callBack 回调
     */
    public <T> void getAuthoriseCode(int timeOut, CallBack<T> callBack) {
        RequestSender<T> requestSender = new RequestSender<T>(mContext, timeOut, callBack);
        // The value 1 is passed as is; what it selects is decided inside RequestSender.
        requestSender.sendRequest(1);
    }

    /**
     * 获取取号凭证
     *
     * @param authorisedCode 认证码
     * @param timeOut        超时时间
     * @param callBack       回调
     */
    public <T> void getMobileForCode(String authorisedCode, int timeOut, CallBack<T> callBack) {
        if (Logger.isBlank(authorisedCode)) {
            // Returning here stops before any sender or request exists, so the callback gets only
            // this failure.
            toFailed(callBack, 101001, decode(0, 7, 22390));
            return;
        }
        RequestSender<T> sender = new RequestSender<>(mContext, timeOut, callBack);
        // Later steps use the sender's context rather than mContext directly.
        Context context = sender.context;
        Logger.logInfo(LogConfig.tag, decode(7, 18, 20610), LogConfig.debug);
        // The Prefs entry is written with a fixed key before the request is issued.
        Prefs.record(context, decode(18, 28, 22868));
        // The ResponseCallback is given the sender, so the response path reaches the caller's
        // callback through it.
        RequestClient client = new DefaultRequest<>(sender.context, new ResponseCallback(sender));
        DownloadRequest request;
        // A null value always counts as blank, so the first branch is the one taken.
        if (Logger.isBlank(null)) {
            DataInfo info = new DataInfo();
            // The body carries only the code under one fixed key and is sent as a POST to
            // client.baseUrl with a fixed path string and 0 as the int argument.
            info.putData(decode(28, 38, 27083), authorisedCode);
            request = client.request(client.host, decode(38, 57, 22035), info, new ReportAdapter(client), 0,
                    ConnectionOpener.HttpMethod.POST);
        } else {
            DataInfo info = new DataInfo();
            info.putData(decode(57, 67, 21790), authorisedCode);
            info.putData(decode(67, 73, 21374), null);
            request = client.request(client.host, decode(73, 92, 17201), info, new ReportAdapter(client), 0,
                    ConnectionOpener.HttpMethod.POST);
        }
        // Stored on the sender so it keeps a handle on the request it started.
        sender.requestHandle = request;
    }

    /**
     * 获取取号凭证
     *
     * @param authCode   认证码
     * @param token      Token令牌
     * @param timeOut    超时时间
     * @param resultback 回调
     */
    public <T> void getMobileForCode(String authCode, String token, int timeOut, CallBack<T> resultback) {
        if (Logger.isBlank(authCode)) {
            toFailed(resultback, 101001, decode(92, 99, 20768));
        } else if (Logger.isBlank(token)) {
            // The token is checked after the code, so when both are blank the caller sees 101001.
            toFailed(resultback, 101002, decode(99, 109, 26883));
        } else {
            RequestSender<T> sender = new RequestSender<>(mContext, timeOut, resultback);
            Context context = sender.context;
            Logger.logInfo(LogConfig.tag, decode(109, 126, 18168), LogConfig.debug);
            Prefs.record(context, decode(126, 137, 24503));
            // Unlike the one-code overload, this call wraps the sender in a SenderCallback.
            RequestClient client = new DefaultRequest<>(sender.context, new SenderCallback(sender));
            DownloadRequest request;
            // The token was checked above, so only the second branch is taken here.
            if (Logger.isBlank(token)) {
                DataInfo info = new DataInfo();
                info.putData(decode(137, 147, 23645), authCode);
                request = client.request(client.host, decode(147, 166, 20544), info, new ReportAdapter(client), 0,
                        ConnectionOpener.HttpMethod.POST);
            } else {
                DataInfo info = new DataInfo();
                // The body carries both the code and the token under fixed keys and is posted to
                // client.baseUrl with a fixed path string.
                info.putData(decode(166, 176, 21063), authCode);
                info.putData(decode(176, 182, 24102), token);
                request = client.request(client.host, decode(182, 201, 21894), info, new ReportAdapter(client), 0,
                        ConnectionOpener.HttpMethod.POST);
            }
            sender.requestHandle = request;
        }
    }
}
