/*
 * Handles login by handing off to another app through an intent and then finishing with a
 * server-side task. authorize reads a route key from MpayRouter and an app key from the incoming
 * SchemeLoginRequest, puts both into a URI on a new intent, and starts it only if an activity can
 * handle it. The intent that comes back is parsed again into a SchemeLoginRequest by toResponse.
 * startLogin then runs a SchemeLoginTask with the request's game id, user id and login params plus
 * the app key that authorize stored, so authorize must succeed before startLogin or the task gets
 * a null key.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentRequest;
import com.netease.mpay.intent.LoginRequest;
import com.netease.mpay.intent.SchemeLoginRequest;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.task.SchemeLoginTask;
import com.netease.mpay.widget.LoginChannelView;

public class SchemeLoginHandler extends LoginHandler {
    /**
     * Every string this class needs is a slice of this table; decodeString picks the slice and the
     * XOR key, so one table serves the action, URI parts and provider name.
     */
    private static short[] encodedChars = {
            2240, 2255, 2245, 2259, 2254, 2248, 2245, 2191, 2248, 2255, 2261, 2244, 2255, 2261, 2191,
            2240, 2242, 2261, 2248, 2254, 2255, 2191, 2295, 2280, 2276, 2294, 6289, 6298, 6283, 6298,
            6302, 6284, 6298, 6296, 6291, 6302, 6282, 6283, 6295, 6291, 6288, 6296, 6294, 6289, 4427,
            4442, 4442, 4422, 4419, 4420, 4417, 4441, 6333, 6335, 6312, 6325, 6323, 6322, 595, 583,
            582, 602, 606, 605, 597, 603, 604, 2739, 2751, 2740, 2741, 7890, 7878, 7899, 7897, 1710,
            1698, 1696, 1763, 1699, 1704, 1721, 1704, 1708, 1726, 1704, 1763, 1696, 1725, 1708, 1716,
            1763, 1708, 1720, 1721, 1701, 1763, 1673, 1708, 1694, 1701, 1704, 1699, 1676, 1720, 1721,
            1701, 1679, 1727, 1698, 1708, 1705, 1678, 1708, 1726, 1721};

    /**
     * Takes entries from start inclusive to end exclusive and XORs each with xorValue, so
     * decodeString(67, 71, 2768) returns 4 chars built from entries 67 to 70; start and end must
     * lie within the table with start <= end, or an array exception is thrown.
     */
    private static String decodeString(int start, int end, int xorValue) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedChars[start + i] ^ xorValue);
        }
        return new String(decodedChars);
    }
    /**
     * Set only by a successful pass through authorize and read by startLogin; it stays null until
     * then.
     */
    private String appKey;

    public SchemeLoginHandler(FragmentActivity context) {
        super(context);
    }

    @Override
    protected LoginRequest parseRequest(Intent intent) {
        // Both the incoming request and the returned result go through createRequest, so they are
        // parsed the same way.
        return createRequest(intent);
    }

    @Override
    public void startLogin(final String token, final BaseLoginTask.LoginCallback callback) {
        (new SchemeLoginTask(activity, ((LoginRequest) request).getGameId(), ((LoginRequest) request).getUserId(),
                ((LoginRequest) request).getLoginParams(), appKey, callback)).execute();
    }

    @Override
    public boolean authorize() {
        // Without a route key nothing is launched and authorize reports failure.
        String routeKey = MpayRouter.getRouteKey((Context) activity);
        if (TextUtils.isEmpty(routeKey)) {
            return false;
        }
        try {
            // Requests of any other type skip the launch and reach the final return false.
            if (request instanceof SchemeLoginRequest) {
                appKey = ((SchemeLoginRequest) this.request).value;
                if (TextUtils.isEmpty(appKey)) {
                    return false;
                }

                Intent intent = new Intent(decodeString(0, 26, 2209));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The URI carries one fixed query pair and then the app key and route key under
                // their own parameter names; Uri.Builder encodes the values.
                Uri.Builder schemeBuilder = new Uri.Builder().scheme(decodeString(26, 44, 6399))
                        .authority(decodeString(44, 52, 4394))
                        .appendQueryParameter(decodeString(52, 58, 6364), decodeString(58, 67, 562))
                        .appendQueryParameter(decodeString(67, 71, 2768), appKey)
                        .appendQueryParameter(decodeString(71, 75, 7860), routeKey);
                intent.setData(schemeBuilder.build());

                // startActivity throws ActivityNotFoundException when nothing handles the intent;
                // checking resolveActivity first turns that case into a plain false.
                if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    activity.startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure while building or launching is logged, and authorize then returns false
            // instead of throwing.
            Logger.logException(e);
        }
        return false;
    }

    @Override
    protected IntentRequest toResponse(Intent data) {
        return createRequest(data);
    }

    @Override
    public String getProviderName() {
        return decodeString(75, 116, 1741);
    }

    @Override
    public String getPlatformName() {
        return LoginChannelView.Channel.APP_SCHEME;
    }

    /**
     * The one place that turns an intent into a request, used by both parseRequest and toResponse.
     */
    protected SchemeLoginRequest createRequest(Intent intent) {
        return new SchemeLoginRequest(intent);
    }
}
