// Stand-in for an older (non-MQTT) home router on 127.0.0.1: answers the LAN discovery datagram
// with TLVs (port app.old.udpPort) and speaks the framed protobuf protocol over TCP (port
// app.old.localPort), keeping its own state (basic info, admin password, cloud account, Wi-Fi).
package com.obrelor.stubs.oldrouter;

import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMCloud;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wlan;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OldRouterStub implements AutoCloseable {
    /** resp_code for a wrong login password. */
    public static final int WRONG_PASSWORD = 4;
    /** resp_code for a command that needs a login first. */
    public static final int NOT_LOGGED_IN = 18;
    /** resp_code for an unknown command. */
    public static final int UNKNOWN_COMMAND = 1;

    public volatile String sn = "SN0001";
    public volatile String model = "AC10";
    public volatile String softVer = "V16.03.10";
    public volatile String meshId = "";
    public volatile String ssid = "Home-WiFi";
    public volatile String wifiPassword = "wifi-pass-1";
    public volatile String adminPassword = "admin-pass";
    public volatile String cloudAccount = "";
    public volatile int cloudEnable;
    public volatile int guideDone;
    public volatile int meshPwdSta;
    /** Multi-node upgrade: 0 queued, 1 upgrading, 2 done; each query moves it on. */
    public volatile int upgradeOp;
    /** Reply frames are sent zlib-compressed and encrypted when set. */
    public volatile boolean compressReplies;
    public volatile boolean encryptReplies;
    /** Header version of the reply frames (the app accepts only 2). */
    public volatile int replyVersion = 2;
    /** Request types received, in order. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();

    private final ServerSocket server;
    private final DatagramSocket udp;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    /** Listens on the ports the app's settings name. */
    public OldRouterStub() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket(Integer.getInteger("app.old.localPort", 9010), 8, loopback);
        udp = new DatagramSocket(Integer.getInteger("app.old.udpPort", 9011), loopback);
        daemon(this::acceptLoop);
        daemon(this::discoveryLoop);
    }

    /** Connections the router closed or lost. */
    public int openConnections() {
        clients.removeIf(Socket::isClosed);
        return clients.size();
    }

    @Override
    public void close() throws IOException {
        udp.close();
        server.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void discoveryLoop() {
        byte[] buffer = new byte[1500];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                if (packet.getLength() < 2 || buffer[0] != 15) {
                    continue;
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                tlv(reply, 2, model.getBytes(StandardCharsets.UTF_8));
                tlv(reply, 4, "127.0.0.1".getBytes(StandardCharsets.UTF_8));
                tlv(reply, 11, ssid.getBytes(StandardCharsets.UTF_8));
                tlv(reply, 12, meshId.getBytes(StandardCharsets.UTF_8));
                tlv(reply, 13, sn.getBytes(StandardCharsets.UTF_8));
                tlv(reply, 17, new byte[]{0});
                tlv(reply, 18, new byte[]{(byte) (guideDone == 0 ? 0 : 1)});
                tlv(reply, 19, new byte[]{1});
                byte[] data = reply.toByteArray();
                udp.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private static void tlv(ByteArrayOutputStream out, int type, byte[] value) {
        out.write(type);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                daemon(() -> serve(client));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket client) {
        Session session = new Session();
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                Frames.Frame request = Frames.read(in);
                received.add(request.requestType);
                Frames.Frame reply = request.reply(Frames.ROUTER_CMD, handle(session, request.requestType, request.body).toByteArray());
                reply.version = replyVersion;
                reply.compress = compressReplies ? 1 : 0;
                reply.encrypt = encryptReplies ? 1 : 0;
                Frames.write(socket.getOutputStream(), reply);
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    /** One connection's login state; the cloud relays with a session already logged in. */
    public static final class Session {
        boolean loggedIn;

        public Session() {
        }

        public Session(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }
    }

    /** Answers one router command. */
    public MessageLite handle(Session session, int requestType, byte[] body) throws IOException {
        switch (requestType) {
            case 0x0100:
                return BasicInfo.SysBasicInfo.newBuilder().setSn(sn).setModel(model).setSoftVer(softVer)
                        .setMeshId(meshId).setGuideDone(guideDone).setSsid(ssid).build();
            case 0x0401: {
                BasicInfo.LoginInfo login = BasicInfo.LoginInfo.parseFrom(body);
                session.loggedIn = "admin".equals(login.getUser()) && adminPassword.equals(login.getPwd());
                return ack(session.loggedIn ? 0 : WRONG_PASSWORD);
            }
            case 0x2400:
                return BasicInfo.PwdSta.newBuilder().setSta(meshPwdSta).build();
            case 0x2401: {
                BasicInfo.LoginInfo login = BasicInfo.LoginInfo.parseFrom(body);
                session.loggedIn = meshPwdSta == 2 ? login.getUser().equals(cloudAccount) && !cloudAccount.isEmpty()
                        : adminPassword.equals(login.getPwd());
                return ack(session.loggedIn ? 0 : WRONG_PASSWORD);
            }
            default:
                break;
        }
        if (!session.loggedIn) {
            return ack(NOT_LOGGED_IN);
        }
        switch (requestType) {
            case 0x0001:
                return UcMOlUpgrade.UpgradeStatus.newBuilder().setStatus(3).build();
            case 0x0318:
                return UcMCloud.CloudAccount.newBuilder().setAccount(cloudAccount).build();
            case 0x0314:
                cloudAccount = UcMCloud.CloudAccount.parseFrom(body).getAccount();
                return ack(0);
            case 0x0806:
                return UcMCloud.CloudEnable.newBuilder().setCloudEnable(cloudEnable).build();
            case 0x0807:
                cloudEnable = UcMCloud.CloudEnable.parseFrom(body).getCloudEnable();
                return ack(0);
            case 0x0501:
                return UcMWifi.proto_wifi_basic.newBuilder().addSecOption("none").addSecOption("psk2")
                        .addWifiDetail(UcMWifi.proto_wifi_detail.newBuilder().setType(UcMWifi.WIFI_TYPE.WIFI_2G)
                                .setSsid(ssid).setPasswd(wifiPassword).setSec("psk2").setEnable(1).setSsidHide(0))
                        .build();
            case 0x1706:
            case 0x2906: {
                upgradeOp = Math.min(upgradeOp + 1, 2);
                return UcMOlUpgrade.fw_multi_upgrade_info_t.parseFrom(body).toBuilder().setOp(upgradeOp).build();
            }
            case 0x1901:
                return Wlan.WlanCfgAll.newBuilder()
                        .addWlan(Wlan.WlanCfg.newBuilder().setSsid(ssid).setPasswd(wifiPassword).setEnable(1)).build();
            default:
                return ack(UNKNOWN_COMMAND);
        }
    }

    private static BasicInfo.Ack ack(int code) {
        return BasicInfo.Ack.newBuilder().setRespCode(code).build();
    }
}
