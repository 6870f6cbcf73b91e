/*
 * The permission module through the modules manager: a request is explained in the dialog, asked
 * of Android, and Android's answer to the game's Activity reaches the caller; a malformed request
 * is refused at once.
 */
package com.netease.ntunisdk.modules.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.netease.ntunisdk.modules.api.ModulesManager;
import com.netease.party.Client;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionModuleTest {

    /** A name the module reads from its request, taken from the module at run time. */
    private static String moduleText(int start, int end, int key) throws Exception {
        Method m = PermissionModule.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, key);
    }

    private static JSONObject request(String permission) throws Exception {
        JSONObject json = new JSONObject();
        json.put(moduleText(632, 640, 10066), moduleText(640, 657, 12952));
        json.put(moduleText(41, 55, 4014), permission);
        json.put("permissionName", permission);
        json.put("firstText", "The camera takes your avatar.");
        return json;
    }

    @Test
    public void requestIsExplainedAskedAndAnswered() throws Exception {
        StubServer.start(0);
        // Client starts the modules; Android's answer reaches the game's Activity
        Client activity = Robolectric.buildActivity(Client.class).setup().get();
        ModulesManager modules = ModulesManager.getInst();
        String name = new PermissionModule(activity, modules).getModuleName();
        final List<String> answers = new ArrayList<String>();
        modules.addCallback(new ModulesManager.ModulesCallback() {
            @Override
            public void modulesCallback(String moduleName, String callType, String source, String result) {
                answers.add(result);
            }
        });

        assertEquals("", modules.extendFunc("game", name, request(Manifest.permission.CAMERA).toString()));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(R.id.netease_permissionkit_sdk__dialog_ui_content);
        assertEquals("The camera takes your avatar.", message.getText().toString());
        ((Button) dialog.findViewById(R.id.netease_permissionkit_sdk__dialog_ui_btn_positive)).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1336, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(0, answer.getInt(moduleText(294, 302, 931)));
        assertTrue(answer.toString().contains(Manifest.permission.CAMERA));
    }

    @Test
    public void requestWithoutPermissionIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModulesManager.getInst().init(activity);
        String name = new PermissionModule(activity, ModulesManager.getInst()).getModuleName();
        JSONObject json = new JSONObject();
        json.put(moduleText(632, 640, 10066), moduleText(640, 657, 12952));
        JSONObject answer = new JSONObject(ModulesManager.getInst().extendFunc("game", name, json.toString()));
        assertEquals(1, answer.getInt(moduleText(294, 302, 931)));
    }
}
