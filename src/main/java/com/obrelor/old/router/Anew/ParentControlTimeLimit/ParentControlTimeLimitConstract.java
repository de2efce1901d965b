package com.obrelor.old.router.Anew.ParentControlTimeLimit;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

/**
 * The days and hours a device may go online under parental control.
 */
public class ParentControlTimeLimitConstract {

    public interface ParentControlTimeLimitView extends BaseView<ParentControlTimeLimitPresente> {
        void showDays(String days);

        /**
         * Start hour, start minute / 5, end hour, end minute / 5.
         */
        void showNumberPickerTimes(int[] time);

        void finish();
    }

    public interface ParentControlTimeLimitPresente extends BasePresenter {
        void saveParentRules(String daysRule, String timeRule);
    }
}
