/*
 * Wraps an IjkMediaPlayer for live and on-demand playback and forwards its events to native code
 * through static native methods keyed by a handle. Callers store source, user and device values
 * with login, setUserInfo and setExtraInfo, then start playback with playLive or playVOD, which
 * create the player lazily and register this object as every listener. Player callbacks may arrive
 * on other threads, so the texture flag, video size and handle are read and written under this
 * object's monitor. The render side polls updateExternal, or needUpdateExternal followed by
 * doUpdateExternal, to upload new frames. Every native call is skipped while the handle is zero,
 * so setHandle(0) silences notifications before a release.
 */
package com.netease.neox;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CCPlayer
        implements IMediaPlayer.onGetVbrListListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnRequestUpdateTexture,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.onReportStatics,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.onNotifyIsFreeStreamListener
{
    /**
     * Characters of the text constants, each XORed with a key; decode takes a slice of this array
     * plus its key to rebuild one string.
     */
    private static short[] encodedChars = {-22275, -22314, -22308, -22293, -22288, -22288, -22301, -22305, -22318, -22326, -22314,
            -22335, -22488, -22497, -22497, -22526, -22497, -22441, -22451, -19373, -1701, -1724, -1702, -1725, -1707,
            -1707, -1674, -1785, -1788, -1792, -1768, -1707, -1703, -1701, -2693, -2717, -2716, -2715, -2706, -3697,
            -3676, -3666, -3687, -3710, -3710, -3695, -3667, -3680, -3656, -3676, -3661, -493, -495, -512, -464, -495,
            -510, -483, -489, -495, -451, -496, -428, -494, -491, -483, -488, -495, -496, -2044, -2021, -2030, -2041,
            -2026, -2043, -2026, -2047, -26892, -26894, -26908, -26893, -26964, -26912, -26906, -26908, -26897, -26891,
            -25594, -25594, -25579, -25591, -25596, -25572, -25600, -25577, -25578, -25599, -25586};
    private Activity m_context		= null;
    private IjkMediaPlayer  m_player		= null;
    private String          m_src			= null;
    private String          m_urs			= null;
    private int             m_game_uid      = 0;
    private String          m_device_id      = null;
    private String          m_extra_info      = "";
    private int             m_width 			= 0;
    private int             m_height 			= 0;
    private String          m_curVbr 			= "";
    private List<String>    m_vbrList 			= null;
    private String          m_url               = null;
    private boolean         m_update_texture	= false;
    /**
     * Native-side identifier passed as the first argument of every native callback; zero means no
     * receiver. It is only read and written under this object's monitor.
     */
    private long            m_handle            = 0;
    /**
     * Set once the first frame has been reported, so nativeOnVideoReady fires at most once for the
     * life of this object; no method resets it to false.
     */
    private boolean         m_is_video_ready = false;
    private boolean         m_is_free_flow = false;
    /**
     * Copied into each new player by initPlayer, and pushed to the current player by setLoopCount.
     */
    private int             m_loop_count = 1; // 默认1次

    public CCPlayer( Activity context )
    {
        m_context = context;
    }

    /**
     * The handle is zeroed before the release, so callbacks that arrive during or after the
     * release find no handle and call no native code.
     */
    void destroy()
    {
        setHandle(0);
        if( m_player != null )
        {
            IjkMediaPlayer player;
            synchronized (this)
            {
                player = m_player;
                m_player = null;
            }
            player.release();
        }
    }

    /**
     * Returns 0 when no player exists, for example before the first play call or after stop.
     */
    public int getTextureName()
    {
        if( m_player != null )
            return m_player.getTextureName();
        return 0;
    }

    /**
     * Builds and configures a player only when none exists; repeated calls keep the current one
     * and its settings.
     */
    private void initPlayer()
    {
        if( m_player == null )
        {
            m_player = new IjkMediaPlayer();
            // 关闭开发者模式
            m_player.setDevMode(false);
            // 设置MediaCodec
            String codecName = IjkMediaPlayer.getPreferH264Decoder();
            // Hardware decoding is enabled only when the library reports a non-empty preferred
            // H.264 decoder name.
            m_player.setMediaCodecEnabled(codecName != null && !codecName.isEmpty());
            // 设置回调
            m_player.setOnGetVbrListListener( this );
            m_player.setOnErrorListener( this );
            m_player.setOnReUpdateTextureListener( this );
            m_player.setOnCompletionListener( this );
            m_player.setOnReportStatics(m_context , this );
            m_player.setOnSeekCompleteListener(this);
            m_player.setNotifyIsFreeStreamListener(this);
            // 设置循环次数
            m_player.setLoopLocalFileNumber(m_loop_count);
        }
    }

    /**
     * Stores the url so setVbr can restart the stream, then starts live playback unless the player
     * is already playing. The do/while(false) block lets a missing source break out to one shared
     * failure report below. A successful setup returns from inside the block after StartPlay, and
     * reports an error only for a non-zero result.
     */
    public void playLive(String url)
    {
        m_url = url;
        initPlayer();
        if( !m_player.isPlaying() )
        {
            // 必须先调用login
            do
            {
                // m_src is set by login; without a non-empty value, playback cannot start and
                // control falls to the failure path.
                if( m_src == null || m_src.isEmpty() )
                {
                    break;
                }
                // urs != null and !empty
                String urs = m_urs;
                if( urs == null || urs.isEmpty() )
                {
                    // A fixed default replaces an absent or empty urs.
                    urs = decode(20, 34, -1738);
                }
                // device_id == null or empty
                String device_id = m_device_id;
                // The device id comes from setUserInfo first, then from the telephony service,
                // then from a fixed default, so StartPlay never receives null here.
                if( device_id == null || device_id.isEmpty() )
                {
                    try
                    {
                        // getDeviceId can throw, for example a SecurityException when the app
                        // lacks phone permission; any exception is logged and treated as a null
                        // id.
                        final TelephonyManager tm = (TelephonyManager) m_context.getSystemService(decode(34, 39, -2805));
                        device_id = tm.getDeviceId();
                    }
                    catch(Exception e)
                    {
                        device_id = null;
                        Log.e(decode(39, 51, -3647), decode(51, 69, -396));
                    }
                    if( device_id == null )
                    {
                        device_id = decode(69, 77, -1933);
                    }
                }
                // Passes the current bit rate, which stays empty until setVbr or setVbrList sets
                // one.
                int ret = m_player.StartPlay(
                        url,
                        m_src,
                        urs,
                        m_game_uid,
                        device_id,
                        m_curVbr,
                        m_extra_info,
                        m_is_free_flow
                );
                if( ret != 0 )
                {
                    // The handle is read under the monitor because setHandle may clear it from
                    // another thread.
                    synchronized (this)
                    {
                        if( m_handle != 0 )
                        {
                            nativeOnError(m_handle);
                        }
                    }
                }
                // Returning here skips the failure report below, which is reached only through the
                // break.
                return;
            } while (false);
            // fail
            synchronized (this)
            {
                if( m_handle != 0 )
                {
                    nativeOnError(m_handle);
                }
            }
        }
    }

    public void enableFreeFlow(boolean value)
    {
        m_is_free_flow = value;
    }

    public boolean isFreeFlowEnabled()
    {
        return m_is_free_flow;
    }

    /**
     * On-demand playback needs only the url and does not depend on login. One format option is
     * applied before StartPlay, and a non-zero result is reported as a native error.
     */
    public void playVOD(String url)
    {
        m_url = url;
        initPlayer();
        if( !m_player.isPlaying() )
        {
            m_player.setAvFormatOption(decode(77, 87, -27007), decode(87, 98, -25499));
            int ret = m_player.StartPlay(
                    url
            );
            if( ret != 0 )
            {
                synchronized (this)
                {
                    if( m_handle != 0 )
                    {
                        nativeOnError(m_handle);
                    }
                }
            }
        }
    }

    /**
     * Records the source and user values that playLive reads. It must be called before playLive,
     * because playLive fails without a non-empty src.
     */
    public void login(
            String src,
            String urs,
            String password
    )
    {
        m_src = src;
        m_urs = urs;
    }

    public void setUserInfo(int game_uid, String device_id)
    {
        m_game_uid = game_uid;
        m_device_id = device_id;
    }

    /**
     * A null argument becomes an empty string, so StartPlay always gets a non-null value.
     */
    public void setExtraInfo(String info)
    {
        if( info == null )
            m_extra_info = "";
        else
            m_extra_info = info;
    }

    /**
     * Detaches every listener before stopping and releasing, so nothing from the discarded player
     * reaches this object. The handle is kept, and the next play call builds a fresh player
     * through initPlayer.
     */
    public void stop()
    {
        if( m_player != null )
        {
            m_player.setOnGetVbrListListener(null);
            m_player.setOnErrorListener(null);
            m_player.setOnReUpdateTextureListener(null);
            m_player.setOnCompletionListener(null);
            m_player.setOnReportStatics(null, null);
            m_player.setOnSeekCompleteListener(null);
            m_player.setNotifyIsFreeStreamListener(null);

            IjkMediaPlayer player;
            synchronized (this)
            {
                player = m_player;
                m_player = null;
            }
            player.stop();
            player.release();
        }
    }

    public void setVolume(float vol)
    {
        if( m_player != null )
            m_player.setVolume(vol, vol);
    }

    /**
     * Before a rate list is known, any non-empty value is accepted. Once the list is known, only a
     * value that differs from the current one and appears in the list is accepted. Example: list
     * [x, y] with current x; setVbr(y) changes the rate and restarts, while setVbr(z) does
     * nothing. A restart happens only when a player existed at the time of the change.
     */
    public void setVbr(String vbr)
    {
        if( vbr == null || vbr.isEmpty() )
            return;
        boolean changed = false;
        boolean restart = false;
        if( m_vbrList == null )
        {
            m_curVbr = vbr;
            changed = true;
            if( m_player != null )
                restart = true;
        }
        else
        {
            if( !m_curVbr.equals(vbr) )
            {
                if( m_vbrList.contains(vbr) )
                {
                    m_curVbr = vbr;
                    changed = true;
                    if (m_player != null)
                        restart = true;
                }
            }
        }
        // The player is released before replaying, so initPlayer builds a new one that starts with
        // the new m_curVbr. Calling playLive on a player that is still playing would do nothing.
        if( changed && m_player != null )
        {
            IjkMediaPlayer player;
            synchronized (this)
            {
                player = m_player;
                m_player = null;
            }
            player.stop();
            player.release();
        }
        if( restart )
        {
            // Without a stored url, the player simply stays released.
            if( m_url == null || m_url.isEmpty() )
                return;
            playLive(m_url);
        }
    }

    public int getWidth()
    {
        return m_width;
    }

    public int getHeight()
    {
        return m_height;
    }

    /**
     * Consumes the flag set by onRequestUpdateTexture and uploads the new frame on the calling
     * thread, all under the monitor.
     */
    public void updateExternal()
    {
        synchronized (this)
        {
            if( m_update_texture && m_player != null )
            {
                m_update_texture = false;
                m_player.updateTextureContent();
            }
        }
    }

    /**
     * Clears the flag and returns true, leaving the upload to doUpdateExternal. A caller that gets
     * true must call doUpdateExternal, or that frame is skipped until the next callback raises the
     * flag again.
     */
    public boolean needUpdateExternal()
    {
        synchronized (this)
        {
            if( m_update_texture && m_player != null )
            {
                m_update_texture = false;
                return true;
            }
            return false;
        }
    }

    /**
     * Uploads whenever a player exists, whether or not the flag is raised.
     */
    public void doUpdateExternal()
    {
        synchronized (this)
        {
            if( m_player != null )
            {
                m_player.updateTextureContent();
                m_update_texture = false;
            }
        }
    }

    public void setHandle(long handle)
    {
        synchronized (this)
        {
            m_handle = handle;
        }
    }

    /**
     * Returns 0 when no player exists; the same holds for getCurrentPosition.
     */
    public long getDuration()
    {
        if( m_player != null )
        {
            return m_player.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition()
    {
        if( m_player != null )
        {
            return m_player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * An IllegalStateException from the player is reported as a native error instead of being
     * thrown to the caller; resume and seekTo handle it the same way.
     */
    public void pause()
    {
        if( m_player != null )
        {
            try {
                m_player.pause();
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
                synchronized (this)
                {
                    if( m_handle != 0 )
                    {
                        nativeOnError(m_handle);
                    }
                }
            }
        }
    }

    public void resume()
    {
        if( m_player != null )
        {
            try {
                m_player.start();
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
                synchronized (this)
                {
                    if( m_handle != 0 )
                    {
                        nativeOnError(m_handle);
                    }
                }
            }
        }
    }

    public void seekTo(long msec)
    {
        if( m_player != null )
        {
            try {
                m_player.seekTo(msec);
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
                synchronized (this)
                {
                    if( m_handle != 0 )
                    {
                        nativeOnError(m_handle);
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when no player exists or when the call throws IllegalStateException; otherwise
     * returns the player's result.
     */
    public int openCCLiveApp(int sid, int subSid)
    {
        int ret = -1;
        if( m_player != null )
        {
            try
            {
                ret = m_player.OpenCCAppWithRoomId(m_context, sid, subSid);
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
                synchronized (this)
                {
                    if( m_handle != 0 )
                    {
                        nativeOnError(m_handle);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * The count is stored even without a player, so later players created by initPlayer also use
     * it.
     */
    public void setLoopCount(int count)
    {
        m_loop_count = count;
        if( m_player != null )
        {
            m_player.setLoopLocalFileNumber(m_loop_count);
        }
    }

    public int getLoopCount()
    {
        return m_loop_count;
    }

    /**
     * Restores the display and unmutes (0). onPause hides the display and mutes (1) without
     * pausing playback itself.
     */
    public void onResume()
    {
        if(m_player != null) {
            m_player.resumeVideoDisplay();
            m_player.setMuted(0);
        }
    }

    public void onPause()
    {
        if(m_player != null) {
            m_player.pauseVideoDisplay();
            m_player.setMuted(1);
        }
    }

    /**
     * Performs the same teardown as destroy: the handle is cleared first, then the player is
     * released.
     */
    public void onDestroy()
    {
        setHandle(0);
        if( m_player != null )
        {
            IjkMediaPlayer player;
            synchronized (this)
            {
                player = m_player;
                m_player = null;
            }
            player.release();
        }
    }


    /**
     * Called by the player with the available rates; the stored list then constrains setVbr. The
     * current rate is read back from the player rather than taken from cur_vbr, and the list is
     * copied into an array for the native call.
     */
    @Override
    public void setVbrList(List<String> vbr_list, String cur_vbr )
    {
        m_vbrList = vbr_list;
        if( m_player != null )
        {
            m_curVbr = m_player.getCurrentPlayVbr();
            synchronized (this)
            {
                if( m_handle != 0 )
                {
                    String[] vbrs = new String[vbr_list.size()];
                    nativeOnGetVbrList(m_handle, m_curVbr, vbr_list.toArray(vbrs));
                }
            }
        }
    }

    /**
     * Logs both error codes, forwards the error, and returns true to mark it as handled.
     */
    @Override
    public boolean onError( IMediaPlayer player, int framework_err, int impl_err )
    {
        Log.e(decode(0, 12, -22349), decode(12, 19, -22419) + framework_err + decode(19, 20, -19329) + impl_err);
        synchronized (this)
        {
            if( m_handle != 0 )
            {
                nativeOnError(m_handle);
            }
        }
        return true;
    }

    /**
     * Runs when the player has a new frame. It refreshes the size and raises the upload flag. The
     * first frame that arrives while a handle is set reports readiness with that size; if the
     * handle is still zero, the report waits for a later frame.
     */
    @Override
    public void onRequestUpdateTexture()
    {
        synchronized (this)
        {
            if( m_player != null )
            {
                m_width = m_player.getVideoWidth();
                m_height = m_player.getVideoHeight();
            }
            m_update_texture = true;
            if( !m_is_video_ready )
            {
                if( m_player != null && m_handle != 0 )
                {
                    m_is_video_ready = true;
                    nativeOnVideoReady(m_handle, m_width, m_height);
                }
            }
        }
    }

    /**
     * Also marks the video as ready, so a later frame callback will not send nativeOnVideoReady.
     */
    @Override
    public void onCompletion( IMediaPlayer mp )
    {
        synchronized (this)
        {
            if( m_player != null && m_handle != 0 )
            {
                m_is_video_ready = true;
                nativeOnVideoComplete(m_handle);
            }
        }
    }

    @Override
    public void reportHttpStatics(String content)
    {
        synchronized (this)
        {
            if( m_handle != 0 )
            {
                nativeOnReportStat(m_handle, content);
            }
        }
    }

    @Override
    public void onSeekComplete( IMediaPlayer player )
    {
        synchronized (this)
        {
            if( m_player != null )
            {
                if( m_handle != 0 )
                {
                    nativeOnSeekComplete(m_handle);
                }
            }
        }
    }

    /**
     * Stores a non-zero status as true, but notifies native code only when the previous value was
     * true. Example: previous true with status 0 sends false; previous false with status 1 only
     * stores true.
     */
    @Override
    public void notifyIsFreeStream(int status)
    {
        synchronized (this)
        {
            if( m_player != null && m_handle != 0 )
            {
                boolean old_free_flow = m_is_free_flow;
                m_is_free_flow = status != 0;
                if( old_free_flow )
                {
                    nativeOnFreeFlow(m_handle, m_is_free_flow);
                }
            }
        }
    }

    // 解码 encodedChars 中 [start, end) 的字符
    private static String decode(int start, int end, int key)
    {
        // Each element of the slice is XORed with the key and narrowed to a char, so the result
        // has end - start characters. A slice outside the array throws an
        // ArrayIndexOutOfBoundsException, and end < start throws a NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++)
        {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Native receivers for player events, each taking the handle from setHandle as its first
     * argument.
     */
    public static native void nativeOnGetVbrList(long handle, String cur_vbr, String[] vbrs);
    public static native void nativeOnError(long handle);
    public static native void nativeOnVideoReady(long handle, int width, int height);
    public static native void nativeOnVideoComplete(long handle);
    public static native void nativeOnReportStat(long handle, String content);
    public static native void nativeOnSeekComplete(long handle);
    public static native void nativeOnFreeFlow(long handle, boolean is_free_flow);
}
