/*
 * Shows one device's MAC, IP, connection type and online or offline time. The presenter pushes
 * values through setConnectType, setIPAndMac and setOnlineTime, and is restarted on each resume.
 * Each setter skips its update when the fragment is not attached. The online time in seconds is
 * split into days, hours and minutes, and a format is chosen by the largest nonzero unit.
 */
package com.obrelor.old.router.Anew.ConnectedOneDeviceInfo;

import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.databinding.FragmentConnectedOneDeviceInfoBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.ErrorHandle;

import java.util.ArrayList;
import java.util.Arrays;

public class ConnectedOneDeviceInfoFragment extends BaseFragment<FragmentConnectedOneDeviceInfoBinding> implements ConnectedOneDeviceInfoConstract.onDeviceInfoView {

    /**
     * Set through setPresenter, which the presenter's constructor calls.
     */
    ConnectedOneDeviceInfoConstract.OneDeviceInfoPresente mPresente;
    @Override
    public void toNextActivity(Class c) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming before a presenter is attached does nothing.
        if( mPresente != null ){
            mPresente.start();
        }
    }

    /**
     * 设置连接状态
     *
     */
    @Override
    public void setConnectType(int type) {
        if (getActivity() == null) return;
        //设置连接类型时，修改上线时间显示的文案
        mBinding.idConnectOneDeviceInfoOnlineTimeText.setText(getResources().getString(type == -1 ? R.string.router_devlist_info_offline_time : R.string.router_devlist_info_online_time));

        //设置连接状态的类型
        String statusText;
        // -1 means offline, which also switches the time label to its offline text. 0 is wired, 1
        // wireless, 10 and 11 the two bands, and 12 and 13 share the guest text. Any other code
        // shows an empty string.
        switch (type){
            case -1:
                statusText= mApp.getString(R.string.common_offline);
                break;
            case 0:
                statusText = mApp.getString(R.string.mesh_access_wired);
                break;
            case 1:
                statusText = mApp.getString(R.string.router_access_wireless_android);
                break;
            case 10:
                statusText = mApp.getString(R.string.one_dev_info_access_24g);
                break;
            case 11:
                statusText = mApp.getString(R.string.one_dev_info_access_5g);
                break;
            case 12:
            case 13:
                statusText = mApp.getString(R.string.mesh_dev_info_title_guest_access);
                break;
            default:
                statusText = "";
        }
        if (getActivity() != null && isAdded()){
            mBinding.idConnectOneDeviceInfoConnectType.setText(statusText);
        }
    }

    @Override
    public void setIPAndMac(String mac, String ip) {
        if (getActivity() != null && isAdded()){
            // mac must be non-null because toUpperCase is called on it.
            mBinding.idConnectOneDeviceInfoMac.setText(mac.toUpperCase());
            mBinding.idConnectOneDeviceInfoIp.setText(ip);
        }

    }

    @Override
    public void setOnlineTime(int time) {
        if (getActivity() != null && isAdded()){
            // The time in seconds goes through formatTime and then initOnlineTimeFormat.
            mBinding.idConnectOneDeviceInfoOnlineTime.setText(initOnlineTimeFormat(formatTime(time)));
        }
    }

    @Override
    public void setPresenter(ConnectedOneDeviceInfoConstract.OneDeviceInfoPresente presenter) {
        mPresente = presenter;
    }

    @Override
    public void ErrorHandle(int errorType) {

        //连接失败的错误预先处理
        if (ErrorHandle.handleRespCode(getActivity(), errorType)){
            return;
        }
        if( errorType == 4 || errorType == 18){
            //异地登录错误
            CustomDialogPlus.showOtherLoginDialog(mContext);
        }

    }


    /**
     * 处理在线时间格式 自定义dhm格式等
     * @param list
     * @return
     */
    private String initOnlineTimeFormat(ArrayList<Integer> list){
        String result;
        // Example: [0, 3, 5] has zero days but three hours, so it uses the hour-minute format with
        // 3 and 5.
        if (list.get(0) != 0){

            //非0天
            result = String.format(getResources().getString(R.string.common_format_dhm), list.get(0), list.get(1), list.get(2));
        } else if (list.get(1) != 0){

            //非0小时，天为0
            result = String.format(getResources().getString(R.string.common_format_hm), list.get(1), list.get(2));
        } else {
            // With zero days and zero hours only minutes show, so 59 seconds displays as 0
            // minutes.
            result = String.format(getResources().getString(R.string.common_format_min), list.get(2));
        }
        return result;
    }

    /**
     * 格式化在线时间
     * @param time  秒数
     * @return
     */
    private ArrayList<Integer> formatTime(int time){
        // Example: 90061 gives day 1 (86400), remainder 3661 gives hour 1, remainder 61 gives
        // minute 1.
        int day = time / (24 * 60 * 60);     //天
        int hour = time % (24 * 60 * 60) / (60 * 60);  //时
        int minute = ( time % (24 * 60 * 60) % (60 * 60)) / 60;   //分
        int second = (((time % (24 * 60 * 60) % (60 * 60)) % 60));   //秒

        // Only day, hour and minute go into the list; seconds are not part of the result.
        return new ArrayList<>(Arrays.asList(day, hour, minute));
    }
}
