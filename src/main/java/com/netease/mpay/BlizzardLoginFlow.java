/*
 * Configures the MobileAuth SDK from a JSON string and runs a sign-in that exchanges the resulting
 * account token for a game login. The static initialize builds the SDK configuration and sets a
 * volatile flag, which this page and BlizzardCredentialFlow check before using the SDK. onCreate
 * registers a listener on a new CallbackManager and launches the SDK flow, and handleResult must
 * pass activity results to that manager for the listener to fire. After a successful sign-in,
 * requestCredentials runs a LoginRequestTask and finishes through the AuthIntent with either user
 * info or an AnalyticsReporter, offering a retry when the server returns a message.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.blizzard.mobile.auth.AuthenticationFlowListener;
import com.blizzard.mobile.auth.CallbackManager;
import com.blizzard.mobile.auth.MobileAuth;
import com.blizzard.mobile.auth.MobileAuthConfig;
import com.blizzard.mobile.auth.account.BlzAccount;
import com.blizzard.mobile.auth.environment.Environment;
import com.blizzard.mobile.auth.environment.EnvironmentType;
import com.blizzard.mobile.auth.error.BlzMobileAuthError;
import com.netease.mpay.intent.AnalyticsReporter;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.LoginRequestTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.MCountTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlizzardLoginFlow extends ResultPage {
    /**
     * Created in onCreate only after the initialized check passes, and read by handleResult.
     */
    private CallbackManager callbackManager;
    /**
     * volatile, so a value written by initialize on one thread is visible to isInitialized callers
     * on another. Nothing in this class ever sets it back to false.
     */
    private volatile static boolean initialized = false;

    public BlizzardLoginFlow(final FragmentActivity activity) {
        super(activity);
    }

    /**
     * Character table for the static decodeString. The slices used here run contiguously from
     * index 0 to 185.
     */
    private static short[] encoded = new short[]{8602, 8615, 8630, 8622, 8595, 8626, 8629, 8610, 8624, 4040, 4075, 4094, 4094, 4070, 4079, 4036, 4079, 4094, 4016, 4010, 4089, 4078, 4065, 4010, 4068, 4069, 4094, 4010, 4067, 4068, 4089, 4094, 4075, 4070, 4070, 4079, 4078, 6862, 5720, 5755, 5742, 5742, 5750, 5759, 5716, 5759, 5742, 5664, 5690, 5752, 5755, 5742, 5742, 5750, 5759, 5716, 5759, 5742, 5721, 5749, 5748, 5756, 5747, 5757, 5690, 5759, 5739, 5743, 5755, 5750, 5737, 5690, 5688, 5674, 5688, 5686, 5690, 5758, 5747, 5736, 5759, 5753, 5742, 5690, 5747, 5748, 5747, 5742, 5747, 5755, 5750, 5747, 5728, 5759, 5758, 2664, 2687, 2685, 2675, 2677, 2676, 2665, 8080, 8069, 8087, 8087, 8069, 8064, 8069, 8086, 8113, 8118, 8104, 9261, 9263, 9263, 9251, 9273, 9250, 9272, 9231, 9278, 9257, 9261, 9272, 9253, 9251, 9250, 9241, 9246, 9216, 4609, 4630, 4628, 4634, 4636, 4637, 4666, 4631, 7472, 7457, 7457, 7448, 7445, 4713, 4718, 4720, 4687, 4735, 4724, 4729, 4721, 4729, 3119, 3128, 3108, 3105, 3113, 3076, 3081, 2470, 2437, 2448, 2448, 2440, 2433, 2474, 2433, 2448, 2500, 2442, 2443, 2448, 2500, 2445, 2442, 2445, 2448, 2445, 2437, 2440, 2445, 2462, 2433, 2432};

    // Decodes an XOR-masked string from the table above.
    private static String decodeString(int start, int end, int key) {
        // Works the same way as the copy in BlizzardCredentialFlow. For example, (0, 9, key) gives
        // the nine characters passed as the tag to every Log.d call in initialize.
        int length = end - start;
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Stops if the device lacks feature 18, and treats a particular one-character json from the
     * table as initialized without calling the SDK's init. Otherwise it parses the JSON, keeps
     * only the first element of the environments array, builds an Environment and a
     * MobileAuthConfig from it, and initializes the singleton. The flag becomes true only on the
     * one-character path or after init returns.
     */
    public static void initialize(final Context context, String json) {
        if (!CompatUtils.isFeatureSupported(context, 18)) {
            Log.d(decodeString(0, 9, 8663), decodeString(9, 37, 3978));
            return;
        }
        if (decodeString(37, 38, 6910).equals(json)) {
            Log.d(decodeString(0, 9, 8663), decodeString(38, 95, 5658));
            initialized = true;
            return;
        }
        String message;
        try {
            JSONObject config = new JSONObject(json);
            JSONArray environments = config.getJSONArray(decodeString(95, 102, 2586));
            // An empty environments array returns without logging and leaves the flag unchanged.
            if (environments.length() <= 0) {
                return;
            }
            // Only the first environment is read, and any further entries are ignored. getString
            // throws JSONException for any missing required key, which aborts the whole setup
            // before init.
            JSONObject environmentConfig = environments.getJSONObject(0);
            Environment environment = new Environment.Builder().setLoginUrl(environmentConfig.getString(decodeString(102, 113, 8164))).setAccountCreationUrl(environmentConfig.getString(decodeString(113, 131, 9292))).setEnvironmentType(EnvironmentType.fromString(environmentConfig.getString(decodeString(131, 139, 4723)))).build();
            MobileAuthConfig.Builder builder = new MobileAuthConfig.Builder().setAppId(config.getString(decodeString(139, 144, 7505))).setEnvironment(environment).setCustomUrlScheme(config.getString(decodeString(144, 153, 4636)));

            // The build id is optional: optString returns an empty string when the key is absent,
            // and setBuildId is then skipped.
            String buildId = environmentConfig.optString(decodeString(153, 160, 3149));
            if (!TextUtils.isEmpty(buildId)) {
                builder.setBuildId(buildId);
            }
            MobileAuth.getInstance().init(context, builder.build());
            initialized = true;
            return;
        } catch (JSONException e) {
            message = e.getMessage();
        } catch (RuntimeException e) {
            message = e.getMessage();
        }
        Log.d(decodeString(0, 9, 8663), message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without initialization the page sends a new AnalyticsReporter and returns before
        // callbackManager is created or the SDK is touched.
        if (!initialized) {
            Logger.log(decodeString(160, 185, 2532));
            new AnalyticsReporter().send(this.activity);
            return;
        }

        // The listener must be registered before launchAuthentication, because the results that
        // handleResult forwards reach it only through this manager.
        callbackManager = CallbackManager.Factory.create();
        MobileAuth.getInstance().registerAuthFlowListener(callbackManager, new AuthenticationFlowListener() {
            // Table for the listener's own decodeString, which shadows the outer static one.
            private final short[] encoded = new short[]{-18297, -18268, -18255, -18255, -18263, -18272, -18293, -18272, -18255, -18203, -18262, -18261, -18282, -18256, -18266, -18266, -18272, -18250, -18250, -18177, -18203, -32128, -32122, -32112, -32112, -32106, -32128, -32128, -18219, -18238, -18238, -18209, -18238, -27563, -27583, -27584, -27556, -27552, -27557, -27553, -27567, -27558, -27628, -27557, -27578, -27628, -27563, -27561, -27561, -27557, -27583, -27558, -27584, -27523, -27568, -27628, -27567, -27559, -27580, -27584, -27571, -27627, 7869, 7838, 7819, 7819, 7827, 7834, 7857, 7834, 7819, 7903, 7824, 7825, 7868, 7838, 7825, 7836, 7834, 7827, 5217, 5219, 5228, 5217, 5223, 5230, -21430, -21399, -21380, -21380, -21404, -21395, -21434, -21395, -21380, -21464, -21401, -21402, -21427, -21382, -21382, -21401, -21382, -21454, -21464, -24348, -20336, -20345, -20345, -20326, -20345};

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
                Logger.log(decodeString(0, 21, -18235) + blzAccount.toString());
                String accessToken = blzAccount.getAuthToken();
                String accountId = blzAccount.getAccountId();
                // A non-empty token and id go on to the server exchange, and a paired event is
                // recorded. Otherwise an event with value -999 and a fixed detail string is
                // recorded. Unlike BlizzardCredentialFlow, no expected account id is compared
                // here.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(accountId)) {
                    requestCredentials(accessToken, accountId);

                    MCountTracker.reportEventPair(BlizzardLoginFlow.this.activity, MCountTracker.EventKeys.BLIZZARD_LOGIN, decodeString(21, 28, -32013));
                } else {
                    new AnalyticsReporter().send(BlizzardLoginFlow.this.activity);

                    MCountTracker.reportEventWithValue(BlizzardLoginFlow.this.activity, MCountTracker.EventKeys.BLIZZARD_LOGIN, decodeString(28, 33, -18256), -999, decodeString(33, 62, -27596));
                }
            }

            @Override
            public void onCancel() {
                Logger.log(decodeString(62, 80, 7935));
                // Cancellation sends an AnalyticsReporter and records its own event value,
                // separate from the error path.
                new AnalyticsReporter().send(BlizzardLoginFlow.this.activity);

                MCountTracker.reportEventPair(BlizzardLoginFlow.this.activity, MCountTracker.EventKeys.BLIZZARD_LOGIN, decodeString(80, 86, 5122));
            }

            @Override
            public void onError(BlzMobileAuthError blzMobileAuthError) {
                Logger.log(decodeString(86, 105, -21496) + blzMobileAuthError.getCode() + decodeString(105, 106, -24380) + blzMobileAuthError.getMessage());
                new AnalyticsReporter().send(BlizzardLoginFlow.this.activity);

                // The SDK error code becomes the event's numeric value, and the whole error's
                // toString() becomes its detail.
                MCountTracker.reportEventWithValue(BlizzardLoginFlow.this.activity, MCountTracker.EventKeys.BLIZZARD_LOGIN, decodeString(106, 111, -20235), blzMobileAuthError.getCode(), blzMobileAuthError.toString());
            }
        });

        launchAuthentication();
    }

    /**
     * Exchanges the SDK token for a game login using the game id, user id and login params from
     * the AuthIntent, with the SDK account id attached through setAccountId. When a failure
     * carries a message, an alert offers retry, which calls this method again with the same token
     * and id, or return, which finishes with an AnalyticsReporter. A failure without a message
     * finishes immediately.
     */
    private void requestCredentials(final String accessToken, final String blizzardUserId) {
        new LoginRequestTask(this.activity, ((AuthIntent) this.intentArgs).getGameId(), ((AuthIntent) this.intentArgs).getUserId(), ((AuthIntent) this.intentArgs).getLoginExtras(), accessToken, new BaseLoginTask.LoginCallback() {
            @Override
            public void onFailure(ApiCallback.ErrorType errorType, String message) {
                if (!TextUtils.isEmpty(message)) {
                    new DialogHelper(BlizzardLoginFlow.this.activity).showAlert(message, BlizzardLoginFlow.this.activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestCredentials(accessToken, blizzardUserId);
                        }
                    }, BlizzardLoginFlow.this.activity.getString(R.string.netease_mpay__return), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AuthIntent) BlizzardLoginFlow.this.intentArgs).finishWith(BlizzardLoginFlow.this.activity, new AnalyticsReporter());
                        }
                    }, false);
                } else {
                    ((AuthIntent) BlizzardLoginFlow.this.intentArgs).finishWith(BlizzardLoginFlow.this.activity, new AnalyticsReporter());
                }
            }

            @Override
            public void onSuccess(final String result, AccountResponse2 account) {
                UserInfoIntent userInfoIntent = new UserInfoIntent(result, account);
                ((AuthIntent) BlizzardLoginFlow.this.intentArgs).finishWith(BlizzardLoginFlow.this.activity, userInfoIntent);
            }
        }).setAccountId(blizzardUserId).start();
    }

    /**
     * Read by BlizzardCredentialFlow.onCreate before it uses the SDK.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The SDK flow starts only when the page is hosted in a PluginProxyActivity, using that
     * proxy's origin activity. The log event is recorded in either case.
     */
    private void launchAuthentication() {
        if (this.activity instanceof PluginProxyActivity){
            PluginProxyActivity pluginProxyActivity = (PluginProxyActivity) this.activity;
            Activity originActivity = pluginProxyActivity.getOriginActivity();
            MobileAuth.getInstance().startAuthenticationFlow(originActivity);
        }
        MCountTracker.reportLogEvent(this.activity, MCountTracker.EventKeys.BLIZZARD_LOGIN);
    }

    /**
     * createHandler delegates here, which is why the class casts intentArgs to AuthIntent.
     */
    protected AuthIntent createLoginIntent(Intent intent) {
        return new AuthIntent(intent);
    }

    @Override
    protected IntentArgs createHandler(Intent intent) {
        return createLoginIntent(intent);
    }

    /**
     * The CallbackManager gets the first chance to consume the result, and only unconsumed results
     * reach ResultPage's handling.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent intent, AuthResult authResult) {
        if (!callbackManager.onActivityResult(requestCode, resultCode, intent)) {
            super.handleResult(requestCode, resultCode, intent, authResult);
        }
    }
}
