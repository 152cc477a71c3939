/*
 * Checks mu-law encode and decode through AudioJni, and A-law decode through G711.decode, against
 * fixed byte values.
 */
package com.dalravik;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Known G.711 values at the sign, segment and clipping edges. */
@RunWith(RobolectricTestRunner.class)
public class G711Test {

    /**
     * Takes ints so bytes above 0x7F can be written without a cast on each one.
     */
    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    /**
     * Writes each sample low byte first, the little-endian layout that both decoders' output is
     * compared against.
     */
    static byte[] pcm(int... samples) {
        byte[] b = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            b[2 * i] = (byte) samples[i];
            b[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return b;
    }

    @Test
    public void muLawEncodeAndDecode() {
        byte[] out = new byte[5];
        AudioJni.g711encode(pcm(0, 1000, -1000, 32767, -32768), out, 10);
        // 0 encodes to 0xFF, and the two extremes clip to 0x80 and 0x00.
        assertArrayEquals(bytes(0xFF, 0xCE, 0x4E, 0x80, 0x00), out);

        byte[] decoded = new byte[10];
        AudioJni.g711decode(bytes(0xFF, 0xCE, 0x4E, 0x80, 0x7F), decoded, 5);
        // 0x7F decodes to 0, and 0x80 decodes to 32124 rather than 32767.
        assertArrayEquals(pcm(0, 988, -988, 32124, 0), decoded);
    }

    @Test
    public void aLawDecode() {
        byte[] out = new byte[10];
        // Offset 1 skips the leading 0x00; 0xC5 ^ 0x55 is 0x90, segment 1, so mantissa 0 plus
        // 0x108 gives 264 with no shift.
        G711.decode(bytes(0x00, 0xD5, 0x55, 0xC5, 0xAA, 0x2A), 1, 5, out);
        assertArrayEquals(pcm(8, -8, 264, 32256, -32256), out);
    }
}
