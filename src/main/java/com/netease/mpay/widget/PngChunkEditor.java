/*
 * Reads a PNG byte array and builds a copy that carries an extra payload in a chunk of its own.
 * The constructor checks the signature, then walks the chunk list once. It remembers an anchor
 * chunk of one decoded type, and a data chunk of another decoded type whose data begins with
 * PAYLOAD_SIGNATURE. extractPayload copies out of the data chunk. insertPayload uses buildChunk to
 * make a new chunk that either replaces the data chunk or goes just before the anchor. The input
 * array is not modified, and insertPayload returns a new array.
 */
package com.netease.mpay.widget;

import android.text.TextUtils;

import java.util.zip.CRC32;

public class PngChunkEditor implements ChunkEditor {
    private static short[] ENCODED = {7003, 6999, 7004, 6998, 7056, 7073, 7100, 7056, 10143, 10136, 10112, 10135, 10138,
            10143, 10130, 10198, 10118, 10136, 10129, 141, 188, 161, 141};
    private static final byte[] pngSignature = new byte[]{(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a};

    /**
     * offset points at the chunk's length field, and length is the data length only. totalSize
     * adds the 4-byte length, type and CRC fields, so a chunk with 100 data bytes spans 112 bytes.
     */
    private static class PngChunk {
        int offset;
        int length;
        String type;

        static int chunkTotalSize(int dataLength) {
            return dataLength+4/*length*/+4/*type*/+4/*crc*/;
        }

        int totalSize() {
            return chunkTotalSize(length);
        }
    }

    byte[] data;
    PngChunk anchorChunk;
    PngChunk dataChunk;

    // Decodes the XOR-obfuscated characters ENCODED[start..end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    PngChunkEditor(byte[] data) {
        if(!PngChunkEditor.isPng(data)) {
            throw new IllegalArgumentException(decode(8, 19, 10230));
        }

        this.data = data;
        anchorChunk = null;
        dataChunk = null;

        int offset = PngChunkEditor.pngSignature.length;
        // Chunks follow the 8-byte signature back to back. After reading the length and type, the
        // offset skips the data and the CRC to reach the next chunk.
        while(offset < data.length) {
            PngChunk chunk = new PngChunk();
            chunk.offset = offset;

            int length = 0;
            // The length is read big-endian, so bytes 00 00 01 02 give 258.
            for(int i = 0; i < 4; ++i) {
                length = length << 8;
                length |= data[offset + i] & 0xff;
            }
            offset += 4;

            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < 4; ++i) {
                sb.append((char)data[offset + i]);
            }
            offset += 4;
            chunk.length = length;
            chunk.type = sb.toString();

            // If several chunks match, the last one seen wins, for anchorChunk and for dataChunk
            // alike.
            if(TextUtils.equals(chunk.type, decode(0, 4, 6930))) {
                anchorChunk = chunk;
            } else if(TextUtils.equals(chunk.type, decode(4, 8, 7140))) {
                boolean available = false;
                if(chunk.length >= PAYLOAD_SIGNATURE.length) {
                    available = true;
                    for(int i = 0; i < PAYLOAD_SIGNATURE.length; ++i) {
                        if(PAYLOAD_SIGNATURE[i] != data[offset + i]) {
                            available = false;
                            break;
                        }
                    }
                }
                if(available) {
                    dataChunk = chunk;
                }
            }

            offset += chunk.length + 4/*crc*/;
        }
    }

    public static boolean isPng(byte[] data) {
        int offset = 0;
        for(byte b : pngSignature) {
            if(b != data[offset]) {
                return false;
            }
            ++offset;
        }

        return true;
    }

    private byte[] buildChunk(byte[] payloadData) {
        // The length field counts the signature plus the payload. For example, a 10-byte payload
        // and an S-byte signature give a length of 10+S and an array of 22+S bytes.
        byte[] chunk = new byte[PngChunk.chunkTotalSize(payloadData.length)+PAYLOAD_SIGNATURE.length];

        int offset = 0;
        // length
        int length = payloadData.length + PAYLOAD_SIGNATURE.length;
        for(int i = 0; i < 4; ++i) {
            // Shifts of 24, 16, 8 and 0 write the most significant byte first, which matches how
            // the constructor reads lengths.
            chunk[offset+i] = (byte)(length >> (8 * (4-i-1)));
        }
        offset += 4;

        // type
        for(int i = 0; i < 4; ++i) {
            chunk[offset+i] = (byte)decode(19, 23, 249).charAt(i);
        }
        offset += 4;

        // signature
        System.arraycopy(PAYLOAD_SIGNATURE, 0, chunk, offset, PAYLOAD_SIGNATURE.length);
        offset += PAYLOAD_SIGNATURE.length;

        // data
        System.arraycopy(payloadData, 0, chunk, offset, payloadData.length);
        offset += payloadData.length;

        // crc
        CRC32 crc = new CRC32();
        // The checksum covers the type field through the end of the payload, leaving out the
        // length field and the CRC bytes. It is stored big-endian in the last four bytes.
        crc.update(chunk, 4, offset - 4);
        int checksum = (int)crc.getValue();

        for(int i = 0; i < 4; ++i) {
            chunk[offset+i] = (byte)(checksum >> (8 * (4-i-1)));
        }

        return chunk;
    }

    @Override
    public byte[] extractPayload() {
        if(dataChunk != null) {
            byte[] payload = new byte[dataChunk.length - PAYLOAD_SIGNATURE.length];
            // The payload starts after the length field, the type field and the signature.
            int offset = dataChunk.offset + 4/*length*/ + 4/*type*/ + PAYLOAD_SIGNATURE.length;
            System.arraycopy(data, offset, payload, 0, dataChunk.length - PAYLOAD_SIGNATURE.length);

            return payload;
        }

        return null;
    }

    @Override
    public byte[] insertPayload(byte[] dat) {
        byte[] chunk = buildChunk(dat);

        byte[] newData;
        int insertOffset, resumeOffset;
        if(dataChunk != null) {
            // replace the existing payload chunk
            insertOffset = dataChunk.offset;
            // Replacing drops the old chunk's full span. For example, 1000 bytes with an old chunk
            // of 50 and a new chunk of 80 gives 1030 bytes.
            resumeOffset = dataChunk.totalSize() + insertOffset;

            newData = new byte[data.length - dataChunk.totalSize() + chunk.length];
        } else {
            // insert in front of the anchor chunk
            insertOffset = anchorChunk.offset;
            newData = new byte[data.length + chunk.length];
            // Inserting shifts the anchor and everything after it forward by the new chunk's size.
            resumeOffset = insertOffset;
        }

        // Copies the prefix, then the new chunk, then the rest of the original starting at
        // resumeOffset.
        System.arraycopy(data, 0, newData, 0, insertOffset);
        System.arraycopy(chunk, 0, newData, insertOffset, chunk.length);
        System.arraycopy(data, resumeOffset, newData, insertOffset+chunk.length, data.length-resumeOffset);

        return newData;
    }
}
