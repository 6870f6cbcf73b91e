/*
 * Every wallet flow starts as ControllerRouter.route(name): the router makes the controller that
 * RegisterCenter lists for the name, keeps it while its flow runs and starts it; when the flow's
 * screen reports, the controller hands the result back through the caller's ControllerCallback and
 * leaves the router. A name without a controller fails to the callback at once.
 */
package com.netease.epay.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.acid.ConfirmIdController;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ErrorCode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControllerRouterTest {
    private FragmentActivity activity;
    private final ControllerResult[] heard = new ControllerResult[1];
    private final ControllerCallback callback = new ControllerCallback() {
        @Override
        public void dealResult(ControllerResult result) {
            heard[0] = result;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControllerRouter.clearAllControllers();
        ControllerRouter.initCtrlManifest(RegisterCenter.getEpaySdkCtrlList());
    }

    @Test
    public void aRoutedFlowReportsThroughTheCallbackAndLeaves() {
        BaseData.getBus().orderId = "order-7";
        ControllerRouter.route("ConfirmId", activity, new JSONObject(), callback);

        Object controller = ControllerRouter.getController("ConfirmId");
        assertTrue(controller instanceof ConfirmIdController);
        assertEquals("order-7", ControllerRouter.getTopBus().orderId);
        assertNull(heard[0]);

        ((ConfirmIdController) controller).deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, activity));

        assertNotNull(heard[0]);
        assertEquals(ErrorCode.FAIL_USER_ABORT_CODE, heard[0].code);
        assertFalse(heard[0].isSuccess);
        assertSame(activity, heard[0].activity);
        assertNull(ControllerRouter.getController("ConfirmId"));
    }

    @Test
    public void aNameWithoutAControllerFailsAtOnce() {
        ControllerRouter.route("NoSuchFlow", activity, null, callback);

        assertNotNull(heard[0]);
        assertEquals(ErrorCode.FAIL_SDK_ERROR_CODE, heard[0].code);
        assertNull(ControllerRouter.getController("NoSuchFlow"));
    }

    @Test
    public void aNameMatchesTheEndOfAControllersName() {
        assertEquals("com.netease.epay.sdk.card.AddOrVerifyCardController", ControllerRouter.findClassName("card"));
        assertEquals("com.netease.epay.sdk.pay.PayController", ControllerRouter.findClassName("pay"));
    }
}
