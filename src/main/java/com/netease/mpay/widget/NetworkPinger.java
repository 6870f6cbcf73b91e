/*
 * The traceroute step of the network check (NetTestPage): on a thread of its own it pings the
 * host named in RuntimeState.channelName with a growing time-to-live, one hop at a time, and
 * lists the address that answered at each hop, until the host itself answers or MAX_HOPS is
 * reached. The listing goes to the listener on the main thread; cancel stops the walk.
 */
package com.netease.mpay.widget;

import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.Logger;
import com.netease.mpay.RuntimeState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkPinger {
    public interface OnResultListener {
        void onResult(String result);
    }

    /** Hops tried at most. */
    private static final int MAX_HOPS = 30;
    /** The address in a ping line: "From 10.0.0.1 ..." for a hop, "from 1.2.3.4: ..." for the host. */
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");

    private volatile boolean cancelled;

    public void start(final OnResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = trace(RuntimeState.channelName);
                if (!cancelled && listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                }
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }

    // One line per hop: its number and the address that answered, or "*" for none.
    private String trace(String host) {
        StringBuilder out = new StringBuilder();
        for (int ttl = 1; ttl <= MAX_HOPS && !cancelled; ttl++) {
            String reply = ping(host, ttl);
            Matcher m = FROM.matcher(reply);
            out.append(ttl).append(' ').append(m.find() ? m.group(1) : "*").append('\n');
            // The host answers with an echo reply, which carries a round-trip time.
            if (reply.contains("time=")) {
                break;
            }
        }
        return out.toString();
    }

    private String ping(String host, int ttl) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder text = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
            reader.close();
            process.destroy();
            return text.toString();
        } catch (Exception e) {
            Logger.log(e);
            return "";
        }
    }
}
