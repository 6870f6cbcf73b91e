/*
 * What a caller hands to GLIdentifySdk.startIdentify: the game's token, app key, channel and
 * account, what the check is for and who asks, the time, and extra values (ext). A check from
 * UniSDK needs a channel.
 */
package com.netease.gl.glidentify.bean;

import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IdentifyData {
    public String token;
    public String appKey;
    public String channel;
    public String account;
    public BusinessType businessType;
    public Source source;
    public long timestamp;
    public Map<String, Object> ext;

    /** Copies every field of other; a null other clears them. */
    public void from(IdentifyData other) {
        IdentifyData o = other == null ? new IdentifyData() : other;
        token = o.token;
        appKey = o.appKey;
        channel = o.channel;
        account = o.account;
        businessType = o.businessType;
        source = o.source;
        timestamp = o.timestamp;
        ext = o.ext;
    }

    public boolean isNeedCheckChannel() {
        return source == Source.UNI_SDK || source == Source.UNI_SDK_LINK;
    }

    public static class Builder {
        private final IdentifyData data = new IdentifyData();

        public Builder setToken(String token) {
            data.token = token;
            return this;
        }

        public Builder setAppKey(String appKey) {
            data.appKey = appKey;
            return this;
        }

        public Builder setChannel(String channel) {
            data.channel = channel;
            return this;
        }

        public Builder setAccount(String account) {
            data.account = account;
            return this;
        }

        public Builder setBusinessType(BusinessType businessType) {
            data.businessType = businessType;
            return this;
        }

        public Builder setSource(Source source) {
            data.source = source;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            data.timestamp = timestamp;
            return this;
        }

        public Builder setExt(JSONObject ext) {
            if (ext == null) {
                data.ext = null;
                return this;
            }
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = ext.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, ext.opt(key));
            }
            data.ext = map;
            return this;
        }

        public IdentifyData build() {
            return data;
        }
    }
}
