/*
 * Reads the mesh button switch each time the screen resumes and saves a new MeshBtn on request,
 * both over MQTT. The read is turned into a Boolean before it is posted, and the save posts true
 * or false once.
 */
package com.obrelor.router.mesh

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.MeshBtn
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * Reads and saves the mesh button switch (enable 1 on, 0 off).
 */
class MeshViewModel : BaseViewModel() {

    //Mesh 按键开关
    private val _meshConfig = SingleLiveEvent<Boolean>()
    val mMeshConfig: LiveData<Boolean> = _meshConfig

    private val _meshSet = SingleLiveEvent<Boolean>()
    val mMeshSet: LiveData<Boolean> = _meshSet

    override fun onResume() {
        super.onResume()
        getMeshBtnConfig()
    }

    private fun getMeshBtnConfig() {
        MqttRequestManager.get().getMeshBtn(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val meshBtn = baseMsg.resp_data?.convert(MeshBtn::class.java) as MeshBtn
                // Only an enable of 1 counts as on; any other value, 0 included, posts false.
                _meshConfig.postValue(meshBtn.enable == 1)
            }

            // A failed read posts nothing, so the switch stays as it was last shown.
            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    fun setMeshBtnConfig(body: MeshBtn) {
        MqttRequestManager.get().setMeshBtn(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _meshSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _meshSet.postValue(false)
            }
        })
    }
}
