/*
 * Tests RouterRepository against a JDK HttpServer on a free loopback port. For each path the
 * server records the request body and Authorization header, and it answers from a per-path map of
 * JSON strings. The tests check three things: beans reach the stored business address under their
 * field names with a bearer token; the domain lookup goes to the address held in a system property
 * and carries no token; and bad JSON, wrong shapes, a stopped server and a cleared address all
 * come back as code 5002.
 */
package com.obrelor.base.http

import android.app.Application
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.base.bean.router.LoginAccount
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.SPUtil
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import java.net.InetSocketAddress
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The cloud client against a plain HTTP server on loopback that replies with fixed JSON. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouterRepositoryTest {
    /**
     * Port 0 lets the OS pick a free port, which address reads back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Maps a path to the body and Authorization header of the request last made on it, so a later
     * request on the same path overwrites the entry.
     */
    private val seen = mutableMapOf<String, Pair<String, String?>>()
    private val replies = mutableMapOf<String, String>()
    private val address get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun setUp() {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            seen[path] = exchange.requestBody.readBytes().decodeToString() to exchange.requestHeaders.getFirst("Authorization")
            // A path with no scripted reply gets a body with code 404 and HTTP status 200, so the
            // client receives valid JSON that reports a failure.
            val reply = (replies[path] ?: """{"code":404}""").toByteArray()
            // The length is the size of the reply's encoded bytes, as the response headers
            // require.
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        // Both libraries are set up with the Robolectric application before SPUtil is used. The
        // token saved here is the one the login test expects to see as Bearer token-1.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        MMKV.initialize(RuntimeEnvironment.getApplication())
        SPUtil.get().saveAccessToken("token-1")
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Clearing the property keeps one test's bootstrap address from reaching the next test.
        System.clearProperty(RetrofitManager.BOOTSTRAP_URL_PROPERTY)
    }

    /** Runs a cloud call on the main thread, where Retrofit hands its result, idling the paused looper. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private fun <T> call(block: suspend () -> T): T {
        // With Unconfined, block starts on the test thread and runs until its first suspension.
        // The loop then idles the paused main looper until the Deferred completes.
        val result = GlobalScope.async(Dispatchers.Unconfined) { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep gives the network threads time to work between idles.
            Thread.sleep(5)
        }
        // getCompleted rethrows any exception thrown by block, which fails the test.
        return result.getCompleted()
    }

    @Test
    fun beansTravelWithTheirFieldNamesToTheStoredBusinessAddress() {
        SPUtil.get().saveBusinessUrl(address)
        replies["/api/account/login"] = """{"code":0,"data":{"access_token":"a1","uid":"u1","expire_time":7}}"""
        replies["/api/device/list"] =
            """{"code":0,"data":{"mesh_devs":[{"sn":"S1","dev_type":"mesh","is_old":true,"devserver_port":"11832","state":1}]}}"""
        // phone and encrypt_mode are passed as named arguments, and the test checks that they
        // appear in the JSON under exactly those names.
        val body = LoginAccount("hash", "dev", "", null, null, "CN", "86", phone = "13800000000", encrypt_mode = "ENCRYPT_PHONE")

        val login = call { RouterRepository.instant.doLoginAccount(body) }
        val devices = call { RouterRepository.instant.getCloudDevs("u1") }

        assertEquals("a1", login.data!!.access_token)
        // The JSON number 7 for expire_time must come back as a Long.
        assertEquals(7L, login.data!!.expire_time)
        val (sent, auth) = seen.getValue("/api/account/login")
        assertTrue(sent, sent.contains("\"phone\":\"13800000000\"") && sent.contains("\"encrypt_mode\":\"ENCRYPT_PHONE\""))
        assertEquals("Bearer token-1", auth)
        val device = devices.data!!.mesh_devs!!.single()
        // The flag, the port string and the state must all come through unchanged from the
        // device-list reply.
        assertEquals(listOf("S1", true, "11832", 1), listOf(device.sn, device.is_old, device.devserver_port, device.state))
    }

    @Test
    fun domainLookupGoesToTheBootstrapSettingWithoutTheSession() {
        // Nothing listens on port 1, so the call can only pass if it uses the bootstrap property
        // instead of the business address.
        SPUtil.get().saveBusinessUrl("http://127.0.0.1:1")
        System.setProperty(RetrofitManager.BOOTSTRAP_URL_PROPERTY, address)
        replies["/api/domain"] = """{"code":0,"data":{"domain":"cloud.test","port":"8443"}}"""

        val domain = call { RouterRepository.instant.getDomainByCountryCode(DoMainReq(false, "a@b.c", "DE", null)) }

        assertEquals("cloud.test", domain.data!!["domain"])
        assertTrue(seen.getValue("/api/domain").first.contains("\"account\":\"a@b.c\""))
        // No Authorization header reached the server, even though setUp saved a token.
        assertNull(seen.getValue("/api/domain").second)
    }

    @Test
    fun failedExchangesBecomeCode5002() {
        SPUtil.get().saveBusinessUrl(address)
        // One reply is not JSON at all, and the next gives models the wrong type; both must turn
        // into 5002.
        replies["/api/app/version"] = "<html>not json</html>"
        replies["/api/device/common_models"] = """{"code":0,"data":{"models":"not a list"}}"""

        assertEquals(5002, call { RouterRepository.instant.getVersionNumbers("V1.1.2") }.code)
        assertEquals(5002, call { RouterRepository.instant.getCommonImageModels() }.code)
        // Once the server is stopped the connection fails, and that must also give 5002.
        server.stop(0)
        assertEquals(5002, call { RouterRepository.instant.getCancelNotice() }.code)
        SPUtil.get().saveBusinessUrl("")
        assertEquals(5002, call { RouterRepository.instant.getThirdBind() }.code)
    }
}
