/*
 * Drives the main screen's connection flow. start either shows no devices once after all nodes
 * were deleted on a cloud direct link, or opens the setup wizard, or connects to the router.
 * Connecting fetches basic info and retries timeouts. A matching serial then leads, on a local
 * link, to a password check and a login as "admin"; on other links it goes straight to
 * initSetupWizard, which saves the serial and mesh ID and shows the home page. Timestamp pairs
 * make late failure callbacks return early once a success has come in. The presenter also measures
 * and clears file and Fresco caches.
 */
package com.obrelor.old.router.Anew.EasyMesh.Main;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.router.network.net.util.MainPresenterUtils;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.constants.ErrorCode;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0402Parser;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;

import java.io.File;

public class EMMainPresenter extends BaseModel implements EMMainContract.IPresenter {
    private EMMainContract.IView mView;
    /**
     * Set at each basic-info request and at its success; a failure returns early when a success
     * came after the latest request started.
     */
    long startTime = 0;
    long successTime = 0;
    /**
     * Timeouts in a row for the current connect attempt; reset by success, by giving up and by a
     * new initConnectRouter.
     */
    private int currentGetBasicInfoNum = 0;
    /**
     * Used to ignore initConnectRouter calls less than 1500 ms after the last accepted one.
     */
    private long lastRequestTime = 0;

    public EMMainPresenter(EMMainContract.IView mView){
        this.mView = mView;
    }

    @Override
    public void start() {
        // The static delAllNode flag is used once: it is cleared before no devices is shown.
        if(EasyMeshMainActivity.delAllNode && NetWorkUtils.getmLinkType().equals(Constants.LinkType.CLOUD_DIRECT_LINK)){
            EasyMeshMainActivity.delAllNode = false;
            LogUtil.i(TAG,"show no devices");
            mView.showNoDevices();
        }else if(mView.shouldInitConnectRouter()){
            // If the cached base info says the guide is not done, the wizard opens without
            // contacting the router.
            if(NetWorkUtils.getInstence().getBaseInfo().guide_done ==0){
                initSetupWizard();
            }else{
                initConnectRouter();
            }
        }
    }


    @Override
    public void initConnectRouter() {
        // For example, a second call 1000 ms after the first is dropped, while one after 1600 ms
        // starts a new request chain.
        if(System.currentTimeMillis() - lastRequestTime > 1500){
            Log.i("MeshTag", "EMMainPresenter initConnectRouter********************************");
            currentGetBasicInfoNum = 0;
            lastRequestTime = System.currentTimeMillis();
            getSysBaisicInfoRequest();
        }
    }

    private void getSysBaisicInfoRequest() {
        // Read before the request so connectError can choose no devices (nothing saved) or offline
        // tips; lastMeshId is only logged.
        final String lastSn = SharedPreferencesUtils.getSharedPrefrences("login", "sn");
        final String lastMeshId = SharedPreferencesUtils.getSharedPrefrences("login", "mesh_id");
        startTime = System.currentTimeMillis();
        successTime = 0;
        LogUtil.d(TAG,"初始化连接设备");
        mRequestService.getSysBaisicInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                currentGetBasicInfoNum = 0;
                final Protocal0100Parser parser = (Protocal0100Parser) result;
                successTime = System.currentTimeMillis();
                LogUtil.d(TAG,"lastSn = %s, sn = %s, lastMeshId = %s, MeshId = %s",lastSn,parser.sn,lastMeshId,parser.mesh_id);
                // A reply from a device whose serial differs from the cached base info leads to
                // the offline tips, and the cache is kept.
                if (!parser.sn.equals(NetWorkUtils.getInstence().getBaseInfo().sn)) {
                    Log.i("MeshTag", "EMMainPresenter getSysBaisicInfo switch to offline");
                    mView.showRouterOfflineTips();
                } else {
                    NetWorkUtils.getInstence().setBaseInfo(parser);
                    // Logging in happens only on a local link; other links go straight to the
                    // setup wizard.
                    if (!NetWorkUtils.getmLinkType().equals(Constants.LinkType.LOCAL_LINK)) {
                        initSetupWizard();
                    } else {
                        if(parser.guide_done ==0 && EMUtils.goToEMMain()){
                            mView.showSetupWizardTips(false);
                        }else{
                            initLogin(parser.sn);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                Log.i("MeshTag", "EMMainPresenter initConnectRouter onFailure code:" + errorCode);
                if (errorCode == ErrorCode.ERROR_TIMEOUT) {
                    currentGetBasicInfoNum++;
                    // Each timeout retries until the count passes 3. Four timeouts in a row give
                    // counts 1, 2 and 3, which retry, then 4, which resets and reports.
                    if (currentGetBasicInfoNum > 3) {
                        currentGetBasicInfoNum = 0;
                        if(successTime>startTime){// 说明已经连接成功，不再走后续流程
                            LogUtil.d(TAG,"successTime > startTime");
                            return;
                        }
                        mView.ErrorHandle(errorCode);
                        connectError(lastSn);
                    } else {
                        // Each retry sets startTime again and clears successTime.
                        getSysBaisicInfoRequest();
                    }
                } else {
                    if(successTime>startTime){// 说明已经连接成功，不再走后续流程
                        LogUtil.d(TAG,"successTime > startTime");
                        return;
                    }
                    mView.ErrorHandle(errorCode);
                    connectError(lastSn);
                }
            }
        });
    }

