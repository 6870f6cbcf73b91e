/*
 * Helpers for a transcode step: they find tracks by MIME prefix, build a configured MediaCodec,
 * copy or zero-fill files through RandomAccessFile, and derive per-source scratch paths from an
 * MD5 of the source path. Every string the class uses is rebuilt at run time by decodeString from
 * the shared encodedData table.
 */
package com.netease.gl.glidentify.video.trancode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;

import com.netease.gl.glidentify.utils.FileUtil;
import com.netease.gl.glidentify.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TranscodeUtils {
    private static boolean ensure() {
        String state = Environment.getExternalStorageState();
        // Either condition alone makes this true: the state equals the decoded string, or external
        // storage is not removable.
        return decodeString(61, 68, -18372).equals(state) || !Environment.isExternalStorageRemovable();
    }

    public static String getTempPath() {
        // The video directory is created on demand before its absolute path plus a decoded suffix
        // is returned.
        File file = new File(FileUtil.getVideoDir());
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath() + decodeString(92, 93, 20657);
    }

    /**
     * 44100 * 16 / 8 = 88200, computed in int arithmetic and then widened to long.
     */
    public static final long audioBytesPerSample = 44100 * 16 / 8;


    /**
     * Returns the index of the first track, in index order, whose MIME starts with mimePrefix, or
     * -1 when none match or there are no tracks.
     */
    public static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(decodeString(93, 97, -27627));
            if (mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    // 创建音频编码器
    public static MediaCodec createACCAudioDecoder() throws IOException {
        // Builds an encoder, not a decoder, with the values 128000, 2 and 44100 and the AAC LC
        // profile. The codec is configured but not started, so the caller must start and release
        // it.
        MediaCodec audioCodec = MediaCodec.createEncoderByType(decodeString(0, 15, 18042));
        MediaFormat audioFormat = new MediaFormat();
        audioFormat.setString(decodeString(15, 19, 20667), decodeString(0, 15, 18042));
        audioFormat.setInteger(decodeString(19, 26, 22819), 128000);
        audioFormat.setInteger(decodeString(26, 39, 19253), 2);
        audioFormat.setInteger(decodeString(39, 50, 18782), 44100);
        audioFormat.setInteger(decodeString(50, 61, 17229), MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return audioCodec;
    }

    private static short[] encodedData = {
        17947,17935,17950,17939,17941,18005,17943,17930,17998,17947,18007,17942,17947,17934,17943,20694,20690,20694,20702,
            22849,22858,22871,22865,22850,22871,22854,19286,19293,19284,19291,19291,19280,19289,19224,19286,19290,19264,19291,19265,18733,18751,18739,18734,
            18738,18747,18803,18732,18751,18730,18747,17196,17196,17198,17248,17213,17215,17186,17195,17188,17185,17192,-18351,-18349,-18359,-18350,
            -18360,-18343,-18344,1599,1594,7157,7138,7140,7144,7157,7139,7081,7142,7142,7140,16019,16023,16019,16027,17926,17943,17951,17922,
            18012,17951,17922,17990,20638,-27528,-27524,-27528,-27536,4082,4070,4087,4090,4092,4028,4094,4067,4007,4082,4030,4095,4082,4071,4094
    };

    /**
     * This line must stay below encodedData, because static initializers run in text order and
     * decodeString would otherwise read a null table.
     */
    private static String AUDIO_MIME = decodeString(97, 112, 3987);;

    /**
     * XORs each short in encodedData[start, end) with key and keeps the low 16 bits as a char; end
     * must not exceed the table length.
     */
    private static String decodeString(int start, int end, int key) {
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char) (encodedData[start + i] ^ key);
        }

        return new String(data);
    }

    /**
     * Copies from both files' current positions. Once fewer than 2048 bytes remain, the buffer
     * shrinks to the remainder r, so len 5000 reads 2048, 2048, then 904, and the loop stops at r
     * = 0. Errors are printed and swallowed.
     */
    public static void copyData(RandomAccessFile inFile, RandomAccessFile outFile, int len) {
        byte[] bytes = new byte[Math.max(0, Math.min(2048, len))];
        int allRead = 0;
        try {
            int readlen;
            while ((readlen = inFile.read(bytes)) != -1) {
                outFile.write(bytes, 0, readlen);
                allRead += readlen;
                int r = len - allRead;
                if (r <= 0) {
                    break;
                }
                if (r < bytes.length) {
                    bytes = new byte[r];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes zeros in chunks of at most 1024 bytes, so 2500 gives 1024, 1024, 452. Returns false
     * only if opening, writing or closing throws.
     */
    public static boolean generateZeroData(String path, long len) {
        byte[] bytes = new byte[1024];
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(path, decodeString(68, 70, 1613));
            try {
                long offset = 0;
                while (offset < len) {
                    int buffRequire = (int) Math.min(bytes.length, len - offset);
                    randomAccessFile.write(bytes, 0, buffRequire);
                    offset += buffRequire;
                }
            } finally {
                randomAccessFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String getAudioPath(String path) {
        // Hashing the path gives each source a stable name, and this suffix differs from
        // getTemPath's, so the two files never collide.
        String md5 = MD5Util.getMD5Str(path);
        return getTempPath() + md5 + decodeString(70, 80, 7047);
    }

    public static String getTemPath(String path) {
        String md5 = MD5Util.getMD5Str(path);
        return getTempPath() + md5 + decodeString(84, 92, 18034);
    }

    public static MediaFormat getMediaFormat(MediaExtractor extractor, String mimePrefix, String file) {
        try {
            // The caller's extractor stays bound to this file. The result is null if nothing
            // matches or anything throws.
            extractor.setDataSource(file);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(decodeString(80, 84, 16126));
                if (mime.startsWith(mimePrefix)) {
                    return format;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
