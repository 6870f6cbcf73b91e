/*
 * Stand-in for the mpay account server's checks behind the login screens (a sign-in service, not
 * rebuilt): the mobile number check and the fast-login check answer a mainland mobile number
 * (11 digits) as verified and refuse any other, and the partner-app auth code is a fresh random
 * code. A sign challenge (ChallengeTask) gets a fresh token whose state (ChallengeStateTask) stays
 * pending until the other side answers it, which here is a call of answerChallenge. A mobile
 * verification (MobileVerifyTask) passes with any 6-digit code and is refused otherwise, and a
 * mobile binding (BindMobileTask) answers the profile with the bound number. The real-name
 * state (RealnameCheckTask, RealnameStatusTask) of every account is verified, with the guard on,
 * and every account may go on to verification without a new login (AccountTypeCheckTask). A
 * mailbox token (AuthTask) is a fresh random one. The cloud-game payment data of an order
 * (CloudGameTask) names the order, unpaid. A scanned QR code's text (TextScanTask) stands for
 * an order to pay when it reads "pay:<order id>" and for a login on another device otherwise.
 * The top-up balance (DepositInfoRequest) of every account is 0, as nothing is ever paid here,
 * and a prepaid card (AccountRequestTask) is never taken (a billing stand-in answers unpaid).
 * The paths are the ones those tasks post to, under the server base read from
 * MpayUrls.getServerUrl() at run time. When the mpay classes are absent nothing is installed.
 */
package stubserver.routes;

import stubserver.StubServer;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MpayUiRoutes {
    /** Each challenge token handed out, with its state as ChallengeStateTask reads it. */
    private static final Map<String, String> CHALLENGES = new ConcurrentHashMap<String, String>();

    /** The user's answer on the other side: "verified" or "failed". */
    public static void answerChallenge(String token, String state) {
        CHALLENGES.put(token, state);
    }

    /** The token of the last challenge handed out, or null. */
    public static volatile String lastChallenge;

    public static void install(StubServer s) {
        String base;
        try {
            Class<?> urls = Class.forName("com.netease.mpay.MpayUrls");
            base = new URL((String) urls.getMethod("getServerUrl").invoke(null)).getPath();
        } catch (ReflectiveOperationException | java.net.MalformedURLException | LinkageError absent) {
            return;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        s.route(base + "/api/users/login/mobile/check", MpayUiRoutes::mobileCheck);
        s.route(base + "/api/users/login/mobile/fast_auth", MpayUiRoutes::mobileCheck);
        s.route(base + "/api/qrcode/scan", call -> {
            String code = String.valueOf(field(call.bodyText(), "code"));
            boolean pay = code.startsWith("pay:");
            return StubServer.Reply.json(new JSONObject().put("type", pay ? "pay" : "login").put("code", code)
                    .put(pay ? "order_id" : "title", pay ? code.substring(4) : code).toString());
        });
        s.route(base + "/api/users/deposit/info", call -> StubServer.Reply.json(
                new JSONObject().put("amount", 0).toString()));
        s.route(base + "/api/pay/ecard/deposit", call -> StubServer.Reply.json(new JSONObject()
                .put("success", false).put("balance", 0)
                .put("order_id", String.valueOf(field(call.bodyText(), "order_id"))).toString()));
        s.route(base + "/api/users/login/auth_code", call -> StubServer.Reply.json(
                new JSONObject().put("code", UUID.randomUUID().toString().replace("-", "")).toString()));
        s.route(base + "/api/users/mobile/verify", call -> field(call.bodyText(), "code") != null
                && field(call.bodyText(), "code").matches("\\d{6}")
                ? StubServer.Reply.json(new JSONObject().put("adult", true).toString())
                : StubServer.Reply.text(400, "wrong verification code"));
        s.route(base + "/api/users/mobile/bind", call -> StubServer.Reply.json(new JSONObject()
                .put("mobile", field(call.bodyText(), "mobile")).put("verified", true).toString()));
        s.route(base + "/api/users/realname/status", call -> StubServer.Reply.json(new JSONObject()
                .put("verified", true).put("active", true).put("mode", 0).toString()));
        s.route(base + "/api/users/realname/state", call -> StubServer.Reply.json(new JSONObject()
                .put("verified", true).put("guard", true).put("age_level", 0).toString()));
        s.route(base + "/api/users/account/type_check", call -> StubServer.Reply.json(new JSONObject()
                .put("relogin", false).toString()));
        s.route(base + "/api/users/auth/token", call -> StubServer.Reply.json(new JSONObject()
                .put("token", UUID.randomUUID().toString().replace("-", "")).toString()));
        s.route(base + "/api/pay/cloud_game/data", call -> StubServer.Reply.json(new JSONObject()
                .put("data", new JSONObject().put("order_id", String.valueOf(field(call.bodyText(), "order_id")))
                        .put("paid", false).toString()).toString()));
        final String challengeBase = base;
        s.route(base + "/api/users/sign/challenge/state", call -> {
            String state = CHALLENGES.get(String.valueOf(field(call.bodyText(), "token")));
            return StubServer.Reply.json(new JSONObject().put("state", state == null ? "expired" : state).toString());
        });
        s.route(base + "/api/users/sign/challenge", call -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            CHALLENGES.put(token, "pending");
            lastChallenge = token;
            return StubServer.Reply.json(new JSONObject().put("token", token)
                    .put("challenge", s.baseUrl() + challengeBase + "/api/users/sign/qrcode?token=" + token).toString());
        });
    }

    /** A number of 11 digits is verified; any other is refused with a message. */
    private static StubServer.Reply mobileCheck(StubServer.Call call) throws Exception {
        String mobile = field(call.bodyText(), "mobile");
        boolean verified = mobile != null && mobile.matches("\\d{11}");
        JSONObject reply = new JSONObject().put("verified", verified);
        if (!verified) {
            reply.put("message", "unknown mobile number");
        }
        return StubServer.Reply.json(reply.toString());
    }

    /** One value of a urlencoded form, or null. */
    private static String field(String form, String name) throws Exception {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name());
            }
        }
        return null;
    }
}
