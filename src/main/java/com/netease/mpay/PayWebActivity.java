/*
 * Shows a payment web page. On creation it builds a result dispatcher, takes the title from the
 * parsed intent arguments, and opens a payment page built from the game id, user id and page args.
 * Closing the window and exiting both report a CLOSED stage through that same dispatcher.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.widget.webview.BaseWebViewPresenter;

public class PayWebActivity extends BaseWebViewPresenter {

    private PayResultDispatcher payListener;

    public PayWebActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything can close or exit the page, because closeWindow and onExit both
        // call payListener without a null check.
        payListener = new PayResultDispatcher(activity, intentArgs);
        loadFromIntent();
        startPayment();
    }

    private void startPayment() {
        setBackButton(true);
        // The casts to ChannelPayArgs match the type parseIntent returns. The intent's pageArgs go
        // to build, which produces what openPage loads for the PAYMENT label.
        load(new IntentTypes(activity, ((ChannelPayArgs) intentArgs).getGameId(), ((ChannelPayArgs) intentArgs).getUserId(),
                IntentTypes.LoginLabelType.PAYMENT).build(((ChannelPayArgs) intentArgs).pageArgs));
    }

    private void loadFromIntent() {
        super.setTitle(((ChannelPayArgs) intentArgs).payChannel.channelName);
    }

    @Override
    public void closeWindow() {
        payListener.notifyUnknown(IntentResult.LoginStage.CLOSED);
    }

    @Override
    protected ChannelPayArgs parseIntent(Intent data) {
        return new ChannelPayArgs(data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected WebParams createWebParams() {
        return new WebParams(((ChannelPayArgs) intentArgs).getArgs())
                .prepare();
    }

    @Override
    public void onExit(int requestCode) {
        // The request code is ignored, so every exit ends in the same CLOSED dispatch as closing
        // the window.
        payListener.notifyUnknown(IntentResult.LoginStage.CLOSED);
    }

}
