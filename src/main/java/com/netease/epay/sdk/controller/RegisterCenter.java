/*
 * Lists the wallet controllers that ControllerRouter can create, as a manifest of route key to
 * class name. The key of each is its class's simple name without the "Controller" or "Entrance"
 * ending; ControllerRouter matches a route name against these keys (see
 * ControllerRouter.findClassName). The short password's controller is also listed under the route
 * name that its screen, SetPwdActivity, finds it by (taken from that class at run time), which
 * the card screens route it by.
 */
package com.netease.epay.sdk.controller;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterCenter {
    // the controller classes of the wallet SDK
    private static final String[] CONTROLLERS = {
            "com.netease.epay.sdk.register.DeviceRegisterController",
            "com.netease.epay.sdk.pay.PayController",
            "com.netease.epay.sdk.pay.H5OnLineBankController",
            "com.netease.epay.sdk.card.AddOrVerifyCardController",
            "com.netease.epay.sdk.risk.RiskController",
            "com.netease.epay.sdk.sms.VerifySmsController",
            "com.netease.epay.sdk.acid.ConfirmIdController",
            "com.netease.epay.sdk.router.H5RouterController",
            "com.netease.epay.sdk.psw.ResetPwdController",
            "com.netease.epay.sdk.psw.SetShortPwdController",
            "com.netease.epay.sdk.cphone.CPhoneEntrance",
    };

    public static Map<String, String> getEpaySdkCtrlList() {
        Map<String, String> manifest = new LinkedHashMap<>();
        for (String className : CONTROLLERS) {
            String key = className.substring(className.lastIndexOf('.') + 1);
            key = key.replaceAll("(Controller|Entrance)$", "");
            manifest.put(key, className);
        }
        manifest.put(ControllerJsonBuilder.keyOf("com.netease.epay.sdk.psw.setpwd.SetPwdActivity", "decrypt", null, 75, 81, 5269),
                "com.netease.epay.sdk.psw.SetShortPwdController");
        return manifest;
    }
}
