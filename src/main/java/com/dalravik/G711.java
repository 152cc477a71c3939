package com.dalravik;

/**
 * G.711 A-law decoding in Java; mu-law goes through AudioJni.
 */
public class G711 {

    /**
     * Turns len A-law bytes from in[off] into 16-bit little-endian PCM in out, two bytes each.
     */
    public static void decode(byte[] in, int off, int len, byte[] out) {
        for (int i = 0; i < len; i++) {
            int a = (in[off + i] ^ 0x55) & 0xff;
            int seg = (a & 0x70) >> 4;
            // Segment 0 adds half a step; higher segments also add the leading bit 0x100, so 0xC5
            // decodes to 264.
            int t = ((a & 0x0f) << 4) + (seg == 0 ? 8 : 0x108);
            if (seg > 1) {
                t <<= seg - 1;
            }
            int pcm = (a & 0x80) != 0 ? t : -t;
            out[2 * i] = (byte) pcm;
            out[2 * i + 1] = (byte) (pcm >> 8);
        }
    }
}
