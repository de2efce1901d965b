/*
 * Holds the router's guest settings and sends changed ones back. start reads them into guestInfo,
 * or reports the guest network as forbidden when no band comes back. Both save methods build one
 * detail per band with the same enable flag and password, then hand it to save. save copies the
 * time and rate limits from guestInfo, shows the saving dialog, and closes the screen only when
 * the router accepts.
 */
package com.obrelor.old.router.Anew.GuestNet;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0503Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;

/**
 * Reads the guest network (0x0503) and saves it with the chosen limits (0x0504). A router that
 * reports no guest band has the guest network forbidden.
 */
public class GuestNetPresente extends BaseModel implements GuestNetContract.GuestNetPresente {
    private final GuestNetContract.GuestNetView mView;
    /**
     * save reads its limits from here, so start must have succeeded, or setGUestInfo been called,
     * before any save.
     */
    private Protocal0503Parser guestInfo;

    public GuestNetPresente(GuestNetContract.GuestNetView view) {
        mView = view;
        // The presenter registers itself with the view while it is being built.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mRequestService.getGuestInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                guestInfo = (Protocal0503Parser) result;
                // An empty detail array means the router has no guest band.
                if (guestInfo.mGuestDetails.length == 0) {
                    mView.showForbidGuestNet();
                } else {
                    mView.initGuestNetInfo(guestInfo);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                mView.ErrorHandle(errorCode);
            }
        });
    }

    @Override
    public void pause() {
    }

    @Override
    public Protocal0503Parser getGUestInfo() {
        return guestInfo;
    }

    @Override
    public void setGUestInfo(Protocal0503Parser parser) {
        guestInfo = parser;
    }

    @Override
    public void saveGUestSetting(int enable, String ssid24G, String ssid5G, String password) {
        // The 2.4G detail is added before the 5G one. Both share the enable flag and password;
        // only the SSID differs.
        save(UcMWifi.proto_guest_info.newBuilder()
                .addGuestDetail(detail(UcMWifi.WIFI_TYPE.WIFI_2G, enable, ssid24G, password))
                .addGuestDetail(detail(UcMWifi.WIFI_TYPE.WIFI_5G, enable, ssid5G, password)));
    }

    @Override
    public void saveGuestInfo(int enable, String ssid, String password) {
        save(UcMWifi.proto_guest_info.newBuilder()
                .addGuestDetail(detail(UcMWifi.WIFI_TYPE.WIFI_2G, enable, ssid, password)));
    }

    private static UcMWifi.proto_guest_detail detail(UcMWifi.WIFI_TYPE type, int enable, String ssid, String password) {
        // All four fields are set on every detail, so a save always sends a full detail for each
        // band it covers.
        return UcMWifi.proto_guest_detail.newBuilder().setType(type).setEnable(enable).setSsid(ssid)
                .setPasswd(password).build();
    }

    private void save(UcMWifi.proto_guest_info.Builder info) {
        // The limits come from guestInfo, the last read or whatever setGUestInfo stored, not from
        // the save arguments.
        info.setLimitTime(guestInfo.getLimitTime()).setLimitRate(guestInfo.getLimitRate());
        // The dialog goes up before the request and is hidden on both outcomes.
        mView.showSaveingDialog();
        mRequestService.setGuestInfo(info.build(), new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.hideSaveingDialog();
                CustomToast.ShowCustomToast(R.string.common_save_success);
                // The screen closes only on success. A failure keeps it open and passes the code
                // to the view's error handling.
                mView.finishActivity();
            }

            @Override
            public void onFailure(int errorCode) {
                mView.hideSaveingDialog();
                CustomToast.ShowCustomToast(R.string.common_save_failed);
                mView.ErrorHandle(errorCode);
            }
        });
    }
}
