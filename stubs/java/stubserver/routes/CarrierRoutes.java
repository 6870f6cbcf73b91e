/*
 * Stand-in for the carriers' one-tap gateways (a sign-in service, not rebuilt).
 * China Unicom's authorise-code request (com.sdk, at the path RequestSender names) is opened as
 * the gateway opens it: the request's AES key and IV with the private half of the gateway key that
 * CuLoginHelper seals them with (a key pair made for this stand-in), then the payload with them;
 * its signature is checked with the SDK's own QuerySigner. A request of an app the gateway does
 * not know (apps), or one it cannot open or whose signature does not match, gets the carrier's
 * error answer. Otherwise the answer carries, sealed as the SDK opens it (ResponseParser), the
 * masked number of the SIM's subscriber (subscriber, the number the carrier's network knows for
 * the SIM) and an access code made for this request. The paths, parameter and answer names are
 * taken at run time from the project's own classes, which the requests come from.
 */
package stubserver.routes;

import com.sdk.signing.QuerySigner;

import org.json.JSONObject;

import stubserver.StubServer;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CarrierRoutes {
    /** The number that the carrier's network knows for the SIM in the phone. */
    public static volatile String subscriber = "18612345678";

    /** The app id of each China Unicom request the gateway got, in order. */
    public static final List<String> unicomRequests = Collections.synchronizedList(new ArrayList<String>());

    /** The app ids (app keys) registered with the carriers. */
    public static final Set<String> apps = ConcurrentHashMap.newKeySet();

    /** The private half of CuLoginHelper.GATEWAY_PUBLIC_KEY (PKCS#8, Base64). */
    private static final String UNICOM_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALHwaZ8utgQnLzg8VV3TZ5iGWGdzPvUEOcWOdF7exfwh/7ujh9vU9AzO2tjKJAzTpS2N03lyOWm838etUIOcUY6P+LoUAhj961IFGWsWASgYJ2bg2NYkibMEN+GJwgdeflwkUXnHWt5jQYkB0MFEzc7FGrtDAb39Qa5fqqU4cO3nAgMBAAECgYAY2If3CS+zLsGCKbKF0mIRwxiPAWGWFsv2UOjg4lxk016BFdl/kaGuNCgMw1T7UYYr8TTJLXDk2dGpcQLgDbC5arXvMOQkQJB2pKoSZZyr62bIxZxiubrOh3sllN23qxM0sMiJyIU6llkm+a9GugP/mn3c23MqBoJ+XiDKAv6nOQJBANGc1w9suz7mmEhnhOTezwAb0VWIHH1A8VQ3DXampgSPJSyePG1xAI0q/JhwfH+pxkaIDtq/Oxooy2a1wtieIAsCQQDZUSzSMOdV+t9cKS7oc/bmOttxYMYD5RL5nWAPxQGZMIsIc2miVzfYDbou9QAqwQMU3rpbq6Dbh4gQZTNIyAcVAkEAkRah2eBmP2S31a4p043R9H5MyIpdRemU4bj1jcJOOeunTJn+s7Y7Lnupug5qbqdiQeHdflZNn47LM73uL6hL/wJAPo4oWcTsAor5mrzcHNusua89ldBmj550LNhJW6C5ChC4JNGcGbgDgjTJYFT0HFp8+Zf3iwXHgwnrd9S5w3yY1QJAWrKfALymw8+CMVwN0qUQpI20LfwZDljfcZviJ92DUcvnBJB2iLTAwK/t01mdgj1NgS0Q5+72pKACkELgWFiOeg==";

    private static final String REQUEST_CLIENT = "com.sdk.request.RequestClient";
    private static final String RESULT_HANDLER = "com.sdk.task.BackgroundTask$ResultHandler";
    private static final String RESPONSE_PARSER = "com.sdk.response.ResponseParser";

    public static void install(StubServer s) throws Exception {
        s.route(key("com.sdk.request2.RequestSender", "decodeChars", 0x3B, 0x4C, 0x182E), CarrierRoutes::unicomAuthoriseCode);
    }

    /** One string from a project class's own table (its static decode method). */
    private static String key(String className, String method, int start, int end, int mask) throws Exception {
        Method m = Class.forName(className).getDeclaredMethod(method, int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, mask);
    }

    /** China Unicom: the masked number and an access code, or the carrier's error. */
    private static StubServer.Reply unicomAuthoriseCode(StubServer.Call call) throws Exception {
        Map<String, String> form = form(call.bodyText());
        String appName = key(REQUEST_CLIENT, "decode", 278, 284, 4871);
        String payloadName = key(REQUEST_CLIENT, "decode", 284, 290, 8437);
        String sealedKeyName = key(REQUEST_CLIENT, "decode", 290, 299, 1382);
        String app = form.get(appName);
        unicomRequests.add(String.valueOf(app));
        if (app == null || !apps.contains(app)) {
            return unicomError(1001, "app not registered: " + app);
        }
        String keyAndIv;
        String payload;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey());
            keyAndIv = new String(rsa.doFinal(Base64.getDecoder().decode(form.get(sealedKeyName))), StandardCharsets.UTF_8);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyAndIv.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(keyAndIv.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
            payload = new String(aes.doFinal(Base64.getDecoder().decode(form.get(payloadName))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return unicomError(1002, "request cannot be opened: " + e);
        }
        TreeMap<String, Object> signed = new TreeMap<String, Object>();
        signed.put(appName, app);
        signed.put(payloadName, form.get(payloadName));
        signed.put(sealedKeyName, form.get(sealedKeyName));
        String signature = QuerySigner.buildSignedUrl(app, call.path, signed);
        if (payload.isEmpty() || signature == null || !signature.equals(form.get(key(REQUEST_CLIENT, "decode", 299, 303, 1289)))) {
            return unicomError(1003, "signature does not match");
        }
        String number = subscriber;
        String result = new JSONObject()
                .put("mobile", number.substring(0, 3) + "****" + number.substring(number.length() - 4))
                .put("accessCode", "cu" + UUID.randomUUID().toString().replace("-", ""))
                .toString();
        // sealed as ResponseParser opens it: the AES key under the private key, the result under the AES key
        String aesKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, privateKey());
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] k = aesKey.getBytes(StandardCharsets.UTF_8);
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        String data = new JSONObject()
                .put(key(RESPONSE_PARSER, "decodeChars", 0, 6, 1065), Base64.getEncoder().encodeToString(rsa.doFinal(k)))
                .put(key(RESPONSE_PARSER, "decodeChars", 6, 10, 7427),
                        Base64.getEncoder().encodeToString(aes.doFinal(result.getBytes(StandardCharsets.UTF_8))))
                .toString();
        return unicomAnswer(0, "success", 0, data);
    }

    private static StubServer.Reply unicomError(int status, String message) throws Exception {
        return unicomAnswer(1, message, status, "");
    }

    /** The gateway's answer: code (0 done), message, status, data and the request's id. */
    private static StubServer.Reply unicomAnswer(int code, String message, int status, String data) throws Exception {
        return StubServer.Reply.json(new JSONObject()
                .put(key(RESULT_HANDLER, "decode", 0, 4, 25107), code)
                .put(key(RESULT_HANDLER, "decode", 4, 7, 26013), message)
                .put(key(RESULT_HANDLER, "decode", 7, 13, 27422), status)
                .put(key(RESULT_HANDLER, "decode", 13, 16, 30795), data)
                .put(key(RESULT_HANDLER, "decode", 16, 19, 28045), UUID.randomUUID().toString().replace("-", "").substring(0, 20))
                .toString());
    }

    private static PrivateKey privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(UNICOM_PRIVATE_KEY)));
    }

    /** The pairs of a form body. */
    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> pairs = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return pairs;
    }
}
