/*
 * Speaks text through Android's TextToSpeech, or on API 21 and later can render it to a file and
 * report the path to a TextToSpeechCallback. speak discards any previous engine, stores the text
 * and mode, and starts a voice-data check activity. The host must pass that outcome to
 * onActivityResult, which either creates the engine or opens an install activity. The engine then
 * calls onInit, which plays the text directly or synthesizes it into a new file under the app's
 * files directory and, when done, posts the file path and shuts the engine down. String constants
 * come from decodeString over the static short table.
 */
package com.netease.unisdk.ngvoice2.speech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.netease.unisdk.ngvoice2.TextToSpeechCallback;
import com.netease.unisdk.ngvoice2.log.L;

import java.io.File;

public class Text2SpeechManager implements TextToSpeech.OnInitListener {

    /**
     * Request code given to startActivityForResult in speak; onActivityResult ignores any other
     * code.
     */
    private static final int REQ_TTS_STATUS_CHECK = 8;
    // Must be initialized before any decodeString call in static initializers below
    private static short[] encodedTable={-28188, -28181, -28191, -28169, -28182, -28180, -28191, -28245, -28170, -28171, -28192, -28192, -28186, -28179, -28245, -28175, -28175, -28170, -28245, -28192, -28181, -28190, -28180, -28181, -28192, -28245, -28218, -28211, -28224, -28218, -28210, -28198, -28207, -28207, -28202, -28198, -28223, -28220, -28207, -28220, -16889, -16882, -16865, -16890, -16896, -16886, -16884, -20777, -20841, -20834, -20849, -24291, -24229, -24294, -24247, -24313, -24306, -24266, -24289, -24314, -24320, -24310, -24308, -24246, -31417, -31377, -31372, -31456, -31391, -31456, -31386, -31391, -31383, -31380, -31371, -31374, -31387, -31442, -31456, -31404, -31404, -31405, -31456, -31391, -31376, -31376, -31391, -31374, -31387, -31378, -31372, -31380, -31367, -31456, -31378, -31377, -31372, -31456, -31391, -31370, -31391, -31383, -31380, -31391, -31390, -31380, -31387, -30964, -30902, -30965, -30888, -30953, -30957, -30951, -30975, -24982, -24987, -24977, -24967, -24988, -24990, -24977, -25051, -24968, -24965, -24978, -24978, -24984, -24989, -25051, -24961, -24961, -24968, -25051, -24978, -24987, -24980, -24990, -24987, -24978, -25051, -25022, -25019, -25000, -24993, -25014, -25017, -25017, -25004, -24993, -24993, -25000, -25004, -25009, -25014, -24993, -25014, -11246, -11245, -11212, -11245, -11244, -11255, -11183, -11250, -11255, -11236, -11255, -11256, -11250, -11171, -11200, -230, -164, -227, -178, -256, -247, -207, -232, -255, -249, -243, -245, -179, -9252, -9261, -9255, -9265, -9262, -9260, -9255, -9325, -9266, -9267, -9256, -9256, -9250, -9259, -9325, -9271, -9271, -9266, -9325, -9256, -9261, -9254, -9260, -9261, -9256, -9325, -9218, -9227, -9224, -9218, -9226, -9246, -9239, -9239, -9234, -9246, -9223, -9220, -9239, -9220, 20149, 20211, 20146, 20193, 20143, 20134, 20126, 20151, 20142, 20136, 20130, 20132, 20194};
    private static String TAG = decodeString(225, 238, 20161);
    private Activity mActivity;
    private TextToSpeechCallback mCallback;
    /**
     * Created only after a passing voice-data check; shut down at the start of the next speak call
     * or after file synthesis finishes.
     */
    private TextToSpeech mTts;
    /**
     * Read in onInit; speak sets it together with mText before any engine is created, so both
     * reflect the latest request.
     */
    private boolean mNeedGenerateVoiceFile;
    private String mText;

    public Text2SpeechManager(Activity activity, TextToSpeechCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }

