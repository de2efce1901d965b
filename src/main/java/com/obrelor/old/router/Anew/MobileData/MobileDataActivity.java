/*
 * Loads the 4G router's data plan into the form when the screen opens and writes the whole form
 * back on Save. onCreate reads the LTE network info through MobileLteData and fills both switches,
 * the allowance with its unit and the alert percentage. save builds a proto_mobile_data from the
 * current form and sends it. Each request's dialog is hidden by its callback, failures go to
 * ErrorHandle, and a successful save closes the screen.
 */
package com.obrelor.old.router.Anew.MobileData;

import android.os.Bundle;

import com.obrelor.old.router.Anew.ConnectSim.MobileLteData;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.ActivityMobileDataBinding;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0607Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * The data plan of a 4G router, opened from the data ring of its SIM row: whether the router
 * counts the mobile data, the monthly allowance (whole MB or GB), whether the allowance limits the
 * data, and the share of it used that alerts. The SIM row and its ring read them (MobileLteData).
 */
public class MobileDataActivity extends BaseActivity<BasePresenter> {
    private ActivityMobileDataBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityMobileDataBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.headerTitle.setText(com.obrelor.router.network.R.string.main_menu_set_mobile_data_label);
        mBinding.header.tvSave.setOnClickListener(v -> save());
        mBinding.header.btnBack.setOnClickListener(v -> onBackPressed());
        showLoadingDialog();
        mRequestService.getLteNetworkInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                MobileLteData data = new MobileLteData(((Protocal0607Parser) result).getProto_lte_network_info());
                mBinding.swStatistics.setChecked(data.isStatistics());
                mBinding.swLimit.setChecked(data.isLimit());
                // The allowance is in bytes; shifting right by 20 divides by 1,048,576 and drops
                // any part below one MB, so 5,368,709,120 bytes gives 5120 MB.
                long mb = data.getAllowance() >> 20;
                // a whole number of GB shows in GB
                boolean gb = mb > 0 && mb % 1024 == 0;
                // Zero leaves the field empty instead of showing 0. For example, 5120 MB shows 5
                // with GB checked, while 1536 MB is not a whole GB and shows 1536 with MB checked.
                mBinding.etAllowance.setText(mb == 0 ? "" : String.valueOf(gb ? mb / 1024 : mb));
                mBinding.rgUnit.check(gb ? R.id.rb_gb : R.id.rb_mb);
                String alert = data.getUsageAlert();
                // Only text ending in a percent sign fills the field, so "80%" shows 80; any other
                // text leaves it empty.
                mBinding.etUsageAlert.setText(alert.endsWith("%") ? alert.substring(0, alert.length() - 1) : "");
            }

            @Override
            public void onFailure(int errorCode) {
                hideLoadingDialog();
                ErrorHandle.handleRespCode(MobileDataActivity.this, errorCode);
            }
        });
    }

    private void save() {
        String amount = mBinding.etAllowance.getText().toString();
        String alert = mBinding.etUsageAlert.getText().toString();
        // This is the inverse of the load step: GB multiplies by 2^30 and MB by 2^20, so typing 5
        // with GB checked saves 5,368,709,120 bytes.
        long unit = mBinding.rgUnit.getCheckedRadioButtonId() == R.id.rb_gb ? 1L << 30 : 1L << 20;
        // An empty allowance is sent as 0 and an empty alert as an empty string. The percent sign
        // stripped on load is added back, so 80 is sent as "80%".
        UcMWan.proto_mobile_data plan = UcMWan.proto_mobile_data.newBuilder()
                .setStatisticsSwitch(mBinding.swStatistics.isChecked() ? 1 : 0)
                .setAllowance(amount.isEmpty() ? 0 : Long.parseLong(amount) * unit)
                .setLimit(mBinding.swLimit.isChecked() ? 1 : 0)
                .setUsageAlert(alert.isEmpty() ? "" : alert + "%").build();
        showSaveDialog();
        mRequestService.setMobileData(plan, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                hideSaveDialog();
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_success);
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
                hideSaveDialog();
                ErrorHandle.handleRespCode(MobileDataActivity.this, errorCode);
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_failed);
            }
        });
    }

    @Override
    protected void initPresenter() {
    }
}
