/*
 * Hears the accompaniment player's playback state through CCMiniMusicManager: start, the end
 * of a track (with its path) and errors (with the error type).
 */
package com.netease.cc.org.webrtc.voiceengine.music;

public interface CCMiniMusicStateListener {
    void onMusicStart();

    void onPlayEnd(String musicPath);

    void onError(int musicErrorType);
}
