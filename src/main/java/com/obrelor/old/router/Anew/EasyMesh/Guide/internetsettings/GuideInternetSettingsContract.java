/*
 * Pairs the view and presenter of the guide's internet step. The presenter reads, saves and checks
 * the WAN link. The view gets a callback for each success or failure, the not-connected status
 * when the link is down, and a mesh id. Nothing in this interface fixes the order of the calls.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * The quick-setup guide's internet step and its presenter: read and save the WAN settings, then
 * wait for the link.
 */
public interface GuideInternetSettingsContract {
    interface IView extends BaseView<IPresenter> {
        void setWanInfoSuccess();

        void setWanInfoError(int errorcode);

        void getWanInfoSuccess(Protocal0601Parser info);

        void getWanInfoFailed(int errorcode);

        void getWanConnected();

        void getWanNoconnected(UcMWan.proto_wan_status status);

        void setMeshId(String meshId);
    }

    interface IPresenter extends BasePresenter {
        void getWanInfo();

        void setWanInfo(UcMWan.proto_wan_basic_detail wanInfo);

        void checkWan(boolean ignoreCheckWan);
    }
}
