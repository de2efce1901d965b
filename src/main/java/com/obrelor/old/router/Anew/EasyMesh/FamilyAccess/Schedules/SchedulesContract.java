/*
 * Links the schedules view and presenter. The view has a success and a failure callback for
 * reading a family's rule with its groups, and another pair for saving.
 */
package com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.Schedules;

import com.obrelor.old.router.Anew.EasyMesh.base.ISendValidateListener;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

/**
 * One family's time rules: reading them with the family's rule, and saving them.
 */
public interface SchedulesContract {
    interface IView extends BaseView<IPresenter> {
        void getFamilyRuleSuccess(Family.familyRule rule, Family.TimeGroup group, Family.familyGroup familyGroups, Family.UserGroup userGroups);

        void getFailed(int errorCode);

        void setTimeGroupSuccess();

        void setFailed(int errorCode);
    }

    interface IPresenter extends BasePresenter {
        void getAllRules(ISendValidateListener<Family.familyRule> listener);

        /**
         * The rule and its time group go together, so the rule can refer to time rule ids that the
         * group holds.
         */
        void setTimeGroup(Family.familyRule rule, Family.TimeGroup timeGroup);
    }
}
