/*
 * Wraps one CCMiniMusicPlayer in a process-wide singleton and relays its playback callbacks to two
 * optional consumers: a state listener for start, end and error events, and a data handler for
 * sample format, volume and raw audio chunks. Control calls such as play, pause and setVolume go
 * straight through to the player. Both consumer fields are read at each callback, so registering
 * or replacing one takes effect at the next event. After release, the next getMusicManager builds
 * a fresh instance with a new player.
 */
package com.netease.cc.org.webrtc.voiceengine.music;

import android.content.Context;
import android.util.Log;

/**
 * 伴音和底层通信的管理类
 */
public class CCMiniMusicManager {
    /**
     * Shared instance, read and written only under the class lock in getMusicManager and release.
     */
    private static CCMiniMusicManager _instance = null;

    // Encoded log tags and messages, decoded by decodeString
    private static final short[] ENCODED_STRINGS = {-18813, -18814, -18775, -18786, -18786, -18813, -18786, -18740, -17462, -17454,
            -17454, -17444, -17416, -17409, -17416, -17444, -17436, -17438, -17416, -17422, -17471, -17411,
            -17424, -17432, -17420, -17437, -17460, 20422, 20423, 20452, 20444, 20442, 20416, 20426, 20474,
            20445, 20424, 20443, 20445, 20361, 20188, 17443, 17467, 17467, 17461, 17425, 17430, 17425, 17461,
            17421, 17419, 17425, 17435, 17448, 17428, 17433, 17409, 17437, 17418, 17445, 23260, 23261, 23267,
            23263, 23250, 23242, 23286, 23261, 23255, 23187, 20399, 20407, 20407, 20409, 20381, 20378, 20381,
            20409, 20353, 20359, 20381, 20375, 20388, 20376, 20373, 20365, 20369, 20358, 20393, -843, -844,
            -887, -850, -837, -850, -833, -871, -846, -837, -844, -835, -833, -774, -9779, -9771, -9771, -9765,
            -9729, -9736, -9729, -9765, -9757, -9755, -9729, -9739, -9786, -9734, -9737, -9745, -9741, -9756,
            -9781};

    private CCMiniMusicStateListener mStateListener = null;
    private volatile MusicDataHandler mDataHandler = null;


    private CCMiniMusicPlayer mPlayer;

    /**
     * Creates the instance on the first call only; later calls ignore the given context and return
     * the existing object.
     */
    public static CCMiniMusicManager getMusicManager(Context context) {
        synchronized (CCMiniMusicManager.class) {
            if (_instance == null)
                _instance = new CCMiniMusicManager(context);
            return _instance;
        }
    }

    public void release() {
        synchronized (CCMiniMusicManager.class) {
            // Clearing the reference first means a later getMusicManager builds a new manager
            // instead of returning this one, whose player is about to be released.
            _instance = null;
        }
        mPlayer.release();
    }

    private CCMiniMusicManager(Context ctx) {
        // This anonymous listener is the only path from the player to the consumers; each callback
        // null-checks the consumer field at the moment of the event.
        mPlayer = new CCMiniMusicPlayer(ctx, new CCMiniMusicPlayer.AudioListener() {
            @Override
            public void onMusicStart(int sampleRate,int channels) {
                Log.i(decodeString(41, 60, 17528), decodeString(27, 40, 20393) + sampleRate + decodeString(40, 41, 20220) + channels);
                // The data handler hears the sample rate and channel count before the state
                // listener is told playback started.
                MusicDataHandler dataHandler = mDataHandler;
                if (dataHandler != null)
                    dataHandler.onMusicStart(sampleRate,channels);
                if (mStateListener != null)
                    mStateListener.onMusicStart();
            }

            @Override
            public void onStateChange(int state) {
                // State changes are only logged and are never forwarded to either consumer.
                Log.i(decodeString(103, 122, -9834), decodeString(89, 103, -806) + state);
            }

            @Override
            public void onPlayEnd(String musicPath) {
                Log.i(decodeString(70, 89, 20468), decodeString(60, 70, 23219) + musicPath);
                if (mStateListener != null)
                    mStateListener.onPlayEnd(musicPath);
            }

            @Override
            public void onError(int musicErrorType) {
                Log.i(decodeString(8, 27, -17519), decodeString(0, 8, -18708) + musicErrorType);
                if (mStateListener != null)
                    mStateListener.onError(musicErrorType);
            }

            @Override
            public void onVolumeChange(float volume) {
                // Volume changes reach only the data handler and are dropped when none is
                // registered.
                MusicDataHandler dataHandler = mDataHandler;
                if (dataHandler != null)
                    dataHandler.onVolumeChange(volume);
            }

            @Override
            public void onAudioData(byte[] data, int timestamp) {
                // Audio chunks and their timestamps likewise go only to the data handler.
                MusicDataHandler dataHandler = mDataHandler;
                if (dataHandler != null)
                    dataHandler.onMusicData(data, timestamp);
            }

        });
    }

    /**
     * Returns end minus start chars, each the XOR of one ENCODED_STRINGS entry with key, cut to 16
     * bits; for example start 40 and end 41 yield a one-char string.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    public void play(String url) {
        mPlayer.play(url);
    }

    public void stop() {
        mPlayer.stop();
    }

    public void pause() {
        mPlayer.pause();
    }
    public void resume() {
        mPlayer.resume();
    }
    public long getMusicTsMs() {
        return mPlayer.getMusicTsMs();
    }
    public void setVolume(float volume) {
        mPlayer.setVolume(volume);
    }

    public long getMusicDurationUs() {
        return mPlayer.getMusicDurationUs();
    }
    
    public int getSampleRate() {
        return mPlayer.getSampleRate();
    }
    public int getChannels() {
        return mPlayer.getChannels();
    }
    /**
     * 获取歌曲音量大小
     */
    public float getMusicVolume() {
        return mPlayer.getMusicVolume();
    }


    /**
     * Replaces any earlier listener; passing null turns off start, end and error callbacks.
     */
    public void setStateListener(CCMiniMusicStateListener mStateListener) {
        this.mStateListener = mStateListener;
    }


    public interface MusicDataHandler {
        void onMusicStart(int sampleRate,int Channels);

        // 返回的歌曲音量大小
        void onVolumeChange(float volume);

        void onMusicData(byte[] data, int timestamp);
    }

    public void registerMusicDataHandler(MusicDataHandler handler) {
        // Only one handler is held, so registering a second one silently replaces the first.
        mDataHandler = handler;
    }

    public void unregisterMusicDataHandler(MusicDataHandler handler) {
        // Clears the field only when given the same handler object, so a stale unregister cannot
        // remove a newer registration.
        if (mDataHandler == handler)
            mDataHandler = null;
    }

}
