/*
 * Routes outgoing socket requests from the shared NetWorkUtils.mRequestDeque to one of three
 * socket managers, each fed by its own blocking deque and sender thread. initThread starts a
 * dispatcher thread that takes each request and, by listener type, message type and current link
 * type, offers it to the local, device or assign deque. A per-deque thread then connects the
 * matching manager, stamps an id from NetWorkUtils.mIdQueue, registers the listener and sends. A
 * failed connect is posted to a main-looper handler, so the listener's onFailure runs on the UI
 * thread. Both a scheduled job run and a service start command set these threads going.
 */
package com.obrelor.old.router.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.GsonUtils;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.constants.ErrorCode;
import com.obrelor.router.network.net.data.DevicesICompletionListener;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.LocalICompletionListener;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.socket.RequestManager;
import com.obrelor.router.network.net.socket.SocketManagerAssignServer;
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer;
import com.obrelor.router.network.net.socket.SocketManagerLocal;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.concurrent.LinkedBlockingDeque;

public class JobConnectionService extends JobService {
    private static final String TAG = "JobConnectionService";

    private SocketManagerAssignServer mSoMgr;//to login server
    private SocketManagerLocal mSoMgrLocal;// to local router
    private SocketManagerDevicesServer mSoMgrCloudRouter;//to cloud router
    /**
     * Each deque is drained by one sender thread below, so requests bound for one server go out
     * one at a time, in the order sendRequest offered them.
     */
    private LinkedBlockingDeque<BaseRequestData> mLocalRequestDeque = new LinkedBlockingDeque<>();
    private LinkedBlockingDeque<BaseRequestData> mDevicesRequestDeque = new LinkedBlockingDeque<>();
    private LinkedBlockingDeque<BaseRequestData> mAssignRequestDeque = new LinkedBlockingDeque<>();

    private Thread mLocalSendThread;
    private Thread mDevicesSendThread;
    private Thread mAssignSendThread;
    /**
     * Dispatcher thread that drains NetWorkUtils.mRequestDeque and hands each request to
     * sendRequest for routing.
     */
    private Thread mSendThread;

    //处理socket连接错误
    private Handler resultErrHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the error code and msg.obj the request's listener, as filled in by
            // the three send methods; with a null listener the failure is only logged.
            ICompletionListener l = (ICompletionListener) msg.obj;
            int err = msg.what;
            LogUtil.d(TAG, "Error:" + "MessageType:" + msg.arg1 + "RequestType:" + msg.arg2);
            if (l != null) {
                l.onFailure(err);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // 返回false，系统假设这个方法返回时任务已经执行完毕；
        //返回true，系统假定这个任务正要被执行
        initThread();
        // initThread only starts background threads and returns at once, so the job reports itself
        // finished while those threads keep running.
        return false;
    }


