/*
 * Reads an identifier from a content provider. It queries a fixed decoded URI with no projection,
 * selection or sort order, and takes one named column from the first row.
 */
package com.alipay.sdk.m.identity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alipay.sdk.m.ids.IdProvider;

public class ContentIdProvider implements IdProvider {
    private static short[] encryptedChars = {7689, 7685, 7684, 7710, 7695, 7684, 7710, 7760, 7749, 7749, 7689, 7684, 7748, 7684, 7711, 7688, 7683, 7691, 7748, 7706, 7704, 7685, 7708, 7683, 7694, 7695, 7704, 7748, 7694, 7695, 7708, 7683, 7689, 7695, 7683, 7694, 7748, 7694, 7691, 7710, 7691, 7683, 7694, 7749, 7685, 7691, 7683, 7694, 2772, 2773, 2758, 2777, 2771, 2773, 2799, 2777, 2772, 2755, 2799, 2775, 2754, 2782, 2772, 2777, 2772, 5988, 5992, 5993, 6003, 5986, 5993, 6003, 5949, 5928, 5928, 5988, 5993, 5929, 5993, 6002, 5989, 5998, 5990, 5929, 6007, 6005, 5992, 6001, 5998, 5987, 5986, 6005, 5929, 5987, 5986, 6001, 5998, 5988, 5986, 5998, 5987, 5929, 5987, 5990, 6003, 5990, 5998, 5987, 5928, 5992, 5990, 5998, 5987 };
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public static String CONTENT_COLUMN = decrypt(65, 113, 5895);

    @Override
    public String getId(Context context) {
        if (context == null) {
            return null;
        }
        String id = null;
        // Both the URI and the column name are decoded from their table slices on every call.
        Uri uri = Uri.parse(decrypt(0, 48, 7786));
        // The query returns null when nothing answers the URI, and that case yields null below.
        // Exceptions from the resolver propagate, and IdentityCache turns them into a null result.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            // Only the first row is read; an empty cursor leaves id null. The cursor is closed
            // whether or not a row was found.
            if (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex(decrypt(48, 65, 2736)));
            }
            cursor.close();
        }
        return id;
    }

}
