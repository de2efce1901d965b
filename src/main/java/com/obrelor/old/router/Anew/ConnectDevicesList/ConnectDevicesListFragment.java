/*
 * Shows the router's connected hosts in a pull-to-refresh RecyclerView whose adapter also draws a
 * header with device count, WAN speeds and mobile status. onActivityCreated builds a
 * ConnectDevicesListListNewPresent when none is held, and its constructor hands itself back
 * through setPresenter into newPresenter. onResume copies that into presenter and starts it, and
 * onPause pauses it. The presenter pushes each host list through refreshRecycleListView and then
 * fills the header fields, which collect in headerData. wanErrHandle turns WAN result codes into a
 * top snackbar whose taps open matching help pages.
 */
package com.obrelor.old.router.Anew.ConnectDevicesList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrelor.old.router.Anew.ConnectDevices.ConnectDevicesFragment;
import com.obrelor.old.router.Anew.ConnectHelpActivity;
import com.obrelor.old.router.Anew.ConnectSim.MobileLteData;
import com.obrelor.old.router.Anew.ConnectedOneDevice.ConnectedOneDeviceActivity;
import com.obrelor.old.router.Anew.Main.MainActivity;
import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.FragmentConnectedDevicesListBinding;
import com.obrelor.old.router.util.NewUtils;
import com.obrelor.old.router.view.TopSnackBar.TSnackbar;
import com.obrelor.old.router.view.recycleviewUtils.New.DevicesListRecyclerViewAdapter;
import com.obrelor.old.router.view.recycleviewUtils.New.StickyItemDecoration;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * @描述 - 连接设备列表
 */
