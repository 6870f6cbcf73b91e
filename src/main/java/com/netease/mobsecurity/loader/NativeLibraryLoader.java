/*
 * Loads a native library by name, first through the system search path. If that fails, it falls
 * back to a copy in a private app directory, extracting the copy from the APK when it is missing.
 * Extraction opens the APK as a zip file with up to five attempts. It picks the library entry for
 * the device's ABI and copies it into place, making up to five attempts. If extraction gives up
 * quietly, the later System.load throws UnsatisfiedLinkError to the caller.
 */
package com.netease.mobsecurity.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mobsecurity.SecException;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Native Library Loader
 */
public class NativeLibraryLoader {
	
	private static final int maxRetries = 5;
	private static final int  bufferSize = 1024 * 4;
	private static short[] encryptedData = {9492,9489,9498,173,5129,5132,5127,5194,671,666,657};
	/**
	 * This field must follow encryptedData, because static initialisers run in order and decrypt
	 * reads the array.
	 */
	private static String cacheDirName = decrypt(8, 11, 755);
	
	private static String decrypt(int begin, int end, int key) {
		char [] chars = new char[end - begin];
		for(int i = 0; i < end - begin; i++) {
			chars[i] = (char)(encryptedData[begin + i] ^ key);
		}
		return new String(chars);
	}
	
	/**
     * Default private constructor.
     */
    private NativeLibraryLoader() {
    }

    /**
     * @param context application context
     *
     * @return application library dir
     */
    private static File getLibraryDir(final Context context) {
        // getDir creates the directory when it is absent, so the returned path can hold the
        // extracted library.
        return context.getDir(decrypt(0, 3, 9592), Context.MODE_PRIVATE);
    }

    /**
     * Load native libraries.
     *
     * @param context application context
     *
     * @param name library name
     *
     * @throws SecException error code 101 for a null context,
     *                      102 for an empty library name
     */
    public static void loadLibrary(final Context context, final String name) throws SecException {
        if (context == null) {
            throw new SecException(101);
        }
        if (TextUtils.isEmpty(name)) {
            throw new SecException(102);
        }
        try {
            // The system path is tried first. Extraction and the explicit path load run only when
            // this throws UnsatisfiedLinkError.
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            final File targetFile = getLibraryFile(context, name);
            final File apkFile = new File(context.getApplicationInfo().sourceDir);
            if (!targetFile.exists() || targetFile.lastModified() < apkFile.lastModified()) {
                extractLibrary(context, name);
            }
            // An existing file is loaded without being re-extracted, unless the APK is newer
            // than the copy in the directory.
            System.load(targetFile.getAbsolutePath());
        }
    }

    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing
     * if 'closeable' is null.
     *
     * @param closeable closeable to close
     */
    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // do nothing
            }
        }
    }

    /**
     * Copy stream.
     *
     * @param is input stream
     * @param os output stream
     *
     * @throws IOException io exception
     */
    private static void copyStream(final InputStream is, final OutputStream os)
            throws IOException {
        final byte[] buffer = new byte[bufferSize];
        int count = -1;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    /**
     * @param context application context
     * @param name library name
     * @return library file
     */
    private static File getLibraryFile(final Context context, final String name) {
        return new File(getLibraryDir(context), System.mapLibraryName(name));
    }

    /**
     * Extract library from apk file.
     *
     * @param context application context
     * @param name library name
     */
    private static void extractLibrary(final Context context, final String name) {
        ZipFile zipFile = null;
        try {
            final ApplicationInfo appInfo = context.getApplicationInfo();
            // open zip file
            for (int i = 0; i < maxRetries; i++) {
                try {
                    zipFile = new ZipFile(new File(appInfo.sourceDir), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                    // do nothing
                }
            }
            // failed to open zip file
            if (zipFile == null) {
                return;
            }
            // extract library from zip file
            for (int i = 0; i < maxRetries; i++) {
                // get library path from zip file
                ZipEntry entry = null;
                String abiName = null;
                final int sdkInt = Build.VERSION.SDK_INT;
                // Before Lollipop, or when no ABI list is reported, only Build.CPU_ABI is tried.
                // Otherwise SUPPORTED_ABIS is searched in order and the first entry found wins.
                // The entry path is a decoded prefix, then the ABI, a decoded separator and the
                // mapped name, for example libfoo.so for name foo.
                if (sdkInt < Build.VERSION_CODES.LOLLIPOP || Build.SUPPORTED_ABIS.length <= 0) {
                    abiName = decrypt(4, 8, 5221) + Build.CPU_ABI + decrypt(3, 4, 130)
                            + System.mapLibraryName(name);
                    entry = zipFile.getEntry(abiName);
                } else {
                    for (String supportedABI : Build.SUPPORTED_ABIS) {
                        abiName = decrypt(4, 8, 5221) + supportedABI + decrypt(3, 4, 130)
                                + System.mapLibraryName(name);
                        entry = zipFile.getEntry(abiName);
                        if (entry != null) {
                            break;
                        }
                    }
                }
                // A missing entry ends extraction at once instead of retrying.
                // LibraryNotFoundException is unchecked, since this method declares no throws
                // clause, so it escapes loadLibrary as well.
                if (entry == null) {
                    if (abiName != null) {
                        throw new LibraryNotFoundException(abiName);
                    } else {
                        throw new LibraryNotFoundException(name);
                    }
                }
                // extract library file from zip library path
                FileOutputStream output = null;
                InputStream input = null;
                final File file = getLibraryFile(context, name);
                // Deleting first lets createNewFile return true on the attempt. If creation still
                // fails, or an IOException occurs while copying, the loop tries again.
                file.delete();
                try {
                    if (file.createNewFile()) {
                        input = zipFile.getInputStream(entry);
                        output = new FileOutputStream(file);
                        copyStream(input, output);
                        // set file permission
                        file.setReadable(true, false);
                        file.setExecutable(true, false);
                        file.setWritable(true);
                        break;
                    }
                } catch (FileNotFoundException ignored) {
                    file.delete();
                } catch (IOException ignored) {
                    file.delete();
                } finally {
                    // Both streams are closed on every path, including after a failed copy, before
                    // the next attempt starts.
                    closeQuietly(input);
                    closeQuietly(output);
                }
            }
        } finally {
            // The zip file is closed even when LibraryNotFoundException is thrown from inside the
            // loop.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                    // do nothing
                }
            }
        }
    }
}
