/*
 * Runs the mesh main screen. It decides between the setup wizard and connecting to the router,
 * then logs in, and it also measures and clears the app's file and Fresco image caches. The
 * connect path runs in order: initConnectRouter reads basic router info, then initLogin picks
 * credentials from the password state, then loginRoute logs in, and on success initSetupWizard
 * stores the serial and mesh id and shows the home page. Paired start and success timestamps let a
 * failure callback be ignored when a success has already arrived after the request began. The last
 * serial and mesh id are kept in the "login" preferences between runs.
 */
package com.obrelor.old.router.Anew.Mesh.MeshMain;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.obrelor.router.network.net.util.MainPresenterUtils;
import com.obrelor.old.router.Anew.Mesh.QR.IScanModuleCallBack;
import com.obrelor.old.router.Anew.Mesh.QR.QrScan;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CommonRequestHandler;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.constants.ErrorCode;
import com.obrelor.router.network.net.data.AccountBean;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.LocalICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2400Parser;
import com.obrelor.router.network.net.util.LocalDataUtils;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;

import java.io.File;

public class MeshMainPresenter extends BaseModel implements MeshMainContract.mainPresenter{
    private MeshMainContract.mainView mView;
    /**
     * Read once from a string resource when the presenter is built, and returned as is by getSsid.
     */
    private String ssid = mApp.getResources().getString(R.string.home_tenda_router_title);
    /**
     * initConnectRouter resets this pair, and its failure callback checks it; a failure is ignored
     * when successTime is later than startTime.
     */
    long startTime = 0;
    long successTime = 0;
    /**
     * Both loginRoute overloads share this pair, so a new login call resets the guard for any
     * login still running.
     */
    long loginStartTime = 0;
    long loginSuccessTime = 0;
    
    public MeshMainPresenter(MeshMainContract.mainView view){
        mView = view;
    }

    @Override
    public void start() {
        LogUtil.i(TAG,"start getmLinkType"+NetWorkUtils.getmLinkType());
        // The static delAllNode flag is reset before the no-devices view is shown, so this branch
        // fires once and the next start goes on to the normal flow.
        if(MeshMainActivity.delAllNode && NetWorkUtils.getmLinkType().equals(Constants.LinkType.CLOUD_DIRECT_LINK)){
            MeshMainActivity.delAllNode = false;
            LogUtil.i(TAG,"showNodevices");
            mView.showNodevices();
            return;
        }
        if (mView.shouldInitConnectRouter()) {
            // Uses the base info already cached in NetWorkUtils, not a new request, so an
            // unconfigured router goes to the wizard without contacting the router.
            Protocal0100Parser protocal0100Parser = NetWorkUtils.getInstence().getBaseInfo();
            if (protocal0100Parser.guide_done == 0) {//未设置
                initSetupWizard();
            } else {//已设置
                initConnectRouter();
            }
        }
    }

    @Override
    public void pause() {

    }

