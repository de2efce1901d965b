/*
 * Runs the older routers' request path end to end under Robolectric, from the app's request
 * manager through its sockets and parsers to OldRouterStub and CloudServerStub on loopback. Before
 * each test, setUp points the old-router code at free local ports through system properties. It
 * then binds NetWorkUtils to the application and clears the shared link type, router map and
 * local-router flag. Each test sends requests through an Answer, whose listener type picks the
 * socket. It checks the parsed result or failure code, and often the frames the stubs recorded.
 * Answer's result() and error() block while pumping the main looper, so callbacks posted there
 * still arrive. tearDown closes the stub and resets the three socket-manager singletons for the
 * next test.
 */
package com.obrelor.router.network.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obrelor.old.router.Anew.Main.MainActivity;
import com.obrelor.old.router.service.JobConnectionService;
import com.obrelor.router.network.net.cloud.CmdRouterListAResult;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.CloudICompletionListener;
import com.obrelor.router.network.net.data.DevicesICompletionListener;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.LocalICompletionListener;
import com.obrelor.router.network.net.data.RouterData;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0318Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.socket.IRequestService;
import com.obrelor.router.network.net.socket.SocketManagerAssignServer;
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer;
import com.obrelor.router.network.net.socket.SocketManagerLocal;
import com.obrelor.router.network.net.util.MainPresenterUtils;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.stubs.oldrouter.CloudServerStub;
import com.obrelor.stubs.oldrouter.OldRouterStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.Subscriber;

