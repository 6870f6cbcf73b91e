/*
 * Stand-in for the wallet server that the cashier and security flows of epay-C/D call, under the
 * path of the wallet SDK's own address (its BuildConfig.urlPrefix, read at run time). Device
 * registration gets a session (an account and session id made here, and the short password's
 * encoding ranges), so the flows can start. The account query (the pages that AddCardActivity and
 * VerifySmsActivity ask) tells the account's mobile number and whether a short payment password is
 * set. A new short password is checked (the page of PwdValueTicket) and set (set_short_pwd.htm),
 * kept, and answered with a ticket under the name AddCardActivity reads it by; a check of the short
 * password (SecureVerifier's page) passes when it is the one set, opened with the key of the
 * session it names (DigestUtil's), and is refused like every other request otherwise. A web page's
 * address sent for checking (the body field that H5TransferActivity names) is taken as legal and
 * opened as given. The cashier's home data of an order lists the account's balance and one bound
 * card whose signing has lapsed (the state that PayChooserClickListener sends to signing again) as
 * its pay methods; signing that card again, its number is known when the card's quick pay id comes
 * with it (under the name ResignCardPresenter sends it by); the card's data sent from its form
 * (AddOrVerifyCardPresenter's page) gets its signing code sent, and the code signs it
 * (SignCardSmsPresenter's page). The banks a card may be added at (AddCardPresenter's lists: the
 * card types taken, and the banks to add at) are one bank with a debit and a credit card (none
 * when a run turns listsBanks off); the upgrade of the real-name level by a card
 * (UpgradeCardPresenter's check) is allowed for the debit card only, and its bank's signing form
 * (CardBankDetailPresenter's page) is given for it. When a run asks for it (challengeNextPay),
 * the next pay request is blocked by a risk check by SMS code to the account's mobile; the code's
 * sending and its check (the pages of SmsCodePresenter and RiskBaseFragment) are answered with
 * success, and the pay request sent again is refused like every other. Asked how a forgotten password may be reset
 * (TrainTicket's page), it offers the SMS code with the card's data (PwdVerifyMethod's own name
 * for it); the SMS code page's code is sent and checked (the pages of SmsCodeRequester and
 * SmsRequestFragment) with success. The confirmation of the user's identity is prepared
 * (PrepareActivity's page) with the user's bound mobile. The names of pages and fields are taken
 * from those classes at run time. The wallet is a billing service: it takes no payment, so every
 * other request is answered with a failure reply (code UNPAID and its message) in the wallet's
 * reply format, and the flows end unpaid. Every request is kept, so a run can read what the wallet
 * was asked.
 */
