/*
 * The framing that every pay request rests on: blocks go out with five-digit length prefixes, and
 * a value block that was compressed comes back whole when the flag says so.
 */
package com.alipay.sdk.m.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {
    @Test
    public void aCompressedPairComesBackWhole() {
        PacketCodec codec = new PacketCodec(false);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            value.append("{\"item\":").append(i).append('}');
        }
        EncodedBlock packed = codec.pack(new KeyValuePair("device", value.toString()), true, "iv");

        assertTrue(packed.isCompressed());
        assertEquals(6, PacketCodec.parseLength(new String(packed.getData(), 0, 5)));
        KeyValuePair back = codec.unpack(packed, "iv");
        assertEquals("device", back.getKey());
        assertEquals(value.toString(), back.getValue());
    }
}
