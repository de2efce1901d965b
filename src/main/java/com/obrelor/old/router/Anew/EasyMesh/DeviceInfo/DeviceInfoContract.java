/*
 * Defines the two sides of the client-detail screen's presenter and view pair. IPresent carries
 * the requests the screen makes, and IView carries the callbacks that return data and failures.
 */
package com.obrelor.old.router.Anew.EasyMesh.DeviceInfo;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMRubNet;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

public interface DeviceInfoContract {

    /**
     * Requests made by DeviceInfoActivity on behalf of a single client.
     */
    interface IPresent extends BasePresenter {
        /**
         * Loads the screen's data using the given WAN status.
         */
        void getAllData(UcMWan.proto_wan_status wan_staus);

        /**
         * 添加至黑名单
         */
        void addBlackList(String mac,String devAlias);

        /**
         * DeviceInfoActivity calls this when the switch is turned off while the stored notify flag
         * is 1.
         */
        void setNotifyTbClose(String mac);

        /**
         * Called when the switch is turned on while the stored notify flag is 0.
         */
        void setNotifyTbOpen(String mac);

    }

    /**
     * Callbacks from the presenter, each applied by DeviceInfoActivity to its fields or views.
     */
    interface IView extends BaseView<IPresent> {
        /**
         * 显示设备详情
         */
        void showDeviceInfo(OlHostDev olHostDev);
        /**
         * The concern row is shown only when all three flags are true.
         */
        void showConcernNotify(boolean is30400,boolean isWanOnline,boolean is0318);
        /**
         * Sets the concern switch without sending a request.
         */
        void showNotifySwitch(boolean on);

        /**
         * 数据请求失败
         */
        void showGetError(int error);

        /**
         * 数据请求成功
         */
        void showGetSuccess();

        /**
         * 获取已加入黑名单数量
         */
        void getBlackNum(int num);

        /**
         * 显示所属家庭
         */
        void showFamily(String family, Family.familyGroup familyGroup);

        /**
         * 获取用户组成员列表
         */
        void showUser(Family.UserGroup userGroup);

        /**
         * 显示终端限速设置情况
         */
        void showLimitRateInfo(int enable, int upSpeedLimit, int downSpeedLimit);

        /**
         * 获取黑名单全局状态成功
         */
        void getStatusSuccess(UcMRubNet.globel_mac_filter status);

        // 获取黑名单全局状态失败
        void getStatusFailed(int code);

        /**
         * 添加至黑名单成功
         */
        void addBlackSuccess();

        /**
         * 添加至黑名单失败
         */
        void addBlackError();
    }
}
