/*
 * Stand-in for Alipay's security center gateway (a device-fingerprint and log service, not
 * rebuilt). Its RPC calls come as POSTs of {"operationType": "<service>.<method>", "requestData":
 * [args]} to the gateway URL of each of ModeHolder's modes (read from that class at run time).
 * Log uploads are kept so that a run can read them and get an empty answer: the stand-in does not
 * take them over. A device report is kept too and answered as taken, with a device id (apdid),
 * token and client key that the stand-in makes.
 */
package stubserver.routes;

import com.alipay.apmobilesecuritysdk.b.ModeHolder;

import org.json.JSONObject;

import stubserver.StubServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ThirdPartyRoutes {
    /** The device reports (the request as sent), in order. */
    public static final List<JSONObject> deviceReports = Collections.synchronizedList(new ArrayList<JSONObject>());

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
            deviceReports.add(rpc.getJSONArray("requestData").optJSONObject(0));
            String apdid = UUID.randomUUID().toString().replace("-", "");
            JSONObject data = new JSONObject().put("apdid", apdid)
                    .put("token", "token-" + apdid.substring(0, 12)).put("clientKey", "key-" + apdid.substring(12, 20));
            return StubServer.Reply.json(new JSONObject().put("success", true).put("resultCode", "")
                    .put("resultData", data).toString());
        }
        return StubServer.Reply.text(404, "no such operation: " + operation);
    }
}
