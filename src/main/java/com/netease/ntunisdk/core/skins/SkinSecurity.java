/*
 * Checks a skin archive before it is loaded: the constructor reads the package name and version
 * through the package manager, and verifySkin requires both a minimum version code and a signature
 * by one of two known certificates. Certificates are compared as the hex MD5 of their encoded
 * form, first on one named entry and then on every other non-META-INF entry. Any error during
 * these checks counts as a failed verification.
 */
package com.netease.ntunisdk.core.skins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.netease.ntunisdk.core.logs.LoggingCore;
import com.netease.ntunisdk.core.security.SecurityUtils;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SkinSecurity {
    private static short[] ENCODED = {4150, 4202, 4202, 4194, 4193, 4203, 4144, 4203, 4197, 4147, 4203, 4203, 4193,
            4199, 4197, 4193, 4144, 4144, 4196, 4147, 4192, 4151, 4145, 4145, 4151, 4148, 4144, 4144, 4151, 4192, 4194,
            4199, 2675, 2595, 2594, 2675, 2676, 2607, 2599, 2679, 2597, 2677, 2593, 2675, 2597, 2594, 2607, 2597, 2676,
            2672, 2597, 2672, 2679, 2598, 2674, 2593, 2597, 2607, 2674, 2674, 2595, 2592, 2672, 2597, 5242, 5218, 5216,
            5223, 5161, 5247, 5228, 5243, 5242, 5216, 5222, 5223, 5171, 3993, 3989, 4037, 4052, 4054, 4062, 4052, 4050,
            4048, 4059, 4052, 4056, 4048, 3983, 7355, 7316, 7326, 7304, 7317, 7315, 7326, 7351, 7323, 7316, 7315, 7324,
            7327, 7305, 7310, 7380, 7298, 7319, 7318, 8507, 8483, 8481, 8486, 8552, 8507, 8481, 8495, 8486, 8489, 8508,
            8509, 8506, 8493, 8562, 3561, 3569, 3571, 3572, 3514, 3577, 3570, 3583, 3577, 3569, 3529, 3571, 3581, 3572,
            3579, 3566, 3567, 3560, 3583, 3488, 3566, 3560, 3567, 3583, 6174, 6150, 6148, 6147, 6221, 6158, 6149, 6152,
            6158, 6150, 6206, 6148, 6154, 6147, 6156, 6169, 6168, 6175, 6152, 6231, 6155, 6156, 6145, 6174, 6152, -4008,
            -4032, -4030, -4027, -4085, -4030, -4008, -3976, -4002, -4005, -4005, -4028, -4007, -4001, -4079, -8353,
            -8418, -8422, -8419, -8411, -8426, -8447, -8448, -8422, -8420, -8419, -8400, -8420, -8425, -8426, -8375,
            -8384, -8382, -8378, -2411, -2422, -2412, -2422, -2412};
    /**
     * Two accepted certificate digests in hex, compared without regard to case; this must stay
     * below ENCODED because static fields are initialized in textual order.
     */
    private static final String[] TRUSTED_SIGNATURES = {decode(0, 32, 4178), decode(32, 64, 2582)}; // md5 hex string hash sign

    /**
     * Stays 0 when the archive cannot be parsed, which makes verifySkin fail its version check.
     */
    long versionCode;
    String versionName;
    String packageName;

    // Decodes an XOR-masked string from the table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public SkinSecurity(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // The packageName argument is used as an archive path here, and SkinLoader passes the
            // skin file path; a null result throws NullPointerException on the next line, which
            // the catch below handles.
            PackageInfo info = pm.getPackageArchiveInfo(packageName, PackageManager.GET_ACTIVITIES);
            this.packageName = info.packageName;
            versionName = info.versionName; //包版本
            // API 28 added the 64-bit version code; older releases only offer the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.versionCode = info.getLongVersionCode();
            } else {
                this.versionCode = info.versionCode;
            }

        } catch (Throwable t) {
            LoggingCore.logStacktrace(t);
            this.packageName = null;
            versionName = null;
        }
        LoggingCore.d(decode(64, 77, 5129) + versionName + decode(77, 91, 4021) + this.packageName);
    }

    private static boolean verifyCertificate(String packagePath) {
        File file = new File(packagePath);
        if (!file.exists()) {
            return false;
        }

        JarFile jarFile = null;
        try {
            jarFile = new JarFile(file);
            // JarFile exposes an entry's certificates only after the entry has been read to the
            // end, so the stream is drained into a discarded buffer before getCertificates is
            // called.
            JarEntry jarEntry = jarFile.getJarEntry(decode(91, 110, 7418));
            if (jarEntry != null) {
                byte[] buffer = new byte[2048];
                InputStream is = jarFile.getInputStream(jarEntry);
                try {
                    while (is.read(buffer, 0, 2048) != -1) {
                    }
                } finally {
                    is.close();
                }
                final Certificate[] certificates = jarEntry.getCertificates();
                if (certificates != null) {
                    for (Certificate c : certificates) {
                        byte[] cert = c.getEncoded();
                        if (cert != null) {
                            LoggingCore.d(decode(110, 125, 8520) + SecurityUtils.hexlify(SecurityUtils.md5(cert)));
                            String digest = SecurityUtils.hexlify(SecurityUtils.md5(cert));
                            for (String sign : TRUSTED_SIGNATURES) {
                                // A trusted certificate on this one entry is not enough: every
                                // other content entry must also carry a trusted certificate.
                                if (digest.equalsIgnoreCase(sign) && verifyAllEntries(jarFile)) {
                                    LoggingCore.d(decode(125, 149, 3482));
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {

        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached on a missing entry, an unknown signer or any exception, all of which return
        // false.
        LoggingCore.d(decode(149, 174, 6253));
        return false;
    }

    private static boolean verifyAllEntries(JarFile jarFile) throws Exception {
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            // Directories and META-INF files are skipped because the signature files carry no
            // certificates of their own.
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                continue;
            }
            if (!hasKnownSigner(jarFile, entry)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasKnownSigner(JarFile jarFile, JarEntry entry) throws Exception {
        byte[] buffer = new byte[8192];
        InputStream is = jarFile.getInputStream(entry);
        try {
            while (is.read(buffer) != -1) {
            }
        } finally {
            is.close();
        }
        Certificate[] certificates = entry.getCertificates();
        // A null list means the entry is unsigned, which fails the whole archive.
        if (certificates == null) {
            return false;
        }
        for (Certificate c : certificates) {
            byte[] cert = c.getEncoded();
            if (cert == null) {
                continue;
            }
            String digest = SecurityUtils.hexlify(SecurityUtils.md5(cert));
            for (String sign : TRUSTED_SIGNATURES) {
                if (digest.equalsIgnoreCase(sign)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean verifySkin(final String skinpath) {
        boolean skinVision = false;
        try {
            // Example: a version code of 314 fails this check and 315 passes.
            if (this.versionCode < 315) {
                skinVision = false;
            } else {
                skinVision = true;
            }
            LoggingCore.d(decode(174, 189, -4053) + skinVision + decode(189, 208, -8333));
        } catch (Exception e) {
            String versionName = this.getVersionName();
            // On an exception the check falls back to comparing the version name with a fixed
            // string.
            skinVision = TextUtils.equals(decode(208, 213, -2396), versionName);
        }

        // verifyCertificate runs first on every call, even when the version check already failed;
        // the skin passes only if both hold.
        return (verifyCertificate(skinpath) && skinVision);
    }
}
