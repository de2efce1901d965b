/*
 * Polls the router's online hosts for one MAC and pushes the match to the view, rescheduling
 * itself on a handler after each answer. start begins the loop; pause ends it through the started
 * flag and by dropping any queued read.
 */
package com.obrelor.old.router.Anew.ConnectedOneDevice;

import android.os.Handler;
import android.os.Looper;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.cloud.CmdRouterListAResult;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal1000Parser;

/**
 * Reads the device mac among the online hosts (0x1000) every 3 s while the screen shows: its
 * name, rates (KB/s), connection and online time. A device not online shows zero rates.
 */
public class ConnectedOneDevicePresente extends BaseModel implements ConnectedOneDeviceConstract.ConnectedOneDevPresente {
    private final ConnectedOneDeviceConstract.ConnectedOneDevUpView mView;
    private final String mac;
    /**
     * Uses the main looper, so each delayed read runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public ConnectedOneDevicePresente(ConnectedOneDeviceConstract.ConnectedOneDevUpView view, String mac) {
        mView = view;
        this.mac = mac;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        started = true;
        // Drops any queued read, so calling start twice does not leave two delayed reads waiting.
        handler.removeCallbacksAndMessages(null);
        read();
    }

    @Override
    public void pause() {
        started = false;
        // A request already sent is not cancelled; its answer is ignored by the started check in
        // onSuccess.
        handler.removeCallbacksAndMessages(null);
    }

    private void read() {
        mRequestService.getOlHosts(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Returning here ends the loop, because the next read is only posted further down.
                if (!started) {
                    return;
                }
                OlHostDev device = null;
                for (OlHostDev host : ((Protocal1000Parser) result).olHostDevArray) {
                    // The match ignores case, and the loop does not break, so if two hosts shared
                    // the MAC the last one wins.
                    if (host.getMac().equalsIgnoreCase(mac)) {
                        device = host;
                    }
                }
                // An absent or offline device only zeroes the rates; the title and device info
                // keep their last values.
                if (device == null || device.getState() == CmdRouterListAResult.DevInfo.OnlineState.OFFLINE) {
                    mView.showSpeedRate("0", "0", 0);
                } else {
                    mView.showTitle(device.getHostDeviceName());
                    mView.showSpeedRate(String.valueOf(device.curr_up_rate), String.valueOf(device.curr_down_rate), 1);
                    mView.showDeviceInfo(device.getMac(), device.getIp(), device.getAccess_type(), device.getOnline_time());
                    mView.showOnlineTipsSwitch(device.notify_enable == 1, -1);
                }
                // The next read is timed from this answer, not from the previous send, so the
                // period is 3 s plus the request time.
                handler.postDelayed(ConnectedOneDevicePresente.this::read, 3000);
            }

            @Override
            public void onFailure(int errorCode) {
                mView.ErrorHandle(errorCode);
                if (started) {
                    handler.postDelayed(ConnectedOneDevicePresente.this::read, 3000);
                }
            }
        });
    }
}
