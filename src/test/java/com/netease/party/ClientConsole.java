/*
 * The program's start for a person: runs the launcher Activity Client under Robolectric with the
 * stand-in server and engine of stubs/, then reads the game's UniSDK calls from standard input,
 * one a line, as the engine would make them ("ntLogin", "ntExtendFunc {json}", ...). Each call
 * goes to SdkMgr.getInst(); after it the main looper runs, and the console prints what the engine
 * received and logged, what the game's listeners heard, the toasts shown, the Activity on top and
 * the texts it shows. "ntCheckOrder <productId> [count]" checks out an order of that product;
 * "tap <text>" taps the shown view with that text, as the player would. Started by start.sh.
 */
package com.netease.party;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.neox.NeoXClient;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubdevice.MobileData;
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
        /** The Activities opened and not yet ended, the top one last. */
        private final List<ActivityController<? extends Activity>> open = new ArrayList<ActivityController<? extends Activity>>();
        /** How many engine log lines and toasts were printed. */
        private int logged, toasts;

        @Test
        public void run() throws Exception {
            StubServer server = StubServer.start(0);
            System.out.println("stand-in server at " + server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            // as on a device where the player allowed what the game asks for, with mobile data on
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
            MobileData.turnOn();
            open.add(Robolectric.buildActivity(Client.class).setup());
            // the game's listeners, as the engine registers them: each answer prints one line (the
            // first init was answered to Client's own listener, which writes it to the engine's log)
            SdkBase sdk = (SdkBase) SdkMgr.getInst();
            sdk.setInitListener(code -> heard("finishInit", code));
            sdk.setLoginListener(code -> heard("loginDone", code));
            sdk.setLogoutListener(code -> heard("logoutDone", code));
            sdk.setExtendFuncListener(json -> heard("extendFuncCall", json));
            sdk.setShareListener(success -> heard("onShareFinished", success));
            OnOrderCheckListener orders = new OnOrderCheckListener() {
                @Override
                public void orderCheckDone(OrderInfo orderInfo) {
                    heard("orderCheckDone", orderInfo);
                }

                @Override
                public void orderConsumeDone(OrderInfo orderInfo) {
                    heard("orderConsumeDone", orderInfo);
                }
            };
            sdk.setOrderListener(orders);
            sdk.setWebOrderByCodeScannerListener(orders, Integer.MAX_VALUE);
            int seen = report(0);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            System.out.println("ready: one UniSDK call a line (e.g. ntLogin, ntCheckOrder <productId> [count], ntExtendFunc {\"methodId\":\"...\"}) or tap <text>, end of input to stop");
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    Object answer = line.startsWith("tap ") ? tap(top().getWindow().getDecorView(), line.substring(4).trim()) : call(line);
                    if (answer != null) System.out.println("returned: " + answer);
                } catch (Throwable e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    System.out.println("failed: " + cause);
                }
                for (int i = 0; i < 5; i++) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    Thread.sleep(100);
                }
                ShadowLooper.idleMainLooper();
                openStarted(app);
                endFinished();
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
                    System.out.println("opened: " + cls.getName());
                    open.add(Robolectric.buildActivity(cls, next).setup());
                    ShadowLooper.idleMainLooper();
                } catch (Throwable e) {
                    System.out.println("could not open " + next.getComponent().getClassName() + ": " + e);
                }
            }
        }

        /** Ends each Activity that finished, the top one first, as Android would. */
        private void endFinished() {
            for (int i = open.size() - 1; i >= 0; i--) {
                Activity a = open.get(i).get();
                if (!a.isFinishing()) continue;
                System.out.println("ended: " + a.getClass().getName());
                try {
                    open.remove(i).pause().stop().destroy();
                } catch (Throwable e) {
                    System.out.println("failed: " + e);
                }
            }
            ShadowLooper.idleMainLooper();
        }

        private Activity top() {
            return open.isEmpty() ? null : open.get(open.size() - 1).get();
        }

        private static void heard(String callback, Object value) {
            System.out.println("game heard: " + callback + "(" + value + ")");
        }

        /**
         * Calls the named method of SdkMgr.getInst() with the rest of the line as its arguments;
         * ntCheckOrder takes a product id and a count, as the game builds its order.
         */
        private Object call(String line) throws Exception {
            String name = line.split("\\s+", 2)[0];
            String rest = line.length() > name.length() ? line.substring(name.length()).trim() : "";
            Class<?> mgr = Class.forName("com.netease.ntunisdk.base.SdkMgr");
            Object inst = mgr.getMethod("getInst").invoke(null);
            List<String> args = new ArrayList<String>();
            if (rest.startsWith("{") || rest.startsWith("[")) args.add(rest);
            else if (!rest.isEmpty()) for (String a : rest.split("\\s+")) args.add(a);
            if (name.equals("ntCheckOrder")) {
                if (args.isEmpty()) {
                    System.out.println("refused: ntCheckOrder needs a product id (ntCheckOrder <productId> [count])");
                    return null;
                }
                OrderInfo order = new OrderInfo(args.get(0));
                if (args.size() > 1) order.setCount(Integer.parseInt(args.get(1)));
                SdkMgr.getInst().ntCheckOrder(order);
                return null;
            }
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
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NXLog");
            for (; logged < logs.size(); logged++) System.out.println("engine log: " + logs.get(logged).msg);
            List<Toast> shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                Toast t = shown.get(toasts);
                List<String> texts = new ArrayList<String>();
                if (t.getView() != null) texts(t.getView(), texts);
                else texts.add(ReflectionHelpers.getField(Shadow.extract(t), "text"));
                System.out.println("toast: " + String.join(" | ", texts));
            }
            Activity top = top();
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

        /** Taps the first shown view in v whose text is text. */
        private static boolean tap(View v, String text) {
            if (v.getVisibility() != View.VISIBLE) return false;
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) if (tap(g.getChildAt(i), text)) return true;
            }
            return false;
        }
    }
}
