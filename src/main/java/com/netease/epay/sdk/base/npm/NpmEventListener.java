/*
 * Listens to OkHttp call events and builds one `NpmInfo` per call. `callStart` creates the record,
 * but only while the sink is running. It is stored in a map keyed by the call's hash code. Every
 * later event updates that record only if it exists. `callEnd` or `callFailed` removes the record,
 * stamps it and hands it to the `InfoSink`.
 */
package com.netease.epay.sdk.base.npm;

import com.netease.epay.sdk.base.util.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NpmEventListener extends EventListener {

    /**
     * Log messages are rebuilt from slices of this table.
     */
    private static short[] encoded = {7418, 7416, 7413, 7413, 7388, 7415, 7421, 7353, 7415, 7414, 7405, 7353, 7423, 7414,
            7404, 7415, 7421, 7353, 7418, 7416, 7413, 7413, 7353, 7415, 7401, 7412, 7376, 7415, 7423, 7414, 6245, 6247,
            6250, 6250, 6208, 6247, 6255, 6250, 6243, 6242, 6182, 6248, 6249, 6258, 6182, 6240, 6249, 6259, 6248, 6242,
            6182, 6245, 6247, 6250, 6250, 6182, 6248, 6262, 6251, 6223, 6248, 6240, 6249, 6186, 6182, 6255, 6249, 6243,
            6182, 6204, 6182};

    /**
     * Entries live from `callStart` until `callEnd` or `callFailed` removes them. Two calls with
     * equal hash codes would share one entry.
     */
    private Map<Integer, NpmInfo> infoMap = new ConcurrentHashMap<>();
    private InfoSink recorder;

    public NpmEventListener(InfoSink recorder) {
        this.recorder = recorder;
    }

    @Override
    public void callStart(Call call) {
        // When the sink is not running, no record is made. Every later event for this call is then
        // a no-op, and `callEnd` only logs.
        if (!recorder.isRunning()) {
            return;
        }
        if (call == null) {
            return;
        }
        NpmInfo info = new NpmInfo();
        if (call.request() != null && call.request().url() != null) {
            info.url = call.request().url().toString();
        }
        info.callStart = System.currentTimeMillis();
        // Any earlier record under the same hash code is replaced.
        infoMap.put(call.hashCode(), info);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.dnsStart = System.currentTimeMillis();
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.dnsEnd = System.currentTimeMillis();
            info.domainName = domainName;
            // `InetAddress.toString()` gives the "host/address" form, so the host name may appear
            // before each IP.
            if (inetAddressList != null) {
                List<String> ipList = new ArrayList<>();
                for (InetAddress inetAddr : inetAddressList) {
                    ipList.add(inetAddr.toString());
                }
                info.ipList = ipList;
            }
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.connectStart = System.currentTimeMillis();
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.secureConnectStart = System.currentTimeMillis();
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.secureConnectEnd = System.currentTimeMillis();
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.connectEnd = System.currentTimeMillis();
            // When OkHttp tries several routes for one call, each later connect event overwrites
            // these fields and stamps. The record therefore describes the last attempt.
            if (inetSocketAddress != null) {
                info.inetSocketAddress = inetSocketAddress.toString();
            }
            if (proxy != null) {
                info.proxy = proxy.toString();
            }
            if (protocol != null) {
                info.protocol = protocol.toString();
            }
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            // The failure stamp is kept apart from `connectEnd`, so `connectTime` stays `ERROR`
            // when no attempt succeeded.
            info.connectFailed = System.currentTimeMillis();
            if (inetSocketAddress != null) {
                info.inetSocketAddress = inetSocketAddress.toString();
            }
            if (proxy != null) {
                info.proxy = proxy.toString();
            }
            if (protocol != null) {
                info.protocol = protocol.toString();
            }
            if (ioe != null) {
                info.connectFailIOException = ioe.toString();
            }
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.connectionAcquired = System.currentTimeMillis();
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.connectionReleased = System.currentTimeMillis();
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.requestHeadersStart = System.currentTimeMillis();
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.requestHeadersEnd = System.currentTimeMillis();
            if (request != null && request.headers() != null) {
                // Only header bytes are counted here; the body size arrives in `requestBodyEnd`.
                info.upwardHeadersSize = request.headers().byteCount();
            }
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.requestBodyStart = System.currentTimeMillis();
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.requestBodyEnd = System.currentTimeMillis();
            // The byte count reported by OkHttp is stored as is; it is not added to a running
            // total.
            info.upwardBodySize = byteCount;
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.responseHeadersStart = System.currentTimeMillis();
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.responseHeadersEnd = System.currentTimeMillis();
            if (response != null && response.headers() != null) {
                info.downwardHeadersSize = response.headers().byteCount();
            }
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.responseBodyStart = System.currentTimeMillis();
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        NpmInfo info = infoMap.get(call.hashCode());
        if (info != null) {
            info.responseBodyEnd = System.currentTimeMillis();
            info.downwardBodySize = byteCount;
        }
    }

    @Override
    public void callEnd(Call call) {
        // Removing before publishing keeps finished calls out of the map. Once published, the
        // object belongs to the sink and its thread.
        NpmInfo info = infoMap.remove(call.hashCode());
        if (info != null) {
            info.callEnd = System.currentTimeMillis();
            if (recorder != null) {
                recorder.publish(info);
            }
        } else {
            LogUtil.v(decodeString(0, 30, 7321));
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // The record is published only when an exception is present. With a null `ioe`, it is
        // removed and dropped.
        NpmInfo info = infoMap.remove(call.hashCode());
        if (info != null) {
            info.callFailed = System.currentTimeMillis();

            if (ioe != null) {
                info.callFailIOException = ioe.toString();
                if (recorder != null) {
                    recorder.publish(info);
                }
            } 
        } else {
            // Reached when the call had no record, for example because the sink was stopped at
            // `callStart`. The log text is a fixed prefix followed by the exception's text.
            LogUtil.v(decodeString(30, 71, 6150) + ioe.toString());
        }
    }

    // XOR-decodes encoded[start, end) with the given key
    private static String decodeString(int start, int end, int key) {
        // Requires `start <= end <= encoded.length`; otherwise array creation or indexing throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
