/*
 * The code page of real-name verification: it shows the entered name and number, takes the SMS
 * code and submits it with the captcha token. A successful answer reports the verified state
 * (and whether the server called the user an adult) and goes to the next step; a failure is
 * reported as an error. The params can be replaced while the page lives (setParams).
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse;

public class VerifyCodePage extends Page {
    // The mobile area code the numbers are entered in.
    private static final String AREA_ID = "86";

    public interface Callback {
        public void onNextStep();

        public void onSubmitWithCode(String areaId, String mobile, String mobileCode, String token, ApiCallback<AccountResponse> apiCallback);

        public void onError(ApiCallback.ErrorType errorType, String message);

        public void onMessage(String message);

        public void onBack();

        public void onVerifyChanged(boolean z, boolean z2);

        public void onAdultChanged(boolean z, boolean z2);
    }

    public static class Params {
        final String realName;
        final String idCard;
        final String email;
        final String phoneNumber;
        final boolean verified;
        final String parentTitle;
        final boolean allowSkip;
        String captchaToken;

        public Params(String realName, String idCard, String email, String phoneNumber, boolean verified, String parentTitle, boolean allowSkip) {
            this.realName = realName;
            this.idCard = idCard;
            this.email = email;
            this.phoneNumber = phoneNumber;
            this.verified = verified;
            this.parentTitle = parentTitle;
            this.allowSkip = allowSkip;
        }

        public Params withCaptchaToken(String captchaToken) {
            this.captchaToken = captchaToken;
            return this;
        }
    }

    private Params params;
    private final Callback callback;
    private TextView summary;
    private View skip;

    public VerifyCodePage(Activity activity, Params params, Callback callback) {
        super(activity);
        this.params = params;
        this.callback = callback;
    }

    public void setParams(Params params) {
        this.params = params;
        if (summary != null) {
            bind();
        }
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        summary = addText(layout, null);
        final EditText codeInput = addInput(layout, R.string.netease_mpay__page_hint_code, true);
        addButton(layout, R.string.netease_mpay__page_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = textOf(codeInput);
                if (TextUtils.isEmpty(code)) {
                    callback.onMessage(activity.getString(R.string.netease_mpay__page_input_code));
                    return;
                }
                submit(code);
            }
        });
        skip = addButton(layout, R.string.netease_mpay__page_skip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNextStep();
            }
        });
        addButton(layout, R.string.netease_mpay__title_back_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBack();
            }
        });
        bind();
        return layout;
    }

    private void bind() {
        summary.setText(TextUtils.isEmpty(params.parentTitle) ? params.realName : params.parentTitle + " " + params.realName);
        summary.append("\n" + (params.phoneNumber == null ? "" : params.phoneNumber));
        skip.setVisibility(params.allowSkip ? View.VISIBLE : View.GONE);
    }

    private void submit(String code) {
        callback.onSubmitWithCode(AREA_ID, params.phoneNumber, code, params.captchaToken, new ApiCallback<AccountResponse>() {
            @Override
            public void onSuccess(AccountResponse response) {
                callback.onVerifyChanged(true, params.verified);
                callback.onAdultChanged(true, response != null && response.resultFlag);
                callback.onNextStep();
            }

            @Override
            public void onError(ApiCallback.ErrorType errorType, String message) {
                callback.onError(errorType, message);
            }
        });
    }
}
