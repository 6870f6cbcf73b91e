/*
 * Receives the answers of PreLoginHelper: the pre-code JSON text, or the pre-code parameter
 * string built by getPreCodeParams.
 */
package cn.com.chinatelecom.account.api.prelogin;

public interface PreCodeListener {
    void callbackPreCode(String result);

    void callbackPreCodeParams(String params);
}
