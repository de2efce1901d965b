package com.obrelor.old.router.Anew.ConnectedOneDeviceInfo;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.cloud.CmdRouterListAResult;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal1000Parser;

import java.util.ArrayList;

public class ConnectedOneDeviceInfoPresente extends BaseModel implements ConnectedOneDeviceInfoConstract.OneDeviceInfoPresente {

    ConnectedOneDeviceInfoConstract.onDeviceInfoView mView;
    /**
     * Compared with equals against each host's MAC, so it must be non-null when start runs.
     */
    String mac;


    public ConnectedOneDeviceInfoPresente(ConnectedOneDeviceInfoConstract.onDeviceInfoView view, String mac){
        mView = view;
        this.mac = mac;
        mView.setPresenter(this);
    }
    @Override
    public void start() {
        mRequestService.getOlHosts(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Assumes the result of getOlHosts is a Protocal1000Parser.
                ArrayList<OlHostDev> list = ((Protocal1000Parser) result).olHostDevArray;
                for (OlHostDev item : list){
                    // Exact, case-sensitive match. A matched host reports its access type, or -1
                    // when its state is OFFLINE.
                    if (mac.equals(item.getMac())){

                        //显示Mac地址与IP
                        mView.setIPAndMac(item.getMac(), item.getIp());

                        //设置设备所连接的状态类型
                        mView.setConnectType(item.getState() != CmdRouterListAResult.DevInfo.OnlineState.OFFLINE? item.getAccess_type() : -1);

                        //设置在线时间
                        mView.setOnlineTime(item.getOnline_time());
                        // Stops at the first match, so any later duplicates are ignored.
                        return;
                    } else if (list.indexOf(item) == list.size() - 1){

                        //列表中没有此设备，按离线处理
                        mView.setIPAndMac(mac, "0.0.0.0");
                        // Reached on the last item without a match, sending the offline
                        // placeholders.
                        mView.setConnectType(-1);
                        mView.setOnlineTime(0);
                        return;
                    }
                }

                //列表中没有此设备，按离线处理
                mView.setIPAndMac(mac, "0.0.0.0");
                // An empty list skips the loop and ends here with the same offline values.
                mView.setConnectType(-1);
                mView.setOnlineTime(0);
            }

            @Override
            public void onFailure(int errorCode) {
                // The error code goes to the view, which runs the shared handler and the
                // other-login dialog check.
                mView.ErrorHandle(errorCode);
            }
        });
    }

    @Override
    public void pause() {

    }
}
