/*
 * The voice engine's audio recording side. WebRtcAudioRouting tells it whether a phone call is
 * going on (any call state but idle), so that the engine can hold its recording meanwhile.
 */
package com.netease.cc.org.webrtc.voiceengine;

public class WebRtcAudioRecord {
    /** True while a phone call is ringing or active. */
    private static volatile boolean inPhoneCall = false;

    public static void setPhoneState(boolean inCall) {
        inPhoneCall = inCall;
    }
}
