/*
 * Pairs one host's rate-limit screen with its presenter: setLimit returns nothing, and its outcome
 * comes back through saveSuccess or through saveFailed with a code.
 */
package com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo.MSDeviceLimit;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

/**
 * Contract of one host's rate limits: saving them.
 */
public interface DeviceLimitContract {
    interface deviceLimitView extends BaseView<deviceLimitPresent> {
        void saveSuccess();

        void saveFailed(int code);
    }

    interface deviceLimitPresent extends BasePresenter {
        void setLimit(Onhosts.DeviceFlowCtrlList list, boolean isSet);
    }
}
