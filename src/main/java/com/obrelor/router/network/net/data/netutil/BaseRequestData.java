package com.obrelor.router.network.net.data.netutil;

import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.ProtocolHeader;
import com.obrelor.router.network.net.socket.BaseSocketManager;
import com.obrelor.router.network.net.util.BytesUtils;
import com.obrelor.router.network.net.util.EncryptUtils;

/**
 * One queued request: the listener that gets its answer, its message type (213 a router command,
 * others a cloud message), its request type (the router command code) and its body.
 */
public class BaseRequestData {
    private transient ICompletionListener listener;
    private int messageType;
    private int requestType;
    private int id;
    private byte[] body;

    public BaseRequestData(int messageType, int requestType, byte[] body, ICompletionListener listener) {
        this.messageType = messageType;
        this.requestType = requestType;
        this.body = body == null ? new byte[0] : body;
        this.listener = listener;
    }

    public ICompletionListener getListener() {
        return listener;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The frame for the local router: plain body.
     */
    public byte[] toByteArrayLocal(int id) {
        return BytesUtils.byteArrayJoin(header(id, body.length, (byte) 0, (byte) 0).toByteArray(), body);
    }

    /**
     * The frame for a server: compressed and encrypted as the manager's session asks.
     */
    public byte[] toByteArray(int id, BaseSocketManager manager) {
        byte[] data = manager.getCompress() == 1 ? ZLibUtils.compress(body) : body;
        byte[] frame = BytesUtils.byteArrayJoin(
                header(id, data.length, manager.getCompress(), manager.getEncrypt()).toByteArray(), data);
        return manager.getEncrypt() == 1 ? EncryptUtils.encryptInternal(frame) : frame;
    }

    private ProtocolHeader header(int id, int bodyLength, byte compress, byte encrypt) {
        ProtocolHeader header = new ProtocolHeader();
        header.setCompress(compress);
        header.setEncrypt(encrypt);
        header.setRequestType(requestType);
        header.setMessageType(messageType);
        header.setId(id);
        header.setBodyLength(bodyLength);
        return header;
    }

    @Override
    public String toString() {
        return "BaseRequestData{id=" + id + ", messageType=" + messageType
                + ", requestType=0x" + Integer.toHexString(requestType) + ", body=" + body.length + " bytes}";
    }
}
