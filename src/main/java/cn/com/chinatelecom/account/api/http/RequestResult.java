/*
 * Outcome of one HttpRequester call: code 0 and the parsed JSON body in data, or an error object
 * in data; content from the response headers, whether the direct IP may still be used, the
 * status code (-1 when the request never got an answer) and an extra header value.
 */
package cn.com.chinatelecom.account.api.http;

import org.json.JSONObject;

public class RequestResult {
    public int code = -1;
    public JSONObject data;
    public String content = "";
    public boolean directIpUsable = true;
    public int statusCode;
    public String extra = "";
}
