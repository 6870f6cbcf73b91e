/*
 * Receives the JSON text answer of a China Telecom call (pre-login, authentication), on the main
 * thread.
 */
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
