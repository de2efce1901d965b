/*
 * Validates the user's VLAN input for a network-wizard WAN step and writes the result into a
 * WanBasicDetail with wanType 0. newInstance stores the ISP type in the fragment arguments, and
 * onCreate reads it back. lazyInit uses that type to choose which layout is visible and keeps the
 * host ConfigNetworkActivity's Next button in step with the internet VLAN field. The host later
 * calls getNetworkConfig, which checks the VLAN ids only for type 6 and returns the updated
 * object, or null after showing a warning toast.
 */
package com.obrelor.wizard.confignet

import android.os.Bundle
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WanBasicDetail
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.wizard.databinding.FragmentGuideDynamicBinding

private const val TYPE = "isp_type"

class FragmentGuideAuto : BaseFragment<FragmentGuideDynamicBinding>() {

	private var mISPType = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			// Without arguments the type stays 0, which shows the plain layout and leaves Next
			// enabled.
			mISPType = it.getInt(TYPE)
		}
	}

	override fun lazyInit() {
		// ISP type 6 shows the manual VLAN fields, which must hold an internet VLAN id
		mBinding!!.layoutDynamic.visible(mISPType != 6)
		mBinding!!.layoutManualDynamic.visible(mISPType == 6)
		(activity as ConfigNetworkActivity).setNextBtnEnable(
			mISPType != 6 || mBinding!!.editInternet.text.toString().isNotBlank()
		)
		// Both fields re-run the check, but only the internet VLAN decides it; the host must be a
		// ConfigNetworkActivity or the cast throws.
		addAfterTextChanged(mBinding!!.editInternet, mBinding!!.editIptv) {
			(activity as ConfigNetworkActivity).setNextBtnEnable(
				mISPType != 6 || mBinding!!.editInternet.text!!.isNotBlank()
			)
		}
	}

	fun getNetworkConfig(basicWan: WanBasicDetail): WanBasicDetail? {
		val wanDnsAuto = basicWan.wanDnsAuto
		val vlanId = mBinding!!.editInternet.text!!.toString()
		val iptv = mBinding!!.editIptv.text!!.toString()
		if (mISPType == 6) {
			if (vlanId.isNotBlank()) {
				vlanId.toInt().let {
					// Only 2 to 4094 pass: 1 and 4095 both trip this check and abort with null.
					if (2 > it || it >= 4095) {
						TToast.showToastWarning(
							getString(R.string.internet_internet_vlan) + getString(
								R.string.common_range_format, 2, 4094
							)
						)
						return null
					}
				}
			}
			if (iptv.isNotBlank()) {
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
			// Equal ids are refused unless one of them is "0": 10 and 20 pass, 10 and 10 warn, and
			// two blank fields also count as equal and warn.
			if (vlanId != iptv || vlanId == "0" || iptv == "0") {
				basicWan.vlanId = vlanId
				basicWan.iptvVlanId = iptv
			} else {
				TToast.showToastWarning(R.string.internet_vlan_id_same)
				return null
			}
		}
		basicWan.wanType = 0
		basicWan.wanDnsAuto = wanDnsAuto
		return basicWan
	}

	companion object {
		/**
		 * Use this factory method to create a new instance of
		 * this fragment using the provided parameters.
		 *
		 * @param ispType ISP type.
		 * @return A new instance of fragment FragmentGuideAuto.
		 */
		@JvmStatic
		fun newInstance(ispType: Int) =
			FragmentGuideAuto().apply {
				arguments = Bundle().apply {
					putInt(TYPE, ispType)
				}
			}
	}
}
