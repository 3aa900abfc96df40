package com.hichip.tools;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the HiChip SDK's byte helpers (com.hichip.tools.Packet): little-endian integer
 * conversions and the decoding of fixed-size C-string fields.
 */
public class Packet {

    /**
     * The 4 bytes at off as a little-endian int. Bytes past the end of the array count as 0.
     */
    public static int byteArrayToInt_Little(byte[] data, int off) {
        int v = 0;
        for (int i = 3; i >= 0; i--) {
            int b = off + i < data.length ? data[off + i] & 0xff : 0;
            v = (v << 8) | b;
        }
        return v;
    }

    /**
     * The 2 bytes at off as a little-endian short. Bytes past the end of the array count as 0.
     */
    public static short byteArrayToShort_Little(byte[] data, int off) {
        int lo = off < data.length ? data[off] & 0xff : 0;
        int hi = off + 1 < data.length ? data[off + 1] & 0xff : 0;
        return (short) ((hi << 8) | lo);
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * A C string: the UTF-8 text before the first 0 byte, or the whole array when it has none.
     */
    public static String getString(byte[] data) {
        if (data == null) {
            return "";
        }
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, StandardCharsets.UTF_8);
    }
}
