package com.obrelor.old.router.Anew.EasyMesh.Led;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

import java.io.Serializable;

/**
 * The router's LEDs and their timed close.
 */
public interface LEDContract {
    /**
     * The LED switch, the timed-close switch and its range (minutes of the day).
     */
    class Led implements Serializable {
        public boolean ledSwitch;
        public boolean closeSwitch;
        public int startTime;
        public int endTime;
    }

    interface IView extends BaseView<IPresenter> {
        void getLedSuccess(Led led);

        void getLedError(int code);

        void setLedSuccess();

        void setLedError(int code);
    }

    interface IPresenter extends BasePresenter {
        void getLed();

        void setLed(Led led);
    }
}
