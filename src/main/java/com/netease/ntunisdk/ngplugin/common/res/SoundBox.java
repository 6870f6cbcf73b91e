/*
 * Loads two short sound effects from an app's assets into a SoundPool and plays them by type. init
 * keeps the AssetManager and calls loadSounds, which hands it to loadFromAssets. That method
 * discards any previous pool, builds a new one, and loads each sound, recording a SoundFile under
 * both its type and the id SoundPool.load returns. The pool's load-complete listener later finds
 * the SoundFile by that id and marks it playable, and only then will playSound play it. Public
 * methods lock on this instance, while the volume is a static shared by every SoundBox.
 */
package com.netease.ntunisdk.ngplugin.common.res;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class SoundBox {
    /**
     * Source-only marker for the int type keys; CLICK and ALERT are the keys of soundsByType and
     * the values callers pass to playSound.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SOUND_TYPE {
        int CLICK=1;
        int ALERT=2;
    }
    
    /**
     * Shared by all instances; playSound reads it on each call and plays only when it lies in (0,
     * 1], so 1 means full volume.
     */
    private static float volume = 1f;
    private static short[] encoded = {7268, 7256, 7234, 7257, 7251, 7285, 7256, 7247, 7181, 7191, 7252, 7234, 7237, 7237,
            7250, 7257, 7235, 7191, 7236, 7256, 7234, 7257, 7251, 7265, 7256, 7259, 7234, 7258, 7250, 7191, 7262, 7236,
            7191, 3682, -28526, -31250, -26183, 27394, 3683, 4985, 4933, 4959, 4932, 4942, 4968, 4933, 4946, 4880, 4874,
            4953, 4933, 4959, 4932, 4942, 4953, 4874, 4930, 4939, 4953, 4874, 4936, 4943, 4943, 4932, 4874, 4934, 4933,
            4939, 4942, 4943, 4942, 4874, 4931, 4932, 4874, 7993, 7990, 7987, 7993, 7985, 8052, 7991, 7978, 8041, 5739,
            5734, 5743, 5752, 5758, 5668, 5735, 5754, 5689, 8913, 8908, 8925, 8901, 8931, 8911, 8915, 8905, 8914, 8920,
            8911, 8851, 7338, 7318, 7308, 7319, 7325, 7355, 7318, 7297, 7363, 7385, 7317, 7318, 7320, 7325, 7385, 4947,
            4885, 4865, 4892, 4894, 4947, 893, 814, 808, 830, 830, 824, 824, 825, 892, 24647, 24699, 24673, 24698,
            24688, 24662, 24699, 24684, 24622, 24628, 24693, 24679, 24679, 24689, 24672, 24665, 24693, 24698, 24693,
            24691, 24689, 24678, 24628, 24701, 24679, 24628, 24698, 24673, 24696, 24696, 20443, 20455, 20477, 20454,
            20460, 20426, 20455, 20464, 20402, 20392, 20427, 20455, 20477, 20452, 20460, 20392, 20454, 20455, 20476,
            20392, 20452, 20455, 20457, 20460, 20392, 20475, 20455, 20477, 20454, 20460, 20388, 20392, 20474, 20461,
            20457, 20475, 20455, 20454, 20402, 20392, 20472, 20452, 20457, 20465, 20392, 20475, 20455, 20477, 20454,
            20460, 20392, 20454, 20455, 20476, 20392, 20455, 20472, 20461, 20454, 14957, 14929, 14923, 14928, 14938,
            14972, 14929, 14918, 14852, 14878, 8234, 8318, 8237, 8318, 8290, 8312, 8291, 8297, 8260, 8297, 8237, 8292,
            8318, 8237, 8291, 8312, 8289, 8289, 8236, 15253, 15273, 15283, 15272, 15266, 15236, 15273, 15294, 15356,
            15334, 14990, 15046, 15055, 15069, 14990, 15053, 15055, 15042, 15042, 14990, 15070, 15042, 15055, 15063,
            15051, 15050, 14991, 14990, 15064, 15041, 15042, 15067, 15043, 15051, 14990, 15047, 15069, 14990, 13430,
            13434, 13352, 13375, 13353, 13359, 13366, 13358, 13434, 13363, 13353, 13434, 15388, 15392, 15418, 15393,
            15403, 15373, 15392, 15415, 15477, 15471, 15420, 15392, 15418, 15393, 15403, 15405, 15392, 15415, 15471,
            15421, 15402, 15395, 15402, 15406, 15420, 15402, 15471, 15398, 15420, 15471, 15404, 15406, 15395, 15395,
            15402, 15403};
    private SoundPool soundPool;
    private AssetManager assets;
    private final Map<Integer, SoundFile> soundsByType = new HashMap<>();
    /**
     * Keyed by the id SoundPool.load returned, so the load-complete listener can find the
     * SoundFile whose sampleId finished loading.
     */
    private final Map<Integer, SoundFile> soundsByStreamId = new HashMap<>();
    /**
     * Hash of the AssetManager whose sounds were all queued into the current pool; -1 means none,
     * and release resets it to that.
     */
    private int loadedAssetsHash = -1;//避免重复加载
    
    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key){
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
    
    /**
     * Stores the AssetManager as the fallback that loadSounds retries with, then loads from it at
     * once.
     */
    public void init(Context context){
        synchronized (this){
            assets = context.getAssets();
            loadSounds(context.getAssets());
        }
    }
    
    /**
     * Only logs and checks the current volume; loadSounds logs when it is invalid but loads
     * anyway.
     */
    private boolean isDefaultVolumeValid(){
        float volume = SoundBox.volume;
        PluginLogger.detail(decode(0, 33, 7223) + volume);
        return isVolumeValid(volume);
    }
    
    private boolean isVolumeValid(float volume){
        return volume > 0f && volume <= 1f;
    }
    
    /**
     * Takes any value; an out-of-range one such as 0 or 1.5 is kept but makes playSound stay
     * silent until a valid one is set.
     */
    public void setPlaySoundVolume(float volume){
        SoundBox.volume = volume;
    }
    
    /**
     * Null input only logs; load errors are caught and logged, so callers never see an exception.
     */
    public void loadSounds(AssetManager assets){
        synchronized (this){
            if(assets != null){
                if(!isDefaultVolumeValid()) {
                    PluginLogger.detail(decode(165, 224, 20360));
                }
                try{
                    // If the given assets fail, retries with those saved by init; a partial
                    // failure leaves loadedAssetsHash unset, so the retry releases and reloads
                    // from scratch.
                    if(!loadFromAssets(assets)) {
                        loadFromAssets(this.assets);
                    }
                }catch(Exception e){
                    PluginLogger.logStackTrace(e);
                }
            }else{
                PluginLogger.detail(decode(135, 165, 24596));
            }
        }
    }
    
    /**
     * Returns true when both sounds are queued in a fresh pool or the same AssetManager was
     * already fully loaded, false on null assets or when a sound can't be opened.
     */
    private boolean loadFromAssets(AssetManager assets){
        if(assets != null){
            int assetsHashCode = assets.hashCode();
            // Same AssetManager as the last full load, so the existing pool and maps are kept.
            if(assetsHashCode == loadedAssetsHash){//避免重复加载
                PluginLogger.detail(decode(39, 75, 4906) + Integer.toHexString(loadedAssetsHash) +
                        (this.assets != null && this.assets.hashCode() == loadedAssetsHash ? decode(33, 39, 3658) : ""));
                return true;
            }else{
                // Clears both maps and frees the old pool so ids from it can't mix with the new
                // one.
                release();
            }
            // Up to five sounds play at once on the music stream.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                private final short[] encoded = {-25175, -25195, -25201, -25196, -25186, -25160, -25195, -25214, -25195, -25196,
                        -25162, -25195, -25189, -25186, -25159, -25195, -25193, -25206, -25194, -25185, -25202, -25185,
                        -25126, -25207, -25195, -25201, -25196, -25186, -25174, -25195, -25195, -25194, -25145, -28924,
                        -28920, -28837, -28855, -28859, -28840, -28860, -28851, -28831, -28852, -28907, -28784, -28772,
                        -28721, -28727, -28705, -28705, -28711, -28721, -28721, -28799};
                
                // XOR-decodes the slice [start, end) of this listener's encoded table with the given key
                private String decode(int start, int end, int key){
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }
                
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    PluginLogger.detail(decode(0, 33, -25094) + (soundPool == SoundBox.this.soundPool)
                            + decode(33, 44, -28888) + sampleId + decode(44, 54, -28740) + (status==0));
                    // Ignores callbacks from a pool since replaced and failed loads (status not
                    // 0), so those sounds stay unplayable.
                    if(soundPool == SoundBox.this.soundPool && status == 0){
                        //加载成功
                        SoundFile soundFile = soundsByStreamId.get(sampleId);
                        if(soundFile != null) soundFile.setPlayable(true);
                    }
                }
            });
            // Short-circuits: if CLICK can't load, ALERT is not tried and the call reports
            // failure.
            boolean success=loadSound(assets, SOUND_TYPE.CLICK, decode(75, 84, 8026))
                    && loadSound(assets, SOUND_TYPE.ALERT, decode(84, 93, 5642));
            // Only a full success marks these assets loaded; otherwise the next call reloads.
            if(success){
                loadedAssetsHash = assetsHashCode;
            }
            return success;
        }
        return false;
    }
    
    /**
     * Opens the asset under a fixed folder prefix, queues it in the pool and registers it in both
     * maps; returns false when the file can't be opened (the IOException is swallowed) or on any
     * other error.
     */
    private boolean loadSound(AssetManager assets, int type, String name){
        String path = decode(93, 105, 8892) + name;
        try {
            SoundFile soundFile = new SoundFile(path);
            AssetFileDescriptor assetFileDescriptor = assets.openFd(soundFile.getPath());
            // Loading is asynchronous; the id is stored now, and the listener marks the file
            // playable once that id finishes loading.
            int streamId;
            try {
                streamId = soundPool.load(assetFileDescriptor, 1);
            } finally {
                assetFileDescriptor.close();
            }
            soundFile.setStreamId(streamId);
            PluginLogger.detail(decode(105, 120, 7417) + name + decode(120, 126, 4979) + assets + decode(126, 135, 861));
            soundsByType.put(type,soundFile);
            soundsByStreamId.put(streamId, soundFile);
            return true;
        } catch (IOException ignore) {
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Plays once, unlooped, at normal rate with priority 1 and equal left and right volume; does
     * nothing if the type is unknown, its load hasn't completed or the volume is out of range.
     */
    public void playSound(int type){
        synchronized (this){
            if(soundsByType != null) {
                SoundFile soundFile = soundsByType.get(type);
                if (soundFile != null && soundFile.isPlayable()) {
                    Integer streamId = soundFile.getStreamId();
                    if(streamId != null) {
                        // Copies the static once so the check and the play use the same value even
                        // if setPlaySoundVolume runs meanwhile; 0.5 plays at half volume on both
                        // channels.
                        final float validVolume = volume;
                        if (isVolumeValid(validVolume)) {
                            // Returns the new stream's id, or 0 if SoundPool could not play it;
                            // either is only logged.
                            int play=soundPool.play(streamId, validVolume, validVolume, 1, 0, 1);
                            PluginLogger.detail(decode(253, 263, 15302) + soundFile.getName() + decode(263, 291, 15022) + validVolume + decode(291, 303, 13402) + play);
                        }
                    }else{
                        PluginLogger.detail(decode(224, 234, 14910) + soundFile.getName() + decode(234, 253, 8205));
                    }
                }
            }
        }
    }
    
    /**
     * Also run by loadFromAssets before each reload; afterwards playSound does nothing until
     * sounds are loaded again.
     */
    public void release(){
        synchronized (this){
            PluginLogger.detail(decode(303, 339, 15439));
            if(soundsByType != null) soundsByType.clear();
            if(soundsByStreamId != null)soundsByStreamId.clear();
            if(soundPool != null){
                soundPool.release();
                soundPool = null;
            }
            // Resetting the marker makes the next load reload even with the same AssetManager.
            loadedAssetsHash = -1;
        }
    }
}
