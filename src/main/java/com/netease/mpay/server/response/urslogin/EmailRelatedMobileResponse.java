/*
 * The reply that EmailRelatedMobileResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response.urslogin;

import java.util.ArrayList;

public class EmailRelatedMobileResponse {
    public String message;
    public ArrayList<EmailRelatedMobile> relatedMobiles;
}
