/*
 * Builds a confirmation dialog for saving an image. It inflates a layout, hides the first prompt
 * line, and fills the second prompt and the two button labels from I18nManager's info when
 * present, falling back to bundled string resources. Each button gets a touch listener that
 * recolors its text on press and release and calls the caller's listener on release. Resource id
 * prefixes and colors are built by decode from one shared static table, and the dialog size comes
 * from dimension resources.
 */
package com.netease.unisdk.gmbridge5.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.unisdk.gmbridge5.data.I18nInfo;
import com.netease.unisdk.gmbridge5.data.I18nManager;
import com.netease.unisdk.gmbridge5.log.NgLog;
import com.netease.unisdk.gmbridge5.utils.ResIdReader;
import com.netease.unisdk.gmbridgelib.R;

public class SaveImageConfirmDialog extends BaseDialog {
    /**
     * Every decoded string is a slice of this table with its own key, so reordering or inserting
     * entries shifts every slice boundary used below.
     */
    private static short[] ENCODED_CHARS = {406, 467, 467, 467, 467, 467, 467, 3931, 3904, 3912, 3870, 3870, 3870, 3870, 3870, 3870,
            4249, 4274, 4272, -3101, -3119, -3130, -3115, -3079, -3107, -3119, -3113, -3115, -3085, -3105, -3106, -3114,
            -3111, -3134, -3107, -3084, -3111, -3119, -3108, -3105, -3113, -3190, -3184, -3721, -3728, -3721, -3734,
            -3750, -3721, -3713, -3726, -3727, -3719, -3768, -3721, -3717, -3735, -3807, -3821, -3836, -3817, -3781,
            -3809, -3821, -3819, -3817, -3791, -3811, -3812, -3820, -3813, -3840, -3809, -3786, -3813, -3821, -3810,
            -3811, -3819, -3768, -3758, -1405, -1404, -1405, -1378, -1362, -1405, -1397, -1402, -1403, -1395, -1348,
            -1405, -1393, -1379, -1371, -1396, -1371, -1404, -1367, -1402, -1405, -1399, -1407, -1370, -1405, -1383,
            -1378, -1393, -1404, -1393, -1384, -9975, -9973, -9980, -9975, -9969, -9978, -4858, -4864, -4857, -4848,
            21772, 21774, 21761, 21772, 21770, 21763, -29967, -29961, -29968, -29977};
    private static String RES_ID_CANCEL = decode(122, 128, 21871);
    private static String RES_ID_SURE = decode(128, 132, -30078);

    /**
     * Both colors are parsed when the dialog is constructed, so a slice that does not parse as a
     * color makes the constructor throw IllegalArgumentException.
     */
    private int mTextColor = Color.parseColor(decode(0, 7, 437));
    private int mPressTextColor = Color.parseColor(decode(7, 16, 3960));

    public SaveImageConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected View initDialogView() {
        // This variant only logs and returns null; the usable view comes from
        // initDialogViewOfOnClickListener.
        NgLog.d(decode(19, 43, -3152), decode(43, 57, -3810));
        return null;
    }

    @Override
    protected View initDialogViewOfOnClickListener(final View.OnClickListener listener1, final View.OnClickListener listener2) {
        NgLog.d(decode(57, 81, -3726), decode(81, 112, -1302));

        View view = LayoutInflater.from(mContext).inflate(R.layout.uni_gm_confirm_dialog, null);

        final I18nInfo i18nInfo = I18nManager.getI18nInfo();
        TextView tip1 = (TextView) view.findViewById(R.id.confirm1_tv);
        TextView tip2 = (TextView) view.findViewById(R.id.confirm2_tv);
        TextView tipcancel = (TextView) view.findViewById(R.id.cancel_tv);
        TextView tipsure = (TextView) view.findViewById(R.id.sure_tv);
        // INVISIBLE rather than GONE keeps the first line's space in the layout.
        tip1.setVisibility(View.INVISIBLE);
        // Localized texts win whenever I18nManager returns info; otherwise the app's own string
        // resources are used.
        if(i18nInfo !=  null){
            tip2.setText(i18nInfo.mSaveImageTittle);
            tipcancel.setText(i18nInfo.mSaveImageCancel);
            tipsure.setText(i18nInfo.mSaveImageOk);
        }else{
            tip2.setText(mContext.getResources().getString(R.string.uni_gm_save_image_tittle));
            tipcancel.setText(mContext.getResources().getString(R.string.uni_gm_save_image_cancel));
            tipsure.setText(mContext.getResources().getString(R.string.uni_gm_save_image_sure));
        }
        // listener2 is bound to the view named by the first prefix and listener1 to the second, so
        // swapping the arguments swaps which button triggers which action.
        setOnclickListener(view, decode(112, 118, -9878), listener2);
        setOnclickListener(view, decode(118, 122, -4747), listener1);
        return view;
    }

    private void setOnclickListener(View view, String prefix, final View.OnClickListener listener) {
        // The view id is resolved by name at runtime from prefix plus a shared suffix, so the
        // layout must contain a view with that name or textView is null here.
        final TextView textView = (TextView) view.findViewById(ResIdReader.getId(mContext, prefix + decode(16, 19, 4294)));
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true on ACTION_DOWN keeps later events in the gesture coming to this
                // listener, so MOVE and UP arrive. The click fires on any ACTION_UP, even if the
                // finger moved off the button.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        textView.setTextColor(mPressTextColor);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_UP:
                        textView.setTextColor(mTextColor);
                        listener.onClick(textView);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        textView.setTextColor(mTextColor);
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getDialogWidth() {
        // getDimensionPixelSize converts the dimension resource to whole pixels.
        return mContext.getResources().getDimensionPixelSize(R.dimen.uni_gm_f_confirm_dialog_width);
    }

    @Override
    protected int getDialogHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.uni_gm_f_confirm_dialog_height);
    }

    // XORs the table entries in [start, end) with key to build a string
    private static String decode(int start, int end, int key) {
        // Requires start <= end within the table, and the result has end - start chars: decode(16,
        // 19, k) XORs entries 16, 17 and 18 with k.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_CHARS[start + index] ^ key);
        }
        return new String(chars);
    }

}
