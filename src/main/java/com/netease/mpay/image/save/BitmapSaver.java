/*
 * Serializes a Bitmap as JPEG at quality 70 or PNG at quality 100, according to its ImageSource.
 * When a key is set, the compressed bytes pass through CryptoHelper with that key before they
 * reach the file stream.
 */
package com.netease.mpay.image.save;

import android.graphics.Bitmap;

import com.netease.mpay.widget.CryptoHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver extends ImageOutput {

    private Bitmap bitmap;
    private byte[] encryptionKey;

    public BitmapSaver(ImageSource source, Bitmap bitmap) {
        super(source);
        this.bitmap = bitmap;
    }

    /**
     * For any other source value it returns false without writing or closing the stream. On
     * success it flushes and closes the stream it was given.
     */
    private boolean compressTo(OutputStream stream) throws IOException {
        switch (source) {
            case JPEG:
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                break;
            case PNG:
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                break;
            default:
                return false;
        }
        stream.flush();
        stream.close();
        return true;
    }

    public BitmapSaver setKey(byte[] key) {
        this.encryptionKey = key;
        return this;
    }

    @Override
    boolean writeTo(FileOutputStream fileOutputStream) throws IOException {
        // A null or empty key writes straight to the file. Otherwise the image is compressed to
        // memory first, so the whole byte array can go through CryptoHelper with the key before
        // being written and the file stream closed.
        if (encryptionKey == null || encryptionKey.length <= 0) {
            return compressTo(fileOutputStream);
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (compressTo(byteArrayOutputStream)) {
            byte[] outBytes = byteArrayOutputStream.toByteArray();
            byte[] encrypted = CryptoHelper.decryptWithCipher(outBytes, encryptionKey);
            fileOutputStream.write(encrypted);
            fileOutputStream.close();
            return true;
        } else {
            return false;
        }
    }
}
