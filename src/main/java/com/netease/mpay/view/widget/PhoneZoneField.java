/*
 * Builds a phone number input inside a given view, with an optional country zone selector and an
 * optional one-pass button. The constructor splits the initial phone into a zone code and a local
 * number. When getZones returns any entries it shows the zone area backed by a ListPopup.
 * Otherwise it hides that area. An InputField's throttled listener passes the zone joined with the
 * number to onPhoneChanged. Subclasses supply the zones, the hint and the callbacks, and the
 * enabled flag set by dismissZonePopup and enableZone controls whether the popup can open.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.netease.mpay.R;
import com.netease.mpay.TextHelper;
import com.netease.mpay.cache.model.NamedValue;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.ViewUtils;

import java.util.ArrayList;

public abstract class PhoneZoneField {
    private Activity activity;
    /**
     * Stays null when there are no zones, and showZonePopup then returns at once.
     */
    private ListPopup<NamedValue> zonePopup;
    private InputField phoneEditor;
    private boolean enabled;
    /**
     * Zone part of the current phone; it can stay empty when there is no zone list, and
     * getFullPhone joins it as is.
     */
    private String zoneCode;

    /**
     * Decided only by the second part from TextHelper.splitName being empty, whatever the first
     * part holds.
     */
    public static boolean hasNoZone(String phone) {
        return TextUtils.isEmpty(TextHelper.splitName(phone).secondPart);
    }

    // A number whose local part is missing cannot be sent.
    public static boolean isInvalid(String phone) {
        return hasNoZone(phone);
    }

    /**
     * Called from the constructor, so implementations cannot rely on subclass fields that are
     * assigned after the super constructor returns.
     */
    public abstract ArrayList<NamedValue> getZones();

    public abstract String getEditorText();
    public abstract void onPhoneChanged(String content);
    public abstract void onOnePassClick();
    public abstract void onZonePopupToggled(boolean show);

    public PhoneZoneField(Activity activity, View view, String initPhone, boolean canOnePass) {
        this.activity = activity;
        zonePopup = null;
        TextHelper.NameParts phoneParts = TextHelper.splitName(initPhone);
        zoneCode = phoneParts.firstPart;
        enabled = true;

        final ArrayList<NamedValue> zones = getZones();
        final View zoneContainer = view.findViewById(R.id.netease_mpay__mobile_international_area_zone);
        if (zones != null && zones.size() >= 1) {
            // Without a zone in the initial phone, a default code from decode is used.
            if (TextUtils.isEmpty(zoneCode)) {
                zoneCode = decode(0, 2, 5147);
            }
            zoneContainer.setVisibility(View.VISIBLE);
            final TextView zoneText = zoneContainer.findViewById(R.id.netease_mpay__mobile_area_zone);
            zoneText.setText(TextHelper.formatPrefix(zoneCode));
            final View arrowView = zoneContainer.findViewById(R.id.netease_mpay__mobile_area_zone_selector);
            zonePopup = new ListPopup<NamedValue>(zones, R.layout.netease_mpay__popup_country_zone_list, R.id.netease_mpay__mobile_zone_list,
                    R.layout.netease_mpay__login_phone_list_item, R.dimen.netease_mpay__list_item_02_height, R.dimen.netease_mpay__line_05_height, 5,
                    R.dimen.netease_mpay__list_phone_width, view, R.dimen.netease_mpay__space_0) {
                @Override
                public void onCancel() {
                    showZonePopup(false);
                }

                @Override
                public void bindItem(View itemView, final NamedValue item, int position) {
                    // A null item leaves its row with no text and no click handler.
                    if(item==null)
                        return;
                    TextView nameView = itemView.findViewById(R.id.netease_mpay__phone_zone_country);
                    nameView.setText(item.value);
                    TextView zoneView =itemView.findViewById(R.id.netease_mpay__phone_zone_number);
                    // Here item.value is shown as the country label and item.name is used as the
                    // zone code.
                    zoneView.setText(TextHelper.formatPrefix(item.name));
                    itemView.setOnClickListener(new DebouncedClickListener(){
                        @Override
                        public void onSingleClick(View view) {
                            showZonePopup(false);
                            // Picking the zone that is already selected only closes the popup. A
                            // different zone updates the label and re-assigns the editor's current
                            // text.
                            if (!TextUtils.equals(zoneCode, item.name)) {
                                zoneCode = item.name;
                                zoneText.setText(TextHelper.formatPrefix(zoneCode));
                                phoneEditor.setText(phoneEditor.getText());
                            }
                        }
                    });
                }
            };
            zoneContainer.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (zonePopup != null) {
                        showZonePopup(true);
                    }
                }
            });
            // Mirrors the press state onto the arrow view. Returning false leaves the event
            // unconsumed, so the click listener still fires.
            zoneContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(MotionEventCompat.getActionMasked(event)) {
                        case MotionEvent.ACTION_DOWN:
                            arrowView.setPressed(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            arrowView.setPressed(false);
                            break;
                    }
                    return false;
                }
            });
        }
        else {
            zoneContainer.setVisibility(View.GONE);
        }

        // Reports the zone-joined number from getFullPhone, not just the editor text.
        ViewUtils.ThrottledClickListener phoneClickListener = new ViewUtils.ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                onPhoneChanged(getFullPhone());
            }
        };

        phoneEditor = new InputField((EditText)view.findViewById(R.id.netease_mpay__mobile_editor), view.findViewById(R.id.netease_mpay__delete), phoneClickListener) {
            // This instance field shadows the outer static encodedStrings, so the decode below
            // reads only this one-element array.
            private final short[] encodedStrings = {982};

            // Decodes the XOR-masked slice [pos, end) of encodedStrings.
            private String decode(int pos, int end, int key) {
                char[] chars = new char[end - pos];
                for (int i = 0; i < end - pos; i++) {
                    chars[i] = (char) (encodedStrings[pos + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public String formatInput(String s) {
                // Trims surrounding whitespace, then removes every occurrence of a single decoded
                // character anywhere in the input.
                return s.trim().replace(decode(0, 1, 1014), "");
            }
        };
        phoneEditor.setHint(getEditorText());
        // The local number is set only when present; otherwise the editor is left empty with its
        // hint.
        if (!TextUtils.isEmpty(phoneParts.secondPart)) {
            phoneEditor.setText(phoneParts.secondPart);
        }

        final View oneDivider = view.findViewById(R.id.netease_mpay__one_pass_divider);
        View oneButton = view.findViewById(R.id.netease_mpay__one_pass_button);

        // The divider and the button are shown or hidden together, and the click handler is
        // attached only when one-pass is allowed.
        if (canOnePass) {
            oneDivider.setVisibility(View.VISIBLE);
            oneButton.setVisibility(View.VISIBLE);
            oneButton.setOnClickListener(new DebouncedClickListener(){

                @Override
                protected void onSingleClick(View view) {
                    onOnePassClick();
                }
            }.useClickListener());
        } else {
            oneDivider.setVisibility(View.GONE);
            oneButton.setVisibility(View.GONE);
        }
    }

    /**
     * While disabled the popup never opens, but a showing popup is still dismissed. Once the popup
     * is shown, closing it reports false through the dismiss listener.
     */
    public void showZonePopup(boolean focus) {
        if (zonePopup == null) {
            return;
        }
        boolean onZonePopupToggled;
        if (focus) {
            if (!enabled) {
                return;
            }
            if (!zonePopup.isShowing()) {
                zonePopup.show(activity, new ListPopup.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PhoneZoneField.this.onZonePopupToggled(false);
                    }
                });
                return;
            }
            onZonePopupToggled = false;
        } else {
            if (zonePopup.isShowing()) {
                // Dismissal runs before the enabled check, so closing works even while disabled.
                zonePopup.dismiss();
            }
            if (!enabled) {
                return;
            }
            onZonePopupToggled = false;
        }
        onZonePopupToggled(onZonePopupToggled);
    }

    public String getFullPhone() {
        // When there is no zone list and the initial phone had no zone, zoneCode is empty and is
        // passed to combineName unchanged.
        return TextHelper.combineName(zoneCode, phoneEditor.getText());
    }

    /**
     * The popup is closed while still enabled, so the toggle callback runs. Then the keyboard is
     * hidden and the field disabled, and showZonePopup(true) does nothing until enableZone is
     * called.
     */
    public void dismissZonePopup() {
        showZonePopup(false);
        ViewUtils.hideKeyboard(activity);
        enabled = false;
    }

    public void enableZone() {
        enabled = true;
    }

    /**
     * Masked code units for the default zone code used by the constructor.
     */
    private static short[] encodedStrings = new short[]{5155, 5165};

    // Decodes the XOR-masked slice [pos, end) of encodedStrings.
    private static String decode(int pos, int end, int key) {
        char[] chars = new char[end - pos];
        for (int i = 0; i < end - pos; i++) {
            chars[i] = (char) (encodedStrings[pos + i] ^ key);
        }
        return new String(chars);
    }
}
