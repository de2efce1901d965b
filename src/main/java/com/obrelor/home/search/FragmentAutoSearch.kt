/*
 * Runs the automatic device-search screen inside AutoSearchActivity, observing its view model's
 * no-device and Wi-Fi flags and calling back into it to rescan, open manual pages or connect.
 * lazyInit stores the current SSID, wires the clicks and registers the observers before starting
 * the first search. The activity hands each found device to setFindDevice, which fills mLocalData
 * and isExpander. The set button reads both, so it relies on setFindDevice having run first. It
 * either sets up NetWorkUtils and a socket for a direct link, or, for MQTT-capable devices, starts
 * an MQTT connection or opens the wizard.
 */
package com.obrelor.home.search

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.gone
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.RouterTypeSupport
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.databinding.FragmentAutoSearchBinding
import com.obrelor.home.manual.WizardSelectActivity
import com.obrelor.resource.R
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.constants.Constants
import com.obrelor.router.network.net.data.AccountBean
import com.obrelor.router.network.net.data.RouterData
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.LocalDataUtils
import com.obrelor.router.network.net.util.SharedPreferencesUtils

class FragmentAutoSearch : BaseFragment<FragmentAutoSearchBinding>() {
    /**
     * Written only by setFindDevice; in the MQTT branch of the set button it decides between
     * connecting straight away and opening the wizard.
     */
    var isExpander = false
    var mLocalData: RouterData? = null
    /**
     * SSID from the last check; the Wi-Fi observer compares against it to detect a switch to
     * another network.
     */
    private var mLinkWiFi: String = ""

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.setText(R.string.home_page_add_device)
        mBinding!!.pageTitle.titleMenu.setImageResource(R.mipmap.ic_menu_question)
        mBinding!!.textRouter.text = getString(R.string.home_page_router_device_omni)

        // Read before the observers are registered, so the first mWiFiCnnt value is compared with
        // the network the page opened on.
        mLinkWiFi = NetworkUtil.getWiFiSsid()
        setPageViewAction()
        setDataObserve()

