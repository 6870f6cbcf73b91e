/*
 * A reply of the account server (UserInfo): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo {
    public long id;
    public JSONObject firstExtra;
    public long firstLong;
    public long secondLong;
    public int mainInt;
    public String mainText;
    public JSONObject secondExtra;
    public JSONObject thirdExtra;
    public ArrayList<String> entries;
    public int numbersInt;
    public long numbersLong;
    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;
    public String fifthText;
    public String sixthText;
    public String seventhText;
    public String firstDetail;
    public String secondDetail;
    public String thirdDetail;
    public String fourthDetail;
    public JSONArray detailArray;
    public String fifthDetail;
    public String sixthDetail;
    public String seventhDetail;
    public long firstNestedPrimary;
    public long firstNestedSecondary;
    public long secondNestedPrimary;
    public long secondNestedSecondary;
}
