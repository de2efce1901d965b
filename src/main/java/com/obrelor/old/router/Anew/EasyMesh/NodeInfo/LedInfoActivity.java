/*
 * Shows a mesh node's LED switch, set from the Node.MxpInfo passed in the "MxpInfo" extra, and
 * sends each change the user makes to the node with em_SetLedStatus. The ledSwitch field mirrors
 * the switch, which stops programmatic setChecked calls from sending requests. A failed save flips
 * the field back and re-checks the switch.
 */
package com.obrelor.old.router.Anew.EasyMesh.NodeInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityLedInfoBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.util.Utils;

public class LedInfoActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivityLedInfoBinding mBinding;
    private Node.MxpInfo mInfo;//默认为每个节点的具体信息，在这个页面为了获取sn
    private String sn = "";
    private boolean ledSwitch;
    private Node.NodeLedStatus ledStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityLedInfoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText(R.string.em_node_info_led);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.ledSwitch.setOnCheckedChangeListener(this::changeSwitch);
        mInfo = (Node.MxpInfo) getIntent().getSerializableExtra("MxpInfo");
        // An LED value of 1 means on and anything else means off; ledSwitch is assigned before
        // setChecked so the listener's equality check returns early and showing the initial state
        // sends no request.
        ledSwitch = mInfo.getLed() == 1;
        mBinding.ledSwitch.setChecked(ledSwitch);
        sn = mInfo.getSerialNum();
        // The tips row is hidden when Utils.IsModleCmdAlive(2901) is false.
        if (!Utils.IsModleCmdAlive(2901)) {
            mBinding.llTips.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initPresenter() {
    }

    private void changeSwitch(CompoundButton buttonView, boolean isChecked) {
        // This guard absorbs the revert after a failure: ledSwitch already holds the reverted
        // value, so the setChecked call that follows arrives with an equal isChecked and sends
        // nothing.
        if (ledSwitch == isChecked || isFinishing()) {
            return;
        }
        ledSwitch = isChecked;
        upLoadData();
    }

    private void upLoadData() {
        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        // Lev is 1 for on and 0 for off, the serial number comes from the intent's MxpInfo, and
        // the timestamp is the current time in milliseconds.
        ledStatus = Node.NodeLedStatus.newBuilder()
                .setSerialNum(sn)
                .setLev(ledSwitch ? 1 : 0)
                .setTimestamp(System.currentTimeMillis())
                .build();
        mRequestService.em_SetLedStatus(ledStatus, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                PopUtils.hideSavePop(true, R.string.em_pop_save_success);
            }

            @Override
            public void onFailure(int responseCode) {
                PopUtils.changeFailurePop(R.string.common_save_failed);
                // ledSwitch is flipped before setChecked so that the listener sees no change and
                // no second request is sent.
                ledSwitch = !ledSwitch;
                mBinding.ledSwitch.setChecked(ledSwitch);
            }
        });
    }
}
