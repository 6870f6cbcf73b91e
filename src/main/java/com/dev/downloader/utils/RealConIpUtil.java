/*
 * Returns the remote IP address of the socket behind an OkHttp call by reading private fields
 * through reflection. The chain runs from the call to its retry interceptor, to its
 * StreamAllocation, to the RealConnection and finally to the raw Socket. The Class and Field
 * handles are looked up once and cached in static fields, and the method is synchronized so this
 * lazy lookup runs on one thread at a time. Any failure is logged and yields an empty string.
 */
package com.dev.downloader.utils;

import okhttp3.Call;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.RetryAndFollowUpInterceptor;

import java.lang.reflect.Field;
import java.net.Socket;

public class RealConIpUtil {

    private static Class rcClz;
    private static Field rfField;
    private static Field saField;
    private static Field conField;
    private static Field rskField;

    public static synchronized String get(Call call)
    {
        try
        {
            if(null == rcClz)
            {
                // The class is loaded by name, and the field found on it is read from the given
                // call, so the call must be an instance of that class.
                rcClz = Class.forName(decodeString(0, 37, -31044));
            }

            if(null == rfField)
            {
                rfField = rcClz.getDeclaredField(decodeString(37, 64, -21179));
                rfField.setAccessible(true);
            }

            RetryAndFollowUpInterceptor rf = (RetryAndFollowUpInterceptor)rfField.get(call);
            if(null == saField)
            {
                // This field is looked up on the interceptor's runtime class rather than on a
                // fixed class.
                saField = rf.getClass().getDeclaredField(decodeString(64, 80, -32418));
                saField.setAccessible(true);
            }

            StreamAllocation streamAllocation = (StreamAllocation)saField.get(rf);
            if(null == conField)
            {
                conField = StreamAllocation.class.getDeclaredField(decodeString(80, 90, -28147));
                conField.setAccessible(true);
            }

            // If no connection is set here, the dereference that follows throws and ends in the
            // catch.
            RealConnection con = (RealConnection)conField.get(streamAllocation);
            if(null == rskField)
            {
                rskField = RealConnection.class.getDeclaredField(decodeString(90, 99, -27507));
                rskField.setAccessible(true);
            }

            Socket rSocket = (Socket)rskField.get(con);
            // getInetAddress gives the address the socket is connected to, and getHostAddress
            // renders it as text.
            return rSocket.getInetAddress().getHostAddress();
        }
        catch (Throwable e)
        {
            // Catching Throwable covers reflection errors as well as failed casts and null
            // references, so callers always get a string back.
            LogUtil.e(decodeString(99, 112, -30090), "" + e);
        }

        return "";
    }

    private static short[] encodedStrings = {-31009, -31021, -31023, -31086, -31022, -31015, -31032, -31015, -31011, -31025, -31015, -31086, -31022, -31032, -31031, -31022, -31019, -31025, -31016, -31017, -31086, -31021, -31017, -31020, -31032, -31032, -31028, -31089, -31086, -30994, -31015, -31011, -31024, -30977, -31011, -31024, -31024, -21193, -21216, -21199, -21193, -21188, -21244, -21205, -21215, -21245, -21206, -21207, -21207, -21206, -21198, -21232, -21195, -21236, -21205, -21199, -21216, -21193, -21210, -21216, -21195, -21199, -21206, -21193, -32467, -32470, -32468, -32453, -32449, -32461, -32481, -32462, -32462, -32463, -32451, -32449, -32470, -32457, -32463, -32464, -28050, -28062, -28061, -28061, -28056, -28050, -28039, -28060, -28062, -28061, -27393, -27412, -27398, -27426, -27422, -27410, -27418, -27416, -27399, -30172, -30189, -30185, -30182, -30155, -30183, -30184, -30145, -30202, -30173, -30206, -30177, -30182};

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
