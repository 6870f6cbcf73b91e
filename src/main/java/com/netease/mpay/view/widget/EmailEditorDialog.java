/*
 * Extends the input dialog with a strip of tappable domain suggestions under the input. Domains
 * come from the mail array: trimmed, empty entries skipped, and each given a one-char prefix when
 * missing. Tapping a domain cuts the typed text at its first marker char, appends the domain,
 * writes the result to both editor and host, and confirms. The eye button is always hidden, and
 * when the window gains focus the strip is centered or left-aligned depending on whether it is
 * narrower than the display.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.Logger;
import com.netease.mpay.widget.DebouncedClickListener;

import java.util.ArrayList;

public class EmailEditorDialog extends InputEditorDialog {
    /**
     * Slice 0–1 is the domain prefix, 1–16 and 16–22 are names passed to getSystemService, and
     * 22–61 is log text.
     */
    private static short[] ENCODED = {7971, 5239, 5242, 5218, 5236, 5230, 5231, 5188, 5234, 5237, 5245, 5239, 5242, 5231,
            5246, 5225, 29216, 29246, 29241, 29235, 29240, 29216, 29496, 29491, 29498, 29493, 29500, 29502, 29563,
            29487, 29491, 29502, 29563, 29498, 29486, 29487, 29492, 29563, 29496, 29492, 29494, 29483, 29495, 29502,
            29487, 29502, 29563, 29495, 29498, 29474, 29492, 29486, 29487, 29563, 29500, 29481, 29498, 29485, 29490,
            29487, 29474};
    /**
     * Kept in the array's order; duplicates are kept.
     */
    private ArrayList<String> emailDomains = new ArrayList<String>();

    // decodes an obfuscated string stored as XOR-ed chars
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    EmailEditorDialog(Context context, EditText editText, int maxLength, String[] mail) {
        super(context, editText, maxLength);

        // collect the non-empty domains, each starting with the decoded prefix
        if (null != mail) {
            for (String emailDomain : mail) {
                if (!TextUtils.isEmpty(emailDomain) && !TextUtils.isEmpty(emailDomain.trim())) {
                    // An entry that is empty after trimming, such as "  ", is skipped.
                    emailDomain = emailDomain.trim();
                    String prefix = decode(0, 1, 8035);
                    if (!emailDomain.startsWith(prefix))
                        emailDomain = prefix + emailDomain;
                    emailDomains.add(emailDomain);
                }
            }
        }

        View space = findViewById(R.id.netease_mpay__space);
        View autoCompleteContainer = findViewById(R.id.netease_mpay__input_auto_complete);
        // The strip is shown and the spacer hidden only when at least one domain was collected.
        if (emailDomains.size() > 0) {
            LinearLayout container = (LinearLayout) findViewById(R.id.netease_mpay__input_auto_complete_container);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(decode(1, 16, 5147));
            for (final String domain : emailDomains) {
                // One row is inflated per domain without a parent and then added to the container.
                RelativeLayout domainLayout = (RelativeLayout) inflater.inflate(R.layout.netease_mpay__auto_complete_email_domain, null);
                TextView domainView = (TextView) domainLayout.findViewById(R.id.netease_mpay__input_auto_complete_domain);
                domainView.setText(domain);
                domainView.setOnClickListener(new DebouncedClickListener() {
                    private final short[] encoded = {3948};

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onSingleClick(View v) {
                        String inputPart = editor.getText().toString();
                        if (!TextUtils.isEmpty(inputPart)) {
                            // Everything from the first marker on is dropped, so text with a
                            // marker keeps only the part before it. With empty input the result is
                            // just the domain.
                            String marker = decode(0, 1, 3884);
                            if (inputPart.contains(marker)) {
                                inputPart = inputPart.substring(0, inputPart.indexOf(marker));
                            }
                        }
                        if (null != inputPart) {
                            String text = inputPart + domain;
                            // The editor is written first, and its text watcher already copies
                            // into the host; the direct host write then applies the same maxLength
                            // cut. onConfirm then fires the host's action listener with the final
                            // text.
                            applyTextLimit(editor, text);
                            applyTextLimit(editText, text);
                            onConfirm();
                        }
                    }
                });
                container.addView(domainLayout);
            }
            autoCompleteContainer.setVisibility(View.VISIBLE);
            space.setVisibility(View.GONE);
        } else {
            autoCompleteContainer.setVisibility(View.GONE);
            space.setVisibility(View.VISIBLE);
        }
        // Hidden even for password input types, overriding the setup done in initEyeButton.
        findViewById(R.id.netease_mpay__input_eye).setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LinearLayout domainContainer = (LinearLayout) findViewById(R.id.netease_mpay__input_auto_complete_container);
            WindowManager windowManager = (WindowManager) getContext().getSystemService(decode(16, 22, 29271));
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            // center is true when the strip is narrower than the display, e.g. a 720 px strip on a
            // 1920 px display.
            boolean center = size.x > domainContainer.getWidth();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) domainContainer.getLayoutParams();
            // Gravity is rewritten only when it disagrees with the current CENTER_HORIZONTAL bit,
            // so an unchanged layout is not set again.
            if (center != ((lp.gravity & Gravity.CENTER_HORIZONTAL) != 0)) {
                Logger.log(decode(22, 61, 29531));
                lp.gravity = center ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL;
                domainContainer.setLayoutParams(lp);
            }
        }

    }
}
