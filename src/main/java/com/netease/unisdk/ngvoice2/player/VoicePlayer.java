/*
 * Plays one local voice file at a time with MediaPlayer and reports the outcome to the manager's
 * callback. start opens the file, wires the completion, error and prepared listeners, and then
 * calls prepare. The prepared listener applies the volume and either starts at once or seeks, in
 * which case the seek-complete listener starts playback. Every ending path (completion, error, or
 * a failure inside start) runs stop, which releases the player and tells the manager through
 * whenPlayStop. It then runs onPlaybackFinish, which posts the result to the UI thread.
 */
package com.netease.unisdk.ngvoice2.player;

import android.media.MediaPlayer;

import com.netease.unisdk.ngvoice2.NgVoiceCallback;
import com.netease.unisdk.ngvoice2.NgVoiceManager;
import com.netease.unisdk.ngvoice2.log.L;
import com.netease.unisdk.ngvoice2.task.TaskExecutor;

import java.io.FileInputStream;

public class VoicePlayer {

    private static short[] encodedChars = new short[] { -9789, -9761, -9774, -9782, -9770, -9791, -11004, -11005, -10986, -11003, -11005, -10969, -10981, -10986, -10994, -10921, -10931, -10921, -10964, -10926, -11004, -10921, -10924, -10921, -10926, -10989, -10966, -13134, -13131, -13152, -13133, -13131, -13167, -13139, -13152, -13128, -13087, -13180, -13127, -13150, -13148, -13135, -13131, -13144, -13138, -13137, -13087, -13061, -13087, 6787, 6788, 6815, 6784, 6816, 6812, 6801, 6793, 6864, 6837, 6792, 6803, 6805, 6784, 6788, 6809, 6815, 6814, 6864, 6858, 6864, 7874, 7902, 7891, 7883, 7895, 7872, 23163, 23143, 23146, 23154, 23150, 23161 };

    private static String TAG = decodeString(76, 82, 23051);

    private MediaPlayer mPlayer;

    private NgVoiceManager mNgVoiceManager;

    /**
     * Becomes true only after MediaPlayer.start runs in the prepared or seek-complete listener,
     * and only stop clears it; pausing leaves it true.
     */
    private boolean mPlaying;

    /**
     * stop leaves this intact, so onPlaybackFinish, which runs after stop, still reports the path.
     */
    private String mVoiceFilePath;

    public VoicePlayer(NgVoiceManager ngVoiceManager) {
        mNgVoiceManager = ngVoiceManager;
    }

    public void start(String voiceFilePath, final int msec, final float volume) {

        // Since mPlaying turns true only when playback begins, this ignores calls during playback
        // but not calls made before the prepared listener has run.
        if (mPlaying) {
            return;
        }

        String tag = decodeString(0, 6, -9805);
        L.d(tag, decodeString(6, 27, -10889), voiceFilePath, msec);

        mVoiceFilePath = voiceFilePath;

        try {
            mPlayer = new MediaPlayer();
            FileInputStream fileInputStream = new FileInputStream(voiceFilePath);
            mPlayer.reset();
            try {
                mPlayer.setDataSource(fileInputStream.getFD());
            } finally {
                fileInputStream.close();
            }

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Each listener has its own encodedChars and decodeString, which shadow the outer
                // ones, so the index ranges inside it refer to this array.
                private short[] encodedChars = new short[] { 17708, 17712, 17725, 17701, 17721, 17710, 17915, 17914, 17879, 17915, 17913, 17892, 17912, 17905, 17888, 17917, 17915, 17914 };

                @Override
                public void onCompletion(MediaPlayer mp) {
                    L.d(decodeString(0, 6, 17756), decodeString(6, 18, 17812));
                    stop();
                    // stop runs first so that the player is released and the manager notified
                    // before the result is posted.
                    onPlaybackFinish(true);
                }

                private String decodeString(int from, int to, int key) {
                    char[] chars = new char[to - from];
                    for (int i = 0; i < to - from; i++)
                        chars[i] = (char) (encodedChars[from + i] ^ key);
                    return new String(chars);
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                private short[] encodedChars = new short[] { -31725, -31729, -31742, -31718, -31738, -31727, -23813, -23833, -23830, -23822, -23893, -23836, -23835, -23858, -23815, -23815, -23836, -23815, -23893, -23812, -23837, -23830, -23809, -23893, -23882, -23893, -23890, -23825, -23897, -23826, -23821, -23809, -23815, -23830, -23893, -23882, -23893, -23890, -23825 };

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    L.e(decodeString(0, 6, -31645), decodeString(6, 39, -23925), what, extra);
                    stop();
                    onPlaybackFinish(false);
                    return true;
                }

                private String decodeString(int from, int to, int key) {
                    char[] chars = new char[to - from];
                    for (int i = 0; i < to - from; i++)
                        chars[i] = (char) (encodedChars[from + i] ^ key);
                    return new String(chars);
                }
            });

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                private short[] encodedChars = new short[] { -22210, -22238, -22225, -22217, -22229, -22212, -23591, -23592, -23578, -23612, -23597, -23610, -23593, -23612, -23597, -23598 };

