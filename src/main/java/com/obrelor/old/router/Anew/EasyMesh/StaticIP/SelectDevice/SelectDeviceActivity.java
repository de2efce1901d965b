/*
 * Lists the router's connected hosts, skipping any whose IP is in key_static_ip_list or whose
 * lower-cased MAC is in key_static_mac_list. Tapping a host returns RES_CODE with that host under
 * KEY_HOST_DEV, plus a copy of every extra this screen was started with, and then closes. The
 * hosts are fetched once, in onCreate.
 */
package com.obrelor.old.router.Anew.EasyMesh.StaticIP.SelectDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.StaticIP.StaticIPRuleActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityRuleListBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal1000Parser;

import java.util.List;

/**
 * The connected devices to pick one from, less those the static IP and MAC lists it is handed
 * already hold (key_static_ip_list, key_static_mac_list): the picked one goes back (RES_CODE,
 * KEY_HOST_DEV) with the extras the screen was started with.
 */
public class SelectDeviceActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivityRuleListBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityRuleListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.em_static_ip_device);
        // The add button is hidden, since this screen only picks.
        mBinding.btnAdd.setVisibility(View.GONE);
        // Either list may be absent; PortListActivity starts this screen with neither. A null list
        // filters nothing.
        List<String> ips = getIntent().getStringArrayListExtra("key_static_ip_list");
        List<String> macs = getIntent().getStringArrayListExtra("key_static_mac_list");
        mRequestService.getOlHosts(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                if (isFinishing()) return;
                for (OlHostDev host : ((Protocal1000Parser) result).olHostDevArray) {
                    // && binds tighter than ||, so a host is skipped when its IP is listed or its
                    // lower-cased MAC is listed. A host reporting "AA:BB:CC:DD:EE:FF" is skipped
                    // when the list holds "aa:bb:cc:dd:ee:ff".
                    if (ips != null && ips.contains(host.getIp()) || macs != null && macs.contains(host.getMac().toLowerCase())) {
                        continue;
                    }
                    TextView row = new TextView(mContext);
                    row.setPadding(48, 32, 48, 32);
                    row.setText(host.getHostDeviceName() + "  " + host.getIp());
                    row.setOnClickListener(v -> {
                        // The extras this screen was started with are copied into the result, so
                        // the caller gets them back with the pick.
                        setResult(StaticIPRuleActivity.RES_CODE, new Intent().putExtras(getIntent())
                                .putExtra(StaticIPRuleActivity.KEY_HOST_DEV, host));
                        finish();
                    });
                    mBinding.listLayout.addView(row);
                }
            }

            @Override
            public void onFailure(int code) {
                CustomToast.ShowCustomToast(R.string.em_toast_get_failed);
            }
        });
    }

    @Override
    protected void initPresenter() {
    }
}
