/*
 * Shows two rows that let the user pick SMS-and-card verification or the face route, ordered by
 * the choice passed to newInstance. A click calls back into the hosting activity, which must be a
 * ForgetPwdActivity since every call casts to it. Pressing back reports a user abort through that
 * activity's handleResult.
 */
package com.netease.epay.sdk.psw.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.psw.R;

public class VerifyChooserFragment extends FullSdkFragment implements View.OnClickListener {

    private View firstRow;
    private View secondRow;

    /**
     * 1 puts SMS-and-card in the first row and 2 puts it in the second; the face route takes the
     * other row.
     */
    private int choice = 1;

    private static short[] codes={8340,8347,8320,8321,8326,8358,8331,8322,8343,20832,20847,20852,20853,20850,20818,20863,20854,20835};

    public static VerifyChooserFragment newInstance(int choice) {
        VerifyChooserFragment fragment = new VerifyChooserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(decode(0, 9, 8434), choice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the argument is absent.
        choice = getArguments().getInt(decode(9, 18, 20742), 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.epaysdk_frag_choose_verification, null);
        firstRow = rootView.findViewById(R.id.rlFirst);
        secondRow = rootView.findViewById(R.id.rlSecond);
        firstRow.setOnClickListener(this);
        secondRow.setOnClickListener(this);

        TextView tvFirst = (TextView) rootView.findViewById(R.id.tvFirstTitle);
        TextView tvSecond = (TextView) rootView.findViewById(R.id.tvSecondTitle);
        // Titles follow choice. Any value other than 1 or 2 labels both rows with the face route,
        // and onClick then opens the identity page for both.
        tvFirst.setText(choice == 1 ? R.string.epaysdk_psw_verify_sms_card : R.string.epaysdk_psw_swipe_face);
        tvSecond.setText(choice == 2 ? R.string.epaysdk_psw_verify_sms_card : R.string.epaysdk_psw_swipe_face);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The branches mirror the titles, so each row starts the route its label shows. The face
        // route begins at the identity page; startFaceVerify is only reached after identity
        // submission.
        if (firstRow.equals(v)) {
            if (choice == 1) {
                ((ForgetPwdActivity) getActivity()).startSmsVerify();
            } else {
                ((ForgetPwdActivity) getActivity()).openIdentityPage();
            }
        } else {
            if (choice == 2) {
                ((ForgetPwdActivity) getActivity()).startSmsVerify();
            } else {
                ((ForgetPwdActivity) getActivity()).openIdentityPage();
            }
        }
    }

    @Override
    protected void back(View v) {
        super.back(v);
        // After the base back handling, a USER_ABORT result tells the reset controller that the
        // flow was abandoned.
        ControllerResult result = new ControllerResult(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
        ((ForgetPwdActivity) getActivity()).handleResult(result);
    }

    private static String decode(int offset, int count, int key) {
        char[] charr = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charr[i] = (char) (codes[offset + i] ^ key);
        }
        return new String(charr);
    }
}
