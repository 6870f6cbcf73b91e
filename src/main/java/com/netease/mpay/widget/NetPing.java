/*
 * Gathers network diagnostics for the host named in RuntimeState.channelName. ping runs an
 * external command built from a decoded string plus that host, collects its standard output and
 * error text, and passes the text to parsePingOutput; format then turns the resulting PingResult
 * into a localized report. resolveHostAddress checks the same host by name lookup, and
 * isServerReachable checks it with an HTTP request through HttpClientProvider, judged by
 * isSuccess. Every string the code compares or sends is decoded at call time from an ENCODED
 * array, so each index range and key pair must stay matched to its array.
 */
package com.netease.mpay.widget;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.RuntimeState;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.http.HttpException;
import com.netease.mpay.widget.http.HttpCall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class NetPing {
    private static short[] ENCODED = {1303, 5256, 6294, 6274, 6303, 6301, 6352, 2787, 4736, 8593, 8576, 8578, 8586, 8580,
            8597, 8594, 8641, 8597, 8595, 8576, 8591, 8594, 8588, 8584, 8597, 8597, 8580, 8581, 737, 2189, 2202, 2204,
            2202, 2198, 2185, 2202, 2203, 1500, 1485, 1487, 1479, 1481, 1496, 1420, 1472, 1475, 1503, 1503, 8854, 8850,
            8853, 8916, 8858, 8845, 8860, 8916, 8854, 8858, 8835, 8916, 8854, 8863, 8862, 8845, 6154, 2863, 2865, 9693,
            8037, 7993, 7987, 7993, 7998, 7983, 7975, 8037, 7976, 7971, 7972, 8037, 7994, 7971, 7972, 7981, 8042, 8039,
            7977, 8042, 8062, 8042, 8638, 8594, 8595, 8585, 8600, 8595, 8585, 8656, 8585, 8580, 8589, 8600, 4520, 4537,
            4537, 4517, 4512, 4522, 4520, 4541, 4512, 4518, 4519, 4582, 4515, 4538, 4518, 4519, 1007, 1011, 1011, 1015,
            1012, 957, 936, 936};

    // Decodes the XOR-obfuscated characters ENCODED[start..end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Holds the fields parsed from the command output. Any field whose line never matched stays
     * null, and format then appends it as the text null. The class has its own ENCODED array, and
     * its decode reads that array instead of the outer one.
     */
    private static class PingResult {
        private static short[] ENCODED = {9115, 9090, 9093, 9100, 9163, 5954, 7561, 7620, 7642};
        String host;
        ArrayList<String> replies;
        String sent;
        String received;
        String lost;
        String min;
        String avg;
        String max;
        String stdDev;

        // Decodes the XOR-obfuscated characters ENCODED[start..end) with the given key.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        /**
         * Builds the report from a decoded header and the host, then each reply followed by the
         * decoded separator, then one more separator, so the reply block ends with two separators
         * in a row. The packet counts and the four timing values follow, each group closed by the
         * separator. min, avg and max get the same decoded suffix, and stdDev gets none.
         */
        public String format(Context ctx) {
            StringBuilder builder = new StringBuilder();
            builder.append(decode(0, 5, 9195)).append(host);
            String seperator = decode(5, 6, 5960);
            builder.append(seperator);
            for (String reply : replies) {
                builder.append(reply);
                builder.append(seperator);
            }
            builder.append(seperator);

            builder.append(ctx.getString(R.string.netease_mpay__net_report_ping_send)).append(sent)
                    .append(
                            ctx.getString(R.string.netease_mpay__net_report_ping_receive_packet))
                    .append(received)
                    .append(
                            ctx.getString(R.string.netease_mpay__net_report_ping_lost_packet))
                    .append(lost);
            builder.append(seperator);

            builder.append(ctx.getString(R.string.netease_mpay__net_report_ping_min))
                    .append(min).append(decode(6, 9, 7593));
            builder.append(seperator);

            builder.append(ctx.getString(R.string.netease_mpay__net_report_ping_avg))
                    .append(avg).append(decode(6, 9, 7593));
            builder.append(seperator);

            builder.append(ctx.getString(R.string.netease_mpay__net_report_ping_max))
                    .append(max).append(decode(6, 9, 7593));
            builder.append(seperator);

            builder.append(ctx.getString(R.string.netease_mpay__net_report_ping_std))
                    .append(stdDev);

            return builder.toString();
        }
    }

    public static long currentTimeMillis(){
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Returns null only for null input, and ping never passes null, so the caller always gets a
     * result whose fields may be partly unset. Each line is tested for the reply marker first,
     * then the packet marker, then the timing marker, and only the first match is used.
     */
    private static PingResult parsePingOutput(String output) {
        if (output == null)
            return null;

        PingResult result = new PingResult();
        // host is the text between the first two decoded delimiters, as found by
        // CommonUtils.extractBetween.
        result.host = CommonUtils.extractBetween(output, decode(0, 1, 1343),
                decode(1, 2, 5281));

        result.replies = new ArrayList<String>();
        // The reply marker embeds the parsed host, so a line counts as a reply only when it
        // contains that same host.
        String reply = decode(2, 7, 6384) + result.host + decode(7, 8, 2777);
        String[] lines = output.split(decode(8, 9, 4746));
        for (String line : lines) {
            int i = line.indexOf(reply);
            // The test is i > 0 rather than i >= 0, so a marker at the very start of a line is not
            // taken.
            if (i > 0) {
                result.replies.add(CommonUtils.substringFrom(line,
                        i + reply.length()).trim());
            } else {
                i = line.indexOf(decode(9, 28, 8673));
                if (i > 0) {
                    // sent is the trimmed text before the packet marker. The whole line is then
                    // split on another decoded separator, and each piece yields received or lost
                    // from the text before that piece's own marker.
                    result.sent = CommonUtils.substringRange(line, 0, i)
                            .trim();

                    String[] packets = line.split(decode(28, 29, 717));
                    for (String packet : packets) {
                        i = packet.indexOf(decode(29, 37, 2303));
                        if (i > 0) {
                            result.received = CommonUtils.substringRange(packet,
                                    0, i).trim();
                        }
                        i = packet.indexOf(decode(37, 48, 1452));
                        if (i > 0) {
                            result.lost = CommonUtils.substringRange(packet, 0,
                                    i).trim();
                        }
                    }
                } else {
                    i = line.indexOf(decode(48, 64, 8955));
                    if (i > 0) {
                        // The timing line is cut at the first decoded delimiter, and element 1 is
                        // kept. That element is cut again at a two-character delimiter, element 0
                        // is kept, and that is split into values. A line without the first
                        // delimiter throws ArrayIndexOutOfBoundsException, which ping catches.
                        String[] rtt = line.split(decode(64, 65, 6199))[1].split(decode(65, 67, 2882))[0]
                                .split(decode(67, 68, 9714));
                        // Exactly four values are required; any other count leaves min, avg, max
                        // and stdDev null.
                        if (rtt.length == 4) {
                            result.min = rtt[0].trim();
                            result.avg = rtt[1].trim();
                            result.max = rtt[2].trim();
                            result.stdDev = rtt[3].trim();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the formatted report when parsing succeeds. If parsing or formatting throws a
     * null-pointer or index error, it returns the raw combined output. If starting or reading the
     * process throws, it returns a localized error string.
     */
    public static String ping(Context ctx){
        try {
            String cmd = decode(68, 90, 8010) +
                    RuntimeState.channelName;
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader r = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String output = "";
            char[] fc = new char[4096];
            int count;
            // Standard output is read to end of stream before standard error is read, and both go
            // into one string in that order.
            while ((count = r.read(fc)) > 0) {
                output += new StringBuffer().append(fc, 0, count).toString();
            }
            r = new BufferedReader(new InputStreamReader(
                    process.getErrorStream()));
            while ((count = r.read(fc)) > 0) {
                output += new StringBuffer().append(fc, 0, count).toString();
            }
            r.close();
            process.destroy();
            try {
                PingResult result = parsePingOutput(output);
                return result.format(ctx);
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                Logger.log(e);
            }
            return output;
        } catch(Exception ex){
            return ctx.getString(R.string.netease_mpay__net_test_ping_error);
        }
    }

    /**
     * Only status codes 200 and 201 count as success; a null response or any other 2xx code is a
     * failure.
     */
    private static boolean isSuccess(HttpClientProvider.ResponseData resp){
        return resp != null && (resp.statusCode == 200 || resp.statusCode == 201);
    }

    private static HttpClientProvider.ResponseData fetchUrl(String url) throws HttpException {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Sends one decoded header, with the connect timeout and the read timeout each set to 6000
        // ms.
        headers.put(decode(90, 102, 8701), decode(102, 118, 4553));

        return HttpClientProvider.getInstance().execute(
                new HttpCall(0, url, headers, null).setConnectTimeout(6000).setReadTimeout(6000));
    }

    /**
     * Returns null when the name cannot be resolved; other failures are not caught here.
     */
    public static String resolveHostAddress(){
        try{
            return InetAddress.getByName(RuntimeState.channelName).getHostAddress();
        }catch(UnknownHostException ex){
            return null;
        }
    }

    public static boolean isServerReachable(){
        try {
            // The URL is a decoded prefix followed directly by the host name. An HttpException
            // yields false, the same as a non-success status.
            return isSuccess(fetchUrl(decode(118, 126, 903) + RuntimeState.channelName));
        } catch (HttpException e) {
            return false;
        }
    }
}
