/*
 * Loads and saves the schedule of the one family this presenter was made for. getAllRules asks the
 * router for the whole family configuration, finds the family by name, then finds the rule with
 * that family's id. It hands the rule either to a caller's listener or to the view, and the view
 * also gets the time, family and user groups. setTimeGroup sends a rule and a time group back and
 * reports the outcome to the view. The view and the family name are fixed at construction and
 * shared by both requests.
 */
package com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.Schedules;

import com.obrelor.old.router.Anew.EasyMesh.base.ISendValidateListener;
import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2700Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

/**
 * Reads the rule of the family of this name with the router's time rules, and saves them.
 */
public class SchedulesPresenter extends BaseModel implements SchedulesContract.IPresenter {
    /**
     * Receives every result that is not routed to a listener.
     */
    private final SchedulesContract.IView mView;
    /**
     * Matched exactly, case included, against each family's name to find the family id.
     */
    private final String familyName;

    public SchedulesPresenter(SchedulesContract.IView view, String familyName) {
        mView = view;
        this.familyName = familyName;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    /**
     * With a listener, hands it the family's rule only; else shows all on the screen.
     */
    @Override
    public void getAllRules(ISendValidateListener<Family.familyRule> listener) {
        // The request is asynchronous, so the answer arrives later in onSuccess or onFailure.
        mRequestService.em_GetFamilyCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Family.FamilyCfg cfg = ((Protocal2700Parser) result).getFamilyCfg();
                // -1 stays the id when no family has this name, and only a rule whose id is -1
                // could then match.
                int id = -1;
                // The loop never stops early, so with duplicate names the last matching family's
                // id wins.
                for (Family.familyInfo family : cfg.getFamilyGroup().getFamilyList()) {
                    if (family.getName().equals(familyName)) {
                        id = family.getId();
                    }
                }
                // The fallback rule carries only the id. With no stored rule, for example id 5 and
                // no rule 5, the caller gets an empty rule with id 5.
                Family.familyRule rule = Family.familyRule.newBuilder().setId(id).build();
                // Duplicate rule ids resolve the same way: the last match replaces earlier ones.
                for (Family.familyRule r : cfg.getFamilyRuleList()) {
                    if (r.getId() == id) {
                        rule = r;
                    }
                }
                // A listener takes the result in place of the view, so the screen is not redrawn
                // for such a caller.
                if (listener != null) {
                    listener.onSuccess(rule);
                } else {
                    mView.getFamilyRuleSuccess(rule, cfg.getTimeGroup(), cfg.getFamilyGroup(), cfg.getUserGroup());
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // Failures go the same way as successes: to the listener when one was given,
                // otherwise to the view.
                if (listener != null) {
                    listener.onFailure(errorCode);
                } else {
                    mView.getFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void setTimeGroup(Family.familyRule rule, Family.TimeGroup timeGroup) {
        // The rule and the time group go out in one request, and only the view hears the outcome,
        // whether it succeeded or failed.
        mRequestService.em_SetTimeGroup(rule, timeGroup, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.setTimeGroupSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                mView.setFailed(errorCode);
            }
        });
    }
}
