/*
 * Wraps an Android MQTT client for one server: the constructor builds the client from MqttConfig
 * and starts connecting at once, and every completed connect subscribes the topic-map values at
 * QOS 0. Outgoing text is AES-encrypted before publishing on a shared executor, and incoming
 * payloads are decrypted and handed to MqttController.dispatch. When the connection is lost, a
 * runnable on the main looper re-checks every DELAY_TIME and reconnects while isNeedReCnct is set.
 * It stops after a resubscribe succeeds or after close(true). Messages published while offline
 * wait in needResendData and are retried once after connectComplete.
 */
package com.obrelor.base.mqtt

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.collection.ArrayMap
import com.blankj.utilcode.util.GsonUtils
import com.elvishew.xlog.XLog
import com.obrelor.base.base.timeFlow
import com.obrelor.base.mqtt.service.MqttAndroidClient
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.LocalExecutors
import com.obrelor.base.utils.NetworkUtil
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * 定义： 一个mqtt的client客户端，包含自动重连的机制。
 */
class MqttClient(
    private val mDispatcher: MqttController,
    var config: MqttConfig,
    var cntListener: IMqttConnectListener? = null,
) {
    /**
     * Holds the connect-timeout job from setConnectTimeout; subscribe and close(true) cancel it so
     * that onConnectFailed is not reported after the job is stopped.
     */
    private var mConnectTask: Job? = null

    //当前连接的Ip地址
    internal var mIpaddr: String = ""
    private var port: Int = 1883

    /**
     * Its values become mScribeArr in init, so the map must be filled before construction for
     * those topics to be subscribed.
     */
    private var mTopicMap = getTopicMap()

    //订阅的主题列表
    private var mScribeArr: Array<String>

    private var mqttClient: MqttAndroidClient? = null
    private var mContext: Context

    /**
     * Set only by close(true); after that connectionLost starts no reconnect, and a running
     * reconnect loop stops itself on its next tick.
     */
    private var isCloseSelf = false   //连接使用方设置的标记，是否使用方主动断开的连接？
    /**
     * True while a reconnect loop runs; while it is set, doConnect skips the timeout and subscribe
     * sends no onConnected or onConnectFailed.
     */
    private var isNeedReCnct = false  //是否需要重连
    /**
     * Stops repeated connectionLost calls from starting a second reconnect loop; stopConnect
     * clears it.
     */
    private var isReCncting = false     //是否正在重连

    private var mqttOption: MqttConnectOptions

    /**
     * Cached reconnect runnable; null means no loop is active, and a tick that finds it null does
     * not repost itself.
     */
    private var mRunnable: Runnable? = null
    private var mHandler: Handler? = null

    // 连接断开时待重新发送的消息
    internal var needResendData: Queue<Triple<String, ByteArray, String>> = ConcurrentLinkedQueue()

    private val myCallback: MqttCallbackExtended by lazy { MyCallback() }

    /**
     * config.mContext must be set before construction, or the !! throws; the host and port must be
     * copied before initMqttClient builds the URI from them.
     */
    init {
        mScribeArr = mTopicMap.values.toTypedArray()
        mContext = config.mContext!!
        mIpaddr = config.ipAddr
        port = config.port
        mqttOption = config.mOption

        initMqttClient(config.clientId)
        //启动handler
        mHandler = object : Handler(Looper.getMainLooper()) {}

    }

    private fun initMqttClient(clientId: String) {
        val serverUri = "tcp://${mIpaddr}:${port}"
        mqttClient = MqttAndroidClient(mContext.applicationContext, serverUri, clientId)
        mqttClient!!.setCallback(myCallback)

        XLog.i("===========> Mqtt connect start: $serverUri")
        XLog.i("===========> Mqtt connect client id: $clientId")
        XLog.i("===========> Mqtt connect account: ${config.mOption.userName}")
        XLog.i("===========> Mqtt connect passwd: ******")
        doConnect()
    }

    fun getTopics(): ArrayMap<String, String> {
        return mTopicMap
    }

    /**
     * Locks the class object, so connect attempts from all MqttClient instances are serialised. It
     * does nothing if already connected. The connect result is only logged; success continues in
     * MyCallback.connectComplete.
     */
    fun doConnect() {
        synchronized(MqttClient::class.java) {
            if (!isConnected()) {
                // Only the first attempt gets a timeout; reconnect attempts repeat through the
                // handler loop instead.
                if (!isNeedReCnct) {
                    setConnectTimeout()
                }

                LocalExecutors.get().schedule()!!.execute {
                    runCatching {
                        mqttClient?.connect(mqttOption, null, object : IMqttActionListener {
                            override fun onSuccess(asyncActionToken: IMqttToken?) {
                                XLog.i("===========> Mqtt connect action success | server = ${mIpaddr}")
                            }

                            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                                XLog.i("===========> Mqtt connect action failed | server = ${mIpaddr} | error: ${exception?.message}")
                            }
                        })
                    }.onFailure {
                        it.printStackTrace()
                        XLog.i("===========> Mqtt error connect | server = ${mIpaddr} | error: ${it.message}")
                    }
                }
            }
        }
    }

    /**
     * 定义 ： 是否已经连接了Mqtt服务器
     */
    fun isConnected(): Boolean {
        return mqttClient?.isConnected ?: false
    }

    fun getIpaddr(): String {
        return mIpaddr
    }

    private fun setConnectTimeout() {
        val scope = CoroutineScope(Dispatchers.IO + Job())
        mConnectTask = scope.timeFlow(DEFAULT_TIMEOUT) {
            cntListener?.onConnectFailed()
        }
    }

    /**
     * All topics use QOS 0. On success the timeout is cancelled, then either the first connect is
     * reported or a reconnect loop is ended. Failures reach the listener only outside reconnects.
     */
    private fun subscribe(topics: Array<String>) {
        runCatching {
            XLog.i("===========> Mqtt 主题订阅 | server = ${mIpaddr}")
            // One QOS per topic, e.g. three topics give [0, 0, 0].
            val qos = topics.map { QOS }.toIntArray()
            mqttClient?.subscribe(topics, qos, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    XLog.i("===========> Mqtt 订阅成功 | server = ${mIpaddr}")
                    mConnectTask?.cancel()
                    if (!isNeedReCnct) {
                        cntListener?.onConnected()
                    }

                    if (isNeedReCnct) stopConnect()
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    XLog.i("===========> Mqtt 主题订阅失败 | server = ${mIpaddr} ============")
                    if (!isNeedReCnct) {
                        mConnectTask?.cancel()
                        cntListener?.onConnectFailed()
                    }
                }
            })
        }.onFailure {
            XLog.i("===========> Mqtt 主题订阅异常 | server = ${mIpaddr} ============")
            it.printStackTrace()
            if (!isNeedReCnct) {
                cntListener?.onConnectFailed()
            }
        }
    }

    /**
     * 定义 ： 包装上报服务端接口的命令消息
     * @param msg 参数的json Str
     */
    fun publishMsg(
        topic: String,
        iMqttMsgListener: IMqttMsgListener,
        msg: String = "",
        isShowError: Boolean = true,
        timeout: Long = DEFAULT_TIMEOUT
    ) {
        // The reply listener is registered with the dispatcher before the send, so a reply that
        // arrives quickly can still be matched.
        mDispatcher.addCallback(
            this,
            topic,
            iMqttMsgListener,
            isShowError,
            timeout
        )
        //非空消息先做AES加密
        val data = if (msg.isBlank()) msg else EncryptUtil.aesEncrypt(msg, System.getProperty("app.mqtt.aesKey", "YOUR_MQTT_AES_KEY"))
        val byte = data.toByteArray()
        publishMsg(topic, byte, msg, false)
    }

    /**
     * 核心的发布数据方法：连接断开时消息会被缓存，连接恢复后重新发送
     * @param plaintext 原始数据
     * @param resend 是否为重新发送的消息
     */
    internal fun publishMsg(topic: String, msg: ByteArray, plaintext: String, resend: Boolean = false) {
        LocalExecutors.get().schedule()!!.execute {
            if (isConnected()) {
                runCatching {
                    val mqttMsg = MqttMessage()
                    mqttMsg.qos = QOS
                    mqttMsg.payload = msg

                    mqttClient!!.publish(topic, mqttMsg).actionCallback =
                        object : IMqttActionListener {
                            override fun onSuccess(asyncActionToken: IMqttToken?) {
                                XLog.i("===========> Mqtt publish success | server = ${mIpaddr} | topic = ${topic}")
                            }

                            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                                XLog.i("===========> Mqtt publish failed | server = ${mIpaddr} | topic = ${topic} | error: ${exception?.message}")
                            }
                        }
                }.onFailure {
                    XLog.i("===========> Mqtt 消息发送失败 | server = ${mIpaddr} | topic = ${topic}")
                }
            } else {

                XLog.i("===========> 连接断开 | server = ${mIpaddr} | topic = ${topic}")
                // Resent messages are never queued again, so each queued message is retried at
                // most once.
                if (resend) {
                    //重新发送的消息通通失败，并且分发失败的回调
                    mDispatcher.dispatch(this, topic + SUFFIX_TOPIC, "")
                } else {
                    needResendData.offer(Triple(topic, msg, plaintext))
                }
            }
        }
    }

    /**
     * The runnable reposts itself after each check, but only while mRunnable is non-null.
     * Reconnects are tried only while Wi-Fi is connected; otherwise it waits for the next tick.
     */
    private fun getRunnable(): Runnable {
        if (mRunnable != null) return mRunnable!!
        val runnable = Runnable {
            when {
                isCloseSelf -> {
                    //主动关闭了连接，停止重连
                    stopConnect()
                }

                isNeedReCnct && NetworkUtil.isWifiConnected() -> {
                    //恢复重连的定时器
                    XLog.i("===========> Mqtt reconnecting... | server = ${mIpaddr}")
                    doConnect()
                }

                else -> {
                    XLog.i("===========> Mqtt reconnect | server = ${mIpaddr} : 条件不符，等待重新检测")
                }
            }
            mRunnable?.let { mHandler?.postDelayed(it, DELAY_TIME) }
        }.also { mRunnable = it }
        return runnable
    }

    //需要重新连接
    private fun startReconnect() {
        // The first check runs DELAY_TIME (2000 ms) after the loss, then every 2000 ms.
        synchronized(MqttClient::class.java) {
            mRunnable = getRunnable()
            isNeedReCnct = true
            mHandler?.postDelayed(mRunnable!!, DELAY_TIME)
        }
    }

    /**
     * Expects a reconnect runnable to exist; nulling mRunnable keeps the current tick from posting
     * again.
     */
    private fun stopConnect() {
        isNeedReCnct = false
        isReCncting = false
        mHandler?.removeCallbacks(mRunnable!!)
        mRunnable = null
    }


    /**
     * 关闭连接，isHandle 为 true 时表示使用方主动关闭
     */
    fun close(isHandle: Boolean = true) {
        // With isHandle true it cancels the timeout, marks a user close, closes the client and
        // drops the handler and runnable, then detaches the callback once disconnect succeeds.
        // With false it only disconnects and leaves the flags and any reconnect loop as they are.
        if (null == mqttClient) return

        if (isHandle) {
            mConnectTask?.cancel()
            isCloseSelf = true
            mqttClient?.close()
            // Once mHandler is null, later postDelayed calls through mHandler?. do nothing, so the
            // loop cannot restart.
            if (mRunnable != null  && mHandler != null) {
                mHandler?.removeCallbacks(mRunnable!!)
                mHandler = null
                mRunnable = null
            }
        }
        XLog.i("===========> Mqtt 开始关闭连接 | server = ${mIpaddr} | isHandle = ${isHandle}")

        runCatching {
            mqttClient?.disconnect()
        }.onSuccess {
            if (isHandle) {
                XLog.i("===========> Mqtt 关闭连接成功(*^▽^*) | server = ${mIpaddr}")
                //切断调用端的 callback 处理
                mqttClient?.setCallback(null)
            }
        }.onFailure {
            XLog.i("===========> Mqtt 关闭连接异常(⊙︿⊙) | server = ${mIpaddr} | error = ${it}")
            it.printStackTrace()
        }
    }

    /**
     * Reports only the outcome of the first connection; reconnect results are not delivered here.
     */
    interface IMqttConnectListener {
        fun onConnected()
        fun onConnectFailed()
    }


    inner class MyCallback() : MqttCallbackExtended {
        /**
         * 连接丢失，即该函数会是掉线的调用表现
         */
        override fun connectionLost(cause: Throwable?) {
            XLog.i("===========> Mqtt connect lost | server = ${mIpaddr} | case : ${cause}")
            if (!isReCncting && !isCloseSelf) {
                startReconnect()
                isReCncting = true
            }
        }


        /**
         * 定义 ： 服务器推送消息的解密与分发
         */
        override fun messageArrived(topic: String?, message: MqttMessage) {
            val msg = message.payload

            // The payload is decrypted with the same key property used for publishing.
            val result = EncryptUtil.aesDecrypt(msg, System.getProperty("app.mqtt.aesKey", "YOUR_MQTT_AES_KEY"))
            // Used only for logging; toJson of a String wraps it in quotes and escapes it.
            val msgStr = GsonUtils.toJson(result)
            XLog.i("===========> Mqtt messageArrived | server = ${mIpaddr} | topic = $topic \n Mqtt msg = : $msgStr")

            // A blank or failed decryption becomes {"err_code":0,"resp_data":{}}, so the
            // dispatcher always gets a JSON body; topic!! assumes the library supplies a topic.
            val data = if (result.isNullOrBlank()) "{\"err_code\":0,\"resp_data\":{}}" else result
            mDispatcher.dispatch(this@MqttClient, topic!!, data)
        }

        /**
         * Runs after every connect, first or reconnect. It resubscribes because the session is
         * clean, then drains the offline queue through timeFlow with 1000L.
         */
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            XLog.i("===========> Mqtt connect success is reconnect | server = $mIpaddr | reconnect = ${reconnect}")
            //成功时自动调用订阅对应的Topic
            subscribe(mScribeArr)

            //retry sent data
            val t_resend = CoroutineScope(Dispatchers.IO + Job())
            t_resend.timeFlow(1000L) {
                while (true) {
                    if (needResendData.isEmpty()) break
                    // Each message is republished with resend true, so if the link drops again it
                    // is failed through the reply topic and not queued again.
                    needResendData.poll()?.let { (topic, msg, plaintext) ->
                        publishMsg(topic, msg, plaintext, true)
                    }
                }
            }
        }

        /**
         * Left empty; publish results are handled by the action listeners set in publishMsg.
         */
        override fun deliveryComplete(token: IMqttDeliveryToken?) {
        }

    }


    companion object {
        /**
         * Interval between reconnect checks in the handler loop.
         */
        const val DELAY_TIME = 2000L

        const val maxCount = 3
        /**
         * Used for the first-connect timeout and as the default reply timeout passed to the
         * dispatcher.
         */
        const val DEFAULT_TIMEOUT = 10_000L

        /*
            订阅之后的置于QOS 0 的，也即最多还是分发一次
         */
        const val QOS = 0

        /**
         * Appended to a topic to form the reply topic that publishMsg dispatches to when a resend
         * fails.
         */
        const val SUFFIX_TOPIC = "_reply"
    }
}
