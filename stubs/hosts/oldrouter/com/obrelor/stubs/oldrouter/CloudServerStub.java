// Stand-in for the older routers' cloud servers on 127.0.0.1: the assign server (account login,
// the account's router list, unbinding, its push-notification switches, the password-reset
// e-mail; port app.old.assignPort) and the device server (login, binding to a router, relaying
// router commands to an OldRouterStub). It asks for compressed and encrypted frames from its
// first reply on.
package com.obrelor.stubs.oldrouter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrelor.stubs.cloud.CloudStub;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudServerStub implements AutoCloseable {
    static final int ERR_AUTH_FAILED = 1;
    static final int ERR_ROUTER_IS_OFFLINE = 4;
    static final int ERR_NOT_LOGGED_IN = 18;

    private final ServerSocket server;
    private final String account;
    private final String password;
    private final OldRouterStub router;
    /** The cloud stand-in when one runs: one cloud behind both keeps one binding per device. */
    private final CloudStub cloud;
    private volatile int devicePort;
    /** The account's push notifications (1 on) and whether they show the time; -1 never set. */
    public volatile int notificationEnable = -1;
    public volatile int notificationTimeEnable = -1;
    /** Password-reset e-mails sent: "user type region" each. */
    public final List<String> resetMails = new CopyOnWriteArrayList<>();
    /** Message types received, in order, with whether each came compressed and encrypted. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * A server on port (0: any free one) for the cloud account, bound to router.
     */
    public CloudServerStub(int port, String account, String password, OldRouterStub router) throws IOException {
        this(port, account, password, router, null);
    }

    public CloudServerStub(int port, String account, String password, OldRouterStub router, CloudStub cloud) throws IOException {
        this.cloud = cloud;
        this.account = account;
        this.password = password;
        this.router = router;
        server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop);
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The device server this assign server sends the app to. */
    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread thread = new Thread(() -> serve(client));
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket client) {
        boolean authed = false;
        String boundSn = null;
        OldRouterStub.Session session = new OldRouterStub.Session(true);
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                Frames.Frame request = Frames.read(in);
                received.add(request.messageType + (request.compress == 1 && request.encrypt == 1 ? " sealed" : " plain"));
                Frames.Frame reply;
                if (request.messageType == 14 || request.messageType == 265) {
                    JsonObject login = JsonParser.parseString(request.text()).getAsJsonObject();
                    authed = account.equals(login.get("username").getAsString())
                            && password.equals(login.get("password").getAsString());
                    reply = authed ? request.reply(request.messageType + 1, json(new JsonObject()))
                            : error(request, ERR_AUTH_FAILED);
                } else if (request.messageType == 22) {
                    JsonObject mail = JsonParser.parseString(request.text()).getAsJsonObject();
                    resetMails.add(mail.get("username").getAsString() + " " + mail.get("type").getAsInt() + " "
                            + mail.get("region").getAsString());
                    reply = request.reply(23, json(new JsonObject()));
                } else if (!authed) {
                    reply = error(request, ERR_NOT_LOGGED_IN);
                } else if (request.messageType == 16) {
                    reply = request.reply(17, json(routerList()));
                } else if (request.messageType == 18) {
                    if (cloud != null) cloud.unbind(router.sn);
                    else router.cloudAccount = "";
                    reply = request.reply(19, json(new JsonObject()));
                } else if (request.messageType == 24) {
                    // never set: an empty answer
                    JsonObject switches = new JsonObject();
                    switches.addProperty("notificationEnable", notificationEnable);
                    switches.addProperty("notificationTimeEnable", notificationTimeEnable);
                    reply = request.reply(25, notificationEnable < 0 ? new byte[0] : json(switches));
                } else if (request.messageType == 26) {
                    JsonObject set = JsonParser.parseString(request.text()).getAsJsonObject();
                    notificationEnable = set.get("alert").getAsInt();
                    notificationTimeEnable = set.get("showtime").getAsInt();
                    reply = request.reply(27, json(new JsonObject()));
                } else if (request.messageType == 211) {
                    String sn = JsonParser.parseString(request.text()).getAsJsonObject().get("sn").getAsString();
                    boolean found = sn.equals(router.sn) && bound();
                    boundSn = found ? sn : null;
                    reply = found ? request.reply(212, json(new JsonObject())) : error(request, ERR_ROUTER_IS_OFFLINE);
                } else if (request.messageType == Frames.ROUTER_CMD && boundSn != null) {
                    reply = request.reply(Frames.ROUTER_CMD,
                            router.handle(session, request.requestType, request.body).toByteArray());
                } else {
                    reply = error(request, ERR_ROUTER_IS_OFFLINE);
                }
                reply.compress = 1;
                reply.encrypt = 1;
                Frames.write(socket.getOutputStream(), reply);
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private JsonObject routerList() {
        JsonObject list = new JsonObject();
        JsonArray devs = new JsonArray();
        if (bound()) {
            JsonObject dev = new JsonObject();
            dev.addProperty("sn", router.sn);
            dev.addProperty("product", router.model);
            dev.addProperty("state", "ONLINE");
            dev.addProperty("type", 0);
            dev.addProperty("ip", "127.0.0.1");
            dev.addProperty("port", devicePort);
            dev.addProperty("mesh", router.meshId);
            devs.add(dev);
        }
        list.add("devs", devs);
        return list;
    }

    private boolean bound() {
        return account.equals(cloud != null ? cloud.ownerOf(router.sn) : router.cloudAccount);
    }

    private static Frames.Frame error(Frames.Frame request, int code) {
        Frames.Frame reply = request.reply(Frames.ERROR, new byte[0]);
        reply.respCode = code;
        return reply;
    }

    private static byte[] json(JsonObject object) {
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }
}
