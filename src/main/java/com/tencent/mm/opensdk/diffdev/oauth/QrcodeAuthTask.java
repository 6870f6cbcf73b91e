/*
 * Runs the QR-code login poll on an AsyncTask worker thread and reports the outcome to an
 * OAuthListener. The constructor formats the poll URL from the ticket. doInBackground then
 * requests that URL over and over, adding the last status code to each later request, until a
 * non-OK error, a confirmed login or cancellation ends the loop. Every exit returns an AuthResult.
 * onPostExecute passes that result's error code and auth code to the listener on the main thread.
 * All string literals are read at run time from the static short table through decodeString.
 */
package com.tencent.mm.opensdk.diffdev.oauth;

import android.os.AsyncTask;

import com.tencent.mm.opensdk.channel.http.HttpUtil;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.utils.Log;

import org.json.JSONObject;

/**
 * One instance serves one ticket; status carries state from one poll to the next, so an instance
 * is not built to be executed twice.
 */
class QrcodeAuthTask extends AsyncTask<Void, Void, Object> {

    /**
     * Value holder passed from doInBackground to onPostExecute; authCode is set only for a 405
     * response.
     */
    static class AuthResult {
        public OAuthErrCode errorCode;
        public String authCode;
        /**
         * Stays 0 when the body could not be turned into text or parsed as JSON, because the field
         * is never assigned on those paths.
         */
        public int statusCode;

        AuthResult() {
        }
    }
    /**
     * Shared lookup table for every decodeString call; it is filled by the static initializer at
     * class init, before any constructor can run.
     */
    private static short[] strings;
    private String ticket;
    private OAuthListener listener;
    /**
     * Built once in the constructor; doInBackground never changes it and only adds a status suffix
     * to a copy.
     */
    private String pollUrl;
    /**
     * Starts at 0, which means no suffix on the first request; after each OK poll it holds that
     * poll's statusCode.
     */
    private int status;

    // Decodes an XOR-obfuscated string from the table.
    private static String decodeString(int start, int end, int key) {
        // The result length is end minus start; for example, (66, 84) yields 18 chars, each table
        // entry XORed with the low bits of key.
        char[] stringChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            stringChars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(stringChars);
    }

