/*
 * Shows a full-screen guide dialog, choosing a portrait or landscape layout from the Context's
 * orientation when it is built. It offers confirm, cancel and close controls; each logs its click
 * and dismisses, but only confirm sets the flag first. Dismissal logs how long the dialog was open
 * since show, then reports that flag to the listener registered through setGuideClickListener.
 * Back-key and outside-touch cancelling are turned off, so the dialog closes only through dismiss.
 */
package com.netease.gl.glidentify.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.HashMap;

public class GuideDialog extends Dialog {

    private long beginTime = 0;
    /**
     * Starts false and is set true only by the confirm button, so cancel, close or any other
     * dismiss reports false.
     */
    private boolean confirm = false;
    private GuideDialogClickListener clickListener;

    public GuideDialog(Context context) {
        super(context, R.style.gl_identify_easy_dialog_style);
        // A null Context counts as not portrait, so it gets the landscape layout.
        if(isScreenPortrait(context)){
            setContentView(R.layout.dialog_portrait_gl_identify_guide_dialog);
        }else {
            setContentView(R.layout.dialog_landscape_gl_identify_guide_dialog);
        }

        Window window = getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.gl_identify_bottomDialogStyle);
            // Immersive full-screen flags hide the status and navigation bars while the dialog is
            // up.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setWindowSize(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Sets confirm before calling dismiss, because dismiss reads the flag and passes it to the
        // listener.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            private final short[] keys = new short[]{-26240};

            @Override
            public void onClick(View v) {
                IDSDKLogUtils.logClickGameBtn(decode(0, 1, -26191));
                confirm = true;
                dismiss();
            }

            private String decode(int begin, int end, int key) {
                char[] result = new char[end - begin];
                for(int i = 0; i < end - begin; i++) {
                    result[i] = (char) (keys[begin + i] ^ key);
                }
                return new String(result);
            }
        });
        // Unlike confirm, cancel leaves the flag false, so the listener receives false.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            private final short[] keys = new short[]{-27319};

            @Override
            public void onClick(View v) {
                IDSDKLogUtils.logClickGameBtn(decode(0, 1, -27269));
                dismiss();
            }

            private String decode(int begin, int end, int key) {
                char[] result = new char[end - begin];
                for(int i = 0; i < end - begin; i++) {
                    result[i] = (char) (keys[begin + i] ^ key);
                }
                return new String(result);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            private final short[] keys = new short[]{-26439};

            @Override
            public void onClick(View v) {
                IDSDKLogUtils.logClickGameBtn(decode(0, 1, -26486));
                dismiss();
            }

            private String decode(int begin, int end, int key) {
                char[] result = new char[end - begin];
                for(int i = 0; i < end - begin; i++) {
                    result[i] = (char) (keys[begin + i] ^ key);
                }
                return new String(result);
            }
        });
    }

    public void setWindowSize(Context context) {
        Window dialogWindow = getWindow();
        if (null == dialogWindow)
            return;
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // -1 is LayoutParams.MATCH_PARENT, so the window fills the screen in both directions.
        lp.width = -1;
        lp.height = -1;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public void setGuideClickListener(GuideDialogClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void show() {
        super.show();
        // Taken after super.show() and read by dismiss to compute the open duration.
        beginTime = System.currentTimeMillis();
    }

    @Override
    public void dismiss() {
        // The duration is end time minus beginTime; if show was never called, beginTime is still 0
        // and the value is the whole current epoch time in milliseconds. The page view is logged
        // with an empty map, then the listener, if set, receives the confirm flag.
        super.dismiss();
        long endTime = System.currentTimeMillis();
        long time = endTime - beginTime;
        HashMap<String, Object> map = new HashMap<>();
        IDSDKLogUtils.logPageView(time, decode(0, 3, -16661),map);
        if(clickListener!=null){
            clickListener.onClick(confirm);
        }
    }

    public static boolean isScreenPortrait(Context context) {
        return context==null?false:context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    public interface GuideDialogClickListener{
        void onClick(boolean confirm);
    }

    /**
     * Static variant used by dismiss; it reads the three-entry keys array below, which is
     * initialized with the class before any instance exists.
     */
    private static String decode(int begin, int end, int key) {
        char[] result = new char[end - begin];
        for(int i = 0; i < end - begin; i++) {
            result[i] = (char) (keys[begin + i] ^ key);
        }
        return new String(result);
    }

    private static short[] keys = new short[]{-16678, -16680, -16674};
}
