/*
 * Plays two short UI sounds, a click and an alert, through one SoundPool held by a lazily created
 * singleton. init records the app's assets and calls loadSounds, which first tries SkinManager's
 * AssetManager and then falls back to the app's assets. Loading happens only while the volume from
 * setSoundVolume lies in (0, 1]; the default of 0 blocks both loading and playback. A sound plays
 * only after SoundPool's asynchronous callback marks it loaded. Public methods lock the instance,
 * and release drops the pool and both maps so the next load starts fresh.
 */
package com.netease.ntunisdk.core.skins.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;

import com.netease.ntunisdk.core.logs.LoggingCore;
import com.netease.ntunisdk.core.skins.SkinManager;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class SoundBox {

    /**
     * Source-only constants used as keys into soundsByIndex; only CLICK and ALERT are ever loaded.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SOUND_TYPE {
        int CLICK = 1;
        int ALERT = 2;
    }

    private static SoundBox instance;

    private SoundPool soundPool;

    private AssetManager assetManager;

    /**
     * Defaults to 0, which isValidVolume rejects.
     */
    private float volume;

    /**
     * Maps sound type to Sound; playSound reads it.
     */
    private final Map<Integer, Sound> soundsByIndex = new HashMap<>();

    /**
     * Maps pool sound id to Sound, so the load callback can find which sound finished.
     */
    private final Map<Integer, Sound> soundsById = new HashMap<>();

    /**
     * hashCode of the AssetManager whose sounds are currently loaded, or -1 when none are;
     * prepareSounds compares against it to skip reloading.
     */
    private int loadedManagerHash = -1;

    private SoundBox() {
    }

    /**
     * Accepts 0 < vol ≤ 1, so 0.5 and 1.0 pass while 0 and 1.5 fail.
     */
    private static boolean isValidVolume(float vol) {
        return vol > 0f && vol <= 1f;
    }

    /**
     * Tries the given manager, then this.assetManager if that fails. Returns false and logs a
     * message when the volume is out of range or loading throws.
     */
    private boolean loadSoundsFrom(final AssetManager loadingManager) {
        LoggingCore.d(decodeString(0, 33, 9801) + volume);
        String message = "";
        if (isValidVolume(volume)) {
            try {
                boolean loaded = prepareSounds(loadingManager);
                if (!loaded) {
                    loaded = prepareSounds(this.assetManager);
                }
                return loaded;
            } catch (Exception e) {
                message = decodeString(92, 132, 7458) + e.getMessage();
            }
        } else {
            message = decodeString(33, 92, 9005);
        }

        LoggingCore.d(message);
        return false;
    }

    private static String decodeString(int start, int end, int offset) {
        char result[] = new char[end - start];
        for (int i = 0; i < end - start; i++){
            result[i] = (char) (encodedStrings[start + i] ^ offset);
        }
        return new String(result);
    }
    /**
     * Table for this class's decodeString; the anonymous listener below has its own table.
     */
    private static short[] encodedStrings = {
            9754, 9766, 9788, 9767, 9773, 9739, 9766, 9777, 9843, 9833,
            9770, 9788, 9787, 9787, 9772, 9767, 9789, 9833, 9786, 9766,
            9788, 9767, 9773, 9759, 9766, 9765, 9788, 9764, 9772, 9833,
            9760, 9786, 9833, 9086, 9026, 9048, 9027, 9033, 9071, 9026,
            9045, 8983, 8973, 9070, 9026, 9048, 9025, 9033, 8973, 9027,
            9026, 9049, 8973, 9025, 9026, 9036, 9033, 8973, 9054, 9026,
            9048, 9027, 9033, 8961, 8973, 9055, 9032, 9036, 9054, 9026,
            9027, 8983, 8973, 9053, 9025, 9036, 9044, 8973, 9054, 9026,
            9048, 9027, 9033, 8973, 9027, 9026, 9049, 8973, 9026, 9053,
            9032, 9027, 7537, 7501, 7511, 7500, 7494, 7520, 7501, 7514,
            7448, 7426, 7521, 7501, 7511, 7502, 7494, 7426, 7500, 7501,
            7510, 7426, 7502, 7501, 7491, 7494, 7426, 7505, 7501, 7511,
            7500, 7494, 7438, 7426, 7504, 7495, 7491, 7505, 7501, 7500,
            7448, 7426, 9770, 9836, 9848, 9829, 9831, 9770, 2408, 2388,
            2382, 2389, 2399, 2425, 2388, 2371, 2305, 2331, 2391, 2388,
            2394, 2399, 2331, 3369, 3380, 3365, 3389, 3355, 3383, 3371,
            3377, 3370, 3360, 3383, 3435, 505, 426, 428, 442, 442, 444,
            444, 445, 504, 4226, 4292, 4291, 4299, 4302, 4295, 4294, 4227,
            5775, -30593, -25341, -32428, 29679, 5774, 1667, 1727, 1701,
            1726, 1716, 1682, 1727, 1704, 1770, 1776, 1699, 1727, 1701,
            1726, 1716, 1699, 1776, 1720, 1713, 1699, 1776, 1714, 1717,
            1717, 1726, 1776, 1724, 1727, 1713, 1716, 1717, 1716, 1776,
            1721, 1726, 1776, 7741, 7730, 7735, 7741, 7733, 7792, 7731, 7726,
            7789, 1374, 1363, 1370, 1357, 1355, 1297, 1362, 1359, 1292,
            31469, 31441, 31435, 31440, 31450, 31484, 31441, 31430, 31379,
            31379, 31379, 31379, 31379, 31379, 31379, 31379, 31447, 31440,
            31447, 31434, 31379, 31379, 31379, 31379, 31379, 31379, 31379,
            31379, 17928, 17972, 17966, 17973, 17983, 17945, 17972, 17955, 18038,
            18038, 18038, 18038, 18038, 18038, 18038, 18038, 17975, 17972, 17978,
            17983, 17928, 17972, 17966, 17973, 17983, 17960, 18038, 18038, 18038,
            18038, 18038, 18038, 18038, 18038, 13969, 13997, 14007, 13996, 13990,
            13952, 13997, 14010, 14072, 14050, 9920, 9876, 9927, 9876, 9864, 9874,
            9865, 9859, 9902, 9859, 9927, 9870, 9876, 9927, 9865, 9874, 9867, 9867,
            9926, 15373, 15409, 15403, 15408, 15418, 15388, 15409, 15398, 15460, 15486,
            10320, 10264, 10257, 10243, 10320, 10259, 10257, 10268, 10268, 10320, 10240,
            10268, 10257, 10249, 10261, 10260, 10321, 10320, 10246, 10271, 10268, 10245,
            10269, 10261, 10320, 10265, 10243, 10320, 3077, 3081, 3163, 3148, 3162,
            3164, 3141, 3165, 3081, 3136, 3162, 3081, 12215, 12171, 12177, 12170,
            12160, 12198, 12171, 12188, 12254, 12228, 12183, 12171, 12177, 12170,
            12160, 12166, 12171, 12188, 12228, 12182, 12161, 12168, 12161, 12165,
            12183, 12161, 12228, 12173, 12183, 12228, 12167, 12165, 12168, 12168,
            12161, 12160
    };

    /**
     * Prefixes assetPath with a decoded string, opens it as a file descriptor and queues it in the
     * current soundPool, passing 1 as load's priority argument. The id comes back at once but the
     * load finishes later in onLoadComplete, so the Sound is stored in both maps before
     * loadSuccess is set. Returns false when the asset can't be opened or anything else throws.
     */
    private boolean loadSound(AssetManager loadingManager, int index, String assetPath) {
        String separator = decodeString(132, 138, 9738);
        String message = decodeString(138, 153, 2363);
        String soundPath = decodeString(153, 165, 3396) + assetPath;
        try {
            Sound sound = new Sound(soundPath);
            final int count = 1;
            AssetFileDescriptor fd = loadingManager.openFd(sound.getAssetPath());
            int soundId;
            try {
                soundId = soundPool.load(fd, count);
            } finally {
                fd.close();
            }
            sound.setSoundId(soundId);
            LoggingCore.d(message + assetPath + separator + loadingManager + decodeString(165, 174, 473));
            soundsByIndex.put(index, sound);
            soundsById.put(soundId, sound);
            return true;
        } catch (IOException e) {
            LoggingCore.d(message + assetPath + separator + loadingManager + decodeString(174, 182, 4258));
            return false;
        } catch (Exception e) {
            LoggingCore.logStacktrace(e);
        }
        return false;
    }

    /**
     * Returns true without work when loadingManager has the same hashCode as the last fully loaded
     * manager. Otherwise it releases the old pool, builds a new one and loads CLICK, then ALERT.
     * The && skips ALERT when CLICK fails, and the hash is recorded only when both succeed.
     */
    private boolean prepareSounds(AssetManager loadingManager) {
        if (loadingManager == null) {
            return false;
        }
        if (loadingManager.hashCode() == loadedManagerHash) {
            LoggingCore.d(decodeString(188, 224, 1744) + Integer.toHexString(loadedManagerHash) +
                    (assetManager != null && assetManager.hashCode() == loadedManagerHash ? decodeString(182, 188, 5799) : ""));
            return true;
        }
        release();
        // Allows up to 5 streams at once, uses stream type 3 (AudioManager.STREAM_MUSIC) and
        // passes 0 as the quality.
        soundPool = new SoundPool(5, 3, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public final void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                LoggingCore.d(decodeString(0, 33, -24990) + (soundPool == SoundBox.this.soundPool) +
                        decodeString(33, 44, -27386) + soundId + decodeString(44, 54, -30805) + (status == 0));
                // Callbacks from a pool that release replaced are ignored, because ids from the
                // old pool could match ids in the new one.
                if (soundPool != SoundBox.this.soundPool) {
                    return;
                }
                // SoundPool reports status 0 on success.
                if (status == 0) {
                    Sound loadedSound = soundsById.get(soundId);
                    if (loadedSound != null) {
                        loadedSound.setLoadSuccess(true);
                    }
                }
            }
            private String decodeString(int start, int end, int offset){
                char result[] = new char[end - start];
                for (int i = 0; i < end - start; i++){
                    result[i] = (char) (encodedStrings[start + i] ^ offset);
                }
                return new String(result);
            }
            private short[] encodedStrings = {
                    -25039, -25075, -25065, -25076, -25082, -25056, -25075, -25062,
                    -25075, -25076, -25042, -25075, -25085, -25082, -25055, -25075,
                    -25073, -25070, -25074, -25081, -25066, -25081, -25022, -25071,
                    -25075, -25065, -25076, -25082, -25038, -25075, -25075, -25074,
                    -24993, -27350, -27354, -27275, -27289, -27285, -27274, -27286,
                    -27293, -27313, -27294, -27333, -30841, -30837, -30760, -30754,
                    -30776, -30776, -30770, -30760, -30760, -30826
            };
        });

        boolean loaded = loadSound(loadingManager, SOUND_TYPE.CLICK, decodeString(224, 233, 7774));
        loaded = loaded && loadSound(loadingManager, SOUND_TYPE.ALERT, decodeString(233, 242, 1343));
        if (loaded) {
            loadedManagerHash = loadingManager.hashCode();
        }
        return loaded;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build a single
     * instance.
     */
    public static SoundBox getInstance() {
        if (instance == null) {
            synchronized (SoundBox.class) {
                if (instance == null) {
                    instance = new SoundBox();
                }
            }
        }

        return instance;
    }

    /**
     * assetManager must be set before loadSounds runs, since it is the fallback source. The nested
     * loadSounds locks the same instance again, which Java's reentrant monitors allow.
     */
    public void init(Context context) {
        synchronized (this) {
            LoggingCore.d(decodeString(242, 270, 31422));
            this.assetManager = context.getAssets();
            SoundBox.getInstance().loadSounds();
        }
    }

    /**
     * Returns false when the volume is outside (0, 1] or when neither the skin manager nor the app
     * assets supplied both sounds.
     */
    public boolean loadSounds() {
        boolean loaded = false;
        synchronized (this) {
            LoggingCore.d(decodeString(270, 304, 18011));
            AssetManager assetManager = SkinManager.getInstance().getAssetManager();
            loaded = loadSoundsFrom(assetManager);
        }
        return loaded;
    }

    /**
     * Does nothing unless the type was loaded, its callback reported success, it has an id and the
     * volume is valid. Plays once (loop 0) at normal rate 1.0, with the same volume on both
     * channels and priority 1.
     */
    public void playSound(@SOUND_TYPE int type) {
        synchronized (this) {
            if (soundsByIndex == null) {
                return;
            }
            Sound sound = soundsByIndex.get(type);
            if (sound == null || !sound.isLoadSuccess()) {
                return;
            }
            final Integer soundId = sound.getSoundId();
            if (soundId == null) {
                LoggingCore.d(decodeString(304, 314, 14018) + sound.getName() + decodeString(314, 333, 9959));
                return;
            }
            final float leftVol = volume;
            final float rightVol = volume;
            final int priority = 1;
            final int loop = 0;
            final float rate = 1.0f;
            if (isValidVolume(volume)) {
                int streamId = soundPool.play(soundId, leftVol, rightVol, priority, loop, rate);
                LoggingCore.d(decodeString(333, 343, 15454) + sound.getName() +
                        decodeString(343, 371, 10352) + volume + decodeString(371, 383, 3113) + streamId);
            }
        }
    }

    /**
     * Resetting loadedManagerHash to -1 forces the next prepareSounds to reload, even for the same
     * manager.
     */
    public void release() {
        synchronized (this) {
            LoggingCore.d(decodeString(383, 419, 12260));
            if (soundsByIndex != null) {
                soundsByIndex.clear();
            }
            if (soundsById != null) {
                soundsById.clear();
            }
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            loadedManagerHash = -1;
        }
    }

    /**
     * Only stores the value, without taking the lock; it takes effect on the next loadSounds or
     * playSound.
     */
    public void setSoundVolume(float volume) {
        this.volume = volume;
    }
}
