/*
 * Stand-in for the download servers: the CDN and the project config host serve the files that
 * a run puts in files (by path, under /dl/ and /cfg/), and the report server takes the downloader's start and end reports at the
 * path of the downloader's own default report address (read from ReportTask at run time) and
 * keeps their bodies so that a run can read what was reported.
 */
package stubserver.routes;

import com.dev.downloader.task.ReportTask;

import stubserver.StubServer;

import java.lang.reflect.Method;
import java.net.URI;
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

    public static void install(StubServer s) throws Exception {
        StubServer.Handler serveFile = call -> {
            byte[] body = files.get(call.path);
            if (body == null) return StubServer.Reply.text(404, "no file " + call.path);
            return new StubServer.Reply(200, "application/octet-stream", body);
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
