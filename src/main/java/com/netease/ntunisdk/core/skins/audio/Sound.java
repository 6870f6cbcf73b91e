/*
 * Holds one sound asset: its path, a short name cut from that path, the pool id assigned when it
 * is queued, and whether loading finished successfully. SoundBox creates it, sets the id right
 * after queuing the load, and later sets loadSuccess from its load-complete listener.
 */
package com.netease.ntunisdk.core.skins.audio;

public class Sound {

    public String getAssetPath() {
        return assetPath;
    }

    public String getName() {
        return name;
    }

    public Integer getSoundId() {
        return soundId;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public void setSoundId(Integer soundId) {
        this.soundId = soundId;
    }

    private final String assetPath;

    private final String name;

    /**
     * Null until setSoundId is called; SoundBox checks for null before playing.
     */
    private Integer soundId;

    /**
     * Stays false until a successful load callback; playback skips sounds that are still false.
     */
    private boolean loadSuccess = false;

    public Sound(String assetPath) {
        this.assetPath = assetPath;
        // The name is the last segment after splitting on a decoded separator, with two decoded
        // substrings removed. String.split treats its argument as a regex.
        String[] items = assetPath.split(decodeString(0, 1, 3994));
        this.name = items[items.length - 1].replace(decodeString(1, 5, 4009), "").replace(decodeString(5, 9, 8391), "");
    }
    /**
     * Same XOR scheme as the skin helper: end - start chars, each one a table element XOR offset.
     */
    private static String decodeString(int start, int end, int offset){
        char result[] = new char[end - start];
        for (int i = 0; i < end - start; i++){
            result[i] = (char) (encodedStrings[start + i] ^ offset);
        }
        return new String(result);
    }

    private static short[] encodedStrings = {
            4021, 3975, 4036, 4057, 3994, 8425, 8368, 8358, 8369
    };
}
