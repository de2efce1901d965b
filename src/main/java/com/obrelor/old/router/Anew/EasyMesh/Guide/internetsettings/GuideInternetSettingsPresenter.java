/*
 * Drives the internet-settings step of a setup guide. It sends the chosen WAN configuration to the
 * router, then polls the WAN status until it reaches status value 3 or the poll budget runs out.
 * After that it fetches the mesh id with immediate retries and reports each outcome only through
 * the view callbacks. If the user was logged into a cloud account when the presenter was made, it
 * also enables cloud management and updates the cloud account. setWanInfo resets the poll count
 * that checkWan relies on, and pause stops polling at its next round.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings;

import android.text.TextUtils;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.LocalICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1605Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class GuideInternetSettingsPresenter extends BaseModel implements GuideInternetSettingsContract.IPresenter{
    private GuideInternetSettingsContract.IView mView;

    /**
     * Counts WAN status polls. Only setWanInfo resets it, so a second checkWan without a new
     * setWanInfo continues from the old count.
     */
    private int retryCnt;
    /**
     * Set by pause and cleared by start. checkWan returns at once while it is set, which ends the
     * polling chain at its next round, but a timer already scheduled still fires.
     */
    private boolean isDestory;
    /**
     * Last WAN status read during polling, handed to getWanNoconnected when the polls run out. It
     * stays null if no poll has succeeded yet.
     */
    private UcMWan.proto_wan_status wanState;

    /**
     * Reset when a lookup starts, so each lookup gets its full set of retries.
     */
    private int mRetryGetMeshIdCount ;
    private boolean isLogin;
    /**
     * Number of extra mesh id requests after the first, so with 8 at most 9 requests are sent
     * before giving up.
     */
    private final int MAX_GET_MESH_ID_COUNT = 8;

    public GuideInternetSettingsPresenter(GuideInternetSettingsContract.IView view){
        // Login state is read once here, so bindCloudAccount sees it as it was when the presenter
        // was made.
        isLogin = Utils.isLoginCloudAccount();
        mView = view;
    }
    @Override
    public void start() {
        isDestory = false;

    }

    @Override
    public void pause() {
        isDestory = true;
    }

    @Override
    public void getWanInfo() {
        mRequestService.getWanInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0601Parser wanInfo = (Protocal0601Parser)result;
                mView.getWanInfoSuccess(wanInfo);
            }

            @Override
            public void onFailure(int errorCode) {
                mView.getWanInfoFailed(errorCode);
            }
        });
    }

    @Override
    public void setWanInfo(UcMWan.proto_wan_basic_detail wanInfo) {
        LogUtil.d(TAG,"guide set wan info:"+wanInfo);
        // Restarting the poll budget here gives each new WAN configuration its full 10 status
        // checks in the following checkWan.
        retryCnt = 0;
        mRequestService.setWanInfo(0, new UcMWan.proto_wan_basic_detail[]{wanInfo}, new LocalICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    mView.setWanInfoSuccess();
                }

                @Override
                public void onFailure(int errorCode) {
                    mView.setWanInfoError(errorCode);
                }
            });
    }

    @Override
    public void checkWan(boolean ignoreCheckWan) {
        LogUtil.d(TAG,"检测联网是否成功");
        if (isDestory){
            return;
        }

        // Skips polling entirely and reports the WAN as connected, so no mesh id lookup or cloud
        // binding happens on this path.
        if (ignoreCheckWan){
            LogUtil.d(TAG,"选择马来接入ISP，不检查联网详情");
            mView.getWanConnected();
            return ;
        }
        // Poll the WAN status every 5 seconds, at most 10 times
        Observable.timer(5000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Trace: retryCnt goes from 0 to 9 across ten requests. On the eleventh timer
                    // tick it is 10, so the view gets the not-connected result. Each non-3 status
                    // or failed request re-enters checkWan, which waits another 5 seconds.
                    if (retryCnt<10) {
                        retryCnt++;
                        mRequestService.getWanInfo(new ICompletionListener() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                Protocal0601Parser parser = (Protocal0601Parser) result;
                                wanState = parser.getWanState(0);
                                // Only status value 3 of the first WAN entry ends polling, and the
                                // mesh id lookup then starts with a fresh retry count.
                                if (parser.mWanBasicInfos[0].wan_sta == 3) {
                                    mRetryGetMeshIdCount = 0;
                                    getMeshId();
                                }else{
                                    checkWan(false);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                checkWan(false);
                            }
                        });
                    } else{
                        // wanState is the last successful read, or null if every poll failed.
                        mView.getWanNoconnected(wanState);
                    }
                });
    }

    /**
     * Retries immediately, with no delay, when the id or password is empty or the request fails.
     * Every outcome ends the same way: bind the cloud account, report connected, then pass the id
     * to the view.
     */
    private void getMeshId(){
        mRequestService.GetMeshIdInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal1605Parser parser = (Protocal1605Parser) result;

                BasicInfo.MeshIdInfo meshIdInfo = parser.getMeshIdInfo();

                String mesh_id = meshIdInfo.getMeshId();

                // Both the mesh id and its password must be present for the answer to count as
                // usable.
                if (!TextUtils.isEmpty(mesh_id) && !TextUtils.isEmpty(meshIdInfo.getMeshPwd())) {
                    bindCloudAccount(mesh_id);
                    mView.getWanConnected();
                    mView.setMeshId(mesh_id);
                } else {
                    if (mRetryGetMeshIdCount < MAX_GET_MESH_ID_COUNT) {
                        mRetryGetMeshIdCount++;
                        getMeshId();
                    } else {
                        // After the last retry, an empty or partial answer is still passed on as
                        // it is.
                        bindCloudAccount(mesh_id);
                        mView.getWanConnected();
                        mView.setMeshId(mesh_id);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (mRetryGetMeshIdCount < MAX_GET_MESH_ID_COUNT) {
                    mRetryGetMeshIdCount++;
                    getMeshId();
                } else {
                    // With no answer at all, the empty string is passed on as the mesh id.
                    bindCloudAccount("");
                    mView.getWanConnected();
                    mView.setMeshId("");
                }
            }
        });
    }

    /**
     * Does nothing unless the user was logged in at construction. Cloud enabling is requested
     * first, and the account update follows whether that succeeds or fails. This runs
     * asynchronously, so the view is told the WAN is connected before it completes.
     */
    private void bindCloudAccount(final String mesh_id) {
        if(isLogin){
            LogUtil.d(TAG, "开启云管理");
            mRequestService.setCloudEnable(1, new LocalICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    upAccount(mesh_id);
                }

                @Override
                public void onFailure(int errorCode) {
                    upAccount(mesh_id);
                }
            });
        }
    }

    /**
     * Sends the NetWorkUtils user name to update the cloud account. Only on success is the mesh id
     * saved in shared preferences under "shareaccount" with "0"; a failure is only logged.
     */
    private void upAccount(final String mesh_id) {
        LogUtil.d(TAG,"up account:"+ NetWorkUtils.getInstence().getUserName());
        LogUtil.d(TAG,"mesh id:"+mesh_id);
        mRequestService.requestUpdateCloudAccount(NetWorkUtils.getInstence().getUserName(), new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                LogUtil.d(TAG, "快速设置更新云账号成功");
                SharedPreferencesUtils.saveSharedPrefrences("shareaccount", mesh_id, "0");
            }
            @Override
            public void onFailure(int errorCode) {
                LogUtil.d(TAG, "快速设置更新云账号失败：" + errorCode);
            }
        });
    }
}
