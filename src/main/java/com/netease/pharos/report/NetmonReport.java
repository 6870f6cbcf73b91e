/*
 * Packet counts of one protocol's checks, for the network monitor report.
 */
package com.netease.pharos.report;

public class NetmonReport {
    private int packetCount;
    private int packetLossCount;

    public synchronized void setPacketCount(int count) {
        packetCount = count;
    }

    public synchronized void addPacketLossCount() {
        packetLossCount++;
    }

    public synchronized void setPacketLossCount(int count) {
        packetLossCount = count;
    }

    public synchronized int getPacketCount() {
        return packetCount;
    }

    public synchronized int getPacketLossCount() {
        return packetLossCount;
    }
}
