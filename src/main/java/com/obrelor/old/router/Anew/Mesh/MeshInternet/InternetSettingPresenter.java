/*
 * Sends, reads and checks the router's WAN (internet) configuration for a view, passing each
 * outcome to that view through its callbacks. setWanCfg remembers the config it was given, so a
 * failed send can be repeated by retrySub after one second. The retry counter is shared across
 * these resends. After a successful send, the ISP mode and new-ISP flag held in NetWorkUtils are
 * refreshed from the config that was sent. checkWan reports connected when either of the first two
 * diagnostic entries is connected.
 */
package com.obrelor.old.router.Anew.Mesh.MeshInternet;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal1802Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1804Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class InternetSettingPresenter extends BaseModel implements InternetSettingContract.internetSettingPresenter {
    InternetSettingContract.internetSettingView mView;
    /**
     * Counts resends of the last config. It is reset on success and after the final failure, so
     * each later save gets its own retries.
     */
    private int retry = 0;
    public InternetSettingPresenter(InternetSettingContract.internetSettingView view){
        mView=view;
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    /**
     * Last config passed to setWanCfg; retrySub resends this object, so a newer save replaces what
     * a pending retry will send.
     */
    Wan.WanCfg mWanCfg;
    /**
     * Waits one second, then calls setWanCfg again on the main thread with mWanCfg, so the result
     * of the resend comes back through the same listener and keeps counting against retry.
     */
    private void retrySub() {
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (mWanCfg != null) {
                            setWanCfg(mWanCfg);
                        }
                    }
                });
    }
    @Override
    public void setWanCfg(Wan.WanCfg wanCfg) {
        mWanCfg = wanCfg;
        mRequestService.SetWanCfg(wanCfg, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult protocalResult) {
                retry=0;
                mView.showSuccessSetData();
                // Update the stored ISP mode from the configuration just sent
                if(wanCfg.getWan(0).hasCfg()) {
                    Wan.MalaysiaCfg malaysiaCfg=wanCfg.getWan(0).getCfg();
                    if(malaysiaCfg.hasMode()) {
                        NetWorkUtils.getInstence().setIspMode(malaysiaCfg.getMode());
                        // The new-ISP flag is true only for modeEnable values 2 or 3; for example
                        // 1 gives false, 3 gives true.
                        NetWorkUtils.getInstence().setNewIsp(malaysiaCfg.getModeEnable() == 2 || malaysiaCfg.getModeEnable() == 3);
                    }else {
                        NetWorkUtils.getInstence().setIspMode(-1);
                        NetWorkUtils.getInstence().setNewIsp(false);
                    }
                }else {
                    NetWorkUtils.getInstence().setIspMode(-1);
                    NetWorkUtils.getInstence().setNewIsp(false);
                }
            }

            @Override
            public void onFailure(int responseCode) {
                LogUtil.i(TAG,"重试第"+retry+"次--responseCode="+responseCode);
                // Gives at most three resends after the first attempt: failures at retry 0, 1 and
                // 2 each schedule a resend, and a failure at retry 3 resets the counter and shows
                // the error code.
                if(retry<3){
                    retrySub();
                    retry++;
                }else{
                    retry=0;
                    mView.showSetFailed(responseCode);
                }

            }
        });
    }

    @Override
    public void getWanCfg() {
        mRequestService.GetWanCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult protocalResult) {
                // The cast relies on GetWanCfg delivering a Protocal1802Parser; any other result
                // type throws ClassCastException here.
                Protocal1802Parser parser=(Protocal1802Parser)protocalResult;
                mView.showSuccessResult(parser);
            }

            @Override
            public void onFailure(int responseCode) {
                mView.ShowErrorResult(responseCode);
            }
        });
    }

    @Override
    public void checkWan() {
        mRequestService.GetWanDiag(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult protocalResult) {
                Protocal1804Parser protocal1804Parser = (Protocal1804Parser) protocalResult;
                // Both statuses start as DISCONNECT, so a missing diagnostic list or missing
                // entries count as not connected.
                Wan.MESH_CONN_STA status0 = Wan.MESH_CONN_STA.DISCONNECT;
                Wan.MESH_CONN_STA status1 = Wan.MESH_CONN_STA.DISCONNECT;
                Wan.nWanDiag wanDiag = protocal1804Parser.getnWanDiag();
                if(wanDiag!=null) {
                    List<Wan.WanDiag> diags = wanDiag.getDiagsList();
                    // Only the first two diagnostic entries are read; any further entries are
                    // ignored.
                    if (diags.size() > 1) {
                        status1 = diags.get(1).getStatus();
                    }
                    if (!diags.isEmpty()) {
                        status0 = diags.get(0).getStatus();
                    }
                }

                mView.showStatus((status0== Wan.MESH_CONN_STA.CONNECTED||status1== Wan.MESH_CONN_STA.CONNECTED)? Wan.MESH_CONN_STA.CONNECTED: Wan.MESH_CONN_STA.DISCONNECT);
            }

            @Override
            public void onFailure(int responseCode) {
                // A failed diagnostic request is shown the same way as a disconnected WAN.
                mView.showStatus(Wan.MESH_CONN_STA.DISCONNECT);
            }
        });
    }
}
