/*
 * Wraps Android's SpeechRecognizer to turn one spoken utterance into text for a
 * SpeechToTextCallback. available checks that some activity resolves the recognition intent.
 * startListening builds a fresh recognizer with this object as its listener and sends it a
 * configured intent. The listener methods mostly log; onEndOfSpeech stops capture, and onResults
 * gathers the recognized strings, hands them to the callback on the UI thread and destroys the
 * recognizer, so each startListening call covers one session. Every string constant is rebuilt at
 * run time by decodeString from the shared short table.
 */
package com.netease.unisdk.ngvoice2.speech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.netease.unisdk.ngvoice2.SpeechToTextCallback;
import com.netease.unisdk.ngvoice2.log.L;

import java.util.ArrayList;

/**
 * Acts as its own RecognitionListener, so every recognizer callback for the current session
 * arrives on the instance that holds mCallback.
 */
public class Speech2TextManager implements RecognitionListener {
    // Must be initialized before any decodeString call in static initializers below
    private static short[] encodedTable={-30368, -30353, -30363, -30349, -30354, -30360, -30363, -30417, -30350, -30351, -30364, -30364, -30366, -30359, -30417, -30368, -30366, -30347, -30360, -30354, -30353, -30417, -30381, -30396, -30398, -30386, -30394, -30385, -30392, -30373, -30396, -30370, -30382, -30383, -30396, -30396, -30398, -30391, -26070, -26005, -26067, -25991, -26057, -26050, -26106, -26065, -26058, -26064, -26054, -26052, -25990, -26329, -26330, -26358, -26323, -26321, -26335, -26330, -26330, -26335, -26330, -26321, -26361, -26322, -26341, -26312, -26323, -26323, -26325, -26336, 17686, 17687, 17723, 17676, 17695, 17695, 17692, 17675, 17707, 17692, 17690, 17692, 17680, 17679, 17692, 17693, 17749, 17691, 17676, 17695, 17695, 17692, 17675, 17751, 17685, 17692, 17687, 17694, 17677, 17681, 17753, 17732, 17753, 23114, 23051, 23117, 23065, 23127, 23134, 23142, 23119, 23126, 23120, 23130, 23132, 23066, 26840, 26777, 26847, 26763, 26821, 26828, 26868, 26845, 26820, 26818, 26824, 26830, 26760, 29286, 29287, 29260, 29287, 29293, 29254, 29295, 29274, 29305, 29292, 29292, 29290, 29281, -31157, -31158, -31135, -31146, -31146, -31157, -31146, -31228, -31207, -31228, -22864, -22799, -22857, -22813, -22867, -22876, -22884, -22859, -22868, -22870, -22880, -22874, -22816, 17837, 17900, 17834, 17918, 17840, 17849, 17793, 17832, 17841, 17847, 17853, 17851, 17917, 21781, 21780, 21823, 21772, 21791, 21780, 21774, 4276, 4341, 4275, 4327, 4265, 4256, 4248, 4273, 4264, 4270, 4260, 4258, 4324, 3922, 3923, 3951, 3928, 3932, 3929, 3908, 3963, 3922, 3919, 3950, 3917, 3928, 3928, 3934, 3925, 16079, 16014, 16072, 16028, 16082, 16091, 16099, 16074, 16083, 16085, 16095, 16089, 16031, 7011, 7010, 7006, 7017, 7039, 7033, 7008, 7032, 7039, 9729, 9750, 9728, 9734, 9759, 9735, 9728, 9772, 9729, 9750, 9744, 9756, 9748, 9757, 9754, 9735, 9754, 9756, 9757, 421, 426, 416, 438, 427, 429, 416, 490, 439, 436, 417, 417, 423, 428, 490, 421, 423, 432, 429, 427, 426, 490, 406, 385, 391, 395, 387, 394, 397, 414, 385, 411, 407, 404, 385, 385, 391, 396, 3519, 3517, 3504, 3504, 3509, 3506, 3515, 3459, 3500, 3517, 3519, 3511, 3517, 3515, 3513, 2588, 2579, 2585, 2575, 2578, 2580, 2585, 2643, 2574, 2573, 2584, 2584, 2590, 2581, 2643, 2584, 2565, 2569, 2575, 2588, 2643, 2609, 2620, 2611, 2618, 2600, 2620, 2618, 2616, 2594, 2608, 2610, 2617, 2616, 2609, 202, 222, 201, 201, 243, 202, 195, 222, 193, 3041, 3054, 3044, 3058, 3055, 3049, 3044, 2990, 3059, 3056, 3045, 3045, 3043, 3048, 2990, 3045, 3064, 3060, 3058, 3041, 2990, 3020, 3009, 3022, 3015, 3029, 3009, 3015, 3013, 23341, 23404, 23338, 23422, 23344, 23353, 23297, 23336, 23345, 23351, 23357, 23355, 23421};
    /**
     * Entries 381 through 393 XORed with the key give a 13-character tag.
     */
    private static String TAG = decodeString(381, 394, 23390);
    private Activity mActivity;
    private SpeechToTextCallback mCallback;
    /**
     * Optional recognition language; when null or empty, startListening adds no language extra,
     * and because it is static one setting applies to every instance.
     */
    public static String EXTRA_LANGUAGE=null;
    /**
     * Replaced on each startListening call; after onResults destroys it the field still holds the
     * released object.
     */
    private SpeechRecognizer mSpeechRecognizer;

