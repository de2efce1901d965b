/*
 * Starts with an empty adapter in onCreate and refills it on every onResume from the router's host
 * list, so returning from a device's details shows a fresh list. Each OlHostDev is wrapped in an
 * EMUtils host entry that also carries its access node serial. Tapping a row opens
 * DeviceInfoActivity with that row's data as the selected device.
 */
package com.obrelor.old.router.Anew.EasyMesh.ConnectDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrelor.old.router.Anew.EasyMesh.DeviceInfo.DeviceInfoActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityConnectDeviceBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal1001Parser;

import java.util.ArrayList;

/**
 * The devices connected to an older router (EasyMesh), from its main screen: the online ones of
 * the main and guest networks, each opening its details. (The push handler checks whether it is
 * on top.)
 */
public class ConnectDeviceActivity extends BaseActivity<BasePresenter> {
    private EmActivityConnectDeviceBinding mBinding;
    private ConnectDeviceAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityConnectDeviceBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.net_terminal);
        mAdapter = new ConnectDeviceAdapter(new ArrayList<>(), this);
        // The tapped row's data travels as an intent extra under the details screen's own key.
        mAdapter.setItemClick(data -> startActivity(new Intent(this, DeviceInfoActivity.class)
                .putExtra(DeviceInfoActivity.KEY_SELECT_DEVICE_INFO, data)));
        mBinding.rvConnectDevice.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvConnectDevice.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRequestService.getAllHosts(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The cast assumes getAllHosts answers with a 1001 parser. Each entry keeps the
                // device and its access node serial side by side.
                ArrayList<EMUtils.HostList.HostInfo> hosts = new ArrayList<>();
                for (OlHostDev dev : ((Protocal1001Parser) result).allBaseInfoHosts) {
                    EMUtils.HostList.HostInfo host = new EMUtils.HostList.HostInfo();
                    host.hostInfo = dev;
                    host.accessNode = dev.getAccess_sn();
                    hosts.add(host);
                }
                // The whole list is replaced on each success, so hosts no longer reported drop
                // out.
                mAdapter.update(hosts, -1);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    protected void initPresenter() {
    }
}
