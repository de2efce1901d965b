/*
 * Defines the calls between the IPTV screen and its presenter. The view receives the IPTV config,
 * the WAN info alone or with the port info, and the outcome of a save; the presenter takes only
 * the save.
 */
package com.obrelor.old.router.Anew.EasyMesh.Iptv;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMPort;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * IPTV: the router's IPTV settings with its internet link and, where it reports them, its ports.
 */
public interface IptvContract {
    interface IView extends BaseView<IPersenter> {
        void getIptvSuccess(Advance.IptvConfig config);

        void getIptvFailed(int errorCode);

        void getWanIspSuccess(UcMWan.proto_wan_basic_info wan);

        void getWanIspAndPortInfoSuccess(UcMWan.proto_wan_basic_info wan, UcMPort.sys_port_info_s ports);

        void setResultOk();

        void setResultError(int errorCode);
    }

    interface IPersenter extends BasePresenter {
        /**
         * The view opens its saving popup before calling this.
         */
        void setIptv(Advance.IptvConfig config);
    }
}
