/*
 * Sends one HTTP request over HttpURLConnection and turns the reply into a
 * NetworkException.HttpResponse holding the status code, the body bytes and one value per header
 * name. performRequest configures the connection, writes an optional body, and reads the response
 * from the normal or the error stream. Each failure type is mapped to a numeric HttpException
 * code, and the finally block closes the stream and disconnects on every path. One request
 * property, the method names and one error message are rebuilt at run time by decrypt from
 * segments of encodedChars.
 */
package com.netease.payconfirm.widget.net;

import com.netease.payconfirm.widget.log.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

public final class HttpRequestExecutor extends BaseHttpClient {
    @Override
    protected final NetworkException.HttpResponse performRequest(int method, String url, HashMap<String, String> headers, byte[] body) throws NetworkException.HttpException {
        HttpURLConnection con = null;
        InputStream inputStream = null;

        try {
            con = (HttpURLConnection)(new URL(NetworkException.route(url))).openConnection();
            // The property name and value come from segments 0–14 and 14–19 of encodedChars. Both
            // timeouts are 15000 ms, so a stalled connect or read fails after 15 seconds as an
            // IOException subtype and ends up as code 3.
            con.setRequestProperty(decrypt(0, 14, 580), decrypt(14, 19, 9599));
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            con.setUseCaches(false);
            con.setDoInput(true);
            // Only method codes 0 and 1 set a method explicitly; any other code leaves the
            // connection's default method.
            if(0 == method) {
                con.setRequestMethod(decrypt(19, 22, 2405));
            } else if(1 == method) {
                con.setRequestMethod(decrypt(22, 26, 4614));
            }

            // Caller headers are added with addRequestProperty, which adds values rather than
            // replacing them, so a caller header with the same name as the property set above sits
            // alongside it.
            if(headers != null && headers.size() > 0) {
                String headerName = null;
                Iterator<String> itr = headers.keySet().iterator();

                while(itr.hasNext()) {
                    headerName = itr.next();
                    con.addRequestProperty(headerName, headers.get(headerName));
                }
            }

            // doOutput must be set before getOutputStream. The stream is closed before
            // getResponseCode, so the whole body is sent first. A null body writes nothing.
            if(body != null) {
                con.setDoOutput(true);
                DataOutputStream out = new DataOutputStream(con.getOutputStream());
                out.write(body);
                out.close();
            }

            NetworkException.HttpResponse response = new NetworkException.HttpResponse();
            response.statusCode = con.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP; throwing an IOException
            // here routes that case to code 3.
            if(response.statusCode == -1) {
                throw new IOException(decrypt(26, 82, 3818));
            }

            // Error responses deliver their body through the error stream
            try {
                inputStream = con.getInputStream();
            } catch (IOException e) {
                inputStream = con.getErrorStream();
            }

            // getErrorStream can return null, for example when nothing was sent back, and then
            // response.body stays null.
            if(inputStream != null) {
                response.body = HttpUtils.readStream(inputStream);
            }

            response.headers = new HashMap<>();
            // Each header name keeps a single value. When a name repeats, getHeaderField returns
            // the last value, so a multi-valued header keeps only one of its values.
            Iterator<Map.Entry<String, List<String>>> it = con.getHeaderFields().entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry<String, List<String>> entry = it.next();
                response.headers.put(entry.getKey(), con.getHeaderField(entry.getKey()));
            }

            return response;
        } catch (SSLException e) {
            // An SSL failure gives code 6 when isClockSynced reports the local clock in range and
            // 8 otherwise. The other clauses map encoding to 1, protocol to 4, IllegalAccessError
            // to 3, illegal state to 2, any other IO to 3 and null pointer to 9. SSLException,
            // UnsupportedEncodingException and ProtocolException extend IOException, so they must
            // stay above the IOException clause.
            throw new NetworkException.HttpException(HttpUtils.isClockSynced()?6:8, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new NetworkException.HttpException(1, e.getMessage());
        } catch (ProtocolException e) {
            throw new NetworkException.HttpException(4, e.getMessage());
        } catch (IllegalAccessError e) {
            throw new NetworkException.HttpException(3, e.getMessage());
        } catch (IllegalStateException e) {
            throw new NetworkException.HttpException(2, e.getMessage());
        } catch (IOException e) {
            throw new NetworkException.HttpException(3, e.getMessage());
        } catch (NullPointerException e) {
            throw new NetworkException.HttpException(9, e.getMessage());
        } finally {
            // Close failures are only logged, so they never replace the returned response or the
            // exception already being thrown.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            }

            if(con != null) {
                con.disconnect();
            }
        }

    }

    /**
     * Holds 82 values read as five consecutive segments (0–14, 14–19, 19–22, 22–26 and 26–82),
     * each decoded with its own key in the calls above.
     */
    private static short[] encodedChars = new short[]{(short)517, (short)551, (short)551, (short)545, (short)564, (short)560, (short)617, (short)519, (short)556, (short)549, (short)566, (short)567, (short)545, (short)560, (short)9514, (short)9515, (short)9529, (short)9554, (short)9543, (short)2338, (short)2336, (short)2353, (short)4694, (short)4681, (short)4693, (short)4690, (short)3753, (short)3717, (short)3743, (short)3718, (short)3726, (short)3786, (short)3716, (short)3717, (short)3742, (short)3786, (short)3736, (short)3727, (short)3742, (short)3736, (short)3715, (short)3727, (short)3740, (short)3727, (short)3786, (short)3736, (short)3727, (short)3737, (short)3738, (short)3717, (short)3716, (short)3737, (short)3727, (short)3786, (short)3721, (short)3717, (short)3726, (short)3727, (short)3786, (short)3724, (short)3736, (short)3717, (short)3719, (short)3786, (short)3746, (short)3742, (short)3742, (short)3738, (short)3775, (short)3736, (short)3718, (short)3753, (short)3717, (short)3716, (short)3716, (short)3727, (short)3721, (short)3742, (short)3715, (short)3717, (short)3716, (short)3780};

    // Decodes an XOR-obfuscated string from encodedChars
    private static String decrypt(int start, int end, int key) {
        // Each output char is the array value XORed with key, keeping the low 16 bits; for example
        // decrypt(19, 22, 2405) returns a 3-character string. An end past the array length throws
        // ArrayIndexOutOfBoundsException, and an end below start throws
        // NegativeArraySizeException.
        char[] t = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            t[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(t);
    }
}
