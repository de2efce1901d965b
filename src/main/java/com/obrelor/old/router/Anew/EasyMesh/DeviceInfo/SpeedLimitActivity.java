/*
 * Takes the device MAC from the intent, asks the router for the limit list and fills the two
 * fields from this device's entry. On save it sends a list holding only this device's entry,
 * stamped with the current time in milliseconds. Success closes the screen at once; failure keeps
 * it open with the failure popup.
 */
package com.obrelor.old.router.Anew.EasyMesh.DeviceInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivitySpeedLimitBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2334Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

/**
 * A connected device's speed limit (its details' speed row, key_dev_mac): its upload and download
 * limits in KB/s (0 none), read from the devices' limit list and saved as its entry of it.
 */
public class SpeedLimitActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivitySpeedLimitBinding mBinding;
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivitySpeedLimitBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.em_device_info_speed_limit);
        mBinding.btnSave.setOnClickListener(v -> save());
        mac = getIntent().getStringExtra("key_dev_mac");
        mRequestService.getDevLimit(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // A reply that arrives after the screen began finishing is dropped.
                if (isFinishing()) return;
                for (Onhosts.DeviceFlowCtrl limit : ((Protocal2334Parser) result).getDeviceFlowCtrlList().getLimitListList()) {
                    // Matched without case. The fields keep their layout contents when no entry
                    // matches, and the last match wins if several do.
                    if (limit.getEthaddr().equalsIgnoreCase(mac)) {
                        mBinding.etUpLimit.setText(String.valueOf(limit.getUpLimit()));
                        mBinding.etDownLimit.setText(String.valueOf(limit.getDownLimit()));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    private int limit(String text) {
        // Empty text means no limit, 0. Other text must be a whole number in int range, or
        // parseInt throws NumberFormatException. An empty up field with 512 down saves up 0 and
        // down 512.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    private void save() {
        // The MAC is sent as received from the intent, with its case unchanged.
        Onhosts.DeviceFlowCtrl limit = Onhosts.DeviceFlowCtrl.newBuilder().setEthaddr(mac)
                .setUpLimit(limit(mBinding.etUpLimit.getText().toString()))
                .setDownLimit(limit(mBinding.etDownLimit.getText().toString())).build();
        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        mRequestService.setDevLimit(Onhosts.DeviceFlowCtrlList.newBuilder().addLimitList(limit)
                .setTimestamp(System.currentTimeMillis()).build(), new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                PopUtils.hideSavePop(true, R.string.em_pop_save_success);
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
                PopUtils.changeFailurePop(R.string.common_save_failed);
            }
        });
    }

    @Override
    protected void initPresenter() {
    }
}
