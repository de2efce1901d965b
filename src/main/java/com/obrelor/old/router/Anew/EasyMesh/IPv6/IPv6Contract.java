/*
 * Contract between the IPv6 settings screen and its presenter: getIPv6 and setIPv6 load and save
 * an Advance.IPv6Cfg, and the view receives each outcome through a matching success or failure
 * callback, with the config or an error code.
 */
package com.obrelor.old.router.Anew.EasyMesh.IPv6;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

public interface IPv6Contract {
    interface IView extends BaseView<IPresenter> {
        void getIPv6Success(Advance.IPv6Cfg ipv6Cfg);

        void getIPv6Failed(int errorCode);

        void setIPv6Success();

        void setIPv6Failed(int errorCode);

    }
    interface IPresenter extends BasePresenter {
        void getIPv6();
        void setIPv6(Advance.IPv6Cfg ipv6);
    }
    class IPv6Info {
        public boolean isIPv6;
        public int wanType;
        public boolean isPrefixProxy;
        public int lanType;
    }
}
