/*
 * Fetches the credentials of the MobileAuth account linked to a stored user and returns them
 * through the CredentialsIntent callback, finishing the activity on every outcome. onCreate first
 * checks BlizzardLoginFlow's static initialized flag. It then looks up the user's Record in the
 * game's AccountStore and passes the record's url field to startAuth as the expected account id.
 * startAuth registers a listener on a new CallbackManager and starts the SDK flow, and
 * handleResult must feed activity results to that manager for the listener to fire. checkAuthValid
 * is a separate static check that needs no activity and answers a CheckAuthValidCallback with an
 * integer code and a boolean.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blizzard.mobile.auth.AuthenticationFlowListener;
import com.blizzard.mobile.auth.CallbackManager;
import com.blizzard.mobile.auth.MobileAuth;
import com.blizzard.mobile.auth.OnAuthenticatedAccountSetListener;
import com.blizzard.mobile.auth.account.BlzAccount;
import com.blizzard.mobile.auth.error.BlzMobileAuthError;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.CredentialsIntent;
import com.netease.mpay.intent.IntentArgs;

import java.util.HashMap;

public class BlizzardCredentialFlow extends ResultPage {

    /**
     * Assigned only in startAuth, which creates a new one on each call, and read by handleResult.
     */
    private CallbackManager callbackManager;

    public BlizzardCredentialFlow(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Copies nine account fields into a string map, each under a key decoded from consecutive
     * slices of the table (0–9, 9–18, and so on up to 79–90). It then calls the intent's success
     * callback and finishes the activity. The environment type is stored as its getValue() string
     * rather than the enum itself.
     */
    private void notifySuccess(BlzAccount blzAccount) {
        HashMap<String, String> map = new HashMap<>();
        map.put(decodeString(0, 9, 7509), blzAccount.getAccountId());
        map.put(decodeString(9, 18, 6365), blzAccount.getAuthToken());
        map.put(decodeString(18, 26, 1645), blzAccount.getRegionId());
        map.put(decodeString(26, 41, 3002), blzAccount.getEnvironmentType().getValue());
        map.put(decodeString(41, 48, 270), blzAccount.getVersion());
        map.put(decodeString(48, 59, 8346), blzAccount.getAccountName());
        map.put(decodeString(59, 68, 6216), blzAccount.getBattleTag());
        map.put(decodeString(68, 79, 6338), blzAccount.getBnetGuestId());
        map.put(decodeString(79, 90, 8727), blzAccount.getDisplayName());

        ((CredentialsIntent) intentArgs).callback.onSuccess(map);
        // The callback runs before finish(), so the caller has the map before the activity is torn
        // down.
        this.activity.finish();
    }

    /**
     * Shared by every failure path in onCreate and the listener, so each one sends exactly one
     * error code and then ends the page.
     */
    private void notifyFailure(GetCredentialsErrCode err) {
        ((CredentialsIntent) intentArgs).callback.onFail(err);
        this.activity.finish();
    }

    /**
     * Character table read only by the static decodeString below. The slices used by this class
     * run contiguously from index 0 to 193.
     */
    private static short[] encoded = new short[]{7476, 7478, 7478, 7482, 7456, 7483, 7457, 7452, 7473, 6332, 6312, 6313, 6325, 6281, 6322, 6326, 6328, 6323, 1567, 1544, 1546, 1540, 1538, 1539, 1572, 1545, 3039, 3028, 3020, 3027, 3016, 3029, 3028, 3031, 3039, 3028, 3022, 3054, 3011, 3018, 3039, 376, 363, 380, 381, 359, 353, 352, 8443, 8441, 8441, 8437, 8431, 8436, 8430, 8404, 8443, 8439, 8447, 6186, 6185, 6204, 6204, 6180, 6189, 6172, 6185, 6191, 6304, 6316, 6311, 6326, 6277, 6327, 6311, 6321, 6326, 6283, 6278, 8819, 8830, 8804, 8807, 8827, 8822, 8814, 8793, 8822, 8826, 8818, 8484, 8455, 8466, 8466, 8458, 8451, 8488, 8451, 8466, 8518, 8463, 8469, 8487, 8467, 8466, 8462, 8496, 8455, 8458, 8463, 8450, 8540, 8518, 8456, 8457, 8466, 8518, 8453, 8457, 8456, 8469, 8463, 8469, 8466, 8451, 8456, 8466, 8518, 8535, 1343, 1308, 1289, 1289, 1297, 1304, 1331, 1304, 1289, 1373, 1300, 1294, 1340, 1288, 1289, 1301, 1323, 1308, 1297, 1300, 1305, 1351, 1373, 1299, 1298, 1289, 1373, 1308, 1288, 1289, 1301, 1304, 1299, 1289, 1300, 1310, 1308, 1289, 1304, 3291, 3320, 3309, 3309, 3317, 3324, 3287, 3324, 3309, 3257, 3319, 3318, 3309, 3257, 3312, 3319, 3312, 3309, 3312, 3320, 3317, 3312, 3299, 3324, 3325};

    // Decodes an XOR-masked string from the table above.
    private static String decodeString(int start, int end, int key) {
        // end is exclusive, so the length is end minus start: (9, 18, key) yields nine characters
        // taken from indices 9 through 17. Every entry in the slice is XORed with the same key,
        // and the cast to char keeps the low 16 bits.
        int length = end - start;
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Asks the SDK singleton whether any account is authenticated and whether it has the given id.
     * On a match it re-selects that account by id, and the answer arrives later through
     * AccountSetListener. Otherwise it logs and answers at once with false, using code 5 when an
     * account is authenticated but null or different, and code 7 when nothing is authenticated.
     */
    public static void checkAuthValid(String accountId, CheckAuthValidCallback callback) {
        int code;
        if (MobileAuth.getInstance().isAuthenticated()) {
            BlzAccount authenticatedAccount = MobileAuth.getInstance().getAuthenticatedAccount();
            // TextUtils.equals returns true for two nulls, so a null accountId matches an account
            // whose id is also null.
            if (authenticatedAccount != null && TextUtils.equals(authenticatedAccount.getAccountId(), accountId)) {
                // The return leaves the answer to the listener, so the isAuthValid call at the end
                // runs only on the two mismatch paths.
                MobileAuth.getInstance().setAuthenticatedAccount(authenticatedAccount.getAccountId(), new AccountSetListener(accountId, callback));
                return;
            }
            Logger.log(decodeString(90, 129, 8550));
            code = 5;
        } else {
            Logger.log(decodeString(129, 168, 1405));
            code = 7;
        }
        callback.isAuthValid(code, false);
    }

    /**
     * createHandler delegates here, and the rest of the class casts intentArgs to
     * CredentialsIntent.
     */
    protected CredentialsIntent createLoginIntent(Intent intent) {
        return new CredentialsIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is set only by BlizzardLoginFlow.initialize. Without it the page stops with
        // NOT_INITIALIZED before touching AccountStore or the SDK.
        if (!BlizzardLoginFlow.isInitialized()) {
            Logger.log(decodeString(168, 193, 3225));
            notifyFailure(GetCredentialsErrCode.NOT_INITIALIZED);
            return;
        }

        // The record is found by the game id and user id carried in the intent. Its url field is
        // the value later compared with the SDK account id, so a missing record or an empty url
        // ends with USER_NOT_LOGIN.
        AccountStore accountStore = new AccountStore(this.activity, ((CredentialsIntent) this.intentArgs).getGameId());
        Record record = accountStore.getRecordStore().getAccount(((CredentialsIntent) this.intentArgs).getUserId());
        if (record == null || TextUtils.isEmpty(record.url)) {
            notifyFailure(GetCredentialsErrCode.USER_NOT_LOGIN);
            return;
        }

        startAuth(record.url);
    }

    /**
     * The parameter is the expected account id, which the anonymous listener captures. Replacing
     * callbackManager means handleResult always forwards to the manager from the latest call.
     */
    public void startAuth(String accountId) {
        callbackManager = CallbackManager.Factory.create();
        MobileAuth.getInstance().registerAuthFlowListener(callbackManager, new AuthenticationFlowListener() {
            // Table for the listener's own decodeString, which shadows the outer static one inside
            // this anonymous class.
            private final short[] encoded = new short[]{-30454, -30423, -30404, -30404, -30428, -30419, -30458, -30419, -30404, -30360, -30425, -30426, -30437, -30403, -30421, -30421, -30419, -30405, -30405, -30350, -30360, 3643, 3608, 3597, 3597, 3605, 3612, 3639, 3612, 3597, 3673, 3606, 3607, 3642, 3608, 3607, 3610, 3612, 3605, -32492, -32457, -32478, -32478, -32454, -32461, -32488, -32461, -32478, -32394, -32455, -32456, -32493, -32476, -32476, -32455, -32476, -32404, -32394, -31388};

            private String decodeString(int start, int end, int key) {
                int length = end - start;
                char[] chars = new char[length];
                for (int index = 0; index < length; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onAuthenticated(BlzAccount blzAccount) {
                Logger.log(decodeString(0, 21, -30392) + blzAccount.toString());

                String accessToken = blzAccount.getAuthToken();
                String accountIdResp = blzAccount.getAccountId();
                // Success needs a non-empty token, a non-empty id, and an id equal to the expected
                // one. Any other combination, including a valid token for a different account,
                // reports ACCOUNT_NOT_MATCH.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(accountIdResp) && TextUtils.equals(accountIdResp, accountId)) {
                    notifySuccess(blzAccount);
                } else {
                    notifyFailure(GetCredentialsErrCode.ACCOUNT_NOT_MATCH);
                }
            }

            @Override
            public void onCancel() {
                Logger.log(decodeString(21, 39, 3705));
                // Cancellation and SDK errors both report UNKNOWN_ERR, so the caller cannot tell
                // them apart from the code alone.
                notifyFailure(GetCredentialsErrCode.UNKNOWN_ERR);
            }

            @Override
            public void onError(BlzMobileAuthError blzMobileAuthError) {
                // The log line joins the error code and the message with a one-character separator
                // decoded from the table.
                Logger.log(decodeString(39, 58, -32426) + blzMobileAuthError.getCode() + decodeString(58, 59, -31420) + blzMobileAuthError.getMessage());
                notifyFailure(GetCredentialsErrCode.UNKNOWN_ERR);
            }
        });
        // The SDK flow starts only when the host is a PluginProxyActivity, and it is launched from
        // that proxy's origin activity rather than from this.activity.
        if (this.activity instanceof PluginProxyActivity){
            PluginProxyActivity pluginProxyActivity = (PluginProxyActivity) this.activity;
            Activity originActivity = pluginProxyActivity.getOriginActivity();
            MobileAuth.getInstance().startAuthenticationFlow(originActivity);
        }
    }

    /**
     * Receives the SDK's answer after checkAuthValid re-selects an account and turns it into a
     * single isAuthValid call. It sends 0 and true when the selected account has the expected id,
     * and 5 and false when the id differs. It sends 6 and false when the account was removed or
     * the SDK reported an error.
     */
    private static class AccountSetListener implements OnAuthenticatedAccountSetListener {
        /**
         * Table for this nested class's static decodeString, which shadows the outer class's
         * method of the same name.
         */
        private static short[] encoded = new short[]{-3389, -3360, -3339, -3339, -3347, -3356, -3377, -3356, -3339, -3423, -3346, -3345, -3392, -3340, -3339, -3351, -3356, -3345, -3339, -3352, -3358, -3360, -3339, -3356, -3355, -3392, -3358, -3358, -3346, -3340, -3345, -3339, -3373, -3356, -3348, -3346, -3337, -3356, -3355, -4149, -4120, -4099, -4099, -4123, -4116, -4153, -4116, -4099, -4183, -4122, -4121, -4152, -4100, -4099, -4127, -4116, -4121, -4099, -4128, -4118, -4120, -4099, -4116, -4115, -4152, -4118, -4118, -4122, -4100, -4121, -4099, -4134, -4116, -4099, -4173, -4183, -6624, -6653, -6634, -6634, -6642, -6649, -6612, -6649, -6634, -6590, -6645, -6639, -6621, -6633, -6634, -6646, -6604, -6653, -6642, -6645, -6650, -6568, -6590, -6644, -6643, -6634, -6590, -6655, -6643, -6644, -6639, -6645, -6639, -6634, -6649, -6644, -6634, -6590, -6576, -22937, -22972, -22959, -22959, -22967, -22976, -22933, -22976, -22959, -23035, -22966, -22965, -22944, -22953, -22953, -22966, -22953, -23009, -23035, -31383};

        private static String decodeString(int start, int end, int key) {
            int length = end - start;
            char[] chars = new char[length];
            for (int index = 0; index < length; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        /**
         * Kept so the account the SDK selected can be checked against the id that checkAuthValid
         * was asked about.
         */
        final String accountId;
        final CheckAuthValidCallback callback;

        AccountSetListener(String accountId, CheckAuthValidCallback callback) {
            this.accountId = accountId;
            this.callback = callback;
        }

        @Override
        public void onAuthenticatedAccountSet(BlzAccount blzAccount) {
            Logger.log(decodeString(39, 76, -4215) + blzAccount.toString());
            if (TextUtils.equals(blzAccount.getAccountId(), this.accountId)) {
                this.callback.isAuthValid(0, true);
            } else {
                Logger.log(decodeString(76, 115, -6558));
                this.callback.isAuthValid(5, false);
            }
        }

        @Override
        public void onAuthenticatedAccountRemoved() {
            Logger.log(decodeString(0, 39, -3455));
            this.callback.isAuthValid(6, false);
        }

        @Override
        public void onError(BlzMobileAuthError blzMobileAuthError) {
            Logger.log(decodeString(115, 134, -23003) + blzMobileAuthError.getCode() + decodeString(134, 135, -31415) + blzMobileAuthError.getMessage());
            this.callback.isAuthValid(6, false);
        }
    }

    @Override
    protected IntentArgs createHandler(Intent intent) {
        return createLoginIntent(intent);
    }

    /**
     * Gives the SDK's CallbackManager first claim on every activity result. Only results it does
     * not consume fall through to ResultPage's handling.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent intent, AuthResult authResult) {
        if (!callbackManager.onActivityResult(requestCode, resultCode, intent)) {
            super.handleResult(requestCode, resultCode, intent, authResult);
        }
    }
}
