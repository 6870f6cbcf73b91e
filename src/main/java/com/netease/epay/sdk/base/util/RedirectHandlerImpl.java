/*
 * Shows a two-button dialog for a server redirect code. Its right button pops the activity's
 * fragment stack until the page chosen by the subclass's getRedirectPageByCode is on top. The
 * constructor registers this handler with the activity, and the fragment stack arrives through
 * setFragments; redirect needs that stack to be set before the button is pressed. Pops are posted
 * to a main-looper Handler, one back step per run.
 */
package com.netease.epay.sdk.base.util;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;

import java.util.Stack;

public abstract class RedirectHandlerImpl implements RedirectHandler {

    private Handler handler = new Handler(Looper.getMainLooper());
    private FragmentLayoutActivity activity;
    private Stack<Fragment> fragments;
    private PopRunnable popRunnable;

    public RedirectHandlerImpl(FragmentLayoutActivity activity) {
        this.activity = activity;
        // Registers this handler with the activity; fragments remains null until setFragments
        // supplies the stack.
        activity.setFragments(this);
    }

    public void setFragments(Stack<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public void handleRedirect(final String code, final String msg) {
        TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public void rightClick() {
                redirect(getRedirectPageByCode(code));
            }

            @Override
            public String getMsg() {
                return msg;
            }

            @Override
            public String getRight() {
                // The right button label depends only on whether the code equals one decoded code;
                // the button's action is the same either way.
                if(decodeString(0, 6, 19024).equals(code)) {
                    return activity.getString(R.string.epaysdk_change_card_tip);
                } else {
                    return activity.getString(R.string.epaysdk_modify_immediately);
                }
            }
            private static String decodeString(final int start, final int end, final int key) {
                final int n = end - start;
                final char[] array = new char[n];
                for (int i = 0; i < n; ++i) {
                    array[i] = (char)(encodedStrings[start + i] ^ key);
                }
                return new String(array);
            }

            private static short[] encodedStrings;

            static {
                encodedStrings = new short[] { 19040, 19041, 19046, 19040, 19047, 19043 };
            }
        }).show(activity.getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName
                ());

    }

    @Override
    public boolean isRedirectOccur(String code) {
        return ErrorConstant.REDIRECT_ERROR_SET.contains(code);
    }

    protected abstract Class getRedirectPageByCode(String code);

    private <T extends FullSdkFragment> void redirect(Class<T> clazz) {
        // Does nothing when the subclass maps the code to null, when the stack is empty, or when
        // no fragment of exactly that class is on the stack.
        if (clazz == null) return;
        if (fragments.size()==0)return;
        boolean contains = false;
        for(Fragment f:fragments){
            // Matches the exact class, so a subclass of the target does not count as present.
            contains = f.getClass().equals(clazz);
            if(contains){
                break;
            }
        }
        if (contains) {
            // already showing the target page
            if(clazz.equals(fragments.peek().getClass())){
                return;
            }
            // Cancelling the pending runnable first keeps a single pop loop running; a second
            // redirect replaces the earlier target.
            handler.removeCallbacks(popRunnable);
            popRunnable = new PopRunnable(clazz);
            handler.post(popRunnable);
        }
    }

    private class PopRunnable implements Runnable {
        private Class target;

        PopRunnable(Class target) {
            this.target = target;
        }

        @Override
        public void run() {
            // Takes one back step per run and re-posts after 50 ms until the target class is on
            // top. Example: stack A, T, B, C with target T: the first run pops C, sees B on top
            // and re-posts; the second run pops B, sees T and stops.
            activity.back(null);
            if (!target.equals(fragments.peek().getClass())) {
                handler.postDelayed(this, 50);
            }
        }
    }
}
