// Stand-in for the wire format an older router and its cloud servers speak (test side): 16-byte
// header (version 2), body zlib-compressed and/or AES-encrypted under the key app.old.encryptKey.
package com.obrelor.stubs.oldrouter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Frames {
    static final int ROUTER_CMD = 213;
    static final int ERROR = 1;

    /** One frame: header fields and the plain body. */
    static final class Frame {
        int version = 2;
        int compress;
        int encrypt;
        int requestType;
        int messageType;
        int id;
        int respCode;
        byte[] body = new byte[0];

        Frame reply(int messageType, byte[] body) {
            Frame reply = new Frame();
            reply.requestType = requestType;
            reply.messageType = messageType;
            reply.id = id;
            reply.body = body;
            return reply;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    static Frame read(DataInputStream in) throws IOException {
        byte[] header = new byte[16];
        in.readFully(header);
        ByteBuffer buffer = ByteBuffer.wrap(header);
        Frame frame = new Frame();
        frame.version = buffer.get();
        buffer.get();
        frame.compress = buffer.get();
        frame.encrypt = buffer.get();
        frame.requestType = buffer.getShort() & 0xFFFF;
        frame.messageType = buffer.getShort() & 0xFFFF;
        frame.id = buffer.getShort() & 0xFFFF;
        frame.respCode = buffer.getShort();
        int length = buffer.getInt();
        byte[] body = new byte[frame.encrypt == 1 ? (length + 15) / 16 * 16 : length];
        in.readFully(body);
        if (frame.encrypt == 1) {
            body = Arrays.copyOf(aes(Cipher.DECRYPT_MODE, body), length);
        }
        frame.body = frame.compress == 1 ? inflate(body) : body;
        return frame;
    }

    static void write(OutputStream out, Frame frame) throws IOException {
        byte[] body = frame.compress == 1 ? deflate(frame.body) : frame.body;
        int length = body.length;
        if (frame.encrypt == 1) {
            body = aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(body, (length + 15) / 16 * 16));
        }
        ByteBuffer header = ByteBuffer.allocate(16).put((byte) frame.version).put((byte) 4)
                .put((byte) frame.compress).put((byte) frame.encrypt)
                .putShort((short) frame.requestType).putShort((short) frame.messageType)
                .putShort((short) frame.id).putShort((short) frame.respCode).putInt(length);
        synchronized (out) {
            out.write(header.array());
            out.write(body);
            out.flush();
        }
    }

    private static byte[] aes(int mode, byte[] data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            byte[] key = System.getProperty("app.old.encryptKey", "YOUR_OLD_AES_KEY").getBytes(StandardCharsets.UTF_8);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && !inflater.finished() && inflater.needsInput()) {
                    throw new IOException("cut zlib stream");
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private Frames() {
    }
}
