/*
 * Shows a router's current operation mode, router or AP (bridge), and lets the user switch to the
 * other one. On resume it asks the presenter for the mode, and refreshLayout enables only the
 * option that is not current. Confirming the bottom dialog blocks back navigation and calls
 * presenter.setOperationMode. On success, the screen polls every 5 seconds while the device
 * restarts. It then reconnects through local Wi-Fi and a local socket, or through the cloud device
 * list and a device-server socket, and reads the mode again. canBack, isChange, cnt and
 * mSubscription are shared by these asynchronous callbacks.
 */
package com.obrelor.old.router.Anew.EasyMesh.OperationMode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.MultiLineTextView;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.router.network.net.util.MainPresenterUtils;
import com.obrelor.old.router.databinding.EmActivityOperationModeBinding;
import com.obrelor.old.router.util.WiFiUtil;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.AuthAssignServerManager;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.cloud.CmdRouterListAResult;
import com.obrelor.router.network.net.data.CloudICompletionListener;
import com.obrelor.router.network.net.data.RouterData;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer;
import com.obrelor.router.network.net.socket.SocketManagerLocal;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OperationModeActivity extends EasyMeshBaseActivity<OperationModePresenter> implements OperationModeContract.IView {
    WiFiUtil wiFiUtil;
    private EmActivityOperationModeBinding mBinding;
    private boolean isAP;
    /**
     * Set only in setOperationSuccess; once true, onResume takes the rediscovery path instead of
     * the first-load fetch with a loading dialog.
     */
    private boolean isChange; //是否更改过设置
    /**
     * Network id of the Wi-Fi connection at creation, captured only on the local path and handed
     * with ssid to reconnectWiFiAsync after the reboot.
     */
    private int netId;
    /**
     * False from the moment a change is confirmed until the save fails, the restart poll errors,
     * or reconnection is attempted; onBackPressed and onResume's refresh both wait on it.
     */
    private boolean canBack;
    DialogPlus wifiDialog;
    private String sn;
    private String ssid;
    /**
     * Holds the 5-second restart poll, later replaced by the 500 ms socket timer in localWiFi; any
     * live one is cancelled before a new poll starts and in onDestroy.
     */
    private Subscription mSubscription;
    /**
     * Number of restart poll ticks so far, reset to 0 whenever the poll starts or ends.
     */
    private int cnt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityOperationModeBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        canBack = true;
        // Starts from the cached bridge flag so the layout shows a mode before the presenter
        // replies.
        isAP = NetWorkUtils.getInstence().isBridge();
        refreshLayout();
        //重连wifi使用
        if (isLocal()) {
            requestLocationPermissions();//本地需要申请定位权限
            // These are filled only when isLocal() is true; localWiFi, their only reader, is
            // likewise reached only when isLocal() is true.
            wiFiUtil = new WiFiUtil(mContext);
            ssid = NetWorkUtils.getInstence().getmSsid();
            netId = wiFiUtil.getNetworkId();
        }
    }

    private void initView() {
        mBinding.header.tvTitleName.setText(R.string.em_setting_box_operation_mode);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.routerModeLayout.setOnClickListener(this::clickRouter);
        mBinding.apModeLayout.setOnClickListener(this::clickAP);
        // Serial number of the logged-in device, used after the reboot to pick the same device out
        // of the cloud or local router lists.
        sn = SharedPreferencesUtils.getSharedPrefrences("login", "sn");
        String model = NetWorkUtils.getInstence().getBaseInfo().model;
        // With an empty model no image is set, so whatever the layout declares stays.
        if (!TextUtils.isEmpty(model)) {
            // Matching ignores case, so a model such as "MX6 Pro" lowercases to "mx6 pro" and gets
            // the first image pair.
            if (model.toLowerCase().startsWith("mx3") ||
                    model.equalsIgnoreCase("omni wifi 6 lite") ||
                    model.toLowerCase().startsWith("mx6") ||
                    model.toLowerCase().contains("mesh6x") ||
                    model.toLowerCase().startsWith("mx12") ||
                    model.equalsIgnoreCase("omni wifi 6")
            ) {
                mBinding.ivRouter.setImageResource(com.obrelor.old.router.R.mipmap.em_bg_operation_mode_router);
                mBinding.ivAp.setImageResource(com.obrelor.old.router.R.mipmap.em_bg_operation_mode_ap);
            } else if (model.toLowerCase().startsWith("mx15") ||
                    model.toLowerCase().contains("mesh15xp") ||
                    model.toLowerCase().startsWith("mx21") ||
                    model.toLowerCase().contains("mesh21xep")
            ) {
                mBinding.ivRouter.setImageResource(com.obrelor.old.router.R.mipmap.em_bg_mesh_working_mode_luy);
                mBinding.ivAp.setImageResource(com.obrelor.old.router.R.mipmap.em_bg_mesh_working_mode_ap);
            } else {
                mBinding.ivRouter.setImageResource(com.obrelor.old.router.R.mipmap.em_bg_operation_mode_router_1);
                mBinding.ivAp.setImageResource(com.obrelor.old.router.R.mipmap.em_bg_operation_mode_ap_1);
            }
        }
    }

    private void clickRouter(View v) {
        createDialog(false);
    }

    private void clickAP(View v) {
        createDialog(true);
    }

    /**
     * The parameter is the requested mode and shadows the field; the field changes only when the
     * user confirms.
     */
    private void createDialog(boolean isAP) {
        View contentView = LayoutInflater.from(mContext).inflate(com.obrelor.old.router.R.layout.em_dialog_operation_mode_tips, null);
        ((TextView) contentView.findViewById(com.obrelor.old.router.R.id.tv_dialog_title)).setText(isAP ? R.string.em_operation_mode_change_ap_title : R.string.em_operation_mode_change_router_title);
        // Enterprise-series models switching to AP get their own detail text; every other case
        // picks the text by the target mode alone.
        boolean enterpriseSeries = Utils.isEnterpriseSeries(NetWorkUtils.getInstence().getBaseInfo().model);
        ((MultiLineTextView) contentView.findViewById(com.obrelor.old.router.R.id.tv_dialog_content)).setText(getString(isAP && enterpriseSeries?R.string.em_workmode_to_ap_tips_detail_e9:isAP ? R.string.em_operation_mode_change_ap_contents : R.string.em_operation_mode_change_router_contents));

        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(contentView))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener((dialog, v) -> {
                    if (v.getId() == com.obrelor.old.router.R.id.tv_confirm) {
                        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
                        // The target is stored before the request so setOperationSuccess can show
                        // and cache it. setOperationFailed flips it back, which restores the old
                        // mode because only the non-current option is clickable. For example, from
                        // router (false), tapping AP sets true, and a failure flips it back to
                        // false.
                        this.isAP = isAP;
                        canBack = false;
                        presenter.setOperationMode(this.isAP);//设置
                        dialog.dismiss();
                    } else if (v.getId() == com.obrelor.old.router.R.id.tv_cancel) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialogPlus.show();
    }

    @Override
    public void onBackPressed() {
        // Back presses are dropped while a mode change is in progress.
        if (canBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new OperationModePresenter(this);
    }

    private void refreshLayout(){
        // Each option is clickable only when it is not the current mode. For example, with isAP
        // true the router row is enabled and the AP row is labelled as current in the grey colour.
        mBinding.routerModeLayout.setEnabled(isAP);
        mBinding.apModeLayout.setEnabled(!isAP);
        mBinding.tvRouterMode.setText(isAP ? R.string.em_operation_mode_change : R.string.em_operation_mode_cur);
        mBinding.tvRouterMode.setTextColor(getResources().getColor(isAP? com.obrelor.old.router.R.color.em_color: com.obrelor.old.router.R.color.em_item_label_999_color));
        mBinding.tvApMode.setText(isAP ? R.string.em_operation_mode_cur : R.string.em_operation_mode_change);
        mBinding.tvApMode.setTextColor(getResources().getColor(isAP? com.obrelor.old.router.R.color.em_item_label_999_color: com.obrelor.old.router.R.color.em_color));
    }

    @Override
    public void getOperationSuccess(Advance.WorkMode mode) {
        if (isFinishing()) return;
        hideLoadingDialog();
        isAP = mode.getMode() == 1;//1:ap模式
        // Keeps the shared bridge flag in step with the device, so onCreate starts from the right
        // mode next time.
        NetWorkUtils.getInstence().setBridge(mode.getMode() == 1);
        refreshLayout();
    }

    @Override
    public void getOperationFailed(int code) {
        if (isFinishing()) return;
        hideLoadingDialog();
        CustomToast.ShowCustomToast(R.string.em_toast_get_failed);
        // A failed read falls back to showing router mode as current.
        isAP = false;
        refreshLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the Wi-Fi dialog left by a failed reconnect once the user returns to this screen.
        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
        // After a completed change, local routers are rediscovered one second after the UDP
        // broadcast, and then the mode is read again whether discovery succeeds or errors. While a
        // change is still in progress, resuming does nothing.
        if (isChange) {
            if (canBack) {
                NetWorkUtils.getInstence().sendMeshUdpMessage();
                NetWorkUtils.getInstence().setGetAllLocalRouter(false);
                Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> MainPresenterUtils.getInstence().getAllLocalRouter(new Subscriber() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                presenter.getOperationMode();
                            }

                            @Override
                            public void onNext(Object o) {
                                presenter.getOperationMode();
                            }
                        }));
            }
        } else {
            // 第一次进界面，获取AP模式
            showLoadingDialog();
            presenter.getOperationMode();
        }
    }

    @Override
    public void setOperationSuccess() {
        if (isFinishing()) return;
        // isAP already holds the confirmed target, so the layout switches to it right away.
        refreshLayout();
        isChange = true;
        NetWorkUtils.getInstence().setBridge(isAP);
        PopUtils.changeSuccessPop(true, R.string.em_pop_save_success);
        // After 1.5 s the popup changes to the rebooting message and polling begins.
        EMUtils.saveDelay(1500, () -> {
            PopUtils.changeSuccessPop(false, R.string.em_rebooting);
            cnt = 0;
            // Cancels an earlier poll so two restart polls never run at once.
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            // An interval never completes by itself; onCompleted here runs only when onNext calls
            // it directly.
            mSubscription = Observable.interval(5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            // Because onCompleted is called by hand, the interval must be
                            // unsubscribed here or it would keep ticking and start another
                            // reconnect.
                            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                                mSubscription.unsubscribe();
                            }
                            cnt = 0;
                            if (isLocal()) localWiFi();
                            else cloudConnect();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error just releases the screen and hides the popup, without
                            // trying to reconnect.
                            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                                mSubscription.unsubscribe();
                            }
                            cnt = 0;
                            canBack = true;
                            PopUtils.hideSavePop();
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Traced from cnt 0: on the local path ticks 1 to 10 raise cnt to 10,
                            // and tick 11 (about 55 s) completes. On the cloud path cnt climbs to
                            // 15 at tick 15, and tick 16 (about 80 s) completes.
                            if (cnt >= 10 && isLocal()) {
                                onCompleted();
                            } else {
                                LogUtil.d(TAG, "等待重启检测次数：" + cnt);
                                if (cnt < 15) {
                                    cnt++;
                                } else {
                                    onCompleted();
                                }
                            }
                        }
                    });
        });
    }

    private void cloudConnect() {
        // Back is re-enabled before the cloud request, so the user can leave while it runs.
        canBack = true;
        mRequestService.cloudRouterList(AuthAssignServerManager.AuthMode.CLOUD_ACCOUNT_AUTH, new ArrayList<>().toArray(), new CloudICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                CmdRouterListAResult routerListAResult = (CmdRouterListAResult) result;
                if (routerListAResult != null) {
                    // Only the first online device whose serial matches has its server socket
                    // reset and mode re-read; if none matches, the mode is not re-read.
                    for (CmdRouterListAResult.DevInfo dev : routerListAResult.devs) {
                        LogUtil.d(TAG, "云端设备列表：%s:%s", dev.addr.ip, dev.addr.port);
                        if (dev.sn.equals(sn) && dev.state == CmdRouterListAResult.DevInfo.OnlineState.ONLINE) {
                            SocketManagerDevicesServer.getInstance().resetSocket(dev.addr.ip, dev.addr.port);
                            presenter.getOperationMode();
                            break;
                        }
                    }
                    // The popup is hidden whether or not the device was found, but a null result
                    // leaves it showing.
                    PopUtils.hideSavePop(true, R.string.em_rebooting_success);
                }
            }

            @Override
            public void onFailure(int returnCode) {
                PopUtils.hideSavePop(true, R.string.em_rebooting_success);
            }
        });
    }

    private void localWiFi() {
        // The reboot drops the phone's Wi-Fi, so it reconnects to the network captured in
        // onCreate.
        wiFiUtil.reconnectWiFiAsync(ssid, netId, new WiFiUtil.ReconnectListener() {
            @Override
            public void success() {
                canBack = true;
                NetWorkUtils.getInstence().sendMeshUdpMessage();
                NetWorkUtils.getInstence().setGetAllLocalRouter(false);

                // Waits 2 s after the UDP broadcast before collecting local routers.
                EMUtils.saveDelay(2000, () -> MainPresenterUtils.getInstence().getAllLocalRouter(new Subscriber<ArrayList<RouterData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                            mSubscription.unsubscribe();
                        }
                        PopUtils.hideSavePop(true, R.string.em_rebooting_success);
                        presenter.getOperationMode();
                    }

                    @Override
                    public void onNext(ArrayList<RouterData> routerData) {
                        // Stays empty if no local entry matches the serial; when several match,
                        // the last one wins.
                        String devip = "";
                        for (RouterData data : routerData) {
                            if (data.isLocal() && data.getSn().equals(sn)) {
                                devip = data.addr.ip;
                            }
                        }
                        SocketManagerLocal.getInstance().resetSocket(devip);
                        // Reuses mSubscription, whose interval was already unsubscribed in
                        // onCompleted, so onDestroy can cancel this timer.
                        mSubscription = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    LogUtil.d(TAG, "重连Socket成功");
                                    PopUtils.hideSavePop(true, R.string.em_rebooting_success);
                                    presenter.getOperationMode();
                                }, throwable -> {
                                    if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                                        mSubscription.unsubscribe();
                                    }
                                    PopUtils.hideSavePop(true, R.string.em_rebooting_success);
                                    presenter.getOperationMode();
                                });
                    }
                }));
            }

            @Override
            public void failure(int i) {
                LogUtil.d(TAG, "切换模式，重连失败");
                canBack = true;
                PopUtils.hideSavePop();
                // After 500 ms, shows a Wi-Fi dialog naming the SSID with the reboot-success text;
                // onResume closes it later.
                Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            LogUtil.d(TAG, "重连Socket成功");
                            wifiDialog =
                                    EMUtils.showDialogWiFi(mContext, true, getString(R.string.em_rebooting_success),
                                            ssid, null);
                            wifiDialog.show();
                        });
            }
        });
    }

    @Override
    public void setOperationFailed(int code) {
        if (isFinishing()) return;
        // A failed save releases the back button and restores the previous mode in both the field
        // and the layout.
        canBack = true;
        PopUtils.changeFailurePop(R.string.common_save_failed);
        isAP = !isAP;
        refreshLayout();
    }

    @Override
    protected void onDestroy() {
        // Cancels the restart poll or socket timer so its callbacks do not run after the screen is
        // gone.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(OperationModeContract.IPresenter presenter) {

    }


    @Override
    public void ErrorHandle(int errorVal) {

    }

    @Override
    public void toNextActivity(Class cls) {

    }
}
