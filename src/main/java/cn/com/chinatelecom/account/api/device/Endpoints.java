/*
 * Host of China Telecom's authentication API, as the bytes that XorCodec.decode turns into text.
 * When the system property party.server is set (the stand-in server of a run), its host is used,
 * so that the SDK's host lookups stay on this machine.
 */
package cn.com.chinatelecom.account.api.device;

import android.net.Uri;

public class Endpoints {
    public static final byte[] API_HOST = host().getBytes();

    private static String host() {
        String server = System.getProperty("party.server");
        if (server != null && !server.isEmpty()) {
            String host = Uri.parse(server).getHost();
            if (host != null) {
                return host;
            }
        }
        return "id.ct-auth.example";
    }
}
