/*
 * Presenter for a setup-guide Wi-Fi screen that sends router requests through the inherited
 * mRequestService and hands each result or error code to the view. start() clears the lifecycle
 * flags, creates the WiFiUtil once, then requests the basic Wi-Fi settings and the getIsSuit
 * status, whose failures are re-sent until pause(). Saving is a chain: saveManagerPwd updates the
 * admin password, and on success stores it and logs in again before saveWiFi; on failure it calls
 * saveWiFi directly, so the Wi-Fi settings are sent on both paths. setSysTimeZone hands control
 * back to the view's saveManagerPwd whatever its outcome.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.wifi;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.old.router.util.WiFiUtil;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.LocalICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1600Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1901Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wlan;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

public class GuideWiFiPresenter extends BaseModel implements GuideWiFiContract.IPresenter {

    /**
     * Receives every callback; set once by the constructor.
     */
    GuideWiFiContract.IView mView;
    /**
     * Set by pause() and cleared by start(); while true, a failed getIsSuit request is not
     * re-sent.
     */
    private boolean isActivityPause;
    /**
     * Cleared by start(); getIsSuit returns at once when it is true.
     */
    private boolean isActivityDestory;
    private WiFiUtil mWiFi;
    private String mMeshid;
    private String mSsid;
    private String mPassword;
    private Wlan.WlanCfgAll wlanCfgAll;
    private Protocal1901Parser protocal1901Parser;
    private int mCheckWiFiCount;
    private int mCompareCount;
    private int mSetGuideDoneCount;//调用setguideDone的次数
    private final int MAX_SET_GUIDE_DONE_NUM=7;//调用setguideDone的最长
    private final int SET_GUIDE_DONE_DELAY_TIME=1000;//调用setguideDone的延迟时间
    private final int CHECK_WIFI_DELAY_TIME=6000;//检测WiFi是否连接成功的时间间隔
    private final int GET_MESHID_DELAY_TIME=2000;//获取MeshId的时间间隔
    private final int CHECK_CONNECT_DELAY_TIME=2000;//连接路由器是否成功时间间隔，最长为2S
    private final int WIFI_PASSWORD_DEFAULT_TYPE=3;
    private final int CHECK_WIFI_CONNECT_MAX_COUNT=8;//检测WiFi连接成功的次数
    private final int COMPARE_MESH_ID_MAX_COUNT=3;//检测MeshId的次数
    private final int MPP=1;
    private String mWiFiDefaultName="NULL";

    public GuideWiFiPresenter(GuideWiFiContract.IView view) {
        this.mView = view;
    }

    @Override
    public void start() {
        isActivityDestory=false;
        isActivityPause = false;
        // Created only on the first start() and kept for later restarts.
        if (mWiFi == null) {
            mWiFi = new WiFiUtil(mContext);
        }
        getWiFiInfo();
        getIsSuit();
    }

    @Override
    public void pause() {
        isActivityPause = true;
    }

    @Override
    public void setSysTimeZone() {
        // The view's saveManagerPwd runs on success and on failure alike, so a time-zone error
        // does not stop the save flow.
        mRequestService.setSysTimeZome(Utils.getCurrentTimeZone(), new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.saveManagerPwd();
            }

            @Override
            public void onFailure(int errorCode) {
                mView.saveManagerPwd();
            }
        });

    }
    /**
     * A failure re-issues the request at once, with no delay and no retry limit. The loop ends
     * when isActivityDestory is true on entry or the screen is paused; start() runs it again.
     */
    private void getIsSuit(){
        if(isActivityDestory==true){
            return;
        }
        mRequestService.GetIsSuilt(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The cast relies on this request delivering a Protocal1600Parser; its status flag
                // is passed to the view unchanged.
                Protocal1600Parser protocal1600Parser = (Protocal1600Parser) result;
                boolean isSuit = protocal1600Parser.getIsSuit().getStatus();
                mView.showIsSuite(isSuit);
            }

            @Override
            public void onFailure(int errorCode) {
                if (!isActivityPause) {
                    getIsSuit();
                }
            }
        });
    }
    @Override
    public void getWiFiInfo() {
        // The result is cast to Protocal0501Parser and handed to the view; unlike getIsSuit, a
        // failure is reported to the view and not re-sent.
        mRequestService.getWifiBasic(new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.getWiFiSuccess((Protocal0501Parser) result);
            }

            @Override
            public void onFailure(int errorCode) {
                mView.getWiFiFailed(errorCode);
            }
        });
    }

    @Override
    public void getPLDT() {
        mRequestService.getSysBaisicInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // pldt equal to 1 sets the sign to true; any other value, such as 0 or 2, and any
                // request failure set it to false.
                if (((Protocal0100Parser) result).pldt == 1) {
                    mView.setPH_Sign(true);
                } else {
                    mView.setPH_Sign(false);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                mView.setPH_Sign(false);
            }

        });
    }



    public void saveManagerPwd(final UcMWifi.proto_wifi_basic wifi_basic) {
        // The view's getAdminPwd is read here and twice more in onSuccess, so it must return the
        // same value until the chain ends.
        mRequestService.requestUpdatePwd("admin", "", mView.getAdminPwd(), new LocalICompletionListener() {
            public void onSuccess(BaseResult result) {
                // Stores the new password in the "login" preferences under the base info's sn,
                // then logs in with it before the Wi-Fi settings go out.
                SharedPreferencesUtils.saveSharedPrefrences("login", NetWorkUtils.getInstence().getBaseInfo().sn, mView.getAdminPwd());
                loginRouter(mView.getAdminPwd(), wifi_basic);
            }

            // A failed password update skips storing and logging in and sends the Wi-Fi settings
            // straight away.
            public void onFailure(int error) {
                saveWiFi(wifi_basic);
            }
        });
    }

    /**
     * Last step of the save chain: sends wifi_basic and reports success or the error code to the
     * view.
     */
    public void saveWiFi(UcMWifi.proto_wifi_basic wifi_basic) {
        mRequestService.setWifiBasic(wifi_basic, new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.saveDoneSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
              mView.saveDoneError(errorCode);
            }
        });
    }

    /**
     * The login result is not inspected: success and failure both go on to saveWiFi with the same
     * settings.
     */
    private void loginRouter(String pwd, final UcMWifi.proto_wifi_basic wifi_basic) {
        mRequestService.requestLoginRouter("admin", pwd, new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                saveWiFi(wifi_basic);
            }

            @Override
            public void onFailure(int errorCode) {
                saveWiFi(wifi_basic);
            }


        });
    }
}
