/*
 * Wraps CCVoiceEngine for the host: start opens the engine with the activity saved in onCreate,
 * close shuts it down, and control and getJsonData return only the result field of the engine's
 * reply.
 */
package com.netease.neox;

import android.app.Activity;
import android.os.Bundle;

import com.netease.cc.voice.CCVoiceEngine;

public class PluginCCMini extends PluginBase {
    private Activity m_activity;
    private static short[] encodedChars = {-7927, -7927, -7929, -7933, -7932, -7933};

    public PluginCCMini() {
    }

    @Override
    public String getName() {
        // Built from the whole six-entry table with a fixed key, in the same way as the other
        // plugin's name.
        return decode(0, 6, -7830);
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        m_activity = context;
    }

    public int start() {
        // Uses the activity saved in onCreate, so onCreate must run first; the flag passed is
        // always true.
        return CCVoiceEngine.StartCCMini(m_activity, true);
    }

    public void close() {
        CCVoiceEngine.CloseCCMini();
    }

    public String control(String args, int index) {
        // Only the reply's result field is returned, and a null reply would throw
        // NullPointerException here.
        return CCVoiceEngine.ControlMini(args, index).result;
    }

    public String getJsonData() {
        return CCVoiceEngine.GetJsonData().result;
    }

    // Rebuilds a string by XOR-ing a slice of the encoded table with a key.
    private static String decode(int start, int end, int k) {
        char[] s = new char[end - start];
        for (int i = 0; i < end-start; i++) {
            s[i] = (char)(encodedChars[start+i] ^ k);
        }
        return new String(s);
    }
};
