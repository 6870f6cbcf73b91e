/*
 * Stand-in for the download servers: the CDN and the project config host serve the files that
 * a run puts in files (by path, under /dl/ and /cfg/), a byte range of one as a CDN does (206;
 * several ranges as one multipart/byteranges answer), and the report server takes the downloader's start and end reports at the
 * path of the downloader's own default report address (read from ReportTask at run time) and
 * keeps their bodies so that a run can read what was reported.
 */
package stubserver.routes;

import com.dev.downloader.task.ReportTask;

import stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloaderRoutes {
    /** Files the CDN serves, by path (e.g. /dl/a.bin). */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Bodies of the reports the downloader sent, in order. */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    /** The Range header of each request for a file, in order. */
    public static final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    public static void install(StubServer s) throws Exception {
        StubServer.Handler serveFile = call -> {
            byte[] body = files.get(call.path);
            if (body == null) return StubServer.Reply.text(404, "no file " + call.path);
            String range = call.header("Range");
            if (range == null || !range.startsWith("bytes=")) {
                return new StubServer.Reply(200, "application/octet-stream", body);
            }
            ranges.add(range);
            String[] specs = range.substring(6).split(",");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String boundary = "party-ranges";
            String contentRange = null;
            for (String spec : specs) {
                String[] ends = spec.trim().split("-", -1);
                int first = Integer.parseInt(ends[0]);
                int last = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
                contentRange = "bytes " + first + "-" + last + "/" + body.length;
                if (specs.length > 1) {
                    out.write(("--" + boundary + "\r\nContent-Type: application/octet-stream\r\nContent-Range: "
                            + contentRange + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                }
                out.write(body, first, last + 1 - first);
                if (specs.length > 1) out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            if (specs.length == 1) {
                return new StubServer.Reply(206, "application/octet-stream", out.toByteArray())
                        .header("Content-Range", contentRange);
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
            return new StubServer.Reply(206, "multipart/byteranges; boundary=" + boundary, out.toByteArray());
        };
        s.route("/dl/", serveFile);
        s.route("/cfg/", serveFile);
        Method defaultUrl = ReportTask.class.getDeclaredMethod("getDefaultUrl");
        defaultUrl.setAccessible(true);
        String reportPath = URI.create((String) defaultUrl.invoke(new ReportTask(null))).getPath();
        s.route(reportPath, call -> {
            reports.add(call.bodyText());
            return StubServer.Reply.json("{\"code\":0}");
        });
    }
}
