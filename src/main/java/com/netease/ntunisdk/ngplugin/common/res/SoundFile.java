/*
 * Holds one sound asset's path, a name derived from it, the id SoundPool gave it and whether its
 * load has finished; SoundBox creates one per sound, and its load listener sets playable.
 */
package com.netease.ntunisdk.ngplugin.common.res;

public class SoundFile {
    private static short[] encoded = {3258, 5439, 5500, 5473, 5410, 5703, 5662, 5640, 5663};
    private String name;
    private String path;
    private Integer streamId;
    /**
     * Stays false until the load-complete callback sets it, which keeps playSound from playing
     * sounds still loading.
     */
    private boolean playable = false;
    
    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key){
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
    
    public SoundFile(String path){
        this.path = path;
        // The name starts as the last segment after splitting on the decoded separator; with no
        // separator the whole path is kept.
        String[] splits = path.split(decode(0, 1, 3221));
        String name = splits[splits.length-1];
        // Both decoded substrings are removed wherever they occur in that segment, not only at its
        // end.
        this.name = name.replace(decode(1, 5, 5393),"").replace(decode(5, 9, 5737),"");
    }

    public String getPath() {
        return path;
    }
    
    public void setStreamId(Integer streamId) {
        this.streamId = streamId;
    }
    
    public void setPlayable(boolean playable) {
        this.playable = playable;
    }
    
    public String getName() {
        return name;
    }
    
    public Integer getStreamId() {
        return streamId;
    }
    
    public boolean isPlayable() {
        return playable;
    }
}
