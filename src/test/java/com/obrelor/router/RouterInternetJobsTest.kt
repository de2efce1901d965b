/*
 * Covers the router's WAN, IPv6, IPTV and LAN settings under Robolectric over MQTT. Each test
 * calls start with its own serial for a fresh cloud, a fresh MqttRouterStub and link. The test
 * opens a settings screen through openFromMain, fills it with type, tap, pick and popup, and then
 * waits on what the stub keeps in its areas, read with area or wan. Tests that expect a refusal
 * check the last toast and check that no matching "/set" topic appears in router.received.
 * tearDown leaves the main screen and shuts any dialogs.
 */
package com.obrelor.router

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obrelor.resource.R
import com.obrelor.router.RouterSettingsTesting.link
import com.obrelor.router.RouterSettingsTesting.pick
import com.obrelor.router.RouterSettingsTesting.popup
import com.obrelor.router.inner.InnerNetworkActivity
import com.obrelor.router.iptv.IPTVActivity
import com.obrelor.router.ipv6.IPV6Activity
import com.obrelor.router.network.NetworkConfigActivity
import com.obrelor.router.network.NetworkTypeActivity
import com.obrelor.router.network.R.id as ID
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub.Companion.map
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The router's internet (WAN, IPv6, IPTV) and LAN settings over MQTT, each screen opened the way the router's main
 * screen or its "more" page opens it, against the router stand-in, which keeps what the app sets.
 */
