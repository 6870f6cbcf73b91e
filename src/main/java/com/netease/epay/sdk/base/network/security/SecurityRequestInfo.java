/*
 * Rewrites an outgoing HTTP request into a protected form. The original form body is parsed into a
 * JsonObject, and one field is Base64-decoded back to text. The whole JSON is then gzip-compressed
 * with gzipCompress, encrypted and signed through SecurityChannel, and rebuilt as a new form body.
 * securityRequest drives every step and takes field names and header names from decodeString. It
 * returns the rebuilt request paired with the text from toString. Any failure along the way is
 * rethrown unchanged through sneakyThrow rather than wrapped.
 */
package com.netease.epay.sdk.base.network.security;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.JsonObject;
import com.netease.epay.sdk.base.network.Base64DataConverter;
import com.netease.epay.sdk.security.channel.SecurityChannel;

import java.util.Map;
import java.util.zip.Deflater;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.GzipSink;

public class SecurityRequestInfo {

    /**
     * Table read only by decodeString, which XORs a slice of it with a key, so the start and end
     * indices at each call site must stay in step with this array's contents.
     */
    private static short encodedStrings[] = {30031, 30033, 30021, 31796, 31797, 31783, 31820, 31833, 25548, 25529, 25553, 25572, 25589, 25581, 25529, 25543, 25585, 25591, 25569, 25574, 25597, 25568, 25581, 25787, 30618, 25511, 28305, 28925, 28903, 28906, 32684, 32640, 32641, 32667, 32650, 32641, 32667, 32706, 32675, 32650, 32641, 32648, 32667, 32647, 24447, 24446, 24421, 24407, 24392, 24337, 24331, 22989, 22977, 22933, 23004, 19506, 19518, 19568, 19491, 19513, 24181, 24185, 24106, 24112, 24125, 24164, 24190, 23377, 23389, 23310, 23360, 23386};

    /**
     * Public fields hold the values placed in the new form; the getters turn null or empty into an
     * empty string, so the form body and signature input never receive null.
     */
    public String data;
    public String nonce;
    public String sessionId;
    public String signature;
    public long timestamp;

