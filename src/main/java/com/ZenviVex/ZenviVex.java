/*
 * The CC live message service as the engine plugin sees it: control hands a JSON command (register,
 * subscribe, unsubscribe, address config) to the one CCMsgController, and fetchMessage returns the
 * messages that arrived since the last call.
 */
package com.ZenviVex;

import android.util.Log;

import org.json.JSONObject;

import java.util.List;

public class ZenviVex {
    private static ZenviVex instance;
    private final CCMsgController controller = new CCMsgController();

    public static synchronized ZenviVex shareInstance() {
        if (instance == null) {
            instance = new ZenviVex();
        }
        return instance;
    }

    /** 0 when the command was handed on, -1 when it is not JSON. */
    public int control(String args, int context) {
        try {
            controller.control(new JSONObject(args), context);
            return 0;
        } catch (Exception e) {
            Log.e("ZenviVex", "bad control message: " + e.getMessage());
            return -1;
        }
    }

    public List<String> fetchMessage() {
        return controller.fetchUnreadMsgs();
    }
}
