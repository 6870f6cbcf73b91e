/*
 * Sends requests through Apache HttpClient on Android versions before Gingerbread, where
 * HttpClientProvider picks this class. Only openConnection does real work. It checks for
 * cancellation, builds a client with the request's timeouts, creates a GET or POST for method code
 * 0 or 1, copies the headers and executes. It then copies the status, headers, content-type parts
 * and body stream into a ResourceResponse. interceptRequest returns null, and the caching hooks do
 * nothing.
 */
package com.netease.mpay.widget.http;

import android.webkit.WebResourceResponse;

import com.netease.mpay.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 用于低版本sdk使用的httpclient, 基于Apache的httpclient封装
 *
 * 针对2.3之前的系统版本, 使用Apache的http模块来获取网络数据
 */
@SuppressWarnings("deprecation")
public class ApacheTransport extends WebResourceHandler {

    @Override
    public WebResourceResponse interceptRequest(HttpCall request) {
        return null;
    }

    /**
     * Lombok's SneakyThrows lets the checked IOExceptions below leave this method without a throws
     * clause.
     */
    @Override
    @SneakyThrows
    protected ResourceResponse openConnection(HttpCall request) {
        HttpCall.Body body = request.getBody();

        // Cancellation is checked only here, before connecting; a request cancelled later still
        // runs to the end.
        if (request.isCancelled()) {
            throw new AbortException();
        }

        // apache http
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, request.connectTimeout);
        HttpConnectionParams.setSoTimeout(params, request.readTimeout);
        // A new client is built for every request, so no connections are shared between calls.
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpUriRequest httpRequest = null;

        try {
            switch (request.method) {
                case 0: // GET
                    httpRequest = new HttpGet(body.url);
                    break;
                case 1: // POST
                    HttpPost post = new HttpPost(body.url);
                    // A null or empty body sends a POST with no entity.
                    if (body.data != null && body.data.length != 0) {// 提交时需要post数据的
                        post.setEntity(new ByteArrayEntity(body.data));
                    }
                    httpRequest = post;
                    break;
                default:
                    // Any other method code, such as the -1 that HttpMethod.parse returns for
                    // unknown names, fails with an IOException naming the code.
                    throw new IOException(new StringBuilder().append(request.method).append(decode(1, 31, 9421)).toString());
            }
        } catch (IllegalArgumentException e) {
            // HttpGet and HttpPost throw IllegalArgumentException for a url they cannot parse; it
            // is rethrown as an IOException that carries the url.
            throw new IOException(new StringBuilder().append(decode(31, 65, 7924)).append(body.url).toString());
        }

        if (request.headers != null && request.headers.size() > 0) {
            for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                // setHeader replaces any earlier header with the same name.
                httpRequest.setHeader(entry.getKey(), entry.getValue());
            }
        }

        HttpResponse response = httpClient.execute(httpRequest);
        // 设置状态码
        ResourceResponse resourceResponse = new ResourceResponse();
        StatusLine statusLine = response.getStatusLine();
        resourceResponse.statusCode = statusLine.getStatusCode();
        resourceResponse.mimeType = statusLine.getReasonPhrase();

        // 记录headers
        resourceResponse.headers = new HashMap<String, String>();
        for (Header header : response.getAllHeaders()) {
            // When a response repeats a header name, only the last value is kept.
            resourceResponse.headers.put(header.getName(), header.getValue());
        }

        HttpEntity httpEntity = response.getEntity();
        try {
            // The content type is split on a one-character separator. The first part, trimmed,
            // goes into encoding and the second into message. A missing content type header throws
            // inside the try and is only logged, so neither field is set.
            String[] ary = httpEntity.getContentType().getValue().split(decode(0, 1, 8863));
            if (ary.length > 0) {
                resourceResponse.encoding = ary[0].trim();
            }
            if (ary.length > 1) {
                resourceResponse.message = ary[1].trim();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        // The stream is returned open; nothing here closes it or the client.
        resourceResponse.stream = httpEntity != null ? httpEntity.getContent() : new ByteArrayInputStream(new byte[0]);

        return resourceResponse;
    }

    @Override
    public boolean isCached(String url) {
        // This transport never caches anything, so both isCached and shouldCache return false.
        return false;
    }
    
    @Override
    public boolean shouldCache(String mimeType) {
    	return false;
    }    

    @Override
    protected void prepare(String url) {
    }

    @Override
    protected void onCacheComplete() {
    }

	private static String decode(int start, int end, int bias){
		char[] chars = new char[end - start];
		for(int index = 0; index < end - start; ++index) {
			chars[index] = (char)(encoded[start + index] ^ bias);
		}
		return new String(chars);
	}
private static short[] encoded = {8868, 9453, 9380, 9406, 9453, 9379, 9378, 9401, 9453, 9388, 9453, 9403, 9388, 9377, 9380, 9385, 9453, 9407, 9384, 9404, 9400, 9384, 9406, 9401, 9453, 9376, 9384, 9401, 9381, 9378, 9385, 7869, 7832, 7832, 7825, 7827, 7829, 7832, 7892, 7831, 7836, 7829, 7814, 7829, 7831, 7808, 7825, 7814, 7892, 7837, 7834, 7892, 7809, 7814, 7832, 7892, 7829, 7824, 7824, 7814, 7825, 7815, 7815, 7886, 7892, };
}
