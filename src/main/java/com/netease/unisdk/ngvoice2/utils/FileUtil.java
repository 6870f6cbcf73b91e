/*
 * Static helpers for files on disk: creating a file or directory only when it is missing, hashing
 * a file's contents into lowercase hex, pruning files in one directory by last-modified age, and
 * testing whether a path exists. fileMD5 passes its digest bytes to byteArrayToHex. Both fileMD5
 * and delFile take fixed strings from decodeString, which slices the shared encodedChars table.
 * Failures are reported as null returns rather than as exceptions.
 */
package com.netease.unisdk.ngvoice2.utils;

import com.netease.unisdk.ngvoice2.log.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class FileUtil {
    /**
     * Returns the same File when it already exists, and a directory counts as existing. Returns
     * the File after createNewFile succeeds. Returns null for null input, for a failed create, or
     * for an IOException such as a missing parent directory.
     */
    public static File createFile(File file) {
        if (file == null) {
            return null;
        }

        if (file.exists()) {
            return file;
        }

        try {
            if (file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Joins the parent's absolute path and filename with the platform separator; a null parent
     * throws here instead of returning null.
     */
    public static File createFile(File file, String filename) {
        return createFile(new File(file.getAbsolutePath() + File.separator + filename));
    }

    public static File createDir(File file) {
        if (file == null) {
            return null;
        }

        if (file.exists()) {
            return file;
        }

        try {
            // mkdirs also creates any missing parents; a false result falls through to the null
            // return.
            if (file.mkdirs()) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 文件md5转换，文件过大的时候 可能会比较耗时，需要放到工作线程执行
     * 每次读入256K 然后再生成md5
     */
    public static String fileMD5(String filePath) {
        DigestInputStream in = null;
        FileInputStream fin = null;
        try {
            // The algorithm name is rebuilt from encodedChars slice 15 to 18; an unavailable name
            // throws and ends in the null return.
            MessageDigest messageDigest = MessageDigest.getInstance(decodeString(15, 18, 22459));
            fin = new FileInputStream(filePath);
            in = new DigestInputStream(fin, messageDigest);
            // read the file and update the hash calculation
            byte[] buffer = new byte[256 * 1024];
            while (in.read(buffer) > 0) ;
            messageDigest = in.getMessageDigest();
            byte[] resultByteArray = messageDigest.digest();
            return byteArrayToHex(resultByteArray);
        } catch (Exception ex) {
            return null;
        } finally {
            try {
                in.close();
                fin.close();
            } catch (Exception e) {
            }
        }
    }

    public static String byteArrayToHex(byte[] a) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        char[] resultCharArray = new char[a.length * 2];
        int index = 0;
        for (byte b : a) {
            // b is widened to int with sign extension before the shift, so the 0xf mask is what
            // keeps the high nibble in 0..15. For b = (byte) 0xA5 the two lookups give 'a' then
            // '5'. An empty array yields an empty string.
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        return new String(resultCharArray);
    }


    /**
     * 功能描述:删除目录下过期的文件
     *
     * @param fileDir 文件目录
     * @param maxSecs 文件过期时间 最大值
     */
    public static void delFile(File fileDir, long maxSecs) {
        if (fileDir != null && fileDir.exists()) {
            File[] files = fileDir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    // maxSecs is converted to milliseconds, so with maxSecs 3600 any entry
                    // modified more than 3,600,000 ms ago is removed. Only direct children are
                    // checked, and the result of delete is ignored.
                    if (System.currentTimeMillis() - file.lastModified() > maxSecs * 1000) {
                        String path = file.getAbsolutePath();
                        L.d(decodeString(0, 15, -6019), path);
                        file.delete();
                    }
                }
            }
        }
    }

    public static boolean exists(String path) {
        File file = new File(path);
        return file.exists();
    }

    private static short[] encodedChars = {-6119, -6120, -6127, -6120, -6135, -6120, -6051, -6117, -6124, -6127, -6120, -6051, -6073, -6056, -6130, 22518, 22527, 22414,};

    /**
     * Each char is the short at start + i XORed with xor, over the half-open range start to end.
     */
    private static String decodeString(int start, int end, int xor) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedChars[start + i] ^ xor);
        return new String(chars);
    }

}