/**
 * The older routers' protocol through the app's own request queue, sockets and parsers, against
 * the router and cloud stand-ins on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldRouterProtocolTest {
    /**
     * Static, so JobConnectionService is built and started once for all tests of the run rather
     * than once per test instance.
     */
    private static boolean serviceStarted;
    private OldRouterStub router;
    private IRequestService requests;

    @Before
    public void setUp() throws Exception {
        // Each port comes from binding port 0, reading the number the OS chose and closing the
        // socket again, so that number is free to be bound later in the test.
        System.setProperty("app.old.localPort", String.valueOf(freeTcpPort()));
        try (DatagramSocket udp = new DatagramSocket(0)) {
            System.setProperty("app.old.udpPort", String.valueOf(udp.getLocalPort()));
        }
        System.setProperty("app.old.udpHost", "127.0.0.1");
        System.setProperty("app.old.encryptKey", "test-key-0123456");
        Application app = RuntimeEnvironment.getApplication();
        // as the home screen starts the old modules
        NetWorkUtils.getInstence().bindApplication(app).addJobConnectClass(JobConnectionService.class).setDebugMode(false);
        if (!serviceStarted) {
            // its sender threads live on for the whole run, as in the app's process
            com.obrelor.old.router.util.Utils.startJobConnectionService(app);
            // Robolectric records startService instead of running it, so the recorded intent is
            // taken from the shadow application and the service is created and started by hand,
            // with flags 0 and start id 1.
            Intent started = shadowOf(app).getNextStartedService();
            Robolectric.buildService(JobConnectionService.class, started).create().startCommand(0, 1);
            serviceStarted = true;
        }
        // These singletons carry state between tests: discovery fills the router map, and the
        // cloud test switches the link type to CLOUD_DIRECT_LINK. So each test starts again from
        // the local link with no known routers.
        NetWorkUtils.setmLinkType(Constants.LinkType.LOCAL_LINK);
        NetWorkUtils.getInstence().setRouterDatas(new HashMap<>());
        NetWorkUtils.getInstence().setGetAllLocalRouter(false);
        router = new OldRouterStub();
        requests = NetWorkUtils.getInstence().getmRequestManager();
    }

    @After
    public void tearDown() throws Exception {
        // The socket managers are singletons that outlive the test, so each one is reset after the
        // stub is closed.
        router.close();
        SocketManagerLocal.getInstance().resetSocket();
        SocketManagerAssignServer.getInstance().resetSocket();
        SocketManagerDevicesServer.getInstance().resetSocket();
    }

    @Test
    public void routerAnsweringDiscoveryIsAmongTheLocalRouters() throws Exception {
        // The discovery reply arrives on another thread; waitFor polls the router map, keyed by
        // IP, until the loopback entry appears.
        NetWorkUtils.getInstence().sendMeshUdpMessage();
        waitFor(() -> NetWorkUtils.getInstence().getRouterDatas().containsKey("127.0.0.1"));

        CountDownLatch done = new CountDownLatch(1);
        List<RouterData> found = new ArrayList<>();
        // Only onNext opens the latch, so an error or an empty completion leaves it shut and await
        // fails the test after 15 s.
        MainPresenterUtils.getInstence().getAllLocalRouter(new Subscriber<ArrayList<RouterData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ArrayList<RouterData> routers) {
                found.addAll(routers);
                done.countDown();
            }
        });
        await(done);

        // Exactly one router, because setUp emptied the router map and only the one stub answers
        // on loopback.
        assertEquals(1, found.size());
        RouterData data = found.get(0);
        assertEquals("SN0001", data.getSn());
        assertEquals("AC10", data.getFirm());
        assertEquals("V16.03.10", data.getSoftVersion());
        assertEquals("Home-WiFi", data.getSsid());
        assertEquals("127.0.0.1", data.getAddr().ip);
        assertTrue(data.isLocal() && data.isOnline());
    }

    @Test
    public void basicInfoIsReadAndAdminLoginChecksThePassword() throws Exception {
        // Each local test first aims the local socket manager at the loopback host where the stub
        // listens.
        SocketManagerLocal.getInstance().resetSocket("127.0.0.1");
        Answer info = Answer.local();
        requests.getSysBaisicInfo(info.listener);
        Protocal0100Parser basic = (Protocal0100Parser) info.result();
        assertEquals("SN0001", basic.sn);
        assertEquals("AC10", basic.model);
        assertEquals("V16.03.10", basic.soft_ver);

        Answer wrong = Answer.local();
        // A wrong password must end in onFailure, and the code passed there must equal the stub's
        // WRONG_PASSWORD.
        requests.requestLoginRouter("admin", "not-the-password", wrong.listener);
        assertEquals(OldRouterStub.WRONG_PASSWORD, wrong.error());

        Answer right = Answer.local();
        requests.requestLoginRouter("admin", "admin-pass", right.listener);
        // result() only asserts that no failure code came back; the login result itself is not
        // inspected.
        right.result();
    }

    @Test
    public void compressedEncryptedRepliesAreOpened() throws Exception {
        // With both flags set, the stub's replies are compressed and encrypted, so these asserts
        // pass only if the app's receive path undoes both before the 0x0501 parser runs.
        router.compressReplies = true;
        router.encryptReplies = true;
        SocketManagerLocal.getInstance().resetSocket("127.0.0.1");
        Answer login = Answer.local();
        requests.requestLoginRouter("admin", "admin-pass", login.listener);
        login.result();
        Answer wifi = Answer.local();
        requests.getWifiBasic(wifi.listener);

        Protocal0501Parser parser = (Protocal0501Parser) wifi.result();
        assertEquals("Home-WiFi", parser.wifiDetail[0].ssid);
        assertEquals("wifi-pass-1", parser.wifiDetail[0].passwd);
        assertEquals(1, parser.wifiDetail[0].enable);
        assertEquals(Arrays.asList("none", "wpa2-psk"), parser.secOptions);
    }

    @Test
    public void replyWithAnotherHeaderVersionDropsTheConnection() throws Exception {
        // The stub stamps its reply header with version 3, and the app discards that reply rather
        // than parsing it.
        router.replyVersion = 3;
        SocketManagerLocal.getInstance().resetSocket("127.0.0.1");
        Answer info = Answer.local();
        requests.getSysBaisicInfo(info.listener);

        // The condition waits until the stub has recorded one request and holds no open
        // connection. The looper is then idled so that any callback already posted has run before
        // the asserts.
        waitFor(() -> router.received.size() == 1 && router.openConnections() == 0);
        idleMainLooper();
        // The reply is never handed on: no result. (Whether the sender also reports the closed socket as
        // 4097 depends on which thread sees it first.)
        assertNull(info.result);
        assertTrue(info.done.getCount() == 1 || Integer.valueOf(4097).equals(info.error));
    }

    @Test
    public void commandRefusedForMissingLoginIsSentAgainAfterReLogin() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferencesUtils.saveSharedPrefrences("login", "SN0001", "admin-pass");
        // The stub answers the 0x0318 request with this account, once the request is accepted.
        router.cloudAccount = "user-1";
        SocketManagerLocal.getInstance().resetSocket("127.0.0.1");

        Answer account = Answer.local();
        requests.requestCloudAccount(account.listener);

        assertEquals("user-1", ((Protocal0318Parser) account.result()).account);
        // Traced order: the first 0x0318 is refused, then the app sends 0x0100 and 0x0401 using
        // the password saved above for SN0001, then repeats 0x0318, which the listener sees as the
        // only answer.
        assertEquals(Arrays.asList(0x0318, 0x0100, 0x0401, 0x0318), router.received);
    }

    @Test
    public void cloudListBindAndRelayedCommandUseSealedFrames() throws Exception {
        router.cloudAccount = "user-1";
        // Both cloud stubs bind port 0 and share the router stub, so relayed commands reach the
        // same router the local tests use.
        try (CloudServerStub device = new CloudServerStub(0, "user-1", "token-1", router);
             CloudServerStub assign = new CloudServerStub(0, "user-1", "token-1", router)) {
            // The assign stub learns the device stub's port, so the router list it returns points
            // at the device stub.
            assign.setDevicePort(device.getPort());
            System.setProperty("app.old.assignHost", "127.0.0.1");
            System.setProperty("app.old.assignPort", String.valueOf(assign.getPort()));
            SharedPreferencesUtils.saveSharedPrefrences("cloud_login", "username", "user-1");
            SharedPreferencesUtils.saveSharedPrefrences("cloud_login", "password", "token-1");

            // A CloudICompletionListener routes the list request through the assign socket, using
            // the username and password saved just above.
            Answer list = Answer.cloud();
            requests.cloudRouterList(AuthAssignServerManager.AuthMode.CLOUD_ACCOUNT_AUTH, new Object[0], list.listener);
            CmdRouterListAResult.DevInfo dev = ((CmdRouterListAResult) list.result()).devs.get(0);
            assertEquals("SN0001", dev.sn);

            // From here on, requests go over the direct cloud link to the device stub, at the
            // address taken from the router list.
            NetWorkUtils.setmLinkType(Constants.LinkType.CLOUD_DIRECT_LINK);
            SocketManagerDevicesServer.getInstance().resetSocket(dev.addr.ip, dev.addr.port);
            AuthDeviceServerManager.getInstance().setAutoLogin();
            Answer bind = Answer.devices();
            requests.cloudBindRouteQ(dev.sn, bind.listener);
            bind.result();

            Answer info = Answer.plain();
            requests.getSysBaisicInfo(info.listener);
            assertEquals("SN0001", ((Protocal0100Parser) info.result()).sn);
            // Each stub records the command number and whether the frame was sealed. On both
            // servers only the first frame is plain, and every later one is sealed.
            assertEquals(Arrays.asList("14 plain", "16 sealed"), assign.received);
            assertEquals(Arrays.asList("265 plain", "211 sealed", "213 sealed"), device.received);
        }
    }

    @Test
    public void wrongCloudPasswordFailsTheListRequest() throws Exception {
        try (CloudServerStub assign = new CloudServerStub(0, "user-1", "token-1", router)) {
            System.setProperty("app.old.assignHost", "127.0.0.1");
            System.setProperty("app.old.assignPort", String.valueOf(assign.getPort()));
            SharedPreferencesUtils.saveSharedPrefrences("cloud_login", "username", "user-1");
            SharedPreferencesUtils.saveSharedPrefrences("cloud_login", "password", "stale-token");

            Answer list = Answer.cloud();
            requests.cloudRouterList(AuthAssignServerManager.AuthMode.CLOUD_ACCOUNT_AUTH, new Object[0], list.listener);
            // The expected code is the ordinal of ERR_AUTH_FAILED, so reordering that enum changes
            // the value this test expects.
            assertEquals(Constants.ResponseCode.ERR_AUTH_FAILED.ordinal(), list.error());
        }
    }

    /**
     * Records the one answer of a request; its listener's type picks the socket.
     */
    private static final class Answer {
        final CountDownLatch done = new CountDownLatch(1);
        final ICompletionListener listener;
        /**
         * Written by whichever thread calls the listener; read only after the latch opens, and the
         * latch's countDown/await makes those writes visible to the test thread.
         */
        private BaseResult result;
        private Integer error;

        /**
         * 'c', 'd' and 'p' choose the cloud, devices and plain listener types; any other character
         * gives a LocalICompletionListener.
         */
        private Answer(char kind) {
            switch (kind) {
                case 'c':
                    listener = new CloudICompletionListener() {
                        @Override
                        public void onSuccess(BaseResult r) {
                            answer(r, null);
                        }

                        @Override
                        public void onFailure(int code) {
                            answer(null, code);
                        }
                    };
                    break;
                case 'd':
                    listener = new DevicesICompletionListener() {
                        @Override
                        public void onSuccess(BaseResult r) {
                            answer(r, null);
                        }

                        @Override
                        public void onFailure(int code) {
                            answer(null, code);
                        }
                    };
                    break;
                case 'p':
                    listener = new ICompletionListener() {
                        @Override
                        public void onSuccess(BaseResult r) {
                            answer(r, null);
                        }

                        @Override
                        public void onFailure(int code) {
                            answer(null, code);
                        }
                    };
                    break;
                default:
                    listener = new LocalICompletionListener() {
                        @Override
                        public void onSuccess(BaseResult r) {
                            answer(r, null);
                        }

                        @Override
                        public void onFailure(int code) {
                            answer(null, code);
                        }
                    };
            }
        }

        static Answer local() {
            return new Answer('l');
        }

        static Answer cloud() {
            return new Answer('c');
        }

        static Answer devices() {
            return new Answer('d');
        }

        static Answer plain() {
            return new Answer('p');
        }

        /**
         * Success passes a null code and failure a null result. A second call would overwrite both
         * fields, but the latch is already open by then.
         */
        private void answer(BaseResult r, Integer code) {
            result = r;
            error = code;
            done.countDown();
        }

        /**
         * Fails the test with the recorded code if onFailure ran; otherwise returns whatever
         * onSuccess passed.
         */
        BaseResult result() throws InterruptedException {
            await(done);
            assertNull("failed with " + error, error);
            return result;
        }

        int error() throws InterruptedException {
            await(done);
            assertTrue("no failure", error != null);
            return error;
        }
    }

    private static int freeTcpPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until latch opens; fails after 15 s. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // The wait uses 10 ms slices instead of one long await, because callbacks posted to the
        // main looper run only when this thread idles it. The final idle runs anything posted just
        // before the latch opened.
        long end = System.currentTimeMillis() + 15000;
        while (!latch.await(10, TimeUnit.MILLISECONDS)) {
            idleMainLooper();
            if (System.currentTimeMillis() > end) {
                fail("no answer within 15 s");
            }
        }
        idleMainLooper();
    }

    /**
     * Unlike await, this idles the looper and then sleeps 10 ms between checks, and the condition
     * is tested before the first idle.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            idleMainLooper();
            Thread.sleep(10);
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 15 s");
            }
        }
    }
}
