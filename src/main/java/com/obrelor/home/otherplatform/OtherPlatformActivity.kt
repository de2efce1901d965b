/*
 * Shows the account's Alexa link as a one-row list and sends a tap either to the linked-device
 * list or to the account-association screen. initValues sets the title bar and the BRV list, then
 * wires the buttons and the observers. The view model delivers one AlexaBindInfo through
 * mBindInfo, which the activity gives an icon and a name before setting it as the list's only
 * model. mIsHaveDate records that a row has been shown, so a later failure shows the empty state
 * only if nothing was ever displayed.
 */
package com.obrelor.home.otherplatform

import android.os.Bundle
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.bean.router.AlexaBindInfo
import com.obrelor.home.R
import com.obrelor.home.databinding.ActivityOtherPlatformBinding
import com.obrelor.home.databinding.ItemOtherPlatformBinding
import com.obrelor.resource.R as RR

class OtherPlatformActivity : BaseVMActivity<ActivityOtherPlatformBinding,OtherPlatformViewModel>(){
    /**
     * Set to true when the first record arrives and never cleared, so a row that has been shown
     * stays visible after later failures.
     */
    private var mIsHaveDate = false
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.mine_functionname_third_party)
        mBinding.pageTitle.titleMenu.setImageResource(RR.mipmap.ic_menu_question)
        mBinding.rlContent.linear().setup {
            addType<AlexaBindInfo>(R.layout.item_other_platform)
            onBind {
                val bindInfo = getModel<AlexaBindInfo>()
                val bind = ItemOtherPlatformBinding.bind(itemView)
                // platformIcon and nickname are filled in by the mBindInfo observer before the
                // model reaches the list, which is what the !! here relies on.
                bind.imageIcon.setImageResource(bindInfo.platformIcon!!)
                bind.textNick.setText(bindInfo.nickname!!)
                // is_linking is nullable, and only an explicit true counts as linked, so null and
                // false both show as not bound.
                bind.textNum.setText(
                    if (bindInfo.is_linking == true) RR.string.third_plat_form_binded
                    else RR.string.home_page_device_status_not_bind
                )

                bind.root.setOnClickListener {
                    // Both branches use the key BIND with different value types: the whole record
                    // as Serializable for the device list, or the int BIND_APP_TO_ALEXA for
                    // association.
                    if (bindInfo.is_linking == true){
                        val bundle = Bundle().apply {
                            putSerializable(BIND, bindInfo)
                        }
                        toNextActivity(AlexaDeviceListActivity::class.java, bundle)
                    } else{
                        val bundle = Bundle().apply {
                            putInt(BIND, BIND_APP_TO_ALEXA)
                        }
                        toNextActivity(AssociatedAccountActivity::class.java, bundle)
                    }
                }
            }
        }
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        with(mViewModel){
            mNetStatus.observe(this@OtherPlatformActivity){
                // Only a false status is handled, and only before any record has been shown.
                if (!it!!){
                    if(!mIsHaveDate){
                        mBinding.layoutState.showEmpty()
                    }
                }
            }
            mBindInfo.observe(this@OtherPlatformActivity){
                if (it!=null){
                    mIsHaveDate = true
                    // The server record has no display fields, so resource ids are set here for
                    // onBind to pass to setImageResource and setText.
                    it.platformIcon = RR.mipmap.ic_logo_alexa
                    it.nickname = RR.string.third_plat_form_alex
                    // A new one-item list replaces the old models, so each refresh swaps the row
                    // instead of adding another.
                    mBinding.rlContent.models = mutableListOf(it)
                } else if (!mIsHaveDate){
                    mBinding.layoutState.showEmpty()
                }
            }
        }
    }


    private fun setPageViewAction() {
        mBinding.pageTitle.btnBack.setOnClickListener {
            onBackPressed()
        }
        mBinding.pageTitle.titleMenu.setOnClickListener {
            toNextActivity(AlexaHelpActivity::class.java)
        }
    }

    override fun viewModelClass(): Class<OtherPlatformViewModel> {
        return OtherPlatformViewModel::class.java
    }

    companion object{
        const val BIND = "bind"
        const val BIND_APP_TO_ALEXA = 16
    }

}