    @Override
    protected Object doInBackground(Void[] params) {
        // Renames the worker thread so its log lines and thread dumps can be told apart from other
        // AsyncTask work.
        Thread.currentThread().setName(decodeString(66, 84, -18270));
        AuthResult authResult;
        String TAG = decodeString(84, 108, -20794);
        // A null or empty ticket fails at once with NormalErr and a null authCode, before any
        // network request is made.
        if (this.ticket == null || this.ticket.length() == 0) {
            Log.e(TAG, decodeString(524, 546, -23094));
            authResult = new AuthResult();
            authResult.errorCode = OAuthErrCode.WechatAuth_Err_NormalErr;
            return authResult;
        }
        Log.i(TAG, decodeString(108, 129, -16823) + isCancelled());
        // Polls the server until the QR code is confirmed, an error occurs or the task is cancelled.
        while (!isCancelled()) {
            String text;
            // On the first pass status is 0, so the bare pollUrl is used. Later passes add a fixed
            // six-char suffix plus the previous status. If the previous poll returned 408, for
            // example, the next URL ends in that suffix followed by "408".
            String url = new StringBuilder(String.valueOf(this.pollUrl)).append(this.status == 0 ? "" : decodeString(129, 135, -25412) + this.status).toString();
            long start = System.currentTimeMillis();
            // The call blocks this worker thread, and the loop does not check isCancelled again
            // until the call returns.
            byte[] buf = HttpUtil.fetch(url, 60000);
            long end = System.currentTimeMillis();
            // A fresh result is made for every pass, so no field carries over from an earlier
            // poll.
            AuthResult pollResult = new AuthResult();
            String pollTag = decodeString(135, 161, -20615);
            Log.d(pollTag, decodeString(161, 185, -25022));
            // A null or empty body is treated as a network failure, which ends the task on the
            // error check below.
            if (buf == null || buf.length == 0) {
                Log.e(pollTag, decodeString(296, 319, -19352));
                pollResult.errorCode = OAuthErrCode.WechatAuth_Err_NetworkErr;
            } else {
                try {
                    // The outer try covers turning the bytes into text with the named charset; the
                    // inner try covers parsing the JSON and reading its fields.
                    text = new String(buf, decodeString(185, 190, -24443));
                    try {
                        JSONObject json = new JSONObject(text);
                        // getInt throws if the key is missing, and the inner catch turns that into
                        // NormalErr.
                        pollResult.statusCode = json.getInt(decodeString(190, 200, -18556));
                        Log.d(pollTag, String.format(decodeString(200, 227, -24635), Integer.valueOf(pollResult.statusCode)));
                        // Only 404, 405 and 408 count as OK and let polling go on. 402 maps to
                        // Timeout, 403 to Cancel, and 500 or any other code to NormalErr, each of
                        // which ends the loop.
                        switch (pollResult.statusCode) {
                            case 402:
                                pollResult.errorCode = OAuthErrCode.WechatAuth_Err_Timeout;
                                break;
                            case 403:
                                pollResult.errorCode = OAuthErrCode.WechatAuth_Err_Cancel;
                                break;
                            case 404:
                                pollResult.errorCode = OAuthErrCode.WechatAuth_Err_OK;
                                break;
                            case 405:
                                pollResult.errorCode = OAuthErrCode.WechatAuth_Err_OK;
                                // Only 405 reads the auth code. If the key is missing, getString
                                // throws and the catch below sets NormalErr instead of OK.
                                pollResult.authCode = json.getString(decodeString(227, 234, -21396));
                                break;
                            case 408:
                                pollResult.errorCode = OAuthErrCode.WechatAuth_Err_OK;
                                break;
                            case 500:
                                pollResult.errorCode = OAuthErrCode.WechatAuth_Err_NormalErr;
                                break;
                            default:
                                pollResult.errorCode = OAuthErrCode.WechatAuth_Err_NormalErr;
                                break;
                        }
                    } catch (Exception e) {
                        Object[] args = new Object[1];
                        args[0] = e.getMessage();
                        text = String.format(decodeString(234, 258, -20215), args);
                        Log.e(pollTag, text);
                        pollResult.errorCode = OAuthErrCode.WechatAuth_Err_NormalErr;
                    }
                } catch (Exception e) {
                    Object[] args = new Object[1];
                    args[0] = e.getMessage();
                    text = String.format(decodeString(258, 296, -24599), args);
                    Log.e(pollTag, text);
                    pollResult.errorCode = OAuthErrCode.WechatAuth_Err_NormalErr;
                }
            }
            Object[] args = new Object[]{url, pollResult.errorCode.toString(), Integer.valueOf(pollResult.statusCode), Long.valueOf(end - start)};
            // Logs every pass, with the URL, the error code, the status code and the elapsed
            // milliseconds between the two clock readings.
            Log.d(TAG, String.format(decodeString(319, 395, -24386), args));
            // Any non-OK code ends the task right away, so timeout, cancel, network and parse
            // errors all reach onPostExecute with their own codes.
            if (pollResult.errorCode != OAuthErrCode.WechatAuth_Err_OK) {
                args = new Object[]{pollResult.errorCode.toString(), Integer.valueOf(pollResult.statusCode)};
                Log.e(TAG, String.format(decodeString(438, 485, -22932), args));
                return pollResult;
            }
            // Saved before the branches below, so the next request carries this status even when
            // it is the scanned status.
            this.status = pollResult.statusCode;
            if (pollResult.statusCode == QrcodeStatus.SCANNED.getCode()) {
                // Called on the worker thread, not the main thread, so a listener that touches
                // views must move the work to the UI thread itself.
                this.listener.onQrcodeScanned();
            } else if (pollResult.statusCode != QrcodeStatus.PENDING.getCode() && pollResult.statusCode == QrcodeStatus.CONFIRMED.getCode()) {
                // A confirmed status with a missing or empty auth code is turned into NormalErr
                // rather than a success with no code.
                if (pollResult.authCode != null && pollResult.authCode.length() != 0) {
                    return pollResult;
                }
                Log.e(TAG, decodeString(395, 438, -23927));
                pollResult.errorCode = OAuthErrCode.WechatAuth_Err_NormalErr;
                return pollResult;
            }
        }
        // Reached only when isCancelled() is true at the top of the loop; the result is marked
        // Auth_Stopped.
        Log.i(TAG, decodeString(485, 524, -25935));
        authResult = new AuthResult();
        authResult.errorCode = OAuthErrCode.WechatAuth_Err_Auth_Stopped;
        return authResult;
    }

    @Override
    protected void onPostExecute(Object value) {
        // The cast holds because every return path in doInBackground yields an AuthResult;
        // authCode is null on every path except a confirmed 405.
        AuthResult result = (AuthResult) value;
        this.listener.onAuthFinish(result.errorCode, result.authCode);
    }

    public QrcodeAuthTask(String ticket, OAuthListener listener) {
        Object[] args = new Object[1];
        args[0] = ticket;
        // The ticket is formatted into a decoded template once; a null ticket is still formatted
        // here and is rejected only later in doInBackground.
        this.pollUrl = String.format(decodeString(0, 66, 293), args);
        this.ticket = ticket;
        this.listener = listener;
    }

