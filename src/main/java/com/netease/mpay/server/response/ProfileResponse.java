/*
 * A reply of the account server (ProfileResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class ProfileResponse {
    public String resultText;
    public boolean resultFlag;
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String realName;
    public String idCard;
    public String phoneNumber;
    public String email;
    public boolean verified;
    public String captchaToken;
}