package stubserver.routes;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.psw.model.PwdVerifyMethod;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class EpayPayRoutes {
    /** The code and message of every answer that is not the registration. */
    public static final String UNPAID = "UNPAID";
    public static final String UNPAID_MSG = "the wallet stand-in takes no payment";
    /** The paths asked, in order. */
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    /** The JSON each request carried, as text, in the same order. */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    /** The registration request's page under the wallet's path. */
    static final String REGISTER_PAGE = "device_regist.htm";
    /** The page that sets the short password, and the request that last set it. */
    static final String SET_SHORT_PWD_PAGE = "set_short_pwd.htm";
    public static volatile String shortPwd;
    /** The page that checks a password (SecureVerifier.URL_VERIFY_PWD), and the digest of the one set. */
    static final String VERIFY_PWD_PAGE = "verify_pwd.htm";
    public static volatile String shortPwdDigest;
    /** The request that checks a new short password. */
    static final String PWD_CHECKER = "com.netease.epay.sdk.psw.a.PwdValueTicket";
    /** The screen that asks for the account. */
    static final String ACCOUNT_ASKER = "com.netease.epay.sdk.card.ui.AddCardActivity";
    /** The SMS screen, which asks for the account's mobile number. */
    static final String SMS_ACCOUNT_ASKER = "com.netease.epay.sdk.sms.VerifySmsActivity";
    /** The cashier's home data of an order (PayFlow.URL_HOME_DATA). */
    static final String HOME_DATA_PAGE = "pay_home_data.htm";
    /** The state the home data gives the balance in ("1": it can pay). */
    public static volatile String balanceState = "1";
    /** The check of a bound card by its number (CardVerifyFragment.URL_VERIFY_CARD). */
    static final String CARD_CHECK_PAGE = "verify_card.htm";
    /** The cashier's choice of a pay method, which knows a card to sign again by its state. */
    static final String CARD_CHOOSER = "com.netease.epay.sdk.pay.click.PayChooserClickListener";
    /** The request that pays (PayTablePresenter's), how many came, and whether the next is checked. */
    static final String PAYER = "com.netease.epay.sdk.pay.presenter.PayTablePresenter";
    public static volatile int payments;
    public static volatile boolean challengeNextPay;
    /** The risk check's SMS sending and its check of the code. */
    static final String RISK_SMS_SENDER = "com.netease.epay.sdk.risk.presenter.SmsCodePresenter";
    static final String RISK_CHECKER = "com.netease.epay.sdk.risk.ui.RiskBaseFragment";
    /** The query of the ways to reset a forgotten password. */
    static final String RESET_WAYS_ASKER = "com.netease.epay.sdk.psw.a.TrainTicket";
    /** The SMS verification's code sending and its check. */
    static final String SMS_SENDER = "com.netease.epay.sdk.sms.SmsCodeRequester";
    static final String SMS_CHECKER = "com.netease.epay.sdk.sms.SmsRequestFragment";
    /** The screen that prepares the confirmation of the user's identity. */
    static final String IDENTITY_PREPARER = "com.netease.epay.sdk.acid.ui.PrepareActivity";
    /** The card number page's check of a number, and the name its re-signing sends the card's id by. */
    static final String CARD_NUMBER_CHECKER = "com.netease.epay.sdk.card.addcard.AddCardPresenter";
    static final String CARD_RESIGNER = "com.netease.epay.sdk.card.addcard.ResignCardPresenter";
    /** The card form's sending of the card's data, and the signing with the card's SMS code. */
    static final String CARD_FORM = "com.netease.epay.sdk.card.addcard.AddOrVerifyCardPresenter";
    static final String CARD_SIGNER = "com.netease.epay.sdk.card.addcard.SignCardSmsPresenter";
    /** The upgrade check by a card, and the bank's form (the banks are listed by CARD_NUMBER_CHECKER). */
    static final String UPGRADE_CHECKER = "com.netease.epay.sdk.card.addcard.UpgradeCardPresenter";
    static final String BANK_FORM_ASKER = "com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter";
    public static volatile boolean listsBanks = true;
    public static final String UPGRADE_REFUSED = "a credit card does not raise the real-name level";
    /** The screen that sends a page's address for checking. */
    static final String URL_CHECKER = "com.netease.epay.sdk.router.H5TransferActivity";

    public static void install(StubServer s) throws Exception {
        s.route(walletPath(), call -> {
            asked.add(call.path);
            try {
                sent.add(params(call).toString());
            } catch (Exception notJson) {
                sent.add(call.bodyText());
            }
            // the names the wallet's classes use, taken from them when a request comes
            String accountPage = ControllerJsonBuilder.keyOf(ACCOUNT_ASKER, "decode", "STRINGS", 174, 194, -14511);
            String smsAccountPage = ControllerJsonBuilder.keyOf(SMS_ACCOUNT_ASKER, "decodeString", null, 80, 100, -9098);
            String pwdCheckPage = ControllerJsonBuilder.keyOf(PWD_CHECKER, "decode", null, 11, 34, -15607);
            String ticketName = ControllerJsonBuilder.keyOf(ACCOUNT_ASKER, "decode", "SET_PWD_STRINGS", 4, 7, -19676);
            if (call.path.endsWith(REGISTER_PAGE)) {
                return StubServer.Reply.json(registration());
            }
            if (call.path.endsWith(pwdCheckPage)) {
                return StubServer.Reply.json(success());
            }
            if (call.path.endsWith(SET_SHORT_PWD_PAGE)) {
                shortPwd = params(call).toString();
                shortPwdDigest = passwordDigest(params(call));
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", new JSONObject().put(ticketName, "ticket-" + UUID.randomUUID())).toString());
            }
            if (call.path.endsWith(VERIFY_PWD_PAGE) && shortPwdDigest != null
                    && shortPwdDigest.equals(passwordDigest(params(call)))) {
                return StubServer.Reply.json(success());
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(PAYER, "decode", null, 124, 131, 9707))) {
                payments++;
                if (challengeNextPay) {
                    challengeNextPay = false;
                    JSONObject sms = new JSONObject().put("smsContent", "13800000000");
                    return StubServer.Reply.json(new JSONObject().put("operationResp", "CHALLENGE")
                            .put("detailMsg", "verify by SMS").put("newRiskChallengeType", sms).toString());
                }
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(RISK_SMS_SENDER, "decode", null, 38, 65, 4760))
                    || call.path.endsWith(ControllerJsonBuilder.keyOf(RISK_CHECKER, "decode", "ENCODED_STRINGS", 43, 61, 5969))
                    || call.path.endsWith(ControllerJsonBuilder.keyOf(SMS_SENDER, "decode", null, 62, 80, 3576))
                    || call.path.endsWith(ControllerJsonBuilder.keyOf(SMS_CHECKER, "decodeString", null, 0, 21, 6649))) {
                return StubServer.Reply.json(success());
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(RESET_WAYS_ASKER, "decode", null, 0, 23, -7983))) {
                JSONObject ways = new JSONObject().put("userState", 1).put("resultList",
                        new JSONArray().put(PwdVerifyMethod.AUTHCODE_CARDINFO));
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", ways).toString());
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(IDENTITY_PREPARER, "$", null, 0, 25, 3902))) {
                // the user's bound mobile, and no valid risk SMS yet
                JSONObject user = new JSONObject().put("bindMobile", "13800000000").put("isBindMobile", true);
                JSONObject main = new JSONObject().put("protocolAdd", "").put("hasValidRiskSms", false).put("userInfo", user);
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", main).toString());
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(CARD_NUMBER_CHECKER, "decodeString", null, 102, 121, 9395))
                    && "card-1".equals(params(call).optString(ControllerJsonBuilder.keyOf(CARD_RESIGNER, "decode", null, 23, 40, 4807)))) {
                // the number of the bound card that is signed again: its bank and holder
                JSONObject card = new JSONObject().put("bankId", "bank-1").put("bankName", "bank").put("accountName", "Zhang San");
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", card).toString());
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(CARD_FORM, "decode", "ENCODED", 124, 146, 621))) {
                // the card's data: its signing code is sent, under the card's quick pay id
                JSONObject info = new JSONObject().put("quickPayId", "card-1").put("attach", "");
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", info).toString());
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(CARD_SIGNER, "decode", null, 55, 63, 1473))) {
                // the card signed: the bound card again
                JSONObject signed = new JSONObject().put("cardInfo", new JSONObject().put("bankId", "bank-1")
                        .put("bankName", "bank").put("cardNoTail", "1234").put("quickPayId", "card-1"));
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", signed).toString());
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(CARD_NUMBER_CHECKER, "decodeString", null, 176, 205, 1874))) {
                JSONArray cards = new JSONArray()
                        .put(new JSONObject().put("bankId", "bank-1").put("bankName", "bank").put("cardType", "debit"))
                        .put(new JSONObject().put("bankId", "bank-1-credit").put("bankName", "bank").put("cardType", "credit"));
                JSONArray banks = new JSONArray();
                if (listsBanks) {
                    banks.put(new JSONObject().put("bankName", "bank").put("bankStyleId", "style-1").put("bankCardList", cards));
                }
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", new JSONObject().put("supportBanks", banks)).toString());
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(CARD_NUMBER_CHECKER, "decodeString", null, 157, 176, 2121))) {
                // the card types the wallet takes, not listed on the page
                JSONArray types = new JSONArray().put(new JSONObject().put("bankId", "bank-1").put("bankName", "bank").put("cardType", "debit"));
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", new JSONObject().put("ifShow", false).put("supportBanks", types)).toString());
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(UPGRADE_CHECKER, "decode", "ENCODED", 6, 34, 2524))) {
                boolean debit = "bank-1".equals(params(call).optString(ControllerJsonBuilder.keyOf(UPGRADE_CHECKER, "decode", "ENCODED", 0, 6, 4699)));
                JSONObject check = new JSONObject().put("isAllowUpgrade", debit).put("isAllowSign", false)
                        .put("unSupportDesc", debit ? "" : UPGRADE_REFUSED);
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", check).toString());
            }
            if (call.path.endsWith(ControllerJsonBuilder.keyOf(BANK_FORM_ASKER, "decodeString", null, 162, 181, 10219))) {
                JSONObject form = new JSONObject().put("bankForm", "<form method=\"post\" action=\"/bank/sign\"></form>");
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", form).toString());
            }
            if (call.path.endsWith(CARD_CHECK_PAGE)) {
                // the bound card of the home data passes when the number sent ends with its tail
                String number = opened(params(call), "cardNo");
                if (number != null && number.endsWith("1234")) {
                    return StubServer.Reply.json(success());
                }
            }
            if (call.path.endsWith(HOME_DATA_PAGE)) {
                // the order and the account's balance, as the cashier lists them to pay with
                JSONObject card = new JSONObject().put("bankId", "bank-1").put("bankName", "bank")
                        .put("cardNoTail", "1234").put("quickPayId", "card-1").put("isComplete", true).put("mobilePhone", "13800000000")
                        .put("useable", ControllerJsonBuilder.keyOf(CARD_CHOOSER, "decode", null, 0, 37, 4730));
                JSONObject home = new JSONObject().put("orderAmount", "1.00").put("hasShortPwd", shortPwd != null)
                        .put("balanceInfo", new JSONObject().put("balance", "1.00").put("useable", balanceState))
                        .put("cards", new JSONArray().put(card));
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", home).toString());
            }
            if (call.path.endsWith(accountPage) || call.path.endsWith(smsAccountPage)) {
                JSONObject account = new JSONObject().put("hasShortPwd", shortPwd != null).put("mobile", "13800000000");
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode()).put("detailMsg", "")
                        .put("result", new JSONObject().put("accountInfo", account)).toString());
            }
            String pageUrl = params(call).optString(ControllerJsonBuilder.keyOf(URL_CHECKER, "decode", null, 8, 18, -31658), null);
            if (pageUrl != null) {
                JSONObject valid = new JSONObject().put("legal", true).put("redirectUrl", pageUrl);
                return StubServer.Reply.json(new JSONObject().put("operationResp", successCode())
                        .put("detailMsg", "").put("result", valid).toString());
            }
            return StubServer.Reply.json("{\"operationResp\":\"" + UNPAID + "\",\"detailMsg\":\"" + UNPAID_MSG + "\"}");
        });
    }

    /** The JSON a wallet request carries, base64 in its form field "data". */
    private static JSONObject params(StubServer.Call call) throws Exception {
        for (String pair : call.bodyText().split("&")) {
            if (pair.startsWith("data=")) {
                String data = URLDecoder.decode(pair.substring(5), "UTF-8");
                return new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
            }
        }
        return new JSONObject();
    }

    /** The digest of the short password a request carries, opened with its session's key; null without one. */
    private static String passwordDigest(JSONObject params) {
        return opened(params, "shortPwd");
    }

    /** A value a request carries encrypted with its session's key, opened; null without one. */
    private static String opened(JSONObject params, String name) {
        String sent = params.optString(name, null);
        if (sent == null) {
            return null;
        }
        CustomerDataBus session = new CustomerDataBus();
        session.sessionId = params.optString("sessionId");
        // the ranges that registration() gives
        session.wordEnd = session.mEnd = session.nEnd = 2;
        byte[] plain = AES.decode2Bytes(SdkBase64.decode(sent), DigestUtil.getAesKey(session));
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    /** The path of the wallet SDK's own address, where its requests go. */
    static String walletPath() throws Exception {
        Class<?> config = Class.forName("com.netease.epay.sdk.base.BuildConfig");
        String path = new URI((String) config.getField("urlPrefix").get(null)).getPath();
        return path.endsWith("/") ? path : path + "/";
    }

    /** A registration reply: a new session with the success code that the wallet's replies use. */
    private static String registration() throws Exception {
        String account = "stub-" + UUID.randomUUID().toString().substring(0, 8);
        String range = "{\"index\":\"0\",\"range\":\"2\"}";
        return "{\"operationResp\":\"" + successCode() + "\",\"detailMsg\":\"\",\"result\":{"
                + "\"accountId\":\"" + account + "\",\"sessionId\":\"" + UUID.randomUUID() + "\","
                + "\"epayCookie\":\"" + UUID.randomUUID() + "\",\"epayCookieTimeout\":3600,"
                + "\"shortPwdEncodeFactor\":{\"word\":" + range + ",\"m\":" + range + ",\"n\":" + range + "}}}";
    }

    /** A success reply without a result. */
    private static String success() throws Exception {
        return new JSONObject().put("operationResp", successCode()).put("detailMsg", "").toString();
    }

    /** The code that NewBaseResponse.isSuccess accepts, from that class's own table. */
    static String successCode() throws Exception {
        Method decode = Class.forName("com.netease.epay.sdk.base.network.NewBaseResponse")
                .getDeclaredMethod("decodeString", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, 0, 6, -25256);
    }
}
