/*
 * Drives the device details view. start sends six independent requests, and each answer feeds its
 * own view method, so rows fill in whatever order the replies come. The device is matched by MAC
 * without regard to case in the host list, the limit list and the family users. Only the WAN reply
 * chains on, into getAllData. The write methods report back through the same view, and every
 * request goes through listener, which logs any failure before handing it on.
 */
package com.obrelor.old.router.Anew.EasyMesh.DeviceInfo;

import android.text.TextUtils;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal0318Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0905Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0907Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1000Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1001Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1005Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2334Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2700Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMRubNet;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads one connected device (by MAC) with its family, its rate limits (the devices' limit list,
 * as the Mesh screens read it), the black list and the access control's mode, whether the
 * special-concern row applies, and writes its black listing and notify switch.
 */
public class DeviceInfoPresenter extends BaseModel implements DeviceInfoContract.IPresent {
    /** The models whose routers tell the cloud when a device comes online. */
    public final String[] pushModels = EMUtils.EASY_MESH_ARR;
    private final DeviceInfoContract.IView mView;
    /**
     * The device this screen shows; the write methods take their own MAC argument instead.
     */
    private final String mac;

    public DeviceInfoPresenter(DeviceInfoContract.IView view, String mac, int accessType, String accessSn) {
        mView = view;
        this.mac = mac;
    }

    @Override
    public void start() {
        getHost();
        mRequestService.getGlobalMacControl(listener(result -> mView.getStatusSuccess(((Protocal0907Parser) result).globel_mac_filter_2), mView::getStatusFailed));
        // Only the count of black-listed MACs is shown; a failure is only logged.
        mRequestService.getBlackList(listener(result -> mView.getBlackNum(((Protocal0905Parser) result).blackListHash.size()), null));
        mRequestService.getDevLimit(listener(result -> {
            Onhosts.DeviceFlowCtrlList limits = ((Protocal2334Parser) result).getDeviceFlowCtrlList();
            // Every entry whose MAC matches reports its up and down limits plus the list's total
            // entry count. A list with no match leaves the speed row untouched.
            for (Onhosts.DeviceFlowCtrl limit : limits.getLimitListList()) {
                if (limit.getEthaddr().equalsIgnoreCase(mac)) {
                    mView.showLimitRateInfo(limit.getUpLimit(), limit.getDownLimit(), limits.getLimitListCount());
                }
            }
        }, null));
        mRequestService.em_GetFamilyCfg(listener(result -> showFamily(((Protocal2700Parser) result).getFamilyCfg()), mView::showGetError));
        mRequestService.getWanInfo(listener(result -> {
            Protocal0601Parser wan = (Protocal0601Parser) result;
            // Only the first WAN is checked; with none, the concern row is never evaluated.
            if (wan.getWanCount() > 0) {
                getAllData(wan.getWanState(0));
            }
        }, null));
    }

    @Override
    public void pause() {
    }

    private void getHost() {
        ICompletionListener hosts = listener(result -> {
            ArrayList<OlHostDev> list;
            // The reply type follows the request sent below. Anything that is neither 1005 nor
            // 1000 is cast as 1001, so any other type would throw ClassCastException.
            if (result instanceof Protocal1005Parser) {
                list = ((Protocal1005Parser) result).olHostDevArray;
            } else if (result instanceof Protocal1000Parser) {
                list = ((Protocal1000Parser) result).olHostDevArray;
            } else {
                list = ((Protocal1001Parser) result).allBaseInfoHosts;
            }
            for (OlHostDev dev : list) {
                // The first matching device is shown and the search stops. If none matches,
                // showGetSuccess is called instead, with no device.
                if (dev.getMac().equalsIgnoreCase(mac)) {
                    mView.showDeviceInfo(dev);
                    return;
                }
            }
            mView.showGetSuccess();
        }, mView::showGetError);
        // The newer online-hosts command is used only when the router reports command 1005 as
        // available.
        if (Utils.IsModleCmdAlive(1005)) {
            mRequestService.getOlHostsNew(hosts);
        } else {
            mRequestService.getAllHosts(hosts);
        }
    }

    private void showFamily(Family.FamilyCfg cfg) {
        mView.showUser(cfg.getUserGroup());
        String name = "";
        // The name stays empty when the device has no user entry or its family id matches no
        // family. With several matches the last one wins.
        for (Family.userInfo user : cfg.getUserGroup().getUserList()) {
            if (user.getMac().equalsIgnoreCase(mac)) {
                for (Family.familyInfo family : cfg.getFamilyGroup().getFamilyList()) {
                    if (family.getId() == user.getFamilyId()) {
                        name = family.getName();
                    }
                }
            }
        }
        mView.showFamily(name, cfg.getFamilyGroup());
    }

    /**
     * The special-concern row needs the router's notify command (30400), its internet link up and
     * its cloud account set (0318).
     */
    @Override
    public void getAllData(UcMWan.proto_wan_status wan_staus) {
        // wan_staus is captured and read only when the account reply arrives. A failed account
        // request leaves the row unchanged.
        mRequestService.requestCloudAccount(listener(result -> mView.showConcernNotify(Utils.IsModleCmdAlive(30400),
                wan_staus.getSta() == 3, !TextUtils.isEmpty(((Protocal0318Parser) result).account)), null));
    }

    @Override
    public void addBlackList(String mac, String devAlias) {
        // The multi-add request is sent with one-element lists, pairing this MAC with its alias.
        mRequestService.addMultiBlackList(Collections.singletonList(mac), Collections.singletonList(devAlias),
                listener(result -> mView.addBlackSuccess(), code -> mView.addBlackError()));
    }

    /**
     * Switches the access control on in black-list mode before a device is added to it.
     */
    public void setStatus(UcMRubNet.globel_mac_filter filter) {
        // The caller builds the filter. Success is only logged, and no view method is called
        // either way.
        mRequestService.setGlobalMacControl(filter, listener(result -> LogUtil.d(TAG, "black list on"), null));
    }

    @Override
    public void setNotifyTbClose(String mac) {
        // The view's switch changes only after the router accepts; on failure it stays as the view
        // had it. 0 turns notification off, 1 turns it on.
        mRequestService.setNotifyTb(mac, 0, listener(result -> mView.showNotifySwitch(false), null));
    }

    @Override
    public void setNotifyTbOpen(String mac) {
        mRequestService.setNotifyTb(mac, 1, listener(result -> mView.showNotifySwitch(true), null));
    }

    private interface Success {
        void on(BaseResult result);
    }

    private interface Failure {
        void on(int code);
    }

    /**
     * success must not be null, since it is called unconditionally. A null failure means the error
     * is only logged.
     */
    private ICompletionListener listener(Success success, Failure failure) {
        return new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                success.on(result);
            }

            @Override
            public void onFailure(int errorCode) {
                LogUtil.e(TAG, "request failed:" + errorCode);
                if (failure != null) {
                    failure.on(errorCode);
                }
            }
        };
    }
}
