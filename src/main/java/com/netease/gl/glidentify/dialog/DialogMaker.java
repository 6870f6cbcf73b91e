/*
 * Creates alert dialog builders and manages one shared LoadingDialog used both as a spinner with a
 * message and as a status view. The show methods reuse that dialog while it belongs to the same
 * Context; otherwise they dismiss it and build a fresh one for the new Context, and
 * dismissProgressDialog clears it again. The nested builder makes setOnDismissListener additive,
 * so several listeners can observe one dialog.
 */
package com.netease.gl.glidentify.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.netease.cloud.nos.android.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 负责AlertDialog和LoadingDialog的实例化
 */


public class DialogMaker {


    /**
     * The single dialog shared by every caller; null before first use and after a successful
     * dismissProgressDialog.
     */
    private static LoadingDialog loadingDialog;

    public static AlertDialog.Builder alert(Context context) {
        return new YXFAlertDialogBuild(context);
    }


    public static AlertDialog.Builder alert(Context context, int theme) {
        return new YXFAlertDialogBuild(context, theme);
    }


    /**
     * Creates the dialog on first use; otherwise reuses it for the same Context, replacing only
     * the cancel listener and message, so earlier cancel settings stay in place. In every case it
     * ends by showing the dialog if it is hidden.
     */
    public static void showLoadingDialog(Context context, String message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(context).loading(context, message, indeterminate, cancelable, cancelListener);
        }else {
            // Reference comparison: a dialog built for another Context, such as an earlier
            // Activity, is logged with both contexts, dismissed if showing, and replaced.
            if(loadingDialog.getContext()!=context){
                LogUtil.e(decode(51, 62, -7177), decode(0, 45, -15141)+loadingDialog.getContext()+decode(45, 51, -12219)+context);

                dismissProgressDialog();
                loadingDialog = new LoadingDialog(context).loading(context, message, indeterminate, cancelable, cancelListener);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(cancelable);
            }
            else {
                loadingDialog.setOnCancelListener(cancelListener);
                //Update message
                loadingDialog.setMessage(message);
            }
        }

        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static void updateMsg(String msg) {
        if(loadingDialog!=null){
            loadingDialog.setMessage(msg);
        }
    }

    /**
     * Same reuse rule as showLoadingDialog, but a reused dialog has its status image, text, both
     * cancel flags and listener all replaced.
     */
    public static void showStatus(Context context,
                                  int status,
                                  String message,
                                  boolean cancelable,
                                  boolean canceledOnTouchOutside,
                                  DialogInterface.OnCancelListener cancelListener) {

        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(context).status(status, message, cancelable, canceledOnTouchOutside, cancelListener);
        }else {
            if(loadingDialog.getContext()!=context){
                LogUtil.e(decode(113, 124, -16560), decode(62, 107, -16713)+loadingDialog.getContext()+decode(107, 113, -22332)+context);

                dismissProgressDialog();
                loadingDialog = new LoadingDialog(context).status(status, message, cancelable, canceledOnTouchOutside, cancelListener);
            }
            else {
                loadingDialog.setStatusImg(status);
                loadingDialog.setStatusText(message);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                loadingDialog.setOnCancelListener(cancelListener);
            }
        }

        // A dialog already on screen is not shown again; switchState is called on it instead.
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }else {
            loadingDialog.switchState();
        }
    }



    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, null);
    }

    public static void showLoadingDialog(Context context, String message) {
        showLoadingDialog(context, message, false, false, null);
    }

    /**
     * Resolves msgId through the given Context's resources before delegating, with both cancel
     * flags false and no listener.
     */
    public static void showLoadingDialog(Context context, int msgId) {
        showLoadingDialog(context, context.getString(msgId), false, false, null);
    }

    /**
     * Does nothing when there is no dialog or it is hidden, and the reference is then kept. The
     * cancel listener is detached first; if dismiss throws, the exception is ignored and the field
     * keeps the old dialog because the null assignment is skipped.
     */
    public static void dismissProgressDialog() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setOnCancelListener(null);
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            }catch(Exception e) {

            }
        }
    }

    public static boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }


    private static class YXFAlertDialogBuild extends AlertDialog.Builder {

        /**
         * Created lazily on the first add; being non-null also marks that the dispatcher has been
         * installed.
         */
        private List<DialogInterface.OnDismissListener> onDismissListenerList;

        public YXFAlertDialogBuild(Context context) {
            super(context);
        }

        public YXFAlertDialogBuild(Context context, int themeId) {
            super(context, themeId);
        }

        @Override
        @Deprecated
        public YXFAlertDialogBuild setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            addOnDismissListener(onDismissListener);
            return this;
        }

        /**
         * Registers one dispatcher with the parent builder that calls each stored listener in
         * insertion order. AlertDialog.Builder.setOnDismissListener exists from API 17, so on
         * older devices listeners are stored but no dispatcher is registered.
         */
        private void hookOnDismissListener() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                super.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        for (DialogInterface.OnDismissListener listener : onDismissListenerList) {
                            listener.onDismiss(dialog);
                        }
                    }
                });
            }
        }

        /**
         * The null check makes the hook run once, on the first add. A null listener is stored as
         * is, and the dispatcher would throw NullPointerException on reaching it.
         */
        public YXFAlertDialogBuild addOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            if (onDismissListenerList == null) {
                onDismissListenerList = new LinkedList<>();
                hookOnDismissListener();
            }
            onDismissListenerList.add(onDismissListener);
            return this;
        }
    }

    private static String decode(int begin, int end, int key) {
        char[] result = new char[end - begin];
        for(int i = 0; i < end - begin; i++) {
            result[i] = (char) (keys[begin + i] ^ key);
        }
        return new String(result);
    }

    /**
     * Declared before TAG, whose initializer calls decode and would otherwise read a null array.
     */
    private static short[] keys = new short[]{-15185, -15181, -15170, -15191, -15170, -15109, -15182, -15192, -15109, -15174, -15109, -15177, -15170, -15174, -15184, -15170, -15169, -15109, -15188, -15182, -15179, -15169, -15180, -15188, -15109, -15181, -15170, -15191, -15170, -15113, -15180, -15191, -15182, -15172, -15179, -15109, -15176, -15180, -15179, -15185, -15170, -15197, -15185, -15135, -15109, -12187, -12245, -12246, -12238, -12161, -12187, -7245, -7266, -7274, -7269, -7272, -7280, -7238, -7274, -7268, -7278, -7291, -16701, -16673, -16686, -16699, -16686, -16745, -16674, -16700, -16745, -16682, -16745, -16677, -16686, -16682, -16676, -16686, -16685, -16745, -16704, -16674, -16679, -16685, -16680, -16704, -16745, -16673, -16686, -16699, -16686, -16741, -16680, -16699, -16674, -16688, -16679, -16745, -16684, -16680, -16679, -16701, -16686, -16689, -16701, -16755, -16745, -22300, -22358, -22357, -22349, -22274, -22300, -16620, -16583, -16591, -16580, -16577, -16585, -16611, -16591, -16581, -16587, -16606, 19843, 19886, 19878, 19883, 19880, 19872, 19850, 19878, 19884, 19874, 19893};
    private static String TAG = decode(124, 135, 19911);
}
