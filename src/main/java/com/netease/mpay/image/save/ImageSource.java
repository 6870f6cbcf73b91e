/*
 * The image format an ImageOutput writes: JPEG or PNG, each with the MIME type the media store
 * records for it. Callers also name the formats by use: DEFAULT for cached pictures (JPEG) and
 * BITMAP for saved screenshots (PNG, which keeps text sharp).
 */
package com.netease.mpay.image.save;

public enum ImageSource {
    JPEG("image/jpeg"),
    PNG("image/png");

    public static final ImageSource DEFAULT = JPEG;
    public static final ImageSource BITMAP = PNG;

    private final String mimeType;

    ImageSource(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