    static {
        // Entries are read only through decodeString ranges, and each range needs its own key, so
        // the entries and the (start, end, key) triples in the callers must be changed together.
        short[] sArr = new short[]{(short) 333, (short) 337, (short) 337, (short) 341, (short) 342, (short) 287, (short) 266, (short) 266, (short) 329, (short) 330, (short) 331, (short) 322, (short) 267, (short) 330, (short) 341, (short) 320, (short) 331, (short) 267, (short) 338, (short) 320, (short) 332, (short) 349, (short) 332, (short) 331, (short) 267, (short) 340, (short) 340, (short) 267, (short) 326, (short) 330, (short) 328, (short) 266, (short) 326, (short) 330, (short) 331, (short) 331, (short) 320, (short) 326, (short) 337, (short) 266, (short) 329, (short) 266, (short) 340, (short) 343, (short) 326, (short) 330, (short) 331, (short) 331, (short) 320, (short) 326, (short) 337, (short) 282, (short) 323, (short) 280, (short) 335, (short) 342, (short) 330, (short) 331, (short) 259, (short) 336, (short) 336, (short) 332, (short) 321, (short) 280, (short) 256, (short) 342, (short) -18195, (short) -18222, (short) -18233, (short) -18228, (short) -18191, (short) -18234, (short) -18231, (short) -18196, (short) -18227, (short) -18227, (short) -18222, (short) -18229, (short) -18228, (short) -18235, (short) -18186, (short) -18237, (short) -18223, (short) -18231, (short) -20853, (short) -20817, (short) -20827, (short) -20812, (short) -20823, (short) -20853, (short) -20811, (short) -20831, (short) -20760, (short) -20843, (short) -20862, (short) -20851, (short) -20760, (short) -20856, (short) -20823, (short) -20823, (short) -20810, (short) -20817, (short) -20824, (short) -20831, (short) -20846, (short) -20825, (short) -20811, (short) -20819, (short) -16851, (short) -16858, (short) -16896, (short) -16857, (short) -16885, (short) -16856, (short) -16854, (short) -16862, (short) -16850, (short) -16837, (short) -16858, (short) -16836, (short) -16857, (short) -16851, (short) -16791, (short) -16838, (short) -16835, (short) -16856, (short) -16837, (short) -16835, (short) -16791, (short) -25446, (short) -25392, (short) -25379, (short) -25393, (short) -25400, (short) -25471, (short) -20684, (short) -20720, (short) -20710, (short) -20725, (short) -20714, (short) -20684, (short) -20726, (short) -20706, (short) -20649, (short) -20694, (short) -20675, (short) -20686, (short) -20649, (short) -20681, (short) -20714, (short) -20714, (short) -20727, (short) -20720, (short) -20713, (short) -20706, (short) -20693, (short) -20708, (short) -20726, (short) -20724, (short) -20715, (short) -20723, (short) -25039, (short) -25034, (short) -25053, (short) -25040, (short) -24990, (short) -25038, (short) -25053, (short) -25040, (short) -25039, (short) -25049, (short) -24990, (short) -25076, (short) -25043, (short) -25043, (short) -25038, (short) -25045, (short) -25044, (short) -25051, (short) -25072, (short) -25049, (short) -25039, (short) -25033, (short) -25042, (short) -25034, (short) -24336, (short) -24335, (short) -24349, (short) -24408, (short) -24387, (short) -18445, (short) -18436, (short) -18469, (short) -18463, (short) -18442, (short) -18442, (short) -18457, (short) -18453, (short) -18464, (short) -18463, (short) -24661, (short) -24662, (short) -24662, (short) -24651, (short) -24660, (short) -24661, (short) -24670, (short) -24603, (short) -24656, (short) -24656, (short) -24660, (short) -24671, (short) -24682, (short) -24655, (short) -24668, (short) -24655, (short) -24656, (short) -24650, (short) -24698, (short) -24662, (short) -24671, (short) -24672, (short) -24603, (short) -24584, (short) -24603, (short) -24608, (short) -24671, (short) -21477, (short) -21484, (short) -21453, (short) -21489, (short) -21501, (short) -21496, (short) -21495, (short) -20103, (short) -20120, (short) -20101, (short) -20102, (short) -20116, (short) -20183, (short) -20125, (short) -20102, (short) -20122, (short) -20121, (short) -20183, (short) -20113, (short) -20120, (short) -20128, (short) -20123, (short) -20187, (short) -20183, (short) -20116, (short) -20111, (short) -20183, (short) -20172, (short) -20183, (short) -20180, (short) -20102, (short) -24679, (short) -24696, (short) -24677, (short) -24678, (short) -24692, (short) -24631, (short) -24689, (short) -24696, (short) -24704, (short) -24699, (short) -24635, (short) -24631, (short) -24693, (short) -24676, (short) -24704, (short) -24699, (short) -24691, (short) -24631, (short) -24646, (short) -24675, (short) -24677, (short) -24704, (short) -24697, (short) -24690, (short) -24631, (short) -24689, (short) -24696, (short) -24704, (short) -24699, (short) -24635, (short) -24631, (short) -24692, (short) -24687, (short) -24631, (short) -24620, (short) -24631, (short) -24628, (short) -24678, (short) -19432, (short) -19447, (short) -19430, (short) -19429, (short) -19443, (short) -19384, (short) -19442, (short) -19447, (short) -19455, (short) -19452, (short) -19388, (short) -19384, (short) -19446, (short) -19427, (short) -19442, (short) -19384, (short) -19455, (short) -19429, (short) -19384, (short) -19450, (short) -19427, (short) -19452, (short) -19452, (short) -24368, (short) -24367, (short) -24367, (short) -24370, (short) -24361, (short) -24368, (short) -24359, (short) -24430, (short) -24418, (short) -24373, (short) -24372, (short) -24366, (short) -24418, (short) -24445, (short) -24418, (short) -24421, (short) -24371, (short) -24430, (short) -24418, (short) -24357, (short) -24372, (short) -24372, (short) -24323, (short) -24367, (short) -24358, (short) -24357, (short) -24418, (short) -24445, (short) -24418, (short) -24421, (short) -24371, (short) -24430, (short) -24418, (short) -24373, (short) -24373, (short) -24361, (short) -24358, (short) -24339, (short) -24374, (short) -24353, (short) -24374, (short) -24373, (short) -24371, (short) -24323, (short) -24367, (short) -24358, (short) -24357, (short) -24418, (short) -24445, (short) -24418, (short) -24421, (short) -24358, (short) -24430, (short) -24418, (short) -24374, (short) -24361, (short) -24365, (short) -24357, (short) -24418, (short) -24355, (short) -24367, (short) -24368, (short) -24371, (short) -24373, (short) -24365, (short) -24357, (short) -24358, (short) -24418, (short) -24445, (short) -24418, (short) -24421, (short) -24358, (short) -24426, (short) -24365, (short) -24371, (short) -24425, (short) -23833, (short) -23834, (short) -23834, (short) -23815, (short) -23840, (short) -23833, (short) -23826, (short) -23895, (short) -23825, (short) -23832, (short) -23840, (short) -23835, (short) -23899, (short) -23895, (short) -23830, (short) -23834, (short) -23833, (short) -23825, (short) -23840, (short) -23813, (short) -23836, (short) -23895, (short) -23810, (short) -23840, (short) -23811, (short) -23839, (short) -23895, (short) -23832, (short) -23833, (short) -23895, (short) -23828, (short) -23836, (short) -23815, (short) -23811, (short) -23824, (short) -23895, (short) -23830, (short) -23834, (short) -23827, (short) -23828, (short) -23896, (short) -23896, (short) -23896, (short) -23038, (short) -23037, (short) -23037, (short) -23012, (short) -23035, (short) -23038, (short) -23029, (short) -22964, (short) -23030, (short) -23027, (short) -23035, (short) -23040, (short) -22976, (short) -22964, (short) -23031, (short) -23010, (short) -23010, (short) -22993, (short) -23037, (short) -23032, (short) -23031, (short) -22964, (short) -22959, (short) -22964, (short) -22967, (short) -23009, (short) -22976, (short) -22964, (short) -23015, (short) -23015, (short) -23035, (short) -23032, (short) -22977, (short) -23016, (short) -23027, (short) -23016, (short) -23015, (short) -23009, (short) -22993, (short) -23037, (short) -23032, (short) -23031, (short) -22964, (short) -22959, (short) -22964, (short) -22967, (short) -23032, (short) -25864, (short) -25867, (short) -25896, (short) -25897, (short) -25897, (short) -25867, (short) -25900, (short) -25913, (short) -25858, (short) -25872, (short) -25916, (short) -25915, (short) -25895, (short) -25953, (short) -25918, (short) -25915, (short) -25890, (short) -25919, (short) -25872, (short) -25916, (short) -25915, (short) -25895, (short) -25967, (short) -25954, (short) -25967, (short) -25899, (short) -25900, (short) -25915, (short) -25904, (short) -25902, (short) -25895, (short) -25967, (short) -25896, (short) -25889, (short) -25913, (short) -25890, (short) -25894, (short) -25900, (short) -25899, (short) -23112, (short) -23105, (short) -23132, (short) -23062, (short) -23124, (short) -23125, (short) -23133, (short) -23130, (short) -23066, (short) -23062, (short) -23105, (short) -23105, (short) -23133, (short) -23122, (short) -23062, (short) -23133, (short) -23111, (short) -23062, (short) -23132, (short) -23105, (short) -23130, (short) -23130};
        strings = sArr;
    }
}