@RunWith(RobolectricTestRunner::class)
class RouterInternetJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned only in start, so every test must call start before anything reads router.
     */
    private lateinit var router: MqttRouterStub

    private fun start(sn: String) {
        CloudTesting.fresh()
        RouterTesting.fresh()
        router = RouterTesting.start(sn)
        link(router)
    }

    @After
    fun tearDown() {
        leaveMain()
        shutDialogs()
    }

    /**
     * Reads one part of the "/wan/basic" area, such as "wanBasicCfg" or "wanAdvCfg", as a map.
     */
    private fun wan(part: String) = map(router.area("/wan/basic")[part])

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The static-IP page of the internet settings, from the connection types. */
    private fun staticIp(): NetworkConfigActivity {
        val types = openFromMain(app.getString(R.string.manage_function_net_set), NetworkTypeActivity::class.java)
        await("the internet settings") { types.root.text(ID.text_auto_suggest).isNotEmpty() }
        types.root.withId<View>(ID.layout_static).tap()
        return next(NetworkConfigActivity::class.java).also { page ->
            page.root.withId<EditText>(ID.edit_ipaddr).type("100.64.0.10")
            page.root.withId<EditText>(ID.edit_mask).type("255.255.255.0")
            page.root.withId<EditText>(ID.edit_dns_primary).type("1.1.1.1")
        }
    }

    @Test
    fun theInternetTurnsToStaticIpWithItsAddressesAndMtu() {
        start("RA20001")
        val page = staticIp()
        page.root.withId<EditText>(ID.edit_gateway).type("100.64.0.1")
        page.root.withId<View>(ID.btn_advance).tap()
        page.root.withId<View>(ID.text_mtu).tap()
        pick("1480")
        page.root.withId<View>(ID.btn_next).tap()

        // wanType 1 marks the static-IP save; the PPPoE save below is checked by wanType 2.
        await("the saved internet settings") { wan("wanBasicCfg")["wanType"].num() == 1 }
        assertEquals(listOf("100.64.0.10", "255.255.255.0", "100.64.0.1", "1.1.1.1", "connected"),
            listOf("wanIP", "wanMask", "wanGateway", "wanDns1", "action").map { wan("wanBasicCfg")[it] })
        // The MTU chosen from the list is kept as the string "1480".
        assertEquals("1480", wan("wanAdvCfg")["wanMTU"])
        val again = openFromMain(app.getString(R.string.manage_function_net_set), NetworkTypeActivity::class.java)
        await("the internet settings read again") { again.root.text(ID.text_static_suggest).isNotEmpty() }
        // On reopening, the static option carries internet_choose_current, so the saved type was
        // read back.
        assertEquals(app.getString(R.string.internet_choose_current), again.root.text(ID.text_static_suggest))
    }

    @Test
    fun aCustomMacTypedOnThePppoePageIsSavedAsManual() {
        start("RA20011")
        val types = openFromMain(app.getString(R.string.manage_function_net_set), NetworkTypeActivity::class.java)
        await("the internet settings") { types.root.text(ID.text_auto_suggest).isNotEmpty() }
        types.root.withId<View>(ID.layout_pppoe).tap()
        val page = next(NetworkConfigActivity::class.java)
        page.root.withId<EditText>(ID.edit_pppoe_account).type("user1")
        page.root.withId<EditText>(ID.edit_pppoe_pwd).type("pass1")
        page.root.withId<View>(ID.btn_advance).tap()
        page.root.withId<View>(ID.text_mac).tap()
        pick(app.getString(R.string.internet_advance_custo))
        // Choosing the custom entry opens a popup, and the MAC typed there is saved with macClone
        // "manual".
        popup().withId<EditText>(ID.edit_content).type("C8:3A:35:00:00:21")
        popup().withId<View>(ID.btn_confirm).tap()
        page.root.withId<View>(ID.btn_next).tap()

        await("the saved internet settings") { wan("wanBasicCfg")["wanType"].num() == 2 }
        assertEquals(listOf("manual", "C8:3A:35:00:00:21"), listOf("macClone", "macAddr").map { wan("wanAdvCfg")[it] })
    }

    @Test
    fun anIspPickedFromTheAreasListTakesItsOwnAreas() {
        start("RA20010")
        router.update("/wan/basic") { cfg ->
            cfg["wanBasicCfg"] = map(cfg["wanBasicCfg"]) + mapOf("area" to "", "supportArea" to listOf("normal", "maxis").associateWith { listOf(it) })
        }
        val types = openFromMain(app.getString(R.string.manage_function_net_set), NetworkTypeActivity::class.java)
        await("the internet settings") { types.root.text(ID.text_auto_suggest).isNotEmpty() }
        types.root.withId<View>(ID.btn_isp).tap()
        pick(app.getString(R.string.internet_isp_maxis))
        assertTrue(types.root.withId<View>(ID.layout_foreign_area).isShown)
        assertEquals(app.getString(R.string.internet_isp_maxis), types.root.text(ID.text_area))
    }

    @Test
    fun aGatewayOutsideTheAddressNetworkIsRefused() {
        start("RA20002")
        val page = staticIp()
        page.root.withId<EditText>(ID.edit_gateway).type("100.64.1.1")
        page.root.withId<View>(ID.btn_next).tap()
        assertEquals(app.getString(R.string.error_internet_invalid_gateway_tip), lastToast())
        // Idles for a while so that a save, had one been sent, would show in router.received
        // before the check.
        idle(1000)
        assertFalse(router.received.any { it.first == "/wan/basic/set" })
    }

    /** IPv6 switched on as static, with an address of prefix 64 typed in. */
    private fun staticIpv6(): IPV6Activity {
        val ipv6 = openFromMain(app.getString(R.string.manage_function_ipv6), IPV6Activity::class.java)
        // A filled prefix field means the IPv6 settings have been read, so switching IPv6 on and
        // choosing static start from the router's values.
        await("the IPv6 settings") { ipv6.root.findViewById<EditText>(ID.edit_prefix).text.isNotEmpty() }
        ipv6.root.withId<View>(ID.btn_ipv6).tap()
        ipv6.root.withId<View>(ID.text_net_type).tap()
        pick(app.getString(R.string.tw_ipv6_type_static))
        ipv6.root.withId<EditText>(ID.edit_address).type("2001:db8:1::2")
        ipv6.root.withId<EditText>(ID.edit_dns_primary).type("2001:db8:1::53")
        return ipv6
    }

    @Test
    fun ipv6IsSwitchedOnWithAStaticAddress() {
        start("RA20003")
        val ipv6 = staticIpv6()
        ipv6.root.withId<EditText>(ID.edit_gateway).type("2001:db8:1::1")
        ipv6.root.withId<View>(ID.title_menu).tap()

        await("the saved IPv6 settings") { router.area("/wan/ipv6")["ipv6En"].num() == 1 }
        val saved = router.area("/wan/ipv6")
        // The address is saved with the prefix appended, as "2001:db8:1::2/64", inside a list,
        // while the gateway and DNS stay plain strings.
        assertEquals(listOf("static", listOf("2001:db8:1::2/64"), "2001:db8:1::1", "2001:db8:1::53"),
            listOf("wanType", "wanIP", "wanGateway", "wanDns1").map { saved[it] })
        val again = openFromMain(app.getString(R.string.manage_function_ipv6), IPV6Activity::class.java)
        // When read again, the address field shows the address without its "/64".
        await("the IPv6 settings read again") { again.root.findViewById<EditText>(ID.edit_address).text.toString() == "2001:db8:1::2" }
        assertEquals(app.getString(R.string.tw_ipv6_type_static), again.root.text(ID.text_net_type))
    }

    @Test
    fun anEmptyIpv6PrefixIsRefused() {
        start("RA20009")
        val ipv6 = staticIpv6()
        ipv6.root.withId<EditText>(ID.edit_gateway).type("2001:db8:1::1")
        ipv6.root.withId<EditText>(ID.edit_prefix).type("")
        ipv6.root.withId<View>(ID.title_menu).tap()
        // An empty prefix is refused with the allowed range, 17 to 64, and no IPv6 save is sent.
        assertEquals(app.getString(R.string.tw_ipv6_static_addr_pre_length, 17, 64), lastToast())
        assertFalse(router.received.any { it.first == "/wan/ipv6/set" })
    }

    @Test
    fun anIpv6GatewayOutsideTheAddressPrefixIsRefused() {
        start("RA20004")
        val ipv6 = staticIpv6()
        // Under prefix 64 the address's first 64 bits are 2001:db8:1:0 and the gateway's are
        // 2001:db8:2:0, so they differ and the gateway is refused.
        ipv6.root.withId<EditText>(ID.edit_gateway).type("2001:db8:2::1")
        ipv6.root.withId<View>(ID.title_menu).tap()
        assertEquals(app.getString(R.string.em_ipv6_addr_and_gateway_tips), lastToast())
        assertFalse(router.received.any { it.first == "/wan/ipv6/set" })
    }

    /** IPTV with the set-top box switched on, once its config, ports and ISP have arrived. */
    private fun iptvWithStb(): IPTVActivity {
        val iptv = openFromMain(app.getString(R.string.manage_function_iptv), IPTVActivity::class.java)
        // Both texts filled mean the config and the ports have arrived; the STB is switched on
        // only after that.
        await("the IPTV settings") { iptv.root.text(ID.text_vlan).isNotEmpty() && iptv.root.text(ID.text_wan).isNotEmpty() }
        iptv.root.withId<View>(ID.btn_stb).tap()
        return iptv
    }

    private fun typeVlan(iptv: IPTVActivity, vlan: String) {
        // The VLAN is typed into a popup opened from its row and takes effect on confirm.
        iptv.root.withId<View>(ID.layout_vlan).tap()
        popup().withId<EditText>(ID.edit_content).type(vlan)
        popup().withId<View>(ID.btn_confirm).tap()
    }

    @Test
    fun iptvIsSwitchedOnForAVlanAndAPortAndAsksForTheReboot() {
        start("RA20005")
        val iptv = iptvWithStb()
        // Before any choice the port row shows port 4.
        assertEquals(app.getString(R.string.tw_iptv_port_format, 4), iptv.root.text(ID.text_wan))
        typeVlan(iptv, "45")
        iptv.root.withId<View>(ID.text_wan).tap()
        pick(app.getString(R.string.tw_iptv_port_format, 3))
        // Tapping IGMP turns it from its read value to off, which the save then stores as igmpEn
        // 0.
        iptv.root.withId<View>(ID.btn_igmp).tap()
        iptv.root.withId<View>(ID.title_menu).tap()

        await("the saved IPTV settings") { router.area("/iptv")["stbEn"].num() == 1 }
        assertEquals(listOf(0, "3", "manual", "45"), listOf("igmpEn", "portBind", "vlanType", "vlanId").map { router.area("/iptv")[it].num() })
        // After the IPTV save the page shows the reboot progress.
        await("the reboot prompt") { iptv.root.all().any { it.id == ID.text_progress && it.isShown } }
    }

    @Test
    fun iptvIsSavedWithTheDefaultVlanWhenNoneIsTyped() {
        start("RA20008")
        val iptv = iptvWithStb()
        assertEquals(app.getString(R.string.common_default), iptv.root.text(ID.text_vlan))
        iptv.root.withId<View>(ID.title_menu).tap()
        await("the saved IPTV settings") { router.area("/iptv")["stbEn"].num() == 1 }
        // With no VLAN typed, vlanType is "default" and vlanId is an empty string.
        assertEquals(listOf("default", ""), listOf("vlanType", "vlanId").map { router.area("/iptv")[it].num() })
    }

    @Test
    fun anIptvVlanOutsideTwoTo4094IsRefused() {
        start("RA20006")
        val iptv = iptvWithStb()
        typeVlan(iptv, "1")
        // 1 is below the allowed 2, so the toast gives the range 2 to 4094 and the VLAN row keeps
        // showing the default.
        assertEquals(app.getString(R.string.wanError_malausia_id_error, 2, 4094), lastToast())
        assertEquals(app.getString(R.string.common_default), iptv.root.text(ID.text_vlan))
    }

    @Test
    fun theLanAddressIsRefusedInTheWanNetworkAndSavedInAnotherWithItsPool() {
        start("RA20007")
        val lan = openFromMain(app.getString(R.string.manage_function_intr_config), InnerNetworkActivity::class.java)
        await("the LAN settings") { lan.root.findViewById<View>(ID.layout_scroll).isShown }
        lan.root.withId<EditText>(ID.edit_ipaddr).type("100.64.0.1")
        lan.root.withId<EditText>(ID.edit_start_ip).type("100.64.0.100")
        lan.root.withId<EditText>(ID.edit_end_ip).type("100.64.0.150")
        lan.root.withId<View>(ID.title_menu).tap()
        // The conflict check answers asynchronously, so the test waits for a toast before
        // comparing it.
        await("the IP-conflict check") { lastToast() != null }
        assertEquals(app.getString(R.string.tw_lan_segment_format, app.getString(R.string.tw_lan_ip),
            app.getString(R.string.tw_ip_name_wanip), "100.64.0.2"), lastToast())
        assertFalse(router.received.any { it.first == "/lan/dhcp_server/set" })

        // 192.168.8.x is a different network, so this address and its 100–150 pool are saved,
        // followed by the reboot prompt.
        lan.root.withId<EditText>(ID.edit_ipaddr).type("192.168.8.1")
        lan.root.withId<EditText>(ID.edit_start_ip).type("192.168.8.100")
        lan.root.withId<EditText>(ID.edit_end_ip).type("192.168.8.150")
        lan.root.withId<View>(ID.title_menu).tap()
        await("the saved LAN settings") { router.area("/lan/dhcp_server")["lan_ip"] == "192.168.8.1" }
        assertEquals(listOf("192.168.8.100", "192.168.8.150"), listOf("start_ip", "end_ip").map { router.area("/lan/dhcp_server")[it] })
        await("the reboot prompt") { lan.root.all().any { it.id == ID.text_progress && it.isShown } }
    }
}
