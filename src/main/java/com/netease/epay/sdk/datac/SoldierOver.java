/*
 * Collects the fields of one reporting event, turns them into JSON and hands the payload to
 * RequestSender. Setters return this for chaining and fill plain fields, while orderId, timeStamp,
 * userName and the IP result go into the extraInfo JSON object. composeSdkEvent picks its source
 * at send time: an attached Watch supplies the whole JSON; otherwise the fields set here are
 * written under fixed keys and wrapped by PayloadBuilder.buildSinglePayload. Of the three send
 * methods, uploadWithIp first waits for an asynchronous IP lookup.
 */
package com.netease.epay.sdk.datac;

import android.os.Build;
import android.text.TextUtils;

import com.netease.epay.sdk.datac.soldier.PayloadBuilder;
import com.netease.epay.sdk.datac.soldier.RequestSender;
import com.netease.epay.sdk.datac.soldier.Watch;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated()
public class SoldierOver {
    private static short[] $ = {28248, 28229, 28243, 28242, 28229, 28263, 28286, 28275, 31091, 31092, 31080, 31087,
            31066, 31083, 31083, 31058, 31103, 25406, 25404, 25387, 25398, 25392, 25393, 29667, 29665, 29686, 29675,
            29677, 29676, 29655, 29680, 29678, 24762, 24749, 24749, 24752, 24749, 24732, 24752, 24763, 24762, 30547,
            30532, 30532, 30553, 30532, 30578, 30547, 30533, 30200, 30190, 30200, 30200, 30178, 30180, 30181, 30146,
            30191, 23749, 23762, 23773, 23776, 23763, 23748, 23672, 23666, 23672, 23645, 23662, 23673, 23547, 23546,
            23529, 23542, 23548, 23546, 23506, 23536, 23547, 23546, 23539, 32042, 32061, 32050, 32026, 32049, 32056,
            32055, 32055, 32060, 32053, 25208, 25189, 25193, 25199, 25212, 25172, 25203, 25211, 25202, 29675, 29676,
            29680, 29687, 29634, 29683, 29683, 29653, 29670, 29681, -11212, -11223, -11201, -11202, -11223, -11246,
            -11201, 6806, 6795, 6799, 6791, 6833, 6806, 6787, 6799, 6802, -7851, -7853, -7867, -7854, -7826, -7871,
            -7859, -7867, 20754, 20751, 20739, 20741, 20758, 20798, 20761, 20753, 20760};
    private static String EXT_KEY = $(134, 143, 20855);
    protected String platformId;
    protected String appId;
    protected String action;
    protected String actionUrl;
    protected String errorCode;
    protected String errorMsg;
    protected String sessionId;
    protected String sessionIdMD5;
    protected String sdkVersion;
    protected String sdkChannel;
    protected String hostAppVer;
    protected JSONObject extraInfo;
    /**
     * Set only through the Watch constructor; when present, it replaces every field of this class
     * as the event source.
     */
    private Watch watch;

    // XOR-decodes the chars [start, end) of $ with the given key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) ($[start + j] ^ key);
        }
        return new String(chars);
    }

    public SoldierOver() {
        // This constructor creates extraInfo up front, so the extra-info setters can write to it
        // right away.
        extraInfo = new JSONObject();
    }

    public SoldierOver(Watch watch) {
        this.watch = watch;
    }

    private String composeSdkEvent() {
        JSONObject json;
        // A Watch takes priority, so in that case no value set through the setters reaches the
        // payload.
        if (watch != null) {
            json = watch.toJson();
        } else {
            json = new JSONObject();
            // If any put throws, the later keys are skipped and the partly filled object is still
            // sent.
            try {
                json.put($(0, 8, 28215), platformId);
                json.put($(8, 17, 31003), appId);
                json.put($(17, 23, 25439), action);
                json.put($(23, 32, 29570), actionUrl);
                json.put($(32, 41, 24799), errorCode);
                json.put($(41, 49, 30518), errorMsg);
                json.put($(49, 58, 30091), sessionId);
                json.put($(58, 64, 23734), sdkVersion);
                // The Android API level and device model are read at compose time, not stored in
                // fields.
                json.put($(64, 70, 23563), String.valueOf(Build.VERSION.SDK_INT));
                json.put($(70, 81, 23455), Build.MODEL);

                // sdkChannel is written only when non-null and hostAppVer only when non-empty; the
                // other fields are put as they are, and org.json drops a key whose value is null.
                if (sdkChannel != null) {
                    json.put($(81, 91, 32089), sdkChannel);
                }
                json.put($(91, 100, 25117), extraInfo);
                if (!TextUtils.isEmpty(hostAppVer)) {
                    json.put($(100, 110, 29571), hostAppVer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return PayloadBuilder.buildSinglePayload(json);
    }

    /**
     * A JSONException from put is printed and the entry is skipped, so callers never see a
     * failure.
     */
    public void addExtraInfo(String key, Object value) {
        try {
            extraInfo.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SoldierOver appId(String appId) {
        this.appId = appId;
        return this;
    }

    public SoldierOver baseParams(String action, String actionUrl, String errorCode, String errorMsg) {
        this.action = action;
        this.actionUrl = actionUrl;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        return this;
    }

    public SoldierOver hostAppVer(String hostAppVer) {
        this.hostAppVer = hostAppVer;
        return this;
    }

    public SoldierOver orderId(String orderIds) {
        // Order ids are not kept in a field; they travel inside extraInfo.
        addExtraInfo($(110, 117, -11173), orderIds);
        return this;
    }

    public SoldierOver platformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public SoldierOver sdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
        return this;
    }

    public SoldierOver sdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public SoldierOver sessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SoldierOver sessionIdsMd5(String sessionIdMd5) {
        this.sessionIdMD5 = sessionIdMd5;
        return this;
    }

    public void syncUpload() {
        // syncUpload and upload differ only in the boolean passed to RequestSender.post.
        RequestSender.post(composeSdkEvent(), true);
    }

    public SoldierOver timeStamp(String timeStamps) {
        addExtraInfo($(117, 126, 6882), timeStamps);
        return this;
    }

    public void upload() {

        RequestSender.post(composeSdkEvent(), false);
    }

    //上传带ip的数据
    public void uploadWithIp() {

        // The fetcher's callback runs after fetch returns, so the IP result is added and upload is
        // called later on the HTTP client's callback thread; uploadWithIp itself returns before
        // anything is sent.
        IpFetcher ipFetcher = new IpFetcher() {
            private static short[] $ = {5246, 5219, 5220, 5215, 5215, 5212, 5241, 5214, 5206, 5215};

            // XOR-decodes the chars [start, end) of $ with the given key
            private static String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int j = 0; j < end - start; j++) {
                    chars[j] = (char) ($[start + j] ^ key);
                }
                return new String(chars);
            }

            @Override
            public final void onResult(String response) {
                // The result is added even when it is null, as it is after a failed first lookup,
                // so the event is still sent.
                addExtraInfo($(0, 10, 5168), response);
                upload();
            }
        };
        ipFetcher.fetch(RequestSender.getClient());
    }

    public void userName(String username) {
        String uidLabel = $(126, 134, -7904);
        // A null user name is replaced under the same label by the value from
        // PayloadBuilder.fetchStaticString().
        if (username != null) {
            addExtraInfo(uidLabel, username);
        } else {
            addExtraInfo(uidLabel, PayloadBuilder.fetchStaticString());
        }
    }
}
