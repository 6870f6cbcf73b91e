/*
 * Stand-in for the crash report server: it takes each upload of the crash hunter (a multipart
 * POST with the report parameters and files), keeps its body so that a run can read what was
 * reported, and answers that it took it.
 */
package stubserver.routes;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiscRoutes {
    /** Bodies of the crash report uploads, in order. */
    public static final List<String> crashReports = Collections.synchronizedList(new ArrayList<String>());

    public static void install(StubServer s) {
        s.route("/crashhunter/upload", call -> {
            if (!"POST".equals(call.method)) return StubServer.Reply.text(405, "POST only");
            crashReports.add(call.bodyText());
            return StubServer.Reply.json("{\"code\":0}");
        });
    }
}
