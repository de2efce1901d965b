// Stand-in for an older (non-MQTT) home router on 127.0.0.1: answers the LAN discovery datagram
// with TLVs (port app.old.udpPort) and speaks the framed protobuf protocol over TCP (port
// app.old.localPort), keeping its own state (basic info, admin password, cloud account, Wi-Fi,
// guest network, hosts, parental control, LEDs, energy mode, WAN, and a 4G router's SIM card,
// mobile link, data plan and LTE bands).
package com.obrelor.stubs.oldrouter;

import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMCloud;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMEnergy;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMParentControl;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMRubNet;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OldRouterStub implements AutoCloseable {
    /** resp_code for a wrong login password (the app's ERR_AUTH_FAILED; 4 it reads as the router offline). */
    public static final int WRONG_PASSWORD = 1;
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
    /** The 5 GHz band; none while ssid5g is null. */
    public volatile String ssid5g;
    public volatile String wifiPassword5g = "wifi-pass-5";
    public volatile int wifiEnable = 1;
    public volatile int wifiEnable5g = 1;
    public volatile int ssidHide;
    public volatile int ssidHide5g;
    public volatile String wifiSec = "wpa2-psk";
    public volatile String wifiSec5g = "wpa2-psk";
    /** The 2.4 GHz channels an EasyMesh router offers (no advanced options while none) and the one set (0 automatic). */
    public final List<Integer> channels24 = new CopyOnWriteArrayList<>();
    public volatile int channel24;
    /** Guest network: no guest band at all while guestSsid is null. */
    public volatile String guestSsid = "Home-Guest";
    public volatile String guestSsid5g;
    public volatile String guestPassword = "guest-pass";
    public volatile int guestEnable;
    public volatile int guestLimitTime;
    public volatile int guestLimitRate;
    /** LEDs (1 on) and energy mode (1 working). */
    public volatile int ledStatus = 1;
    public volatile int energyMode = 1;
    /** The internet link: wanSta 0 no cable, 1 disconnected, 2 connecting, 3 connected; wanErr why not. */
    public volatile int wanSta = 3;
    public volatile int wanErr;
    public volatile UcMWan.NETWORKTYPE wanType = UcMWan.NETWORKTYPE.DYNAMIC;
    public volatile String wanIp = "100.64.1.2";
    public volatile int wanUpRate = 8000;
    public volatile int wanDownRate = 64000;
    public volatile String ipv6WanAddr;
    /** A second WAN port's IPv6 address; no second port while null. */
    public volatile String ipv6WanAddr2;
    /** Work mode of the basic info (above 0: a 4G router) and its SIM card, mobile link and bands. */
    public volatile int workMode;
    public volatile int failover;
    public volatile int mainWan = 2;
    public volatile int simSta;
    public volatile String simPin = "1234";
    public volatile String simPuk = "12345678";
    public volatile int pinAttempts = 3;
    public volatile int pukAttempts = 10;
    public volatile String carrier = "Carrier";
    /** The data plan the app sets (0x0609). */
    public volatile UcMWan.proto_mobile_data dataPlan = UcMWan.proto_mobile_data.getDefaultInstance();
    public volatile int bandMode = 1;
    public final List<String> usedBands = new CopyOnWriteArrayList<>();
    public final List<String> bandsAround = new CopyOnWriteArrayList<>(List.of("B1", "B3", "B7", "B20"));
    private volatile boolean bandSearched;
    /** The hosts the router sees, the blocked MACs and the access-control mode (1 black list). */
    public final List<Host> hosts = new CopyOnWriteArrayList<>();
    public final List<String> blackList = new CopyOnWriteArrayList<>();
    public volatile int macMode = 1;
    /** Parental-control rules by MAC. */
    public final Map<String, UcMParentControl.parent_control_rule> parentRules = new ConcurrentHashMap<>();
    /** An EasyMesh router's own state and commands. */
    public final EasyMeshArea easyMesh = new EasyMeshArea(this);
    /** A G0 router's own state and commands. */
    public final MeshG0Area meshG0 = new MeshG0Area(this);
    /** An EasyMesh router's quick setup and WAN settings. */
    public final EasyMeshWanArea easyMeshWan = new EasyMeshWanArea(this);
    /** An EasyMesh router's advanced settings. */
    public final EasyMeshToolsArea easyMeshTools = new EasyMeshToolsArea(this);
    /** An EasyMesh router's connected devices, families and nodes. */
    public final EasyMeshHostsArea easyMeshHosts = new EasyMeshHostsArea(this);
    /** A Mesh router's own state and commands. */
    public final MeshArea mesh = new MeshArea(this);
    /** A G0 router's port forwarding rules. */
    public final G0PortArea g0Port = new G0PortArea();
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

    /** A host the router sees (rates in KB/s, online time in seconds). */
    public static final class Host {
        public final String name;
        public final String mac;
        public final String ip;
        public volatile int accessType = 1;
        public volatile boolean online = true;
        public volatile int onlineTime = 600;
        public volatile int upRate;
        public volatile int downRate;
        /** The name the user gave it, whether the cloud tells when it comes online (1), the node it is linked to. */
        public volatile String alias = "";
        public volatile int notifyEnable;
        public volatile String accessSn = "";

        public Host(String name, String mac, String ip) {
            this.name = name;
            this.mac = mac;
            this.ip = ip;
        }

        Onhosts.proto_ol_host toMessage() {
            return Onhosts.proto_ol_host.newBuilder().setHostName(name).setMac(mac).setIp(ip).setAccessType(accessType)
                    .setOnline(online ? 1 : 0).setOnlineTime(onlineTime).setCurrUpRate(upRate).setCurrDownRate(downRate)
                    .setAlias(alias).setNotifyEnable(notifyEnable).setAccessSn(accessSn).build();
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
                        .setMeshId(meshId).setGuideDone(guideDone).setSsid(ssid).setWorkMode(workMode)
                        .addAllModes(easyMesh.modes).setPldt(easyMesh.pldt).build();
            case 0x0401: {
                BasicInfo.LoginInfo login = BasicInfo.LoginInfo.parseFrom(body);
                session.loggedIn = "admin".equals(login.getUser()) && adminPassword.equals(login.getPwd());
                return ack(session.loggedIn ? 0 : WRONG_PASSWORD);
            }
            case 0x2400:
                return BasicInfo.PwdSta.newBuilder().setSta(meshPwdSta).build();
            case 0x2401: {
                // its serial number (the label's QR code, what the app keeps after a login) opens it too
                BasicInfo.LoginInfo login = BasicInfo.LoginInfo.parseFrom(body);
                session.loggedIn = meshPwdSta == 2 ? login.getUser().equals(cloudAccount) && !cloudAccount.isEmpty()
                        : adminPassword.equals(login.getPwd()) || sn.equals(login.getPwd());
                return ack(session.loggedIn ? 0 : WRONG_PASSWORD);
            }
            default:
                break;
        }
        if (!session.loggedIn && !easyMesh.open(requestType) && !easyMeshWan.open(requestType)) {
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
            case 0x0501: {
                UcMWifi.proto_wifi_basic.Builder wifi = UcMWifi.proto_wifi_basic.newBuilder().addSecOption("none").addSecOption("wpa2-psk")
                        .addWifiDetail(UcMWifi.proto_wifi_detail.newBuilder().setType(UcMWifi.WIFI_TYPE.WIFI_2G)
                                .setSsid(ssid).setPasswd(wifiPassword).setSec(wifiSec).setEnable(wifiEnable).setSsidHide(ssidHide).setChannel(channel24));
                if (!channels24.isEmpty()) {
                    wifi.addAllChannelChoice2(channels24).addModeOption2("11b/g/n").addBandwidthOption2("20MHz").addBandwidthOption2("40MHz");
                }
                if (ssid5g != null) {
                    wifi.addWifiDetail(UcMWifi.proto_wifi_detail.newBuilder().setType(UcMWifi.WIFI_TYPE.WIFI_5G)
                            .setSsid(ssid5g).setPasswd(wifiPassword5g).setSec(wifiSec5g).setEnable(wifiEnable5g).setSsidHide(ssidHide5g));
                }
                return wifi.build();
            }
            case 0x0502:
                for (UcMWifi.proto_wifi_detail band : UcMWifi.proto_wifi_basic.parseFrom(body).getWifiDetailList()) {
                    if (band.getType() == UcMWifi.WIFI_TYPE.WIFI_2G) {
                        ssid = band.getSsid();
                        wifiPassword = band.getPasswd();
                        wifiSec = band.getSec();
                        wifiEnable = band.hasEnable() ? band.getEnable() : wifiEnable;
                        ssidHide = band.hasSsidHide() ? band.getSsidHide() : ssidHide;
                        channel24 = band.getChannel();
                    } else if (ssid5g != null) {
                        ssid5g = band.getSsid();
                        wifiPassword5g = band.getPasswd();
                        wifiSec5g = band.getSec();
                        wifiEnable5g = band.hasEnable() ? band.getEnable() : wifiEnable5g;
                        ssidHide5g = band.hasSsidHide() ? band.getSsidHide() : ssidHide5g;
                    }
                }
                return ack(0);
            case 0x0503:
                return guestInfo();
            case 0x0504:
                for (UcMWifi.proto_guest_detail band : UcMWifi.proto_guest_info.parseFrom(body).getGuestDetailList()) {
                    if (band.getType() == UcMWifi.WIFI_TYPE.WIFI_2G) {
                        guestSsid = band.getSsid();
                    } else {
                        guestSsid5g = band.getSsid();
                    }
                    guestPassword = band.getPasswd();
                    guestEnable = band.getEnable();
                }
                UcMWifi.proto_guest_info guest = UcMWifi.proto_guest_info.parseFrom(body);
                guestLimitTime = guest.getLimitTime();
                guestLimitRate = guest.getLimitRate();
                return ack(0);
            case 0x0601:
                return UcMWan.proto_wan_basic_info.newBuilder().addWan(UcMWan.proto_wan_basic_detail.newBuilder().setInterface(1)
                        .setWanStatus(UcMWan.proto_wan_status.newBuilder().setSta(wanSta).setErr(wanErr)).setType(wanType)
                        .setNetaddrInfo(UcMWan.proto_netaddr_info.newBuilder().setIpAddr(wanIp).setNetmask("255.255.255.0")
                                .setGateway("100.64.1.1").setPrimaryDns("100.64.1.1").setBackupDns(""))
                        .setOnlineTime(wanSta == 3 ? 3700 : 0).mergeFrom(easyMeshWan.wanSettings)).build();
            case 0x0602:
                return UcMWan.proto_wan_rate.newBuilder().addRate(UcMWan.proto_wan_rate_detail.newBuilder()
                        .setCurUplink(wanUpRate).setCurDownlink(wanDownRate)).build();
            case 0x0607:
                return UcMWan.proto_lte_network_info.newBuilder().setCarrier(carrier).setSimNumber("+10000000001")
                        .setMobileNetwork(UcMWan.MOBILE_NETWORK_TYPE.MOBILE_4G).setSignalStrength(UcMWan.MOBILE_SIGNAL_STRENGTH.GOOD)
                        .setIpAddr("10.20.30.40").setStatistics(1536L * 1024 * 1024).setStatus(simSta == 0 || simSta == 5 ? 3 : 1)
                        .setAccessBand(usedBands.isEmpty() ? "B3" : usedBands.get(0)).setImeiNumber("350000000000001")
                        .setMobileData(dataPlan).build();
            case 0x0608:
                return UcMWan.proto_sim_status.newBuilder().setSta(simSta).setStatus(simSta == 0 || simSta == 5 ? 3 : 1)
                        .setEthernetStatus(wanSta == 3 ? 0 : 1).setStatisticsSwitch(dataPlan.getStatisticsSwitch()).build();
            case 0x0609:
                dataPlan = UcMWan.proto_mobile_data.parseFrom(body);
                return ack(0);
            case 0x0611: {
                UcMWan.WanPortStatus.Builder port = UcMWan.WanPortStatus.newBuilder();
                if (ipv6WanAddr != null) {
                    port.setIpv6(UcMWan.IPv6Status.newBuilder().setIpv6ConnectType(0).setIpv6WanAddr(ipv6WanAddr)
                            .setIpv6Gateway("fe80::1").setIpv6LanAddr("fd00::1").setIpv6Dns1("2001:db8::53").setIpv6Dns2(""));
                }
                UcMWan.WanStatus.Builder ports = UcMWan.WanStatus.newBuilder().addWan(port);
                if (ipv6WanAddr2 != null) {
                    ports.addWan(UcMWan.WanPortStatus.newBuilder().setIpv6(UcMWan.IPv6Status.newBuilder().setIpv6ConnectType(1)
                            .setIpv6WanAddr(ipv6WanAddr2).setIpv6Gateway("fe80::2").setIpv6LanAddr("").setIpv6Dns1("2001:db8::54")));
                }
                return ports.build();
            }
            case 0x0613:
                return band(UcMSystem.proto_band_info.parseFrom(body));
            case 0x0700:
                return UcMEnergy.energy_led.newBuilder().setStatus(ledStatus).setTimeEnable(easyMesh.ledTimeEnable)
                        .setStartInMin(easyMesh.ledStartMin).setEndInMin(easyMesh.ledEndMin).build();
            case 0x0701: {
                UcMEnergy.energy_led led = UcMEnergy.energy_led.parseFrom(body);
                ledStatus = led.getStatus();
                easyMesh.ledTimeEnable = led.getTimeEnable();
                easyMesh.ledStartMin = led.getStartInMin();
                easyMesh.ledEndMin = led.getEndInMin();
                return ack(0);
            }
            case 0x0704:
                return UcMEnergy.energy_mode.newBuilder().setStatus(energyMode).build();
            case 0x0705:
                energyMode = UcMEnergy.energy_mode.parseFrom(body).getStatus();
                return ack(0);
            case 0x0905: {
                Onhosts.proto_black_list.Builder list = Onhosts.proto_black_list.newBuilder();
                for (String mac : blackList) {
                    list.addHost(Onhosts.proto_ol_host.newBuilder().setMac(mac));
                }
                return list.build();
            }
            case 0x0907:
                // an EasyMesh router adds its switch (field 3) to the mode
                return UcMRubNet.globel_mac_filter.newBuilder().setMacMode(macMode).setEnable(easyMesh.macFilterEnable).build();
            case 0x1000:
            case 0x1001: {
                Onhosts.proto_ol_hosts.Builder list = Onhosts.proto_ol_hosts.newBuilder();
                for (Host host : hosts) {
                    if (host.online || requestType == 0x1001) {
                        list.addHost(host.toMessage());
                    }
                }
                return list.build();
            }
            case 0x0111: {
                int op = UcMSystem.proto_sim_err_num.parseFrom(body).getOp();
                return UcMSystem.proto_sim_err_num.newBuilder().setOp(op).setSimSta(simSta)
                        .setErrNum(op == 1 ? pukAttempts : pinAttempts).build();
            }
            case 0x0112:
                return simPin(UcMSystem.proto_set_sim_pin.parseFrom(body));
            case 0x0120:
                return UcMSystem.proto_failover_message.newBuilder().setFailover(failover).setMainWan(mainWan).build();
            case 0x0121:
                mainWan = UcMSystem.proto_failover_message.parseFrom(body).getMainWan();
                return ack(0);
            case 0x1200: {
                UcMParentControl.parent_control_get_param param = UcMParentControl.parent_control_get_param.parseFrom(body);
                UcMParentControl.parent_control_info.Builder info = UcMParentControl.parent_control_info.newBuilder();
                for (UcMParentControl.parent_control_rule rule : parentRules.values()) {
                    if (param.getOpt() == UcMParentControl.parent_control_get_param_opt.PARENT_CONTROL_OPT_GET_ALL
                            || rule.getMac().equalsIgnoreCase(param.getMac())) {
                        // the router tells the hours unpadded ("20:0-22:30")
                        info.addRule(rule.toBuilder().setTimeDesc(rule.getTimeDesc().replaceAll("(^|[:-])0(\\d)", "$1$2")));
                    }
                }
                return info.build();
            }
            case 0x1201: {
                UcMParentControl.parent_control_rule rule = UcMParentControl.parent_control_rule.parseFrom(body);
                parentRules.put(rule.getMac().toLowerCase(), rule);
                return ack(0);
            }
            case 0x1706:
            case 0x2906: {
                upgradeOp = Math.min(upgradeOp + 1, 2);
                return UcMOlUpgrade.fw_multi_upgrade_info_t.parseFrom(body).toBuilder().setOp(upgradeOp).build();
            }
            case 0x1901:
                return Wlan.WlanCfgAll.newBuilder()
                        .addWlan(Wlan.WlanCfg.newBuilder().setSsid(ssid).setPasswd(wifiPassword).setEnable(1)).build();
            default: {
                MessageLite reply = easyMesh.handle(requestType, body);
                if (reply == null) reply = meshG0.handle(requestType, body);
                if (reply == null) reply = easyMeshWan.handle(requestType, body);
                if (reply == null) reply = easyMeshTools.handle(requestType, body);
                if (reply == null) reply = easyMeshHosts.handle(requestType, body);
                if (reply == null) reply = mesh.handle(requestType, body);
                if (reply == null) reply = g0Port.handle(requestType, body);
                return reply != null ? reply : ack(UNKNOWN_COMMAND);
            }
        }
    }

    private UcMWifi.proto_guest_info guestInfo() {
        UcMWifi.proto_guest_info.Builder guest = UcMWifi.proto_guest_info.newBuilder().setLimitTime(guestLimitTime)
                .setLimitRate(guestLimitRate).addAllTimeOptions(List.of(0, 60, 120, 240, 480))
                .addAllRateOptions(List.of(0, 256, 512, 1024, -1)).setMaxLimit(1024 * 128);
        if (guestSsid != null) {
            guest.addGuestDetail(UcMWifi.proto_guest_detail.newBuilder().setType(UcMWifi.WIFI_TYPE.WIFI_2G).setSsid(guestSsid)
                    .setPasswd(guestPassword).setEnable(guestEnable));
            if (guestSsid5g != null) {
                guest.addGuestDetail(UcMWifi.proto_guest_detail.newBuilder().setType(UcMWifi.WIFI_TYPE.WIFI_5G).setSsid(guestSsid5g)
                        .setPasswd(guestPassword).setEnable(guestEnable));
            }
        }
        return guest.build();
    }

    /**
     * A search (op 1) makes the bands around the scanned list (op 2); op 3 sets the mode and the
     * chosen bands, op 4 reads them.
     */
    private UcMSystem.proto_band_info band(UcMSystem.proto_band_info request) {
        UcMSystem.proto_band_info.Builder reply = UcMSystem.proto_band_info.newBuilder().setOp(request.getOp()).setBandMode(bandMode)
                .setBandCurrent(usedBands.isEmpty() ? "" : usedBands.get(0));
        switch (request.getOp()) {
            case 1:
                bandSearched = true;
                break;
            case 2:
                if (bandSearched) {
                    for (String band : bandsAround) {
                        reply.addBandList(UcMSystem.proto_band_detail.newBuilder().setBandName(band).setBandChoose(usedBands.contains(band) ? 1 : 0));
                    }
                }
                break;
            case 3:
                bandMode = request.getBandMode();
                List<String> chosen = new ArrayList<>();
                for (UcMSystem.proto_band_detail band : request.getBandListList()) {
                    if (band.getBandChoose() == 1 && !band.getBandName().isEmpty()) {
                        chosen.add(band.getBandName());
                    }
                }
                if (bandMode == 2) {
                    usedBands.clear();
                    usedBands.addAll(chosen);
                }
                reply.setBandMode(bandMode);
                break;
            default:
                for (String band : usedBands) {
                    reply.addBandList(UcMSystem.proto_band_detail.newBuilder().setBandName(band).setBandChoose(1));
                }
        }
        return reply.build();
    }

    /**
     * SIM states: 0 ready, 2 blocked, 3 PIN required, 4 PUK required, 5 PIN lock on and entered.
     * op 1 switches the lock on, 2 enters the PIN keeping the lock, 0 enters it switching the lock
     * off, 3 unblocks with the PUK and sets a new PIN. Each wrong PIN costs an attempt (none left:
     * PUK required), each wrong PUK too (none left: blocked).
     */
    private UcMSystem.proto_resp_set_sim_pin simPin(UcMSystem.proto_set_sim_pin request) {
        if (request.getOp() == 3) {
            if (request.getPuk().equals(simPuk)) {
                simPin = request.getPin();
                pukAttempts = 10;
                pinAttempts = 3;
                simSta = 5;
            } else if (--pukAttempts == 0) {
                simSta = 2;
            }
        } else if (request.getPin().equals(simPin)) {
            pinAttempts = 3;
            simSta = request.getOp() == 0 ? 0 : 5;
        } else if (--pinAttempts == 0) {
            simSta = 4;
        }
        return UcMSystem.proto_resp_set_sim_pin.newBuilder().setSimSta(simSta).setPinNum(pinAttempts).setPukNum(pukAttempts).build();
    }

    private static BasicInfo.Ack ack(int code) {
        return BasicInfo.Ack.newBuilder().setRespCode(code).build();
    }
}
