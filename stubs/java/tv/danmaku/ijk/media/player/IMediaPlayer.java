/*
 * Stand-in for ijkplayer's IMediaPlayer (the player core is a native renderer that no registry
 * serves): only the listener types that the game's CCPlayer implements and registers.
 */
package tv.danmaku.ijk.media.player;

import java.util.List;

public interface IMediaPlayer {
    /** Receives the bit rates a live stream offers and the one now playing. */
    interface onGetVbrListListener {
        void setVbrList(List<String> vbrList, String curVbr);
    }

    /** Receives a playback error; returns true when handled. */
    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    /** Told that a new frame waits to be uploaded into the texture. */
    interface OnRequestUpdateTexture {
        void onRequestUpdateTexture();
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    /** Receives the player's HTTP statistics report. */
    interface onReportStatics {
        void reportHttpStatics(String content);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer player);
    }

    /** Told whether the stream runs on the carrier's free-data plan (non-zero) or not (0). */
    interface onNotifyIsFreeStreamListener {
        void notifyIsFreeStream(int status);
    }
}
