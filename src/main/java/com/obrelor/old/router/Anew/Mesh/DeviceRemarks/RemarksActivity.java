/*
 * Edits one host's remark. onCreate shows the current remark, loads the two string arrays and
 * wires both lists through initWheel. Each click rebuilds the remark from the checked rows of both
 * lists. save sends the MAC with whatever the remark field holds, then closes the screen shortly
 * after success.
 */
package com.obrelor.old.router.Anew.Mesh.DeviceRemarks;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityRemarksBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One host's remark (handed "Remarks", the name shown, and "Mac"): picked from the two name wheels
 * (whose, which device) or typed, and saved to the router with the header's save.
 */
public class RemarksActivity extends BaseActivity<BasePresenter> {
    private MsActivityRemarksBinding mBinding;
    /**
     * Read by both wheels' click listeners at click time, so they must be loaded before initWheel,
     * as onCreate does.
     */
    private String[] names;
    private String[] devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = MsActivityRemarksBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.btnBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.headerTitle.setText(R.string.mesh_one_dev_remark);
        mBinding.header.tvSave.setOnClickListener(v -> save());
        // Until a wheel is tapped, the field shows the remark handed in, not the wheels' first
        // rows.
        mBinding.tvRemarkName.setText(getIntent().getStringExtra("Remarks"));
        names = getResources().getStringArray(com.obrelor.old.router.R.array.pickview_slide_name);
        devices = getResources().getStringArray(com.obrelor.old.router.R.array.pickview_slide_device);
        initWheel(mBinding.remarksPersonName, names);
        initWheel(mBinding.remarksDevName, devices);
    }

    /**
     * Picking on either wheel makes the remark whose + which device.
     */
    private void initWheel(ListView wheel, String[] items) {
        wheel.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        wheel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0 starts checked, so the other wheel always has a valid position when one is tapped;
        // for example, tapping row 2 of names gives names[2] + devices[0].
        wheel.setItemChecked(0, true);
        wheel.setOnItemClickListener((parent, view, position, id) -> mBinding.tvRemarkName.setText(
                names[mBinding.remarksPersonName.getCheckedItemPosition()] + devices[mBinding.remarksDevName.getCheckedItemPosition()]));
    }

    private void save() {
        PopUtil.showSavePop(mContext, R.string.common_saving);
        mRequestService.setNickname(getIntent().getStringExtra("Mac"), mBinding.tvRemarkName.getText().toString(), new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                PopUtil.hideSavePop(true, R.string.common_save_successfully);
                // The close waits 1300 ms on the main thread so the success pop is seen first; a
                // failure keeps the screen open for another try.
                Observable.timer(1300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> finish());
            }

            @Override
            public void onFailure(int errorCode) {
                PopUtil.hideSavePop(false, R.string.common_save_failed);
            }
        });
    }

    @Override
    protected void initPresenter() {
    }
}
