/*
 * The SDK's click feedback: play(CLICK) gives the short key beep that a tapped link or list
 * entry makes. One process-wide instance; a device without a tone generator stays silent.
 */
package com.netease.mpay.widget.sound;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class SoundBox {
    /** The sound of a tap. */
    public static final int CLICK = 1;
    /** Length of the beep, in milliseconds. */
    private static final int CLICK_MS = 40;

    private static SoundBox instance;
    private ToneGenerator tones;

    public static synchronized SoundBox getInstance() {
        if (instance == null) {
            instance = new SoundBox();
        }
        return instance;
    }

    // Plays the sound of the given kind; kinds other than CLICK make no sound.
    public void play(int kind) {
        if (kind != CLICK) {
            return;
        }
        try {
            if (tones == null) {
                tones = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME / 2);
            }
            tones.startTone(ToneGenerator.TONE_PROP_BEEP, CLICK_MS);
        } catch (RuntimeException e) {
            // no audio on this device: the tap stays silent
        }
    }
}
