/*
 * Compresses and decompresses whole byte arrays in memory with Deflater at its default level and
 * Inflater. Each call creates its own native object and ends it, so calls share nothing.
 */
package com.obrelor.router.network.net.data.netutil;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib (RFC 1950) for frame bodies.
 */
public class ZLibUtils {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 16);
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            // deflate writes at most 1024 bytes per call and returns the count, so looping until
            // finished drains output of any size.
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // end releases the native zlib memory at once instead of waiting for garbage collection.
        deflater.end();
        return out.toByteArray();
    }

    /**
     * Null when data is not a whole zlib stream.
     */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2 + 16);
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // inflate returns 0 when it needs more input or a preset dictionary. With all the
                // input already given, that means a cut-short stream or one that needs a
                // dictionary, and without this check the loop would never end.
                if (count == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            // Runs on every exit, including the early null returns.
            inflater.end();
        }
    }
}
