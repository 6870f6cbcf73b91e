/*
 * Sends a title plus an optional hint, label and subtitle to one of three endpoints, chosen by
 * which constructor is used. The label is either passed in directly (third constructor) or derived
 * in buildParams from a LoginLabelType through labelOf, which maps each enum constant to a decoded
 * string. buildParams stores the derived label in resolvedLabel, so later calls reuse it. Optional
 * fields are added only when non-empty, so the body has between one and four entries.
 */
package com.netease.mpay.server.request2;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class LoginLabelTask extends BaseInfoTask {
    /**
     * Holds three endpoint paths (0–33, 33–68, 68–103), twelve label strings (103–268), and four
     * field names at the end (268–277, 277–282, 282–288, 288–296); every slice has its own mask.
     */
    private static short[] encoded = {7292, 7218, 7203, 7226, 7292, 7206, 7200, 7222, 7201, 7200, 7292, 7231, 7228, 7220,
            7226, 7229, 7292, 7230, 7228, 7217, 7226, 7231, 7222, 7292, 7206, 7200, 7222, 7201, 7180, 7227, 7222, 7231,
            7203, 9135, 9185, 9200, 9193, 9135, 9205, 9203, 9189, 9202, 9203, 9135, 9196, 9199, 9191, 9193, 9198, 9135,
            9197, 9199, 9186, 9193, 9196, 9189, 9135, 9205, 9203, 9189, 9202, 9183, 9187, 9189, 9198, 9204, 9189, 9202,
            5627, 5557, 5540, 5565, 5627, 5537, 5543, 5553, 5542, 5543, 5627, 5560, 5563, 5555, 5565, 5562, 5627, 5561,
            5563, 5558, 5565, 5560, 5553, 5627, 5537, 5543, 5553, 5542, 5515, 5559, 5553, 5562, 5536, 5553, 5542, 9126,
            9124, 9124, 9128, 9138, 9129, 9139, 9094, 9143, 9143, 9122, 9126, 9131, 5143, 5120, 5124, 5129, 5163, 5124,
            5128, 5120, 5174, 5120, 5137, 4482, 4500, 4498, 4484, 4532, 4508, 4496, 4504, 4509, 4514, 4500, 4485, 871,
            886, 868, 868, 864, 888, 869, 883, 836, 882, 867, 6741, 6724, 6742, 6742, 6738, 6730, 6743, 6721, 6755,
            6732, 6731, 6721, 652, 654, 654, 642, 664, 643, 665, 686, 645, 652, 643, 650, 648, 4814, 4812, 4812, 4800,
            4826, 4801, 4827, 4838, 4801, 4811, 4810, 4823, 4983, 4990, 4990, 4953, 4987, 4987, 4983, 4973, 4982, 4972,
            4941, 4982, 4980, 4983, 4987, 4979, 4099, 4106, 4106, 4141, 4111, 4111, 4099, 4121, 4098, 4120, 4128, 4099,
            4111, 4103, 6889, 6880, 6880, 6855, 6885, 6885, 6889, 6899, 6888, 6898, 6853, 6894, 6887, 6888, 6881, 6883,
            9213, 9204, 9204, 9171, 9201, 9201, 9213, 9191, 9212, 9190, 9171, 9186, 9186, 9207, 9203, 9214, 977, 984,
            984, 978, 983, 976, 987, 1006, 991, 973, 973, 969, 977, 972, 986, 1016, 983, 976, 986, 5166, 5167, 5180,
            5155, 5161, 5167, 5141, 5155, 5166, 520, 531, 535, 537, 530, 8789, 8791, 8796, 8781, 8788, 8797, 6308, 6307,
            6306, 6286, 6308, 6325, 6328, 6325};

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public LoginLabelTask(String title, String subtitle, IntentTypes.LoginLabelType loginType) {
        // First endpoint; hint stays null, so buildParams never sends the hint field for this
        // form.
        super(decode(0, 33, 7251));
        this.title = title;
        this.loginType = loginType;
        this.subtitle = subtitle;
        this.resolvedLabel = null;
    }
    public LoginLabelTask(String title, String subtitle, String hint, IntentTypes.LoginLabelType loginType) {
        // Second endpoint, carrying the same fields as the first plus a hint.
        super(decode(33, 68, 9088));
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
        this.loginType = loginType;
        this.resolvedLabel = null;
    }
    public LoginLabelTask(String title, String subtitle, String hint, String resolvedLabel) {
        // Third endpoint. loginType is forced to PRESET, which labelOf has no case for, so only
        // resolvedLabel can supply a label. For example, passing "" as resolvedLabel leads
        // labelOf(PRESET) to return null, and no label field is sent.
        super(decode(68, 103, 5588));
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
        this.loginType = IntentTypes.LoginLabelType.PRESET;
        this.resolvedLabel = resolvedLabel;
    }
    /**
     * These fields have no initializers, so declaring them after the constructors changes nothing
     * about their assignment.
     */
    private String title, hint, subtitle;

    private IntentTypes.LoginLabelType loginType;
    /**
     * Null until set by the third constructor or filled by buildParams; once non-empty it is never
     * recomputed.
     */
    private String resolvedLabel;

    /**
     * Returns null for a null type, for NONE, and for any constant without a case such as PRESET.
     * Slice positions don't follow enum order: FIRST uses 175–187, while EIGHTH uses 249–268.
     */
    private String labelOf(IntentTypes.LoginLabelType loginType) {
        String loginLabel = null;
        if(loginType != null) {
            switch (loginType) {
                case FIRST:
                    loginLabel = decode(175, 187, 4783);
                    break;
                case SECOND:
                    loginLabel = decode(162, 175, 749);
                    break;
                case THIRD:
                    loginLabel = decode(150, 162, 6693);
                    break;
                case FOURTH:
                    loginLabel = decode(139, 150, 791);
                    break;
                case FIFTH:
                    loginLabel = decode(127, 139, 4593);
                    break;
                case SIXTH:
                    loginLabel = decode(116, 127, 5221);
                    break;
                case SEVENTH:
                    loginLabel = decode(103, 116, 9159);
                    break;
                case EIGHTH:
                    loginLabel = decode(249, 268, 958);
                    break;
                case NINTH:
                    loginLabel = decode(233, 249, 9106);
                    break;
                case TENTH:
                    loginLabel = decode(217, 233, 6790);
                    break;
                case ELEVENTH:
                    loginLabel = decode(203, 217, 4204);
                    break;
                case TWELFTH:
                    loginLabel = decode(187, 203, 4888);
                    break;
                case NONE:
                    loginLabel = null;
                    break;
            }
        }
        return loginLabel;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        // Title is always added first, even when null or empty.
        items.add(new RequestKey(decode(268, 277, 5194), title));
        if(!TextUtils.isEmpty(hint)) {
            items.add(new RequestKey(decode(277, 282, 636), hint));
        }
        // Lazy fill: a null or empty resolvedLabel is replaced by the enum mapping. This mutates
        // the task, so a second call sees the value from the first.
        if(TextUtils.isEmpty(resolvedLabel)) {
            resolvedLabel = labelOf(loginType);
        }
        // Skipped when both the explicit label and the mapping are empty, for example with
        // loginType NONE.
        if(!TextUtils.isEmpty(resolvedLabel)) {
            items.add(new RequestKey(decode(282, 288, 8760), resolvedLabel));
        }
        // Subtitle is added last, after the label.
        if(!TextUtils.isEmpty(subtitle)) {
            items.add(new RequestKey(decode(288, 296, 6353), subtitle));
        }
        return items;
    }
}
