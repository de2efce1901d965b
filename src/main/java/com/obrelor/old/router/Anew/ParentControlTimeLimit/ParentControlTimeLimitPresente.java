/*
 * Drives the time-limit screen for one rule, keeping the mac string and the rule. It binds itself
 * to the view in its constructor, fills the view from the rule in start, and sends an edited copy
 * of the rule through the request service inherited from BaseModel. Time text of the form
 * "HH:MM-HH:MM" is turned into hours and five-minute step indices for the pickers.
 */
package com.obrelor.old.router.Anew.ParentControlTimeLimit;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMParentControl;

public class ParentControlTimeLimitPresente extends BaseModel implements ParentControlTimeLimitConstract.ParentControlTimeLimitPresente {


    ParentControlTimeLimitConstract.ParentControlTimeLimitView mView;
    String mac;
    UcMParentControl.parent_control_rule rule;

    public ParentControlTimeLimitPresente(ParentControlTimeLimitConstract.ParentControlTimeLimitView view, String mac, UcMParentControl.parent_control_rule rule)
    {
        mView = view;
        this.mac = mac;
        this.rule = rule;
        // This is the only place the view receives its presenter, so constructing this object is
        // what connects the fragment to it.
        mView.setPresenter(this);

    }

    @Override
    public void start() {

        mView.showDays(rule.getDays());
        mView.showNumberPickerTimes(formateTimes(rule));
    }

    private int[] formateTimes(UcMParentControl.parent_control_rule rule) {
        int[] timeList = new int[4];
        // Expects one '-' and one ':' on each side; "18:30-20:07" gives [18, 6, 20, 1].
        String[] time = rule.getTimeDesc().split("-");
        String[] startHM = time[0].split(":");
        String[] endHM = time[1].split(":");
        timeList[0] = Integer.valueOf(startHM[0]);
        timeList[1] = oneToFive(Integer.valueOf(startHM[1]));
        timeList[2] = Integer.valueOf(endHM[0]);
        timeList[3] = oneToFive(Integer.valueOf(endHM[1]));
        return timeList;
    }

    // Converts minutes to the index of the five-minute step
    private int oneToFive(int tem) {
        // Rounds down, e.g. 37 gives (37 - 2) / 5 = 7, which the picker shows as "35".
        return (tem - tem % 5) / 5;
    }

    @Override
    public void pause() {

    }

    @Override
    public void saveParentRules(String daysRule, String timeRule) {
        // The rule is rebuilt with the new days and time text and replaces the stored one, so a
        // later start shows the saved values.
        rule = rule.toBuilder().setDays(daysRule).setTimeDesc(timeRule).build();
        mRequestService.setParentControl(rule, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // On success the view's finish closes the host activity; on failure the code goes
                // to the view and the save-failed toast is also shown.
                CustomToast.ShowCustomToast(R.string.common_save_success);
                mView.finish();
            }

            @Override
            public void onFailure(int code) {
                mView.ErrorHandle(code);
                CustomToast.ShowCustomToast(R.string.common_save_failed);
            }
        });
    }
}
