/*
 * TODO
 */
package cn.com.chinatelecom.account.api.http;

public class RequestResult {
}
