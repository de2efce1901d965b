/*
 * Base screen for an MVP-style app that manages a delayed loading and saving overlay, blocks
 * touches while loading, pins font scale, and holds a multicast lock for the main screens. Each
 * screen registers itself in ActivityStackManager on create and removes itself on destroy, and
 * starts and pauses its presenter with resume and pause. When the connected router cannot be
 * confirmed, it falls back to a cloud account lookup, rebinds over the cloud socket, and otherwise
 * returns to the main screen. Subclasses must supply initPresenter, which runs after the dialogs
 * and shared request service are ready.
 */
package com.obrelor.old.router.Anew.base;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity;
import com.obrelor.old.router.Anew.G0.G0Main.G0MainActivity;
import com.obrelor.old.router.Anew.G0.adapter.BottomChoiceDialogAdapter;
import com.obrelor.old.router.Anew.Main.MainActivity;
import com.obrelor.old.router.Anew.Mesh.MeshMain.MeshMainActivity;
import com.obrelor.old.router.util.permission.PermissionUtil;
import com.obrelor.old.router.view.LoadingDialog;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.ActivityStackManager;
import com.obrelor.router.network.net.AuthAssignServerManager;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.cloud.CmdRouterListAResult;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.CloudICompletionListener;
import com.obrelor.router.network.net.data.DevicesICompletionListener;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.socket.IRequestService;
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer;
import com.obrelor.router.network.net.util.LocalDataUtils;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * MVP 模式基类，封装加载框、保存框、云端重连、组播锁等通用操作
 */

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {
    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name rather than
     * BaseActivity.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected Context mContext;
    protected T presenter;//子类可用
    protected Application mApp;//子类可用
    protected Dialog mLoadingDialog;//加载等待框
    protected Dialog mSaveDialog;//保持等待框
    protected IRequestService mRequestService;
    /**
     * True only between onResume and onPause, giving subclasses a flag for whether the screen is
     * in the foreground.
     */
    protected boolean isContinueSend;//子类可用
    /**
     * Checked again when the 800 ms show timer fires, so a hide that arrives first cancels the
     * pending show.
     */
    public boolean isShowLoading = true;// 是否显示加载框 false 即使loading超时也不弹出
    public boolean isShowSaveLoading = true;// 是否显示加载框 false 即使loading超时也不弹出
    /**
     * While true, dispatchTouchEvent consumes every touch without delivering it to any view.
     */
    private boolean isDisableTouch = false;//是否处于禁止触摸状态
    private WifiManager.MulticastLock multicastLock;
    /**
     * Holds only the most recent 20-second auto-dismiss timer, shared by both dialogs.
     */
    private Subscription mDismissSubscription;//自动取消计时
    /**
     * Index 0 is coarse and index 1 is fine location; requestLocationPermissions reads them by
     * position.
     */
    private String[] premissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    private final int REQUEST_CODE = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so a restart can be triggered before the restored view
        // hierarchy is built.
        judgeLocaleChange(savedInstanceState);
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "Activity onCreate:" + this.getClass().getName());
        ActivityStackManager.add(this);
        // The application, request service and both dialogs must exist before initPresenter, so
        // presenters created there can use them.
        this.mApp = NetWorkUtils.getInstence().getMain();
        mRequestService = NetWorkUtils.getInstence().getmRequestManager();
        this.mContext = this;
        mLoadingDialog = LoadingDialog.CreateLoadingDialog(this, getString(R.string.common_loading_wait));
        mSaveDialog = LoadingDialog.CreateLoadingDialog(mContext, getString(R.string.common_saving_wait));
        initPresenter();
        allowMulticast();
        // On Android O and later with an enabled autofill service, the whole window and all its
        // descendants are excluded from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Objects.requireNonNull(getSystemService(AutofillManager.class)).isEnabled()) {
            getWindow().getDecorView().setImportantForAutofill(
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
            );
        }
        setBarColor();
    }

    /**
     * 设置白色背景时 状态栏的颜色
     */
    public void setBarColor() {
        // Sets a white status bar with dark icons and fits content below it; public so subclasses
        // with other backgrounds can override it.
        ImmersionBar.with(this).
                fitsSystemWindows(true).
                statusBarColor(com.obrelor.old.router.R.color.white).
                statusBarDarkFont(true, 0.2f).
                init();
    }

    protected abstract void initPresenter();

    /**
     * Acts only on a recreated activity (savedInstanceState non-null): if the stored language or
     * country differs from the current default locale, for example stored zh/CN against current
     * en/US, the whole app is restarted.
     */
    public void judgeLocaleChange(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (!Objects.equals(LocalDataUtils.getLanguage(), Locale.getDefault().getLanguage())
                    || !Objects.equals(LocalDataUtils.getLanguageCountry(), Locale.getDefault().getCountry())) {
                Log.i("ReStartApp", "BaseActivity start to reloadApp...");
                Utils.reStartApp();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Returning true without calling super swallows the event, so while loading, taps and
        // scrolls never reach the screen.
        return isDisableTouch || super.dispatchTouchEvent(e);
    }

    /**
     * 显示加载框,延迟0.8秒后显示(防止加载时间短时闪现)
     * 20秒后自动取消
     */
    public void showLoadingDialog() {
        // Touch is blocked at once, even though the dialog itself only appears after 800 ms, so
        // input is refused during the delay too.
        isShowLoading = true;
        //禁止触摸
        isDisableTouch = true;
        // The 800 ms delay keeps short requests from flashing the dialog: if hideLoadingDialog
        // runs at 500 ms, isShowLoading is false when the timer fires and nothing is shown.
        Observable
                .timer(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delay -> {
                    if (!isFinishing()) {
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && isShowLoading) {
                            mLoadingDialog.show();
                            delayDissmis();
                        }
                    }
                });
    }

    /**
     * 取消加载框
     */
    public void hideLoadingDialog() {
        // Flags are reset even when no dialog is showing, which both cancels a pending delayed
        // show and re-enables touch.
        isShowLoading = false;
        //可触摸
        isDisableTouch = false;
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isFinishing()) {
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached; that case is ignored.
            try {
                mLoadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                //不做处理
            }
        }
    }

    /**
     * 显示保存进度框
     */
    public void showSaveDialog() {
        // Same 800 ms delayed show as the loading dialog, but it leaves touch handling alone.
        isShowSaveLoading = true;
        Observable
                .timer(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delay -> {
                    if (!isFinishing()) {
                        if (mSaveDialog != null && !mSaveDialog.isShowing() && isShowSaveLoading) {
                            mSaveDialog.show();
                            delayDissmis();
                        }
                    }
                });
    }

    /**
     * 隐藏保存框
     */
    public void hideSaveDialog() {
        // Clearing the flag before dismissing also stops a show still waiting on its 800 ms timer.
        isShowSaveLoading = false;
        if (mSaveDialog != null && mSaveDialog.isShowing() && !isFinishing()) {
            try {
                mSaveDialog.dismiss();
            } catch (IllegalArgumentException e) {
                //不做处理
            }
        }
    }

    /**
     * True only while the save dialog is actually visible, not while its show is still pending.
     */
    public boolean isSaving() {
        return !isFinishing() && mSaveDialog != null && mSaveDialog.isShowing();
    }


    /**
     * 加载框超过20秒则自动取消。
     */
    private void delayDissmis() {
        // Cancelling the previous timer restarts the 20-second count from the latest shown dialog,
        // so one dialog's timeout cannot close the other early.
        if (mDismissSubscription != null) {
            mDismissSubscription.unsubscribe();
        }
        mDismissSubscription = Observable
                .timer(20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delay -> {
                    if (!isFinishing()) {
                        // Both dialogs are hidden on timeout regardless of which one started the
                        // timer, which also clears the touch block.
                        hideSaveDialog();
                        hideLoadingDialog();
                    }
                }, e -> e.printStackTrace());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before presenter.start so work started by the presenter already sees the screen as
        // active.
        isContinueSend = true;
        if (presenter != null) {
            presenter.start();
        }
        // Re-registered on every resume so the offline-tip click shows its toast using the screen
        // now in front.
        setRouterOfflineTips();
    }

    @Override
    public Resources getResources() {
        // Every resource lookup resets fontScale to 1.0, so text sizes ignore the system font size
        // setting.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // 固定字体缩放，不跟随系统字体大小
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isContinueSend = false;
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "Activity onDestroy:" + this.getClass().getName());
        super.onDestroy();
        // During a finishing destroy isFinishing() is true, so these calls only reset the flags
        // and touch block; the explicit dismiss calls below close any dialog still showing.
        hideLoadingDialog();
        hideSaveDialog();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mSaveDialog != null && mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
        }
        // Removed from the stack before the multicast lock is released.
        ActivityStackManager.remove(this);
        //释放组播锁
        releaseMulticastLock();
    }

    /**
     * Without a cloud account login there is no cloud route, so it goes straight to the failure
     * path; otherwise the account's router list is fetched and matched against the current router
     * serial number.
     */
    protected void tryConnectCloudRouter() {
        if (!Utils.isLoginCloudAccount()) {
            retryConnectRouterFailed();
            return;
        }
        mRequestService.cloudRouterList(AuthAssignServerManager.AuthMode.CLOUD_ACCOUNT_AUTH, new ArrayList<>().toArray(), new CloudICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                CmdRouterListAResult cmdRouterListAResult = (CmdRouterListAResult) result;
                tryConnectCloudRouter(NetWorkUtils.getInstence().getBaseInfo().sn, cmdRouterListAResult);
            }

            @Override
            public void onFailure(int cmd) {
                retryConnectRouterFailed();
            }
        });
    }

    /**
     * refresh
     */
    public void reFreshActivity(boolean refreshAll) {
        LogUtil.i("Kami", "----------> base refresh");
        // Runs only when this screen is on top and refreshAll is set, and only when a router
        // serial number is known.
        if (ActivityUtils.getTopActivity().equals(this) && refreshAll) {
            if (TextUtils.isEmpty(NetWorkUtils.getInstence().getBaseInfo().sn)) {
                return;
            }
            // Queries the router over the current link: a matching serial number, or a matching
            // mesh id, counts as still connected.
            mRequestService.getSysBaisicInfo(new ICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    Protocal0100Parser protocal0100Parser = (Protocal0100Parser) result;
                    if (NetWorkUtils.getInstence().getBaseInfo() != null && NetWorkUtils.getInstence().getBaseInfo().sn != null) {
                        if (NetWorkUtils.getInstence().getBaseInfo().sn.equals(protocal0100Parser.sn)) {
                            LogUtil.d(TAG, "retryConnectRouterSuccess");
                        } else if (protocal0100Parser.mesh_id != null && NetWorkUtils.getInstence().getBaseInfo().mesh_id != null && protocal0100Parser.mesh_id.equals(NetWorkUtils.getInstence().getBaseInfo().mesh_id)) {
                            LogUtil.d(TAG, "retryConnectRouterSuccess");
                        } else {
                            // On a cloud direct link there is no other route to try, so it fails;
                            // on a local link it falls back to the cloud lookup.
                            if (NetWorkUtils.getmLinkType() == Constants.LinkType.CLOUD_DIRECT_LINK) {
                                retryConnectRouterFailed();
                            } else {

                                tryConnectCloudRouter();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int cmd) {
                    // A failed query is treated as a lost local link and the cloud route is tried.
                    tryConnectCloudRouter();
                }
            });
        }

    }

    /**
     * Emits one value: true only when this screen is on top, refreshAll is set, and the router
     * answers with the same serial number; any other outcome emits false.
     */
    public Observable<Boolean> judgeNetChange(boolean refreshAll) {
        LogUtil.i("Kami", "----------> judgeNetChange");
        return Observable.create(subscriber -> {
            if (!ActivityUtils.getTopActivity().equals(this) || !refreshAll) {
                subscriber.onNext(false);
                return;
            }
            if (TextUtils.isEmpty(NetWorkUtils.getInstence().getBaseInfo().sn)) {
                subscriber.onNext(false);
                return;
            }
            mRequestService.getSysBaisicInfo(new ICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    Protocal0100Parser protocal0100Parser = (Protocal0100Parser) result;
                    // When the stored base info or its serial number is null, no value is emitted.
                    if (NetWorkUtils.getInstence().getBaseInfo() != null && NetWorkUtils.getInstence().getBaseInfo().sn != null) {
                        if (NetWorkUtils.getInstence().getBaseInfo().sn.equals(protocal0100Parser.sn)) {
                            subscriber.onNext(true);
                        } else {
                            subscriber.onNext(false);
                        }
                    }
                }

                @Override
                public void onFailure(int cmd) {
                    subscriber.onNext(false);
                }
            });

        });

    }

    /**
     * Connects to the first device with the given serial number that is online or belongs to a
     * mesh, then stops. An empty list fails at once.
     */
    protected void tryConnectCloudRouter(String sn, CmdRouterListAResult routerListAResult) {
        if (routerListAResult.devs.size() == 0) {
            retryConnectRouterFailed();
        }
        for (CmdRouterListAResult.DevInfo devInfo : routerListAResult.devs) {
            if (devInfo.sn.equals(sn) &&
                    (devInfo.state == CmdRouterListAResult.DevInfo.OnlineState.ONLINE
                            || !TextUtils.isEmpty(devInfo.mesh))) {
                connectDeviceSevice(devInfo, sn);
                break;
            } else if (routerListAResult.devs.indexOf(devInfo) == (routerListAResult.devs.size() - 1)) {
                retryConnectRouterFailed();
            }
        }
    }

    protected void connectDeviceSevice(CmdRouterListAResult.DevInfo devInfo, String sn) {
        LogUtil.d("dddddddddddddddd8888888", "-4" + devInfo.product);
        // The device socket is pointed at the address the cloud reported before any bind request
        // is sent over it.
        SocketManagerDevicesServer.getInstance().resetSocket(devInfo.addr.ip, devInfo.addr.port);
        // A device without a mesh id is bound by serial number alone; a mesh device is bound with
        // both its mesh id and serial number.
        if (TextUtils.isEmpty(devInfo.mesh)) {
            mRequestService.cloudBindRouteQ(sn, new DevicesICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    // The link type changes to cloud direct only after a successful bind.
                    NetWorkUtils.setmLinkType(Constants.LinkType.CLOUD_DIRECT_LINK);
                }

                @Override
                public void onFailure(int cmd) {
                    retryConnectRouterFailed();
                }
            });
        } else {
            mRequestService.cloudBindMeshRouteQ(devInfo.mesh, sn, new DevicesICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    NetWorkUtils.setmLinkType(Constants.LinkType.CLOUD_DIRECT_LINK);
                    LogUtil.d(TAG, "retryConnectRouterSuccess");
                }

                @Override
                public void onFailure(int cmd) {
                    retryConnectRouterFailed();
                }
            });
        }
    }

    public void setRouterOfflineTips() {
        // The listener is stored on the shared NetWorkUtils instance and shows the router offline
        // toast when invoked.
        NetWorkUtils.getInstence().setOfflineTips(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.ShowCustomToast(getResources().getString(R.string.router_offline_title_android));
            }
        });
    }

    public void retryConnectRouterFailed() {
        LogUtil.i("parseRouterToPage", "BaseActivity retryConnectRouterFailed");
        // Without a known main activity class there is nowhere to return to, so nothing happens.
        if (NetWorkUtils.getInstence().getMainActivity() == null) return;
        // If one of the four main screens is already on top, the user is already where the failure
        // path would send them.
        if (ActivityUtils.getTopActivity() instanceof MainActivity
                || ActivityUtils.getTopActivity() instanceof MeshMainActivity
                || ActivityUtils.getTopActivity() instanceof EasyMeshMainActivity
                || ActivityUtils.getTopActivity() instanceof G0MainActivity) {
            return;
        } else {
            Intent intent = new Intent();
            intent.setClass(this, NetWorkUtils.getInstence().getMainActivity());
            // CLEAR_TOP with SINGLE_TOP brings an existing main screen forward and finishes the
            // screens above it instead of stacking a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The preference flag is written before startActivity so it is already stored when the
            // main screen comes up.
            SharedPreferencesUtils.saveSharedPrefrences("MainFragment", "changeMainFragmentKey", "true");
            startActivity(intent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // If the app process is not considered alive, restoring the screen alone is not enough and
        // the app restarts; otherwise the network observer and the connection job service are
        // started again.
        if (!Utils.isAppAlive(this, TAG)) {
            Log.i("ReStartApp", "BaseActivity onRestoreInstanceState start to reloadApp...");
            Utils.reStartApp();
        } else {
            NetWorkUtils.getInstence().initNetWorkObserver();
            com.obrelor.old.router.util.Utils.startJobConnectionService(mContext);
        }
    }

    public void restartApp() {
        // Clears the tracked activity stack, then starts the package's launch activity through the
        // application context.
        ActivityStackManager.clean();
        Intent intent = getApplication().getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getApplication().startActivity(intent);
    }

    public void requestLocationPermissions() {
        // Requests both location permissions together when either one is missing; nothing is
        // requested when both are granted.
        if (!PermissionUtil.hasPermission(mContext, premissions[0]) || !PermissionUtil.hasPermission(mContext, premissions[1])) {
            PermissionUtil.requestPermissions(BaseActivity.this, premissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isGranted = true;
        // A single denied entry makes isGranted false; an empty result array, as when the request
        // is interrupted, leaves it true. The result is only logged.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
                break;
            }
        }
        LogUtil.i(TAG, "onRequestPermissionsResult permissions" + Arrays.toString(permissions) + "isGranted=" + isGranted);
    }

    /**
     * 允许组播
     */
    public void allowMulticast() {
        // Only the four main screens take the lock, and only once, since multicastLock stays
        // non-null until released.
        if (((this instanceof MeshMainActivity
                || this instanceof G0MainActivity || this instanceof MainActivity || this instanceof EasyMeshMainActivity)) && multicastLock == null) {
            WifiManager wifiManager = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                multicastLock = wifiManager.createMulticastLock("multicast.udp");
                // Logged before acquire, so this reports the lock's state just after creation.
                LogUtil.i(TAG, "allowMulticast  isHeld=" + multicastLock.isHeld());
                multicastLock.acquire();
            }
        }
    }

    /**
     * 释放组播锁
     */
    public void releaseMulticastLock() {
        if (((this instanceof MeshMainActivity || this instanceof MainActivity || this instanceof G0MainActivity
                || this instanceof EasyMeshMainActivity))
                && multicastLock != null) {
            LogUtil.i(TAG, "releaseMulticastLock");
            // Set to null after release so a later allowMulticast call can create and acquire a
            // new lock.
            multicastLock.release();
            multicastLock = null;
        }
    }
    /**
     * Builds a non-cancelable bottom picker with a title, a list that preselects selectePosition,
     * and a close button that dismisses it; tapping outside does not close it. The dismiss
     * listener le runs when it closes.
     */
    public DialogPlus createDialogPlus(String title,int selectePosition,ArrayList<String> datas, BottomChoiceDialogAdapter.ItemClickListener listener,OnDismissListener le){

        View view = LayoutInflater.from(mContext)
                .inflate(com.obrelor.old.router.R.layout.g0_dialog_picker_layout, null);
        RecyclerView rv = view.findViewById(com.obrelor.old.router.R.id.rv);
        TextView tvTitle = view.findViewById(com.obrelor.old.router.R.id.tv_title);
        BottomChoiceDialogAdapter adapter = new BottomChoiceDialogAdapter(mContext, datas);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        adapter.setSelectedItem(selectePosition);
        adapter.setItemClick(listener);
        tvTitle.setText(title);
        // The dialog's content height is fixed at 600 no matter how many items the list holds.
        return DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setContentHeight(600)
                .setContentBackgroundResource(com.obrelor.old.router.R.drawable.g0_picker_background)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        if (v.getId() == com.obrelor.old.router.R.id.btn_close) {
                            dialog.dismiss();
                        }
                    }
                }).setOnDismissListener(le)
                .create();
    }
    /**
     * Same picker as the ArrayList overload; a caller passing an ArrayList binds to that overload,
     * while other List types land here.
     */
    public DialogPlus createDialogPlus(String title, int selectePosition, List<String> datas, BottomChoiceDialogAdapter.ItemClickListener listener, OnDismissListener le){

        View view = LayoutInflater.from(mContext)
                .inflate(com.obrelor.old.router.R.layout.g0_dialog_picker_layout, null);
        RecyclerView rv = view.findViewById(com.obrelor.old.router.R.id.rv);
        TextView tvTitle = view.findViewById(com.obrelor.old.router.R.id.tv_title);
        BottomChoiceDialogAdapter adapter = new BottomChoiceDialogAdapter(mContext, datas);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        adapter.setSelectedItem(selectePosition);
        adapter.setItemClick(listener);
        tvTitle.setText(title);
        return DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setContentHeight(600)
                .setContentBackgroundResource(com.obrelor.old.router.R.drawable.g0_picker_background)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        // Only the close button dismisses the picker; item taps go to the
                        // adapter's listener instead.
                        if (v.getId() == com.obrelor.old.router.R.id.btn_close) {
                            dialog.dismiss();
                        }
                    }
                }).setOnDismissListener(le)
                .create();
    }
}
