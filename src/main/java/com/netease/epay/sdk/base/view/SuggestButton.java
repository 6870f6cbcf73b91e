/*
 * Renders one suggested action as a centred, single-line, ellipsized text button and carries out
 * that action when tapped. setSuggestAction sets the title and installs a click listener that
 * picks a branch by matching the action's way string. Depending on the branch, it closes the
 * dialog, starts an intent built from the content, opens WebViewActivity, launches an external URI
 * after a delay, or exits through BaseData.callExit. Most branches dismiss the dialog passed in.
 * closeClick and isHomeUrl are read at click time, so their setters may be called before or after
 * setSuggestAction.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.datac.DATrackUtil;

public class SuggestButton extends TextView {

    /**
     * Optional callback run by several branches of the click handler; when it is null, those
     * branches only dismiss.
     */
    private View.OnClickListener closeClick;
    /**
     * Affects only the web-page branch, where it adds code and desc under two extra keys.
     */
    private boolean isHomeUrl;

    public SuggestButton(Context context) {
        super(context);
        // Uses the outer class's table. The click listener below declares its own table and
        // decoder, which hide these inside onClick.
        setTextColor(Color.parseColor(decodeString(0,7,2960)));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * suggestAction must be non-null because its title is read immediately. code and desc go to
     * tracking, to the web page or to BaseData.callExit, depending on the branch.
     */
    public void setSuggestAction(final DialogFragment dialog, final SuggestAction suggestAction, final String code, final String desc) {
        setText(suggestAction.title);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty way falls back to the default action
                if(TextUtils.isEmpty(suggestAction.way)){
                    // Writes back into the shared SuggestAction object, so later taps see the
                    // default way too. The last branch matches the same constant, so an empty way
                    // ends in BaseData.callExit.
                    suggestAction.way = decodeString(0,4,-28707);
                }
                // Tracking runs before any branch, so every tap is recorded even when no branch
                // matches.
                DATrackUtil.trackSuggestActionOccur(suggestAction.way,code,desc);
                String way = suggestAction.way;
                if (way.equals(decodeString(4,9,-31546))) {
                    if (closeClick != null) {
                        closeClick.onClick(v);
                    }
                    // dismissAllowingStateLoss lets the dismissal proceed even after the host's
                    // state has been saved.
                    dialog.dismissAllowingStateLoss();
                } else if (way.equals(decodeString(14,25,-30581))) {
                    // With empty content no intent is started, but closeClick and the dismissal
                    // still happen.
                    if (!TextUtils.isEmpty(suggestAction.content)) {
                        Intent intent = new Intent(decodeString(288,314,-29116));
                        intent.setData(Uri.parse(decodeString(314,318,-31448) + suggestAction.content));
                        getContext().startActivity(intent);
                    }
                    if (closeClick != null) {
                        closeClick.onClick(v);
                    }
                    dialog.dismissAllowingStateLoss();
                } else if (way.equals(decodeString(39,53,-25853))) {
                    if (!TextUtils.isEmpty(suggestAction.content)) {
                        Context context = getContext();
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // The content is always passed. The next two extras are added only when
                        // isHomeUrl is true, while the following four, including code and desc
                        // under other keys, are always set.
                        intent.putExtra(decodeString(95,98,-27079), suggestAction.content);
                        if (isHomeUrl) {
                            intent.putExtra(decodeString(98,134,-27353), code);
                            intent.putExtra(decodeString(134,170,-25420), desc);
                        }
                        intent.putExtra(decodeString(170,199,-31338), suggestAction.quitAfterClose);
                        intent.putExtra(decodeString(199,228,-30314), suggestAction.hideBackButton);
                        intent.putExtra(decodeString(228,258,-25883), code);
                        intent.putExtra(decodeString(258,288,-28523), desc);
                        getContext().startActivity(intent);
                    }
                    // This branch dismisses the dialog but never runs closeClick, unlike the two
                    // branches above it.
                    dialog.dismissAllowingStateLoss();
                } else if (way.equals(decodeString(25,39,-27441))) {
                    // Prefer the sub content when the package is installed
                    Context context = getContext();
                    String target = null;
                    // subContent is chosen only when a specific package is installed and
                    // subContent is non-empty; otherwise content is used if it is non-empty.
                    if (AppUtils.isPackageInstalled(decodeString(53,69,-28444), context) && !TextUtils.isEmpty(suggestAction.subContent)) {
                        target = suggestAction.subContent;
                    } else if (!TextUtils.isEmpty(suggestAction.content)) {
                        target = suggestAction.content;
                    }
                    Uri uri = target != null ? Uri.parse(target) : null;
                    Intent intent = new Intent(decodeString(69,95,-25522),uri);
                    // The intent is started below from the application context, which is not an
                    // Activity, so NEW_TASK is required for the launch.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no installed app resolves the intent, nothing is launched, but the dialog
                    // is still dismissed and callExit still runs.
                    if (target != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
                        Context appContext = getContext().getApplicationContext();
                        // The launch is posted 500 ms later on a Handler bound to the current
                        // thread's looper, so the dismissal and callExit below run first. Passing
                        // the application context keeps the runnable from holding the Activity.
                        new Handler().postDelayed(new StartActivityRunnable(appContext, intent), 500);
                    }
                    dialog.dismissAllowingStateLoss();
                    BaseData.callExit(code, desc);
                } else if (way.equals(decodeString(9,14,-26413))) {
                    // Uses plain dismiss and runs closeClick after dismissing, the reverse of the
                    // order in the first branch.
                    dialog.dismiss();
                    if (closeClick != null) {
                        closeClick.onClick(v);
                    }
                } else if (way.equals(decodeString(0,4,-28707))) {
                    // Exits without dismissing the dialog.
                    BaseData.callExit(code, desc);
                }
            }

            // Table for the listener's own decoder, indexed independently of the outer table; for
            // example, decodeString(0,4,...) here reads the first four entries of this array.
            private static short[] encryptedChars = {-28756, -28760, -28748, -28759, -31564, -31575, -31565, -31566,
                    -31581, -26448, -26433, -26436, -26464, -26442, -30488, -30466, -30472, -30508, -30472, -30482,
                    -30471, -30467, -30494, -30488, -30482, -27459, -27478, -27477, -27482, -27459, -27478, -27476,
                    -27461, -27504, -27488, -27462, -27461, -27478, -27459, -25743, -25754, -25753, -25750, -25743,
                    -25754, -25760, -25737, -25764, -25750, -25747, -25747, -25754, -25743, -28537, -28533, -28535,
                    -28470, -28534, -28543, -28528, -28543, -28539, -28521, -28543, -28470, -28543, -28524, -28539,
                    -28515, -25553, -25568, -25558, -25540, -25567, -25561, -25558, -25504, -25561, -25568, -25542,
                    -25557, -25568, -25542, -25504, -25553, -25555, -25542, -25561, -25567, -25568, -25504, -25576,
                    -25593, -25589, -25575, -27060, -27061, -27051, -27326, -27305, -27322, -27298, -27308, -27325,
                    -27316, -27272, -27308, -27313, -27310, -27309, -27325, -27320, -27312, -27319, -27272, -27322,
                    -27327, -27309, -27326, -27307, -27272, -27312, -27326, -27323, -27272, -27305, -27322, -27328,
                    -27326, -27272, -27324, -27320, -27325, -27326, -25391, -25404, -25387, -25395, -25401, -25392,
                    -25377, -25365, -25401, -25380, -25407, -25408, -25392, -25381, -25405, -25382, -25365, -25387,
                    -25390, -25408, -25391, -25402, -25365, -25405, -25391, -25386, -25365, -25404, -25387, -25389,
                    -25391, -25365, -25392, -25391, -25401, -25385, -31245, -31258, -31241, -31249, -31259, -31246,
                    -31235, -31287, -31257, -31261, -31233, -31262, -31287, -31241, -31248, -31262, -31245, -31260,
                    -31287, -31243, -31238, -31239, -31259, -31245, -31287, -31248, -31238, -31241, -31247, -30221,
                    -30234, -30217, -30225, -30235, -30222, -30211, -30263, -30210, -30209, -30222, -30221, -30263,
                    -30220, -30217, -30219, -30211, -30263, -30220, -30237, -30238, -30238, -30215, -30216, -30263,
                    -30224, -30214, -30217, -30223, -25984, -25963, -25980, -25956, -25962, -25983, -25970, -25926,
                    -25966, -25984, -25977, -25972, -25965, -25984, -25966, -25926, -25963, -25980, -25982, -25984,
                    -25926, -25984, -25961, -25961, -25974, -25961, -25946, -25974, -25983, -25984, -28432, -28443,
                    -28428, -28436, -28442, -28431, -28418, -28470, -28446, -28432, -28425, -28420, -28445, -28432,
                    -28446, -28470, -28443, -28428, -28430, -28432, -28470, -28432, -28441, -28441, -28422, -28441,
                    -28463, -28432, -28442, -28426, -29147, -29142, -29152, -29130, -29141, -29139, -29152, -29078,
                    -29139, -29142, -29136, -29151, -29142, -29136, -29078, -29147, -29145, -29136, -29139, -29141,
                    -29142, -29078, -29184, -29171, -29179, -29176, -31396, -31411, -31420, -31470};

            private static String decodeString(int offset, int length, int key) {
                char[] chars = new char[length-offset];
                for (int i = 0; i < length-offset; i++) {
                    chars[i] = (char) (encryptedChars[offset + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Holds only the Context and Intent it is given, so the delayed launch keeps no reference to
     * the button or the dialog.
     */
    private static class StartActivityRunnable implements Runnable {
        private Context context;
        private Intent intent;

        StartActivityRunnable(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            context.startActivity(intent);
        }
    }

    public void setIsHomeUrl(boolean isHomeUrl) {
        this.isHomeUrl = isHomeUrl;
    }

    public void setCloseClick(View.OnClickListener closeClick) {
        this.closeClick = closeClick;
    }


    private static short[] encryptedChars = {2995, 2976, 2976, 2983, 3057, 3062, 3062};

    /**
     * Applies the same XOR step over the seven-entry outer table, and the constructor reads all of
     * it.
     */
    private static String decodeString(int offset, int length, int key) {
        char[] chars = new char[length-offset];
        for (int i = 0; i < length-offset; i++) {
            chars[i] = (char) (SuggestButton.encryptedChars[offset + i] ^ key);
        }
        return new String(chars);
    }
}
