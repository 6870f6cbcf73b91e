/*
 * A tappable tip icon that either sends a local broadcast (bank-scan type) or builds and shows a
 * dialog fragment explaining a card-form field. The tip type comes from an XML attribute at
 * construction or from setType. The other setters store text, icons, images and an optional
 * builder, which the click listener reads at tap time. The hosting FragmentActivity is looked up
 * once in init and used for every click.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;
import com.netease.epay.sdk.base.ui.ImageMessageFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//universal AlertDialog, with different contents depending on the scene (self-defined)
public class TipsView extends ImageView {

    /**
     * Default type when no XML attribute or setType value is given; with this type a dialog
     * appears only if setContent supplied both a non-empty title and desc.
     */
    public static final int NULL_TYPE = -6;
    public static final int PHONE = 0x00;
    public static final int BANKSCAN = 0x01;
    public static final int NAME = 0x04;
    public static final int CVV = 0x05;
    public static final int EXPIRE = 0x06;

    // encoded broadcast action sent when the bank scan tip is clicked
    private static final short[] ENCODED_CHARS = {-25508, -25520, -25518, -25583, -25519, -25510, -25525, -25510, -25506, -25524,
            -25510, -25583, -25510, -25521, -25506, -25530, -25524, -25509, -25516, -25583, -25524, -25508,
            -25506, -25519, -25583, -25507, -25506, -25519, -25516, -25508, -25506, -25523, -25509};

    /**
     * Read from the epaysdk_tipsType XML attribute in init, without changing the icon; only
     * setType also swaps the image.
     */
    private int type = NULL_TYPE;

    /**
     * Custom dialog text, used only while type is NULL_TYPE and both values are non-empty.
     */
    private String title, desc;

    /**
     * Icon resources applied by setType, so setIconRes must be called before setType to take
     * effect.
     */
    private int defTipIconRes = R.drawable.epaysdk_icon_tips;
    private int defBankScanIconRes = R.drawable.epaysdk_icon_camera_scan;
    private int resExDateImg = R.drawable.epaysdk_img_expire;
    private int resSafeCodeImg = R.drawable.epaysdk_img_cvv;
    private int resNameTipString = R.string.epaysdk_account_desc;

    /**
     * Captured once at construction; if the view's context does not resolve to an activity, every
     * click returns early.
     */
    private FragmentActivity activity;

    /**
     * Created lazily on the first dialog click if none was injected, then reused, so the builder
     * kind fixed by that first type stays for later clicks.
     */
    private TipDialogBuilder dialogBuilder = null;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TipsType {
    }

    public TipsView(Context context) {
        super(context);
        init(null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setScaleType(ScaleType.CENTER);
        if (attrs != null) {
            // Attributes missing from the XML fall back to NULL_TYPE; recycle releases the
            // TypedArray after the single read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.epaysdk_TipsView, 0, 0);
            type = a.getInt(R.styleable.epaysdk_TipsView_epaysdk_tipsType, NULL_TYPE);
            a.recycle();
        }
        // The cast requires a FragmentActivity host, because the dialogs are shown through its
        // support FragmentManager.
        activity = (FragmentActivity) LogicUtil.getActivityFromView(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                // Bank-scan clicks only broadcast the action through LocalBroadcastManager, so
                // just receivers registered in this process see it, and no dialog is built.
                if (type == BANKSCAN) {
                    Intent intent = new Intent(decode(0, 33, -25537));
                    LocalBroadcastManager.getInstance(activity)
                            .sendBroadcast(intent);
                    return;
                }
                DialogFragment titleDialog = null;

                if (dialogBuilder == null) {
                    // Only CVV and EXPIRE get an image builder, since those cases call topImage
                    // with the card sample pictures.
                    if (type == CVV || type == EXPIRE) {
                        dialogBuilder = new ImageMessageFragment.Builder();
                    } else {
                        dialogBuilder = new TitleMessageFragment.Builder();
                    }
                }
                // Types without a case, such as BANKSCAN values reaching here or unlisted numbers,
                // leave titleDialog null, so nothing is shown unless the NULL_TYPE override below
                // applies.
                switch (type) {
                    case PHONE:
                        titleDialog = dialogBuilder
                                .setTitle(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_bank_phone
                                        : R.string.epaysdk_phone))
                                .setMsg(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_phone_desc_kl : R.string.epaysdk_phone_desc))
                                .build();
                        break;
                    case NAME:
                        titleDialog = dialogBuilder
                                .setTitle(getResources().getString(R.string.epaysdk_account_tips))
                                .setMsg(getResources().getString(resNameTipString, BaseData.getSerivcePhone()))
                                .build();
                        break;
                    case EXPIRE:
                        titleDialog = dialogBuilder
                                .setTitle(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_expire : R.string.epaysdk_expire_tips))
                                .setMsg(getResources().getString(R.string.epaysdk_expire_desc))
                                .topImage(resExDateImg)
                                .build();
                        break;
                    case CVV:
                        titleDialog = dialogBuilder
                                .setTitle(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_cvv : R.string.epaysdk_cvv_tips))
                                .setMsg(getResources().getString(R.string.epaysdk_cvv_desc))
                                .topImage(resSafeCodeImg)
                                .build();
                        break;
                }
                // 如果定制了交互文案，则会覆盖
                if (type == NULL_TYPE && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                    titleDialog = dialogBuilder
                            .setTitle(title)
                            .setMsg(desc)
                            .build();
                }

                FragmentManager fm = activity.getSupportFragmentManager();
                // Skipping a destroyed FragmentManager avoids showing a dialog into an activity
                // that is being torn down.
                if (titleDialog != null && !fm.isDestroyed()) {
                    // Clears the activity's saved-state flag right before show, which commits a
                    // fragment transaction.
                    activity.onStateNotSaved();
                    // The dialog class's simple name is the fragment tag, so each builder's
                    // dialogs share one tag.
                    titleDialog.show(fm, titleDialog.getClass().getSimpleName());
                }
            }
        });
    }

    // XOR-decodes the characters of ENCODED_CHARS in [start, end) with the given key
    private static String decode(int start, int end, int key) {
        // The result length is end minus start; the call above with 0 and 33 covers all 33
        // entries.
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (ENCODED_CHARS[start + i] ^ key);
        }
        return new String(cs);
    }

    /**
     * Unlike the XML path, this also picks the icon: the scan icon for BANKSCAN, the tip icon for
     * every other value.
     */
    public void setType(@TipsType int type) {
        this.type = type;
        if (type == BANKSCAN) {
            setImageResource(defBankScanIconRes);
        } else {
            setImageResource(defTipIconRes);
        }
    }

    public void setContent(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public void setIconRes(int defTipIconRes, int defBankScanIconRes) {
        this.defTipIconRes = defTipIconRes;
        this.defBankScanIconRes = defBankScanIconRes;
    }

    public void setCreditDialogShowRes(int resExDateImg, int resSafeCodeImg) {
        this.resExDateImg = resExDateImg;
        this.resSafeCodeImg = resSafeCodeImg;
    }

    /**
     * An injected builder bypasses the lazy choice in the click listener and is used for all
     * types, including CVV and EXPIRE, which call topImage on it.
     */
    public void tipDialogBuilder(TipDialogBuilder builder) {
        this.dialogBuilder = builder;
    }

    public void setNameTipString(int resNameTipString) {
        this.resNameTipString = resNameTipString;
    }
}
