/*
 * A reply of the account server (ProfileResponse2): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

public class ProfileResponse2 {
    public String title;
    public boolean passed;
    public String resultMessage;
    public String description;
    public ArrayList entries;
    public boolean items;
    public String name;
    public String phone;
    // What the one-tap login screen is handed: the number check's token, the carrier's access
    // token, the carrier and its extra.
    public String checkInfo;
    public String accessToken;
    public String carrier;
    public String extra;
}