    private void initSetupWizard() {
        ((BaseActivity) mView).hideLoadingDialog();
        final Protocal0100Parser parser = NetWorkUtils.getInstence().getBaseInfo();
        // These saved values are read as lastSn and lastMeshId by the next basic-info request.
        SharedPreferencesUtils.saveSharedPrefrences("login", "sn", parser.sn);
        SharedPreferencesUtils.saveSharedPrefrences("login", "mesh_id", parser.mesh_id);
        EMUtils.saveManagerEasyMesh(parser.sn,parser.mesh_id);
        mView.showBottomLayout();
        mView.showHomePage();
        if(parser.guide_done == 0) {
            mView.showSetupWizardTips(false);
        }else{
            mView.initWanState();
        }
    }


    private void connectError(String lastSn) {
        LogUtil.d(TAG,"连接设备错误:"+lastSn);
        // An empty saved serial means no device was ever set up, so no devices is shown instead of
        // offline tips.
        if (TextUtils.isEmpty(lastSn)) {
            mView.showNoDevices();
        } else {
            Log.i("MeshTag", "EMMainPresenter connectError switch to offline");
            mView.showRouterOfflineTips();
        }
    }


    @Override
    public void pause() {

    }


    @Override
    public void initLogin(final String sn) {
        mRequestService.requestPwdSta(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0402Parser parser = (Protocal0402Parser) result;
                NetWorkUtils.getInstence().setPwdIsNone(parser.is_none);
                // is_none == 1 means the router has no password: an empty password is stored under
                // this serial and used to log in.
                if (parser.is_none == 1) {
                    SharedPreferencesUtils.saveSharedPrefrences("login", sn, "");
                    loginRoute("");
                } else {
                    // Passwords are stored in the "login" preferences under the device serial;
                    // with none stored, the login prompt is shown.
                    String pwd = SharedPreferencesUtils.getSharedPrefrences("login", sn);
                    if(TextUtils.isEmpty(pwd)){
                        mView.showNoLoginRouterTips();
                    }else{
                        loginRoute(pwd);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // If the status check fails, the stored password is still tried, and ErrorHandle
                // runs after that choice.
                String pwd = SharedPreferencesUtils.getSharedPrefrences("login", sn);
                if(TextUtils.isEmpty(pwd)){
                    mView.showNoLoginRouterTips();
                }else{
                    loginRoute(pwd);
                }
                mView.ErrorHandle(errorCode);
            }
        });
    }

