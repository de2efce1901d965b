/*
 * Pairs the single-host screen with its presenter. Each presenter method returns nothing and takes
 * no callback, so results reach the screen only through the view's methods. Those methods receive
 * the lists of hosts, remarks and block rules, the family group and the user group, and the rate
 * limits as up, down and a count. Reads, adding to the block list and the block list each have
 * their own error call.
 */
package com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Macfilter;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

import java.util.List;

/**
 * Contract of one connected host of a Mesh router: its rates, remark, blocking, family group and
 * rate limits.
 */
public interface OneDeviceContract {
    interface oneDeviceView extends BaseView<oneDevicePresent> {
        void showSuccess(List<Onhosts.hostInfo> hostLists);

        void showRemarks(List<Onhosts.DevicMarks> marksList);

        void showGetError(int cmdId);

        void showAddSuccess();

        void showAddError();

        void showBlackError(int cmdId);

        void showBlackList(List<Macfilter.mf_rule> rulesList);

        void showFamily(String familyName, Family.familyGroup familyGroup);

        void showUser(Family.UserGroup userGroup);

        void showLimitRateInfo(int up, int down, int num);
    }

    interface oneDevicePresent extends BasePresenter {
        void getRemarkList();

        void addBlackList(Macfilter.mf_lists blackLits);

        void getBlackList();

        void getFamilyGroup();

        void getUserGroup();

        void getLimit(String mac);
    }
}
