/*
 * Lets the user turn the router's global MAC filter on or off and choose between black-list mode
 * (mac mode 1) and white-list mode (mac mode 2). getStatus loads the filter into macFilter, and
 * each change is sent as a modified copy through setStatus. macFilter is replaced only when the
 * router accepts a change, and refreshView redraws the switch and choice from it. getHostList
 * finds the phone's own IP, MAC and name among the online hosts. Choosing white-list mode uses
 * that MAC to put the phone on the white list before the mode is switched. Tapping the mode that
 * is already active opens BlackListActivity.
 */
package com.obrelor.old.router.Anew.EasyMesh.BlackList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityBlackWhiteListBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal0907Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1000Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1001Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1005Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMRubNet.globel_mac_filter;
import com.obrelor.router.network.net.socket.MergeRequest.MergeRequestManger;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BlackWhiteChooseActivity extends EasyMeshBaseActivity<BasePresenter> {


    private static final String WHITE_LIST = "white_list";
    private static final String BLACK_LIST = "black_list";

    private EmActivityBlackWhiteListBinding mBinding;
    /**
     * Starts as the black list until getStatus returns; changeChoose keeps it and the two check
     * icons in step.
     */
    private String currentChoose = BLACK_LIST;
    /**
     * selfIp, selfMac and selfName stay empty until getHostList finds the phone; while selfMac is
     * empty, choosing the white list switches mode without adding the phone first.
     */
    private String selfIp = "";
    private String selfMac = "";
    private String selfName = "";
    /**
     * Last filter state confirmed by the router, null until getStatus succeeds; handlers that need
     * it do nothing while it is null.
     */
    private globel_mac_filter macFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityBlackWhiteListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        initEvent();
        // getStatus and getHostList are both asynchronous, so their results can arrive in either
        // order.
        getStatus();
        getHostList();
    }

    private void initView() {
        mBinding.titleBar.tvTitleName.setText(R.string.em_white_black_list);
        mBinding.titleBar.ivBarMenu.setVisibility(View.GONE);
        mBinding.titleBar.ivGrayBack.setOnClickListener(v -> onBackPressed());
    }

    private void initEvent() {
        mBinding.blackWhiteSwitch.setOnClickListener(v -> {
            boolean enable = mBinding.blackWhiteSwitch.isChecked();

            // Visibility changes at once, before the router answers; if the save fails,
            // refreshView puts the switch and rows back to the stored filter.
            mBinding.clBlackList.setVisibility(enable ? View.VISIBLE : View.GONE);
            mBinding.clWhiteList.setVisibility(enable ? View.VISIBLE : View.GONE);
            mBinding.tvBlackWhiteListTip.setVisibility(enable ? View.VISIBLE : View.GONE);

            PopUtils.showSavePop(mContext, R.string.em_pop_saving);
            EMUtils.saveDelay(10000, () -> {
                PopUtils.changeFailurePop(R.string.common_save_failed);
            });

            if (macFilter != null) {
                // Only the enable field changes; changeClick is false, so the screen stays open
                // after saving.
                globel_mac_filter filter = macFilter.toBuilder()
                        .setEnable(enable ? 1 : 0)
                        .build();
                setStatus(filter, false);
            }
        });


        // Row taps are forwarded to the icon, so both share one handler.
        mBinding.clBlackList.setOnClickListener(v -> {
            mBinding.ivChooseBlack.performClick();
        });
        mBinding.ivChooseBlack.setOnClickListener(v -> {
            if (currentChoose.equals(BLACK_LIST)) {
                toNextActivity();
            } else {
                if (macFilter != null) {
                    // The icons switch before the request is sent; on failure, refreshView
                    // restores them from macFilter.
                    changeChoose(BLACK_LIST);
                    globel_mac_filter filter = macFilter.toBuilder()
                            .setMacMode(1)
                            .build();
                    setStatus(filter, true);
                }
            }


        });


        mBinding.clWhiteList.setOnClickListener(v -> {
            mBinding.ivChooseWhite.performClick();
        });
        mBinding.ivChooseWhite.setOnClickListener(v -> {

            if (currentChoose.equals(WHITE_LIST)) {
                toNextActivity();
            } else {
                if (macFilter != null) {
                    changeChoose(WHITE_LIST);
                }
                // When the phone's MAC is known, the mode switch to 2 happens only in addWhite's
                // success callback, after the phone has been added to the white list.
                if (!selfMac.isEmpty()) {
                    addWhite(new ArrayList<>(Arrays.asList(selfMac)), new ArrayList<>(Arrays.asList(selfName)));
                } else {
                    if (macFilter != null) {
                        globel_mac_filter filter = macFilter.toBuilder()
                                .setMacMode(2)
                                .build();
                        setStatus(filter, true);
                    }
                }

            }
        });

    }

    private void changeChoose(String choose) {
        currentChoose = choose;
        mBinding.ivChooseWhite.setImageResource(currentChoose.equals(WHITE_LIST) ? com.obrelor.old.router.R.mipmap.em_ic_pop_checked : com.obrelor.old.router.R.mipmap.em_ic_pop_unchecked);
        mBinding.ivChooseBlack.setImageResource(currentChoose.equals(BLACK_LIST) ? com.obrelor.old.router.R.mipmap.em_ic_pop_checked : com.obrelor.old.router.R.mipmap.em_ic_pop_unchecked);
    }

    private void refreshView() {
        if (macFilter == null) return;
        mBinding.blackWhiteSwitch.setChecked(macFilter.getEnable() == 1);
        boolean enable = mBinding.blackWhiteSwitch.isChecked();
        mBinding.clBlackList.setVisibility(enable ? View.VISIBLE : View.GONE);
        mBinding.clWhiteList.setVisibility(enable ? View.VISIBLE : View.GONE);
        mBinding.tvBlackWhiteListTip.setVisibility(enable ? View.VISIBLE : View.GONE);
        // Mode 1 shows the black list, and any other value shows the white list.
        changeChoose(macFilter.getMacMode() == 1 ? BLACK_LIST : WHITE_LIST);
    }

    private void toNextActivity() {
        Intent intent = new Intent(this, BlackListActivity.class);
        // Passes the choice as key_is_black_list with the phone's MAC and IP, the same keys
        // BlackAddActivity reads and passes back.
        intent.putExtra("key_is_black_list", Objects.equals(currentChoose, BLACK_LIST));
        intent.putExtra("key_self_mac", selfMac);
        intent.putExtra("key_self_ip", selfIp);
        startActivity(intent);
    }

    private void getStatus() {
        mRequestService.getGlobalMacControl(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // A failed read is ignored, which leaves macFilter null and the screen in its
                // default state.
                Protocal0907Parser parser = (Protocal0907Parser) result;
                macFilter = parser.globel_mac_filter_2;
                refreshView();
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    private void setStatus(globel_mac_filter macFilter, boolean changeClick) {
        mRequestService.setGlobalMacControl(macFilter, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The field is set only after the router accepts the change; the parameter has the
                // same name, hence the qualified this.
                BlackWhiteChooseActivity.this.macFilter = macFilter;
                PopUtils.hideSavePop(true, R.string.em_pop_save_success);
                refreshView();
                // true for mode changes, which open the list screen next; false for the enable
                // switch.
                if (changeClick) {
                    toNextActivity();
                }
                LogUtil.e(TAG, "----->setGlobalMacControl: " + result);
            }

            @Override
            public void onFailure(int errorCode) {
                PopUtils.changeFailurePop(R.string.common_save_failed);
                refreshView();
            }
        });
    }


    private void getHostList() {
        // combineLatest emits once both sources have emitted and again whenever either emits. The
        // combiner reads the host array according to the parser type, and for Protocal1001Parser
        // it reads allBaseInfoHosts.
        Observable.combineLatest(
                MergeRequestManger.getInstance().getOnlineHost(),
                MergeRequestManger.getInstance().getBlackList(),
                (parser, blackParser) -> {
                    ArrayList<OlHostDev> olHostDevs;
                    if (parser instanceof Protocal1005Parser) {
                        olHostDevs = ((Protocal1005Parser) parser).olHostDevArray;
                    } else if (parser instanceof Protocal1000Parser) {
                        olHostDevs = ((Protocal1000Parser) parser).olHostDevArray;
                    } else {
                        olHostDevs = ((Protocal1001Parser) parser).allBaseInfoHosts;
                    }

                    for (OlHostDev olHostDev : olHostDevs) {
                        // The first host that isSelfPhone accepts is taken, and the loop stops
                        // there.
                        if (EMUtils.isSelfPhone(olHostDev.ip, olHostDev.mac)) {
                            this.selfIp = olHostDev.ip;
                            this.selfMac = olHostDev.mac;
                            this.selfName = olHostDev.host_name;
                            LogUtil.e(TAG, "getSelfInfo: ip:" + selfIp + " mac:" + selfMac + " name:" + selfName);
                            break;
                        }
                    }

                    return olHostDevs;
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<OlHostDev>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, e.toString());
                    }

                    @Override
                    public void onNext(ArrayList<OlHostDev> devs) {

                    }
                });
    }

    /**
     * On success the mode is switched to 2 and the list screen opens. On failure the error is
     * logged, the mode stays as it was, and the choice is shown from the last confirmed filter.
     */
    public void addWhite(ArrayList<String> macs, ArrayList<String> names) {
        // The two lists are parallel, so macs[i] is sent with names[i].
        mRequestService.addMultiWhiteList(macs, names, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                if (macFilter != null) {
                    globel_mac_filter filter = macFilter.toBuilder()
                            .setMacMode(2)
                            .build();
                    setStatus(filter, true);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                LogUtil.e(TAG, "addWhiteFailed:" + errorCode);
                refreshView();
            }
        });
    }

    @Override
    protected void initPresenter() {

    }
}
