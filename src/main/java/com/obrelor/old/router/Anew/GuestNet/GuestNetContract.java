/*
 * Defines the guest network contract. The presenter reads the guest settings, keeps them and saves
 * them. The view shows them, shows that the guest network is forbidden, shows hints, and wraps
 * each save in a saving dialog before closing.
 */
package com.obrelor.old.router.Anew.GuestNet;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.body.Protocal0503Parser;

/**
 * The guest network.
 */
public class GuestNetContract {

    /**
     * View side, driven by the presenter's replies.
     */
    public interface GuestNetView extends BaseView<GuestNetPresente> {
        void initGuestNetInfo(Protocal0503Parser parser);

        void showLimitTimeTip(int position);

        void showLimitSpeedTip(int position);

        /**
         * Shown instead of the settings when the router reports no guest band.
         */
        void showForbidGuestNet();

        /**
         * Shown before a save request and hidden again once it answers.
         */
        void showSaveingDialog();

        void hideSaveingDialog();

        void showWifiRebootDialog();

        void hideWifiRebootDialog();

        void finishActivity();
    }

    /**
     * Presenter side; it holds the last read settings.
     */
    public interface GuestNetPresente extends BasePresenter {
        /**
         * Null until the first read succeeds.
         */
        Protocal0503Parser getGUestInfo();

        /**
         * Replaces the held settings; later saves take their limits from these.
         */
        void setGUestInfo(Protocal0503Parser parser);

        /**
         * Saves both bands' guest networks.
         */
        void saveGUestSetting(int enable, String ssid24G, String ssid5G, String password);

        /**
         * Saves the 2.4G guest network of a single-band router.
         */
        void saveGuestInfo(int enable, String ssid, String password);
    }
}