                @Override
                public void onPrepared(MediaPlayer mp) {
                    L.d(decodeString(0, 6, -22194), decodeString(6, 16, -23626));
                    // A volume of zero or below leaves the player's volume unchanged. For example,
                    // start(path, 0, 0.5f) sets both channels to 0.5 and plays at once, while
                    // start(path, 3000, 0f) keeps the volume and seeks to 3000 ms before playing.
                    if (volume > 0) {
                        mPlayer.setVolume(volume, volume);
                    }
                    if (msec > 0) {
                        seekTo(msec);
                    } else {
                        mPlayer.start();
                        mPlaying = true;
                    }
                }

                private String decodeString(int from, int to, int key) {
                    char[] chars = new char[to - from];
                    for (int i = 0; i < to - from; i++)
                        chars[i] = (char) (encodedChars[from + i] ^ key);
                    return new String(chars);
                }
            });

            mPlayer.prepare();

        } catch (Exception e) {
            // Reached when the file cannot be opened, the data source is rejected or prepare
            // fails; stop releases the player created above and the caller hears failure.
            L.e(tag, decodeString(27, 49, -13119) + e.getMessage());
            stop();
            onPlaybackFinish(false);
        }
    }

    public void pause() {
        // mPlaying stays true after pausing, so setVolume still applies to the paused player.
        if (mPlaying) {
            mPlayer.pause();
        }
    }

    public void resume() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    /**
     * The seek-complete listener calls start and sets mPlaying, so a seek also resumes a paused
     * player.
     */
    public void seekTo(final int msec) {
        if (mPlayer == null) {
            return;
        }

        mPlayer.seekTo(msec);
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            private short[] encodedChars = new short[] { -1652, -1648, -1635, -1659, -1639, -1650, -138, -137, -182, -132, -132, -142, -166, -138, -140, -151, -139, -132, -147, -132 };

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                L.d(decodeString(0, 6, -1540), decodeString(6, 20, -231));
                mPlayer.start();
                mPlaying = true;
            }

            private String decodeString(int from, int to, int key) {
                char[] chars = new char[to - from];
                for (int i = 0; i < to - from; i++)
                    chars[i] = (char) (encodedChars[from + i] ^ key);
                return new String(chars);
            }
        });
    }

    public void setVolume(float volume) {
        if (mPlaying) {
            mPlayer.setVolume(volume, volume);
        }
    }

    public void stop() {
        // Repeated calls return here, so whenPlayStop fires once per player.
        if (mPlayer == null) {
            return;
        }

        // stop or release can throw when the player is in an invalid state; the error is logged
        // and the fields below are still cleared.
        try {
            try {
                mPlayer.stop();
            } finally {
                mPlayer.release();
            }
        } catch (Exception e) {
            L.e(decodeString(70, 76, 7858), decodeString(49, 70, 6896) + e.getMessage());
        }
        mPlaying = false;
        mPlayer = null;

        mNgVoiceManager.whenPlayStop(mVoiceFilePath);
    }

    private void onPlaybackFinish(final boolean success) {
        // The callback is read at finish time and skipped when null; the last argument passed is
        // always 0.
        final NgVoiceCallback callback = mNgVoiceManager.getCallback();
        if (callback != null) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onPlaybackFinish(success, mVoiceFilePath, 0);
                }
            });
        }
    }

    private static String decodeString(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++)
            chars[i] = (char) (encodedChars[from + i] ^ key);
        return new String(chars);
    }
}
