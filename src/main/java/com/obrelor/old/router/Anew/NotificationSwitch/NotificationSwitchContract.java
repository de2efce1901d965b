/*
 * Pairs the notification-switch view and presenter: the presenter reads and writes two int
 * switches, alert and show time, and the view shows them and closes its saving dialog.
 */
package com.obrelor.old.router.Anew.NotificationSwitch;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

/**
 * The cloud account's push-notification switches.
 */
public class NotificationSwitchContract {

    public interface View extends BaseView<Presenter> {
        void showSwitch(int alert, int showTime);

        void hideSaveingDialog();
    }

    public interface Presenter extends BasePresenter {
        void getNotificationSwitch();

        void setNotificationSwitch(int alert, int showtime);
    }
}
