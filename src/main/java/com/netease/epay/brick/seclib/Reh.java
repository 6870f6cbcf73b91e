/*
 * Singleton bridge to a native library that is loaded in the static block. It starts and stops a
 * native debug monitor and asks native code for environment information, which EnvInfo turns into
 * objects. init must be called with a Context first so that the private SharedPreferences file
 * exists; without it, syncAction skips its bookkeeping and simply runs the action.
 * startDebugMonitor and getEnvInfos both go through syncAction, which serializes them on the class
 * lock. dm forwards JSON messages to the callback stored by startDebugMonitor.
 */
package com.netease.epay.brick.seclib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Reh {

    private static short[] encodedData = {230,240,246,184,249,252,247,-3554,-3568,-3572,-3542,-3578,-3567,-3554,-3542,-3581,-3568,-3577,-3578,-3556,-3558,-3557,-4528,-4529,-4527,-4529,-4519,-3262,-3252,-3248,-3210,-3252,-3247,-3254,-3252,-3239,-3235,-3264,-3258,-3257,-3210,-3254,-3258,-3236,-3257,-3235,-15940,-15965,-15939,-15965,-15947,-1008,-994,-1022,-988,-1016,-993,-1008,-988,-1011,-994,-1015,-1016,-1006,-1004,-1003,-14824,-14841,-14823,-14841,-14831,-4887,-4889,-4869,-4899,-4889,-4870,-4895,-4889,-4878,-4874,-4885,-4883,-4884,-4899,-4895,-4883,-4873,-4884,-4874,-6043,-6037,-6025,-6063,-6037,-6026,-6035,-6037,-6018,-6022,-6041,-6047,-6048,-6063,-6035,-6047,-6021,-6048,-6022,26824,26845,26828,26836,26866,26847,26824,26821,26866,26846,26845,-31320,-31322,-31302,-31332,-31322,-31301,-31328,-31322,-31309,-31305,-31318,-31316,-31315,-31332,-31328,-31316,-31306,-31315,-31305,-13048,-13050,-13030,-12996,-13040,-13049,-13048,-12996,-13035,-13050,-13039,-13040,-13046,-13044,-13043  };
    private static String KEY_EXCEPTION_COUNT = decode(120,139,-31293);
    private static String KEY_SDK_VERSION = decode(139,154,-12957);

    private static Reh helper = new Reh();
    private Context context;
    private SharedPreferences rehSp;
    private DebugCallback debugCallback;

    static {
        try {
            System.loadLibrary(decode(0,7,149));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private Reh() {
    }

    public static Reh getReh() {
        return helper;
    }

    /**
     * Keeps the application context rather than the one passed in. A null context leaves rehSp
     * null, which turns off the counter in syncAction.
     */
    public void init(Context context) {
        this.context = context;
        if (context != null) {
            this.context = context.getApplicationContext();
            rehSp = context.getSharedPreferences(decode(109,120,26797), Context.MODE_PRIVATE);
        }
    }

    /**
     * Runs the action under the class lock, wrapped in a persisted counter that is raised and
     * committed before the action and lowered after it. When the stored version string matches the
     * expected one and the counter is still above zero, an earlier run never reached its
     * decrement, so this action is skipped.
     */
    private void syncAction(Runnable action) {

        synchronized (Reh.class) {
            int count = 0;
            if (rehSp != null) {
                String preSdk = rehSp.getString(decode(7,22,-3467), "");
                boolean isSame = decode(22,27,-4511).equals(preSdk);
                if (isSame) {
                    count = rehSp.getInt(decode(27,46,-3287), 0);
                    // a previous action did not finish, so skip this one
                    if (count > 0) {
                        return;
                    }
                }

                SharedPreferences.Editor editor = rehSp.edit();
                if (!decode(46,51,-15987).equals(preSdk)) {
                    editor.putString(decode(51,66,-901), decode(66,71,-14807));
                }
                // Pre-increment means a stored 0 becomes 1, and the later --count writes 0 back.
                // commit() writes synchronously, so the mark is on disk before the action starts.
                editor.putInt(decode(71,90,-4990), ++count);
                editor.commit();
            }

            // If the action throws, the decrement below never runs and the stored count stays
            // raised. Later calls with the same stored version then return early.
            action.run();

            if (rehSp != null) {
                SharedPreferences.Editor editor = rehSp.edit();
                editor.putInt(decode(90,109,-6130), --count);
                editor.commit();
            }
        }
    }

    /**
     * A null config falls back to the default. The callback is replaced only when the config
     * carries one, so an earlier callback survives a config without one. The native start is
     * skipped whenever syncAction returns early.
     */
    public void startDebugMonitor(final DebugMonitorConfig config) {
        final DebugMonitorConfig cfg = config == null ? DebugMonitorConfig.defaultConfig() : config;
        Runnable action = new Runnable() {
            @Override
            public void run() {

                if (cfg.callback != null) {
                    debugCallback = cfg.callback;
                }
                onDm(cfg.timeGap, cfg.isExitIfDebugged, cfg.selfPtrace, cfg.traceIdThreshold);
            }
        };

        syncAction(action);

    }

    /**
     * Not routed through syncAction, so it takes no lock and leaves the counter alone, and it can
     * run while a start is in progress.
     */
    public void stopDebugMonitor() {
        offDm();
    }

    /**
     * 设备或环境信息
     */
    public List<EnvInfo> getEnvInfos(final Throwable tr, final String[] code) {
        // A one-element array lets the anonymous Runnable assign the result. It starts as an empty
        // list, which is returned unchanged when syncAction skips the action.
        final List<EnvInfo>[] result = new List[]{new ArrayList<EnvInfo>()};

        Runnable action = new Runnable() {
            @Override
            public void run() {
                result[0] = EnvInfo.toEnvInfoList(gRei(tr, code));
            }
        };

        syncAction(action);

        return result[0];
    }

    private Context gCtx() {
        return context;
    }

    /**
     * Ignores a null message or a missing callback. A message without the required fields reaches
     * the callback as null, because toEnvInfo returns null in that case.
     */
    private void dm(String finfo) {
        try {
            if (finfo != null && debugCallback != null) {
                debugCallback.onMessage(EnvInfo.toEnvInfo(new JSONObject(finfo)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private native String gRei(Throwable tr, String[] code);
    private native void onDm(int timegap, boolean exitIfDebugged, boolean selfPtrace, int traceThresold);
    private native void offDm();
      private static String decode(int START,int END,int KEY) {
        char[] encodedchars = new char[END - START];
        for (int i = 0; i < END - START; i++) {
            encodedchars[i] = (char)(encodedData[START+ i] ^ KEY);
        }
        return new String(encodedchars);
    }
}
