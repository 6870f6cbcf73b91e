/*
 * Base of the SDK's screens. A screen is not an Activity itself: PluginProxyActivity hosts it and
 * forwards its lifecycle, results, touches and keys to it (ActivityLauncher picks the screen from
 * the launch's action). The forwarding methods here (init, start, pause, handleResult, onBackKey,
 * ...) call the on... hooks that the screens override. createParams rebuilds the screen's launch
 * arguments from the Intent; the screens implement it, or one of the hooks it reaches in turn
 * (createIntentArgs, createBaseParams, toBaseParams, parseIntent, ... createIntentParams).
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;

public abstract class BaseActivity<T extends IntentArgs> {
    // The hosting Activity.
    protected Activity activity;
    // The screen's launch arguments, set by the host before init.
    public T intentArgs;

    public BaseActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    // True once the host is finishing, so late callbacks leave the screen alone.
    protected boolean isFinishing() {
        return activity.isFinishing();
    }

    // The helper that shows this screen's dialogs.
    protected com.netease.mpay.widget.DialogHelper getDialogHelper() {
        return new com.netease.mpay.widget.DialogHelper(activity);
    }

    // Shows a short message over the screen.
    protected void toast(String message) {
        android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    // Shows the title in the host's title.
    protected void setNavigationTitle(String title) {
        activity.setTitle(title);
    }

    // Names the page for the host's page tracking, when the host is the plug-in proxy.
    public void setPageName(String pageName) {
        if (activity instanceof PluginProxyActivity) {
            ((PluginProxyActivity) activity).setPageName(pageName);
        }
    }

    // Rebuilds the launch arguments from the host's Intent.
    protected IntentArgs createParams(Intent intent) {
        return createIntentArgs(intent);
    }

    protected IntentArgs createIntentArgs(Intent intent) {
        return createBaseParams(intent);
    }

    protected IntentArgs createBaseParams(Intent intent) {
        return toBaseParams(intent);
    }

    protected IntentArgs toBaseParams(Intent intent) {
        return parseIntent(intent);
    }

    // The further names the screens give this hook; each screen implements one of them.
    protected IntentArgs parseIntent(Intent intent) {
        return parseArgs(intent);
    }

    protected IntentArgs parseArgs(Intent intent) {
        return createHandler(intent);
    }

    protected IntentArgs createHandler(Intent intent) {
        return createIntent(intent);
    }

    protected IntentArgs createIntent(Intent intent) {
        return createRequest(intent);
    }

    protected IntentArgs createRequest(Intent intent) {
        return createPageParams(intent);
    }

    protected IntentArgs createPageParams(Intent intent) {
        return createIntentParams(intent);
    }

    protected IntentArgs createIntentParams(Intent intent) {
        return null;
    }

    // Runs once the arguments are set, before the host's onCreate.
    public void init() {
    }

    // Runs on create, resume and focus; screens reread what may have changed.
    public void refresh() {
    }

    public void loadState(Bundle savedInstanceState) {
    }

    public void saveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
    }

    // A view the screen makes itself for the host's inflater; null lets the host inflate.
    public View createView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    public void start() {
        onStart();
    }

    public void restart() {
    }

    public void resume() {
        onResume();
    }

    public void postResume() {
    }

    public void pause() {
        onPause();
    }

    public void stop() {
        onStop();
    }

    public void destroy() {
        onDestroy();
    }

    public void detach() {
    }

    public void handleTouch(MotionEvent event) {
    }

    // Returns true when the screen consumed the back key.
    public boolean onBackKey() {
        return onBackPressed();
    }

    public void handleResult(int requestCode, int resultCode, Intent data, AuthResult result) {
        onActivityResult(requestCode, resultCode, data, result);
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onVisibilityChanged(boolean visible) {
        onWindowFocusChanged(visible);
    }

    // The hooks the screens override.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public boolean onBackPressed() {
        return onBack();
    }

    // The title bar's close button; true when the screen consumed it.
    public boolean onClose() {
        return false;
    }

    // The title bar of the screen's layout (the parent of its title text), or null without one.
    protected View getTitleView() {
        View title = activity.findViewById(R.id.netease_mpay__title_text);
        return title != null && title.getParent() instanceof View ? (View) title.getParent() : title;
    }

    // The back hook under the name some screens give it; true when consumed.
    public boolean onBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult result) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
