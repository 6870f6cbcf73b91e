/*
 * The reply that ProfileResponse2's request parses: the fields its parser fills and the screens read.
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
}
