/*
 * Stand-in for Alipay's security center gateway (a device-fingerprint and log service, not
 * rebuilt). Its RPC calls come as POSTs of {"operationType": "<service>.<method>", "requestData":
 * [args]} to the gateway URL of each of ModeHolder's modes (read from that class at run time).
 * Log uploads are kept so that a run can read them and get an empty answer: the stand-in does not
 * take them over. Device reports are answered as not taken (success false).
 */
package stubserver.routes;

import com.alipay.apmobilesecuritysdk.b.ModeHolder;

import org.json.JSONObject;

import stubserver.StubServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThirdPartyRoutes {
    /** The log texts (compressed, as sent) of each log upload, in order. */
    public static final List<String> uploadedLogs = Collections.synchronizedList(new ArrayList<String>());

    public static void install(StubServer s) {
        ModeHolder modes = ModeHolder.getInstance();
        int mode = modes.getMode();
        for (int m = 0; m <= 4; m++) {
            modes.setMode(m);
            String path = URI.create(modes.describeMode()).getPath();
            // A gateway at the server's root would take every other area's calls.
            if (path != null && path.length() > 1) s.route(path, ThirdPartyRoutes::gateway);
        }
        modes.setMode(mode);
    }

    private static StubServer.Reply gateway(StubServer.Call call) throws Exception {
        JSONObject rpc = new JSONObject(call.bodyText());
        String operation = rpc.optString("operationType");
        if (operation.endsWith(".logCollect")) {
            uploadedLogs.add(rpc.getJSONArray("requestData").optString(0));
            return StubServer.Reply.text(200, "");
        }
        if (operation.endsWith(".reportData")) {
            return StubServer.Reply.json(new JSONObject().put("success", false)
                    .put("resultCode", "device report not taken by the stand-in").toString());
        }
        return StubServer.Reply.text(404, "no such operation: " + operation);
    }
}
