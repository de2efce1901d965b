/*
 * Pairs the operation-mode screen with its presenter: the presenter reads or writes the mode and
 * reports each outcome to the view through one success or failure callback, with failures carrying
 * the request's error code.
 */
package com.obrelor.old.router.Anew.EasyMesh.OperationMode;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * The operation mode: router or access point (the router reboots into it).
 */
public interface OperationModeContract {
    interface IView extends BaseView<IPresenter> {
        void getOperationSuccess(Advance.WorkMode mode);

        void getOperationFailed(int code);

        void setOperationSuccess();

        void setOperationFailed(int code);
    }

    interface IPresenter extends BasePresenter {
        void getOperationMode();

        void setOperationMode(boolean isAP);
    }
}
