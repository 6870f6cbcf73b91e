/*
 * A window-less fragment through which a permission request can open the settings page of its
 * permission; the page's result returns to the module with request code 1336.
 */
package com.netease.ntunisdk.modules.permission.ui;

import android.app.Fragment;

import com.netease.ntunisdk.modules.permission.core.PermissionHandler;
import com.netease.ntunisdk.modules.permission.core.PermissionRequestProxy;
import com.netease.ntunisdk.modules.permission.PermissionModule;
import com.netease.ntunisdk.modules.permission.utils.PermissionUtils;

public class PermissionFragment extends Fragment {

    public void goToSetting(PermissionHandler handler) {
        PermissionModule.permissionString = handler.getPermissionName();
        PermissionUtils.goSetting(PermissionRequestProxy.REQUEST_CODE, handler.getPermissionArray()[0], getActivity());
    }
}
