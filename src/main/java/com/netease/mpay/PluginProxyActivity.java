/*
 * A host activity that forwards its lifecycle, touch, key, permission and activity-result
 * callbacks to a BaseActivity delegate taken from ActivityLauncher. It also serves as a tracker
 * helper by exposing a page name, properties and an ignore flag set through its setters, plus the
 * app key and channel from MCountTracker. onCreate either runs the delegate or finishes at once,
 * showing a toast when the activity was rebuilt from saved state. The restored flag limits when
 * configuration changes reach the delegate, and paused tells updateDelegate whether a resume
 * followed a pause. On finish, destroy and resume it reports window focus to LoginManager.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.netease.mcount.listener.ITrackerHelper;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.view.widget.FloatEditorManager;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.ViewUtils;
import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.proxy.PluginActivityProxy;

import java.util.Map;

public class PluginProxyActivity extends PluginActivityProxy implements
        ITrackerHelper {

    /**
     * Set true after a successful delegate create or on gaining focus and cleared in onPause;
     * configuration changes reach the delegate only while it is true.
     */
    private boolean restored = false;
    /**
     * Set in onPause and consumed once in onResume, which passes it to updateDelegate and then
     * resets it.
     */
    private boolean paused = false;
    /**
     * Never null after onCreate, because a placeholder is put in when ActivityLauncher has none.
     */
    protected BaseActivity delegate;

    private String pageName;
    private Map<String, Object> pageProperties;
    private boolean ignored = false;

    /**
     * Holds a service name and three log suffixes at slices 0–12, 12–24, 24–37 and 37–59.
     */
    private static short[] encodedStrings = { -22901, -22900, -22894, -22889,
            -22890, -22851, -22897, -22905, -22890, -22902, -22899, -22906,
            30704, 30655, 30654, 30611, 30626, 30645, 30641, 30628, 30645,
            30718, 30718, 30718, -17261, -17188, -17187, -17161, -17194,
            -17216, -17209, -17215, -17188, -17206, -17251, -17251, -17251,
            22687, 22736, 22737, 22760, 22742, 22737, 22747, 22736, 22728,
            22777, 22736, 22748, 22730, 22732, 22780, 22743, 22750, 22737,
            22744, 22746, 22747, 22661 };

    // XOR-decodes the slice [offset, length) of the encoded table with the given key
    private static String decodeString(int offset, int length, int key) {

        char[] buffer = new char[length - offset];

        for (int i = 0; i < length - offset; ++i) {

            buffer[i] = (char) (encodedStrings[offset + i] ^ key);
        }

        return new String(buffer);
    }

    /**
     * Hands this instance to RuntimeState.manager when one exists; it runs on create, restart and
     * configuration change.
     */
    private void applyLocale() {
        if (RuntimeState.manager != null) {
            RuntimeState.manager.apply(this);
        }
    }

    protected void fillWindow() {
        Window window = getWindow();
        if (window != null) {
            // The window fills the screen in both directions.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The delegate sees every touch first, before the keyboard check and normal dispatch.
        delegate.handleTouch(motionEvent);
        View view = getCurrentFocus();
        // When a view has focus and the touch lands outside an edit text, the keyboard is hidden;
        // flag 2 is HIDE_NOT_ALWAYS.
        if (view != null
                && ViewUtils.isTouchOutsideEditText(this, motionEvent)) {
            ((InputMethodManager) getSystemService(decodeString(0, 12, -22814)))
                    .hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
        // An exception during dispatch is logged and the touch is reported as not handled, so it
        // does not crash the activity.
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception exception) {
            Logger.logError(exception);
            return false;
        }
    }

    @Override
    public void finish() {
        try {
            // The fade is applied after finish; any failure is logged and the LoginManager check
            // below still runs.
            super.finish();
            ViewUtils.applyFadeTransition(this);
        } catch (Exception exception) {
            Logger.logError(exception);
        }
        // Tells LoginManager that focus has returned only when it is not already resumed.
        if (!LoginManager.getInstance().isResumed()) {
            LoginManager.getInstance().onWindowFocusChanged(this, true);
        }
    }

    public void fixTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public String getAppKey() {
        return MCountTracker.getInstance().getAppKey();
    }

    @Override
    public String getLibTag() {
        return MCountTracker.getInstance().getChannel();
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public PluginHandler getPluginHandler() {
        return PluginHolder.getPluginHandler();
    }

    @Override
    public String getTrackName(Context context) {
        return pageName;
    }

    @Override
    public Map<String, Object> getTrackProperties(Context context) {
        return pageProperties;
    }

    @Override
    public boolean isIgnored() {
        return ignored;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delegate gets the raw codes together with their parsed AuthResult.
        delegate.handleResult(requestCode, resultCode, data,
                AuthResult.parse(resultCode, data));
    }

    @Override
    public void onBackPressed() {
        // The default back handling and fade run only when the delegate does not consume the key.
        if (!delegate.onBackKey()) {
            super.onBackPressed();
            ViewUtils.applyFadeTransition(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The manager is attached again before the change is forwarded, and forwarding waits until
        // restored is true.
        applyLocale();
        if (restored) {
            delegate.onConfigurationChanged(configuration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: attach, restore StateBundleHelper state, then look up the delegate.
        applyLocale();
        StateBundleHelper.restoreState(this, savedInstanceState);
        delegate = ActivityLauncher.IntentAction.getDelegate(this);
        // Without a delegate a placeholder that yields no params is used, so later callbacks have
        // a target while the activity finishes at the end of this method.
        if (delegate == null) {
            delegate = new BaseActivity(this) {
                @Override
                protected IntentArgs createParams(Intent intent2) {
                    return null;
                }
            };
            super.onCreate(savedInstanceState);
        } else {
            // The delegate is retained and gets its params, init, refresh and saved state before
            // super.onCreate runs.
            ActivityLauncher.IntentAction.retain(delegate);
            delegate.intentArgs = delegate.createParams(getIntent());
            delegate.init();
            delegate.refresh();
            delegate.loadState(savedInstanceState);
            super.onCreate(savedInstanceState);
            // The delegate is created only when the bundle lacks the saved flag; otherwise the
            // rebuild toast is shown and the activity finishes.
            if (!StateBundleHelper.hasSavedFlag(savedInstanceState)) {
                restored = true;
                try {
                    delegate.onCreate(savedInstanceState);
                    Logger.log(new StringBuilder().append(delegate.getClass()
                            .getSimpleName()).append(decodeString(12, 24, 30672)).toString());
                } catch (Exception exception) {
                    // A failing delegate create calls super.finish directly, which skips this
                    // class's fade and LoginManager notice.
                    super.finish();
                    exception.printStackTrace();
                }
                // Returning here keeps the successful path away from the finish at the end.
                return;
            }
            Toast.makeText(this,
                    R.string.netease_mpay__activity_rebuild, Toast.LENGTH_LONG)
                    .show();
        }
        // Reached for the placeholder delegate and for the rebuilt-from-state case.
        super.finish();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A view from the delegate takes precedence; null falls back to normal inflation.
        View view = delegate.createView(name, context, attrs);
        return view == null ? super.onCreateView(name, context, attrs) : view;
    }

    @Override
    protected void onDestroy() {
        // The delegate is torn down before the log line and super.onDestroy.
        delegate.destroy();
        Logger.log(new StringBuilder().append(delegate.getClass()
                .getSimpleName()).append(decodeString(24, 37, -17229)).toString());
        super.onDestroy();
        if (!LoginManager.getInstance().isResumed()) {
            LoginManager.getInstance().onWindowFocusChanged(this, true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        delegate.detach();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        delegate.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // restored is cleared so configuration changes while paused are not forwarded until focus
        // or a new create sets it again.
        paused = true;
        FloatEditorManager.getInstance().clear();
        restored = false;
        delegate.pause();
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        delegate.postResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Results go only to the delegate; super is not called.
        delegate.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        applyLocale();
        super.onRestart();
        delegate.restart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        delegate.restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginManager.getInstance().onWindowFocusChanged(this, true);
        delegate.refresh();
        delegate.resume();
        // The flag is captured and then reset, so it is true only for a resume that followed a
        // pause and false on the first resume after create.
        boolean flag = paused;
        paused = false;
        ActivityLauncher.IntentAction.updateDelegate(delegate, flag);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // StateBundleHelper writes first so its flag is in the bundle that onCreate reads back
        // through hasSavedFlag.
        StateBundleHelper.saveState(outState);
        delegate.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.start();
    }

    @Override
    protected void onStop() {
        delegate.stop();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.log(new StringBuilder().append(delegate.getClass()
                .getSimpleName()).append(decodeString(37, 59, 22719)).append(hasFocus).toString());
        // Gaining focus refreshes the delegate, sets restored and notifies LoginManager; the
        // visibility change is forwarded whether focus is gained or lost.
        if (hasFocus) {
            delegate.refresh();
            restored = true;
            LoginManager.getInstance().onWindowFocusChanged(this, true);
        }
        delegate.onVisibilityChanged(hasFocus);
    }

    /**
     * The three setters feed isIgnored, getTrackName/getPageName and getTrackProperties; until
     * they are called those return false, null and null.
     */
    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageProperties(Map<String, Object> pageProperties) {
        this.pageProperties = pageProperties;
    }
}
