/*
 * Asks a time server for the current time over SNTP (RFC 4330, one UDP request on port 123,
 * 3 s timeout). WebResourceHandler uses it to tell a certificate error caused by a wrong device
 * clock from other SSL failures; any failure is thrown to the caller, which falls back to the
 * device clock.
 */
package com.netease.mpay.widget.http;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ServerTimeFetcher {
    // Seconds from 1900-01-01 (NTP's epoch) to 1970-01-01.
    private static final long NTP_TO_UNIX_SECONDS = 2208988800L;

    // The server's time in milliseconds since 1970.
    public long fetchTime(String host) throws Exception {
        byte[] buffer = new byte[48];
        // LI 0, version 3, mode 3 (client).
        buffer[0] = 0x1b;
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(3000);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), 123));
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
        } finally {
            socket.close();
        }
        // The transmit timestamp: seconds and fraction at bytes 40 to 47.
        long seconds = readUnsigned32(buffer, 40);
        long fraction = readUnsigned32(buffer, 44);
        return (seconds - NTP_TO_UNIX_SECONDS) * 1000L + (fraction * 1000L) / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }
}
