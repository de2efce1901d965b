/*
 * Loads and saves the two notification switch values for the view it was given, using the request
 * service inherited from BaseModel. getNotificationSwitch resets the assigned-server socket and
 * then requests the values. setNotificationSwitch sends both values as ints. Every result, success
 * or failure, goes back through the view's methods.
 */
package com.obrelor.old.router.Anew.NotificationSwitch;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.cloud.CmdNotificatonResult;
import com.obrelor.router.network.net.data.CloudICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.socket.SocketManagerAssignServer;

public class NotificationSwitchPresenter extends BaseModel implements NotificationSwitchContract.Presenter {

    private final NotificationSwitchContract.View mView;
    public NotificationSwitchPresenter(NotificationSwitchContract.View mView) {

        this.mView = mView;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {

    }

    @Override
    public void getNotificationSwitch() {
        SocketManagerAssignServer.getInstance().resetSocket();
        mRequestService.requestNotification(new CloudICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                CmdNotificatonResult notificationResult = (CmdNotificatonResult) result;
                // When the result is null, both switches are shown as on and the values (1, 1) are
                // also saved. Once that save completes, the save-success toast appears even though
                // the user changed nothing.
                if (result == null){
                    mView.showSwitch(1,1);
                    setNotificationSwitch(1,1);
                }else {

                    mView.showSwitch(notificationResult.notificationEnable,notificationResult.notificationTimeEnable);
                }
            }

            @Override
            public void onFailure(int errorcode) {
                // Load failures go to the same view ErrorHandle as save failures, which hides both
                // the loading and the save dialogs.
                mView.ErrorHandle(errorcode);
            }
        });
    }

    @Override
    public void setNotificationSwitch(int alert, int showtime) {
        mRequestService.setNotification(alert,showtime,new CloudICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {

                // Success closes the save dialog and shows the toast; the result's content is not
                // read.
                mView.hideSaveingDialog();
                CustomToast.ShowCustomToast(R.string.common_save_success);
            }

            @Override
            public void onFailure(int errorcode) {
                mView.ErrorHandle(errorcode);
            }
        });
    }
}
