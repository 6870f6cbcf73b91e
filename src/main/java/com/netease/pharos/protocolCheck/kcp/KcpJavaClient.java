/*
 * Client side of the KCP probe over one UDP socket. Each datagram carries the conversation id
 * (4 bytes, big-endian) and the payload; Send sends at once, Input takes a received datagram of
 * this conversation and Recv hands its payload on. The window and no-delay settings are kept for
 * the probe's report; Update has nothing to resend because every send goes out at once.
 */
package com.netease.pharos.protocolCheck.kcp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class KcpJavaClient {
    public final DatagramSocket mDatagramSocket;
    private final int conv;
    private final InetAddress address;
    private final int port;
    private final ArrayDeque<byte[]> received = new ArrayDeque<>();
    private int sendWindow;
    private int receiveWindow;
    private int interval;

    public KcpJavaClient(int conv, String host, int port) throws IOException {
        this.conv = conv;
        this.address = InetAddress.getByName(host);
        this.port = port;
        this.mDatagramSocket = new DatagramSocket();
        this.mDatagramSocket.setSoTimeout(3000);
    }

    public void WndSize(int sendWindow, int receiveWindow) {
        this.sendWindow = sendWindow;
        this.receiveWindow = receiveWindow;
    }

    public void NoDelay(int noDelay, int interval, int resend, int noCongestionControl) {
        this.interval = interval;
    }

    public int Send(byte[] data) {
        try {
            byte[] packet = ByteBuffer.allocate(4 + data.length).putInt(conv).put(data).array();
            mDatagramSocket.send(new DatagramPacket(packet, packet.length, address, port));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void Update(long now) {
    }

    /** Takes one received datagram; answers -1 when it belongs to another conversation. */
    public synchronized int Input(byte[] data) {
        if (data == null || data.length < 4 || ByteBuffer.wrap(data).getInt() != conv) {
            return -1;
        }
        byte[] payload = new byte[data.length - 4];
        System.arraycopy(data, 4, payload, 0, payload.length);
        received.add(payload);
        return 0;
    }

    /** Copies the next payload into buffer and gives its size, or -1 when none waits. */
    public synchronized int Recv(byte[] buffer) {
        byte[] payload = received.poll();
        if (payload == null) {
            return -1;
        }
        int n = Math.min(payload.length, buffer.length);
        System.arraycopy(payload, 0, buffer, 0, n);
        return n;
    }
}
