/*
 * Serializable record for one image, holding its file path, an optional thumbnail path, a checked
 * flag, a media id and a bucket name. FolderLoaderCallbacks fills these from the media cursor and
 * groups items by bucket, and toString builds a debug text from decoded fragments.
 */
package com.netease.epay.brick.picpick;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private String path;
    private String thumbnailPath;
    private boolean checked;
    /**
     * Stays 0 until setImageId is called.
     */
    private int imageId;

    private String bucket;

    /**
     * Used only by copyOf, which sets each field afterwards.
     */
    private ImageItem() {
    }

    public ImageItem(String item) {
        this.path = item;
    }

    /**
     * Copies path, checked, thumbnail path and id but not bucket, so a copy's getBucket returns
     * null; FolderLoaderCallbacks would then group it by its parent directory name.
     */
    public static ImageItem copyOf(ImageItem other) {
        if (other == null) {
            return null;
        }
        ImageItem item = new ImageItem();
        item.setPath(other.getPath());
        item.setChecked(other.isChecked());
        item.setThumbnailPath(other.getThumbnailPath());
        item.setImageId(other.getImageId());
        return item;
    }

    public String getPath() {
        return path;
    }

    public void setImageId(int id) {
        imageId = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public int getImageId() {
        return imageId;
    }

    private static short[] encodedChars = {21967, 21995, 21991, 21985, 21987, 21926, 21931, 21931, 21944, 21926, 21981, 21995, 21974, 21991, 22002, 21998, 21926, 21947, 21926, 22444, 22432, 22509, 22484, 22504, 22517, 22509, 22498, 22510, 22497, 22505, 22508, 22480, 22497, 22516, 22504, 22432, 22461, 22432, 18042, 18038, 17979, 17925, 17971, 17978, 17971, 17973, 17954, 17971, 17970, 18038, 18027, 18038, 17315};

    private static String decodeString(int offset, int count, int xor) {
        char[] result = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            result[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(result);
    }

    @Override
    public String toString() {
        // Places three decoded fragments before path, thumbnailPath and checked and one after
        // them; null fields appear as the text null.
        return decodeString(0, 19, 21894) + path + decodeString(19, 38, 22400) + thumbnailPath + decodeString(38, 52, 18006) + checked + decodeString(52, 53, 17406);
    }
}
