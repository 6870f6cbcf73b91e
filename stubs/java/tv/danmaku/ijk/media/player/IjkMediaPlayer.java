/*
 * Stand-in for ijkplayer's IjkMediaPlayer, the native live/on-demand video renderer (no registry
 * serves it). It decodes nothing: StartPlay accepts a url and, on the main looper, reports the
 * first frame of a blank picture of FRAME_WIDTH x FRAME_HEIGHT through the texture listener, as
 * the real player does once a stream is prepared; a live start first reports the bit rate that
 * was asked for. seekTo, pause, start, stop and release keep the player's state, and calls on a
 * released player throw IllegalStateException as the real one does. Only the members that the
 * game's CCPlayer and PluginCCLive call are here.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    /** Size of the blank picture this stand-in "renders". */
    public static final int FRAME_WIDTH = 1280;
    public static final int FRAME_HEIGHT = 720;

    /** Listener callbacks run here, like the real player's event handler. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private onGetVbrListListener vbrListListener;
    private OnErrorListener errorListener;
    private OnRequestUpdateTexture textureListener;
    private OnCompletionListener completionListener;
    private onReportStatics staticsListener;
    private OnSeekCompleteListener seekCompleteListener;
    private onNotifyIsFreeStreamListener freeStreamListener;

    private boolean devMode;
    private boolean mediaCodecEnabled;
    private int loopCount = 1;
    /** Muted when 1, as CCPlayer passes it. */
    private int muted;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean displayPaused;
    /** Format options set before StartPlay (name to value). */
    private final Map<String, String> formatOptions = new HashMap<String, String>();

    private String url;
    private String currentVbr = "";
    private boolean playing;
    private boolean released;
    private int videoWidth;
    private int videoHeight;
    private long position;

    /**
     * The name of the device's H.264 hardware decoder, or "" when it has none; the game enables
     * MediaCodec decoding only when a name comes back.
     */
    public static String getPreferH264Decoder() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) return info.getName();
                }
            }
        } catch (RuntimeException e) {
            // no codec list on this device
        }
        return "";
    }

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    public void setMediaCodecEnabled(boolean enabled) {
        mediaCodecEnabled = enabled;
    }

    public void setOnGetVbrListListener(onGetVbrListListener listener) {
        vbrListListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnReUpdateTextureListener(OnRequestUpdateTexture listener) {
        textureListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnReportStatics(Context context, onReportStatics listener) {
        staticsListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setNotifyIsFreeStreamListener(onNotifyIsFreeStreamListener listener) {
        freeStreamListener = listener;
    }

    /** How often a local file is played before completion. */
    public void setLoopLocalFileNumber(int count) {
        loopCount = count;
    }

    public void setAvFormatOption(String name, String value) {
        formatOptions.put(name, value);
    }

    /**
     * Starts a live stream for the given CC user; returns 0 when playback starts, -1 for a missing
     * url. The offered bit rates are the one asked for (when one is).
     */
    public int StartPlay(String url, String src, String urs, int gameUid, String deviceId,
                         String vbr, String extraInfo, boolean freeFlow) {
        if (vbr != null && !vbr.isEmpty()) {
            currentVbr = vbr;
            final List<String> offered = Collections.singletonList(vbr);
            post(new Runnable() {
                public void run() {
                    if (vbrListListener != null) vbrListListener.setVbrList(new ArrayList<String>(offered), currentVbr);
                }
            });
        }
        return StartPlay(url);
    }

    /** Starts on-demand playback; returns 0 when playback starts, -1 for a missing url. */
    public int StartPlay(String url) {
        checkNotReleased();
        if (url == null || url.isEmpty()) return -1;
        this.url = url;
        playing = true;
        position = 0;
        post(new Runnable() {
            public void run() {
                videoWidth = FRAME_WIDTH;
                videoHeight = FRAME_HEIGHT;
                if (textureListener != null) textureListener.onRequestUpdateTexture();
            }
        });
        return 0;
    }

    /** Runs a listener call on the main looper unless the player has been released by then. */
    private void post(final Runnable call) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!released) call.run();
            }
        });
    }

    private void checkNotReleased() {
        if (released) throw new IllegalStateException("player released");
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        checkNotReleased();
        if (url != null) playing = true;
    }

    public void pause() {
        checkNotReleased();
        playing = false;
    }

    public void stop() {
        checkNotReleased();
        playing = false;
    }

    /** Drops the listeners; later calls throw IllegalStateException. */
    public void release() {
        released = true;
        playing = false;
        mainHandler.removeCallbacksAndMessages(null);
        vbrListListener = null;
        errorListener = null;
        textureListener = null;
        completionListener = null;
        staticsListener = null;
        seekCompleteListener = null;
        freeStreamListener = null;
    }

    public void seekTo(long msec) {
        checkNotReleased();
        position = msec;
        post(new Runnable() {
            public void run() {
                if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    /** Nothing is decoded, so the length of a stream is unknown: 0. */
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return position;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getCurrentPlayVbr() {
        return currentVbr;
    }

    /** The stand-in owns no GL texture: 0. */
    public int getTextureName() {
        return 0;
    }

    /** Uploads the latest frame into the texture; the blank picture needs no upload. */
    public void updateTextureContent() {
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public void pauseVideoDisplay() {
        displayPaused = true;
    }

    public void resumeVideoDisplay() {
        displayPaused = false;
    }

    /**
     * Opens the CC live app at a room; returns 0 when opened. The CC app is another program that
     * this stand-in does not start: -1.
     */
    public int OpenCCAppWithRoomId(Context context, int sid, int subSid) {
        checkNotReleased();
        return -1;
    }
}
