/*
 * Fetches the DHCP server's static-IP rules once in onCreate. It draws a row for each rule and
 * collects every rule's IP and lower-cased MAC into two lists. ruleIntent() attaches both lists to
 * every StaticIPRuleActivity it opens, for a new rule and an edited one alike.
 */
package com.obrelor.old.router.Anew.EasyMesh.StaticIP.IPList;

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
import com.obrelor.router.network.net.data.protocal.body.Protocal2306Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

import java.util.ArrayList;

/**
 * Static IP (advanced settings row): the DHCP server's static IPs; a rule opens to be edited, add
 * opens a new one; both get the IPs and MACs in use (MACs in lower case).
 */
public class StaticIPListActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivityRuleListBinding mBinding;
    /**
     * Filled in the reply's order, one entry per rule, and empty until the reply arrives. An add
     * tapped before then passes empty lists, because ruleIntent() reads the lists at tap time.
     */
    private final ArrayList<String> ipList = new ArrayList<>();
    private final ArrayList<String> macList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityRuleListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.em_setting_box_static_ip);
        mBinding.btnAdd.setOnClickListener(v -> startActivity(ruleIntent().putExtra(StaticIPRuleActivity.KEY_IS_ADD_RULE, true)));
        mRequestService.GetDhcpsCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                if (isFinishing()) return;
                for (Advance.StaticIpCfg rule : ((Protocal2306Parser) result).getDhcpCfg().getStaticIpList()) {
                    ipList.add(rule.getIp());
                    // Lower-cased so the list matches SelectDeviceActivity's test, which
                    // lower-cases each host's MAC before looking it up.
                    macList.add(rule.getMac().toLowerCase());
                    TextView row = new TextView(mContext);
                    row.setPadding(48, 32, 48, 32);
                    row.setText(rule.getName() + "  " + rule.getIp() + "  " + rule.getMac());
                    // The whole rule goes under KEY_STATIC_RULE, and KEY_IS_ADD_RULE is not set,
                    // unlike the add button.
                    row.setOnClickListener(v -> startActivity(ruleIntent().putExtra(StaticIPRuleActivity.KEY_STATIC_RULE, rule)));
                    mBinding.listLayout.addView(row);
                }
            }

            @Override
            public void onFailure(int code) {
                CustomToast.ShowCustomToast(R.string.em_toast_get_failed);
            }
        });
    }

    /**
     * These literal keys are the ones SelectDeviceActivity reads, so both screens must change them
     * together.
     */
    private Intent ruleIntent() {
        return new Intent(mContext, StaticIPRuleActivity.class).putStringArrayListExtra("key_static_ip_list", ipList)
                .putStringArrayListExtra("key_static_mac_list", macList);
    }

    @Override
    protected void initPresenter() {
    }
}
