/*
 * Holds the shared configuration and the cached device info for the dfs package, and defines the
 * Request contract through which the host app performs network calls. init stores the Config and
 * may turn on logging. DFSClient reads the config through getDfsConfig and fills deviceInfo once.
 */
package com.netease.epay.brick.dfs;

import android.content.Context;

import org.json.JSONObject;

public class DFSRom {

    public static Config dfsConfig;

    public static JSONObject deviceInfo;

    /**
     * Falls back to a new empty Config on each call without storing it, so setters called on that
     * object are lost; callers see debug false and a null dfsRequest.
     */
    public static Config getDfsConfig() {
        if (dfsConfig == null) {
            return new Config();
        }
        return dfsConfig;
    }


    /**
     * Passing null clears the stored config but leaves logging on if it was enabled earlier.
     */
    public static void init(Config config) {
        dfsConfig = config;
        if (dfsConfig != null && dfsConfig.debug) {
            DFSLog.enable();
        }
    }

    /**
     * Each setter returns this, so a config can be built in one chained expression before it is
     * passed to init.
     */
    public static class Config{
        public String sdkVersion;
        public boolean debug;
        public Request dfsRequest;

        public Config setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Config setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Config setDfsRequest(Request dfsRequest) {
            this.dfsRequest = dfsRequest;
            return this;
        }
    }

    public interface Constants {
        /**
         * Interface fields are implicitly public, static and final; this table sits before
         * URL_REPLACE_DEVICE_ID because that field's initializer reads it.
         */
        static short[] encodedChars = new short[] { 28314, 28301,
                28312, 28292, 28297, 28299, 28301, 28343, 28300, 28301, 28318,
                28289, 28299, 28301, 28343, 28289, 28300, 28358, 28288, 28316,
                28293};

        String URL_REPLACE_DEVICE_ID = decodeString(0, 21, 28392);

        private static String decodeString(int start, int end, int xorKey) {
            char[] result = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                result[i] = (char) (encodedChars[start + i] ^ xorKey);
            }
            return new String(result);
        }

    }

    /**
     * 网络请求接口
     */
    public interface Request {
        /**
         * 发起网络请求
         * @param url 请求的网络地址
         * @param paramsCallback 组装请求body内容
         * @param netCallback 回调结果 参考 NetCallback
         */
        <T> void startRequest(Context context, String url, ParamsCallback paramsCallback, NetCallback<T> netCallback);

        /**
         * 用于对请求的body内容进行组装
         */
        interface  ParamsCallback {
            /**
             * 返回请求的body数据
             */
            JSONObject getJsonObject();
        }

        /**
         * 用于对请求得到的结果进行回调
         * @param <T> 封装返回字符串为对应的bean对象
         */
        interface NetCallback<T> {
            /**
             * 请求成功
             */
            void success(T t);

            /**
             * 请求失败
             */
            void error(String msg, String detailMsg);
        }
    }
}
