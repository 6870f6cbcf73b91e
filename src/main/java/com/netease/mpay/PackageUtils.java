/*
 * Checks whether particular apps are installed, resolves an app-link intent, and collects and
 * compares the signing-certificate hashes of installed packages. Every package name, the digest
 * algorithm name and the intent parts come from one XOR-encoded short table, read back through
 * decode with a slice and key per call. The signature path runs getSignatureHashes to
 * computeSignatureHashes, which calls getSignatures and then digest, and the hex strings it
 * returns feed hasSignatureHash. All members are static and the class keeps no mutable state, so
 * calls may come in any order.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.mostone.open.sdk.MConfigure;
import com.netease.mpay.widget.CommonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /**
     * Several strings are stored here back to back; each caller names its own end-exclusive slice
     * and XOR key, so editing one entry shifts the bounds of every later slice.
     */
    private static short[] encodedStrings = { 4374, 4378, 4376, 4443, 4353, 4368,
            4379, 4374, 4368, 4379, 4353, 4443, 4376, 4376, 1027, 1034, 1147,
            1917, 1905, 1907, 1840, 1915, 1913, 1840, 1919, 1904, 1914, 1900,
            1905, 1911, 1914, 1840, 1887, 1906, 1911, 1902, 1919, 1895, 1881,
            1902, 1910, 1905, 1904, 1915, 9697, 9701, 9638, 9713, 9697, 9712,
            9697, 9702, 3455, 3443, 3441, 3378, 3442, 3449, 3432, 3449, 3453,
            3439, 3449, 3378, 3451, 3440, 5325, 5314, 5320, 5342, 5315, 5317,
            5320, 5250, 5317, 5314, 5336, 5321, 5314, 5336, 5250, 5325, 5327,
            5336, 5317, 5315, 5314, 5250, 5370, 5349, 5353, 5371, 6022, 6029,
            6044, 6029, 6025, 6043, 6029, 6031, 6020, 6025, 6045, 6044, 6016,
            6020, 6023, 6031, 6017, 6022, 1, 16, 16, 12, 9, 14, 11, 19, 3388,
            3376, 3378, 3441, 3371, 3386, 3377, 3388, 3386, 3377, 3371, 3441,
            3378, 3376, 3389, 3382, 3379, 3386, 3374, 3374, 2055, 2059, 2057,
            2122, 2064, 2049, 2058, 2055, 2049, 2058, 2064, 2122, 2069, 2069,
            2056, 2061, 2064, 2049 };

    // XOR-decodes the slice [offset, length) of the encoded table with the given key
    private static String decode(int offset, int length, int key) {

        // Passing an end index below the start throws NegativeArraySizeException, and an end past
        // the table throws ArrayIndexOutOfBoundsException; for example decode(14, 17, key) yields
        // 3 chars.
        char[] buffer = new char[length - offset];

        for (int i = 0; i < length - offset; ++i) {

            // Each short is XORed with the key and narrowed to char, so only the low 16 bits
            // survive.
            buffer[i] = (char) (encodedStrings[offset + i] ^ key);
        }

        return new String(buffer);
    }

    public static boolean isMoAppInstalled() {
        // Catching Throwable covers errors as well as exceptions from the SDK call, so any failure
        // is logged and read as not installed.
        try {
            return MConfigure.isMOAppInstalled();
        } catch (Throwable exception) {
            Logger.logError(exception);
            return false;
        }
    }

    public static boolean isDefaultAppInstalled(Context context) {
        return isPackageInstalled(context, decode(0, 14, 4469));
    }

    public static boolean isPackageAvailable(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean hasSignatureHash(Context context,
            String packageName, String signatureHash) {
        // A null or empty expected hash never matches, so the package manager is not queried at
        // all.
        if (TextUtils.isEmpty(signatureHash)) {
            return false;
        }

        // An unknown or blank package gives an empty list, so the loop never runs and the result
        // is false; equalsIgnoreCase lets upper- and lower-case hex match.
        for (String checker : getSignatureHashes(context, packageName)) {
            if (signatureHash.equalsIgnoreCase(checker)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }

        // Null, "" and all-whitespace strings count as blank; for " \t" every char is whitespace
        // so the result is true, while " a" returns false at offset 1.
        int length = value.length();

        for (int offset = 0; offset < length; ++offset) {

            if (!Character
                    .isWhitespace(value.charAt(offset))) {
                return false;
            }
        }

        return true;
    }

    public static byte[] digest(byte[] data, String algorithm) {
        // Null or zero-length input returns null rather than the digest of an empty array, so
        // callers must handle null.
        if (data == null || data.length <= 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(data);
            return digest.digest();
        } catch (NoSuchAlgorithmException exception) {
            Logger.logError(exception);
            return null;
        }
    }

    private static List<String> computeSignatureHashes(Context context, String packageName, String algorithm) {
        ArrayList<String> list = new ArrayList<String>();
        // Returns an empty, mutable list, never null, so callers can iterate without a check.
        if (PackageUtils.isBlank(packageName)) {
            return list;
        }
        Signature[] signatures = getSignatures(context, packageName);
        if (signatures != null && signatures.length > 0) {
            for (Signature signature : signatures) {
                // digest can return null for an empty signature or an unsupported algorithm; any
                // hex result that comes out null or empty is skipped below, so the list holds only
                // non-empty hashes.
                String signatureHash = CommonUtils.bytesToHex(PackageUtils.digest(signature.toByteArray(), algorithm));
                if (TextUtils.isEmpty(signatureHash)) {
                    continue;
                }
                list.add(signatureHash);
            }
        }
        return list;
    }

    public static boolean isAnyAppInstalled(Context context) {
        // The backup package is checked only when the primary one is absent.
        return isPrimaryAppInstalled(context) || isBackupAppInstalled(context);
    }

    public static boolean isPackageInstalled(Context context,
            String packageName) {
        try {
            // Flags 0 ask only whether the package exists; any Throwable, including
            // NameNotFoundException for an absent package, turns into false.
            context.getPackageManager()
                    .getPackageInfo(packageName, 0);

            return true;

        } catch (Throwable exception) {

            return false;
        }
    }

    public static List<String> getSignatureHashes(Context context, String packageName) {
        // The digest algorithm name is the table slice 14–17, so every hash from this method uses
        // the same algorithm.
        return computeSignatureHashes(context, packageName, decode(14, 17, 1102));
    }

    public static boolean isAltAppInstalled(Context context) {
        return isPackageInstalled(context, decode(17, 44, 1822));
    }

    public static boolean isThirdAppInstalled(Context context) {
        return isPackageInstalled(context, decode(44, 52, 9608));
    }

    public static Signature[] getSignatures(Context context, String packageName) {

        if (isBlank(packageName)) {
            return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();

            // On API 28 and above signingInfo is used; older releases fall through to the
            // GET_SIGNATURES path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);

                if (packageInfo == null) {
                    return null;
                }

                SigningInfo signingInfo = packageInfo.signingInfo;

                // With several signers only the current APK signers are returned; with one signer
                // the whole rotation history is returned, so a hash of any past certificate in
                // that lineage can match in hasSignatureHash.
                if (signingInfo.hasMultipleSigners()) {
                    return signingInfo.getApkContentsSigners();
                } else {
                    return signingInfo.getSigningCertificateHistory();
                }
            }

            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            return packageInfo == null ? null : packageInfo.signatures;

        } catch (PackageManager.NameNotFoundException exception) {

            Logger.logError(exception);

            return null;
        }
    }

    public static boolean isOtherAppInstalled(Context context) {
        return isPackageInstalled(context, decode(52, 66, 3356));
    }

    public static boolean canResolveAppLink(Context context) {
        // The action, scheme and authority each come from their own table slice; no path is set,
        // so resolution depends only on these three.
        Intent intent = new Intent(decode(66, 92, 5292));
        intent.setData(new Uri.Builder()
                .scheme(decode(92, 110, 6120))
                .authority(decode(110, 118, 96))
                .build());
        // MATCH_DEFAULT_ONLY counts only activities that declare CATEGORY_DEFAULT, so a null
        // result means nothing would open the intent from a plain startActivity.
        return context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    private static boolean isPrimaryAppInstalled(Context context) {
        return isPackageInstalled(context, decode(118, 138, 3423));
    }

    private static boolean isBackupAppInstalled(Context context) {
        return isPackageInstalled(context, decode(138, 156, 2148));
    }

}
