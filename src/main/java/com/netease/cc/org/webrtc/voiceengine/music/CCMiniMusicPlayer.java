/*
 * Plays the accompaniment track of CC voice through android.media.MediaPlayer and tells its
 * AudioListener when a track starts (with its sample rate and channel count), ends or fails,
 * and when the volume changes. The track's format is read with MediaExtractor; when it cannot
 * be read, 44.1 kHz stereo is assumed.
 */
package com.netease.cc.org.webrtc.voiceengine.music;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;

public class CCMiniMusicPlayer {
    /** Whether the app may read the phone state; set by CCVoiceEngine.EnablePermissions. */
    public static boolean phoneStatePermission = true;

    /** Error type reported when a track cannot be opened or played. */
    public static final int MUSIC_ERROR_PLAY = 1;

    /** States passed to onStateChange. */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    public interface AudioListener {
        void onMusicStart(int sampleRate, int channels);

        void onStateChange(int state);

        void onPlayEnd(String musicPath);

        void onError(int musicErrorType);

        void onVolumeChange(float volume);

        void onAudioData(byte[] data, int timestamp);
    }

    private final AudioListener mListener;
    private MediaPlayer mMediaPlayer;
    private String mPath;
    private float mVolume = 1.0f;
    private int mSampleRate = 44100;
    private int mChannels = 2;

    public CCMiniMusicPlayer(Context context, AudioListener listener) {
        mListener = listener;
    }

    /** Stops any track that plays and starts the one at url (a file path or URL). */
    public synchronized void play(String url) {
        stop();
        mPath = url;
        readFormat(url);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setVolume(mVolume, mVolume);
            player.setOnCompletionListener(mp -> {
                mListener.onStateChange(STATE_STOPPED);
                mListener.onPlayEnd(mPath);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                mListener.onError(MUSIC_ERROR_PLAY);
                return true;
            });
            player.prepare();
            player.start();
            mMediaPlayer = player;
            mListener.onMusicStart(mSampleRate, mChannels);
            mListener.onStateChange(STATE_PLAYING);
        } catch (Exception e) {
            player.release();
            mListener.onError(MUSIC_ERROR_PLAY);
        }
    }

    // Reads the sample rate and channel count of the track's first audio stream.
    private void readFormat(String url) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(url);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    break;
                }
            }
        } catch (Exception e) {
            // keep the assumed format
        } finally {
            extractor.release();
        }
    }

    public synchronized void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mListener.onStateChange(STATE_STOPPED);
        }
    }

    public synchronized void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mListener.onStateChange(STATE_PAUSED);
        }
    }

    public synchronized void resume() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mListener.onStateChange(STATE_PLAYING);
        }
    }

    /** Position in the track, in milliseconds. */
    public synchronized long getMusicTsMs() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    public synchronized void setVolume(float volume) {
        mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
        mListener.onVolumeChange(volume);
    }

    /** Length of the track, in microseconds. */
    public synchronized long getMusicDurationUs() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration() * 1000L;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public float getMusicVolume() {
        return mVolume;
    }

    public synchronized void release() {
        stop();
    }
}
