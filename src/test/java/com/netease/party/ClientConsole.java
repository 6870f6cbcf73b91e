/*
 * The program's start for a person: runs the launcher Activity Client under Robolectric with the
 * stand-in server and engine of stubs/, then reads the game's UniSDK calls from standard input,
 * one a line, as the engine would make them ("ntLogin", "ntExtendFunc {json}", ...). Each call
 * goes to SdkMgr.getInst(); after it the main looper runs, and the console prints what the engine
 * received, the Activity on top and the texts it shows. Started by start.sh.
 */
package com.netease.party;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.neox.NeoXClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class ClientConsole {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Session.class);
        if (!r.wasSuccessful()) {
            r.getFailures().forEach(f -> System.err.println(f.getTrace()));
            System.exit(1);
        }
        System.exit(0);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /** The Activity most recently resumed. */
        private Activity top;

        @Test
        public void run() throws Exception {
            StubServer server = StubServer.start(0);
            System.out.println("stand-in server at " + server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            // as on a device where the player allowed what the game asks for
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
            app.registerActivityLifecycleCallbacks(new Tracker());
            Robolectric.buildActivity(Client.class).setup();
            int seen = report(0);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            System.out.println("ready: one UniSDK call a line (e.g. ntLogin, ntExtendFunc {\"methodId\":\"...\"}), end of input to stop");
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    Object answer = call(line);
                    if (answer != null) System.out.println("returned: " + answer);
                } catch (Throwable e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    System.out.println("failed: " + cause);
                }
                for (int i = 0; i < 5; i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(100);
                }
                ShadowLooper.idleMainLooper();
                openStarted(app);
                seen = report(seen);
            }
        }

        /** Opens each Activity that the code started, as Android would. */
        private void openStarted(Application app) {
            Intent next;
            while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) continue;
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    Robolectric.buildActivity(cls, next).setup();
                    ShadowLooper.idleMainLooper();
                } catch (Throwable e) {
                    System.out.println("could not open " + next.getComponent().getClassName() + ": " + e);
                }
            }
        }

        /** Calls the named method of SdkMgr.getInst() with the rest of the line as its arguments. */
        private Object call(String line) throws Exception {
            String name = line.split("\\s+", 2)[0];
            String rest = line.length() > name.length() ? line.substring(name.length()).trim() : "";
            Class<?> mgr = Class.forName("com.netease.ntunisdk.base.SdkMgr");
            Object inst = mgr.getMethod("getInst").invoke(null);
            List<String> args = new ArrayList<String>();
            if (rest.startsWith("{") || rest.startsWith("[")) args.add(rest);
            else if (!rest.isEmpty()) for (String a : rest.split("\\s+")) args.add(a);
            for (Method m : inst.getClass().getMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
                Object[] values = new Object[args.size()];
                Class<?>[] types = m.getParameterTypes();
                boolean fits = true;
                for (int i = 0; i < values.length && fits; i++) {
                    String a = args.get(i);
                    if (types[i] == String.class) values[i] = a;
                    else if (types[i] == int.class) values[i] = Integer.parseInt(a);
                    else if (types[i] == long.class) values[i] = Long.parseLong(a);
                    else if (types[i] == boolean.class) values[i] = Boolean.parseBoolean(a);
                    else if (types[i] == double.class) values[i] = Double.parseDouble(a);
                    else fits = false;
                }
                if (fits) return m.invoke(inst, values);
            }
            throw new NoSuchMethodException("SdkMgr." + name + " with " + args.size() + " argument(s)");
        }

        /** Prints the engine calls after the first seen ones, the top Activity and its texts. */
        private int report(int seen) {
            List<String> calls = NeoXClient.getEngineCalls();
            for (int i = seen; i < calls.size(); i++) System.out.println("engine received: " + calls.get(i));
            if (top != null) {
                System.out.println("on top: " + top.getClass().getName());
                List<String> texts = new ArrayList<String>();
                texts(top.getWindow().getDecorView(), texts);
                if (!texts.isEmpty()) System.out.println("shows: " + String.join(" | ", texts));
            }
            return calls.size();
        }

        private static void texts(View v, List<String> out) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (t != null && t.length() > 0) out.add(t.toString());
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
            }
        }

        private class Tracker implements Application.ActivityLifecycleCallbacks {
            @Override
            public void onActivityResumed(Activity activity) {
                top = activity;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        }
    }
}
