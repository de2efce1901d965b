/*
 * Builds new byte arrays by joining two or copying a tail, leaving the input arrays unchanged.
 */
package com.obrelor.router.network.net.util;

import java.util.Arrays;

public class BytesUtils {

    public static byte[] byteArrayJoin(byte[] first, byte[] second) {
        // copyOf sizes the result and fills the first part; the tail is overwritten by the next
        // line.
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    /**
     * The bytes from start to the end.
     */
    public static byte[] subBytes(byte[] data, int start) {
        return Arrays.copyOfRange(data, start, data.length);
    }
}
