/*
 * Collects a user's real name and ID number, checks them locally, verifies them through
 * CertificationViewModel, and then opens face detection or parent SMS verification depending on
 * whether the age derived from the ID is at least 14. onCreate reads an optional prefilled name,
 * ID and adult flag from the launching Intent. When all three are present the screen shows them
 * read-only; otherwise it shows editable fields whose watchers keep the next button enabled only
 * while checkUserId and checkUserName both pass. Child screens report back through
 * onActivityResult, and any result code that IdentifyResult treats as ending verification is
 * passed to this activity's caller before it finishes.
 */
package com.netease.gl.glidentify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.activity.viewmodel.CertificationViewModel;
import com.netease.gl.glidentify.bean.IDVerifyResult;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.constant.IdentifyResult;
import com.netease.gl.glidentify.dialog.DialogMaker;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.HttpUtils;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.statusbar.QMUIStatusBarHelper;
import com.netease.gl.glidentify.statusbar.StatusbarHelper;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;
import com.netease.gl.glidentify.utils.KeyBoardUtils;
import com.netease.gl.glidentify.utils.NetworkUtil;
import com.netease.gl.glidentify.utils.TimeUtils;
import com.netease.gl.glidentify.view.GlIdentifyStatusBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FillUserProfileActivity extends LogActivity {

    /**
     * Used both for the child verification screens opened after a match and for the retry screen
     * opened after a mismatch; onActivityResult ignores the request code and looks only at the
     * result code.
     */
    public static final int REQUEST_CODE_1 = 1;
    /**
     * Request code for the retry screen opened from the mismatch link in prefilled mode.
     */
    public static final int REQUEST_CODE_2 = 2;
    /**
     * Values of the integer adult extra. onCreate maps 1 to true and 0 to false, and leaves mAdult
     * null for -1 or any other value, which forces editable mode.
     */
    public static final int EXTRA_ADULT_UNKNOWN = -1;
    public static final int EXTRA_ADULT_YES = 1;
    public static final int EXTRA_ADULT_NO = 0;

    /**
     * Character data for the class-level decodeString. Each string occupies a start-to-end slice
     * that is XORed with a per-call key, so a slice and its key must be changed together.
     */
    private static short[] ENCODED_STRINGS = new short[] { -27734, -24985,
            -26043, -22806, -24009, -28861, 19619, -23426, 16041, -7393,
            -4607, -6190, -6079, -3155, -9181, -7622, 11026, -8988, -9376,
            -3338, -13624, 13031, -3407, -3155, -9181, 17216, -8988, -4189,
            -13067, -4681, -7463, 11428, -8379, 10466, -4607, -7220, -6162,
            -9407, -8292, -3352, 9920, 14221, -7582, -6650, 14576, -6338,
            10088, -7596, 9844, 2554, -22080, 23129, -22125, -21348, 27850,
            -22026, 28118, 16984, -8987, -283, -1872, -1857, -1869, -1861,
            -5861, -5866, -4663, -4652, -4648, -4642, -4659, -4638, -4659,
            -4671, -4663, -11761, -11758, -11746, -11752, -11765, -11741,
            -11762, -3979, -3985, -4003, -3976, -3991, -3984, -3992, -6457,
            -6438, -6442, -6448, -6461, -6429, -6446, -6446, -6457, -6461,
            -6450, -6418, -6453, -6452, -6455, -7203, -7232, -7220, -7222,
            -7207, -7175, -7224, -7224, -7203, -7207, -7212, -7179, -7221,
            -7201, -5587, -5584, -5572, -5574, -5591, -5623, -5589, -5572,
            -5599, -5593, -5594, -5604, -5587, -5584, -5572, 5733, 5728, 5642,
            5654, 5634, 5734, 5735, 5727, 5696, 5646, 5702, 5651, 5642, 5635,
            5703, 5642, 5634, 5703, 5651, 5728, 5641, 5640, 5734, 5735, 5727,
            5650, 5650, 5735, 5727, 5696, 5641, 5702, 5651, 5651, 5643, 5728,
            5642, 5654, 5634, 5734, 5650, 5703, 5651, 5642, 5643, 5703, 5642,
            5642, 5703, 5642, 5641, 5650, 5650, 5651, 5651, 5728, 5643, 5654,
            5641, 5734, 5728, 5642, 5654, 5634, 5734, 5650, 5703, 5642, 5643,
            5703, 5641, 5643, 5703, 5640, 5643, 5703, 5640, 5642, 5650, 5735,
            5727, 5696, 5640, 5702, 5728, 5643, 5654, 5634, 5731, 5699, 5734,
            5663, 11320, 11312, -6683, -6681, -6686, 20790, 20779, 20775, 20769,
            20786, 20765, 20786, 20798, 20790, 32455, 32474, 32470, 32464,
            32451, 32491, 32454, 20960, 20986, 20936, 20973, 20988, 20965,
            20989, 27086, 27091, 27103, 27097, 27082, 27114, 27099, 27099,
            27086, 27082, 27079, 27111, 27074, 27077, 27072, 30134, 30123,
            30119, 30113, 30130, 30098, 30115, 30115, 30134, 30130, 30143,
            30110, 30112, 30132, 24950, 24939, 24935, 24929, 24946, 24914,
            24944, 24935, 24954, 24956, 24957, 24903, 24950, 24939, 24935, 315,
            294, 298, 300, 319, 287, 317, 298, 311, 305, 304, 266, 315, 294,
            298, -13682, -13677, -13665, -13671, -13686, -13654, -13669, -13669,
            -13682, -13686, -13689, -13657, -13694, -13691, -13696, -16963,
            -16992, -16980, -16982, -16967, -16999, -16984, -16984, -16963,
            -16967, -16972, -17003, -16981, -16961, 10351, 10354, 10366, 10360,
            10347, 10307, 10350, -32365, -32375, -32325, -32354, -32369, -32362,
            -32370, -31533, -31538, -31550, -31548, -31529, -31496, -31529,
            -31525, -31533, -26323, -26328, -26302, -26274, -26294, -26322,
            -26321, -26345, -26360, -26298, -26354, -26277, -26302, -26293,
            -26353, -26302, -26294, -26353, -26277, -26328, -26303, -26304,
            -26322, -26321, -26345, -26278, -26278, -26321, -26345, -26360,
            -26303, -26354, -26277, -26277, -26301, -26328, -26302, -26274,
            -26294, -26322, -26278, -26353, -26277, -26302, -26301, -26353,
            -26302, -26302, -26353, -26302, -26303, -26278, -26278, -26277,
            -26277, -26328, -26301, -26274, -26303, -26322, -26328, -26302,
            -26274, -26294, -26322, -26278, -26353, -26302, -26301, -26353,
            -26303, -26301, -26353, -26304, -26301, -26353, -26304, -26302,
            -26278, -26321, -26345, -26360, -26304, -26354, -26328, -26301,
            -26274, -26294, -26325, -26357, -26322, -26281 };

    /**
     * Public extra-name constants, built once at class load from slices of ENCODED_STRINGS.
     */
    public static String EXTRA_NAME = decodeString(355, 364, -31562);
    public static String EXTRA_ID = decodeString(341, 348, 10250);
    public static String EXTRA_IS_ADULT = decodeString(348, 355, -32262);
    public static String EXTRA_APPEAL_MSG = decodeString(327, 341, -16936);
    public static String EXTRA_APPEAL_LINK = decodeString(312, 327, -13589);
    public static String EXTRA_ACTION_TEXT = decodeString(297, 312, 350);
    private static String USER_ID_PATTERN = decodeString(364, 456, -26253);
    /**
     * Compiled ID regex, created lazily on the first checkUserId call and reused after that.
     */
    private Pattern pattern;

    /**
     * Outcome codes of checkUserId and checkUserName; only USER_PROFILE_CORRECT means the field
     * passed.
     */
    private static final int USER_PROFILE_CORRECT = 4;
    private static final int USER_NAME_EMPTY = 2;
    private static final int USER_ID_EMPTY = 1;
    private static final int USER_ID_ERROR = 3;
    private static final int USER_ID_NOT_ADULT = 5;

    private EditText etId;
    private EditText etName;
    private ImageView ivNameClear;
    private ImageView ivIdClear;
    private TextView tvError;
    private LinearLayout llError;
    private TextView tvNext;

    /**
     * Prefilled values from the Intent. mAdult stays null unless the adult extra was exactly 0 or
     * 1, and isHadRealNameInfo needs all three to be set.
     */
    private String mName;
    private String mId;
    private Boolean mAdult;

    private TextView tvName;
    private TextView tvId;
    private TextView tvIdNotMatch;

    /**
     * Optional texts and link from the Intent; the getters replace them with defaults when they
     * are empty.
     */
    private String mAppealLink;
    private String mAppealMsg;
    private String mActionText;

    /**
     * Created on the first verifyId call and reused for later submissions.
     */
    private CertificationViewModel mCertificationViewModel;

    private TextView tvTitle;

    private GlIdentifyStatusBarView mStatusBarView;

    /**
     * Opens the screen with no extras, so isHadRealNameInfo is false and the editable form is
     * shown.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FillUserProfileActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen with prefilled data. The read-only layout appears only when the name and ID
     * are non-empty and adult is EXTRA_ADULT_YES or EXTRA_ADULT_NO.
     */
    public static void startForResult(Activity activity, String name, String id,
            int adult, String appealMsg, String appealLink, String actionText,
            int requestCode) {
        Intent intent = new Intent(activity, FillUserProfileActivity.class);
        // These keys are decoded here separately from the EXTRA_ constants, and onCreate decodes
        // its own keys, so each pair of slice and key must keep giving the same string on both
        // sides.
        intent.putExtra(decodeString(66, 75, -4692), name);
        intent.putExtra(decodeString(75, 82, -11670), id);
        intent.putExtra(decodeString(82, 89, -4068), adult);
        intent.putExtra(decodeString(89, 104, -6494), appealMsg);
        intent.putExtra(decodeString(104, 118, -7240), appealLink);
        intent.putExtra(decodeString(118, 133, -5560), actionText);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_fill_user_profile);

        // When there is no Intent, every field keeps its default and editable mode is used.
        Intent intent = getIntent();
        if (intent != null) {
            mName = intent.getStringExtra(decodeString(230, 239, 20819));
            mId = intent.getStringExtra(decodeString(239, 246, 32418));
            // A missing adult extra falls back to EXTRA_ADULT_UNKNOWN. For example, a caller using
            // the two-argument startForResult gets -1, and mAdult stays null.
            int adult = intent.getIntExtra(decodeString(246, 253, 20873), EXTRA_ADULT_UNKNOWN);
            if (adult == EXTRA_ADULT_YES) {
                mAdult = true;
            } else if (adult == EXTRA_ADULT_NO) {
                mAdult = false;
            }
            mAppealLink = intent.getStringExtra(decodeString(253, 268, 27051));
            mAppealMsg = intent.getStringExtra(decodeString(268, 282, 30163));
            mActionText = intent.getStringExtra(decodeString(282, 297, 24851));
        }

        // Views must be bound before either mode is set up, because initFixedView and
        // initEditableView both use the fields assigned there.
        initCommonView();

        if (isHadRealNameInfo()) {
            initFixedView();
        } else {
            initEditableView();
        }

        // Runs independently of the form. It posts an empty body to the scene-action check URL
        // and, when the response parses, stores its specific payload through
        // GLIdentifyProfile.setSCENE; a null transform result leaves the stored scene unchanged.
        HttpUtils.postHttpsStrict(HttpConstant.getUrlSceneActionCheck(), "",
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onResult(String response) {
                        // The identity Processor keeps the payload as the raw response string.
                        GLResult<String> result = HttpUtils.transform(response,
                                new HttpUtils.Processor<String>() {
                                    @Override
                                    public String handle(String origin) {
                                        return origin;
                                    }
                                });
                        if (result != null) {
                            GLIdentifyProfile.setSCENE(result.getSpecific());
                        }
                    }
                });
    }

    /**
     * Binds every view used by both modes and wires the back and next buttons. It runs before mode
     * setup, so the listeners installed later can rely on these fields.
     */
    private void initCommonView() {
        mStatusBarView = findViewById(R.id.status_bar_view);
        // The status bar view gets a translucent black background only when the helper reports the
        // default status bar type.
        if (QMUIStatusBarHelper.isStatusBarTypeDefault()) {
            mStatusBarView.setStatusBarColor(getResources().getColor(
                    R.color.gl_identify_translucence_black));
        }

        tvTitle = findViewById(R.id.tv_title);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        etId = findViewById(R.id.et_id);
        etName = findViewById(R.id.et_name);
        ivNameClear = findViewById(R.id.iv_name_clear);
        ivIdClear = findViewById(R.id.iv_id_clear);
        tvError = findViewById(R.id.tv_error);
        llError = findViewById(R.id.ll_error);

        tvName = findViewById(R.id.tv_name);
        tvId = findViewById(R.id.tv_id);
        tvIdNotMatch = findViewById(R.id.tv_id_not_match);

        tvNext = findViewById(R.id.tv_next);
        // In prefilled mode the next button skips all checks and goes straight to the match path
        // with the Intent's adult flag. In editable mode it checks the name first and then the ID,
        // shows one toast for the first failure, and only then hides the keyboard and calls
        // verifyId.
        tvNext.setOnClickListener(new View.OnClickListener() {
            // Character data for this listener's own decodeString, separate from the class-level
            // table.
            private final short[] encodedStrings = { 606, -11838, -10192, -330,
                    -11721, -12166, -8796, 3330, -8546, -10388, 3380, -14333,
                    -11006, -268, 6637, 7561, -15489, -1671, -5516, -7010, 6619,
                    -8980, -15891, -5605 };

            @Override
            public void onClick(View view) {
                if (isHadRealNameInfo()) {
                    onVerifyIdMatch(mAdult);
                    return;
                }

                // Any name result other than correct gives the same toast, since checkUserName
                // only returns correct or empty.
                int nameResult = checkUserName();
                if (nameResult != USER_PROFILE_CORRECT) {
                    ToastUtil.showToast(FillUserProfileActivity.this, decodeString(0, 7, -30295));
                    return;
                }
                // Only the empty and error results stop here. checkUserId returns nothing else
                // besides correct, so reaching verifyId means both fields passed.
                int idResult = checkUserId();
                if (idResult == USER_ID_EMPTY) {
                    ToastUtil.showToast(FillUserProfileActivity.this, decodeString(7, 14, -30987));
                    return;
                } else if (idResult == USER_ID_ERROR) {
                    ToastUtil.showToast(FillUserProfileActivity.this, decodeString(14, 24, -28134));
                    return;
                }
                KeyBoardUtils.hideSoftInput(FillUserProfileActivity.this);
                verifyId();
            }

            // Same XOR scheme as the class-level decodeString, but it reads this listener's
            // encodedStrings, so start and end must stay within that array.
            private String decodeString(int start, int end, int key) {
                char[] result = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    result[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(result);
            }
        });
    }

    /**
     * Editable mode shows the EditTexts, hides the read-only text views, and installs focus, clear
     * and text listeners; the next button is driven by updateNextState on every edit.
     */
    private void initEditableView() {
        tvTitle.setText(decodeString(42, 50, 27029));
        tvName.setVisibility(View.GONE);
        tvId.setVisibility(View.GONE);
        tvIdNotMatch.setVisibility(View.GONE);
        etId.setVisibility(View.VISIBLE);
        etName.setVisibility(View.VISIBLE);

        // The clear icon appears on focus only if the name already has text, and it is hidden
        // whenever focus leaves.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (etName.getText() != null
                            && !TextUtils.isEmpty(etName.getText().toString())) {
                        ivNameClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });

        // Gaining focus hides the ID error banner. Losing focus shows it only for USER_ID_ERROR,
        // so an empty ID never shows it.
        etId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    llError.setVisibility(View.GONE);
                    if (etId.getText() != null
                            && !TextUtils.isEmpty(etId.getText().toString())) {
                        ivIdClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivIdClear.setVisibility(View.GONE);
                    if (checkUserId() == USER_ID_ERROR) {
                        llError.setVisibility(View.VISIBLE);
                    } else {
                        llError.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Tapping the content area outside the fields hides the soft keyboard.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.hideSoftInput(view);
            }
        });
        // Setting empty text fires afterTextChanged, which disables next and hides the icon.
        ivIdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etId.setText("");
            }
        });

        ivNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etName.setText("");
            }
        });

        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Revalidates both fields on every change before toggling the clear icon.
                updateNextState();
                if (etId.getText() != null
                        && !TextUtils.isEmpty(etId.getText().toString())) {
                    ivIdClear.setVisibility(View.VISIBLE);
                } else {
                    ivIdClear.setVisibility(View.GONE);
                }
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextState();
                if (etName.getText() != null
                        && !TextUtils.isEmpty(etName.getText().toString())) {
                    ivNameClear.setVisibility(View.VISIBLE);
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Read-only mode shows the prefilled name and ID as text, hides the inputs and clear icons,
     * and enables next without any check, because isHadRealNameInfo already required all prefilled
     * values.
     */
    private void initFixedView() {
        tvTitle.setText(decodeString(50, 58, 8759));
        tvName.setText(mName);
        tvId.setText(mId);
        tvName.setVisibility(View.VISIBLE);
        tvId.setVisibility(View.VISIBLE);
        tvIdNotMatch.setVisibility(View.VISIBLE);
        etId.setVisibility(View.GONE);
        etName.setVisibility(View.GONE);
        ivIdClear.setVisibility(View.GONE);
        ivNameClear.setVisibility(View.GONE);

        tvNext.setEnabled(true);

        // The mismatch link opens the retry screen with fixed arguments and the appeal texts under
        // REQUEST_CODE_2; the texts fall back to defaults when the Intent gave none.
        tvIdNotMatch.setOnClickListener(new View.OnClickListener() {
            private final short[] encodedStrings = { -10786, -5775, -1201, 1461 };

            @Override
            public void onClick(View view) {
                VerifyAccountRetryActivity.startForResult(FillUserProfileActivity.this,
                        decodeString(0, 4, -29060),
                        getAppealMsg(), -999, getActionText(),
                        getAppealLink(), REQUEST_CODE_2);
            }

            private String decodeString(int start, int end, int key) {
                char[] result = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    result[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(result);
            }
        });
    }

    /**
     * True only when the name and ID are non-empty and mAdult was set from a 0 or 1 extra. This
     * one test picks the mode in onCreate and the branches in the next button and in
     * onVerifyIdMatch.
     */
    private boolean isHadRealNameInfo() {
        return !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mId)
                && mAdult != null;
    }

    /**
     * The ID is checked first and the name only after it passes; next is enabled only when both
     * return USER_PROFILE_CORRECT.
     */
    public void updateNextState() {
        int check = checkUserId();
        if (check != USER_PROFILE_CORRECT) {
            tvNext.setEnabled(false);
            // The banner is shown only once at least 18 characters are typed, and it is not hidden
            // here for shorter text. A banner shown at 18 characters therefore stays after one
            // deletion, until the ID passes or the field changes focus.
            if (etId.getText() != null
                    && etId.getText().toString().length() >= 18) {
                llError.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            llError.setVisibility(View.GONE);
        }

        check = checkUserName();
        if (check != USER_PROFILE_CORRECT) {
            tvNext.setEnabled(false);
            return;
        }

        tvNext.setEnabled(true);
    }

    /**
     * Returns USER_ID_EMPTY for empty text, USER_ID_ERROR when the regex finds no match or getAge
     * cannot derive an age, and USER_PROFILE_CORRECT otherwise. find accepts a match anywhere in
     * the text unless the pattern anchors itself.
     */
    public int checkUserId() {
        if (pattern == null) {
            pattern = Pattern.compile(decodeString(133, 225, 5691));
        }

        String id = "";
        if (etId.getText() != null
                && !TextUtils.isEmpty(etId.getText().toString())) {
            id = etId.getText().toString();
        } else {
            return USER_ID_EMPTY;
        }

        Matcher m = pattern.matcher(id);
        if (!m.find()) {
            return USER_ID_ERROR;
        } else {
            // A regex match alone is not enough. An ID whose length is neither 15 nor 18, or whose
            // date cannot be turned into an age, gives -1 and is rejected.
            if (getAge() < 0) {
                return USER_ID_ERROR;
            }
            return USER_PROFILE_CORRECT;
        }
    }

    public int checkUserName() {
        if (etName.getText() != null
                && !TextUtils.isEmpty(etName.getText().toString())) {
            return USER_PROFILE_CORRECT;
        } else {
            return USER_NAME_EMPTY;
        }
    }

    /**
     * An age of 14 counts as adult and leads to face detection, while 13 leads to parent SMS. An
     * unparseable ID gives -1 and so counts as not adult.
     */
    public boolean isAdult() {
        return getAge() >= 14;
    }

    /**
     * Takes the date portion of the ID and asks TimeUtils.getAge for the age. It returns -1 for
     * empty text, an unsupported length or any parse failure.
     */
    public int getAge() {
        if (etId.getText() != null
                && !TextUtils.isEmpty(etId.getText().toString())) {
            String idStr = etId.getText().toString();
            String idStrDate = null;
            // For 15-character IDs, the six characters at indexes 6 to 11 are prefixed with a
            // decoded two-character string to form eight characters.
            if (idStr.length() == 15) {
                idStrDate = decodeString(225, 227, 11273)
                        + idStr.substring(6, 6 + 6);
            } else if (idStr.length() == 18) {
                // For 18-character IDs, the eight characters at indexes 6 to 13, from substring(6,
                // 14), are used directly.
                idStrDate = idStr.substring(6, 6 + 8);
            }
            if (TextUtils.isEmpty(idStrDate)) {
                return -1;
            }
            // TimeUtils.getAge returns a string; a null or non-numeric value throws here and
            // becomes -1.
            try {
                return Integer.parseInt(TimeUtils.getAge(idStrDate));
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Shows a loading dialog and sends the entered ID and name to the view model; the callback
     * dismisses the dialog before any branch runs.
     */
    private void verifyId() {
        DialogMaker.showLoadingDialog(this);
        if (mCertificationViewModel == null) {
            mCertificationViewModel = new CertificationViewModel();
        }
        mCertificationViewModel.verifyID(getIDText(), getNameText(),
                new ResultCallback<GLResult<IDVerifyResult>>() {
                    @Override
                    public void onResult(GLResult<IDVerifyResult> result) {
                        DialogMaker.dismissProgressDialog();
                        if (result != null) {
                            if (result.isSuccess()) {
                                IDVerifyResult data = result.getSpecific();
                                if (data != null) {
                                    // On a match, the age is recomputed from the entered ID to
                                    // choose the next screen. On a mismatch, the server's message,
                                    // error code, remaining attempts and action go to the retry
                                    // screen.
                                    if (data.match) {
                                        onVerifyIdMatch(
                                                isAdult());
                                    } else {
                                        VerifyAccountRetryActivity.startForResult(FillUserProfileActivity.this,
                                                data.msg, data.errCode,
                                                data.remainNum,
                                                data.actionContent,
                                                data.actionUrl, REQUEST_CODE_1);
                                    }
                                    // Returns whenever a successful response carried data. The
                                    // fallback toast below therefore runs only for a null result,
                                    // a failure, or a success with null data.
                                    return;
                                }
                            } else if (result.getResult() != null) {
                                // A failure with code 804 shows the forbidden dialog instead of a
                                // toast.
                                if (result.getResult().getCode() == 804) {
                                    showForbiddenDialog();
                                    return;
                                }
                            }
                        }
                        // Every other outcome ends here. The toast tells a busy server from a
                        // missing connection by checking connectivity when the response arrives.
                        if (NetworkUtil.isNetAvailable(
                                FillUserProfileActivity.this)) {
                            ToastUtil.showToast(FillUserProfileActivity.this,
                                    R.string.server_busy);
                        } else {
                            ToastUtil.showToast(FillUserProfileActivity.this,
                                    R.string.net_error);
                        }
                    }
                });
    }

    /**
     * Logs the scene, then opens face detection when adultScene is true and parent SMS
     * verification otherwise, under REQUEST_CODE_1.
     */
    private void onVerifyIdMatch(boolean adultScene) {
        IDSDKLogUtils.logIdentifyImportId(adultScene
                ? decodeString(58, 59, -9003)
                : decodeString(59, 60, -300));

        Intent intent = adultScene
                ? new Intent(this, FaceDetectActivity.class) :
                new Intent(this, ParentSmsVerifyActivity.class);
        // In prefilled mode both extras are sent as empty strings instead of the Intent's name and
        // ID; in editable mode the current field text is sent.
        if (isHadRealNameInfo()) {
            intent.putExtra(decodeString(64, 66, -5774), "");
            intent.putExtra(decodeString(60, 64, -1826), "");
        } else {
            intent.putExtra(decodeString(64, 66, -5774),
                    etId.getText().toString());
            intent.putExtra(decodeString(60, 64, -1826), etName.getText().toString());
        }
        startActivityForResult(intent, REQUEST_CODE_1);
    }

    /**
     * Returns the ID text, or an empty string when it is null, empty or reading it throws, so
     * verifyId never passes null.
     */
    private String getIDText() {
        try {
            if (etId.getText() != null
                    && !TextUtils.isEmpty(etId.getText().toString())) {
                return etId.getText().toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same fallback rule as getIDText, applied to the name field.
     */
    private String getNameText() {
        try {
            if (etName.getText() != null
                    && !TextUtils.isEmpty(etName.getText().toString())) {
                return etName.getText().toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Falls back to a decoded default message when the Intent gave none.
     */
    private String getAppealMsg() {
        return TextUtils.isEmpty(mAppealMsg) ? decodeString(8, 42, -17332) : mAppealMsg;
    }

    /**
     * A missing link becomes an empty string, never null.
     */
    private String getAppealLink() {
        return TextUtils.isEmpty(mAppealLink) ? ""
                : mAppealLink;
    }

    private String getActionText() {
        return TextUtils.isEmpty(mActionText) ? decodeString(0, 8, -15897)
                : mActionText;
    }

    /**
     * Sets result code 4 before the default back handling finishes the activity, so the caller
     * receives it on every back action, including the title bar's back icon.
     */
    @Override
    public void onBackPressed() {
        setResult(IdentifyResult.VERIFY_FAIL_CLIENT);
        super.onBackPressed();
    }

    /**
     * Request codes are not inspected. Any child result that IdentifyResult.isVerifyEndType
     * accepts goes to the caller with its data and this screen finishes; other results keep the
     * user on the form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (IdentifyResult.isVerifyEndType(resultCode)) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public String getPageKey() {
        return decodeString(227, 230, -6700);
    }

    /**
     * Tries to switch the status bar to light mode. When that succeeds the bar gets the primary
     * dark color; otherwise it is made transparent.
     */
    @Override
    public void setSystemBarColor() {
        boolean dark = QMUIStatusBarHelper.setStatusBarLightMode(this);
        if (dark) {
            StatusbarHelper.colorStatusBar(this,
                    getResources().getColor(
                            R.color.gl_identify_colorPrimaryDark));
        } else {
            StatusbarHelper.colorStatusBar(this,
                    getResources().getColor(
                            R.color.gl_identify_transparent));
        }
    }

    /**
     * Rebuilds a string by XORing each ENCODED_STRINGS element from start up to but not including
     * end with the key and keeping the low 16 bits as a char. For example, start 58 and end 59
     * give a one-character string. end must not be below start or past the array's length.
     */
    private static String decodeString(int start, int end, int _key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char)(ENCODED_STRINGS[start + i]
                    ^ _key);
        }
        return new String(result);
    }
}
