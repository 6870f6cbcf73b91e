/*
 * A reply of the account server (EmailRelatedMobileResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response.urslogin;

import java.util.ArrayList;

public class EmailRelatedMobileResponse {
    public String message;
    public ArrayList<EmailRelatedMobile> relatedMobiles;
}
