/*
 * Validates PPPoE credentials and, for ISP type 6, VLAN ids in the network wizard, then writes
 * them into a WanBasicDetail. lazyInit reads the ISP type from the host ConfigNetworkActivity,
 * sets the account filters and the import link, and ties the Next button to the inputs. It also
 * starts observing the view model's mWanBasic, so stored values refill the fields. The host later
 * calls getNetworkConfig, which validates the input, sets wanType 2 and returns the object, or
 * returns null after a warning toast.
 */
package com.obrelor.wizard.confignet

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WanBasicDetail
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.RouterUtil
import com.obrelor.base.utils.SpannableText
import com.obrelor.base.utils.getMASCIIFilter
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.wizard.databinding.FragmentGuidePppoeBinding
import com.obrelor.wizard.pwdimport.ImportAdslActivity

class FragmentGuidePPPoE : BaseFragment<FragmentGuidePppoeBinding>() {

	private var mISPType = 0

	override fun lazyInit() {
		mISPType = (activity as ConfigNetworkActivity).getIspType()
		mBinding!!.run {

			layoutPppoeManual.visible(mISPType == 6)
			editPppoeAccount.addFilter(getMASCIIFilter(), ByteLenFilter(128))

			SpannableText(requireContext(), false, R.color.red_ff9b29).setClickParam(
				getString(R.string.internet_pppoe_pwd_forget),
				getString(R.string.internet_pppoe_pwd_forget_push),
			).setTextView(textImport).setClickListener(object : SpannableText.ITextListener {
				override fun onClickText(position: Int) {
					// The position is ignored, so any click on the span opens ImportAdslActivity.
					toNextActivity(ImportAdslActivity::class.java)
				}
			})

			addAfterTextChanged(editInternet, editPppoeAccount, editPppoePwd) {
				val configNetwork = (activity as ConfigNetworkActivity)
				// For type 6, an empty internet VLAN keeps Next off whatever the credentials hold;
				// otherwise Next needs both account and password to be non-empty.
				if (mISPType != 6 || editInternet.text.toString().isNotEmpty()) {
					configNetwork.run {
						setNextBtnEnable(
							editPppoeAccount.text!!.isNotEmpty() && editPppoePwd.text!!.isNotEmpty()
						)
					}
				} else configNetwork.setNextBtnEnable(false)
			}
			setDataObserve()
		}
	}

	private fun setDataObserve() {
		(activity as ConfigNetworkActivity).mViewModel.mWanBasic.observe(this) { cfg ->
			mBinding!!.run {
				// A null value leaves the fields as typed; any other emission overwrites all four
				// fields.
				if (cfg != null) {
					editPppoeAccount.setText(cfg.wanBasicCfg.wanPPPoEUser)
					editPppoePwd.setText(cfg.wanBasicCfg.wanPPPoEPwd)
					editIptv.setText(cfg.wanBasicCfg.iptvVlanId)
					editInternet.setText(cfg.wanBasicCfg.vlanId)
				}
			}
		}
	}


	fun getNetworkConfig(basicWan: WanBasicDetail): WanBasicDetail? {
		val wanDnsAuto = basicWan.wanDnsAuto
		mBinding!!.run {
			val pppoeAccount = editPppoeAccount.text!!.toString()
			val pwd = editPppoePwd.text!!.toString()
			// A blank internet VLAN becomes "0", which the type-6 range check then rejects, while
			// a blank IPTV VLAN becomes "-1" below, which skips its range check.
			val vlanId = editInternet.text!!.toString().run {
				if (this.isBlank()) {
					"0"
				} else this
			}
			val iptv = editIptv.text!!.toString().run {
				if (this.isBlank()) {
					"-1"
				} else this
			}
			// For other ISP types the VLAN ids on basicWan are left as they were passed in.
			if (mISPType == 6) {
				vlanId.toInt().let {
					if (2 > it || it >= 4095) {
						TToast.showToastWarning(
							getString(R.string.internet_internet_vlan) + getString(
								R.string.common_range_format, 2, 4094
							)
						)
						return null
					}
				}
				if (iptv != "-1") {
					iptv.toInt().let {
						if (2 > it || it >= 4095) {
							TToast.showToastWarning(
								getString(R.string.internet_iptv_vlan) + getString(
									R.string.common_range_format, 2, 4094
								)
							)
							return null
						}
					}
				}

				// An IPTV value of "-1" never equals a valid internet id of 2 to 4094, so a blank
				// IPTV field always passes this check.
				if (vlanId != iptv || vlanId == "0" || iptv == "0") {
					basicWan.vlanId = vlanId
					basicWan.iptvVlanId = iptv
				} else {
					TToast.showToastWarning(R.string.internet_vlan_id_same)
					return null
				}
			}

			// The account is checked before the password, so only the first failure is reported.
			if (!RouterUtil.verifyPPPOE(pppoeAccount)) {
				TToast.showToastWarning(R.string.tw_ipv6_invalid_pppoe_user)
				return null
			} else if (!RouterUtil.verifyPPPOE(pwd)) {
				TToast.showToastWarning(R.string.tw_ipv6_invalid_pppoe_spwd)
				return null
			} else {
				basicWan.wanType = 2
				basicWan.wanPPPoEUser = pppoeAccount
				basicWan.wanPPPoEPwd = pwd
				basicWan.wanDnsAuto = wanDnsAuto
				return basicWan
			}
		}
	}
}
