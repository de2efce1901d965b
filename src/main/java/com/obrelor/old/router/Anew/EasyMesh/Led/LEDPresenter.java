/*
 * Reads the router's LED state and timed-close window through the request service and sets them
 * back, translating between the protocol's energy_led message and LEDContract.Led. Each call
 * answers the view once, through its success or its error callback. start and pause do nothing.
 */
package com.obrelor.old.router.Anew.EasyMesh.Led;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0700Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMEnergy;

/**
 * Reads and sets the LEDs with their timed close.
 */
public class LEDPresenter extends BaseModel implements LEDContract.IPresenter {
    private final LEDContract.IView mView;

    public LEDPresenter(LEDContract.IView view) {
        mView = view;
    }

    @Override
    public void getLed() {
        mRequestService.getLedStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The result is cast to the parser that carries the LED reply, since that is the
                // type the request service hands back for getLedStatus.
                UcMEnergy.energy_led reply = ((Protocal0700Parser) result).led;
                LEDContract.Led led = new LEDContract.Led();
                // A flag counts as on only when it is exactly 1. Start and end are copied as
                // minutes of the day, so 1320 stays 1320 (22:00).
                led.ledSwitch = reply.getStatus() == 1;
                led.closeSwitch = reply.getTimeEnable() == 1;
                led.startTime = reply.getStartInMin();
                led.endTime = reply.getEndInMin();
                mView.getLedSuccess(led);
            }

            @Override
            public void onFailure(int errorCode) {
                mView.getLedError(errorCode);
            }
        });
    }

    @Override
    public void setLed(LEDContract.Led led) {
        // The reverse mapping turns true into 1 and false into 0 and passes the minutes through
        // unchanged.
        mRequestService.setLedStatus(UcMEnergy.energy_led.newBuilder().setStatus(led.ledSwitch ? 1 : 0)
                .setTimeEnable(led.closeSwitch ? 1 : 0).setStartInMin(led.startTime).setEndInMin(led.endTime).build(),
                new ICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        mView.setLedSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        mView.setLedError(errorCode);
                    }
                });
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }
}
