/*
 * Result of one protocol check: target, protocol, packets sent and lost, round-trip times, and the
 * ping and DNS figures.
 */
package com.netease.pharos.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CheckResult {
    private String mRegion;
    private int protocol;
    private int packetCount;
    private int packetBytesCount;
    private String ip;
    private int mPort;
    private String mExtra;
    private int packetLossCount;
    private final List<Long> times = new ArrayList<>();
    private String mAvgRtt;
    private String mLoss;
    private ArrayList<String> mIpList;

    public void setmRegion(String region) {
        mRegion = region;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setPacketCount(int count) {
        packetCount = count;
    }

    public void setPacketBytesCount(int bytes) {
        packetBytesCount = bytes;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setmPort(int port) {
        mPort = port;
    }

    public void setmExtra(String extra) {
        mExtra = extra;
    }

    public void setPacketLossCount(int count) {
        packetLossCount = count;
    }

    public int getPacketLossCount() {
        return packetLossCount;
    }

    /** Adds one round-trip time. */
    public synchronized void addTime(long rtt) {
        times.add(rtt);
    }

    public void setmAvgRtt(String rtt) {
        mAvgRtt = rtt;
    }

    public void setmLoss(String loss) {
        mLoss = loss;
    }

    public void setmIpList(ArrayList<String> list) {
        mIpList = list;
    }

    @Override
    public synchronized String toString() {
        try {
            return new JSONObject().put("region", mRegion).put("protocol", protocol).put("ip", ip).put("port", mPort)
                    .put("count", packetCount).put("bytes", packetBytesCount).put("loss", packetLossCount)
                    .put("rtt", new JSONArray(times)).put("avgRtt", mAvgRtt).put("lossRate", mLoss)
                    .put("ips", mIpList == null ? null : new JSONArray(mIpList)).put("extra", mExtra).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
