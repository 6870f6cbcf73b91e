/*
 * Assembles a nested JSON request from two parts: a HeaderFields object that supplies five header
 * values and a JsonHolder that supplies an arbitrary JSON body. toJson puts the header values into
 * one object and places it inside the returned object. It nests the holder's JSON one level
 * deeper, under a second key. Both setAuthRequest and setHeaderInfo must be called first, because
 * toJson and getIdentifier use them without null checks.
 */
package com.cmic.sso.sdk.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class CompositePayload extends RequestPayload {
    private HeaderFields authRequest;
    private JsonHolder headerInfo;
    private static short[] encodedChars = {4983, 4973, 4963, 4970, 6658, 6684, 6664, 6662, 6667, 4403, 4409, 4403, 4404, 4389, 4397, 4404, 4393, 4397, 4389, 7924, 7909, 7909, 7932, 7921, 5468, 5455, 5464, 5465, 5443, 5445, 5444, 8821, 8824, 8828, 8825, 8824, 8815, 6836, 6839, 6847, 6851, 6862, 6853, 6872};

    public void setAuthRequest(HeaderFields authRequest) {
        this.authRequest = authRequest;
    }

    @Override
    protected String buildSignContent(String input) {
        return null;
    }

    @Override
    public JSONObject toJson() {
        // Three objects: request holds the header values, ex wraps the body, and inner is returned
        // and holds both.
        JSONObject request = new JSONObject();
        JSONObject inner = new JSONObject();
        JSONObject ex = new JSONObject();
        try {
            request.put(decode(0, 4, 4868), authRequest.getAppId());
            request.put(decode(4, 9, 6767), authRequest.getAppKey());
            request.put(decode(9, 19, 4416), authRequest.getNonce());
            // HeaderFields.getIdentifier returns its signature, so this slot carries the signature
            // value.
            request.put(decode(19, 24, 7829), authRequest.getIdentifier());
            request.put(decode(24, 31, 5418), authRequest.getTimestamp());
            inner.put(decode(31, 37, 8733), request);

            // If the holder's JSON is null, org.json drops this key and ex stays empty, yet ex is
            // still added to inner.
            ex.put(decode(37, 40, 6872), headerInfo.getJson());
            inner.put(decode(40, 44, 6817), ex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inner;
    }


    public void setHeaderInfo(JsonHolder headerInfo) {
        this.headerInfo = headerInfo;
    }

    @Override
    public String getIdentifier() {
        return authRequest.getIdentifier();
    }

    private static String decode(int offset, int endIndex, int seed) {
        int len = endIndex - offset;
        char[] decodeChars = new char[len];
        for (int i = 0; i < len; i++) {
            decodeChars[i] = (char) (encodedChars[offset + i] ^ seed);
        }
        return new String(decodeChars);
    }

    /**
     * Holds header values that the enclosing toJson reads through getters; its own toJson returns
     * null, so it is not serialized directly.
     */
    public static class HeaderFields extends RequestPayload {
        private String appKey;
        private String timestamp;
        private String signature;
        private String nonce;
        private String appId;
        private static short[] encodedChars = {4696, 4702, 4732, 4721, 4719, 4725, 4704, 4705, 4655, 4699, 4698, 4700, 4700, 4681, 4694, 4685, 4689};

        @Override
        protected String buildSignContent(String input) {
            // Joins timestamp, signature, nonce and appKey with a seventeen-character suffix from
            // decode(0, 17, 4632). appId and the input argument are not part of it, and unset
            // fields show as the text null.
            return timestamp + signature + nonce + appKey + decode(0, 17, 4632);
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getNonce() {
            return nonce;
        }

        @Override
        public String getIdentifier() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        @Override
        public JSONObject toJson() {
            return null;
        }

        private static String decode(int offset, int endIndex, int seed) {
            int len = endIndex - offset;
            char[] decodeChars = new char[len];
            for (int i = 0; i < len; i++) {
                decodeChars[i] = (char) (encodedChars[offset + i] ^ seed);
            }
            return new String(decodeChars);
        }
    }

    /**
     * Mutable wrapper, so a JSONObject can be supplied after the payload is created.
     */
    public static class JsonHolder {
        private JSONObject json;

        public JSONObject getJson() {
            return json;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }
    }

}
