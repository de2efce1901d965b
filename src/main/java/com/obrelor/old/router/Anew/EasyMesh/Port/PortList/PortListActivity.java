/*
 * Lists the router's port-forwarding rules and sends both editing and adding to PortRuleActivity.
 * The fetched rules are stored in the NetWorkUtils singleton before they are drawn, and each
 * existing rule opens with its index in that list. Adding first goes through SelectDeviceActivity
 * for a result, and onActivityResult forwards the chosen device to PortRuleActivity in add mode.
 * The rules are fetched once, in onCreate.
 */
package com.obrelor.old.router.Anew.EasyMesh.Port.PortList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.Port.PortRuleActivity;
import com.obrelor.old.router.Anew.EasyMesh.StaticIP.SelectDevice.SelectDeviceActivity;
import com.obrelor.old.router.Anew.EasyMesh.StaticIP.StaticIPRuleActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityRuleListBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2300Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

import java.util.List;

/**
 * Port forwarding (advanced settings row): the router's rules, kept in NetWorkUtils for the rule
 * screen; a rule opens to be edited, add picks a connected device for a new one.
 */
public class PortListActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivityRuleListBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityRuleListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.em_setting_box_port);
        // Started for a result under StaticIPRuleActivity's request code, which onActivityResult
        // checks. No IP or MAC lists are passed, so the picker filters out no device.
        mBinding.btnAdd.setOnClickListener(v -> startActivityForResult(new Intent(mContext, SelectDeviceActivity.class), StaticIPRuleActivity.REQ_CODE));
        mRequestService.GetPortFwdCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The rules are stored even when the screen is finishing; only the drawing is
                // skipped.
                NetWorkUtils.getInstence().setmRules(((Protocal2300Parser) result).getPortFwdList().getRuleList());
                if (!isFinishing()) showRules(NetWorkUtils.getInstence().getmRules());
            }

            @Override
            public void onFailure(int code) {
                CustomToast.ShowCustomToast(R.string.em_toast_get_failed);
            }
        });
    }

    private void showRules(List<Advance.PortFwdCfg> rules) {
        // Clearing first lets showRules run again without duplicating rows.
        mBinding.listLayout.removeAllViews();
        for (int i = 0; i < rules.size(); i++) {
            Advance.PortFwdCfg rule = rules.get(i);
            TextView row = new TextView(mContext);
            row.setPadding(48, 32, 48, 32);
            row.setText(rule.getName() + "  " + rule.getIpadr() + "  " + rule.getExtPort() + " → " + rule.getInPort());
            // An effectively final copy of i for the lambda. It is the rule's index in the list
            // held by NetWorkUtils, sent as KEY_RULE_POSITION.
            int position = i;
            row.setOnClickListener(v -> startActivity(new Intent(mContext, PortRuleActivity.class)
                    .putExtra(PortRuleActivity.KEY_PORT_RULE, rule)
                    .putExtra(PortRuleActivity.KEY_RULE_POSITION, position)
                    .putExtra(PortRuleActivity.KEY_IS_ADD, false)));
            mBinding.listLayout.addView(row);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only when both the request code and the picker's RES_CODE match; any other
        // result is ignored.
        if (requestCode == StaticIPRuleActivity.REQ_CODE && resultCode == StaticIPRuleActivity.RES_CODE) {
            // The picked device goes on as KEY_DEVICE_INFO with KEY_IS_ADD true, and no rule or
            // position is sent.
            startActivity(new Intent(mContext, PortRuleActivity.class)
                    .putExtra(PortRuleActivity.KEY_DEVICE_INFO, data.getSerializableExtra(StaticIPRuleActivity.KEY_HOST_DEV))
                    .putExtra(PortRuleActivity.KEY_IS_ADD, true));
        }
    }

    @Override
    protected void initPresenter() {
    }
}
