/*
 * Shows the details of one connected client and keeps them current while the page is visible. The
 * starting values come from the serialized HostInfo in the launch intent and are drawn at once.
 * Each onResume starts a refresh that combines the mesh node status with the host list. The access
 * node, access type, IP and online time are updated from that data and the layout is redrawn. A
 * 5-second timer then repeats the refresh until onStop clears isSend. Back press returns the
 * HostInfo to the caller, including the online time updated by the last refresh.
 */
package com.obrelor.old.router.Anew.EasyMesh.DeviceInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityDeviceDetailsInfoBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.cloud.CmdRouterListAResult;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal1000Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1001Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1005Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2900Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DetailsInfoActivity extends EasyMeshBaseActivity<BasePresenter> {

    /**
     * Comes from the intent extra KEY_NODE_INFO, so the extra must be present. Each refresh writes
     * the latest online time into its hostInfo, and onBackPressed hands this object back to the
     * caller.
     */
    EMUtils.HostList.HostInfo deviceInfo;
    private String deviceMAC;
    /**
     * -1 marks an offline client. Any other value is an access code that refreshLayout maps to a
     * label.
     */
    private int accessType;
    /**
     * Measured in seconds, which formatTime splits into days, hours and minutes.
     */
    private int onlineTime;
    private boolean isOnline;
    public static final String KEY_NODE_INFO = "key_node_info";
    private EmActivityDeviceDetailsInfoBinding mBinding;
    public static int REQUEST_CODE_DEV = 1110;
    private String ip = "0.0.0.0";
    private String accessNode;
    private String accessSN;
    /**
     * True from onResume until onStop. Both the timer and the request callbacks check it before
     * scheduling another refresh.
     */
    private boolean isSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityDeviceDetailsInfoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        getInfo();
    }

    private void initView() {

        mBinding.header.tvTitleName.setText(R.string.em_device_info_details);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
    }

    private void getInfo() {
        // Fills the fields from the intent copy and draws them before any network reply, so the
        // page is never blank while the first refresh runs.
        deviceInfo = (EMUtils.HostList.HostInfo) getIntent().getSerializableExtra(KEY_NODE_INFO);
        accessSN = deviceInfo.hostInfo.getAccess_sn();
        accessNode = deviceInfo.accessNode;
        deviceMAC = deviceInfo.hostInfo.getMac();
        ip = deviceInfo.hostInfo.getIp();
        // An OFFLINE state forces -1 whatever access type the host reports. The refresh applies
        // the same rule.
        accessType = deviceInfo.hostInfo.getState() == CmdRouterListAResult.DevInfo.OnlineState.OFFLINE ? -1 : deviceInfo.hostInfo.getAccess_type();
        onlineTime = deviceInfo.hostInfo.getOnline_time();
        refreshLayout();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(KEY_NODE_INFO, deviceInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Picks the format by the largest non-zero unit. For example, [1,2,3] uses the day/hour/minute
     * string, [0,2,3] uses the hour/minute string, and [0,0,0] still shows "0" minutes.
     */
    private String initOnlineTimeFormat(ArrayList<Integer> onlineTime) {
        String result = "";
        if (onlineTime.get(0) != 0)
            result = String.format(getString(R.string.em_device_details_condition_dhm), onlineTime.get(0), onlineTime.get(1), onlineTime.get(2));
        else if (onlineTime.get(1) != 0)
            result = String.format(getString(R.string.em_device_details_condition_hm), onlineTime.get(1), onlineTime.get(2));
        else
            result = String.format(getString(R.string.em_device_details_condition_m), onlineTime.get(2));
        return result;
    }

    /**
     * Splits seconds into whole days, hours and minutes and drops the leftover seconds. For
     * example, 93784 gives d = 1, h = 7384 / 3600 = 2 and m = 184 / 60 = 3, so the result is
     * [1,2,3].
     */
    private ArrayList<Integer> formatTime(int time) {
        int d = time / (24 * 3600);
        int h = time % (24 * 3600) / 3600;
        int m = time % 3600 / 60;
        List<Integer> reList = Arrays.asList(d, h, m);
        return new ArrayList<>(reList);
    }

    private void refreshLayout() {
        // Also closes the loading dialog opened in onResume, on both the success path and the
        // error path.
        if (isFinishing()) return;
        hideLoadingDialog();
        String connectAccess = "";
        isOnline = accessType != -1;
        if (isOnline) {
            mBinding.tvOnlineTime.setText(R.string.mesh_dev_info_online_time);
            // Code 0 is wired, 1 and 10 are 2.4G, 2 and 11 are 5G, 3, 4, 6, 12 and 13 are guest,
            // and 5 is 6G. Any other code leaves the label empty.
            switch (accessType) {
                case -1:
                    connectAccess = getString(R.string.em_offline);
                    break;
                case 0:
                    connectAccess = mContext.getString(R.string.mesh_access_wired);
                    break;
                case 1:
                case 10:
                    connectAccess = mContext.getString(R.string.one_dev_info_access_24g);
                    break;
                case 2:
                case 11:
                    connectAccess = mContext.getString(R.string.one_dev_info_access_5g);
                    break;
                case 3:
                case 4:
                case 12:
                case 13:
                case 6:
                    connectAccess = mContext.getString(R.string.mesh_dev_info_title_guest_access);
                    break;
                case 5:
                    connectAccess = mContext.getString(R.string.em_connect_device_access_6g);
                    break;
            }
        } else {
            connectAccess = getString(R.string.em_offline);
        }
        mBinding.tvConnectAccess.setText(connectAccess);
        mBinding.tvConnectIp.setText(ip);
        mBinding.tvConnectMac.setText(deviceMAC.toUpperCase());
        mBinding.tvOnlineTime.setText(initOnlineTimeFormat(formatTime(onlineTime)));
        // An offline client shows "none" instead of the last known node name.
        if (isOnline) {
            mBinding.tvConnectNode.setText(accessNode);
        } else {
            mBinding.tvConnectNode.setText(R.string.em_none);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground re-enables polling and starts a fresh refresh straight
        // away, without waiting for the timer.
        isSend = true;
        showLoadingDialog();
        refreshDeviceInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops further scheduling only. A request already in flight still updates the fields and
        // the layout.
        isSend = false;
    }

    /**
     * Holds the pending 5-second timer, or null when none is pending.
     */
    Subscription mSubscription;

    private void delayGet() {
        // Cancels any timer that is still pending, so repeated calls leave at most one timer
        // scheduled.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        // If the timer itself errors, a new timer is scheduled.
        mSubscription = Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (isSend)
                refreshDeviceInfo();
        }, throwable -> delayGet());
    }

    private void refreshDeviceInfo() {
        LogUtil.d(TAG, "refresh device info");
        // combineLatest fires once both sources have emitted. Each source emits a single value or
        // an error and never completes, so every refresh yields one onNext. A failure in either
        // request goes to onError.
        Observable.combineLatest(getConnectNode(), getDevices(), (protocal2900Parser, olHostDevs) -> {
            List<Node.MxpInfo> nodeList = protocal2900Parser.getMeshNodeList().getNodeList();
            if (nodeList != null && nodeList.size() > 0) {
                for (Node.MxpInfo info : nodeList) {
                    // Finds the node the client is attached to by matching its serial number
                    // against accessSN. If no node matches, the previous accessNode stays.
                    if (accessSN.equals(info.getSerialNum())) {
                        String nodeName;
                        // role 1 is the primary node
                        if (info.getRole() == 1) {
                            nodeName = mApp.getString(R.string.master_device_node_primary);
                        } else {
                            nodeName = mApp.getString(R.string.master_device_node_secondary);
                        }
                        String location = info.getLocation();
                        // A user-set node location takes priority over the generic primary or
                        // secondary label.
                        accessNode = TextUtils.isEmpty(location) ? nodeName : location;
                        break;
                    }
                }
            }

            // Finds the client by MAC, ignoring case. If it is missing from the list, the earlier
            // access type, online time and IP are kept.
            for (OlHostDev dev : olHostDevs) {
                if (dev.getMac().equalsIgnoreCase(deviceMAC)) {
                    accessType = dev.getState() == CmdRouterListAResult.DevInfo.OnlineState.OFFLINE ? -1 : dev.getAccess_type();
                    onlineTime = dev.getOnline_time();
                    ip = dev.getIp();
                    deviceInfo.hostInfo.setOnline_time(onlineTime);
                    LogUtil.d(TAG, "find device online:" + onlineTime);
                    break;
                }
            }
            // The combined value is not used. The emission only signals that the fields have been
            // updated.
            return null;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                // Reached only through onNext, because the stream never completes on its own. It
                // redraws the layout and drops the timer reference.
                refreshLayout();
                if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                    mSubscription.unsubscribe();
                    mSubscription = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "获取失败" + EMUtils.getErrCode(e));
                // Redraws with the previous values, which also hides the loading dialog. While the
                // page is visible it retries after 5 seconds.
                refreshLayout();
                if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                    mSubscription.unsubscribe();
                    mSubscription = null;
                }
                if (isSend)
                    delayGet();
            }

            @Override
            public void onNext(Object o) {
                // Redraws, then schedules the next poll only while the page is still visible.
                onCompleted();
                if (isSend)
                    delayGet();
            }
        });
    }

    private Observable<Protocal2900Parser> getConnectNode() {
        // Wraps the callback request so it emits the node status once, or fails with the response
        // code as the message.
        return Observable.create(subscriber -> {
            mRequestService.em_GetNodeStatus(new ICompletionListener() {

                @Override
                public void onSuccess(BaseResult result) {
                    Protocal2900Parser protocal2900Parser = (Protocal2900Parser) result;
                    subscriber.onNext(protocal2900Parser);
                }

                @Override
                public void onFailure(int response) {
                    subscriber.onError(new Throwable("" + response));
                }
            });
        });
    }

    private Observable<ArrayList<OlHostDev>> getDevices() {
        Observable<ArrayList<OlHostDev>> observable = Observable.create(subscriber -> {
            // Uses getOlHostsNew when Utils.IsModleCmdAlive(1005) is true, and its reply may be
            // any of three parser types. Otherwise it uses getOlHosts, whose reply is read as one
            // of two types. Both paths emit the host list once.
            if (Utils.IsModleCmdAlive(1005)) {
                mRequestService.getOlHostsNew(new ICompletionListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(BaseResult result) {
                        ArrayList<OlHostDev> list = null;
                        if (result instanceof Protocal1005Parser) {
                            list = ((Protocal1005Parser) result).olHostDevArray;
                        } else if (result instanceof Protocal1000Parser) {
                            list = ((Protocal1000Parser) result).olHostDevArray;
                        } else {
                            list = ((Protocal1001Parser) result).allBaseInfoHosts;
                        }
                        subscriber.onNext(list);
                    }

                    @Override
                    public void onFailure(int response) {
                        LogUtil.e(TAG,"获取设备失败");
                        subscriber.onError(new Throwable("" + response));
                    }
                });
            } else {
                mRequestService.getOlHosts(new ICompletionListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(BaseResult result) {
                        ArrayList<OlHostDev> list = null;
                        if (result instanceof Protocal1000Parser) {
                            list = ((Protocal1000Parser) result).olHostDevArray;
                        } else {
                            list = ((Protocal1001Parser) result).allBaseInfoHosts;
                        }
                        subscriber.onNext(list);
                    }

                    @Override
                    public void onFailure(int response) {
                        LogUtil.e(TAG,"获取设备失败");
                        subscriber.onError(new Throwable("" + response));
                    }
                });
            }
        });
        return observable;
    }

    @Override
    protected void initPresenter() {}

}
