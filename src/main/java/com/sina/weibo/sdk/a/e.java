/*
 * Background task, run through c, that requests a refreshed token. It sends the app key ad under
 * two parameter names, plus one fixed parameter whose value is the same string used below as the
 * name of the refresh-token parameter. The refresh token comes from af. As in d, n() runs on the
 * worker and records any Throwable in ab. onPostExecute then calls aa.onError or aa.a(result),
 * skipping both when aa is null.
 */
package com.sina.weibo.sdk.a;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 异步任务，用于刷新 OAuth2 访问令牌（Token），返回新 Token 的响应。
 */
@SuppressWarnings("unused")
public final class e extends c {
    private static short[] $ = {3263, 3240, 3243, 3263, 3240, 3262, 3237, 3218, 3257, 3234, 3238, 3240, 3235, 6159,
            6163, 6163, 6167, 6164, 6237, 6216, 6216, 6150, 6167, 6158, 6217, 6160, 6146, 6158, 6149, 6152, 6217, 6148,
            6152, 6154, 6216, 6152, 6150, 6162, 6163, 6159, 6229, 6216, 6150, 6148, 6148, 6146, 6164, 6164, 6200, 6163,
            6152, 6156, 6146, 6153, 8496, 8511, 8506, 8502, 8509, 8487, 8460, 8506, 8503, 1834, 1851, 1851, 1792, 1838,
            1842, 2217, 2236, 2223, 2208, 2234, 2193, 2234, 2231, 2238, 2219};

    private String ad; // 应用的 key
    private Oauth2AccessToken af; // 存储的访问令牌（待刷新）
    private com.sina.weibo.sdk.net.c<String> aa; // 网络请求回调接口
    private Throwable ab; // 记录请求过程中的错误

    /**
     * 构造函数，用于创建刷新令牌任务实例。
     *
     * @param appKey   应用的 key
     * @param token    存储的访问令牌（待刷新）
     * @param callback 网络请求回调接口，用于处理请求结果或错误
     */
    public e(String appKey, Oauth2AccessToken token, com.sina.weibo.sdk.net.c<String> callback) {
        this.ad = appKey;
        this.af = token;
        this.aa = callback;
    }

    /**
     * 后台执行的刷新令牌操作。
     *
     * @return 刷新后的响应字符串
     */
    @Override
    protected final Object l() {
        return n();
    }

    /**
     * 刷新令牌操作在后台执行完成后的回调。
     * 如果过程中出现错误，回调错误；否则回调响应结果。
     *
     * @param object 后台任务返回的结果，这里是刷新令牌的响应字符串
     */
    @Override
    protected final void onPostExecute(Object object) {
        String resultStr = (String) object;
        // ab decides the branch; a null result with no recorded error is passed to aa.a unchanged.
        if (ab != null) {
            // 如果是错误，调用回调的 onError 方法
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
     * 发起刷新令牌的请求，并返回刷新令牌的响应结果。
     *
     * @return 刷新令牌的响应字符串，或发生异常时返回 null
     */
    private String n() {
        // This string serves both as a parameter value and as the name of the parameter carrying
        // the refresh token.
        String refreshStr = $(0, 13, 3277);
        String result;
        try {
            com.sina.weibo.sdk.net.e.a_2 builder = new com.sina.weibo.sdk.net.e.a_2();
            builder.i = $(13, 54, 6247);
            com.sina.weibo.sdk.net.e req = builder
                    .b($(54, 63, 8531), ad)
                    .b($(63, 69, 1867), ad)
                    .b($(69, 79, 2254), refreshStr)
                    .b(refreshStr, af.getRefreshToken())
                    .e();
            result = new com.sina.weibo.sdk.net.b().a(req).f();
        } catch (Throwable e) {
            // 捕获异常并打印错误堆栈
            e.printStackTrace();
            // Set only on the worker, before onPostExecute reads it, so the error branch reflects
            // this run.
            ab = e;
            result = null;
        }
        return result;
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
