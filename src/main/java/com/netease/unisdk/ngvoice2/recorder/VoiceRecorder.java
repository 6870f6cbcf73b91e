/*
 * Records microphone audio into an AMR file with Android's MediaRecorder and reports the result
 * through NgVoiceCallback.onRecordFinish. startRecord picks a folder (a configured local path
 * overrides the storage helper's choice), creates the file, configures and prepares the recorder,
 * then starts it and stamps the start time. Every failure path releases the recorder and reports
 * failure with a numeric code, posted to the UI thread. stopRecord, cancelRecord and the
 * recorder's error and info listeners share mRecorder, mVoiceFile and mRecording. Starting,
 * stopping and reading the recording flag all lock on the instance.
 */
package com.netease.unisdk.ngvoice2.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import com.netease.unisdk.ngvoice2.NgVoiceCallback;
import com.netease.unisdk.ngvoice2.NgVoiceSettings;
import com.netease.unisdk.ngvoice2.log.L;
import com.netease.unisdk.ngvoice2.task.TaskExecutor;
import com.netease.unisdk.ngvoice2.utils.FileUtil;
import com.netease.unisdk.ngvoice2.utils.StorageUtil;

import java.io.File;

public class VoiceRecorder {
    /**
     * Character data for log tags and messages; each message is one slice rebuilt by decode with
     * its own key, so the start and end offsets in every call must stay in step with this array's
     * layout.
     */
    private static short[] encodedStrings = {25862, -12255, -12234, -12240, -12228, -12255, -12233, -12234, -12255, -13536, -13529,
            -13518, -13535, -13529, -13453, -13535, -13514, -13520, -13508, -13535, -13513, -13453, -13510, -13507,
            -13453, -13529, -13509, -13535, -13514, -13518, -13513, -13453, -13463, -13453, -9158, -9171, -9173, -9177,
            -9158, -9172, -9171, -9158, -10101, -10103, -10106, -10033, -10084, -10040, -10098, -10111, -10106, -10100,
            -10040, -10103, -10040, -10088, -10103, -10084, -10112, -10040, -10084, -10105, -10040, -10085, -10103,
            -10082, -10099, -10040, -10082, -10105, -10111, -10101, -10099, -10040, -10098, -10111, -10108, -10099,
            -14043, -13974, -13978, -13959, -6017, -6040, -6034, -6046, -6017, -6039, -6040, -6017, -10111, -10109,
            -10100, -10043, -10090, -10046, -10111, -10096, -10105, -10109, -10090, -10105, -10046, -10092, -10099,
            -10101, -10111, -10105, -10046, -10108, -10101, -10098, -10105, -10055, -10066, -10072, -10076, -10055,
            -10065, -10066, -10055, -4539, -4516, -4518, -4528, -4522, -4589, -4523, -4518, -4513, -4522, -4589, -4544,
            -4526, -4539, -4522, -4589, -4541, -4526, -4537, -4517, -4589, -4594, -4589, -4586, -4544, -14431, -14410,
            -14416, -14404, -14431, -14409, -14410, -14431, -4516, -4521, -4539, -4590, -4481, -4521, -4522, -4517,
            -4525, -4512, -4521, -4527, -4515, -4544, -4522, -4521, -4544, -12813, -12828, -12830, -12818, -12813,
            -12827, -12828, -12813, -12223, -12201, -12218, -12161, -12205, -12214, -12170, -12217, -12224, -12205,
            -12218, -12197, -12195, -12196, -12280, -10625, -10648, -10642, -10654, -10625, -10647, -10648, -10625,
            -10512, -10505, -10526, -10511, -10505, -10543, -10522, -10528, -10516, -10511, -10521, -10589, -10526,
            -10513, -10511, -10522, -10526, -10521, -10502, -10590, -10590, -15379, -15366, -15364, -15376, -15379,
            -15365, -15366, -15379, -14505, -14496, -14490, -14486, -14473, -14495, -14496, -14473, -14549, -14474,
            -14479, -14492, -14473, -14479, -14555, -14528, -14467, -14490, -14496, -14475, -14479, -14484, -14486,
            -14485, -14555, -14529, -14555, -14883, -14902, -14900, -14912, -14883, -14901, -14902, -14883, -14534,
            -14536, -14545, -14534, -14549, -14536, -14545, -14486, -14476, -14476, -14486, -11242, -11263, -11257,
            -11253, -11242, -11264, -11263, -11242, -10208, -10217, -10223, -10211, -10240, -10218, -10217, -10240,
            -10148, -10239, -10234, -10211, -10238, -10158, -10185, -10230, -10223, -10217, -10238, -10234, -10213,
            -10211, -10212, -10158, -10168, -10158, -8889, -8880, -8874, -8870, -8889, -8879, -8880, -8889, -14566,
            -14547, -14549, -14553, -14534, -14548, -14547, -14534, -14490, -14534, -14547, -14556, -14547, -14551,
            -14533, -14547, -14488, -14579, -14544, -14549, -14547, -14536, -14532, -14559, -14553, -14554, -14488,
            -14478, -14488, 20211, 20196, 20194, 20206, 20211, 20197, 20196, 20211};
    private static String TAG = decode(348, 356, 20097);

