package com.obrelor.old.router.Anew.MobileInternet;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;

/**
 * The LTE bands of a mobile router.
 */
public interface IBand {

    interface IView extends BaseView<IPresenter> {
        void getBandInfoSuccess(UcMSystem.proto_band_info info);

        void setBandInfoSuccess();

        /**
         * Reading with op failed.
         */
        void getBandInfoFailed(int responseCode, int op);
    }

    interface IPresenter extends BasePresenter {
        /**
         * op 2 the scanned bands, 4 the bands in use.
         */
        void getBandInfo(int op);

        void setBandInfo(UcMSystem.proto_band_info info);
    }
}
