/*
 * Carries the fields of an account-related server reply, including binding details, retry counters
 * and display texts. A few predicates combine these fields so callers can decide which state or
 * text to show.
 */
package com.netease.mpay.server.response;

import android.text.TextUtils;

import com.netease.mpay.secure.error.ErrorCodes;
import com.netease.mpay.cache.model.RecordList;

import java.util.ArrayList;

public class AccountResponse2 extends BaseResponse {
    public String token;
    public String phone;
    public String nickname;
    public String avatarUrl;
    public String hint;
    public int level;
    public int rank;
    public Boolean locked;
    public String title;
    public String subtitle;
    public long expireTime;
    public BindAccounts accountInfo;

    public boolean forced;
    public String message;
    public String oldPhone = null;
    public ContactInfo bindInfo;
    public ArrayList<RecordList.Record> bindRecords;

    public int type;
    public boolean sent = false;
    public boolean agreed = false;
    public int attempts = 0;
    public String specialText = null;

    public boolean needCaptcha = true;
    public String captchaUrl = null;
    public String tip = null;

    public String errorMsg = null;

    public boolean needVerify;
    public String verifyToken;
    public String tipText;

    public String normalText = null;

    public int retryCount;
    public int maxAttempts = -1;

    public String remark = null;

    /**
     * Returns false when accountInfo is null, before BindAccounts is consulted.
     */
    public boolean hasAccountLimit() {
        return accountInfo != null && accountInfo.has(BindAccounts.AccountType.LIMITED);
    }


    /**
     * True only when phoneNo is non-empty, type is not one that ErrorCodes.isLoginRequired flags,
     * the reply has a phone, and phoneNo equals neither phone nor oldPhone. A phoneNo equal to
     * oldPhone therefore gives false.
     */
    public boolean isNewAccount(String phoneNo) {
        return !TextUtils.isEmpty(phoneNo)
                && !ErrorCodes.isLoginRequired(type)
                && !TextUtils.isEmpty(phone)
                && !TextUtils.equals(phoneNo, phone)
                && !TextUtils.equals(phoneNo, oldPhone);
    }

    public boolean isAccountLocked() {
        return Boolean.TRUE.equals(this.locked);
    }

    public boolean hasExtraAccounts() {
        // Extra accounts count only when at least one exists and none is of the LIMITED type.
        return accountInfo != null && accountInfo.count() > 0 && !hasAccountLimit();
    }

    public String getDisplayText() {
        // Type 7 selects specialText and any other type selects normalText; either may be null.
        return 7 == type ? this.specialText : this.normalText;
    }

    public boolean hasBindInfo() {
        // Both the name and the value of bindInfo must be non-empty.
        return bindInfo != null
                && !TextUtils.isEmpty(bindInfo.name)
                && !TextUtils.isEmpty(bindInfo.value);
    }
}
