/*
 * Host of China Telecom's authentication API, as the bytes that XorCodec.decode turns into text.
 * The HTTP layer points it at the stand-in server when party.server is set.
 */
package cn.com.chinatelecom.account.api.device;

public class Endpoints {
    public static final byte[] API_HOST = "id.ct-auth.example".getBytes();
}
