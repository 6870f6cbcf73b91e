/*
 * Sends feedback text and three companion strings through ServerRequest<Void>, adding the fourth
 * only when it is non-empty. Only buildParams is overridden, and this class defines no reply
 * parsing.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class FeedbackRequest extends ServerRequest<Void> {

    String feedbackContent;
    String contactInfo;
    String screenshotPath;
    String attachment;

    /**
     * Arguments land by position, not by name: screenType goes into contactInfo, system into
     * screenshotPath and directory into attachment.
     */
    public FeedbackRequest(String content, String screenType, String system, String directory) {
        super(1, decode(0, 31, 6351));
        this.feedbackContent = content;
        this.contactInfo = screenType;
        this.screenshotPath = system;
        this.attachment = directory;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestKey(decode(31, 40, 4136), feedbackContent));
        items.add(new RequestKey(decode(40, 51, 3918), contactInfo));
        items.add(new RequestKey(decode(51, 56, 9859), screenshotPath));
        // attachment is skipped for both null and "", while the other three values are sent even
        // when null.
        if (!TextUtils.isEmpty(attachment)) {
            items.add(new RequestKey(decode(56, 64, 199), attachment));
        }
        return items;
    }

    private static short[] encodedStrings = { 6368, 6318, 6335, 6310, 6368, 6330, 6332, 6314, 6333, 6332, 6368, 6307, 6304, 6312, 6310, 6305, 6368, 6333, 6314, 6307, 6318, 6331, 6314, 6368, 6312, 6314, 6331, 6288, 6332, 6306, 6332, 4172, 4173, 4190, 4161, 4171, 4173, 4215, 4161, 4172, 3900, 3883, 3874, 3887, 3898, 3879, 3873, 3872, 3857, 3879, 3882, 9958, 9966, 9954, 9962, 9967, 178, 181, 180, 152, 178, 163, 174, 163 };

    // XORs encodedStrings[offset..length) with key
    private static String decode(int offset, int length, int key) {
        // decode(0, 31, 6351) rebuilds the 31-char superclass string on every construction,
        // because no decoded text is cached.
        char[] decoded = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            decoded[i] = (char)(encodedStrings[offset + i] ^ key);
        }
        return new String(decoded);
    }
}
