/*
 * Shows a help dialog explaining why an SMS code may not have arrived. The message is picked from
 * a caller-supplied text or a numeric type, plus the login type and whether a named controller is
 * registered. The getInstance factories pack the choice into the argument Bundle, and onCreateView
 * reads it back and fills tvContent. Some messages carry a clickable span: one opens a web page,
 * the other routes to a controller with the phone number. The confirm button dismisses the dialog,
 * and onStart fixes its width.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class NoSmsFragment extends SdkFragment implements View.OnClickListener {

    /**
     * Type codes read in onCreateView to choose the message; a type outside 1..5 matches no branch
     * and leaves tvContent as inflated.
     */
    public final static int TYPE_EPAYSEND = 1;
    public final static int TYPE_BANKSEND = 2;
    public final static int TYPE_URSSMS = 3;
    public final static int TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE = 4;
    public final static int TYPE_NEW_PHONE_NUM = 5;

    // encoded string table, read through decode()
    private static short[] ENCODED = {5984, 6015, -25434, 28479, -25355, 18434, 17692, 29054, 17271, 22891, -31833, -24803,
            -28715, 25096, 29978, 28779, 17574, 5979, 5987, 6015, -25434, 32657, 28852, 24764, 22704, 29054, 17271,
            -24582, 29978, 28779, 19672, 17977, -26562, 22951, 30135, 30075, 5979, 5986, 6015, -27212, -28715, 25096,
            29978, 28779, 19107, 18189, 25209, -6051, -25434, -26875, 27562, -31833, -24803, 19699, 28764, 5979, 5989,
            6015, -27212, 30713, 19107, -26875, 27562, -31833, -24803, 29093, 29747, 29978, 28779, 17574, 28496, -6051,
            -25434, -31076, 29409, 27008, 19659, -25420, -31833, -24803, 17456, 18140, 22574, 25209, 5979, 5988, 6015,
            -27418, 17543, 29093, 20043, 18815, 17912, -6051, -25434, 30137, 29954, 19699, 28764, 25188, -25460, 5979,
            29496, 32501, 28315, 17484, 7074, 7101, -28572, 29523, 31862, 27774, 21618, 32188, 20405, -27848, 31192,
            31913, 16410, 19195, -27396, 21861, 31093, 31161, 7065, 7073, 7101, -26250, 31192, 31913, 18017, 19407,
            28347, -7009, -28572, -26016, 25794, 32128, 32444, 21835, 7122, 7107, 7107, 11167, 31106, 27927, 11166,
            7102, 11167, -28627, 25853, 11166, 7102, 11167, 16410, 19195, -28627, 25853, 11166, -31770, -29455, 32103,
            30961, 31192, 31913, 18532, 25490, 7065, 7072, 7101, -26588, 18501, 32103, 17033, 17853, 18746, -7009,
            -28572, 31099, 31168, 16433, 31902, 28326, -28594, 7065, 1451, 1460, -29075, 27994, 25215, 29303, 19067,
            25525, 20924, -29391, 26577, 25248, 24083, 21746, -29963, 19308, 26492, 26544, 1424, 1448, 1460, -30849,
            26577, 25248, 22632, 21958, 28850, -1386, -29075, 1471, 1513, 1424, 1449, 1460, -31187, 22092, 25454, 23680,
            23476, 22323, -1386, -29075, 26482, 26569, 24120, 25239, 28847, -29113, 1424, 336, 335, -30058, 27041,
            26244, 30348, 20096, 26446, 21831, -30262, 25386, 26203, 23272, 20489, -29170, 20375, 25479, 25419, 363,
            339, 335, -31868, 25386, 26203, 23699, 20797, 29769, -403, -30058, -32622, 24114, 21292, -31570, 23292,
            -26784, 288, 305, 305, 332, 25456, 30693, -27184, 21092, 332, 23272, 20489, -29985, 32271, 20300, 20111,
            25688, 23272, 20489, 25386, 26203, 21142, 21010, 21134, 26517, 25091, 20315, 26209, 25809, 30693, 25386,
            26203, 21142, 31072, 363, 338, 335, -32042, 21175, 26517, 22651, 24399, 21448, -403, -30058, 25481, 25394,
            23235, 26220, 29780, -30020, 363, 6792, 6807, -28338, 29305, 32092, 27988, 21848, 31894, 20127, -28142,
            30962, 32131, 16688, 19409, -27178, 21583, 30815, 30867, 6835, 6795, 6807, -26532, 30962, 32131, 18251,
            19173, 28561, -6731, -28338, -25782, 26088, 31914, -24714, 16676, -29512, 6904, 6889, 6889, 6804, 30888,
            27709, 6804, 30888, 27709, -29176, 18876, 6804, 32662, 21601, 24856, 28351, 6804, 21847, 32640, 16688,
            19409, 30962, 32131, 18766, -6731, 31821, 31195, 21635, 32185, 32521, 27709, 30962, 32131, 18766, 25272,
            6835, 6794, 6807, -26354, 18799, 31821, 17315, 17559, 18448, -6731, -28338, 30801, 30954, 16667, 32180,
            28556, -28316, 6835, 8718, 8721, -22072, 19199, 17882, 21970, 28126, 17424, 30233, -21868, 16500, 17669,
            31158, 29527, -21168, 27849, 16601, 16405, 8757, 8717, 8721, -24358, 16500, 17669, 32717, 29283, 22295,
            -8909, -22072, -23604, 23918, 17452, -22544, 31138, -19394, 8830, 8815, 8815, 8722, 19463, 31554, -18747,
            8722, 16430, 21691, 8722, 16430, 21691, 19463, 31554, -18747, -18802, 28986, 8722, 18192, 27879, 22942,
            22073, 8722, 28113, 18182, 31158, 29527, 16500, 17669, 29128, 29004, 29136, 17611, 16733, 27653, 17727,
            18319, 21691, 16500, 17669, 29128, 23102, 8757, 8716, 8721, -24184, 29161, 17611, 31525, 31761, 28822,
            -8909, -22072, 16599, 16492, 31133, 17714, 22282, -22046, 8757, 5451, 5460, -24947, 32186, 29343, 25239,
            23195, 29525, 16732, -25135, 30513, 29248, 20211, 17426, -26091, 23436, 30620, 30544, 5488, 5448, 5460,
            -26721, 30513, 29248, 18568, 17702, 24658, -5514, -24947, -27511, 27179, 29545, 5386, 5397, 5386, 5397,
            5463, 30571, 25598, 5463, 30571, 25598, -32309, 18047, 5463, 20211, 17426, -24892, 27156, 5463, 23188,
            28739, 20211, 17426, 30513, 29248, 18061, 17929, 18069, 29582, 30232, 23360, 29306, 28874, 25598, 30513,
            29248, 18061, 28027, 5488, 5449, 5460, -26931, 18092, 29582, 19552, 19284, 18387, -5514, -24947, 30610,
            30505, 20184, 29303, 24655, -24921, 5488, 2609, 2606, -32265, 25280, 28133, 32237, 17889, 27695, 24102,
            -32085, 26699, 27962, 20873, 23400, -31377, 17654, 26854, 26666, 2570, 2610, 2606, -32265, 29294, 17885,
            26699, 27962, 27946, 24864, -30919, 2570, 2611, 2606, -30491, -32283, 26699, 27962, 23031, -28532, -32319,
            32237, 17889, -30281, 22998, 17421, 22576, -2804, -32265, -25651, 28592, 29905, 20890, 26699, 27962, 23031,
            -16312, -16315, -16308, -16295, -12851, -12843, -12846, -12845, -12840, -12813, -12856, -12848, -3293,
            -3281, -3282, -3276, -3291, -3282, -3276, -16674, -19693, -23683, -30294, -12533, -12537, -12538, -12516,
            -12531, -12538, -12516, -2959, -2948, -2955, -2976, -14572, -14580, -14581, -14582, -14591, -14550, -14575,
            -14583, -15772, -15749, 18850, -17861, 18929, -25338, -28648, -23430, -27021, -27267, -29398, -18563, 18864,
            -24546, -23185, -28254, -15777, -15769, -15749, 18850, -21867, -23120, -19016, -29260, -23430, -27021,
            19198, -24546, -23185, -26148, -27843, 19770, -29533, -24397, -24449, -15777, -15770, -15749, 16560, -24546,
            -23185, -28254, -24665, -28151, -18563, 15705, 18850, 19854, -27856, -17148, -23482, 20339, -28254, -29576,
            -29260, -23391, -24265, -24546, -23185, -28254, 15705, -28648, -25131, -23391, -24265, -13297, -13296,
            18377, -23298, -21541, -17453, -31777, -21999, -26600, 17557, -20875, -21756, -26697, -25258, 17233, -32056,
            -20776, -20972, -13260, -13300, -13296, 18377, -19376, -31773, -20875, -21756, -21740, -22754, 16647,
            -13260, -13299, -13296, 20187, 18395, -20875, -21756, -24631, 22194, 18431, -17453, -31777, 20361, -24600,
            -32205, -25074, 13106, 18377, 24051, -22130, -19729, -26716, -20875, -21756, -24631, -14903, -14901, -14912,
            -14899, -14910, -14883, -14860, -14900, -14901, -14902, -14911, 26886, 26905, -7488, 4441, -7533, 13924,
            15226, 3864, 15633, 15903, 9800, 7199, -7470, 2940, 3597, 15040, 26941, 26885, 26905, -7488, 503, 3794,
            7898, 9942, 3864, 15633, -7780, 2940, 3597, 12990, 14431, -6568, 10177, 3025, 2845, 26941, 26884, 26905,
            -5166, 2940, 3597, 15040, 13509, 14699, 7199, -27077, -7488, -6420, 14418, 5734, 3876, -7151, 15040, 10010,
            9942, 4035, 2645, 2940, 3597, 15040, -27077, 15226, 14007, 4035, 2645};

    /**
     * Static, so decoded once when the class loads, unlike the per-instance strings below.
     */
    public static String URSSMS_TEXT_PATTERN = decode(817, 882, 26935);
    /**
     * Instance fields are built when the fragment is constructed, so the service phone appended
     * here is read once per instance. Later changes to BaseData are not reflected.
     */
    private final String BANK_SEND_TEXT = decode(0, 102, 5969) + BaseData.getSerivcePhone();


    private final String MODIFY_RIGHT_NOW = decode(102, 106, 8565);


    /**
     * Set directly on the view in onCreateView, not passed through String.format.
     */
    private final String NOT_BANK_SEND_TEXT_PATTERN = decode(106, 185, 7059) + BaseData.getSerivcePhone();

    /**
     * Used as a String.format pattern in getModifyTip, which inserts the modify-link word into it.
     */
    private final String NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE = decode(185, 234, 1434) + BaseData.getSerivcePhone();

    private final String CBG_SE_MOBILE_TEXT_PATTERN = decode(234, 320, 353) + BaseData.getSerivcePhone();

    private final String THIRD_PARTY_SE_MOBILE_TEXT_PATTERN = decode(320, 408, 6841) + BaseData.getSerivcePhone();


    private final String MARKET_SE_MOBILE_TEXT_PATTERN = decode(408, 504, 8767) + BaseData.getSerivcePhone();


    private final String POPO_SE_MOBILE_TEXT_PATTERN = decode(504, 591, 5498) + BaseData.getSerivcePhone();


    private final String NEW_PHONE_WARMING = decode(591, 645, 2560);


    /**
     * Starts as the argument value and may be replaced by BaseData.accountMobile the first time
     * the modify link is clicked.
     */
    private String phoneNum; //用于修改手机号

    /**
     * Bundle keys come from decode, and onCreateView reads with its own decode calls. The
     * read-side key slices have the same lengths, 4 and 8 characters, as the ones written here.
     * phoneNum may be null; getModifyTip supplies a fallback.
     */
    public static NoSmsFragment getInstance(int type, String phoneNum) {
        NoSmsFragment fragment = new NoSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(decode(645, 649, -16324), type);
        bundle.putString(decode(649, 657, -12867), phoneNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only a text. onCreateView then shows it as-is, and the type lookup yields Bundle's
     * default of 0.
     */
    public static NoSmsFragment getInstance(String text) {
        NoSmsFragment fragment = new NoSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(decode(657, 664, -3264), text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so root layout params are ignored; onStart sets the dialog
        // size instead.
        View view = inflater.inflate(R.layout.epaysdk_frag_no_sms, null);
        TextView content = (TextView) view.findViewById(R.id.tvContent);
        String text = null;
        // Default used only when there are no arguments at all. If arguments exist but lack the
        // type key, getInt returns 0.
        int type = TYPE_EPAYSEND;
        if (getArguments() != null) {
            text = getArguments().getString(decode(668, 675, -12440));
            type = getArguments().getInt(decode(675, 679, -3067));
            phoneNum = getArguments().getString(decode(679, 687, -14492));
        }

        // An explicit non-empty text always wins over the type.
        if (!TextUtils.isEmpty(text)) {
            content.setText(text);

        } else {
            if (type == TYPE_BANKSEND) {
                view.findViewById(R.id.tvHint).setVisibility(View.VISIBLE);
                content.setText(BANK_SEND_TEXT);
            } else if (type == TYPE_EPAYSEND || type == TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE) {
                // The result depends on whether the decoded controller name resolves in
                // ControllerRouter. It decides between a service-text message and the clickable
                // modify tip.
                boolean hasSecureController = ControllerRouter.getController(decode(806, 817, -14940)) != null;
                // CHANNELWALLET users always get their pattern, whether or not the controller
                // exists.
                if(BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.CHANNELWALLET){
                    content.setText(CBG_SE_MOBILE_TEXT_PATTERN);
                } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.THIRD_PARTY ) {
                    // THIRD_PARTY, MARKET and POPO each show their own pattern when the controller
                    // exists, and otherwise the modify tip.
                    content.setText(hasSecureController ? THIRD_PARTY_SE_MOBILE_TEXT_PATTERN : getModifyTip());
                } else if(BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.MARKET) {
                    content.setText(hasSecureController ? MARKET_SE_MOBILE_TEXT_PATTERN : getModifyTip());
                } else if(BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.POPO) {
                    content.setText(hasSecureController ? POPO_SE_MOBILE_TEXT_PATTERN : getModifyTip());
                } else if(hasSecureController || type == TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE) {
                    content.setText(NOT_BANK_SEND_TEXT_PATTERN);
                } else
                    content.setText(getModifyTip());
            } else if (type == TYPE_URSSMS) {
                // The decoded text is 65 characters (752 - 687), so the span over 61..65 covers
                // its last four characters.
                SpannableString ss = new SpannableString(decode(687, 752, -15787));
                ss.setSpan(new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
                    // This anonymous span has its own table and decode, which shadow the
                    // fragment's static ones inside the class.
                    private final short[] encoded = {-28158, -28130, -28130, -28134, -28135, -28080, -28091, -28091, -28153,
                            -28092, -28136, -28145, -28147, -28092, -28069, -28068, -28071, -28092, -28151, -28155,
                            -28153};

                    @Override
                    public void onClick(View widget) {
                        // Opens the 21-character decoded address in WebViewActivity using the
                        // current context.
                        WebViewActivity.launch(getContext(), decode(0, 21, -28054));
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                }, 61, 65, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                content.setText(ss);
            } else if (type == TYPE_NEW_PHONE_NUM) {
                // Plain text of 54 decoded characters; no link is attached in this branch.
                content.setText(decode(752, 806, -13250));
            }
        }

        // Without LinkMovementMethod, touches on ClickableSpans would not reach their onClick. It
        // is set for every branch, plain text included.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Applied after the text is set, so it works on the final content and the link color
        // resource.
        UiUtil.optimizeTextViewLinkify(content, getResources().getColor(R.color.epaysdk_text_link));

        view.findViewById(R.id.btn_nosms_confirm_c).setOnClickListener(this);

        return view;
    }


    /**
     * Builds the message with a clickable word that starts the phone-modify flow.
     */
    private CharSequence getModifyTip(){
        // A 4-character link word, matching the span length start + 4 used below.
        String modifyText = decode(664, 668, -4973);
        String tipText = String.format(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE, modifyText);
        // The first occurrence is used. The span range assumes the word appears in the formatted
        // text; indexOf gives -1 otherwise.
        int start = tipText.indexOf(modifyText);
        SpannableString ss = new SpannableString(tipText);
        ss.setSpan(new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
            private final short[] encoded = {-32050, -32035, -32054, -32047, -32034, -32063, -32024, -32048, -32041, -32042,
                    -32035, -30084, -30082, -30091, -30088, -30089, -30104, -30143, -30087, -30082, -30081, -30092};

            @Override
            public void onClick(View widget) {
                JSONObject jo = new JSONObject();
                // Falls back to the account mobile and stores it in the field, so later clicks
                // reuse it without checking again.
                if (TextUtils.isEmpty(phoneNum))
                    phoneNum = BaseData.accountMobile;
                // Passes the phone number under an 11-character decoded key in the JSON sent to
                // the routed controller.
                LogicUtil.jsonPut(jo, decode(0, 11, -32072), phoneNum);
                // Routes to the controller named by the decoded 11-character string, using this
                // fragment's context.
                ControllerRouter.route(decode(11, 22, -30191), getContext(), jo, new ControllerCallback() {
                    private final short[] encoded = {-19244, -19235, -19244, -19244, -19245, -19244, -18002, -18005, -17960,
                            -17960, -17960, -17960, -11837, -14628, -14688, -2493, 13547, -2799, 12046, -5391, -2486};

                    @Override
                    public void dealResult(ControllerResult result) {
                        // A result whose code equals the decoded 6-character value ends here with
                        // nothing more done.
                        if (decode(0, 6, -19228).equals(result.code)) {
                            return;
                        }

                        // Every other result code, including null, reports an SDK exit failure
                        // with a decoded code and message.
                        SdkExitKeeper.callExitFailed(decode(6, 12, -17944), decode(12, 21, -23317));
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });

            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

        }, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; other ids fall through with no effect.
        int resId = v.getId();
        if (resId == R.id.btn_nosms_confirm_c) {
            // Dismisses even after state has been saved, where plain dismiss would throw
            // IllegalStateException.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // No dialog or window exists when the fragment is not shown as a dialog, so sizing is
        // skipped.
        if (getDialog() == null || getDialog().getWindow() == null)
            return;
        // Done after super.onStart, once the dialog window exists: width 300dp converted to
        // pixels, height wrapping the content.
        getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // XOR-decodes a slice of the encoded string table
    private static String decode(int start, int end, int key) {
        // The result has end - start characters, with 0 <= start <= end <= ENCODED.length, or an
        // index or size exception occurs.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // XOR with the key, then the char cast keeps the low 16 bits. Example: decode(102,
            // 106, 8565) XORs ENCODED[102..105] with 8565 to give four characters.
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