    /**
     * 连接上路由器，获取路由器SN
     */
    @Override
    public void initConnectRouter() {
        // Both values are saved by initSetupWizard; lastSn decides in connectError whether a
        // failure means first use or an offline router.
        final String lastSn = SharedPreferencesUtils.getSharedPrefrences("login", "sn");
        final String lastMeshId = SharedPreferencesUtils.getSharedPrefrences("login", "mesh_id");
        // successTime is reset so the failure guard compares only against this request's start.
        startTime = System.currentTimeMillis();
        successTime = 0;
        mRequestService.getSysBaisicInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0100Parser protocal0100Parser = (Protocal0100Parser) result;
                successTime = System.currentTimeMillis();
                LogUtil.d(TAG,"lastSn = "+lastSn+" sn = "+protocal0100Parser.sn+" lastMeshId = "+lastMeshId+" MeshId = "+ protocal0100Parser.mesh_id);
                // The reply is accepted if its serial matches the cached one, or if the saved mesh
                // id is non-empty and equals the reply's. For example, cached serial "A" with
                // reply "B" is still accepted when both mesh ids are "M", but it shows offline
                // tips when the saved mesh id is empty.
                if(protocal0100Parser.sn.equals(NetWorkUtils.getInstence().getBaseInfo().sn) || !(TextUtils.isEmpty(lastMeshId) || !lastMeshId.equals(protocal0100Parser.mesh_id))){
                    NetWorkUtils.getInstence().setBaseInfo(protocal0100Parser);
                    // On a non-local link the wizard page is shown without logging in; only a
                    // local link goes on to the guide check and initLogin.
                    if (!NetWorkUtils.getmLinkType().equals(Constants.LinkType.LOCAL_LINK)) {
                        initSetupWizard();
                    }else if(protocal0100Parser.guide_done == 0){
                        mView.showSetupWizardTips(false);
                    }else{
                        initLogin(protocal0100Parser.sn,false);
                    }

                }else{
                    mView.showRouterOfflineTips();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // Before any success, successTime is 0, so the guard passes on the first failure;
                // a late failure after a success is dropped so it can't replace the page already
                // shown.
                if(successTime > startTime){
                    LogUtil.d(TAG,"successTime > startTime");
                    return;
                }else{
                    mView.ErrorHandle(errorCode);
                    connectError(lastSn);
                }

            }
        });
    }

    /**
     * Shows no devices when no serial was ever saved, otherwise offline tips.
     */
    private void connectError(String lastSn){
        if (TextUtils.isEmpty(lastSn)) {//第一次查询，保存路由器SN为空
            mView.showNodevices();
        } else {//路由器离线
            mView.showRouterOfflineTips();
        }
    }

    /**
     * 查询有没有登录
     */
    @Override
    public void initLogin(final String sn, final boolean isGoQr) {
        mRequestService.requestMeshPwdSta(new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                final Protocal2400Parser protocal2400Parser = (Protocal2400Parser) result;
                // The password state is stored globally before the branch so other code sees the
                // same value used here.
                NetWorkUtils.getInstence().setPwdIsNone(protocal2400Parser.sta);
                switch (protocal2400Parser.sta) {
                    case 0:// 没有设置密码
                        // Saves the serial under its own key, then logs in as "admin" with an
                        // empty password.
                        SharedPreferencesUtils.saveSharedPrefrences("login", sn, sn);
                        loginRoute(sn, protocal2400Parser.sta, "admin", "", false);
                        break;
                    case 2:
                        NetWorkUtils.getInstence().getUserName();
                        // Logs in with the locally stored login user and an empty password.
                        loginRoute(sn, protocal2400Parser.sta, LocalDataUtils.getLoginUser(), "", false);
                        break;
                    case 3:
                        //可以通过扫描二维码登录路由器
                        if(isGoQr) {
                            // The view is cast to Context, so it must be an Android context, such
                            // as the activity.
                            QrScan.getInstance().launchScan((Context) mView, new IScanModuleCallBack() {
                                @Override
                                public void OnReceiveDecodeResult(Context context, String decodeResult) {
                                    String pwd;
                                    try {
                                        // If the text has both "SN:" and ";SSID:", the password is
                                        // what lies between the last of each, so "SN:abc;SSID:x"
                                        // gives "abc"; otherwise it is everything after the last
                                        // ";". Any exception, such as the markers in reverse
                                        // order, is only logged, and no login is tried.
                                        if(decodeResult.contains("SN:") && decodeResult.contains(";SSID:")){
                                            pwd = decodeResult.substring(decodeResult.lastIndexOf("SN:") +3, decodeResult.lastIndexOf(";SSID:"));
                                        }else {
                                            pwd = decodeResult.substring(decodeResult.lastIndexOf(";") + 1);
                                        }
                                        loginRoute(sn, protocal2400Parser.sta, "", pwd, isGoQr);
                                    } catch (Exception e) {
                                        LogUtil.d(TAG, "数据格式错误");
                                    }
                                }
                            });
                        }else{
                            // First looks under the serial key, then falls back to the key named
                            // by the cached mesh id, which loginRoute fills on success. If both
                            // are empty, no login is tried and no-login tips are shown.
                            String pwd = SharedPreferencesUtils.getSharedPrefrences("login", sn);
                            if(TextUtils.isEmpty(pwd)) {
                                if(!TextUtils.isEmpty(NetWorkUtils.getInstence().getBaseInfo().mesh_id)){
                                    pwd = SharedPreferencesUtils.getSharedPrefrences("login", NetWorkUtils.getInstence().getBaseInfo().mesh_id);
                                }
                                if (!TextUtils.isEmpty(pwd)) {
                                    loginRoute(sn, protocal2400Parser.sta, "", pwd, false);
                                } else {
                                    mView.showNoLoginRouterTips();
                                }
                            }else{
                                String userName = "";
                                loginRoute(sn, protocal2400Parser.sta, userName, pwd, false);
                            }

                        }
                        break;
                    default:
                        // Any other state logs in as "admin" with the value saved under the serial
                        // key.
                        String pwd = SharedPreferencesUtils.getSharedPrefrences("login", sn);
                        loginRoute(sn, protocal2400Parser.sta, "admin", pwd, false);
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode) {
                //查询失败，就使用本地保存的密码和出错pwdType类型去重新登录
                String pwd = SharedPreferencesUtils.getSharedPrefrences("login", sn);
                // pwdType -1 matches no special case in loginRoute, so a failed retry shows no
                // devices.
                loginRoute(sn, -1, LocalDataUtils.getLoginUser(), pwd,false);
                mView.ErrorHandle(errorCode);

            }
        });
    }

    @Override
    public void loginRoute(final String sn, final int pwdType, final String userName, String password, final boolean isQrScan) {
        // Resets the shared guard; the failure callback below ignores errors once a success is
        // newer than this start.
        loginStartTime = System.currentTimeMillis();
        loginSuccessTime = 0;
        mRequestService.requestMeshLoginRouter(userName, password, new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                NetWorkUtils.getInstence().setLoginSuccess(true);
                loginSuccessTime = System.currentTimeMillis();

                // initSetupWizard runs before the preferences below are written, and it saves "sn"
                // and "mesh_id" from the cached base info, not from the sn argument.
                initSetupWizard();
                // Auto-binding happens only when the state was not 2 and the cached info says
                // setup is done.
                if(pwdType != 2 && NetWorkUtils.getInstence().getBaseInfo().guide_done == 1) {//pwdSta != 2 且有设置过当前连接路由器
                    MainPresenterUtils.getInstence().autoBindNewRouter();
                }
                SharedPreferencesUtils.saveSharedPrefrences("login", sn, sn);
                // Maps the mesh id key to the serial only when the logged-in serial is the cached
                // one and a mesh id exists; initLogin reads this key as its fallback.
                if(sn.equals(NetWorkUtils.getInstence().getBaseInfo().sn) && !TextUtils.isEmpty(NetWorkUtils.getInstence().getBaseInfo().mesh_id)){
                    SharedPreferencesUtils.saveSharedPrefrences("login", NetWorkUtils.getInstence().getBaseInfo().mesh_id, NetWorkUtils.getInstence().getBaseInfo().sn);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ((BaseActivity)mView).hideLoadingDialog();
                if(loginSuccessTime > loginStartTime){
                    LogUtil.d(TAG,"loginSuccessTime > loginStartTime");
                    return;
                }else {
                    mView.ErrorHandle(errorCode);
                    // A socket error or timeout shows no devices whatever the password state.
                    // Other errors toast after a QR attempt, then state 3 shows no-login tips and
                    // all other states show no devices.
                    if (errorCode == ErrorCode.ERROR_SOCKET_ERROR || errorCode == ErrorCode.ERROR_TIMEOUT) {
                        mView.showNodevices();
                    } else {
                        if (isQrScan) {
                            CustomToast.ShowCustomToast(R.string.common_login_fail_tip);
                        }
                        if (pwdType == 3) {
                            mView.showNoLoginRouterTips();
                        } else {
                            mView.showNodevices();
                        }
                    }
                }
            }
        });
    }

    /**
     * Does the same as the overload above but sends an AccountBean through CommonRequestHandler,
     * and it shares the same timestamps and success and failure handling.
     */
    @Override
    public void loginRoute(final String sn, final int pwdType, final AccountBean bean, String password, final boolean isQrScan) {
        loginStartTime = System.currentTimeMillis();
        loginSuccessTime = 0;
        CommonRequestHandler.requestMeshLoginRouter(bean, password, new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                NetWorkUtils.getInstence().setLoginSuccess(true);
                loginSuccessTime = System.currentTimeMillis();
                initSetupWizard();
                if(pwdType != 2 && NetWorkUtils.getInstence().getBaseInfo().guide_done == 1) {//pwdSta != 2 且有设置过当前连接路由器
                    MainPresenterUtils.getInstence().autoBindNewRouter();
                }
                SharedPreferencesUtils.saveSharedPrefrences("login", sn, sn);
                if(sn.equals(NetWorkUtils.getInstence().getBaseInfo().sn) && !TextUtils.isEmpty(NetWorkUtils.getInstence().getBaseInfo().mesh_id)){
                    SharedPreferencesUtils.saveSharedPrefrences("login", NetWorkUtils.getInstence().getBaseInfo().mesh_id, NetWorkUtils.getInstence().getBaseInfo().sn);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ((BaseActivity)mView).hideLoadingDialog();
                if(loginSuccessTime > loginStartTime){
                    LogUtil.d(TAG,"loginSuccessTime > loginStartTime");
                    return;
                }else {
                    mView.ErrorHandle(errorCode);
                    if (errorCode == ErrorCode.ERROR_SOCKET_ERROR || errorCode == ErrorCode.ERROR_TIMEOUT) {
                        mView.showNodevices();
                    } else {
                        if (isQrScan) {
                            CustomToast.ShowCustomToast(R.string.common_login_fail_tip);
                        }
                        if (pwdType == 3) {
                            mView.showNoLoginRouterTips();
                        } else {
                            mView.showNodevices();
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getSsid() {
        return ssid;
    }


    /**
     * Reached after a successful login and on non-local links. It hides the loading dialog, saves
     * the serial and mesh id that initConnectRouter reads next time, and shows the home page, then
     * either wizard tips when guide_done is 0 or the WAN state.
     */
    public void initSetupWizard() {
        ((BaseActivity)mView).hideLoadingDialog();
        Protocal0100Parser protocal0100Parser = NetWorkUtils.getInstence().getBaseInfo();
        SharedPreferencesUtils.saveSharedPrefrences("login","sn",protocal0100Parser.sn);
        SharedPreferencesUtils.saveSharedPrefrences("login","mesh_id",protocal0100Parser.mesh_id);

        mView.showBottomLayout();
        mView.showMeshHomePage();
        if (protocal0100Parser.guide_done == 0) {//未设置
            mView.showSetupWizardTips(false);
        } else {//已设置
            mView.initWanState();
        }
    }


    /**
     * Returns zero at once for a null file or an unlistable one, without adding the Fresco size.
     * Otherwise it sums the direct children, using FileUtils.getLength for subdirectories and
     * length for files, then adds the Fresco disk cache size; a negative total is clamped to 0.
     */
    @Override
    public Long getCacheSize(File file) {
        long tempSize = 0;
        final Long zero = Long.valueOf(0);
        if (file == null) {
            return zero;
        }
        // The children are summed only when length is non-zero; for a directory, the JDK leaves
        // that value unspecified.
        if (file.length() != 0) {
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return zero;
            }
            for (File eachFile : fileList) {
                if (eachFile.isDirectory()) {
                    tempSize = tempSize + FileUtils.getLength(eachFile);
                } else {
                    tempSize = tempSize + eachFile.length();
                }
            }
        }

        tempSize = tempSize + getFrescoCatchSize();

        return tempSize > 0 ? tempSize : 0;
    }

    @Override
    public boolean deleteFile(File dir) {
        // The Fresco caches are cleared before the null check, so they are emptied even when dir
        // is null; each recursive call clears them again.
        Fresco.getImagePipeline().clearDiskCaches();
        Fresco.getImagePipeline().clearCaches();
        Fresco.getImagePipeline().clearMemoryCaches();
        if (dir == null) {
            return true;
        }
        File[] fileList = dir.listFiles();

        if (fileList == null || fileList.length == 0) {
            return true;
        }
        boolean succeed = true;
        for (File file : fileList) {
            if (file.isDirectory()) {
                // Because && short-circuits, a subdirectory is deleted only if its contents were
                // all removed. Failures accumulate in succeed, but the loop still tries every
                // entry.
                succeed &= deleteFile(file) && file.delete();
            } else {
                succeed &= file.delete();
            }

        }
        return succeed;
    }

    private long getFrescoCatchSize() {
        // Both disk caches are trimmed to their minimum before being measured, so reading the size
        // also shrinks them.
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        Fresco.getImagePipelineFactory().getSmallImageFileCache().trimToMinimum();

        long fileCacheSize = Fresco.getImagePipelineFactory().getSmallImageFileCache().getSize() + Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        LogUtil.d("FrescoCathe:", fileCacheSize + "");
        return fileCacheSize;

    }



}
