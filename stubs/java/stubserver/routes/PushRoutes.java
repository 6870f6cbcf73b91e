/*
 * Stand-in for the push server (a server that commands other machines, not rebuilt): it registers
 * a device and answers with a token it makes, and takes account binds, topic subscriptions and
 * event reports, keeping what it was told so that a run can read it. It also answers the Meizu
 * platform requests (register, switches, tags, alias, unregister) at the addresses the push SDK's
 * PlatformRequests holds, read from that class at run time: each answer confirms the request with
 * code "200" and echoes the parameters it was given as the answer's value.
 */
package stubserver.routes;

import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;

import org.json.JSONObject;

import stubserver.StubServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PushRoutes {
    /** Bodies of the bind, subscribe and report requests, in order. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void install(StubServer s) {
        s.route("/push/register", call -> StubServer.Reply.json(
                "{\"code\":200,\"token\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}"));
        s.route("/push/bind", call -> {
            received.add(call.bodyText());
            return StubServer.Reply.json("{\"code\":200}");
        });
        s.route("/push/subscribe", call -> {
            received.add(call.bodyText());
            return StubServer.Reply.json("{\"code\":200}");
        });
        s.route("/push/report", call -> {
            received.add(call.bodyText());
            return StubServer.Reply.json("{\"code\":200}");
        });
        installMeizu(s);
    }

    /** One route for each address PlatformRequests names, whichever host it points at. */
    private static void installMeizu(StubServer s) {
        PlatformRequests requests = new PlatformRequests(null);
        for (Field field : PlatformRequests.class.getDeclaredFields()) {
            if (field.getType() != String.class || !field.getName().endsWith("Url")) {
                continue;
            }
            try {
                field.setAccessible(true);
                String path = new URL((String) field.get(requests)).getPath();
                s.route(path, call -> {
                    String form = "GET".equals(call.method) ? call.query : call.bodyText();
                    received.add(form);
                    JSONObject answer = new JSONObject();
                    answer.put("code", "200");
                    answer.put("message", "");
                    answer.put("value", formFields(form));
                    return StubServer.Reply.json(answer.toString());
                });
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + field.getName(), e);
            }
        }
    }

    private static JSONObject formFields(String form) throws Exception {
        JSONObject fields = new JSONObject();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }
}
