/*
 * Measures UDP throughput between this device and a router. doSendUdp starts SEND_THREAD_NUM
 * threads that flood packets at ROUTER_PORT until stopSendUdp clears isSend. startReceiveUdp
 * starts one thread that adds received byte counts to mAtomic, plus a 1500 ms timer that drains
 * the counter and passes it to the listener. mUdpListener is assigned only in startReceiveUdp, so
 * doSendUdp depends on an earlier receive start.
 */
package com.obrelor.router.speed

import com.obrelor.base.base.timeFlowInterval
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * udp速度控制
 */
class SpeedUdpManager private constructor() {

    /**
     * Assigned in doSendUdp before any send thread is created, because initSendPacket reads it.
     */
    private lateinit var inetAddress: InetAddress

    /**
     * 用于接收利用Udp传输的数据
     */
    @Volatile
    private var isReceive = false

    /**
     * 用于发送Udp
     */
    @Volatile
    private var isSend = false

    private var mReceiveTask: Job? = null
    /**
     * Shared counter: the receive thread adds to it and each timer tick takes the total and resets
     * it to zero.
     */
    private var mAtomic: AtomicLong? = null
    /**
     * Number of ticks reported so far; with DOWNLOAD_MAX 15 and a 1500 ms tick, a session reports
     * for about 22.5 s.
     */
    private var mDownCount = 0
    private val DOWNLOAD_MAX = 15

    private lateinit var mUdpListener: UdpListener


    private fun initReceivePacket(): DatagramPacket {
        val bytes = ByteArray(PACKET_LENGTH)
        return DatagramPacket(bytes, bytes.size)
    }

    private fun initSendPacket(): DatagramPacket {
        val bytes = ByteArray(PACKET_LENGTH)
        return DatagramPacket(bytes, bytes.size, inetAddress, ROUTER_PORT)
    }

    /**
     * The reuse and broadcast options are set on an unbound socket and then bound, because
     * reuseAddress only applies when set before bind. On failure the socket is closed and null is
     * returned.
     */
    private fun initUdpSocket(): DatagramSocket? {
        var dSocket: DatagramSocket? = null
        try {
            dSocket = DatagramSocket(null)
            dSocket.broadcast = true
            dSocket.reuseAddress = true
            dSocket.bind(InetSocketAddress(LISTENER_PORT))
            return dSocket
        } catch (e: SocketException) {
            e.printStackTrace()
            closeSocket(dSocket)
        }
        return null
    }

    private fun closeSocket(socket: DatagramSocket?) {
        if (socket != null && !socket.isClosed) {
            socket.close()
        }
    }


    /**
     * 发送udp包结束
     */

    fun stopSendUdp() {
        isSend = false
    }

    /**
     * 发送udp数据包
     */
    @Synchronized
    fun doSendUdp(ipaddr: String) {
        // The flag makes repeated calls start only one batch of threads until stopSendUdp is
        // called.
        if (!isSend) {
            isSend = true
            var tempListener: UdpListener? = null
            try {
                this.inetAddress = InetAddress.getByName(ipaddr)
                tempListener = mUdpListener
                tempListener!!.sendStart()
                for (i in 0 until SEND_THREAD_NUM) {
                    initSendThread()
                }
            } catch (e: UnknownHostException) {
                mUdpListener.sendErr()
            }

        }

    }

    private fun initSendThread() {
        // Each thread sends the same zero-filled packet in a loop. Send errors are logged and the
        // loop keeps going until isSend turns false.
        Thread {
            val packet = initSendPacket()
            val socket = initUdpSocket()
            if (socket != null) {
                while (isSend) {
                    try {
                        socket.send(packet)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                closeSocket(socket)
            }
        }.start()

    }

    /**
     * 接收数据
     */
    @Synchronized
    fun startReceiveUdp(listener: UdpListener) {
        if (!isReceive) {
            isReceive = true
            mDownCount = 0
            mUdpListener = listener
            if (mAtomic == null) {
                mAtomic = AtomicLong(0) //流量使用原子性,避免并发修改问题
            } else {
                mAtomic!!.set(0)
            }
            initReceiveThread()
            getReceiveData()
        }
    }

    private fun initReceiveThread() {
        Thread {
            val packet = initReceivePacket()
            val socket = initUdpSocket()
            if (socket != null) {
                // receive blocks, so isReceive is checked again only after a packet arrives or an
                // error occurs.
                while (isReceive) {
                    try {
                        socket.receive(packet)
                        // packet.length is the size of the datagram actually received, not the
                        // buffer size.
                        mAtomic!!.addAndGet(packet.length.toLong())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                closeSocket(socket)
            } else {
                // If the bind fails, the whole session ends and the timer is cancelled.
                closeReceiveUdp()
            }
        }.start()

    }

    fun closeReceiveUdp() {
        isReceive = false
        mReceiveTask?.cancel()
    }

    /**
     * 定时回调本周期接收的数据量
     */
    private fun getReceiveData() {
        // On each tick the listener gets the index and the bytes received since the last tick, for
        // indexes 0 to 14. The 16th tick stops receiving.
        mReceiveTask = CoroutineScope(Dispatchers.Main + Job()).timeFlowInterval(1500, {
            if (mDownCount < DOWNLOAD_MAX) {
                // getAndSet reads and resets in one atomic step, so bytes added between the read
                // and the reset are not lost.
                val dataLength = mAtomic!!.getAndSet(0)
                mUdpListener.onReceive(mDownCount, dataLength)
                mDownCount++
            } else {
                closeReceiveUdp()
            }
        })
    }

    companion object {
        private var instance: SpeedUdpManager? = null

        /**
         * 监听UDP端口
         */
        const val LISTENER_PORT = 10008

        /** The router's UDP port the packets go to (setting app.speed.udpPort). */
        private val ROUTER_PORT: Int = Integer.getInteger("app.speed.udpPort", LISTENER_PORT)
        const val PACKET_LENGTH = 1438  //Udp的包长度
        const val SEND_THREAD_NUM = 4          //udp发包并发线程数
        /**
         * Lazy singleton. Creation is serialized by the synchronized get.
         */
        private fun getInstance(): SpeedUdpManager {
            if (instance == null) {
                instance = SpeedUdpManager()
            }
            return instance!!
        }

        @Synchronized
        fun get(): SpeedUdpManager {
            return getInstance()
        }
    }


}
