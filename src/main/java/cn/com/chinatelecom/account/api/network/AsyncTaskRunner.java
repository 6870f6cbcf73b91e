/*
 * TODO
 */
package cn.com.chinatelecom.account.api.network;

public class AsyncTaskRunner {
}
