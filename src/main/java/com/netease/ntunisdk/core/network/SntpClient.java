/*
 * Asks an NTP server for the time (SNTP over UDP). The server is named by the system property
 * party.ntp (host or host:port); without it there is no time server and requestNtpTime fails, so
 * callers fall back to the device clock.
 */
package com.netease.ntunisdk.core.network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {
    /** Seconds from 1900 (NTP) to 1970 (Unix). */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /** The server's time in milliseconds since 1970, corrected by half the round trip. */
    public long requestNtpTime() throws IOException {
        String server = System.getProperty("party.ntp");
        if (server == null || server.isEmpty()) {
            throw new IOException("no time server set");
        }
        String host = server;
        int port = 123;
        int colon = server.lastIndexOf(':');
        if (colon > 0) {
            host = server.substring(0, colon);
            port = Integer.parseInt(server.substring(colon + 1));
        }
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(3000);
            byte[] buf = new byte[48];
            buf[0] = 0x1b; // version 3, client mode
            long sent = System.currentTimeMillis();
            socket.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(host), port));
            DatagramPacket reply = new DatagramPacket(buf, buf.length);
            socket.receive(reply);
            long received = System.currentTimeMillis();
            long seconds = 0;
            for (int i = 40; i < 44; i++) {
                seconds = (seconds << 8) | (buf[i] & 0xff);
            }
            long fraction = 0;
            for (int i = 44; i < 48; i++) {
                fraction = (fraction << 8) | (buf[i] & 0xff);
            }
            long serverTime = (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
            return serverTime + (received - sent) / 2;
        } finally {
            socket.close();
        }
    }
}
