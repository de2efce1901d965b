/*
 * Lets the user set an upload and a download rate limit for one device, identified by the ethaddr
 * extra, and saves them through DeviceLimitPresenter. The starting limits and a device count
 * arrive with the intent; the limits prefill the two edit fields, and three preset buttons can
 * overwrite them. Saving checks the count and both values, builds a one-entry DeviceFlowCtrlList
 * and shows a saving popup. After a 1.5 second timer it hands the list to the presenter, which
 * calls back saveSuccess or saveFailed to close the popup.
 */
package com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo.MSDeviceLimit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.MsActivityDeviceLimitBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceLimitActivity extends BaseActivity<DeviceLimitContract.deviceLimitPresent> implements DeviceLimitContract.deviceLimitView, View.OnClickListener {

    private MsActivityDeviceLimitBinding mBinding;

    /**
     * Address of the device being limited, read from the ethaddr extra and copied into the
     * request.
     */
    private String ethaddr;

    private final int lowUpRate = 20;
    private final int lowDownRate = 50;
    private final int mediumUpRate = 50;
    private final int mediumDownRate = 300;
    private final int highUpRate = 150;
    private final int highDownRate = 200;

    /**
     * Limits the screen opened with, 0 when an extra is missing; save compares the typed values
     * with these to decide whether anything changed.
     */
    private int uploadLimit = 0;
    private int downloadLimit = 0;
    /**
     * Count read from the num extra; save is refused with a toast when it exceeds 32, before any
     * input is parsed.
     */
    private int num = 0;
    /**
     * Becomes true once a save finds changed values; it is passed to the presenter, which sends a
     * request only when it is true.
     */
    private boolean isSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = MsActivityDeviceLimitBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        initValues();
    }

    private void initValues() {
        ethaddr = getIntent().getStringExtra("ethaddr");
        uploadLimit = getIntent().getIntExtra("upLimit", 0);
        downloadLimit = getIntent().getIntExtra("downLimit", 0);
        num = getIntent().getIntExtra("num", 0);
        // Concatenating with an empty string turns the int into its decimal text, e.g. 0 becomes
        // "0".
        mBinding.idDialogplusUploadLimitEdit.setText(uploadLimit + "");
        mBinding.idDialogplusDownloadLimitEdit.setText(downloadLimit + "");

        mBinding.header.tvTitleName.setText(R.string.router_devlist_qos_limit_title);
        mBinding.header.tvBarMenu.setText(R.string.common_save);
        mBinding.header.tvBarMenu.setTextColor(getResources().getColor(com.obrelor.old.router.R.color.mesh_btn_save_color));
        mBinding.header.tvBarMenu.setTextSize(18);

        // Puts the cursor after the prefilled digits so typing appends rather than inserting at
        // the start.
        mBinding.idDialogplusUploadLimitEdit.setSelection(mBinding.idDialogplusUploadLimitEdit.getText().length());
        mBinding.idDialogplusDownloadLimitEdit.setSelection(mBinding.idDialogplusDownloadLimitEdit.getText().length());

        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.header.tvBarMenu.setOnClickListener(this);

        mBinding.idDialogplusLimitMediumBtn.setOnClickListener(this);
        mBinding.idDialogplusLimitLowBtn.setOnClickListener(this);
        mBinding.idDialogplusLimitHighBtn.setOnClickListener(this);


    }

    @Override
    protected void initPresenter() {
        presenter = new DeviceLimitPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            finish();
        } else if (id == com.obrelor.old.router.R.id.tv_bar_menu) {
            if (num > 32) {
                CustomToast.ShowCustomToast(R.string.max_limit_device);
                return;
            }
            // These locals shadow the fields, which keep the opening values and are reached below
            // through this; an empty field counts as 0.
            int uploadLimit = 0;
            int downloadLimit = 0;

            if (!TextUtils.isEmpty(mBinding.idDialogplusUploadLimitEdit.getText().toString())) {
                uploadLimit = Integer.parseInt(mBinding.idDialogplusUploadLimitEdit.getText().toString());
            }
            if (!TextUtils.isEmpty(mBinding.idDialogplusDownloadLimitEdit.getText().toString())) {
                downloadLimit = Integer.parseInt(mBinding.idDialogplusDownloadLimitEdit.getText().toString());
            }
            // Values above 128000 are rejected with a tip naming the range 0 to 128000; e.g.
            // 130000 in either field stops the save before any popup shows.
            if (uploadLimit > 128000 || downloadLimit > 128000) {
                CustomToast.ShowCustomToast(String.format(mApp.getString(R.string.router_devlist_qos_limit_range_tip), "0", "128000"));
                return;
            }

            List<Onhosts.DeviceFlowCtrl> list = new ArrayList<>();
            list.add(Onhosts.DeviceFlowCtrl.newBuilder().setEthaddr(ethaddr).setUpLimit(uploadLimit).setDownLimit(downloadLimit).build());
            // The one-entry list is wrapped with the current time in milliseconds as its
            // timestamp.
            final Onhosts.DeviceFlowCtrlList deviceFlowCtrlList = Onhosts.DeviceFlowCtrlList.newBuilder().addAllLimitList(list).setTimestamp(System.currentTimeMillis()).build();
            // The saving popup is skipped when the activity is already finishing.
            if (!DeviceLimitActivity.this.isFinishing()) {
                PopUtil.showSavePop(mContext, R.string.common_saving);
            }
            // Only send a request when the values actually changed
            if (uploadLimit != this.uploadLimit || downloadLimit != this.downloadLimit) {
                this.isSet = true;
            }
            // A one-shot Timer delays the presenter call by 1500 ms; the task cancels its own
            // timer after running so the timer's thread ends.
            final Timer mTimer = new Timer();
            TimerTask time = new TimerTask() {
                @Override
                public void run() {
                    // isSet is read when the task runs, 1500 ms after the click, not when the
                    // click happened.
                    presenter.setLimit(deviceFlowCtrlList, isSet);
                    mTimer.cancel();
                }
            };
            mTimer.schedule(time, 1500);
        } else if (v.getId() == com.obrelor.old.router.R.id.id_dialogplus_limit_low_btn) {
            mBinding.idDialogplusUploadLimitEdit.setText("20");
            mBinding.idDialogplusDownloadLimitEdit.setText("50");
            mBinding.idDialogplusUploadLimitEdit.setSelection(mBinding.idDialogplusUploadLimitEdit.getText().length());
            mBinding.idDialogplusDownloadLimitEdit.setSelection(mBinding.idDialogplusDownloadLimitEdit.getText().length());

        } else if (v.getId() == com.obrelor.old.router.R.id.id_dialogplus_limit_medium_btn) {
            mBinding.idDialogplusUploadLimitEdit.setText("50");
            mBinding.idDialogplusDownloadLimitEdit.setText("300");
            mBinding.idDialogplusUploadLimitEdit.setSelection(mBinding.idDialogplusUploadLimitEdit.getText().length());
            mBinding.idDialogplusDownloadLimitEdit.setSelection(mBinding.idDialogplusDownloadLimitEdit.getText().length());

        } else if (v.getId() == com.obrelor.old.router.R.id.id_dialogplus_limit_high_btn) {
            mBinding.idDialogplusUploadLimitEdit.setText("150");
            mBinding.idDialogplusDownloadLimitEdit.setText("200");
            mBinding.idDialogplusUploadLimitEdit.setSelection(mBinding.idDialogplusUploadLimitEdit.getText().length());
            mBinding.idDialogplusDownloadLimitEdit.setSelection(mBinding.idDialogplusDownloadLimitEdit.getText().length());
        }
    }

    @Override
    public void saveSuccess() {
        // The success message is shown only while the activity is still alive, but the screen is
        // closed either way.
        if (!DeviceLimitActivity.this.isFinishing()) {
            PopUtil.hideSavePop(false, R.string.common_save_success);
        }
        finish();
    }

    @Override
    public void saveFailed(int code) {
        LogUtil.i(TAG, "" + code);
        if (!DeviceLimitActivity.this.isFinishing()) {
            PopUtil.hideSavePop(false, R.string.common_save_failed);
        }
    }

    @Override
    public void ErrorHandle(int result) {
        hideLoadingDialog();
    }

    @Override
    public void setPresenter(DeviceLimitContract.deviceLimitPresent presenter) {
    }

    @Override
    public void toNextActivity(Class activity) {

    }

}
