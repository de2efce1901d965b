/*
 * Edits the website filter of one parental control profile: whether URL filtering is on, whether
 * the list blocks or permits its sites, and a list of at most ten sites. getIntentValue reads the
 * profile and the add/edit flag, and it must run before initView because every initial widget
 * state is read from parentInfo. The listeners then change that one shared parentInfo object
 * directly. saveData sends the whole object through the view model as an "add" or "set" request.
 * In add mode the Next button saves and then opens ParentListActivity; in edit mode the title Save
 * button saves and then closes the screen.
 */
package com.obrelor.router.parent

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.elvishew.xlog.XLog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FastClickListener
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.ParentControlInfo
import com.obrelor.base.bean.router.mqtt.ParentControlSet
import com.obrelor.base.bean.router.mqtt.ParentSetData
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityParentWebsiteBinding
import com.obrelor.router.databinding.ItemParentWebsiteBinding
import com.obrelor.resource.R as RR
import com.obrelor.router.network.R as NR

class ParentWebsiteActivity :
    BaseVMActivity<ActivityParentWebsiteBinding, ParentEditViewModel>() {

    /**
     * Decides the request action, which of the Save or Next buttons is visible, the toast texts,
     * and where the screen goes after a successful save.
     */
    var isAdd = false
    private var websiteDialog: CustomDialog? = null
    /**
     * Holds an empty profile until the intent is read; on the typed path it is kept when the extra
     * is missing.
     */
    var parentInfo = ParentControlInfo()

    companion object {
        // These strings are written into parentInfo.urlFilterMode. With any other value,
        // changeUrlMode leaves both options unchecked and shows the allowed-mode tip.
        const val MODE_BANNED = "forbid"
        const val MODE_ALLOWED = "permit"
    }

    override fun initValues(savedInstanceState: Bundle?) {
        getIntentValue()
        initView()
    }

    private fun getIntentValue() {
        intent?.let {
            parentInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra("parent_control_info", ParentControlInfo::class.java)
                    ?: parentInfo
            } else {
                @Suppress("DEPRECATION")
                it.getSerializableExtra("parent_control_info") as ParentControlInfo
            }
            // Defaults to false, so without this extra the screen runs in edit mode.
            isAdd = it.getBooleanExtra("parent_control_is_add", false)
        }
    }

    private fun initView() = with(mBinding) {
        pageTitle.apply {
            textTitle.text = getString(NR.string.em_family_web_filter)
            btnBack.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
            titleMenu.apply {
                text = getString(RR.string.common_save)
                visible(!isAdd)
                setOnClickListener {
                    saveData()
                }
            }
        }
        btnSwitch.apply {
            // A urlEn of 1 means on; any other value shows the switch as off.
            isChecked = parentInfo.urlEn == 1
            setOnClickListener {
                parentInfo.urlEn = if (btnSwitch.isChecked) {
                    1
                } else {
                    0
                }
                // Turning the switch on with an empty list adds a placeholder site, so the list is
                // never empty while filtering is on. With one entry, 1 < 10, so the add row stays
                // visible.
                if (btnSwitch.isChecked && parentInfo.urlList.isEmpty()) {
                    parentInfo.urlList.add("example.com")
                    rvWebList.setModels(parentInfo.urlList)
                    clAddWeb.visible(parentInfo.urlList.size < 10)
                }
                clWebList.visible(btnSwitch.isChecked)
                clFilterMode.visible(btnSwitch.isChecked)
            }
        }

        // Ten-site cap: the add row hides once the list reaches 10 entries and shows again after a
        // delete.
        clAddWeb.visible(parentInfo.urlList.size < 10)
        clWebList.visible(btnSwitch.isChecked)
        clFilterMode.visible(btnSwitch.isChecked)

        // Applies the stored mode on start. This also writes the mode back into parentInfo, which
        // is a no-op here.
        changeUrlMode(parentInfo.urlFilterMode)
        setOnClick(clFilterBanned, cbBannedCheck) {
            changeUrlMode(MODE_BANNED)
        }
        setOnClick(clFilterAllowed, cbAllowedCheck) {
            changeUrlMode(MODE_ALLOWED)
        }
        // The adapter shows parentInfo.urlList itself. After every add or delete, setModels is
        // called again so the rows refresh.
        rvWebList.linear().setup {
            this.addType<String>(R.layout.item_parent_website)
            onBind {
                ItemParentWebsiteBinding.bind(itemView).let {
                    it.tvWebName.text = getModel<String>()
                    // The delete icon is hidden when only one entry remains, so the list cannot be
                    // emptied from this screen.
                    it.ivDelete.visible(models!!.size > 1)
                    it.ivDelete.setOnClickListener { view ->
                        parentInfo.urlList.removeAt(modelPosition)
                        rvWebList.setModels(parentInfo.urlList)
                        clAddWeb.visible(parentInfo.urlList.size < 10)
                    }
                }
            }
        }.setModels(parentInfo.urlList)
        clAddWeb.setOnClickListener {
            // Repeats the ten-entry cap check, in addition to hiding the row.
            if (parentInfo.urlList.size < 10) {
                showEditDialog()
            }
        }
        btnNext.apply {
            visible(isAdd)
            setOnClickListener(object: FastClickListener() {
                override fun onFastClick(v: View) {
                    saveData()
                }
            })
        }
    }

    /**
     * Shows the chosen mode in red and the other in the default colour, sets both checkboxes and
     * the tip text, and stores the mode in parentInfo so the next save sends it.
     */
    private fun changeUrlMode(urlMode: String) = with(mBinding) {
        tvBannedMode.setTextColor(
            ContextCompat.getColor(
                this@ParentWebsiteActivity,
                if (urlMode == MODE_BANNED) {
                    RR.color.red_ff6905
                } else {
                    RR.color.black_454a52
                }
            )
        )
        cbBannedCheck.isChecked = urlMode == MODE_BANNED

        tvAllowedMode.setTextColor(
            ContextCompat.getColor(
                this@ParentWebsiteActivity,
                if (urlMode == MODE_ALLOWED) {
                    RR.color.red_ff6905
                } else {
                    RR.color.black_454a52
                }
            )
        )
        cbAllowedCheck.isChecked = urlMode == MODE_ALLOWED

        tvWebTip.text =
            getString(
                if (urlMode == MODE_BANNED) {
                    RR.string.parent_ctrl_banned_website
                } else {
                    RR.string.parent_ctrl_allowed_website_tips
                }
            )
        parentInfo.urlFilterMode = urlMode
    }

    /**
     * Sends the whole profile wrapped in a one-element list. Both the Save and Next buttons route
     * here.
     */
    private fun saveData() {
        mViewModel.setParentControl(
            ParentControlSet(
                ParentSetData(
                    if (isAdd) {
                        "add"
                    } else {
                        "set"
                    },
                    mutableListOf(
                        parentInfo
                    )
                )
            ),
            {
                if (isAdd) {
                    TToast.showToastSuccess(RR.string.add_node_success_title)
                } else {
                    TToast.showToastSuccess(RR.string.common_save_success)
                }
                XLog.i("setParentControlSuccess!!!")
                // Waits 1500 ms after the success toast before navigating or finishing.
                lifecycleScope.timeFlow(1500L) {
                    if (isAdd) {
                        toNextActivity(ParentListActivity::class.java)
                    } else {
                        finish()
                    }
                }
            },
            { errorCode ->
                // -2: the router's parental control rule limit is reached
                if (errorCode == -2) {
                    // Uses the router's reported rule maximum. If the basic info or its field is
                    // null, it falls back to 10, and that number fills the warning text.
                    val maxRules = if (Utils.getRouterBasic() != null && Utils.getRouterBasic()!!.parent_control_rules_max_num != null) {
                        Utils.getRouterBasic()!!.parent_control_rules_max_num
                    } else {
                        10
                    }
                    TToast.showToastWarning(
                        getString(RR.string.parent_ctrl_group_max, maxRules)
                    )
                } else {
                    // Any other error code gets a generic failure toast that matches the current
                    // mode.
                    if (!isAdd) {
                        TToast.showToastWarning(RR.string.common_save_failed)
                    } else {
                        TToast.showToastWarning(RR.string.add_node_failed_title)
                    }
                }
            }
        )
    }

    /**
     * The dialog does not close on confirm, so invalid or duplicate input shows a warning and
     * stays open. Only an accepted new site closes it, through the websiteDialog reference.
     */
    private fun showEditDialog() {
        websiteDialog =
            DialogUtil.showNormalEditDialog(
                title = getString(NR.string.em_family_web_filter_add_title),
                hint = getString(RR.string.internet_internet_vlan_tip),
                cancelStr = getString(RR.string.common_cancel),
                confirmStr = getString(RR.string.common_ok),
                confirmClick = {
                    if (!RegexUtil.isValidWebsite(it)) {
                        // Format check comes first, so malformed input never reaches the duplicate
                        // check or the list.
                        TToast.showToastWarning(NR.string.router_devlist_family_url_invalid_tip)
                        return@showNormalEditDialog
                    }
                    parentInfo.urlList.forEach { existedUrl ->
                        if (existedUrl == it) {
                            // Duplicates are found by exact string equality, so "Example.com" and
                            // "example.com" count as different sites.
                            TToast.showToastWarning(NR.string.em_family_web_filter_existed)
                            return@showNormalEditDialog
                        }
                    }
                    parentInfo.urlList.add(it)
                    mBinding.rvWebList.setModels(parentInfo.urlList)
                    mBinding.clAddWeb.visible(parentInfo.urlList.size < 10)
                    websiteDialog?.dismiss()
                },
                {},
                example = getString(RR.string.parent_ctrl_url_add_example),
                clickConfirmDismiss = false
            ).show()
    }

    /**
     * Supplies the view model class to the base activity, which provides mViewModel for saveData.
     */
    override fun viewModelClass(): Class<ParentEditViewModel> =
        ParentEditViewModel::class.java
}