public class ConnectDevicesListFragment extends BaseFragment<FragmentConnectedDevicesListBinding> implements ConnectDevicesListContract.ContractView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent extra keys read by the device detail screen opened from a list tap.
     */
    public static final String ipTag = "ip";
    public static final String macTag = "mac";
    public static final String imageKeyTag = "imageKey";
    public static final String intentTitleTag = "intentTitle";
    public static final String bgIdTag = "bgId";
    public static final String accessTag = "access";

    /**
     * Latest list from the presenter; the click listener maps adapter positions into it.
     */
    ArrayList<OlHostDev> allHosts;
    /**
     * Filled only by setPresenter, and moved into presenter on each onResume.
     */
    ConnectDevicesListContract.ContractPrenter newPresenter;
    private StickyItemDecoration mStickyItemDecoration = new StickyItemDecoration();
    TSnackbar snackbar;
    private DevicesListRecyclerViewAdapter mAdapter;
    /**
     * Each header setter changes one field here and then resends the whole object, so earlier
     * count, speed and visibility values are kept.
     */
    private DevicesListRecyclerViewAdapter.HeaderData headerData;

    /**
     * Called when the adapter reports its own refresh event; may stay null.
     */
    private IOnRefreshListener mRefreshListener;

    public interface IOnRefreshListener {
        public void onRefresh();
    }

    public ConnectDevicesListFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mBinding.idConnectHostList.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.idDevicesRefresh.setOnRefreshListener(this);
        mBinding.idDevicesRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The pull distance, in pixels, before onRefresh fires.
        mBinding.idDevicesRefresh.setDistanceToTriggerSync(300);
        super.onActivityCreated(savedInstanceState);
        // presenter is assigned only in onResume, so it is still null on first creation and a new
        // presenter is built; it registers itself through setPresenter.
        if (presenter == null) {
            new ConnectDevicesListListNewPresent(this);
        }
        SharedPreferencesUtils.saveSharedPrefrences("SettingGuide", "sn", "");
        // setDeviceCount, setWanSpeed and showSpeedLayout write into this object, so it must exist
        // before the presenter's first results arrive.
        headerData = new DevicesListRecyclerViewAdapter.HeaderData();
    }

    ConnectDevicesListContract.ContractPrenter presenter;

    @Override
    public void onResume() {
        super.onResume();
        // Takes the instance registered by setPresenter, so start runs on the presenter built in
        // onActivityCreated.
        presenter = newPresenter;
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onResume having set presenter first.
        presenter.pause();
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    @Override
    public void refreshRecycleListView(ArrayList<OlHostDev> allHosts) {
        // Results can arrive after the fragment leaves its activity; then nothing is touched. The
        // host activity must be a MainActivity for the cast.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).hideLoadingDialog();

            this.allHosts = allHosts;
            // An empty list shows the no-device tip and hides the list; any host reverses both.
            mBinding.idConnectDeivicesNodeviceTip.setVisibility(allHosts.size() == 0 ? View.VISIBLE : View.GONE);
            mBinding.idConnectHostList.setVisibility(allHosts.size() != 0 ? View.VISIBLE : View.GONE);
            // The first result creates the adapter and wires its listeners once, and later results
            // only update its data.
            if (mAdapter == null) {
                mAdapter = new DevicesListRecyclerViewAdapter(allHosts, mContext);
                mBinding.idConnectHostList.setItemViewCacheSize(7);
                mBinding.idConnectHostList.setAdapter(mAdapter);
                // Index 0 puts the sticky header decoration first among the list's decorations.
                mBinding.idConnectHostList.addItemDecoration(mStickyItemDecoration, 0);

                mAdapter.setItemOnClickListener((v, dataPosition) -> {

                    // Adapter positions count header rows: two when is4G07 is true, otherwise one.
                    // For example, dataPosition 3 maps to host 1 in 4G07 mode and to host 2
                    // otherwise; a negative result means a header row was tapped.
                    int position = mAdapter.is4G07() ? dataPosition - 2 : dataPosition - 1;
                    if(position < 0){
                        return;
                    }
                    // Checked against the current list, which may have been replaced since the
                    // rows were bound.
                    if (position < this.allHosts.size()) {
                        OlHostDev hostDev = this.allHosts.get(position);
                        Intent intent = new Intent(mContext, ConnectedOneDeviceActivity.class);
                        intent.putExtra(ipTag, hostDev.getIp());
                        intent.putExtra(macTag, hostDev.getMac());
                        intent.putExtra(imageKeyTag, Utils.getDeviceLogoKey(hostDev));
                        intent.putExtra(intentTitleTag, hostDev.getHostDeviceName());
                        intent.putExtra(bgIdTag, Utils.getDeviceBg(hostDev));
                        intent.putExtra(accessTag, hostDev.access_type);
                        startActivity(intent);
                        mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

                mAdapter.setRefreshListener(new DevicesListRecyclerViewAdapter.IRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    }

                    @Override
                    public void setHeader(int progressOffset) {
                        // Moves the spinner's start to the offset the adapter reports and keeps
                        // its end offset, so the spinner appears below the header.
                        mBinding.idDevicesRefresh.setProgressViewOffset(false, progressOffset, mBinding.idDevicesRefresh.getProgressViewEndOffset());
                    }
                });
            } else {
                // mAdapter lives in the fragment and can outlive a recreated list view, so it is
                // reattached, with the sticky decoration, when the current view has no adapter.
                if (mBinding.idConnectHostList.getAdapter() == null) {
                    mBinding.idConnectHostList.setAdapter(mAdapter);
                    mBinding.idConnectHostList.addItemDecoration(mStickyItemDecoration, 0);
                }
                mAdapter.update(allHosts);
            }
        }
    }

    @Override
    public void setDeviceCount(String staDevCount) {
        headerData.number = staDevCount + "";
        // mAdapter is created in refreshRecycleListView, so this callback needs at least one
        // earlier list update; the presenter sends the list before the count and speeds.
        mAdapter.updateHeader(headerData);
    }

    @Override
    public void setWanSpeed(int cur_uplink, int cur_downlink) {
        // Raw rates are formatted to display text by NewUtils before they go into the header.
        headerData.up = NewUtils.formatSpeed_b_To_B(cur_uplink);
        headerData.down = NewUtils.formatSpeed_b_To_B(cur_downlink);
        mAdapter.updateHeader(headerData);
    }

    @Override
    public void retryConnectOtherRouter() {
        // Does nothing when the fragment is not nested; a parent of another type would fail the
        // cast.
        ConnectDevicesFragment fg = (ConnectDevicesFragment) getParentFragment();
        if (fg != null) {
            fg.autoConnectRouter();
        }
    }

    @Override
    public void showRouterOffline() {
        // Reuses the shared offline-tip click handler, with no view, to show the offline prompt.
        if (getActivity() != null)
            NetWorkUtils.getInstence().getOfflineTips().onClick(null);
    }

    @Override
    public void showSpeedLayout(int isVisibility) {
        headerData.isVisibility = isVisibility;
        mAdapter.updateHeader(headerData);
    }

    @Override
    public void setPresenter(ConnectDevicesListContract.ContractPrenter presenter) {
        // Presenters of other types are ignored, so newPresenter only ever holds this presenter
        // type.
        if (presenter instanceof ConnectDevicesListListNewPresent) {
            this.newPresenter = presenter;
        }
    }

    @Override
    public void toNextActivity(Class activityClass) {
        Intent intent = new Intent(mContext, activityClass);
        mContext.startActivity(intent);
    }

    @Override
    public void ErrorHandle(int code) {
        // Codes not taken by the shared handler fall through; 4 and 18 then show the other-login
        // dialog, and 18 is what the presenter sends when the router refuses its re-login.
        boolean handled = ErrorHandle.handleRespCode(getActivity(), code);
        if (!handled) {
            if (code == 4 || code == 18) {
                CustomDialogPlus.showOtherLoginDialog(mContext);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull before onResume has set presenter is ignored.
        if (presenter == null) return;
        presenter.refreshDatas();
        // The spinner is cleared after a fixed 5 seconds on the main thread, however long the data
        // takes; a timer error is swallowed.
        Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            mBinding.idDevicesRefresh.setRefreshing(false);
        }, throwable -> {

        });
    }

    /**
     * For wanError
     *
     * @param ret
     */
    public void wanErrHandle(int ret) {
        LogUtil.e("conectDeviceListFragment", "isVisible+no" + isVisible());
        // Hidden fragments show no WAN status bar.
        if (!isVisible())
            return;
        // Built lazily; the dismiss listener clears the field, so the next call builds a new bar.
        if (snackbar == null) {
            snackbar = TSnackbar.make(getFragmentView().findViewById(R.id.id_connects_list_contain), com.obrelor.router.network.R.string.error_bar_network_error, -2);
            snackbar.setDismissListener(() -> {
                snackbar = null;
            });
        }

        // 1 is PPPoE auth failure, 2 server no response, 0 no WAN cable: each sets text, an arrow
        // icon and a tap that opens ConnectHelpActivity with that HELPTYPE ordinal under "help".
        // -1 only hides a showing bar, and any other code does nothing.
        switch (ret) {
            case 1://OPERATION_SETTING_PPPOE_ERROR:
                snackbar.setDuration(-2)
                        .setIconRight(R.mipmap.ic_connect_err_arrow, 15)
                        .setText(com.obrelor.router.network.R.string.router_bar_pppoe_auth_failed)
                        .setOnClickListener(v ->
                                {
                                    Intent intent = new Intent(getActivity(), ConnectHelpActivity.class);
                                    intent.putExtra("help",ConnectHelpActivity.HELPTYPE.VALIDATION_FAILS.ordinal());
                                    startActivity(intent);
                                }
                        );
                snackbar.show();
                break;
            case 2://OPERATION_SETTING_SERVER_ERROR:
                snackbar.setDuration(-2)
                        .setIconRight(R.mipmap.ic_connect_err_arrow, 15)
                        .setText(com.obrelor.router.network.R.string.error_bar_server_no_response)
                        .setOnClickListener(v -> {
                            Intent intent = new Intent(getActivity(), ConnectHelpActivity.class);
                            intent.putExtra("help",ConnectHelpActivity.HELPTYPE.NO_REMOTE_RESPONSE.ordinal());
                           startActivity(intent);
                        });
                snackbar.show();
                break;
            case -1://OPERATION_SETTING_SUCCESS:
                if (snackbar.isShown()) {
                    snackbar.dismiss();
                }
                break;
            // No icon, and the empty listener replaces any earlier tap action.
            case 3://NETWORK ERR
                snackbar.setDuration(-2)
                        .setIconRight(0, 15)
                        .setText(com.obrelor.router.network.R.string.error_bar_network_error)
                        .setOnClickListener(v -> {
                        });
                snackbar.show();
                break;
            // No setText call, so the bar keeps the text last set on it and adds a loading
            // indicator.
            case 4://TIMEOUT ERR
                snackbar.setDuration(-2)
                        .setIconRight(0, 15)
                        .setIsLoadingVisible()
                        .setOnClickListener(view -> {
                        });
                snackbar.show();
                break;
            case 0:
                snackbar.setDuration(-2)
                        .setIconRight(R.mipmap.ic_connect_err_arrow, 15)
                        .setText(com.obrelor.router.network.R.string.router_guide_wan_cable)
                        .setOnClickListener(v -> {
                            Intent intent = new Intent(getActivity(), ConnectHelpActivity.class);
                            intent.putExtra("help",ConnectHelpActivity.HELPTYPE.NO_WAN.ordinal());
                            startActivity(intent);
                        });
                snackbar.show();
                break;
        }

    }

    public void canFreshList(boolean isResume) {
        // setVisible feeds the presenter's isVisible check, which gates each poll and retry. The
        // start or pause after it needs presenter set by onResume.
        if (newPresenter != null && newPresenter instanceof ConnectDevicesListBasePresente) {
            ((ConnectDevicesListBasePresente) newPresenter).setVisible(isResume);
        }
        if (isResume) {
            presenter.start();
        } else {
            presenter.pause();
        }
    }

    public void stopGetHosts(){
        // Stops the presenter's pending poll timer.
        presenter.stopGetHosts();
    }

    //设置移动网络状态
    public void showSimStatus(UcMWan.proto_sim_status status) {
        // The adapter exists only after the first host list, so SIM status sent before that is
        // dropped.
        if (mAdapter != null)
            mAdapter.updateSimStatus(status);
    }

    //设置4G路由LTE网络详情
    public void showLteData(MobileLteData data) {
        if (mAdapter != null)
            mAdapter.updateLteData(data);
    }

    /**
     * Stores the single receiver for the adapter's refresh event, replacing any earlier one.
     */
    public void setRefreshListener(IOnRefreshListener listener){
        mRefreshListener = listener;
    }
}
