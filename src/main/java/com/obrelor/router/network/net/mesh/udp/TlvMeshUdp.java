package com.obrelor.router.network.net.mesh.udp;

/**
 * @Description: mesh udp tlv
 */
public class TlvMeshUdp {
    private TlvType type;
    private byte[] value;

    public TlvMeshUdp(TlvType type, byte[] value) {
        this.type = type;
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public TlvType getType() {
        return type;
    }

    public void setType(TlvType type) {
        this.type = type;
    }

    /**
     * Layout is one type byte, one length byte, then the value bytes. Only the low 8 bits of the
     * type code and of the length are written, so a 3-byte TYPE_ROLE value gives {3, 3, v0, v1,
     * v2}. A null value throws NullPointerException.
     */
    public byte[] toTlvByteArray() {
        short value_type = type.parseShort();
        short value_len = (short) value.length;
        byte[] typeInfo = {(byte) (value_type & 0xFF)};
        byte[] lengthInfo = {(byte) (value_len & 0xFF)};
        byte[] result = new byte[value.length + 2];
        System.arraycopy(typeInfo, 0, result, 0, 1);
        System.arraycopy(lengthInfo, 0, result, 1, 1);
        System.arraycopy(value, 0, result, 2, value.length);
        return result;
    }


    /**
     * The number given to each constant is the type byte sent on the wire. Changing a number
     * changes the format; reordering the constants does not.
     */
    public enum TlvType {

        TYPE_INVALID(0),// invalid type
        TYPE_BRAND(1),// Dev brand
        TYPE_MODEL(2),// Dev model
        TYPE_ROLE(3),// Dev role
        TYPE_LANIP(4),// Dev lan IP addr
        TYPE_DEFCFG(5),// Dev is default config
        TYPE_NETWORK(6),// Dev Internet mode
        TYPE_USRBIND(7),// Dev is userbind
        TYPE_MPPSEC(8),
        TYPE_CFG_SYSTIME(9),// Dev system time
        TYPE_DEVMAC(10),// Dev MAC
        TYPE_DEVSSID(11),// Dev SSID
        TYPE_MESHID(12),// Dev Mesh ID
        TYPE_SN(13),// Dev SN
        TYPE_MESH_TTL(14),// node ttl
        TYPE_CLIENT(15),
        TYPE_CFG_TIMESTAMP(16),// config timestamp
        TYPE_MQTT_SUPPORT(17),// support cloud
        TYPE_QUICKSET(18),
        TYPE_PRODUCT(19),
        TYPE_DEVICE_NAME(20),
        TYPE_LOCATION(21),

        TYPE_MAX(22);// invalid type
        private final short str;

        TlvType(int str) {
            this.str = (short) str;
        }

        public short parseShort() {
            return str;
        }
    }
}