    /**
     * Returns true only when some activity resolves the action decoded from entries 0 to 39.
     */
    public static boolean available(Context ctx) {
        Intent checkIntent = new Intent();
        checkIntent.setAction(decodeString(0, 40, -28283));
        if (checkIntent.resolveActivity(ctx.getPackageManager()) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The host activity must call this with the result of the request started in speak; the result
     * Intent's data is not used.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQ_TTS_STATUS_CHECK) {
            switch (resultCode) {
                case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                    L.d(decodeString(51, 64, -24215), decodeString(107, 115, -30856));

                    // The engine reports back through onInit on this instance once it has finished
                    // binding.
                    mTts = new TextToSpeech(mActivity, this);
                    // success, create the TTS instance
                    break;
                // Any of these three outcomes launches the install activity. No engine is created
                // and mCallback never hears back, so the caller must call speak again after
                // installation.
                case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                    // missing data, install it
                    Intent installIntent = new Intent();
                    installIntent.setAction(decodeString(115, 157, -25077));
                    mActivity.startActivity(installIntent);
                    break;
                default:
                    // Any other result code is only logged as an error.
                    L.e(decodeString(51, 64, -24215), decodeString(64, 107, -31488));
                    break;
            }
        }
    }

    public void speak(String textToSpeech, boolean needGenerateVoiceFile) {
        // An earlier engine is shut down first so only one instance is alive at a time.
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        mNeedGenerateVoiceFile = needGenerateVoiceFile;
        mText = textToSpeech;
        Intent checkIntent = new Intent();
        checkIntent.setAction(decodeString(185, 225, -9283));
        // Asynchronous: nothing is spoken until onActivityResult and then onInit have run.
        mActivity.startActivityForResult(checkIntent, REQ_TTS_STATUS_CHECK);
    }

    public void onInit(int status) {
        L.d(decodeString(172, 185, -146), decodeString(157, 172, -11139) + status);
        if (status == TextToSpeech.SUCCESS) {
            // Direct playback is used when no file is wanted or below API 21, where the File
            // overload of synthesizeToFile does not exist; mCallback is never called on this
            // branch.
            if (!mNeedGenerateVoiceFile || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // QUEUE_FLUSH drops anything still queued before speaking mText.
                mTts.speak(mText, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                // The path is fixed before synthesis starts so the listener reports the same file
                // that is written.
                final File voiceFile = getvoiceFile();

                mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    // This table shadows the outer one and the inner decodeString reads it, so the
                    // offsets used in onDone index this 22-entry array.
                    private final short[] encodedTable = {-30311, -30312, -30286, -30311, -30312, -30317, -30250, -30250, -30250, -25287, -25217, -25282, -25235, -25309, -25302, -25326, -25285, -25310, -25308, -25298, -25304, -25234};

                    @Override
                    public void onStart(String utteranceId) {
                    }

                    // Synthesis errors are ignored, so mCallback receives nothing when synthesis
                    // fails.
                    public void onError(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        L.d(decodeString(9, 22, -25267), decodeString(0, 9, -30218) + utteranceId);
                        // onDone may be reached off the UI thread, so the path is posted to the
                        // activity's UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mCallback.onResult(voiceFile.getAbsolutePath());
                            }
                        });
                        // The engine is shut down after each file, so a later speak call builds a
                        // new one.
                        mTts.shutdown();
                    }

                    private String decodeString(int start,int end,int key){
                        char[] data=new char[(end-start)];
                        for(int loop=0;loop<end-start;loop++){
                            data[loop]=(char)((int)encodedTable[start+loop]^key);
                        }
                        return new String(data);
                    }
                });

                // The current time in milliseconds is used as the utterance id that onDone
                // receives; the params Bundle is null.
                mTts.synthesizeToFile(mText, null, voiceFile, "" + System.currentTimeMillis());
            }
        }
    }

    private File getvoiceFile() {
        // Subdirectory of internal storage named from entries 40 to 46; mkdirs creates it on first
        // use, and its return value is not checked.
        File temp = new File(mActivity.getFilesDir(), decodeString(40, 47, -16791));
        if (!temp.exists()) {
            temp.mkdirs();

        }
        // The file name is the current milliseconds followed by a four-character suffix from
        // entries 47 to 50; for example, 1000 gives "1000" plus that suffix.
        return new File(temp, System.currentTimeMillis() + decodeString(47, 51, -20743));
    }

    /**
     * Same scheme as the inner copy: entries from start to end minus one are XORed with key, so
     * (225, 238, ...) gives the 13-character TAG.
     */
    private static String decodeString(int start,int end,int key){
        char[] data=new char[(end-start)];
        for(int loop=0;loop<end-start;loop++){
            data[loop]=(char)((int)encodedTable[start+loop]^key);
        }
        return new String(data);
    }
}
