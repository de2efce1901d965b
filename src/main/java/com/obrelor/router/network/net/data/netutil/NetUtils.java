package com.obrelor.router.network.net.data.netutil;

import com.obrelor.router.network.net.data.protocal.ProtocolHeader;
import com.obrelor.router.network.net.socket.BaseSocketManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads frames from a router or server socket.
 */
public class NetUtils {

    /**
     * Reads the 16 header bytes into headerByte. Null when the stream ends first.
     */
    public static ProtocolHeader getHeaderLocal(InputStream in, byte[] headerByte) throws IOException {
        if (readFully(in, headerByte, ProtocolHeader.LENGTH) < ProtocolHeader.LENGTH) {
            return null;
        }
        return new ProtocolHeader(headerByte);
    }

    /**
     * As getHeaderLocal; a server's frame also sets the compression and encryption the manager
     * uses for the requests it sends from then on.
     */
    public static ProtocolHeader getHeader(InputStream in, byte[] headerByte, BaseSocketManager manager) throws IOException {
        ProtocolHeader header = getHeaderLocal(in, headerByte);
        if (header != null && header.getHdrVer() == ProtocolHeader.VERSION) {
            manager.setCompress(header.isCompress());
            manager.setEncrypt(header.isEncrypt());
        }
        return header;
    }

    public static byte[] readMessageBodyByteArray(InputStream in, int length) throws IOException {
        byte[] body = new byte[length];
        if (readFully(in, body, length) < length) {
            throw new EOFException("frame body cut short");
        }
        return body;
    }

    private static int readFully(InputStream in, byte[] buffer, int length) throws IOException {
        int read = 0;
        while (read < length) {
            int count = in.read(buffer, read, length - read);
            if (count < 0) {
                break;
            }
            read += count;
        }
        return read;
    }
}