    @Override
    public void loginRoute(final String pwd) {
        // Same pattern as the basic-info timestamps, so a failure after a successful login returns
        // early.
        loginStartTime = System.currentTimeMillis();
        loginSuccessTime = 0;
        mRequestService.requestLoginRouter("admin", pwd, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                NetWorkUtils.getInstence().setLoginSuccess(true);
                loginSuccessTime = System.currentTimeMillis();
                initSetupWizard();
                // Automatic cloud binding runs only once the guide is done.
                if(NetWorkUtils.getInstence().getBaseInfo().guide_done !=0){
                    LogUtil.d("miyako", "走完快配，云端绑定路由器");
                    MainPresenterUtils.getInstence().autoBindNewRouter();
                }
                // The password is stored under the serial only after a successful login.
                SharedPreferencesUtils.saveSharedPrefrences("login", NetWorkUtils.getInstence().getBaseInfo().sn, pwd);
                SharedPreferencesUtils.saveSharedPrefrences("usblogin", "pwd", pwd);
            }
            @Override
            public void onFailure(int errorCode) {
                if(loginSuccessTime>loginStartTime){// 说明已经登录成功，不再走后续流程
                    LogUtil.d(TAG,"old loginSuccessTime > loginStartTime");
                    return;
                }
                // A failed login clears the "usblogin" password.
                SharedPreferencesUtils.saveSharedPrefrences("usblogin", "pwd", "");
                mView.ErrorHandle(errorCode);
                // Codes 4098 and 4097 show no devices instead of the login prompt.
                if (errorCode == ErrorCode.ERROR_SOCKET_ERROR || errorCode == ErrorCode.ERROR_TIMEOUT) {
                    mView.showNoDevices();
                }else{
                    mView.showNoLoginRouterTips();
                }
            }
        });
    }
    /**
     * Declared after their user but shared by all loginRoute calls.
     */
    private long loginStartTime;
    private long loginSuccessTime;

    /**
     * 获取缓存
     */
    @Override
    public Long getCacheSize(File file) {
        // A null file, or one that cannot be listed, returns 0 without adding the Fresco size.
        Long value = 0l;
        if (file == null) {
            return value;
        }
        // Only direct children are summed: folders through FileUtils.getLength and files by their
        // length. For example, a 100-byte file plus a 400-byte folder plus 0 for Fresco gives 500.
        if (file.length() != 0) {
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return value;
            }
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    value = value + FileUtils.getLength(fileList[i]);
                } else {
                    value = value + fileList[i].length();
                }
            }
        }
        // The Fresco disk cache size is added once; subdirectories are summed without it.
        value = value + getFrescoCatchSize();
        // A sum that is not positive is reported as 0.
        if (value > 0) {
            return value;
        } else {
            return 0l;
        }
    }


    /**
     * 清除缓存
     */
    @Override
    public boolean deleteFile(File file) {
        // The Fresco caches are cleared before the null check, so they are cleared even for a null
        // file. Each recursive call for a subfolder clears them again.
        Fresco.getImagePipeline().clearDiskCaches();
        Fresco.getImagePipeline().clearCaches();
        Fresco.getImagePipeline().clearMemoryCaches();
        if (file == null) {
            return true;
        }
        File[] fileList = file.listFiles();
        // Nothing to delete counts as success.
        if (fileList == null || fileList.length == 0) {
            return true;
        }
        // The flag stays true only if every entry is deleted.
        // Directories are emptied but not removed.
        boolean deleteSuccess = true;

        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                deleteSuccess &= deleteFile(fileList[i]);
            } else {
                deleteSuccess &= fileList[i].delete();
            }
        }
        return deleteSuccess;
    }
    /**
     * Measuring the size also trims both Fresco disk caches to their minimum, so getCacheSize
     * changes the caches it measures.
     */
    private long getFrescoCatchSize() {
        // trim the disk caches, then add up their sizes
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        Fresco.getImagePipelineFactory().getSmallImageFileCache().trimToMinimum();
        long mSize = Fresco.getImagePipelineFactory().getSmallImageFileCache().getSize() + Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        LogUtil.d("FrescoCathe:",mSize + "");
        return mSize;
    }
}
