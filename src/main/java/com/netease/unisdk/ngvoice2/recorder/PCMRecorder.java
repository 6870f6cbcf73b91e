/*
 * Captures microphone audio as 16-bit mono PCM at 8000 Hz and hands it to a RecordCallback in
 * chunks. start builds the AudioRecord when absent, starts it and launches a reader thread. That
 * thread reads repeatedly, concatenates the reads and delivers them about every
 * AUDIOBUFFERDURATION milliseconds. stop releases the recorder and clears mRecording, which ends
 * the reader's loop; the reader then flushes what remains and calls onRecordFinish only if stop
 * asked for it.
 */
package com.netease.unisdk.ngvoice2.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

import com.netease.unisdk.ngvoice2.log.L;

public class PCMRecorder {

    // 音频源：音频输入-麦克风 
    public static int AUDIOSOURCE = MediaRecorder.AudioSource.MIC;

    // 采样率 
    public static int SAMPLERATEINHZ = 8000;

    // 回调 PCM 数据的间隔，毫秒
    public static int AUDIOBUFFERDURATION = 200;

    // 声道：单声道
    public static int CHANNELCONFIG = AudioFormat.CHANNEL_IN_MONO;

    // 量化的精度 
    public static int SAMPLEBITS = AudioFormat.ENCODING_PCM_16BIT;

    private static short[] encodedChars = new short[] { -9879, -9862, -9868, -9893, -9876, -9857, -9857, -9860, -9877, -9910, -9872, -9885, -9860, -9904, -9865, -9893, -9888, -9875, -9860, -9878, -9927, -9948, -9927, -8401, -8388, -8398, -8435, 24335, 24348, 24338, 24365 };

    private static String TAG = decodeString(27, 31, 24447);

    private volatile boolean mRecording;

    private RecordCallback mRecordCallback;

    private int pcmBufferSizeInBytes;

    private volatile AudioRecord audioRecorder;

    private volatile boolean mNeedCallbackWhenStop;

    public boolean isRecording() {
        return mRecording;
    }

    public void start(RecordCallback recordCallback) {
        mRecordCallback = recordCallback;

        // The recorder is built only when absent; stop nulls it, so each start after a stop
        // creates a fresh recorder sized by getMinBufferSize.
        if (audioRecorder == null) {
            //取得最小录音缓存
            pcmBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLERATEINHZ, CHANNELCONFIG, SAMPLEBITS);
            L.d(decodeString(23, 27, -8353), decodeString(0, 23, -9959) + pcmBufferSizeInBytes);
            audioRecorder = new AudioRecord(AUDIOSOURCE, SAMPLERATEINHZ, CHANNELCONFIG, SAMPLEBITS, pcmBufferSizeInBytes);
        }
        audioRecorder.startRecording();
        mRecording = true;

        // Each start launches another reader, and all readers share audioRecorder, mRecording and
        // the callback.
        new Thread(new AudioRecordThread()).start();
    }

    public void stop(boolean needCallbackWhenStop) {
        if (audioRecorder != null) {
            // Stored before mRecording is cleared, so the reader, which checks it after its loop
            // ends, sees the caller's choice.
            mNeedCallbackWhenStop = needCallbackWhenStop;
            audioRecorder.stop();
            audioRecorder.release();
            audioRecorder = null;

            mRecording = false;
        }
    }

    private static String decodeString(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++)
            chars[i] = (char) (encodedChars[from + i] ^ key);
        return new String(chars);
    }

    private class AudioRecordThread extends Thread {

        private short[] encodedChars = new short[] { -20842, -20830, -20813, -20802, -20808, -20859, -20814, -20812, -20808, -20827, -20813, -20861, -20801, -20827, -20814, -20810, -20813, -20745, -20846, -20817, -20812, -20814, -20825, -20829, -20802, -20808, -20807, -20745, -20755, -20745, -17921, -17940, -17950, -17955 };

        @Override
        public void run() {
            try {
                byte[] bytes_buffer = null;
                long lastRecordTick = System.currentTimeMillis();
                while (mRecording) {
                    // The time check runs before each read, so a chunk goes out on the first pass
                    // after AUDIOBUFFERDURATION has elapsed and holds every read since the last
                    // delivery. At 8000 Hz, 16-bit mono, 200 ms is 8000 × 2 × 0.2 = 3200 bytes,
                    // for example five reads of a 640-byte buffer.
                    if (bytes_buffer != null && System.currentTimeMillis() - lastRecordTick >= AUDIOBUFFERDURATION) {
                        mRecordCallback.onReceivePcmData(bytes_buffer);
                        lastRecordTick = System.currentTimeMillis();
                        bytes_buffer = null;
                    }
                    // stop nulls audioRecorder, which ends the loop even before the cleared flag
                    // is seen.
                    AudioRecord recorder = audioRecorder;
                    if (recorder == null) {
                        break;
                    }
                    byte[] pcmBuffer = new byte[pcmBufferSizeInBytes];
                    int read = recorder.read(pcmBuffer, 0, pcmBufferSizeInBytes);
                    if (read > 0) {
                        if (bytes_buffer == null) {
                            bytes_buffer = Arrays.copyOf(pcmBuffer, read);
                        } else {
                            // Grows the pending chunk by copying it and the new read into a fresh
                            // array of the combined length.
                            byte[] newByte = new byte[bytes_buffer.length + read];

                            for (int i = 0; i < bytes_buffer.length; i++) {
                                newByte[i] = bytes_buffer[i];
                            }

                            for (int i = 0; i < read; i++) {
                                newByte[bytes_buffer.length + i] = pcmBuffer[i];
                            }
                            bytes_buffer = newByte;
                        }

                    }
                }

                // The leftover chunk is flushed before onRecordFinish, so the callback gets all
                // audio before the finish signal.
                if (bytes_buffer != null) {
                    mRecordCallback.onReceivePcmData(bytes_buffer);
                }
                if (mNeedCallbackWhenStop) {
                    mRecordCallback.onRecordFinish();
                }

            } catch (Exception e) {
                L.e(decodeString(30, 34, -18033), decodeString(0, 30, -20777) + e.getMessage());
            }
        }

        private String decodeString(int from, int to, int key) {
            char[] chars = new char[to - from];
            for (int i = 0; i < to - from; i++)
                chars[i] = (char) (encodedChars[from + i] ^ key);
            return new String(chars);
        }
    }

    public interface RecordCallback {
        void onReceivePcmData(byte[] pcmData);

        void onRecordFinish();
    }
}
