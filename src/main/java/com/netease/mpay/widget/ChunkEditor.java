/*
 * Hides a payload inside a picture file and finds it again: PngChunkEditor for PNG files and
 * JpegPayload for JPEG files. The payload travels behind PAYLOAD_SIGNATURE, which marks the SDK's
 * own data among the file's chunks or segments.
 */
package com.netease.mpay.widget;

public interface ChunkEditor {
    // Marks the chunk or segment that holds the payload.
    byte[] PAYLOAD_SIGNATURE = {'M', 'P', 'A', 'Y', 'D', 'A', 'T', 'A'};

    // The payload the file carries, or null when it carries none.
    byte[] extractPayload();

    // A copy of the file that carries the payload instead of any earlier one.
    byte[] insertPayload(byte[] payload);
}
