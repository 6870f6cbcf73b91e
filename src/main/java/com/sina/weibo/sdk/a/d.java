/*
 * Background task, run through c, that sends a signed request carrying a seconds timestamp, the
 * app key ad and the access token ac. l() calls n() on the worker, and n() builds the request with
 * the e.a_2 builder, sends it with b, and stores any Throwable in ab. onPostExecute then chooses
 * aa.onError when ab is set, or aa.a(result) otherwise. The ad and ae fields are also combined
 * with the timestamp in d to produce a value sent next to it.
 */
package com.sina.weibo.sdk.a;

import android.content.Context;

import com.sina.weibo.sdk.net.HttpManager;

@SuppressWarnings("unused")
public final class d extends c {
    private static short[] $ = {3751, 3753, 3773, 3772, 3744, 3735, 3771, 3745, 3759, 3750, 4723, 4733, 4713, 4712,
            4724, 4675, 4712, 4725, 4721, 4729, 4719, 4712, 4733, 4721, 4716, 2085, 2105, 2105, 2109, 2110, 2167, 2146,
            2146, 2110, 2088, 2111, 2107, 2084, 2094, 2088, 2147, 2106, 2088, 2084, 2095, 2082, 2147, 2094, 2082, 2080,
            2146, 2110, 2085, 2092, 2111, 2088, 2146, 2080, 2082, 2095, 2084, 2081, 2088, 2110, 2089, 2086, 2066, 2104,
            2109, 2109, 2084, 2094, 2147, 2109, 2085, 2109, 8671, 8654, 8654, 8693, 8667, 8647, 8867, 8871, 8877};

    private Context Z; // 上下文
    private String ac; // 访问令牌
    private String ad; // 应用键
    private String ae; // 应用密钥

    private com.sina.weibo.sdk.net.c<String> aa; // 回调接口
    private Throwable ab; // 错误信息

    /**
     * 构造函数，初始化任务
     *
     * @param context     上下文
     * @param accessToken 访问令牌
     * @param appKey      应用键
     * @param appSecret   应用密钥
     * @param callback    回调接口
     */
    public d(Context context, String accessToken, String appKey, String appSecret, com.sina.weibo.sdk.net.c<String> callback) {
        this.Z = context;
        this.ac = accessToken;
        this.ad = appKey;
        this.ae = appSecret;
        this.aa = callback;
    }

    /**
     * 执行后台任务，请求API并返回结果
     *
     * @return 请求结果
     */
    @Override
    protected final Object l() {
        return n();
    }

    /**
     * 后台任务执行完成后的回调
     *
     * @param result 请求结果
     */
    @Override
    protected final void onPostExecute(Object result) {
        // The result is null after a failure, but then ab is set and the error branch is taken.
        String resultStr = (String) result;

        // 如果有错误，回调错误信息
        if (ab != null) {
            if (aa != null) {
                aa.onError(ab);
            }
        } else {
            // 如果没有错误，回调成功结果
            if (aa != null) {
                aa.a(resultStr);
            }
        }
    }

    /**
     * 执行API请求
     *
     * @return 请求结果
     */
    private String n() {
        String nameStr = $(0, 10, 3784);
        String namestr = $(10, 25, 4636);
        String result;
        try {
            // Computed once so that every parameter below uses the same second; 12345678 ms gives
            // "12345".
            String now = String.valueOf(System.currentTimeMillis() / 1000L); // 秒级时间戳
            com.sina.weibo.sdk.net.e.a_2 builder = new com.sina.weibo.sdk.net.e.a_2();
            builder.i = $(25, 76, 2125);
            // The timestamp and its derived value are added through both a(...) and b(...) under
            // the same names, and d(now) runs twice with identical input.
            com.sina.weibo.sdk.net.e req = builder
                    .a(namestr, now)
                    .a(nameStr, d(now))
                    .b($(76, 82, 8638), ad)
                    .b(namestr, now)
                    .b(nameStr, d(now))
                    .b($(82, 85, 8906), ac)
                    .e();
            result = new com.sina.weibo.sdk.net.b().a(req).f();
        } catch (Throwable e) {
            e.printStackTrace();
            // Recording the error here is what makes onPostExecute report onError instead of a
            // null success.
            ab = e; // 捕获异常并记录错误
            result = null;
        }
        return result;
    }

    /**
     * 通过 HttpManager 计算与时间戳对应的请求值
     *
     * @param time 当前时间戳
     * @return 计算结果
     */
    private String d(String time) {
        // Combines the secret ae and the key ad with the given time via HttpManager.a; the same
        // time must be sent with the result.
        return HttpManager.a(Z, "", ae, ad, time);
    }

    // 按位异或还原字符串
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }
}
