package com.obrelor.old.router.Anew.ConnectDevices;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrelor.old.router.Anew.ConnectDevicesList.ConnectDevicesListFragment;
import com.obrelor.old.router.Anew.ConnectSim.MobileLteData;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.FragmentConnectDevicesBinding;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * The devices tab of the plain router's main screen: the device list, and over it the state of
 * the router's internet link (0x0601) as an error bar.
 */
public class ConnectDevicesFragment extends BaseFragment<FragmentConnectDevicesBinding> {
    private ConnectDevicesListFragment listFragment;
    private ConnectDevicesListFragment.IOnRefreshListener refreshListener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listFragment = (ConnectDevicesListFragment) getChildFragmentManager().findFragmentByTag("list");
        if (listFragment == null) {
            listFragment = new ConnectDevicesListFragment();
            getChildFragmentManager().beginTransaction().add(R.id.id_connect_devices_list_contain, listFragment, "list").commitNow();
        }
        listFragment.setRefreshListener(refreshListener);
    }

    /**
     * Called when the list's SIM row asks for the mobile state again.
     */
    public void setRefreshListener(ConnectDevicesListFragment.IOnRefreshListener listener) {
        refreshListener = listener;
        if (listFragment != null) {
            listFragment.setRefreshListener(listener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showWanState();
    }

    /**
     * The list could not be read three times over the local link: check again that the phone
     * still reaches this router.
     */
    public void autoConnectRouter() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).reFreshActivity(false);
        }
    }

    /**
     * wan_sta 0 no cable, 3 connected; other states show the reason (wan_err 1 PPPoE refused,
     * 2 no answer, 3 network error, 4 timeout).
     */
    private void showWanState() {
        NetWorkUtils.getInstence().getmRequestManager().getWanInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0601Parser parser = (Protocal0601Parser) result;
                if (listFragment == null || parser.getWanCount() == 0) {
                    return;
                }
                UcMWan.proto_wan_status state = parser.getWanState(Math.max(parser.wan_cur_id - 1, 0));
                listFragment.wanErrHandle(state.getSta() == 0 ? 0 : state.getSta() == 3 ? -1 : state.getErr());
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    public void showSimStatus(UcMWan.proto_sim_status status) {
        if (listFragment != null) {
            listFragment.showSimStatus(status);
        }
    }

    public void showLteData(MobileLteData data) {
        if (listFragment != null) {
            listFragment.showLteData(data);
        }
    }
}
