/*
 * Converts one frame header between its fields and its 16-byte wire form. The byte[] constructor
 * decodes received bytes, and toByteArray encodes a header built with the no-argument constructor
 * and setters. A new header starts at version 2 with a length of 4 words, and compress and encrypt
 * start at 0.
 */
package com.obrelor.router.network.net.data.protocal;

import java.nio.ByteBuffer;

/**
 * The 16-byte header in front of every frame, big-endian:
 * hdrVer(1) hdrLen(1, in 4-byte words) compress(1) encrypt(1) requestType(2) messageType(2)
 * id(2) respCode(2) bodyLength(4). bodyLength counts the body before encryption padding.
 */
public class ProtocolHeader {
    public static final int LENGTH = 16;
    public static final byte VERSION = 2;

    private byte hdrVer = VERSION;
    private byte hdrLen = LENGTH / 4;
    private byte compress;
    private byte encrypt;
    private int requestType;
    private int messageType;
    private int id;
    private short respCode;
    private int bodyLength;

    public ProtocolHeader() {
    }

    /**
     * Reads only the first 16 bytes, and a shorter array makes wrap throw
     * IndexOutOfBoundsException. The three 16-bit type and id fields are masked to 0..65535, so
     * bytes FF FF give 65535. respCode stays a signed short, where FF FF gives -1.
     */
    public ProtocolHeader(byte[] header) {
        ByteBuffer buffer = ByteBuffer.wrap(header, 0, LENGTH);
        hdrVer = buffer.get();
        hdrLen = buffer.get();
        compress = buffer.get();
        encrypt = buffer.get();
        requestType = buffer.getShort() & 0xFFFF;
        messageType = buffer.getShort() & 0xFFFF;
        id = buffer.getShort() & 0xFFFF;
        respCode = buffer.getShort();
        bodyLength = buffer.getInt();
    }

    public byte[] toByteArray() {
        // The casts keep the low 16 bits, so parsed values round-trip unchanged; requestType
        // 0x0100 is written as bytes 01 00.
        return ByteBuffer.allocate(LENGTH).put(hdrVer).put(hdrLen).put(compress).put(encrypt)
                .putShort((short) requestType).putShort((short) messageType).putShort((short) id)
                .putShort(respCode).putInt(bodyLength).array();
    }

    public int getHdrVer() {
        return hdrVer;
    }

    public int getHdrLen() {
        return hdrLen;
    }

    public int getCompress() {
        return compress;
    }

    public void setCompress(byte compress) {
        this.compress = compress;
    }

    /**
     * Only the value 1 counts as set; any other nonzero byte reads as false.
     */
    public boolean isCompress() {
        return compress == 1;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(byte encrypt) {
        this.encrypt = encrypt;
    }

    public boolean isEncrypt() {
        return encrypt == 1;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public short getRespCode() {
        return respCode;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }
}
