/*
 * Reads the EXIF orientation tag of an image file and maps the three plain rotation values to 90,
 * 180 or 270 degrees. A null file, an unreadable file, a missing tag or any other orientation
 * value, including the mirrored ones, gives 0.
 */
package com.netease.mpay.widget;

import android.media.ExifInterface;

import com.netease.mpay.Logger;

import java.io.File;
import java.io.IOException;

public class ExifRotationReader {

    private static short[] encodedStrings = {6802, 6831, 6836, 6840, 6835, 6825, 6844, 6825, 6836, 6834, 6835};

    private static String decodeString(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (ExifRotationReader.encodedStrings[i + start] ^ key);
        }
        return new String(cs);
    }

    /**
     * The tag name is decoded; getAttributeInt returns the default -1 when the tag is absent,
     * which falls through the switch to 0.
     */
    public static int getExifRotation(File f) {
        if (f == null) {
            return 0;
        }
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(f.getAbsolutePath());
        } catch (IOException ex) {
            // An IOException leaves exif null and the method returns 0.
            Logger.logException(ex);
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(decodeString(0x0, 0xB, 0x1ADD), -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        }
        return 0;
    }
}