        (activity as AutoSearchActivity).mViewModel.doResearch()
    }

    private fun setDataObserve() {
        (activity as AutoSearchActivity).mViewModel.run {
            // A true value switches to the empty-result state and stops the animation; a false
            // value changes nothing.
            mNoDevice.observe(this@FragmentAutoSearch) {
                if (it) {
                    mBinding!!.layoutFindNew.gone()
                    mBinding!!.btnSearch.visible()
                    mBinding!!.imageNothing.visible()
                    mBinding!!.textSearchTip.setText(R.string.add_device_not_find_text)
                    val animView: LottieAnimationView = mBinding!!.imageAnime
                    animView.invisible()
                    animView.pauseAnimation()
                }
            }

            mWiFiCnnt.observe(this@FragmentAutoSearch) {
                val newWiFi = NetworkUtil.getWiFiSsid()
                // Hides the found card when Wi-Fi is lost or a non-empty SSID differs from the
                // stored one, e.g. "HomeA" then "HomeB"; an empty SSID while connected keeps the
                // old value.
                if (!it || (newWiFi.isNotEmpty() && mLinkWiFi != newWiFi)) {
                    mLinkWiFi = newWiFi
                    (activity as AutoSearchActivity).dismissNewDialog()
                    mBinding!!.layoutFindNew.gone()
                }
            }
        }
    }

    private fun setPageViewAction() {
        mBinding!!.apply {
            setOnClick(pageTitle.btnBack, pageTitle.titleMenu, btnSearch, btnResearch,
                btnSet, layoutManualRouter, layoutManualExpand, layoutManualSecurity) {
                when (it) {
                    pageTitle.btnBack -> {
                        (activity as AutoSearchActivity).onBackPressed()
                    }

                    pageTitle.titleMenu -> {
                        toNextActivity(AddHelpActivity::class.java)
                    }

                    // Both buttons reset the page to the scanning state, then pass the local
                    // rescan to timeFlow with 1500L on the fragment's lifecycleScope.
                    btnSearch, btnResearch -> {
                        layoutFindNew.gone()
                        textSearchTip.setText(R.string.add_device_scanning)
                        btnSearch.gone()
                        imageNothing.gone()
                        val animView: LottieAnimationView = imageAnime
                        animView.visible()
                        animView.playAnimation()
                        lifecycleScope.timeFlow(1500L) {
                            (activity as AutoSearchActivity).doReSearchLocal()
                        }
                    }
                    btnSet -> {
                        // mLocalData!! here requires setFindDevice to have stored a device before
                        // the button is pressed.
                        if (!mLocalData!!.isMqttSupport) {
                            // The same isLocal flag picks the link type here and the socket below.
                            NetWorkUtils.setmLinkType(if (mLocalData!!.isLocal) Constants.LinkType.LOCAL_LINK else Constants.LinkType.CLOUD_DIRECT_LINK)
                            val user = Utils.getUid()
                            val pwd = SPUtil.get().accountPassword
                            // Copies the saved account id, phone, email, uid and password from
                            // SPUtil into LocalDataUtils and the "cloud_login" preferences before
                            // the socket is reset.
                            LocalDataUtils.saveLoginUser(AccountBean(SPUtil.get().accountId, SPUtil.get().phone, SPUtil.get().email))
                            SharedPreferencesUtils.saveSharedPrefrences("cloud_login", "username", user)
                            SharedPreferencesUtils.saveSharedPrefrences("cloud_login", "password", pwd)
                            NetWorkUtils.getInstence().setDeviceId(SPUtil.get().deviceId)
                            NetWorkUtils.getInstence().setLoginSuccess(SPUtil.get().isLogin)
                            // The local socket is reset with the IP only; the devices-server
                            // socket also takes the port.
                            if (mLocalData!!.isLocal) {
                                SocketManagerLocal.getInstance().resetSocket(mLocalData!!.addr.ip)
                            } else {
                                SocketManagerDevicesServer.getInstance().resetSocket(mLocalData!!.addr.ip, mLocalData!!.addr.port)
                            }

                            // The model lists, display name, firm, shared flag and device are all
                            // set on the NetWorkUtils singleton before socketConnectRouter runs.
                            val commonModels: RouterTypeSupport = SPUtil.get().deviceCommonModels
                            NetWorkUtils.getInstence().run {
                                setProductMode(BusinessUtil.getDeviceDisPlayName(mLocalData!!))
                                setActualProductMode(mLocalData!!.firm)
                                setDeviceCommonModels(commonModels.models)
                                setDeviceCommonModelsVert(commonModels.models_vert)
                                setDeviceCommonModelsMesh(commonModels.models_mesh)
                                setDeviceCommonModelsMeshVert(commonModels.models_mesh_vert)
                                setShared(mLocalData!!.isShared)
                                setCurrentManageDevice(mLocalData!!)
                            }
                            (activity as AutoSearchActivity).run {
                                // The loading dialog is shown just before socketConnectRouter is
                                // called with sn and mesh; nothing in this fragment closes it.
                                showMsgDialog(R.string.common_loading)
                                mViewModel.socketConnectRouter(mLocalData!!.sn, mLocalData!!.mesh)
                            }
                        } else {
                            //要区分扩展器
                            if (isExpander) {
                                (activity as AutoSearchActivity).run {
                                    showMsgDialog(R.string.common_loading)
                                    connectMqttClient(mLocalData!!)
                                }
                                // Leaves the click lambda so an expander never reaches the wizard
                                // launch below.
                                return@setOnClick
                            }
                            // Non-expander MQTT devices go to WizardSelectActivity with the
                            // RouterData passed as a Serializable under "node".
                            val bundle = Bundle()
                            bundle.putSerializable("node", mLocalData)
                            toNextActivity(WizardSelectActivity::class.java, bundle)
                        }
                    }
                    // The manual router and expander entries open the activity's manual page with
                    // index 1 and 2.
                    layoutManualRouter -> {
                        (activity as AutoSearchActivity).toManualPage(1)
                    }
                    layoutManualExpand -> {
                        (activity as AutoSearchActivity).toManualPage(2)
                    }
                    layoutManualSecurity -> {

                    }
                }
            }
        }
    }

    /**
     * Returns early when detached. Otherwise it stores the device even if no binding exists yet,
     * but updates the views and the NetWorkUtils name, device and shared flag only when mBinding
     * is set.
     */
    fun setFindDevice(data: RouterData) {
        if (activity == null) {
            return
        }
        mLocalData = data
        // Example: isMqttSupport true with productType 2 gives true; productType 1, or no MQTT
        // support, gives false.
        isExpander = data.isMqttSupport && data.productType == 2
        mBinding?.let {
            it.imageLogo.setImageResource(Utils.getDeviceIcon(data.mqttDevType, data.firm, data.sn))
            it.layoutFindNew.visible()
            it.textDeviceName.text = getDeviceDisPlayName(data)
            NetWorkUtils.getInstence().setProductMode(getDeviceDisPlayName(data))
                .setCurrentManageDevice(data)
                .setShared(data.isShared)
        }
    }

    /**
     * deviceType 2 uses firm, or "" when firm is null. Other types use ssid, or a fixed default
     * name when ssid is blank; for example, ssid "  " gives the default.
     */
    private fun getDeviceDisPlayName(device: RouterData): String {
        return if (device.deviceType == 2) {
            device.firm ?: ""
        } else if (StringUtils.isTrimEmpty(device.ssid)) {
            "Tenda-WiFi"
        } else {
            device.ssid
        }
    }
}
