/*
 * Shows and toggles the LED of one mesh node described by the MxpInfo extra. The switch starts
 * from the node's LED value and is disabled and dimmed when the node's status is not 1, while
 * Utils.getLedColorType picks which colour rows are visible. Toggling the switch sends a
 * NodeLedStatus request. Success shows a message and goes back after 1.2 seconds, and failure
 * restores the switch.
 */
package com.obrelor.old.router.Anew.Mesh.MasterDevice;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityLedSettingBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.util.Utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LEDSettingActivity extends BaseActivity<BasePresenter> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private MsActivityLedSettingBinding mBinding;

    private Node.NodeLedStatus ledStatus;
    private Node.MxpInfo mInfo;
    private String sn = "";
    private String product = "";
    /**
     * LED state the switch currently stands for, 1 on and 0 off; it starts as the node's reported
     * value and stops a request when the state did not really change.
     */
    private int flag = -1;
    /**
     * Level sent in the request, 1 or 0 from the latest switch position.
     */
    private int status = -1;
    private boolean isOnline = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = MsActivityLedSettingBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        initValues();
    }

    private void initValues() {
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.header.tvTitleName.setText(R.string.mesh_node_led);
        mInfo = (Node.MxpInfo) getIntent().getSerializableExtra("MxpInfo");
        flag = mInfo.getLed();
        sn = mInfo.getSerialNum();
        product = mInfo.getMode();
        isOnline = mInfo.getStatus() == 1;
        // The listener is attached before setChecked, but the flag comparison in onCheckedChanged
        // keeps this initial call from sending anything.
        mBinding.tlbLedSet.setOnCheckedChangeListener(this);

        mBinding.tlbLedSet.setChecked(flag == 1);
        if (!isOnline) {
            mBinding.tlbLedSet.setEnabled(false);
            mBinding.tlbLedSet.setAlpha(0.5f);
        }
        // For the "nova" colour type the blue and magenta rows show and the green row hides; every
        // other type shows only the green row.
        if ("nova".equals(Utils.getLedColorType(product, sn))) {
            mBinding.ledBlueLayout.setVisibility(View.VISIBLE);
            mBinding.ledGreenLayout.setVisibility(View.GONE);
            mBinding.ledMagentaLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.ledBlueLayout.setVisibility(View.GONE);
            mBinding.ledGreenLayout.setVisibility(View.VISIBLE);
            mBinding.ledMagentaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.obrelor.old.router.R.id.iv_gray_back) {
            finish();
        }
    }

    private void delayBacke() {
        // Waits 1200 ms and then goes back on the main thread, so the success message can be seen
        // before leaving.
        Observable.timer(1200, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        status = isChecked ? 1 : 0;
        // Only a real change sends; e.g. with flag 0, turning the switch on gives 1 != 0, so flag
        // becomes 1 and a save starts.
        if (flag != (isChecked ? 1 : 0)) {
            flag = isChecked ? 1 : 0;
            PopUtil.showSavePop(mContext, R.string.common_saving);
            submitData();
        }
    }


    private void submitData() {
        ledStatus = Node.NodeLedStatus.newBuilder().setSerialNum(sn).setLev(status)
                .setTimestamp(System.currentTimeMillis()).build();
        mRequestService.SetLedStatus(ledStatus, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                PopUtil.hideSavePop(true, R.string.common_save_successfully);
                delayBacke();
            }

            @Override
            public void onFailure(int error) {
                PopUtil.hideSavePop();
                CustomToast.ShowCustomToast(R.string.common_modify_failed);
                // flag is flipped back before the switch is reset, so the resulting
                // onCheckedChanged finds flag equal to the switch state and sends nothing; e.g. a
                // failed turn-on moves flag from 1 back to 0 and unchecks the switch.
                flag = 1 - flag;
                mBinding.tlbLedSet.setChecked(flag == 1);
            }
        });
    }
}
