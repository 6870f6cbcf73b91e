/*
 * Hides a payload in a JPEG file as an APP15 segment (0xFFEF) right after the start-of-image
 * marker: the segment's data is PAYLOAD_SIGNATURE followed by the payload, so a payload of at most
 * 65533 bytes less the signature fits. insertPayload drops an earlier payload segment; other
 * segments are kept as they are.
 */
package com.netease.mpay.widget;

import java.io.ByteArrayOutputStream;

public class JpegPayload implements ChunkEditor {
    private static final int APP15 = 0xEF;
    private final byte[] data;
    // Start and end (exclusive) of the payload segment; -1 when there is none.
    private int segmentStart = -1;
    private int segmentEnd = -1;

    // True for data that starts with the JPEG start-of-image marker.
    public static boolean startsWithMarker(byte[] file) {
        return file != null && file.length >= 2 && (file[0] & 0xff) == 0xFF && (file[1] & 0xff) == 0xD8;
    }

    public JpegPayload(byte[] file) {
        this.data = file;
        // Walks the segments before the image data (start of scan, 0xDA).
        int offset = 2;
        while (offset + 4 <= data.length && (data[offset] & 0xff) == 0xFF) {
            int marker = data[offset + 1] & 0xff;
            if (marker == 0xDA) {
                break;
            }
            int length = ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
            if (marker == APP15 && hasSignature(offset + 4, length - 2)) {
                segmentStart = offset;
                segmentEnd = offset + 2 + length;
                break;
            }
            offset += 2 + length;
        }
    }

    private boolean hasSignature(int offset, int length) {
        if (length < PAYLOAD_SIGNATURE.length || offset + PAYLOAD_SIGNATURE.length > data.length) {
            return false;
        }
        for (int i = 0; i < PAYLOAD_SIGNATURE.length; i++) {
            if (data[offset + i] != PAYLOAD_SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] extractPayload() {
        if (segmentStart < 0) {
            return null;
        }
        int from = segmentStart + 4 + PAYLOAD_SIGNATURE.length;
        byte[] payload = new byte[segmentEnd - from];
        System.arraycopy(data, from, payload, 0, payload.length);
        return payload;
    }

    @Override
    public byte[] insertPayload(byte[] payload) {
        int length = 2 + PAYLOAD_SIGNATURE.length + payload.length;
        if (length > 0xFFFF) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + length + 2);
        out.write(data, 0, 2);
        out.write(0xFF);
        out.write(APP15);
        out.write(length >> 8);
        out.write(length & 0xff);
        out.write(PAYLOAD_SIGNATURE, 0, PAYLOAD_SIGNATURE.length);
        out.write(payload, 0, payload.length);
        if (segmentStart < 0) {
            out.write(data, 2, data.length - 2);
        } else {
            out.write(data, 2, segmentStart - 2);
            out.write(data, segmentEnd, data.length - segmentEnd);
        }
        return out.toByteArray();
    }
}
