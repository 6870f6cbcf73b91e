/*
 * Loads a text asset bundled with the app and returns its lines in file order, one list entry per
 * line. If opening or reading fails, the error is printed and the lines read so far are returned.
 * A missing asset therefore gives the caller an empty list, not an exception.
 */
package com.netease.epay.sdk.psw.b;

import android.content.Context;

import com.netease.epay.sdk.base.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetLinesReader {

    private static short[] codes={7956,7937,7952,7944,7938,7957,7962,7982,7937,7938,7942,7982,7938,7961,7966,7939,7941,8031,7939,7940,7965,7956};


    public static ArrayList<String> readAssetLines(Context context) {
        ArrayList<String> questions = new ArrayList<>();
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = context.getAssets().open(decode(0, 22, 8049));
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                questions.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // reader is closed first because it wraps is; closing is as well also covers the case
            // where opening succeeded but the reader was never built.
            FileUtil.closeStream(reader);
            FileUtil.closeStream(is);
        }
        return questions;
    }

    private static String decode(int offset, int count, int key) {
        char[] charr = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charr[i] = (char) (codes[offset + i] ^ key);
        }
        return new String(charr);
    }
}
