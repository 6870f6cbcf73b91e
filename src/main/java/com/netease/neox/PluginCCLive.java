/*
 * Keeps a list of CCPlayer instances, each built with the activity saved in onCreate, and forwards
 * the host's pause and resume to every one of them. It also passes control strings and fetch
 * requests straight through to ZenviVex and CCLiveDataSdk, and reports whether the player library
 * names a preferred H.264 decoder. onCreate has to run before createCCPlayer, because until then
 * the saved activity is null.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ZenviVex.ZenviVex;
import com.netease.cc.cclivedatasdk.CCLiveDataSdk;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PluginCCLive extends PluginBase {
    private static short[] encodedChars = {-3962, -3962, -3959, -3956, -3949, -3968};
    private Activity m_context = null;
    private ArrayList<CCPlayer> m_players = new ArrayList<CCPlayer>();

    public PluginCCLive() {
    }

    @Override
    public String getName() {
        // Rebuilt from all six table entries with one fixed key each time it is called; nothing is
        // cached.
        return decode(0, 6, -3867);
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        // Saved so that later createCCPlayer calls can hand this activity to each new player.
        m_context = context;
    }

    @Override
    public void onRestart(Activity context) {
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onBackPressed(Activity context) {
    }

    @Override
    public void onPause(Activity context) {
        // Players are paused in the order they were created; players already removed by
        // destroyCCPlayer are not visited.
        synchronized (this) {
            for (CCPlayer player : m_players) {
                player.onPause();
            }
        }
    }

    @Override
    public void onResume(Activity context) {
        synchronized (this) {
            for (CCPlayer player : m_players) {
                player.onResume();
            }
        }
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    @Override
    public void onSaveInstanceState(Activity context, Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {
    }

    @Override
    public void onWindowFocusChanged(Activity context, boolean hasFocus) {
    }

    public CCPlayer createCCPlayer() {
        CCPlayer player = null;
        // Construction and list insertion happen under the same lock that destroyCCPlayer takes,
        // so the two cannot interleave on the player list.
        synchronized (this) {
            player = new CCPlayer(m_context);
            m_players.add(player);
        }
        return player;
    }

    public void destroyCCPlayer(CCPlayer player) {
        synchronized (this) {
            // A null player is ignored. A player that is not in the list is still destroyed, and
            // remove then simply returns false.
            if (player != null) {
                player.destroy();
                m_players.remove(player);
            }
        }
    }

    public int controlMsg(String args, int socket_fd) {
        return ZenviVex.shareInstance().control(args, socket_fd);
    }

    public String[] fetchMsg() {
        String[] msgs = null;
        List<String> result_list = ZenviVex.shareInstance().fetchMessage();
        // Both a null and an empty message list give null rather than an empty array, so callers
        // must check for null.
        if (result_list != null && !result_list.isEmpty()) {
            msgs = result_list.toArray(new String[result_list.size()]);
        }
        return msgs;
    }

    public int controlLiveData(String args) {
        return CCLiveDataSdk.control(args);
    }

    public String fetchLiveData() {
        return CCLiveDataSdk.getData();
    }

    public boolean supportHardwareDecoder() {
        String result = IjkMediaPlayer.getPreferH264Decoder();
        // Only a non-null, non-empty decoder name counts as support; for example, an empty string
        // gives false.
        return result == null || result.isEmpty() ? false : true;
    }

    // Rebuilds a string by XOR-ing a slice of the encoded table with a key.
    private static String decode(int start, int end, int k) {
        // The slice length is end minus start, so start must be at least zero and end no larger
        // than the table; each short is XORed with the int key and cut to a 16-bit char.
        char[] s = new char[end - start];
        for (int i = 0; i < end-start; i++) {
            s[i] = (char)(encodedChars[start+i] ^ k);
        }
        return new String(s);
    }

};
