/*
 * Runs setting the short payment password.
 */
package com.netease.epay.sdk.psw;

import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import org.json.JSONObject;

public class SetShortPwdController extends BaseController {
}