    /**
     * Schedules job id 1 for the given component: recurring, kept across reboots by setPersisted,
     * and run only when some network is available; scheduling again with the same id replaces the
     * earlier job.
     */
    public static void invoke(ComponentName mServiceComponent) {
        JobScheduler mJobScheduler = (JobScheduler) NetWorkUtils.getInstence().getMain().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // 1000 * 60 * 15 = 900000 ms, a period of 15 minutes.
        long timeInterval = 1000 * 60 * 15;

        JobInfo.Builder builder = new JobInfo.Builder(1, mServiceComponent)
                .setPeriodic(timeInterval)
                .setPersisted(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        JobInfo jobInfo = builder.build();
        // getSystemService may return null, and then nothing is scheduled.
        if (mJobScheduler != null) {
            mJobScheduler.schedule(jobInfo);
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells JobScheduler not to reschedule this run if it is stopped early.
        return false;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initThread();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service to
        // redeliver this start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //启动子线程，处理任务
    private void initThread() {

        //把socket链接放到线程中

        mSoMgr = SocketManagerAssignServer.getInstance();
        // The three manager singletons are fetched and RequestManager is reset on every call, even
        // when the threads are already running.
        mSoMgrLocal = SocketManagerLocal.getInstance();
        mSoMgrCloudRouter = SocketManagerDevicesServer.getInstance();
        RequestManager.resetRequestManager();


        // Each thread is created only when missing or dead, so repeated onStartJob or
        // onStartCommand calls reuse a running loop instead of adding a second consumer to the
        // same deque.
        if (mSendThread == null || !mSendThread.isAlive()) {
            mSendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // take blocks until a request arrives; after an interrupt the stack trace is
                    // printed and the loop goes back to waiting.
                    while (true) {
                        try {
                            BaseRequestData reqData = NetWorkUtils.mRequestDeque.take();
                            sendRequest(reqData);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mSendThread.start();
        }
        LogUtil.i("devTrace", "mSendThread" + mSendThread.getId());
        if (mLocalSendThread == null || !mLocalSendThread.isAlive()) {
            mLocalSendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            BaseRequestData reqData = mLocalRequestDeque.take();
                            sendMessageLocalServer(reqData);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mLocalSendThread.start();
        }

        if (mDevicesSendThread == null || !mDevicesSendThread.isAlive()) {
            mDevicesSendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            BaseRequestData reqData = mDevicesRequestDeque.take();
                            sendMessageDeviceServer(reqData);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mDevicesSendThread.start();
        }
        if (mAssignSendThread == null || !mAssignSendThread.isAlive()) {
            mAssignSendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            BaseRequestData reqData = mAssignRequestDeque.take();
                            sendAssignServerMessgae(reqData);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mAssignSendThread.start();
        }
    }

    /**
     * 判断要发给哪个服务器
     */
    private void sendRequest(BaseRequestData reqData) {
        try {
            LogUtil.i("SocketRequest",
                    "JobConnectionService sendRequest|reqData:" + GsonUtils.toJson(reqData));
            // Order of checks matters: a LocalICompletionListener always goes to the local deque,
            // even for message type 211 or 213; next a DevicesICompletionListener or type 211 goes
            // to the device deque; type 213 follows the current link type; anything else goes to
            // the assign deque. Example: type 213 with a plain listener while the link type is
            // LOCAL_LINK lands in mLocalRequestDeque.
            if (reqData.getListener() instanceof LocalICompletionListener) {
//            发给本地路由器
                mLocalRequestDeque.offer(reqData);
            } else if ((reqData.getListener()) instanceof DevicesICompletionListener ||
                    reqData.getMessageType() == 211) {
//           发给设备服务器
                mDevicesRequestDeque.offer(reqData);
            } else if (reqData.getMessageType() == 213) {
                if (NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK) {
                    mLocalRequestDeque.offer(reqData);
                } else {
                    mDevicesRequestDeque.offer(reqData);
                }
            } else {
                mAssignRequestDeque.offer(reqData);
            }
        } catch (NullPointerException ex) {
            // A null request throws at getListener and is dropped here after the stack trace is
            // printed, so it reaches no deque.
            ex.printStackTrace();
        }
    }

    private void sendAssignServerMessgae(BaseRequestData reqData) {
        LogUtil.i("SocketRequest",
                "JobConnectionService sendAssignServerMessgae|reqData:" + GsonUtils.toJson(reqData));
        // connect is called before every send; only when it succeeds does the request get an id
        // and go out.
        if (mSoMgr.connect()) {
            if (reqData != null) {
                // The id from NetWorkUtils.mIdQueue is set before putListener and send, so both
                // see the stamped request.
                reqData.setId(NetWorkUtils.mIdQueue.poll());
                NetWorkUtils.putListener(reqData);
                LogUtil.i(TAG, "request: " + reqData.toString());
                mSoMgr.send(reqData);
                LogUtil.i("SocketRequest",
                        "JobConnectionService sendAssignServerMessgae setId|reqData:" + GsonUtils.toJson(reqData));
            }
        } else {
            // A failed connect is neither retried nor requeued: the listener, message type and
            // request type are packed into a Message for resultErrHandler, which calls onFailure
            // on the main thread.
            Message msg = Message.obtain();
            LogUtil.i(TAG, "Error:ConnectionService 1 4098");
            msg.what = ErrorCode.ERROR_SOCKET_ERROR;
            msg.obj = reqData.getListener();
            LogUtil.i(TAG, "listener:" + reqData.getListener());
            msg.arg1 = reqData.getMessageType();
            msg.arg2 = reqData.getRequestType();
            resultErrHandler.sendMessage(msg);
            LogUtil.i("SocketRequest",
                    "JobConnectionService sendAssignServerMessgae|Error:ConnectionService 1 4098");
        }
    }

    private void sendMessageLocalServer(BaseRequestData reqData) {
        LogUtil.i("SocketRequest",
                "JobConnectionService sendMessageLocalServer|reqData:" + GsonUtils.toJson(reqData));
        // Same connect, stamp, register and send sequence as sendAssignServerMessgae, against the
        // local router manager.
        if (mSoMgrLocal.connect()) {
            if (reqData != null) {
                reqData.setId(NetWorkUtils.mIdQueue.poll());
                NetWorkUtils.putListener(reqData);
                LogUtil.i(TAG, "request: " + reqData.toString());
                mSoMgrLocal.send(reqData);
                LogUtil.i("SocketRequest",
                        "JobConnectionService sendMessageLocalServer setId|reqData:" + GsonUtils.toJson(reqData));
            }
        } else {
            Message msg = Message.obtain();
            LogUtil.i(TAG, "Error:ConnectionService 2 4098");
            msg.what = ErrorCode.ERROR_SOCKET_ERROR;
            msg.obj = reqData.getListener();
            msg.arg1 = reqData.getMessageType();
            msg.arg2 = reqData.getRequestType();
            resultErrHandler.sendMessage(msg);
            LogUtil.i("SocketRequest",
                    "JobConnectionService sendMessageLocalServer|Error:ConnectionService 2 4098");
        }
    }

    private void sendMessageDeviceServer(BaseRequestData reqData) {
        LogUtil.i("SocketRequest",
                "JobConnectionService sendMessageDeviceServer|reqData:" + GsonUtils.toJson(reqData));
        // Same sequence again, against the cloud router manager.
        if (mSoMgrCloudRouter.connect()) {
            if (reqData != null) {
                reqData.setId(NetWorkUtils.mIdQueue.poll());
                NetWorkUtils.putListener(reqData);
                LogUtil.i(TAG, "request: " + reqData.toString());
                mSoMgrCloudRouter.send(reqData);
                LogUtil.i("SocketRequest",
                        "JobConnectionService sendMessageDeviceServer setId|reqData:" + GsonUtils.toJson(reqData));
            }
        } else {
            Message msg = Message.obtain();
            LogUtil.i(TAG, "Error:ConnectionService 3 4098");
            msg.what = ErrorCode.ERROR_SOCKET_ERROR;
            msg.obj = reqData.getListener();
            msg.arg1 = reqData.getMessageType();
            msg.arg2 = reqData.getRequestType();
            resultErrHandler.sendMessage(msg);
            LogUtil.i("SocketRequest",
                    "JobConnectionService sendMessageDeviceServer|Error:ConnectionService 3 4098");
        }
    }

}
