/*
 * Stand-in for Alipay's security center gateway (a device-fingerprint and log service, not
 * rebuilt). Its RPC calls come as POSTs of {"operationType": "<service>.<method>", "requestData":
 * [args]} to the gateway URL of each of ModeHolder's modes (read from that class at run time).
 * Log uploads are kept so that a run can read them and get an empty answer: the stand-in does not
 * take them over. A device report is kept too and answered as taken, with a device id (apdid),
 * token and client key that the stand-in makes.
 * It also stands in for the pay gateway (a billing service, not rebuilt) at the path of the SDK
 * config's server URL: it opens each packed request with the project's own PacketCodec and
 * ciphers (the session key with the private half of ConfigConstants.RSA_PUBLIC_KEY) and answers
 * every pay and authorisation as not completed: code 6001, in the reply's key block and, under the
 * status name that mpay's AlipayPayFragment reads (taken from that class at run time), in its
 * entries. The pay's stat records (StatUploadRequest's gzipped posts, to the URL that class names,
 * read from it at run time) are kept as sent, opened, and taken.
 */
package stubserver.routes;

import com.alipay.apmobilesecuritysdk.b.ModeHolder;
import com.alipay.sdk.core.crypto.CompressUtils;
import com.alipay.sdk.crypto.TripleDesCipher;
import com.alipay.sdk.device2.SdkConfig;
import com.alipay.sdk.m.packet.PacketCodec;
import com.alipay.sdk.m.request.StatUploadRequest;

import org.json.JSONObject;

import stubserver.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

public class ThirdPartyRoutes {
    /** The device reports (the request as sent), in order. */
    public static final List<JSONObject> deviceReports = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** The log texts (compressed, as sent) of each log upload, in order. */
    public static final List<String> uploadedLogs = Collections.synchronizedList(new ArrayList<String>());

    /** The pay gateway's requests (the value block as opened), in order. */
    public static final List<String> payRequests = Collections.synchronizedList(new ArrayList<String>());

    /** The pay side's stat records (opened), in order. */
    public static final List<String> statUploads = Collections.synchronizedList(new ArrayList<String>());

    /** The code of a pay or authorisation the user did not complete. */
    public static final String NOT_COMPLETED = "6001";

    /** The private half of ConfigConstants.RSA_PUBLIC_KEY (PKCS#8, base64). */
    private static final String PAY_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBANz+05a67tB4MN3FaWJzDrh0+qYZ8Wc+JDnUGtGNFpJ7xDeVaB0XdBItpmE6Smu508Pj6OnkbQ01bkWqZr/hEqYmjOUZo4rwKxDzWzEg19M5pU9DUxIwv20pfvli4pd1mYb3CU95VdsUvugsW7xPSfa/vlifQtzrIvHCv8WCdghpAgMBAAECgYB7LM1iRe6140fZVB7Y8KhTx1+tFOioUsp+MOqBwdHC85j6IhxVmqznNOp3ZrX0NS8DEBTRyK+/nPhJfCCo8hoh2BzV0Ua1GGrknezsS/jpvTvvUPadra7mhxDM1Wp6h8CVF1p9XxOGsmj4WxULm7klU6t8O/udeleh7uavpSGBwQJBAPe7yTf6MvKXbe5Zkrc6YwSx9YjUA3ol8YkX8kbVpxYfFlcZ8kuQYBe7c6YNtKTnhGJc/Hq/cIv8CzibJkUIYa8CQQDkXqKtxKjYPIe1mvIAZce9YHrxEEeI34lgjB3UO+xSDnpTIHH38PKXwnRiVAnKa9vK0QuUJJrAyLwbhPRg2rVnAkEA1OZ7fTH2iul8vjQYlIMHCcfunZKnElh9hTYhLqL6n1ZEGsLfqfT/wCWGtBRfRMD60pXbHZpcnNEUy6b6cqVLXQJBANjia7t+VyCuM/CsjAMGprDbTUdeP6HlMlIoIDgtBN5Vc6U43iQsiCjK+79assW0s9QlvspeDT7kJYo5NeI6NCcCQEj40J8nek+Z0d/XbfDHnHPaxJauS2Cde8jIAtHOea1Lgu/CJs+gxOM8hffECXXY0pl3LZBSgY1bUNTSm4AJZkI=";

