/*
 * The voice engine as the game and the voice module use it: record (VoiceRecorder), play
 * (VoicePlayer, one per voice), upload and download voices and fetch their translation from the
 * voice server (NgVoiceSettings.url; party.server replaces its scheme and host when set), speech
 * to text and back through the device's speech services, and voice commands (VoiceMatchManager).
 * Every finished step is reported to the callback.
 */
package com.netease.unisdk.ngvoice2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.netease.unisdk.ngvoice2.log.L;
import com.netease.unisdk.ngvoice2.player.VoicePlayer;
import com.netease.unisdk.ngvoice2.recorder.VoiceRecorder;
import com.netease.unisdk.ngvoice2.speech.Speech2TextManager;
import com.netease.unisdk.ngvoice2.speech.Text2SpeechManager;
import com.netease.unisdk.ngvoice2.task.TaskExecutor;
import com.netease.unisdk.ngvoice2.utils.PermissionUtil;
import com.netease.unisdk.ngvoice2.utils.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NgVoiceManager {
    private static final String TAG = "NgVoiceManager";
    /** Request code of the microphone permission. */
    static final int PERMISSION_REQUEST = 1337;
    private static NgVoiceManager instance;

    private final Context context;
    private NgVoiceCallback callback;
    private VoiceRecorder recorder;
    /** Players by voice id (NgVoiceSettings.supportMultiPlay allows several at once). */
    private final Map<String, VoicePlayer> players = new HashMap<String, VoicePlayer>();
    private Text2SpeechManager textToSpeech;
    private VoiceMatchManager voiceMatch;
    private float volume = 1f;

    private NgVoiceManager(Context context) {
        this.context = context;
    }

    public static synchronized NgVoiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new NgVoiceManager(context);
        }
        return instance;
    }

    /** Stops what plays and records and forgets the engine. */
    public static synchronized void clear() {
        if (instance != null) {
            instance.ntStopRecord();
            for (VoicePlayer p : instance.players.values().toArray(new VoicePlayer[0])) {
                p.stop();
            }
            instance.players.clear();
            instance = null;
        }
    }

    public void setCallback(NgVoiceCallback callback) {
        this.callback = callback;
    }

    public NgVoiceCallback getCallback() {
        return callback;
    }

    public boolean hasPermissions() {
        return PermissionUtil.checkPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public void requestPermissions() {
        if (hasPermissions() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(context instanceof Activity)) {
            if (callback != null) {
                callback.onRequestPermissions(hasPermissions());
            }
            return;
        }
        ((Activity) context).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST && callback != null) {
            callback.onRequestPermissions(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (textToSpeech != null) {
            textToSpeech.onActivityResult(requestCode, resultCode);
        }
    }

    public void ntStartRecord(String path) {
        if (recorder != null && recorder.isRecording()) {
            recorder.cancelRecord();
        }
        recorder = new VoiceRecorder(context, callback);
        recorder.startRecord(path);
    }

    public void ntStopRecord() {
        if (recorder != null) {
            recorder.stopRecord();
        }
    }

    public void ntCancelRecord() {
        if (recorder != null) {
            recorder.cancelRecord();
        }
    }

    public float ntGetVoiceAmplitude() {
        return recorder == null ? 0f : recorder.getVoiceAmplitude();
    }

    /** Uploads the recording; the answer gives its URL (the voice id) and file key. */
    public void ntUploadVoiceFile(final String path) {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    answer = request("/ngvoice/upload?uid=" + URLEncoder.encode(String.valueOf(NgVoiceSettings.uid), "UTF-8"), readFile(path));
                } catch (Exception e) {
                    L.e(TAG, "upload: " + e);
                }
                final boolean ok = answer != null && answer.optString("url").length() > 0;
                final String url = answer == null ? null : answer.optString("url");
                final String key = answer == null ? null : answer.optString("key");
                if (ok) {
                    copyToCache(path, url);
                }
                report(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadFinish(ok, url, key);
                    }
                });
            }
        });
    }

    /** Downloads the voice urlId to path (or the cache). */
    public void ntDownloadVoiceFile(final String urlId, final String path) {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                File target = path == null || path.isEmpty() ? cacheFile(urlId) : new File(path);
                boolean ok = false;
                try {
                    byte[] data = get("/ngvoice/download?id=" + URLEncoder.encode(urlId, "UTF-8"));
                    if (data != null) {
                        FileOutputStream out = new FileOutputStream(target);
                        out.write(data);
                        out.close();
                        ok = true;
                    }
                } catch (Exception e) {
                    L.e(TAG, "download: " + e);
                }
                final boolean success = ok;
                final String file = target.getAbsolutePath();
                report(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadFinish(success, urlId, file);
                    }
                });
            }
        });
    }

    /** Asks the voice server for the text of the voice id. */
    public void ntGetTranslation(final String id) {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                String text = "";
                try {
                    byte[] data = get("/ngvoice/translate?id=" + URLEncoder.encode(id, "UTF-8"));
                    if (data != null) {
                        text = new JSONObject(new String(data, "UTF-8")).optString("text");
                    }
                } catch (Exception e) {
                    L.e(TAG, "translate: " + e);
                }
                final String result = text;
                report(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTranslateFinish(id, result);
                    }
                });
            }
        });
    }

    /** Plays the cached voice urlId (useSpeaker 1 plays through the speaker, as the device routes it). */
    public void ntStartPlayback(String urlId, int useSpeaker) {
        if (!NgVoiceSettings.supportMultiPlay) {
            for (VoicePlayer p : players.values().toArray(new VoicePlayer[0])) {
                p.stop();
            }
            players.clear();
        }
        VoicePlayer playing = players.get(cacheFile(urlId).getAbsolutePath());
        if (playing != null) {
            playing.stop();
        }
        VoicePlayer player = new VoicePlayer(this);
        players.put(cacheFile(urlId).getAbsolutePath(), player);
        player.start(cacheFile(urlId).getAbsolutePath(), 0, volume);
    }

    public void ntStopPlayback(String urlId) {
        VoicePlayer p = players.get(cacheFile(urlId).getAbsolutePath());
        if (p != null) {
            p.stop();
        }
    }

    public void ntPausePlayback(String urlId) {
        VoicePlayer p = players.get(cacheFile(urlId).getAbsolutePath());
        if (p != null) {
            p.pause();
        }
    }

    public void ntResumePlayback(String urlId) {
        VoicePlayer p = players.get(cacheFile(urlId).getAbsolutePath());
        if (p != null) {
            p.resume();
        }
    }

    public void ntSeekTo(String urlId, int msec) {
        VoicePlayer p = players.get(cacheFile(urlId).getAbsolutePath());
        if (p != null) {
            p.seekTo(msec);
        }
    }

    public void ntSetVolume(String urlId, float v) {
        volume = v;
        VoicePlayer p = players.get(cacheFile(urlId).getAbsolutePath());
        if (p != null) {
            p.setVolume(v);
        }
    }

    /** A player finished (VoicePlayer): it is forgotten. */
    public void whenPlayStop(String path) {
        players.remove(path);
    }

    /** Deletes cached voices, oldest first, until at most size bytes remain. */
    public void ntClearVoiceCache(long size) {
        File[] files = StorageUtil.getFileDir(context, 0).listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (File f : files) {
            if (total <= size) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    public boolean speechToTextAvailable() {
        return Speech2TextManager.available(context);
    }

    public void setSpeechToTextLanguage(String lang) {
        Speech2TextManager.EXTRA_LANGUAGE = lang;
    }

    public void speechToText(SpeechToTextCallback cb) {
        new Speech2TextManager((Activity) context, cb).startListening();
    }

    public boolean textToSpeechAvailable() {
        return Text2SpeechManager.available(context);
    }

    public void textToSpeech(String text, boolean generateFile, TextToSpeechCallback cb) {
        textToSpeech = new Text2SpeechManager((Activity) context, cb);
        textToSpeech.speak(text, generateFile);
    }

    /** Starts the voice-command matcher with its token; its steps go to the callback. */
    public void initVoiceMatchModule(String token) {
        voiceMatch = new VoiceMatchManager(context, new VoiceMatchManager.VoiceMatchCallback() {
            @Override
            public void onInitFinish(int result) {
                if (callback != null) callback.onVMInitFinish(result);
            }

            @Override
            public void onRegisterFinish(int result) {
                if (callback != null) callback.onVMRegisterFinish(result);
            }

            @Override
            public void onRecognizeFinish(int result, int commandId) {
                if (callback != null) callback.onVMRecognizeFinish(result, commandId);
            }
        });
        voiceMatch.init(token);
    }

    public void startRegister(int id) {
        if (voiceMatch != null) voiceMatch.startRegister(id);
    }

    public void stopRegister() {
        if (voiceMatch != null) voiceMatch.stopRegister();
    }

    public void startRecognize() {
        if (voiceMatch != null) voiceMatch.startRecognize();
    }

    public void stopRecognize() {
        if (voiceMatch != null) voiceMatch.stopRecognize();
    }

    public void delete(int id) {
        if (voiceMatch != null) voiceMatch.delete(id);
    }

    public void stopDecoder() {
        if (voiceMatch != null) voiceMatch.stopDecoder();
    }

    public void setOption(String option) {
        if (voiceMatch != null) voiceMatch.setOption(option);
    }

    public Map<Integer, String> getCacheCmdFiles() {
        return voiceMatch == null ? new HashMap<Integer, String>() : voiceMatch.getCacheCmdFiles();
    }

    private void report(Runnable r) {
        if (callback != null) {
            TaskExecutor.runTaskOnUiThread(r);
        }
    }

    /** Where the voice id is kept on the device. */
    private File cacheFile(String urlId) {
        String name = Integer.toHexString(String.valueOf(urlId).hashCode());
        return new File(StorageUtil.getFileDir(context, 0), name);
    }

    private void copyToCache(String path, String urlId) {
        try {
            FileOutputStream out = new FileOutputStream(cacheFile(urlId));
            out.write(readFile(path));
            out.close();
        } catch (Exception e) {
            L.e(TAG, "cache: " + e);
        }
    }

    private static byte[] readFile(String path) throws Exception {
        return readAll(new FileInputStream(path));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static JSONObject request(String path, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(path)).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-Agent", String.valueOf(NgVoiceSettings.useragent));
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
    }

    private static byte[] get(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(path)).openConnection();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return readAll(conn.getInputStream());
    }

    /** The voice server's URL for path; party.server replaces its scheme and host when set. */
    static String serverUrl(String path) {
        String server = System.getProperty("party.server");
        if (server == null || server.isEmpty()) {
            String base = NgVoiceSettings.url == null ? "" : NgVoiceSettings.url;
            int scheme = base.indexOf("://");
            int slash = scheme < 0 ? -1 : base.indexOf('/', scheme + 3);
            server = slash < 0 ? base : base.substring(0, slash);
        }
        return server + path;
    }
}
