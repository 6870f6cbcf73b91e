/*
 * Carries the scanned QR text and URL, a scanner callback and scanner options, on top of the
 * authentication arguments, between this screen and the scanner. The callback and options are
 * registered in LoginManager registries, and only their long ids go into the bundle. parseResult
 * classifies the scanned text. A pay URL is split into query parameters and becomes a URL or text
 * result. Text accepted by MpayUrls.isSuccessResult is read as JSON into a result with a name and
 * a URL. Anything else, and any parse failure, gives null.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.Logger;
import com.netease.mpay.LoginManager;
import com.netease.mpay.MpayUrls;
import com.netease.mpay.QrCodeScannerCallback;
import com.netease.mpay.RuntimeState;
import com.netease.mpay.codescanner.QrScannerOptions;
import com.netease.mpay.widget.CommonUtils;

import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class QrCodeIntent extends AuthIntent {
    public String url;
    public QrCodeScannerCallback scanCallback;
    public QrScannerOptions scannerOptions;
    /**
     * The game's callback (AuthIntent's), told when the scan logged the previous account out.
     */
    public AuthenticationCallback logoutCallback;
    private String text;

    public QrCodeIntent(Intent intent) {
        super(intent);
        text = getStringArg(intent, IntentKeys.QR_TEXT);
        url = getStringArg(intent, IntentKeys.QR_URL);
        long id = getLongArg(intent, IntentKeys.QR_SCANNER_CALLBACK);
        // id -1 means the sender registered no callback; the same holds for the options below.
        scanCallback = id != -1 ? LoginManager.getInstance().qrCodeScannerCallbacks.get(id) : null;

        id = getLongArg(intent, IntentKeys.QR_SCANNER_OPTIONS);
        scannerOptions = id != -1 ? LoginManager.getInstance().qrScannerOptions.get(id) : null;
        logoutCallback = authCallback;
    }

    public QrCodeIntent(Params args, String text, String url, AuthenticationCallback authCallback,
                        QrCodeScannerCallback qrscannerCallback, QrScannerOptions qrScannerOptions) {
        // Only the authentication callback from the caller is forwarded to AuthIntent.
        super(args, authCallback, null, false);

        this.url = url;
        this.text = text;

        scanCallback = qrscannerCallback;
        scannerOptions = qrScannerOptions;
        logoutCallback = authCallback;
    }

    /**
     * The game's id (the first launch value).
     */
    public String getUrl() {
        return getFirst();
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);

        // text and url are written even when they are null.
        putStringArg(bundle, IntentKeys.QR_TEXT, text);
        putStringArg(bundle, IntentKeys.QR_URL, url);
        if (scanCallback != null) {
            putLongArg(bundle, IntentKeys.QR_SCANNER_CALLBACK, LoginManager.getInstance().qrCodeScannerCallbacks.register(scanCallback));
        }
        if (scannerOptions != null) {
            putLongArg(bundle, IntentKeys.QR_SCANNER_OPTIONS, LoginManager.getInstance().qrScannerOptions.register(scannerOptions));
        }
    }

    /**
     * Returns null when the text matches neither form, so callers must check for it.
     */
    public ScanResult parseResult() {
        return new ScanResult.ScanParser(this.text).parse();
    }

    public static class UrlScanResult extends ScanResult {
        public String url;
        public String name;

        UrlScanResult(String name, String url) {
            // UrlScanResult and JsonScanResult both use type 2, so isSecondType is true for both.
            // TextScanResult uses 3, for which neither check is true, and no class here uses 1.
            super(2);
            this.name = name;
            this.url = url;
        }
    }

    public static class TextScanResult extends ScanResult {
        public String text;

        TextScanResult(String text) {
            super(3);
            this.text = text;
        }
    }

    public static class JsonScanResult extends ScanResult {
        public String name;
        public String url;

        JsonScanResult(String name, String url) {
            super(2);
            this.name = name;
            this.url = url;
        }
    }

    public static class ScanResult {
        private final int type;

        public ScanResult(int type) {
            this.type = type;
        }

        public boolean isFirstType() {
            return this.type == 1;
        }

        public boolean isSecondType() {
            return this.type == 2;
        }

        public static class ScanParser {

            // encoded string data, each slice XOR-ed with its own key
            private static short[] encoded = {4757, 4740, 4759, 4758, 4736, 4805, 4756, 4759, 4805,
                    4737, 4740, 4753, 4740, 4805, 4831, 4805, 5463, 5463, 5451, 5446, 2869, 2857,
                    2852, 2519, 2514, 2503, 2514, 2540, 2522, 2519, 1077, 1080, 821, 823, 800,
                    829, 827, 826};

            /**
             * Builds a string from encoded[beginIndex..endIndex) by XOR-ing each value with key.
             * The end index is exclusive, so decode(16, 20, k) yields four characters.
             */
            private static String decode(int beginIndex, int endIndex, int key) {
                char[] cArr = new char[(endIndex - beginIndex)];
                for (int i = 0; i < endIndex - beginIndex; i++) {
                    cArr[i] = (char) (encoded[i + beginIndex] ^ key);

                }
                return new String(cArr);
            }

            /**
             * Holds the input only; inside parse, a local variable also named text shadows it and
             * holds the query value.
             */
            String text;

            public ScanParser(String text) {
                this.text = text;
            }

            public ScanResult parse() {
                Logger.log(decode(0, 16, 4837) + text);
                // Branch order matters: a text that counts as a pay URL is never tried as JSON.
                if (MpayUrls.isPayUrl(text)) {
                    try {
                        // The text is trimmed before URL parsing, but the check above saw it
                        // untrimmed.
                        Map<String, String> queryString = CommonUtils.parseQueryParams(new URL(text.trim()));
                        String text = queryString.get(decode(16, 20, 5410));
                        String name = queryString.get(decode(20, 23, 2880));
                        String url = queryString.get(decode(23, 30, 2483));
                        // A URL parameter wins over a text parameter. When both are empty, control
                        // falls through to return null.
                        if (!TextUtils.isEmpty(url)) {
                            return new UrlScanResult(name, url);
                        } else if (!TextUtils.isEmpty(text)) {
                            return new TextScanResult(text);
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                } else if (!RuntimeState.flagR && MpayUrls.isSuccessResult(text)) {
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        // getString throws if either key is missing, and the catch turns that into
                        // a null result.
                        String name = jsonObject.getString(decode(30, 32, 1116));
                        String url = jsonObject.getString(decode(32, 38, 852));
                        return new JsonScanResult(name, url);
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
                return null;
            }
        }
    }
}
