/*
 * Toggles the router mesh function. A tap on btnMesh flips meshEnable at once and sends it through
 * the view model as a MeshBtn holding 1 or 0. The mMeshSet result then either confirms the new
 * state with a toast and the switch icon, or reverts the flag. mMeshConfig replaces both the flag
 * and the icon with a loaded value.
 */
package com.obrelor.router.mesh

import android.os.Bundle
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.MeshBtn
import com.obrelor.base.widget.TToast
import com.obrelor.router.databinding.ActivityMeshBinding

class MeshActivity : BaseVMActivity<ActivityMeshBinding, MeshViewModel>() {
    /**
     * Holds the requested state even before the save is confirmed; the switch icon reflects it
     * only after a success or a config load.
     */
    private var meshEnable = false

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(com.obrelor.resource.R.string.manage_function_mesh)
        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        mViewModel!!.mMeshSet.observe(this) {
            hideDialog()
            if (it) {
                TToast.showToastSuccess(if (meshEnable) com.obrelor.resource.R.string.net_terminal_child_on else com.obrelor.resource.R.string.net_terminal_child_off)
                // The icon changes only here and in the config observer, so while a save is
                // pending it still shows the old state.
                mBinding!!.btnMesh.setImageResource(if (meshEnable) com.obrelor.resource.R.mipmap.ic_switch_on else com.obrelor.resource.R.mipmap.ic_switch_off)
            } else {
                // The save did not take effect, so the switch returns to its previous state.
                meshEnable = !meshEnable
            }
        }

        mViewModel!!.mMeshConfig.observe(this) {
            meshEnable = it
            mBinding!!.btnMesh.setImageResource(if (meshEnable) com.obrelor.resource.R.mipmap.ic_switch_on else com.obrelor.resource.R.mipmap.ic_switch_off)
        }

    }

    private fun setPageViewAction() {
        setOnClick(mBinding!!.pageTitle.btnBack, mBinding!!.btnMesh) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    onBackPressed()
                }
                com.obrelor.router.R.id.btn_mesh -> {
                    // Flipped before the request so the result observer knows which state was
                    // asked for and can toast or revert it.
                    meshEnable = !meshEnable
                    showMsgDialog(com.obrelor.resource.R.string.common_saving_configs)
                    mViewModel!!.setMeshBtnConfig(MeshBtn(if (meshEnable) 1 else 0))
                }
            }
        }
    }

    override fun viewModelClass(): Class<MeshViewModel> {
        return MeshViewModel::class.java
    }


}
