/*
 * Stand-in for the push server (a server that commands other machines, not rebuilt): it registers
 * a device and answers with a token it makes, and takes account binds, topic subscriptions and
 * event reports, keeping what it was told so that a run can read it.
 */
package stubserver.routes;

import stubserver.StubServer;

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
    }
}
