/*
 * Keeps one MqttClient and one MqttConfig per clientId and matches each published request to its
 * reply. addCallback looks up the reply topic for a published topic in the topic map taken from
 * the most recently created or fetched client. It queues that reply topic with a listener and a
 * timer job. dispatch removes the first queued entry for an incoming topic, cancels its timer and
 * reports either the parsed BaseMessage or an error code. If the timer's block runs while the
 * entry is still queued, 5002 is reported instead. Every access to the callback lists locks on the
 * class object.
 */
package com.obrelor.base.mqtt

import androidx.collection.ArrayMap
import com.elvishew.xlog.XLog
import com.squareup.moshi.Moshi
import com.obrelor.base.base.timeFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * The constructor is private, so the only instance comes from get().
 */
class MqttController private constructor(){

    /**
     * This is the address from the latest setMqttOptions call, even when that call reused an
     * existing client. It is empty before the first call.
     */
    val host:String
        get() = mLinkHost

    private var mLinkHost:String = ""
    //配置缓存
    private val mOptionArr:ArrayMap<String,MqttConfig> = ArrayMap()
    //Mqtt客户端，通过连接地址，区分是否创建新集群
    private val mClientArr:ArrayMap<String,MqttClient> = ArrayMap()
    //发布主题对应的接收主题回执，当接收主题回执到时，会通知回调
    private val mCallbackArr:MutableMap<MqttClient,MutableList<Triple<String,Boolean,Pair<IMqttMsgListener, Job>>>>
             = mutableMapOf()
    //发布主题和接收主题：Key：发布主题 Value：接查回执主题
    private var mTopicMap:ArrayMap<String,String>  = ArrayMap()


    companion object{
        private var mController:MqttController? = null
        private fun getMController():MqttController{
            if(mController == null){mController = MqttController()}
            return mController!!
        }

        // Only get() calls the unsynchronized lazy initializer, so this lock keeps two threads
        // from creating two controllers.
        @Synchronized
        fun get():MqttController{
            return getMController()
        }
    }

    /**
     * A connected client under this clientId to the same address is reused; otherwise a new one
     * replaces the config, client, topic map and callback list.
     */
    fun setMqttOptions(config:MqttConfig,listener:MqttClient.IMqttConnectListener){
        // This is assigned before the reuse check, so host follows the latest config on both
        // branches.
        mLinkHost = config.ipAddr
        // A client is reused only if it exists, is connected and has the same ipAddr. In that case
        // the cached config is left untouched and the listener is told at once.
        if(mClientArr[config.clientId] != null
            && mClientArr[config.clientId]!!.isConnected() && mClientArr[config.clientId]!!.getIpaddr() == config.ipAddr){
            listener.onConnected()
        }else{
            mOptionArr[config.clientId] = config
            val oldClient = mClientArr[config.clientId]
            oldClient?.close()
            val mqttClient = MqttClient(this,config,listener)
            // mTopicMap is shared by all clients, so the latest client's topics replace those of
            // any other clientId.
            mTopicMap = mqttClient.getTopics() //初始化Mqtt时，赋值主题
            mClientArr[config.clientId] = mqttClient
            synchronized(MqttController::class.java){
                // Entries still queued for the replaced client are discarded, and the new client
                // starts with an empty list.
                if(oldClient != null){mCallbackArr.remove(oldClient)}
                mCallbackArr[mqttClient] = mutableListOf()
            }
        }
    }

