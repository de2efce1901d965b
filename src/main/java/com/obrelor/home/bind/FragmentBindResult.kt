/*
 * Shows the outcome of a device bind attempt, taken from the "bind_result" argument or pushed
 * later through setBindResult. lazyInit switches between the success and error layouts; on success
 * it waits 1500 ms, then asks the host for the place setup page. The jump button closes the MQTT
 * client and finishes the activity, while retry hands control back to the host. The host must be a
 * BindRouterActivity, because both paths cast to it.
 */
package com.obrelor.home.bind

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.Utils
import com.obrelor.home.databinding.FragmentBindResultBinding

class FragmentBindResult: BaseFragment<FragmentBindResultBinding>() {

    /**
     * Defaults to false, so missing arguments show the error layout.
     */
    private var isBindSuccess = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isBindSuccess = it.getBoolean("bind_result")
        }
    }

    override fun lazyInit() {
        // Throws if the view binding is still null, so this must run after the view exists.
        val binding = mBinding!!
        binding.pageTitle.textTitle.setText(com.obrelor.resource.R.string.common_bind_device)
        binding.pageTitle.btnBack.invisible()
        binding.layoutStateSuccess.visible(isBindSuccess)
        binding.layoutStateError.visible(!isBindSuccess)
        if (isBindSuccess) {
            // Move on to the place setup page after a short delay
            timeFlow(lifecycleScope,1500){
                (activity as BindRouterActivity).toSetPlacePage()
            }
        }
        setPageViewAction()
    }

    fun setBindResult(isSuccess: Boolean) {
        isBindSuccess = isSuccess
        // Each call re-applies visibility, re-registers click handlers and, on success, schedules
        // another delayed navigation.
        lazyInit()
    }

    private fun setPageViewAction() {
        val binding = mBinding!!
        setOnClick(binding.btnJump, binding.btnRetry) {
            when(it) {
                binding.btnJump -> {
                    MqttController.get().close(Utils.getClientId())
                    requireActivity().finish()
                }
                binding.btnRetry -> {
                    (activity as BindRouterActivity).retryBindDevice()
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(bindResult: Boolean) : FragmentBindResult {
            val fragment = FragmentBindResult()
            val bundle = Bundle()
            bundle.putBoolean("bind_result", bindResult)
            fragment.arguments = bundle
            return fragment
        }
    }

}