    public String getData() {
        return TextUtils.isEmpty(data) ? "" : data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNonce() {
        return TextUtils.isEmpty(nonce) ? "" : nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSignature() {
        return TextUtils.isEmpty(signature) ? "" : signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Not public; instances of this class are created in securityRequest.
     */
    protected SecurityRequestInfo() {
    }

    /**
     * Returns null when the request has no body or the body yields no parameters, so callers must
     * check the result. The same sessionId, timestamp and nonce feed both encrypt and reqSig.
     */
    public static Pair<Request, String> securityRequest(Request request, String sessionId, String nonce, long timestamp) {
        try {
            RequestBody requestBody = request.body();

            if (requestBody == null)
                return null;

            Buffer buffer = new Buffer();

            // A RequestBody only exposes its bytes by writing them to a sink; readUtf8 below then
            // drains this buffer into a string.
            requestBody.writeTo(buffer);

            // 组装原文
            String bodyString = buffer.readUtf8();
            Map<String, String> params = Base64DataConverter.getParameter(bodyString);
            if (params != null && !params.isEmpty()) {

                JsonObject json = new JsonObject();

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    json.addProperty(entry.getKey(), entry.getValue());
                }

                String fieldName = decodeString(0, 3, 29986);
                // If the parsed body lacks this field, json.get returns null and the call throws;
                // the exception leaves through sneakyThrow.
                String data = json.get(fieldName).getAsString();

                String charsetName = decodeString(3, 8, 31841);
                // The field's Base64 value is decoded and read with the charset from decodeString.
                // It is written back under the same name at the next step, so the JSON that gets
                // compressed carries the raw text.
                String base64Decode = new String(SecurityInterceptor.decodeBase64(data), charsetName);

                json.addProperty(fieldName,
                        base64Decode);

                // 原文，不过还是 json 格式，不是 url 格式
                String requestStr = json.toString();

                // 将原文压缩
                byte[] requestDataZipByte = gzipCompress(requestStr.getBytes(charsetName));

                // 原文密文化
                byte[] requestDataEncryByte = SecurityChannel.encrypt(requestDataZipByte, sessionId, timestamp, nonce);

                SecurityRequestInfo securityRequestInfo = new SecurityRequestInfo();
                securityRequestInfo.setData(SecurityInterceptor.encodeBase64(requestDataEncryByte));
                securityRequestInfo.sessionId = sessionId;
                // The signature below is computed over getData's bytes, which is the Base64 text
                // set just above, not the raw ciphertext. setData must therefore run before
                // reqSig.
                securityRequestInfo.timestamp = timestamp;

                // 组装请求签名
                byte[] sigByte = SecurityChannel.reqSig(securityRequestInfo.getData().getBytes(), sessionId,
                        securityRequestInfo.timestamp, nonce);
                securityRequestInfo.setSignature(SecurityInterceptor.encodeBase64(sigByte));
                securityRequestInfo.setNonce(nonce);

                // 新请求
                Request.Builder newRequestBuilder = request.newBuilder();
                // header() replaces any existing header with the same name instead of adding a
                // second one.
                newRequestBuilder
                        .header(decodeString(8, 23, 25492), SecurityInterceptor.SECURITY_HEADER_VAL);

                FormBody.Builder formBodyBuilder = new FormBody.Builder();

                // These four fields are always present in the new form; the session field is added
                // only when sessionId is non-empty.
                formBodyBuilder
                        .add(decodeString(23, 24, 25823), securityRequestInfo.getData())
                        .add(decodeString(24, 25, 30702), Long.toString(securityRequestInfo.timestamp))
                        .add(decodeString(25, 26, 25545), securityRequestInfo.getNonce())
                        .add(decodeString(26, 27, 28386), securityRequestInfo.getSignature());

                if (!TextUtils.isEmpty(sessionId))
                    formBodyBuilder.add(decodeString(27, 30, 28814), sessionId);

                RequestBody formBody = formBodyBuilder.build();

                // The length is taken from the rebuilt formBody, not the original body, so it must
                // be read after build().
                newRequestBuilder.header(decodeString(30, 44, 32751), Long.toString(formBody.contentLength()));

                // The original HTTP method is kept; only the body and the two headers change.
                request = newRequestBuilder
                        .method(request.method(), formBody)
                        .build();

                return new Pair<>(request, securityRequestInfo.toString());

            } else {
                return null;
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows checked exceptions, such as those from writeTo or an unknown
            // charset name, without declaring them. It never returns normally; the throw keyword
            // only satisfies the compiler.
            throw sneakyThrow(t);
        }

    }

    /**
     * 采用 gzip 标准对字节数组进行压缩
     *
     * @param srcBytes 需要压缩的字节数组
     * @return 压缩后的字节数组
     */
    static byte[] gzipCompress(byte[] srcBytes) {

        try {

            Buffer buffer = new Buffer();
            GzipSink gzipSink = new GzipSink(buffer);

            // BEST_COMPRESSION trades extra CPU time for the smallest gzip output.
            gzipSink.deflater().setLevel(Deflater.BEST_COMPRESSION);

            Buffer source = new Buffer();
            source.write(srcBytes);
            gzipSink.write(source, srcBytes.length);

            // Closing finishes the deflater and writes the gzip trailer. Reading the buffer before
            // close would yield an incomplete stream.
            gzipSink.close();

            byte[] buff = buffer.readByteArray();
            gzipSink.close();
            return buff;

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    @Override
    public String toString() {
        // Concatenates decodeString labels with the raw fields, not the getters, so null fields
        // appear as the text null.
        return decodeString(44, 51, 24364) + data + '\''
                + decodeString(51, 55, 23009) + timestamp
                + decodeString(55, 60, 19486) + nonce + '\''
                + decodeString(60, 67, 24153) + sessionId + '\''
                + decodeString(67, 72, 23421) + signature + '\''
                + '}';
    }

    /**
     * Each output char is encodedStrings[start + index] XOR key, truncated to 16 bits; the result
     * has end - start chars, so decodeString(0, 3, k) returns three chars.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ((short) (key ^ encodedStrings[start + index]));
        }
        return new String(chars);
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is.
        throw (T) thrown;
    }

}
