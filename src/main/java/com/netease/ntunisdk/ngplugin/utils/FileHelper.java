/*
 * Copies assets and zip entries onto device storage, mostly under the app's external files
 * directory. copyAssetToFile streams a whole asset into a file named like the asset.
 * unzipAssetEntry and unzipFile scan a zip, from assets or from the file system, and write the
 * first entry whose name ends with the requested name into a target directory; unzipAssetEntry
 * then also runs AssetZipExtractor on the same asset and directory. fileExists and the two path
 * helpers build and test the paths these methods use.
 */
package com.netease.ntunisdk.ngplugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {
    
    private static short[] ENCODED_KEYS = {4263, 4255, 4253, 4250, 4308, 4228, 4245, 4247, 4255, 4308, 4247, 4251,
            4228, 4237, 4308, 4242, 4245, 4253, 4248, 4241, 4240, 4312, 4308, 4224, 4241, 4249, 4228, 4251, 4230, 4245,
            4230, 4253, 4248, 4237, 4308, 4225, 4231, 4241, 4308, 4224, 4252, 4241, 4308, 4240, 4241, 4242, 4245, 4225,
            4248, 4224, 4308, 4231, 4255, 4253, 4250, 5315, 5336, 5324, 5343, 5318, 5274, 5270, 5336, 5335, 5339, 5331,
            5260, 4170, 4166, 4117, 4111, 4124, 4099, 4188, 8603, 8628, 8638, 8616, 8629, 8627, 8638, 8599, 8635, 8628,
            8627, 8636, 8639, 8617, 8622, 8692, 8610, 8631, 8630, 6179, 6178, 6187, 6178, 6195, 6178, 6247, 6197, 6178,
            6196, 6194, 6187, 6195, 6269, 6247, 838, 837, 843, 846, 876, 837, 836, 862, 888, 847, 857, 863, 838, 862,
            778, 784, 778, 3630, 3637, 3617, 3634, 3627, 3703, 3707, 3637, 3642, 3638, 3646, 3681, 6688, 6700, 6783,
            6757, 6774, 6761, 6710, 9103, 9120, 9130, 9148, 9121, 9127, 9130, 9091, 9135, 9120, 9127, 9128, 9131, 9149,
            9146, 9184, 9142, 9123, 9122, 4921, 4920, 4913, 4920, 4905, 4920, 4989, 4911, 4920, 4910, 4904, 4913, 4905,
            4967, 4989};

    // Rebuilds the string stored in ENCODED_KEYS[start, end) by XOR with the given key.
    private static String decode(int start, int end, int i) {
        char[] chars = new char[end - start];
        for (int idx = 0; idx < end - start; idx++) {
            chars[idx] = (char)(ENCODED_KEYS[start + idx] ^ i);
        }
        return new String(chars);
    }
    
    /**
     * Returns the external files directory's absolute path with a trailing separator, so callers
     * can append a bare file name.
     */
    public static String getExternalFilesDirPath(Context context) {
        File externalLibsDir = context.getExternalFilesDir(null);
        return externalLibsDir.getAbsolutePath() + File.separator;
    }

    /**
     * Returns the absolute destination path on success, or null for an empty name or any
     * IOException, which is logged.
     */
    public static String copyAssetToFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // The existence test uses fileName as given, relative to the working directory, not the
        // destination path below, and deleteOnExit removes that file only when the VM exits.
        if(FileHelper.fileExists(fileName)){
            new File(fileName).deleteOnExit();
        }
        // The asset name becomes a path under the external files directory, so a name like
        // "a/b.zip" needs folder a to exist there already; otherwise FileOutputStream throws and
        // the method returns null.
        File destinationFile = new File(getExternalFilePath(context, fileName));
        String absolutePath = destinationFile.getAbsolutePath();
        
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(fileName);
            os = new FileOutputStream(absolutePath);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            PluginLogger.d(decode(0, 55, 4340));
            return null;
        } finally {
            // Each stream is closed in its own try, so a failure closing the output still lets the
            // input close.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return absolutePath;
    }
    
    /**
     * Returns the written entry's absolute path. If no entry matches, it returns the copied-asset
     * path when a marker entry was seen, else null. Any exception gives null, even after such a
     * copy.
     */
    public static String unzipAssetEntry(Context context, String zipAssetPath, String dstPath, String fileName) {
        String resultPath = null;
        ZipInputStream inZip = null;
        try {
            InputStream is = context.getAssets().open(zipAssetPath);
            inZip = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry zipEntry;
            String szName;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                PluginLogger.detail(decode(55, 67, 5302) + szName + decode(67, 74, 4198) + zipEntry.getSize());
                // Unlike unzipFile and AssetZipExtractor, a marker entry doesn't end the scan: the
                // whole zip asset is copied out through copyAssetToFile and the loop goes on,
                // repeating the copy for each marker entry.
                if (szName.contains(decode(74, 93, 8666))) {
                    resultPath = copyAssetToFile(context, zipAssetPath);
                }

                if (zipEntry.isDirectory()) {
                    continue;
                }
                
                if (TextUtils.isEmpty(szName)) {
                    continue;
                }
                // Matching is a plain suffix test: fileName "lib.so" matches "x/lib.so" and also
                // "mylib.so", and the first such entry wins.
                if (!szName.endsWith(fileName)) {
                    continue;
                }
                
                // The output keeps only fileName and drops the entry's folders.
                File newFile = new File(dstPath, fileName);
                if (newFile.exists()) {
                    boolean del = newFile.delete();
                    PluginLogger.detail(decode(93, 108, 6215) + del);
                }
                byte[] buffer = new byte[1024];
                int size;
                OutputStream outputStream = new FileOutputStream(newFile);
                try {
                    while ((size = inZip.read(buffer, 0, 1024)) > 0) {
                        outputStream.write(buffer, 0, size);
                    }

                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                // This reopens the same asset for a second pass with AssetZipExtractor's own
                // filter and fixed output name. Its result is only logged and doesn't change what
                // this method returns.
                boolean res = AssetZipExtractor.getInstance().unzipFromAssets(context, dstPath, zipAssetPath);
                PluginLogger.detail(decode(108, 125, 810) + res);
                return newFile.getAbsolutePath();
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultPath;
    }

    /**
     * Runs the same scan as unzipAssetEntry over a zip on the file system. A marker entry makes it
     * return the zip path itself, the first entry ending in filePathName is written to distPath,
     * and no match or an exception gives null.
     */
    public static String unzipFile(String zipName, String distPath, String filePathName) {
        ZipInputStream inZip = null;
        try {
            inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipName), 1024));
            ZipEntry zipEntry;
            String szName;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                PluginLogger.detail(decode(125, 137, 3675) + szName + decode(137, 144, 6668) + zipEntry.getSize());
                if (szName.contains(decode(144, 163, 9166))) {
                    return zipName;
                }

                if (zipEntry.isDirectory()) {
                    continue;
                }

                if (TextUtils.isEmpty(szName)) {
                    continue;
                }
                if (!szName.endsWith(filePathName)) {
                    continue;
                }

                File newFile = new File(distPath, filePathName);
                if (newFile.exists()) {
                    boolean del = newFile.delete();
                    PluginLogger.detail(decode(163, 178, 4957) + del);
                }
                byte[] buffer = new byte[1024];
                int size;
                OutputStream outputStream = new FileOutputStream(newFile);
                try {
                    while ((size = inZip.read(buffer, 0, 1024)) > 0) {
                        outputStream.write(buffer, 0, size);
                    }

                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                return newFile.getAbsolutePath();
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns file.exists(). Any exception, such as the NullPointerException that new File throws
     * for a null name, yields false.
     */
    public static boolean fileExists(String fileName) {
        try{
            File file = new File(fileName);
            if (!file.exists()) {
                return false;
            }
            return true;
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Unlike getExternalFilesDirPath, this concatenates the File object's string form, its path,
     * rather than getAbsolutePath.
     */
    public static String getExternalFilePath(Context context, String fileName) {
        return context.getExternalFilesDir(null) + File.separator + fileName;
    }
}
