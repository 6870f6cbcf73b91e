/*
 * Stand-in for the wallet server's pay, verification and password endpoints that the cashier and
 * security flows of epay-C/D call (under the wallet's /api/ path). The wallet is a billing
 * service: it takes no payment here, so each of these requests is answered with a failure reply
 * (code UNPAID and its message) in the wallet's reply format, and the flows end unpaid. Every
 * request is kept, so a run can read what the wallet was asked.
 */
package stubserver.routes;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpayPayRoutes {
    /** The code and message of every answer. */
    public static final String UNPAID = "UNPAID";
    static final String UNPAID_MSG = "the wallet stand-in takes no payment";
    /** The paths asked, in order. */
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    private static final String[] PATHS = {
            "/api/pay_home_data.htm", "/api/pay_by_token.htm", "/api/verify_", "/api/set_short_pwd.htm"
    };

    public static void install(StubServer s) {
        for (String path : PATHS) {
            s.route(path, call -> {
                asked.add(call.path);
                return StubServer.Reply.json("{\"operationResp\":\"" + UNPAID + "\",\"detailMsg\":\"" + UNPAID_MSG + "\"}");
            });
        }
    }
}