    public Speech2TextManager(Activity activity, SpeechToTextCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }

    /**
     * Returns true only when the package manager resolves an activity for the intent built from
     * entries 0 to 37; a null resolution means no handler is installed.
     */
    public static boolean available(Context ctx) {
        Intent intent = new Intent(decodeString(0, 38, -30463));
        if (intent.resolveActivity(ctx.getPackageManager()) == null) {
            return false;
        } else {
            return true;
        }
    }

    public void startListening() {
        // A new recognizer is created on every call and the field is overwritten, so only the
        // latest session's recognizer is reachable by onEndOfSpeech and onResults.
        this.mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this.mActivity);
        this.mSpeechRecognizer.setRecognitionListener(this);
        Intent intent = new Intent(decodeString(255, 293, 452));
        // The host activity's package name is sent under the key decoded from entries 293 to 307.
        intent.putExtra(decodeString(293, 308, 3548), this.mActivity.getPackageName());
        intent.putExtra(decodeString(308, 343, 2685), decodeString(343, 352, 172));
        // TextUtils.isEmpty treats both null and "" as empty, so the extra is added only for a
        // real language value.
        if(!TextUtils.isEmpty(EXTRA_LANGUAGE)){
            intent.putExtra(decodeString(352, 381, 2944),EXTRA_LANGUAGE);
        }
        // Nothing is returned here; the outcome arrives later through the listener methods below.
        this.mSpeechRecognizer.startListening(intent);
    }

    public void onReadyForSpeech(Bundle params) {
        L.d(decodeString(185, 198, 4295), decodeString(198, 214, 3901));
    }

    public void onBeginningOfSpeech() {
        L.d(decodeString(38, 51, -26023), decodeString(51, 70, -26296));
    }

    public void onRmsChanged(float rmsdB) {
    }

    public void onBufferReceived(byte[] buffer) {
        L.d(decodeString(103, 116, 23097), decodeString(70, 103, 17785) + buffer.length);
    }

    public void onEndOfSpeech() {
        L.d(decodeString(116, 129, 26795), decodeString(129, 142, 29193));
        // Ends audio capture once speech stops; recognition of what was captured still finishes
        // and is reported through onResults or onError.
        this.mSpeechRecognizer.stopListening();
    }

    public void onError(int error) {
        // Only logs the error code; mCallback is not called on this path, so the caller hears back
        // only through onResults.
        L.d(decodeString(152, 165, -22845), decodeString(142, 152, -31196) + error);
    }

    public void onResults(Bundle results) {
        L.d(decodeString(214, 227, 16060), decodeString(227, 236, 6924));
        // Bundle.get returns Object, so the value's type is checked before it is used.
        Object temp = results.get(decodeString(236, 255, 9843));
        final ArrayList<String> result = new ArrayList();
        // A single String becomes a one-element list, and an ArrayList is copied element by
        // element with each element cast to String. A null value or any other type leaves the list
        // empty, and the callback still runs with that empty list.
        if (temp != null) {
            if (temp instanceof String) {
                result.add((String) temp);
            } else if (temp instanceof ArrayList) {
                for (Object item : (ArrayList) temp) {
                    String tempStr = (String) item;
                    result.add(tempStr);
                }
            }
        }

        // Delivers the result on the activity's UI thread; result is final so the Runnable can
        // capture it.
        this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mCallback.onResult(result);
            }
        });
        // Releases the recognizer only after the result has been posted, ending the session; a
        // later startListening creates a new one.
        this.mSpeechRecognizer.destroy();
    }

    public void onPartialResults(Bundle partialResults) {
    }

    public void onEvent(int eventType, Bundle params) {
        L.d(decodeString(165, 178, 17886), decodeString(178, 185, 21882));
    }
    /**
     * Rebuilds a string from encodedTable: each entry from start up to but not including end is
     * XORed with key and narrowed to a char, so end minus start is the length. For example, (381,
     * 394, ...) yields 13 characters. An end below start would make the array size negative and
     * throw.
     */
    private static String decodeString(int start,int end,int key){
        char[] data=new char[(end-start)];
        for(int loop=0;loop<end-start;loop++){
            data[loop]=(char)((int)encodedTable[start+loop]^key);
        }
        return new String(data);
    }
}
