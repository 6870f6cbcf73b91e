/*
 * The identity form's rules, on the page itself: an empty ID and a malformed one are refused
 * (next stays off, the error line shows), a well-formed ID with a name is taken, and the age in
 * the ID decides between the face check (adult) and the parent's SMS check (minor), whose code is
 * asked for only with the guardian's name.
 */
package com.netease.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.activity.FillUserProfileActivity;
import com.netease.gl.glidentify.activity.ParentSmsVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FillUserProfileTest {
    /** The page's check results (its private constants). */
    private static final int USER_ID_EMPTY = 1;
    private static final int USER_ID_ERROR = 3;
    private static final int USER_PROFILE_CORRECT = 4;

    @Test
    public void malformedIdIsRefusedAndTheAgeChoosesTheNextCheck() {
        FillUserProfileActivity page = Robolectric.buildActivity(FillUserProfileActivity.class).setup().get();
        EditText name = page.findViewById(R.id.et_name);
        EditText id = page.findViewById(R.id.et_id);
        View next = page.findViewById(R.id.tv_next);

        name.setText("张三");
        assertEquals(USER_ID_EMPTY, page.checkUserId());
        assertFalse(next.isEnabled());

        id.setText("1101051949123100AB");
        page.updateNextState();
        assertEquals(USER_ID_ERROR, page.checkUserId());
        assertFalse(next.isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_error).getVisibility());

        id.setText("11010519491231002X");
        page.updateNextState();
        assertEquals(USER_PROFILE_CORRECT, page.checkUserId());
        assertTrue(next.isEnabled());
        assertTrue(page.isAdult());

        int minorYear = Calendar.getInstance().get(Calendar.YEAR) - 10;
        id.setText("110105" + minorYear + "0101002X");
        page.updateNextState();
        assertEquals(USER_PROFILE_CORRECT, page.checkUserId());
        assertFalse(page.isAdult());
    }

    @Test
    public void theGuardianCodeIsNotAskedForWithoutTheGuardianName() {
        ParentSmsVerifyActivity page = Robolectric.buildActivity(ParentSmsVerifyActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800138000");
        View code = page.findViewById(R.id.tv_code);

        // an empty name shows its tip; no code request goes out, so the button stays on
        code.performClick();
        assertTrue(code.isEnabled());
    }
}
