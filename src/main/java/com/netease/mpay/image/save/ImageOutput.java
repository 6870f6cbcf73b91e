/*
 * Something that writes one image of a known format to a file stream. ImageSaver asks for the
 * format (for the media store's MIME type) and then lets the output write itself.
 */
package com.netease.mpay.image.save;

import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageOutput {
    /**
     * Format of the written image.
     */
    final ImageSource source;

    ImageOutput(ImageSource source) {
        this.source = source;
    }

    /**
     * Writes the image and closes the stream; false when nothing was written.
     */
    abstract boolean writeTo(FileOutputStream fileOutputStream) throws IOException;
}