    public static void install(StubServer s) {
        s.route(URI.create(SdkConfig.DEFAULT_SERVER_URL).getPath(), ThirdPartyRoutes::payGateway);
        s.route(URI.create(statUploadUrl()).getPath(), call -> {
            statUploads.add(new String(CompressUtils.uncompress(call.body), StandardCharsets.UTF_8));
            return StubServer.Reply.text(200, "");
        });
        ModeHolder modes = ModeHolder.getInstance();
        int mode = modes.getMode();
        for (int m = 0; m <= 4; m++) {
            modes.setMode(m);
            String path = URI.create(modes.describeMode()).getPath();
            // A gateway at the server's root would take every other area's calls.
            if (path != null && path.length() > 1) s.route(path, ThirdPartyRoutes::gateway);
        }
        modes.setMode(mode);
    }

    private static StubServer.Reply gateway(StubServer.Call call) throws Exception {
        JSONObject rpc = new JSONObject(call.bodyText());
        String operation = rpc.optString("operationType");
        if (operation.endsWith(".logCollect")) {
            uploadedLogs.add(rpc.getJSONArray("requestData").optString(0));
            return StubServer.Reply.text(200, "");
        }
        if (operation.endsWith(".reportData")) {
            deviceReports.add(rpc.getJSONArray("requestData").optJSONObject(0));
            String apdid = UUID.randomUUID().toString().replace("-", "");
            JSONObject data = new JSONObject().put("apdid", apdid)
                    .put("token", "token-" + apdid.substring(0, 12)).put("clientKey", "key-" + apdid.substring(12, 20));
            return StubServer.Reply.json(new JSONObject().put("success", true).put("resultCode", "")
                    .put("resultData", data).toString());
        }
        return StubServer.Reply.text(404, "no such operation: " + operation);
    }

    /**
     * Opens the blocks (device info, wrapped session key, value) as PacketCodec packs them, finds
     * the IV (none, or one of the request's headers: the one whose value block opens), and answers
     * with the blocks "6001" and the entries, the latter under the same session key and IV.
     */
    private static StubServer.Reply payGateway(StubServer.Call call) throws Exception {
        List<byte[]> blocks = new ArrayList<byte[]>();
        int at = 0;
        while (at + 5 <= call.body.length) {
            int length = PacketCodec.parseLength(new String(call.body, at, 5, StandardCharsets.US_ASCII));
            blocks.add(Arrays.copyOfRange(call.body, at + 5, at + 5 + length));
            at += 5 + length;
        }
        Cipher rsa = Cipher.getInstance("RSA");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PAY_PRIVATE_KEY))));
        String sessionKey = new String(rsa.doFinal(blocks.get(1)), StandardCharsets.UTF_8);
        List<String> ivs = new ArrayList<String>(call.headers.values());
        ivs.add(0, null);
        for (String iv : ivs) {
            byte[] value;
            try {
                value = CompressUtils.uncompress(TripleDesCipher.decrypt(sessionKey, blocks.get(2), iv));
            } catch (Exception wrongIv) {
                continue;
            }
            payRequests.add(new String(value, StandardCharsets.UTF_8));
            JSONObject entries = new JSONObject().put("gateway", "stand-in");
            String statusName = payStatusName();
            if (statusName != null) entries.put(statusName, NOT_COMPLETED);
            byte[] answer = PacketCodec.packBlocks(NOT_COMPLETED.getBytes(StandardCharsets.UTF_8),
                    PacketCodec.encryptWithKey(sessionKey, entries.toString().getBytes(StandardCharsets.UTF_8), iv));
            return new StubServer.Reply(200, "application/octet-stream", answer);
        }
        return StubServer.Reply.text(400, "the value block does not open");
    }

    /** The status name that AlipayPayFragment's pay runnable reads, from that class; null without it. */
    private static String payStatusName() {
        for (int i = 1; i < 20; i++) {
            try {
                Class<?> c = Class.forName("com.netease.mpay.AlipayPayFragment$" + i);
                Field table = c.getDeclaredField("encodedStrings");
                table.setAccessible(true);
                if (((short[]) table.get(null)).length != 48) continue;
                Method decode = c.getDeclaredMethod("decodeString", int.class, int.class, int.class);
                decode.setAccessible(true);
                return (String) decode.invoke(null, 6, 18, -18388);
            } catch (ClassNotFoundException absent) {
                return null;
            } catch (ReflectiveOperationException other) {
                // not the pay runnable
            }
        }
        return null;
    }

    /** The URL that StatUploadRequest posts the stat records to, from that class. */
    private static String statUploadUrl() {
        try {
            Method decode = StatUploadRequest.class.getDeclaredMethod("decode", int.class, int.class, int.class);
            decode.setAccessible(true);
            return (String) decode.invoke(null, 118, 167, 8041);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
