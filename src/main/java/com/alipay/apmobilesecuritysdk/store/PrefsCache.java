/*
 * Stores and reads encrypted strings in SharedPreferences, building each entry's name from a fixed
 * prefix plus the caller's name. write encrypts with the key from CipherHelper.extractKey and
 * commits, and read decrypts with that same call's key. clearAll empties a preferences file as a
 * whole. Missing, blank or undecryptable values come back as empty text, never null.
 */
package com.alipay.apmobilesecuritysdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.sdk.crypto2.CipherHelper;
import com.alipay.sdk.internal.storage.PrefsUtil;
import com.alipay.sdk.m.util.StringUtil;

public final class PrefsCache {
    private static short[] encodedChars = {1905, 1902, 1915, 1904, 1887, 1902, 1911, 4515, 4540, 4521, 4514, 4525, 4540, 4517, 4499, 4522, 4517, 4512, 4521, 4499, 4540, 4542, 4517, 688, 687, 698, 689, 702, 687, 694, 640, 697, 694, 691, 698, 640, 687, 685, 694, 6912, 6943, 6922, 6913, 6926, 6943, 6918, 6960, 6921, 6918, 6915, 6922, 6960, 6943, 6941, 6918, 3764, 3755, 3774, 3765, 3738, 3755, 3762};

    // 取 encodedChars[i, i2) 逐个与 i3 异或得到字符串
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    // 读取并解密，读不到或解密为空时返回 ""
    public static synchronized String read(Context context, String name) {
        String result = "";
        // The method is already static synchronized on PrefsCache.class, so this block takes the
        // same lock again and adds no further exclusion.
        synchronized (PrefsCache.class) {
            // Empty text is the default, so a missing entry and an empty one both return "".
            String stored = PrefsUtil.getString(context, decode(7, 23, 4556), new StringBuilder(decode(0, 7, 1822)).append(name).toString(), result);
            if (StringUtil.isBlank(stored)) {
                return result;
            }
            String decrypt = CipherHelper.decrypt(CipherHelper.extractKey(), stored);
            if (StringUtil.isBlank(decrypt)) {
                return result;
            }
            result = decrypt;
            return result;
        }
    }

    public static synchronized void reset() {
    }

    public static synchronized void clearAll(Context context) {
        // Mode 0 is private mode, and clear drops every entry in that file.
        SharedPreferences.Editor edit = context.getSharedPreferences(decode(23, 39, 735), Context.MODE_PRIVATE).edit();
        if (edit != null) {
            edit.clear();
            // commit writes synchronously, so the entries are gone by the time this returns.
            edit.commit();
        }
    }

    // 加密后写入，出错时静默忽略
    public static synchronized void write(Context context, String name, String value) {
        // Any failure, including a null Context or an encryption error, is swallowed here, so the
        // caller cannot tell whether the value was stored.
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(decode(39, 55, 7023), Context.MODE_PRIVATE).edit();
            if (edit != null) {
                StringBuilder sb = new StringBuilder(decode(55, 62, 3803));
                edit.putString(sb.append(name).toString(), CipherHelper.encrypt(CipherHelper.extractKey(), value));
                edit.commit();
            }
        } catch (Throwable th) {
        }
    }
}
