/*
 * Wraps the native command matcher CMDInterface with microphone capture, a model read from app
 * assets, and a folder of per-command files under the app's files directory. init runs off the
 * caller's thread: it loads the model, packs every cached command file into one length-prefixed
 * buffer, and hands both to the decoder. startRegister and startRecognize share one PCMRecorder
 * and stream each PCM chunk into the decoder. When recording finishes they either save the
 * registered command under its numeric id or report the matched index. All outcomes return through
 * VoiceMatchCallback as integer codes, with native failures mapped from their error text by
 * getErrorCode.
 */
package com.netease.unisdk.ngvoice2;

import android.content.Context;
import android.text.TextUtils;

import com.netease.commandmatcher.model.CMDInterface;
import com.netease.unisdk.ngvoice2.log.L;
import com.netease.unisdk.ngvoice2.recorder.PCMRecorder;
import com.netease.unisdk.ngvoice2.task.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds one CMDInterface, one lazily created recorder and a map from command id to cached file
 * path; readCmdConcatToBytes and saveCmdData fill the map, and delete removes entries one id at a
 * time.
 */
public class VoiceMatchManager {

    // XOR-encoded string table, read through decode()
    private static short[] ENCODED = {15542, 15509, 15508, 15517, 15529, 15498, 15519, 15519, 15513, 15506, 15551, 15496,
            15496, 15509, 15496, 9763, 9728, 9729, 9736, 9787, 9738, 9730, 9759, 9731, 9742, 9755, 9738, 9770, 9757,
            9757, 9728, 9757, 13709, 13742, 13739, 13723, 13738, 13730, 13759, 13731, 13742, 13755, 13738, 8386, 8419,
            8440, 8414, 8425, 8427, 8421, 8447, 8440, 8425, 8446, 8393, 8446, 8446, 8419, 8446, 8364, 13070, 13097,
            13102, 13107, 13058, 13109, 13109, 13096, 13109, 15974, 15952, 15937, 15971, 15962, 15964, 15958, 15952,
            15984, 15943, 15943, 15962, 15943, 10557, 10502, 10497, 10524, 10522, 10557, 10526, 10507, 10507, 10509,
            10502, 10539, 10524, 10524, 10497, 10524, 351, 366, 381, 366, 354, 362, 379, 362, 381, 330, 381, 381, 352,
            381, 8434, 8444, 8437, 8398, 8439, 8440, 8445, 8436, 8418, 9286, 9288, 9281, 9315, 9292, 9289, 9280, 9321,
            9292, 9302, 9297, 9227, 9302, 9292, 9311, 9280, 9247, 9221, 3348, 3343, 3343, -2643, -2634, -2634, -13547,
            -13566, -13562, -13565, -13535, -13554, -13557, -13566, -13517, -13560, -13531, -13538, -13549, -13566,
            -13548, -13497, -13534, -13537, -13564, -13566, -13545, -13549, -13554, -13560, -13559, -13497, -13475,
            -13497, 13065, 13063, 13070, 13109, 13063, 13061, 13070, 13071, 13062, 13125, 13065, 13063, 13070, 13109,
            13063, 13061, 13070, 13071, 13062, 13109, 13068, 13059, 13062, 13071, 14612, 14595, 14599, 14594, 14635,
            14601, 14594, 14595, 14602, 14662, 14627, 14622, 14597, 14595, 14614, 14610, 14607, 14601, 14600, 14662,
            14684, 14662, 8495, 8500, 8500, 29891, 29901, 29892, 29951, 29894, 29897, 29900, 29893, 29907, 18337, 18362,
            18362, 17313, 17331, 17316, 17335, 17297, 17343, 17334, 17302, 17331, 17318, 17331, 17394, 17303, 17322,
            17329, 17335, 17314, 17318, 17339, 17341, 17340, 17394, 17384, 17394, -24853, -24886, -24893, -24886,
            -24869, -24886, -24945, -24939, -24945, -31386, -31363, -31363, -28869, -28875, -28868, -28921, -28866,
            -28879, -28876, -28867, -28885, -1148, -1136, -1151, -1140, -1142, -1145, -1136, -1149, -1149, -1152, -1129,
            -1151, -1136, -1129, -1148, -1135, -1140, -1142, -1141, -10355, -10337, -10349, -10354, -10350, -10341,
            -10340, -10345, -10358, -10355, -12871, -12878, -12869, -12876, -12876, -12865, -12874, -12871, -12875,
            -12876, -12868, -12877, -12867, -11692, -11706, -11702, -11689, -11701, -11710, -11691, -11706, -11693,
            -11710, -11698, -11703, -11697, -11683, -13756, -13744, -13759, -13748, -13750, -13738, -13750, -13744,
            -13737, -13754, -13760, -1516, -1534, -1517, -1528, -1513, -1517, -1522, -1528, -1527, -1523, -1527, -1522,
            -16015, -16011, -16014, -16061, -16008, -16023, -16018, -16003, -16024, -16011, -16013, -16014, -13675,
            -13671, -13696, -13657, -13668, -13683, -13686, -13671, -13684, -13679, -13673, -13674, -8740, -8768, -8742,
            -8755, -8741, -8768, -8761, -8764, -8756, -8807, -909, -913, -907, -926, -908, -913, -920, -917, -925, -971,
            -9198, -9202, -9196, -9213, -9195, -9202, -9207, -9206, -9214, -9131, -29741, -29708, -29713, -29712,
            -29756, -29723, -29725, -29713, -29724, -29723, -29710, -29792, -29766, -29792, -20031, -20006, -20006,
            -3679, -3665, -3674, -3683, -3665, -3667, -3674, -3673, -3666, -3603, -3679, -3665, -3674, -3683, -3665,
            -3667, -3674, -3673, -3666, -3683, -3676, -3669, -3666, -3673, -7826, -7840, -7831, -7854, -7829, -7836,
            -7839, -7832, -7810, 21055, 21028, 21028};

