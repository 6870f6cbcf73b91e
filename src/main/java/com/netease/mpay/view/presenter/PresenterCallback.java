/*
 * What every presenter of view.presenter reports to the screen that embeds it: a message to show
 * the user, and the end of the flow.
 */
package com.netease.mpay.view.presenter;

public interface PresenterCallback {
    // A line of text for the user (a toast or an alert, as the screen chooses).
    public void onMessage(String message);

    // The flow of this presenter is over; the screen closes it.
    public void onFinish();
}
