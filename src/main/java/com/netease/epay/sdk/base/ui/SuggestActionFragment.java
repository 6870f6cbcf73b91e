/*
 * Shows an error message with one button per suggested action. newInstance logs the event, packs
 * the actions, error code, description and home flag into arguments, and creates the requested
 * subclass. onCreate reads the arguments back, onViewCreated lays out equally weighted
 * SuggestButtons, and each button gets the close listener set through setSuggestCloseClick.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.SuggestButton;
import com.netease.epay.sdk.datac.DATrackUtil;

import java.util.List;

public class SuggestActionFragment extends SdkFragment {

    // XOR-encoded string data, read through decode(); declared first so the constants below can use it
    private static short[] encoded = {113, 119, 108, 98, 98, 96, 119, 86, 112, 98, 98, 96, 118, 113, 68, 102, 113, 108, 106,
            107, 3205, 3203, 3217, 3217, 3219, 3205, 3202, 3231, 3225, 3224, 3205, 734, 713, 713, 724, 713, 728, 724,
            735, 734, 5787, 5772, 5772, 5777, 5772, 5786, 5787, 5773, 5789, 3893, 3887, 3860, 3891, 3889, 3897, 21735,
            21744, 21744, 21741, 21744, 21729, 21741, 21734, 21735, 26763, 26780, 26780, 26753, 26780, 26762, 26763,
            26781, 26765, 26010, 25984, 26043, 26012, 26014, 26006, 25798, 25792, 25810, 25810, 25808, 25798, 25793,
            25820, 25818, 25819, 25798, 30098, 30103, 30180, 30180, 30180, 30180, 7316, 2955, 3063, 15124, -1604, 14406,
            -7591, 10150, 15133, 28511, 28488, 28488, 28501, 28488, 28505, 28501, 28510, 28511, -9970, -9959, -9959,
            -9980, -9959, -9969, -9970, -9960, -9976, -11300, -11322, -11267, -11302, -11304, -11312, 2176, 2182, 2196,
            2196, 2198, 2176, 2183, 2202, 2204, 2205, 2176};

    /**
     * These keys are decoded during static initialisation, which works only because encoded is
     * declared above them.
     */
    protected static String ERROR_CODE = decode(105, 114, 28474);
    protected static String ERROR_DESC = decode(114, 123, -9877);
    protected static String IS_HOME = decode(123, 129, -11339);
    protected static String SUGGESTIONS = decode(129, 140, 2291);

    private SuggestAction[] suggestActions;
    private String errorCode;
    private String errorDesc;
    private boolean isHome;
    private View.OnClickListener closeClickListener;

    /**
     * Creates the subclass through its public no-argument constructor. A null class or failed
     * instantiation falls back to the base class, so a fragment is always returned.
     */
    public static SuggestActionFragment newInstance(Class<? extends SuggestActionFragment> fragmentClass, List<SuggestAction> suggestActionList, String errorCode, String errorDesc, boolean isHomeUrl) {
        DATrackUtil.trackSuggestActionOccur(decode(0, 20, 5), errorCode, errorDesc);
        Bundle args = new Bundle();
        // A zero-length array makes toArray allocate one of the right size, so the stored array is
        // a SuggestAction[].
        SuggestAction[] action = suggestActionList.toArray(new SuggestAction[0]);
        args.putParcelableArray(decode(20, 31, 3318), action);
        args.putString(decode(31, 40, 699), errorCode);
        args.putString(decode(40, 49, 5886), errorDesc);
        args.putBoolean(decode(49, 55, 3932), isHomeUrl);
        SuggestActionFragment frag = null;
        if (fragmentClass != null) {
            try {
                frag = fragmentClass.newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (frag == null) {
            frag = new SuggestActionFragment();
        }
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys here are decoded from other ranges than in newInstance; both must decode to the
        // same strings, or the values read back as null or false.
        errorCode = getArguments().getString(decode(55, 64, 21634));
        errorDesc = getArguments().getString(decode(64, 73, 26862));
        isHome = getArguments().getBoolean(decode(73, 79, 26099));
        Parcelable[] arr = getArguments().getParcelableArray(decode(79, 90, 25781));
        // If the stored array is not a SuggestAction[], BaseData.callExit is called and
        // suggestActions stays null, so no buttons are drawn.
        if (arr instanceof SuggestAction[]) {
            suggestActions = (SuggestAction[])arr;
        } else {
            BaseData.callExit(decode(90, 96, 30164), decode(96, 105, 27068));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epaysdk_frag_suggestaction, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView msgTv = (TextView) UiUtil.findById(view, R.id.tv_titlemsg_msg);
        msgTv.setText(errorDesc);
        LinearLayout container = (LinearLayout) UiUtil.findById(view, R.id.btnContainer);
        // Positions start at 1; with three actions, getBtn receives 1, 2 and 3.
        int i = 1;
        if (suggestActions != null) {
            for (SuggestAction action : suggestActions) {
                SuggestButton myBtn = getBtn(i++);
                myBtn.setSuggestAction(this, action, errorCode, errorDesc);
                myBtn.setIsHomeUrl(isHome);
                myBtn.setCloseClick(closeClickListener);
                // A width of 0 with weight 1 makes all buttons split the container width equally.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                container.addView(myBtn, layoutParams);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener so the fragment no longer holds it after destruction.
        closeClickListener = null;
    }

    /**
     * Buttons copy the listener in onViewCreated, so it must be set before the view is created to
     * reach them.
     */
    public void setSuggestCloseClick(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    /**
     * Subclasses can override this to supply their own buttons by position; the base ignores the
     * position.
     */
    protected SuggestButton getBtn(int position) {
        return new SuggestButton(getContext());
    }

    /**
     * Same scheme as the other decode: each char is encoded[start + j] XOR key, for j below end
     * minus start.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) (encoded[start + j] ^ key);
        }
        return new String(chars);
    }

}
