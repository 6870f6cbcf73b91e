/*
 * An SDK screen made of pages (fragments) in one content area: getFirstFragment gives the first
 * page, setContentFragment replaces the pages, addNextFragment opens one above the others. Back
 * goes to the page before; on the first page it leaves the screen, after asking when the subclass
 * gives an exit question (getExitDialogMsg). Leaving tells the flow the user aborted (exitNotify).
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.util.RedirectHandlerImpl;

import java.util.Stack;

public abstract class FragmentLayoutActivity extends SdkActivity {
    // the pages in the order they opened; the top one shows
    private final Stack<Fragment> fragments = new Stack<>();

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fragment_content);
        setContentView(content);
        Fragment first = getFirstFragment();
        if (first != null) {
            setContentFragment(first);
        }
    }

    /** The first page; null when the subclass sets its pages itself. */
    public abstract Fragment getFirstFragment();

    /** Shows the page in place of all pages open so far. */
    public void setContentFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragments.clear();
        fragments.push(fragment);
        manager.beginTransaction().replace(R.id.fragment_content, fragment).commitAllowingStateLoss();
    }

    /** Starts the pages again from the given one. */
    public void clearAndShowFragment(Fragment fragment) {
        setContentFragment(fragment);
    }

    /** Opens the page above the one that shows; back returns to it. */
    public void addNextFragment(Fragment fragment) {
        fragments.push(fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /** Lets a redirect handler see the pages, to go back to one of them. */
    public void setFragments(RedirectHandlerImpl handler) {
        handler.setFragments(fragments);
    }

    @Override
    public void back(View view) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            if (fragments.size() > 1) {
                fragments.pop();
            }
        } else {
            interceptExit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (top instanceof FullSdkFragment && ((FullSdkFragment) top).backKeyAction()) {
            return;
        }
        back(null);
    }

    /** The user wants to leave: asks first when there is a question, else leaves. */
    public void interceptExit() {
        final String msg = getExitDialogMsg();
        if (msg == null) {
            realExit();
            return;
        }
        TwoButtonMessageFragment.getInstance(new TwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return msg;
            }

            @Override
            public String getLeft() {
                String left = interceptExitDialogLeft();
                return left != null ? left : super.getLeft();
            }

            @Override
            public String getRight() {
                String right = interceptExitDialogRight();
                return right != null ? right : super.getRight();
            }

            @Override
            public void leftClick() {
                exitDialogLeftClick();
            }

            @Override
            public void rightClick() {
                exitDialogRightClick();
            }
        }).show(getSupportFragmentManager(), "exitDialog");
    }

    /** Leaves the screen: the flow hears that the user aborted. */
    public void realExit() {
        exitNotify(ErrorConstant.CUSTOM_CODE.USER_ABORT);
        if (!isFinishing()) {
            finish();
        }
    }

    /** Tells the flow how the screen ended. */
    public void exitNotify(ErrorConstant.CUSTOM_CODE code) {
    }

    /** The question asked before leaving; null leaves at once. */
    protected String getExitDialogMsg() {
        return null;
    }

    protected String interceptExitDialogLeft() {
        return null;
    }

    protected String interceptExitDialogRight() {
        return null;
    }

    /** The left button of the exit question: leave. */
    protected void exitDialogLeftClick() {
        realExit();
    }

    /** The right button of the exit question: stay. */
    protected void exitDialogRightClick() {
    }
}
