/*
 * One HTTP exchange of the China Telecom SDK: url, body, response type (0 GET, 1 POST) and the
 * request's settings in, the outcome out.
 */
package cn.com.chinatelecom.account.api.http;

public interface HttpTransport {
    RequestResult request(String url, String requestBody, int responseType, RequestConfig config);
}