    /**
     * Non-null only from creation in startRecord until a successful release in stopRecord;
     * getVoiceAmplitude reads it without taking the lock.
     */
    private MediaRecorder mRecorder;
    /**
     * Reset to 0 when startRecord begins and set to the wall clock only after start() succeeds, so
     * 0 means no recording is running yet; the info listener subtracts it to get the elapsed time.
     */
    private long mStartRecordTime;

    private Context mContext;
    /**
     * Set true at the top of startRecord, before any checks; every failure path clears it, either
     * directly or through stopRecord.
     */
    private boolean mRecording;

    /**
     * Kept after stopRecord so the caller can still fetch the path; only cancelRecord deletes the
     * file and clears this field.
     */
    private File mVoiceFile;
    private NgVoiceCallback mCallback;

    /**
     * cancelRecord checks the callback for null, but the startRecord and listener paths call it
     * directly, so a non-null callback is expected.
     */
    public VoiceRecorder(Context ctx, NgVoiceCallback callback) {
        mContext = ctx;
        mCallback = callback;
    }

    /**
     * Holds the instance lock for the whole setup, including prepare() and start(), so stopRecord
     * and isRecording on other threads wait until setup finishes; a null or empty fileName falls
     * back to a timestamp-based name.
     */
    public void startRecord(String fileName) {
        synchronized (this) {
            L.d(decode(1, 9, -12205), decode(9, 34, -13485) + Thread.currentThread().getId());
            mStartRecordTime = 0;
            mRecording = true;
            // The second argument passed to the storage helper is 5 * 1024 * 1024 = 5,242,880
            // bytes.
            File dir = StorageUtil.getFileDir(mContext,
                    5 * 1024 * 1024);
            // A non-empty configured path replaces the helper's result even when the helper
            // returned null, so setting it skips the null-folder failure below.
            if (!TextUtils.isEmpty(NgVoiceSettings.local_path)) {
                dir = new File(NgVoiceSettings.local_path);
            }
            if (dir != null) {
                // Without a name, the file is named with the current millisecond time followed by
                // a decoded suffix.
                mVoiceFile = FileUtil
                        .createFile(dir,
                                TextUtils.isEmpty(fileName) ? System
                                        .currentTimeMillis() + decode(78, 82, -14069)
                                        : fileName);
            } else {
                L.e(decode(34, 42, -9144),
                        decode(42, 78, -10008));
                // No recorder exists yet, so nothing is released; the failure is reported with
                // code 12 on the UI thread, and the flag is cleared right after scheduling it.
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    private static short[] encodedStrings = {-19971, -19972, -20020, -19978, -19971, -19972, -19994,
                            -19980, -19973, -20020, -20000, -19997, -19982, -19984, -19978};

                    @Override
                    public void run() {
                        mCallback
                                .onRecordFinish(false, null, 0, 12, decode(0, 15, -20077));
                    }

                    // Same XOR scheme as the outer decode, applied to this anonymous class's own
                    // table.
                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                mRecording = false;
                return;
            }

            // File creation failed, so failure is reported with code 2; as with the folder case,
            // no recorder has been created yet.
            if (mVoiceFile == null) {
                L.e(decode(82, 90, -6131), decode(90, 113, -10014));
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    private static short[] encodedStrings = {-16746, -16761, -16752, -16748, -16767, -16752, -16726,
                            -16749, -16740, -16743, -16752, -16726, -16752, -16761, -16761, -16742, -16761};

                    @Override
                    public void run() {
                        mCallback
                                .onRecordFinish(false, null, 0, 2, decode(0, 17, -16651));
                    }

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                mRecording = false;
                return;
            }

            L.d(decode(113, 121, -10037), decode(121, 146, -4557), mVoiceFile.getAbsolutePath());

            L.d(decode(146, 154, -14381), decode(154, 171, -4558));
            // A new MediaRecorder is built on every start.
            mRecorder = new MediaRecorder();
            try {
                // MediaRecorder needs this order: audio source, then output format, then encoder,
                // then the other settings, then prepare() and start(); an out-of-order call
                // throws, and the catch below handles it.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                // Only the value 1 selects wideband, and any other value gives narrowband; the
                // output format and encoder are always switched together so they match.
                if (NgVoiceSettings.use_AMRWB == 1) {
                    mRecorder
                            .setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
                    mRecorder
                            .setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                } else {
                    mRecorder
                            .setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mRecorder
                            .setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }

                L.e(decode(171, 179, -12927), decode(179, 194, -12238) + NgVoiceSettings.maxDuration);
                // setMaxDuration takes milliseconds; when the limit is reached, the info listener
                // below stops the recording and reports it.
                mRecorder.setMaxDuration(NgVoiceSettings.maxDuration);
                mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
                // A runtime recorder error stops and releases the recorder, then reports code 12
                // on the UI thread; the partial file stays on disk and mVoiceFile still points to
                // it.
                mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    private static short[] encodedStrings = {-17866, -17887, -17881, -17877, -17866, -17888, -17887,
                            -17866, -23646, -23627, -23629, -23617, -23646, -23628, -23568, -23617, -23618, -23659,
                            -23646, -23646, -23617, -23646, -23568, -23641, -23624, -23631, -23644, -23568, -23571,
                            -23568, -23563, -23628, -23556, -23627, -23640, -23644, -23646, -23631, -23568, -23571,
                            -23568, -23563, -23628};

                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        L.e(decode(0, 8, -17852), decode(8, 43, -23600), what, extra);
                        stopRecord();
                        TaskExecutor.runTaskOnUiThread(new Runnable() {
                            private static short[] encodedStrings = {-24509, -24482, -24507, -24509, -24490, -24494,
                                    -24497, -24503, -24504};

                            @Override
                            public void run() {
                                mCallback.onRecordFinish(false, null, 0,
                                        12, decode(0, 9, -24538));
                            }

                            private static String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int i = 0; i < end - start; i++) {
                                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                                }
                                return new String(chars);
                            }
                        });
                    }

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                mRecorder
                        .setOnInfoListener(new MediaRecorder.OnInfoListener() {
                            private static short[] encodedStrings = {-15658, -15679, -15673, -15669, -15658, -15680,
                                    -15679, -15658, -1404, -1389, -1387, -1383, -1404, -1390, -1322, -1383, -1384,
                                    -1345, -1384, -1392, -1383, -1322, -1407, -1378, -1385, -1406, -1322, -1333,
                                    -1322, -1325, -1390, -1318, -1389, -1394, -1406, -1404, -1385, -1322, -1333,
                                    -1322, -1325, -1390, -1752, -1729, -1735, -1739, -1752, -1730, -1670, -1730,
                                    -1745, -1752, -1733, -1746, -1741, -1739, -1740, -1696};

                            @Override
                            public void onInfo(MediaRecorder mr, int what,
                                    int extra) {
                                String tag = decode(0, 8, -15708);
                                L.d(tag, decode(8, 42, -1290), what, extra);

                                // Only the max-duration event ends the recording; any other info
                                // code is just logged.
                                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                                    stopRecord();
                                    // Unlike the failure paths, the result here is delivered
                                    // directly on the listener's thread, not posted to the UI
                                    // thread.
                                    if (mVoiceFile != null) {
                                        // Elapsed wall time in seconds, e.g. 4500 ms since start
                                        // gives 4.5.
                                        float duration = (System
                                                .currentTimeMillis() - mStartRecordTime)
                                                * 1f / 1000;
                                        Log.d(tag, decode(42, 58, -1702)
                                                + duration);
                                        // The comparison is in milliseconds: 4.5 s becomes 4500,
                                        // so with a minDuration of 1000 it is a success; a shorter
                                        // take deletes the file and reports code 5 with an empty
                                        // message, while mVoiceFile keeps the deleted path.
                                        if (duration * 1000 < NgVoiceSettings.minDuration) {
                                            File file = new File(mVoiceFile.getAbsolutePath());
                                            if (file.exists()) {
                                                file.delete();
                                            }

                                            mCallback.onRecordFinish(false,
                                                    null, 0,
                                                    5, "");
                                        } else {
                                            mCallback.onRecordFinish(true,
                                                    mVoiceFile
                                                            .getAbsolutePath(),
                                                    duration, 0, null);
                                        }

                                    }
                                }
                            }

                            private static String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int i = 0; i < end - start; i++) {
                                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                                }
                                return new String(chars);
                            }
                        });
                // prepare() is inside the same try, so its failures take the same cleanup and
                // code-12 path as the configuration calls.
                mRecorder.prepare();
            } catch (Exception e) {
                // stopRecord calls stop() on a recorder that never started; that throws and is
                // only logged, and release() still runs because it sits in its own try.
                L.e(decode(258, 266, -14929), decode(266, 277, -14518) + e.getMessage());
                stopRecord();
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    private static short[] encodedStrings = {-18666, -18677, -18672, -18666, -18685, -18681, -18662,
                            -18660, -18659};

                    @Override
                    public void run() {
                        mCallback.onRecordFinish(false, null, 0,
                                12, decode(0, 9, -18573));
                    }

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                return;
            }
            try {
                // start() is wrapped separately so that a start failure gets its own log line;
                // cleanup and code 12 are the same as above.
                mRecorder.start();
            } catch (Exception e) {
                L.e(decode(223, 231, -15457), decode(231, 258, -14587) + e.getMessage());
                stopRecord();
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    private static short[] encodedStrings = {-24888, -24875, -24882, -24888, -24867, -24871, -24892,
                            -24894, -24893};

                    @Override
                    public void run() {
                        mCallback.onRecordFinish(false, null, 0,
                                12, decode(0, 9, -24915));
                    }

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                return;
            }
            // Stamped only after start() succeeds, so the elapsed time measured later leaves out
            // setup time.
            mStartRecordTime = System.currentTimeMillis();
            L.d(decode(194, 202, -10739), decode(202, 223, -10621));
        }
    }

    /**
     * Repeated calls do no harm: after a successful release mRecorder is null, so a second call
     * only clears the flag.
     */
    public void stopRecord() {
        synchronized (this) {
            mRecording = false;
            if (mRecorder != null) {
                try {
                    // stop() throws if the recorder never started or captured no data; the error
                    // is logged and release is still attempted.
                    mRecorder.stop();
                } catch (Exception e) {
                    L.e(decode(277, 285, -11164), decode(285, 311, -10126) + e.getMessage());
                }
                try {
                    mRecorder.release();
                    // Cleared only when release succeeds; if release throws, the reference stays
                    // set.
                    mRecorder = null;
                } catch (Exception e) {
                    L.e(decode(311, 319, -8907), decode(319, 348, -14520) + e.getMessage());
                }
            }
        }
    }

    /**
     * Not locked itself, but stopRecord is; deletes the file and reports code 8 on the calling
     * thread, even when nothing was recording.
     */
    public void cancelRecord() {
        stopRecord();
        if (mVoiceFile != null) {
            mVoiceFile.delete();
            mVoiceFile = null;
        }

        if (mCallback != null) {
            mCallback.onRecordFinish(false, null, 0,
                    8, decode(0, 1, 25918));
        }
    }

    /**
     * Locks so that the flag is not read while startRecord is partway through setup on another
     * thread.
     */
    public boolean isRecording() {
        synchronized (this) {
            return mRecording;
        }
    }

    /**
     * getMaxAmplitude returns the peak since its last call, so each call measures a new interval.
     * The peak is divided by 300 and turned into decibels only when that ratio is above 1;
     * otherwise the result stays 0. The decibels are then divided by 70. For example, a peak of
     * 3000 gives ratio 10, 20 dB and about 0.286, and a peak of 32767 gives about 40.8 dB and
     * about 0.58.
     */
    public float getVoiceAmplitude() {
        // Copied to a local so the null check and the call below use the same object even if
        // stopRecord clears the field meanwhile.
        MediaRecorder recorder = mRecorder;
        float amplitude = 0;
        if (recorder != null) {
            float ratio = 1.0f * recorder.getMaxAmplitude() / 300f;
            if (ratio > 1) {
                amplitude = (float) (20f * Math.log10(ratio));
            }
            amplitude = amplitude / 70f;
        }
        return amplitude;
    }

    /**
     * Null before any file is created and after cancelRecord; after stopRecord it still returns
     * the last recording's path.
     */
    public String getVoiceFilePath() {
        if (mVoiceFile != null) {
            return mVoiceFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * 0 until start() has succeeded for the current attempt.
     */
    public long getStartRecordTime() {
        return mStartRecordTime;
    }

    // XORs the given range of encodedStrings with key to rebuild a string
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        // Each char is the low 16 bits of the stored short XORed with key; the result has end -
        // start characters, so end must not be less than start.
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
