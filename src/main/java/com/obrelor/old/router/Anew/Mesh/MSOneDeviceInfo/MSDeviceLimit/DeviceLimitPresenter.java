/*
 * Presenter for the device limit screen that forwards a flow-control list to the request service
 * and reports the outcome to the view it was built with.
 */
package com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo.MSDeviceLimit;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.util.LogUtil;

public class DeviceLimitPresenter extends BaseModel implements DeviceLimitContract.deviceLimitPresent {

    private DeviceLimitContract.deviceLimitView mView;
    DeviceLimitPresenter(DeviceLimitContract.deviceLimitView view){
        mView = view;
    }

    @Override
    public void setLimit(Onhosts.DeviceFlowCtrlList list,boolean isSet){
        // When nothing changed, no request is made and the view is told at once that the save
        // succeeded; otherwise saveSuccess, or saveFailed with the error code, follows the
        // service's reply.
        if (isSet) {
            mRequestService.setDevLimit(list, new ICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    LogUtil.i(TAG,"looooooooo");
                    mView.saveSuccess();
                }

                @Override
                public void onFailure(int error) {
                    LogUtil.i(TAG,"ddddd"+error);
                    mView.saveFailed(error);
                }
            });
        }else {
            mView.saveSuccess();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }
}
