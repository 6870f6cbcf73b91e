/*
 * Sends new points at once and, if the send fails, serializes the same DataPoint array to a new
 * file in the disk cache directory so that a later upload task can retry it. doInBackground always
 * returns null.
 */
package com.netease.epay.sdk.base.datacoll;

import android.text.TextUtils;

import com.netease.epay.brick.guard.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public final class FileCacheTask extends DataPointUploadTask<DataPoint> {

    private String saveToDisk(DataPoint... dataPoints) {
        String data = encodePoints(dataPoints);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // The file is written only when upload returned false after its attempts; a successful
        // send leaves nothing on disk.
        if (!upload(data)) {
            // 发送失败，持久化到磁盘，等待后续上传
            String writeTo = DataCollect.getDiskCacheDir();
            // With no cache directory, the points are dropped.
            if (writeTo == null) {
                return null;
            }
            File dir = new File(writeTo);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is a plain concatenation of the directory, the current time in milliseconds
            // and a fixed suffix. The file lands inside the directory only if writeTo ends with a
            // separator. Two saves in the same millisecond use the same name, and the later one
            // overwrites the earlier.
            String fileName = writeTo + System.currentTimeMillis() + decode(0, 7, 2015);
            ObjectOutputStream oos = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fileName);
                oos = new ObjectOutputStream(fos);
                // FileUploadTask.readPoints casts this object back to DataPoint[], so both sides
                // must keep that type.
                oos.writeObject(dataPoints);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(decode(7, 58, 3420));
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected String doInBackground(DataPoint... dataPoints) {
        return saveToDisk(dataPoints);
    }

    /**
     * XOR decoding as in the sibling classes, over this class's own table.
     */
    private static String decode(int offset, int len, int keef) {
        short[] encodedStr = new short[]{(short)2033, (short)1978, (short)1967, (short)1982, (short)1958, (short)1979, (short)1980, (short)3342, (short)3389, (short)3377, (short)3352, (short)3389, (short)3368, (short)3389, (short)3343, (short)3385, (short)3378, (short)3384, (short)3336, (short)3389, (short)3375, (short)3383, (short)3430, (short)3352, (short)3389, (short)3368, (short)3389, (short)3340, (short)3379, (short)3381, (short)3378, (short)3368, (short)3375, (short)3452, (short)3371, (short)3374, (short)3381, (short)3368, (short)3385, (short)3352, (short)3389, (short)3368, (short)3389, (short)3438, (short)3352, (short)3381, (short)3375, (short)3383, (short)3452, (short)3386, (short)3389, (short)3381, (short)3376, (short)3385, (short)3384, (short)3453, (short)3453, (short)3453};
        char[] resultChar = new char[len - offset];
        for (int i = 0; i < len - offset; i ++) {
            resultChar[i] = (char) ((int) encodedStr[offset + i] ^ keef);
        }
        return new String(resultChar);
    }

}
