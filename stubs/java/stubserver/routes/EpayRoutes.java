/*
 * Stand-in for the wallet SDK's data-point collector (epay-A/B): the wallet SDK posts its
 * monitoring events, gzipped JSON, to the collector address of RequestSender (path
 * /sentry/passive). Each batch is unpacked and kept, so a run can read what was reported.
 */
package stubserver.routes;

import stubserver.StubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class EpayRoutes {
    /** The event batches received, as JSON text, in order. */
    public static final List<String> dataPoints = Collections.synchronizedList(new ArrayList<String>());

    /** The collector's path in RequestSender's address. */
    static final String COLLECTOR_PATH = "/sentry/passive";

    public static void install(StubServer s) {
        s.route(COLLECTOR_PATH, call -> {
            dataPoints.add(unpack(call.body, call.header("Content-Encoding")));
            return StubServer.Reply.json("{}");
        });
    }

    private static String unpack(byte[] body, String encoding) throws Exception {
        if (body == null) {
            return "";
        }
        if (!"gzip".equalsIgnoreCase(encoding)) {
            return new String(body, StandardCharsets.UTF_8);
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
