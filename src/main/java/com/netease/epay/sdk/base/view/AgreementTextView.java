/*
 * The agreements line of a form: it names the agreements to sign; a tap opens a sheet listing them,
 * and each item opens its page.
 */
package com.netease.epay.sdk.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.ui.WebViewActivity;

import java.util.ArrayList;

public class AgreementTextView extends TextView implements View.OnClickListener {
    private ArrayList<SignAgreementInfo> agreements = new ArrayList<>();
    private AlertDialog sheet;

    public AgreementTextView(Context context) {
        this(context, null);
    }

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setAgreementList(ArrayList<SignAgreementInfo> list) {
        agreements = list == null ? new ArrayList<SignAgreementInfo>() : list;
        StringBuilder sb = new StringBuilder();
        for (SignAgreementInfo info : agreements) {
            sb.append(sb.length() == 0 ? "" : "、").append(info.agreementTitle);
        }
        setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        if (agreements.isEmpty()) {
            return;
        }
        String[] titles = new String[agreements.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = agreements.get(i).agreementTitle;
        }
        sheet = new AlertDialog.Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebViewActivity.launch(getContext(), agreements.get(which).agreementAddress);
            }
        }).show();
    }

    public boolean isActionSheetShow() {
        return sheet != null && sheet.isShowing();
    }

    public void disMissSheet() {
        if (sheet != null) {
            sheet.dismiss();
            sheet = null;
        }
    }
}
