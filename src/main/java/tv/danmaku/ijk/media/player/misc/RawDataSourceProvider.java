/*
 * Serves media bytes from an asset file descriptor to a player through the IMediaDataSource
 * read-at-position calls. getSize must be called before readAt, because getSize reads the whole
 * asset into an in-memory array once and readAt only copies slices of that array. close releases
 * the descriptor and drops the array. Log strings are rebuilt at run time from the shared
 * encodedChars table by decodeString.
 */
package tv.danmaku.ijk.media.player.misc;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawDataSourceProvider implements IMediaDataSource {
    private static short[] encodedChars = {1188, 1191, 1190, 1184, 1192, 1193, 1188, 1196, 1216, 1215, 1193, 1214, 21083, 21060, 21080, 21058, 21087, 21058, 21060, 21061, 20995, 21006, 21071, 20994, 21003, 21013, 21014, 21003, 21062, 21070, 21071, 21058, 21066, 21097, 21074, 21087, 21070, 21080, 21095, 21070, 21061, 21068, 21087, 21059, 20995, 21006, 21071, 20994, 22350, 22349, 22348, 22346, 22338, 22339, 22350, 22342, 22314, 22357, 22339, 22356};
    /**
     * Rebuilt from the first 12 table entries; the field is not read anywhere in the code shown.
     */
    private final String TAG = decodeString(0, 12, 1261);
    private byte[] mMediaBytes;
    private AssetFileDescriptor mDescriptor;

    public RawDataSourceProvider(AssetFileDescriptor afd) {
        mDescriptor = afd;
    }

    /**
     * Example with a 1000-byte array: position 900 with size 200 gives 1100 >= 1000, so size
     * becomes 100 and 100 bytes are copied. Position 1000 returns -1.
     */
    public int readAt(long position, byte[] buffer, int offset, int size) {
        if (position >= mMediaBytes.length) {
            String tmp = decodeString(12, 48, 21035);
            Object[] objs = new Object[2];
            objs[0] = position;
            objs[1] = mMediaBytes.length;
            String des = String.format(tmp, objs);
            Log.d(decodeString(48, 60, 22279), des);
            return -1; // -1 indicates EOF
        }
        if (position + size >= mMediaBytes.length) {
            size = (int) (mMediaBytes.length - position);   // size should be int
            // This clamps to the whole buffer length and ignores offset.
            if (size > buffer.length) {
                size = buffer.length;
            }
        }
        System.arraycopy(mMediaBytes, (int) position, buffer, offset, size);
        return size;
    }

    public long getSize() throws IOException {
        // The reported size comes from the descriptor, not from the loaded array.
        long length = mDescriptor.getLength();
        // The array is loaded only on the first call, so repeated size queries do not re-read the
        // asset.
        if (mMediaBytes == null) {
            mMediaBytes = readBytes(mDescriptor.createInputStream());
        }
        return length;
    }

    public void close() throws IOException {
        if (mDescriptor != null) {
            mDescriptor.close();
        }
        mDescriptor = null;
        mMediaBytes = null;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and collects everything into one array, so
     * the whole asset is held in memory.
     */
    private byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int length;
        while ((length = inputStream.read(buf)) != -1) {
            outStream.write(buf, 0, length);
        }
        return outStream.toByteArray();
    }

    /**
     * Each output char is the table entry at start+i XORed with key, so the result has end-start
     * chars. For example, range 0 to 12 yields 12 chars.
     */
    private static String decodeString(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(res);
    }
}