    /**
     * These are initialized at class load after ENCODED, which must stay declared above them
     * because static initializers run in textual order and decode would otherwise read a null
     * array.
     */
    private static String TAG = decode(462, 465, 21097);
    private static String CMDFILEFLODER = decode(453, 462, -7923);
    private static String ASSET_MODEL = decode(429, 453, -3646);

    /**
     * Maps a command id to the absolute path of its cached file, as written by saveCmdData or
     * found by readCmdConcatToBytes during init.
     */
    private Map<Integer, String> mCacheCmdFilesMap = new HashMap<>();

    private CMDInterface cmdInterface = new CMDInterface();

    /**
     * Created on the first startRegister or startRecognize and then reused by both, so only one of
     * the two can record at a time.
     */
    private PCMRecorder mRecorder;

    private VoiceMatchCallback mCallback;

    private Context mContext;

    public VoiceMatchManager(Context context, VoiceMatchCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * Returns at once; the work runs on TaskExecutor and the outcome arrives through onInitFinish:
     * 0 when the native init returned true, and -10 when the model is missing, init returned false
     * or it threw.
     */
    public void init(final String token) {

        TaskExecutor.executeTask(new Runnable() {
            private final short[] encoded = {-17613, -17644, -17645, -17650, -17574, -17641, -17643, -17634, -17633, -17642,
                    -17574, -17655, -17645, -17664, -17633, -17574, -17593, -17574, -23323, -23298, -23298, -17302,
                    -17331, -17334, -17321, -17405, -17344, -17330, -17337, -17405, -17328, -17334, -17319, -17338,
                    -17405, -17378, -17405, -20408, -20369, -20376, -20363, -20411, -20380, -20382, -20370, -20379,
                    -20380, -20365, -20405, -20401, -20408, -20447, -20421, -20447, -21889, -21928, -21921, -21950,
                    -21902, -21933, -21931, -21927, -21934, -21933, -21948, -21892, -21896, -21889, -21994, -21948,
                    -21933, -21947, -21994, -22004, -21994};

            @Override
            public void run() {

                // A null model means the asset could not be opened or read, so initialization
                // stops before the decoder is touched.
                final byte[] model = readModel();
                if (model == null) {
                    mCallback.onInitFinish(-10);
                    return;
                }

                String tag = decode(18, 21, -23373);
                L.d(tag, decode(0, 18, -17542) + model.length);

                // This may be null when no cached command file exists, and null is passed to
                // InitDecoderJNI unchanged; the call also fills mCacheCmdFilesMap as a side
                // effect.
                byte[] cmd = readCmdConcatToBytes();
                if (cmd != null) {
                    L.d(tag, decode(21, 37, -17373) + cmd.length);
                }

                boolean result = false;
                // Both Exception and Error are caught, so an Error from the native call leaves
                // result false and still produces a callback instead of escaping the worker
                // thread.
                try {
                    result = cmdInterface.InitDecoderJNI(token.getBytes(), model, cmd);
                } catch (Exception | Error error) {
                    L.e(tag, decode(37, 54, -20479) + error.toString());
                }
                L.d(tag, decode(54, 75, -21962) + result);
                mCallback.onInitFinish(result ? 0 : -10);
            }

            // Shadows the outer static decode inside this Runnable, so every decode call in run()
            // reads this anonymous class's own table rather than ENCODED.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Removes the command from the native decoder, then the id map, then disk; a native failure is
     * only logged, so the map entry and file are still removed, and a missing file or folder is
     * simply skipped.
     */
    public void delete(final int id) {
        try {
            cmdInterface.Delete(id);
        } catch (Exception | Error error) {
            L.e(decode(267, 270, -31440), decode(258, 267, -24913) + error.toString());
        }

        if (mCacheCmdFilesMap.containsKey(id)) {
            mCacheCmdFilesMap.remove(id);
        }

        // The file is looked up by the id's decimal string, the same naming saveCmdData uses when
        // writing.
        File cmdCacheFolder = new File(mContext.getFilesDir(), decode(270, 279, -28840));
        if (cmdCacheFolder.exists()) {
            File cmdFile = new File(cmdCacheFolder, String.valueOf(id));
            if (cmdFile.exists()) {
                cmdFile.delete();
            }
        }
    }

    /**
     * Any native failure is logged and swallowed, so the caller gets no signal either way.
     */
    public void stopDecoder() {
        try {
            cmdInterface.StopDecoder();
        } catch (Exception | Error error) {
            L.e(decode(426, 429, -20073), decode(412, 426, -29824) + error.toString());
        }
    }

    /**
     * Each recorder key is applied only when present, and it is written to a static PCMRecorder
     * field, so it affects every recorder in the process. Malformed JSON or any thrown error is
     * ignored, and fields assigned before the failure keep their new values.
     */
    public void setOption(String option) {
        int minSnr = 0;
        int noiseGain = 0;
        float sileceThresh = 0;
        float normThresh = 0;
        float rejectThresh = 0;
        try {
            JSONObject jsonObject = new JSONObject(option);
            if (jsonObject.has(decode(335, 346, -13787))) {
                PCMRecorder.AUDIOSOURCE = jsonObject.optInt(decode(335, 346, -13787));
            }
            if (jsonObject.has(decode(321, 335, -11737))) {
                PCMRecorder.SAMPLERATEINHZ = jsonObject.optInt(decode(321, 335, -11737));
            }
            if (jsonObject.has(decode(308, 321, -12838))) {
                PCMRecorder.CHANNELCONFIG = jsonObject.optInt(decode(308, 321, -12838));
            }
            if (jsonObject.has(decode(298, 308, -10242))) {
                PCMRecorder.SAMPLEBITS = jsonObject.optInt(decode(298, 308, -10242));
            }
            if (jsonObject.has(decode(279, 298, -1051))) {
                PCMRecorder.AUDIOBUFFERDURATION = jsonObject.optInt(decode(279, 298, -1051));
            }

            // The presence check uses a different key from the five that are read, so each of
            // those five may be absent and fall back to 0 or 0.0 before SetOption is called.
            if (jsonObject.has(decode(346, 358, -1433))) {
                minSnr = jsonObject.optInt(decode(358, 370, -16100), 0);
                noiseGain = jsonObject.optInt(decode(370, 382, -13576), 0);
                sileceThresh = (float) (jsonObject.optDouble(decode(382, 392, -8792), 0.0));
                normThresh = (float) (jsonObject.optDouble(decode(392, 402, -1017), 0.0));
                rejectThresh = (float) (jsonObject.optDouble(decode(402, 412, -9114), 0.0));
                cmdInterface.SetOption(minSnr, noiseGain, sileceThresh, normThresh, rejectThresh);
            }

        } catch (Exception | Error e) {

        }
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller alter the map
     * this manager uses.
     */
    public Map<Integer, String> getCacheCmdFiles() {
        return mCacheCmdFilesMap;
    }

    /**
     * The call is ignored without any callback when the shared recorder is already running,
     * whether for registration or recognition.
     */
    public void startRegister(final int id) {
        if (mRecorder == null) {
            mRecorder = new PCMRecorder();
        }

        if (mRecorder.isRecording()) {
            return;
        }

        mRecorder.start(new PCMRecorder.RecordCallback() {
            private final short[] encoded = {27214, 27256, 27241, 27211, 27250, 27252, 27262, 27256, 27228, 27251, 27257,
                    27230, 27250, 27248, 27245, 27240, 27241, 27256, 27197, 27246, 27252, 27239, 27256, 27197, 27175,
                    27197, 30964, 30959, 30959, 31248, 31270, 31287, 31253, 31276, 31274, 31264, 31270, 31234, 31277,
                    31271, 31232, 31276, 31278, 31283, 31286, 31287, 31270, 31331, 31353, 31331, 11826, 11817, 11817,
                    11661, 11660, 11696, 11655, 11649, 11661, 11664, 11654, 11684, 11659, 11660, 11659, 11665, 11658,
                    8426, 8413, 8415, 8401, 8395, 8396, 8413, 8394, 8344, 8406, 8397, 8404, 8404, 3240, 3241, 3221,
                    3234, 3236, 3240, 3253, 3235, 3201, 3246, 3241, 3246, 3252, 3247, 3303, 3236, 3242, 3235, 3203,
                    3238, 3251, 3238, 3303, 3252, 3246, 3261, 3234, 3303, 3322, 3303, 11792, 11815, 11813, 11819, 11825,
                    11830, 11815, 11824, 11874, 11896, 11874};

            // Each chunk is fed to the decoder as it arrives; on a failure the error text is
            // mapped, reported through onRegisterFinish, and recording stops with stop(false).
            @Override
            public void onReceivePcmData(byte[] pcm) {
                String tag = decode(26, 29, 30882);
                L.d(tag, decode(0, 26, 27165) + pcm.length);
                try {
                    cmdInterface.SetVoiceAndCompute(pcm);
                } catch (Exception | Error error) {
                    L.e(tag, decode(29, 50, 31299) + error.toString());
                    int errorCode = getErrorCode(error.toString());
                    mCallback.onRegisterFinish(errorCode);
                    mRecorder.stop(false);
                }
            }

            // Register(id) yields the command's bytes. A null result or a failed save both report
            // -4, a thrown error reports its mapped code, and only a saved command reports 0.
            @Override
            public void onRecordFinish() {
                String tag = decode(50, 53, 11876);
                L.d(tag, decode(53, 67, 11746));
                byte[] cmd;
                try {
                    cmd = cmdInterface.Register(id);
                } catch (Exception | Error error) {
                    L.e(tag, decode(110, 121, 11842) + error.toString());
                    int errorCode = getErrorCode(error.toString());
                    mCallback.onRegisterFinish(errorCode);
                    return;
                }

                if (cmd == null) {
                    L.e(tag, decode(67, 80, 8376));
                    mCallback.onRegisterFinish(-4);
                } else {
                    L.d(tag, decode(80, 110, 3271) + cmd.length);
                    if (saveCmdData(id, cmd)) {
                        mCallback.onRegisterFinish(0);
                    } else {
                        mCallback.onRegisterFinish(-4);
                    }
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Uses stop(true), while the error paths inside the record callbacks call stop(false).
     */
    public void stopRegister() {
        if (mRecorder != null) {
            mRecorder.stop(true);
        }
    }

    /**
     * Uses the same shared recorder and running-check as startRegister, so a call during an active
     * recording returns silently.
     */
    public void startRecognize() {
        if (mRecorder == null) {
            mRecorder = new PCMRecorder();
        }

        if (mRecorder.isRecording()) {
            return;
        }

        mRecorder.start(new PCMRecorder.RecordCallback() {
            private final short[] encoded = {32350, 32360, 32377, 32347, 32354, 32356, 32366, 32360, 32332, 32355, 32361,
                    32334, 32354, 32352, 32381, 32376, 32377, 32360, 32301, 32382, 32356, 32375, 32360, 32301, 32311,
                    32301, 28864, 28891, 28891, 27881, 27871, 27854, 27884, 27861, 27859, 27865, 27871, 27899, 27860,
                    27870, 27897, 27861, 27863, 27850, 27855, 27854, 27871, 27802, 27776, 27802, 8719, 8724, 8724,
                    10453, 10466, 10468, 10472, 10464, 10473, 10478, 10493, 10466, 10407, 10478, 10467, 10407, 10426,
                    10407, 15723, 15708, 15706, 15702, 15710, 15703, 15696, 15683, 15708, 15641, 15619, 15641};

            // Error handling matches registration, but the failure is reported through
            // onRecognizeFinish with commandId 0.
            @Override
            public void onReceivePcmData(byte[] pcm) {
                String tag = decode(26, 29, 28822);
                L.d(tag, decode(0, 26, 32269) + pcm.length);
                try {
                    cmdInterface.SetVoiceAndCompute(pcm);
                } catch (Exception | Error error) {
                    L.e(tag, decode(29, 50, 27834) + error.toString());
                    int errorCode = getErrorCode(error.toString());
                    mCallback.onRecognizeFinish(errorCode, 0);
                    mRecorder.stop(false);
                }
            }

            // Recognize returns a command index, and any negative value is reported as a miss. For
            // example, 3 gives onRecognizeFinish(0, 3), while -2 gives onRecognizeFinish(-1, 0).
            @Override
            public void onRecordFinish() {
                String tag = decode(50, 53, 8793);
                int index;
                try {
                    index = cmdInterface.Recognize();
                    L.d(tag, decode(53, 68, 10375) + index);
                } catch (Exception | Error error) {
                    L.e(tag, decode(68, 80, 15673) + error.toString());
                    int errorCode = getErrorCode(error.toString());
                    mCallback.onRecognizeFinish(errorCode, 0);
                    return;
                }
                if (index < 0) {
                    mCallback.onRecognizeFinish(-1, 0);
                } else {
                    mCallback.onRecognizeFinish(0, index);
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    public void stopRecognize() {
        if (mRecorder != null) {
            mRecorder.stop(true);
        }
    }

    /**
     * Reads the whole asset into memory in 10240-byte chunks; any failure, including a missing
     * asset, is logged and yields null.
     */
    private byte[] readModel() {
        InputStream inputStream = null;
        try {
            inputStream = mContext.getAssets().open(decode(173, 197, 13162));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int size;
            byte[] buffer = new byte[10240];
            while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, size);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            L.e(decode(219, 222, 8569), decode(197, 219, 14694) + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the folder is missing, cannot be listed, or holds no file whose name
     * parses as an int. Otherwise the buffer holds a 4-byte little-endian count, then for each
     * file its id, its length and its bytes. For example, files "3" of 100 bytes and "7" of 50
     * bytes give 4 + (4+4+100) + (4+4+50) = 166 bytes.
     */
    private byte[] readCmdConcatToBytes() {
        File cmdCacheFolder = new File(mContext.getFilesDir(), decode(112, 121, 8337));

        if (!cmdCacheFolder.exists()) {
            return null;
        }

        File[] cmds = cmdCacheFolder.listFiles();
        if (cmds == null) {
            return null;
        }

        // Subdirectories and non-numeric names are skipped, so other entries in the folder never
        // reach the decoder.
        List<File> needUpdateCMDs = new ArrayList<>();
        for (File file : cmds) {
            if (!file.isDirectory()) {
                String name = file.getName();
                if (isNumeric(name)) {
                    needUpdateCMDs.add(file);
                }
            }
        }

        if (needUpdateCMDs.size() == 0) {
            return null;
        }

        L.d(decode(139, 142, 3394), decode(121, 139, 9253) + needUpdateCMDs.size());

        // sumBytes must equal exactly the bytes added to byteList, because byteListArray2ByteArray
        // allocates its result from it.
        int sumBytes = 0;
        List<byte[]> byteList = new ArrayList<>();

        //cmd数目，4个字节
        byteList.add(int2LittleByte(needUpdateCMDs.size()));
        sumBytes += 4;

        for (File cmdFile : needUpdateCMDs) {
            // parseInt cannot throw here, since isNumeric already accepted this name with the same
            // call; every file packed is also recorded in the id map.
            int id = Integer.parseInt(cmdFile.getName());
            mCacheCmdFilesMap.put(id, cmdFile.getAbsolutePath());

            //cmdid
            byteList.add(int2LittleByte(id));
            sumBytes += 4;

            byte[] onecmd = readFileToBytes(cmdFile);
            //len
            byteList.add(int2LittleByte(onecmd.length));
            sumBytes += 4;

            //data
            byteList.add(onecmd);
            sumBytes += onecmd.length;
        }

        return byteListArray2ByteArray(byteList, sumBytes);
    }

    /**
     * Allocates the full file.length() up front and fills it with one read; errors are only
     * logged, and the allocated array is returned either way.
     */
    private byte[] readFileToBytes(File file) {
        byte[] content = new byte[(int) file.length()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(content);
            fileInputStream.close();
        } catch (Exception e) {
            L.e(decode(142, 145, -2565), decode(145, 173, -13465) + e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e1) {
                }
            }
        }

        return content;
    }

    /**
     * Copies the chunks end to end into one array of sumBytes. If the chunks add up to less than
     * sumBytes it returns null rather than a zero-padded array, and a larger total makes arraycopy
     * throw.
     */
    private byte[] byteListArray2ByteArray(List<byte[]> byteList, int sumBytes) {
        byte[] all = new byte[sumBytes];
        int index = 0;
        for (int i = 0; i < byteList.size(); i++) {
            byte[] buffer = byteList.get(i);
            int len = buffer.length;
            System.arraycopy(buffer, 0, all, index, len);
            index += len;
        }
        if (index != sumBytes) {
            return null;
        }
        return all;
    }

    /**
     * Relies on Integer.parseInt, so "42" and "-5" pass, while "", "4a" and values beyond the int
     * range fail.
     */
    private boolean isNumeric(String str) {
        boolean flag = true;
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * For example, 258 becomes the bytes 02 01 00 00, low byte first.
     */
    private byte[] int2LittleByte(int value) {  // 小端模式（低位字节在前，高位字节在后）
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /**
     * Creates the folder when absent and replaces any existing file for the id. The id map is
     * updated only after write and flush succeed, so a failed write leaves the map unchanged and
     * returns false.
     */
    private boolean saveCmdData(int id, byte[] cmd) {
        File cmdCacheFolder = new File(mContext.getFilesDir(), decode(222, 231, 29856));
        if (!cmdCacheFolder.exists()) {
            cmdCacheFolder.mkdirs();
        }
        File cacheFile = new File(cmdCacheFolder, String.valueOf(id));
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(cacheFile);
            fileOutputStream.write(cmd);
            fileOutputStream.flush();
            mCacheCmdFilesMap.put(id, cacheFile.getAbsolutePath());
            return true;
        } catch (Exception e) {
            L.e(decode(231, 234, 18423), decode(234, 258, 17362) + e.getMessage());
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Tests substrings of the throwable's toString() in a fixed order and returns the code of the
     * first match, so text holding several markers gets the earliest one's code; null, empty or
     * unmatched text gives -1.
     */
    private int getErrorCode(String error) {

        if (TextUtils.isEmpty(error)) return -1;

        if (error.contains(decode(0, 15, 15610)))
            return -2;
        if (error.contains(decode(15, 32, 9839)))
            return -3;
        if (error.contains(decode(32, 43, 13775)))
            return -4;
        if (error.contains(decode(43, 60, 8332)))
            return -5;
        if (error.contains(decode(60, 69, 13127)))
            return -10;
        if (error.contains(decode(69, 82, 15925)))
            return -11;
        if (error.contains(decode(82, 98, 10606)))
            return -12;
        if (error.contains(decode(98, 112, 271)))
            return -13;

        return -1;
    }

    /**
     * Each output char is the table entry at start+i XORed with key and cut to 16 bits. The result
     * has end-start chars, and end must not exceed the table length.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Codes produced in this class are 0 for success, -10 for init failure, -4 when registration
     * output is missing or not saved, -1 for no match or unmapped errors, and other negatives from
     * getErrorCode. commandId is the recognized index, and 0 whenever result is non-zero.
     */
    public interface VoiceMatchCallback {
        void onInitFinish(int result);

        void onRegisterFinish(int result);

        void onRecognizeFinish(int result, int commandId);
    }
}
