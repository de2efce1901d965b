/*
 * Lets the user choose between the new-network wizard and the repeater flow; isNewNet is the one
 * flag that both the check boxes and the navigation read. When a node came with the intent, Next
 * first stores that router in Utils, connects over MQTT to its LAN address and fetches its basic
 * information. Only after that does it clear mNode and navigate, so a later Next goes straight on.
 * Without a node, Next navigates at once.
 */
package com.obrelor.home.manual

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.convert
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.SysBasicInfo
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttClient
import com.obrelor.base.mqtt.MqttConfig
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityWizardSelectBinding
import com.obrelor.router.network.net.data.RouterData
import com.obrelor.wizard.expander.upersignal.RepeatWizardActivity
import com.obrelor.resource.R as RR

/**
 * Choice of the set-up wizard for a router found in quick-set mode (extra "node": its RouterData, found on the LAN
 * or in the device list): a new network (the set-up wizard, "/wizard/module/start") or extending a Wi-Fi (the
 * router as a repeater: the search for the Wi-Fi to extend). The router is reached over MQTT on the LAN first, as
 * the LAN search does. Without "node" (back from the wizard) the connection is already there.
 */
@Route(path = "/home/module/wizard/select")
class WizardSelectActivity : BaseActivity<ActivityWizardSelectBinding>() {
    private var mNode: RouterData? = null
    private var isNewNet = true

    override fun initValues(savedInstanceState: Bundle?) {
        mNode = intent.getSerializableExtra("node") as RouterData?
        mBinding.pageTitle.textTitle.setText(RR.string.router_set_title)
        showChoice()
        mBinding.apply {
            setOnClick(pageTitle.btnBack, layoutNewNet, layoutNewExpand, btnNext) {
                when (it) {
                    pageTitle.btnBack -> onBackPressed()
                    layoutNewNet -> isNewNet = true
                    layoutNewExpand -> isNewNet = false
                    // Next runs connect while a node is present and toWizard only once mNode is
                    // null. showChoice below repaints the boxes after every click, including Back
                    // and Next.
                    btnNext -> mNode?.let { node -> connect(node) } ?: toWizard()
                }
                showChoice()
            }
        }
    }

    private fun showChoice() {
        mBinding.boxNet.setImageResource(if (isNewNet) RR.mipmap.ic_box_checked else RR.mipmap.ic_box_uncheck)
        mBinding.boxExpand.setImageResource(if (isNewNet) RR.mipmap.ic_box_uncheck else RR.mipmap.ic_box_checked)
    }

    private fun connect(node: RouterData) {
        // Stores the router's serial, device type and mesh id in Utils before the config below
        // reads Utils.getClientId().
        Utils.setRequestLink(0)
        Utils.setManageSn(node.sn)
        Utils.setMageDevType(node.mqttDevType)
        Utils.setMeshId(node.mesh)
        val config = MqttConfig().apply {
            mContext = this@WizardSelectActivity
            clientId = Utils.getClientId()
            ipAddr = node.addr.ip
        }
        showMsgDialog(RR.string.common_loading)
        // Any client under the same id is closed first, so a retry starts with a new connection.
        MqttController.get().close(config.clientId)
        MqttController.get().setMqttOptions(config, object : MqttClient.IMqttConnectListener {
            override fun onConnected() {
                MqttRequestManager.get().getSysBasic(object : IMqttMsgListener {
                    override fun onMessageReceived(baseMsg: BaseMessage) {
                        Utils.setRouterBasic(baseMsg.resp_data?.convert(SysBasicInfo::class.java))
                        // The dialog and navigation are posted to the main thread. Clearing mNode
                        // makes any later Next click skip the connection.
                        runOnUiThread {
                            hideDialog()
                            mNode = null
                            toWizard()
                        }
                    }

                    override fun onMessageFailed(errCode: Int) = failed()
                })
            }

            override fun onConnectFailed() {
                MqttController.get().close(config.clientId)
                failed()
            }
        })
    }

    /**
     * Both connect and message failures end here. mNode stays set, so the next Next click tries
     * the connection again.
     */
    private fun failed() = runOnUiThread {
        hideDialog()
        TToast.showToastWarning(RR.string.common_connect_device_failed)
    }

    private fun toWizard() {
        if (isNewNet) ARouter.getInstance().build("/wizard/module/start").navigation()
        else toNextActivity(RepeatWizardActivity::class.java)
    }
}