    /**
     * Returns null when no config is cached for clientId. If the cached client's address no longer
     * matches the config, a new client is built without a connect listener and given an empty
     * callback list.
     */
    fun getClient(clientId:String):MqttClient?{
    	//断开连接 创建新的MqttClient 由于目前使用标识为缓存并非通用 所以当保存的客户端缓存不一致 说明之前已关闭连接
        val config = mOptionArr[clientId] ?: return null
        val tempClient = mClientArr[clientId]
        val client = if(tempClient != null && tempClient.getIpaddr() != config.ipAddr){
            mClientArr.remove(clientId)
            null  //已断开连接  新建MqttClient
        }else{
            tempClient
        }

        val mqttClient = client ?: MqttClient(this,config).also {
            mClientArr[clientId] = it
            synchronized(MqttController::class.java){
                mCallbackArr[it] = mutableListOf()
            }
        }

        mTopicMap = mqttClient.getTopics()
        return mqttClient
    }

    fun close(clientId:String){
        XLog.i("===========> Mqtt begin close...")
        if(mClientArr.containsKey(clientId)){
            mOptionArr.remove(clientId)
            val client = mClientArr.remove(clientId)
            client?.close()
            synchronized(MqttController::class.java){
                mCallbackArr.remove(client)
            }
        }
    }

    //topic：接收消息的topic
    private fun getCallback(mClient:MqttClient,topic:String):Triple<String,Boolean, Pair<IMqttMsgListener, Job>>?{
        // Only the first matching entry is removed and returned, so requests that wait on the same
        // reply topic are answered in the order they were added. Returning right after the removal
        // ends the loop before it iterates again.
        synchronized(MqttController::class.java){
            val topicInfo = mCallbackArr[mClient]
            if(topicInfo.isNullOrEmpty()){return null}
            for(index in topicInfo){
                if(index.first == topic){
                    topicInfo.remove(index)
                    return index
                }
            }
            return null
        }
    }

    //发布主题  接查回执主题
    fun addCallback(mClient:MqttClient,topic:String,msgListener:IMqttMsgListener,isNeed:Boolean,timeout:Long){
        //保存主题和回执的关系
        synchronized(MqttController::class.java){
            // If the published topic has no reply topic in the map, nothing is queued and the
            // listener is never called.
            val rspTopic = mTopicMap[topic]
            rspTopic?.let {
                val job = CoroutineScope(Dispatchers.IO+ Job()).timeFlow(timeout){
                    // The timer's block looks the entry up again. If dispatch already removed it,
                    // nothing is reported.
                    getCallback(mClient,rspTopic)?.let {
                        // When isNeed is true, the error also goes to MqttErrorHandle before the
                        // listener is told.
                        if(it.second){MqttErrorHandle.handleErrorMsg(5002)}
                        it.third.first.onMessageFailed(5002)
                    }
                }
                if(mCallbackArr[mClient] == null){
                    mCallbackArr[mClient] = mutableListOf(Triple(rspTopic,isNeed,Pair(msgListener,job)))
                }else{
                    mCallbackArr[mClient]?.add(Triple(rspTopic,isNeed,Pair(msgListener,job)))
                }
            }
        }
    }

    fun dispatch(mClient:MqttClient,topic:String,result:String){
        XLog.i("==========> received topic: $topic"+"\n"+"==========> payload: $result")
        synchronized(MqttController::class.java){
            getCallback(mClient,topic)?.let {
                // The timer is cancelled before the listener runs, so a reply that arrives in time
                // is not also reported as 5002.
                it.third.second.cancel()
                val listener = it.third.first
                if(result.isBlank()){
                    if(it.second){MqttErrorHandle.handleErrorMsg(5000)}
                    listener.onMessageFailed(5000)
                    return
                }

                try{
                    // A null parse result throws through !! and ends up as 5000 in the catch. An
                    // err_code of 0 means success, and any other value is passed on as the failure
                    // code.
                    val msg = Moshi.Builder().build().adapter(BaseMessage::class.java).fromJson(result)!!
                    if(msg.err_code == 0){
                        listener.onMessageReceived(msg)
                    }else{
                        listener.onMessageFailed(msg.err_code)
                    }
                }catch (e:Exception){
                    XLog.i("==========>$e")
                    listener.onMessageFailed(5000)
                }
            }
        }
    }
}
