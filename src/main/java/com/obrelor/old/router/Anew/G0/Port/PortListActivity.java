/*
 * Lists the router's port forwarding rules and opens the rule screen to edit one or add one. On
 * each resume, router info is read first for the WAN count, and only then the rule list, so the
 * rows and the add button appear after both are known. Add reads the AP list fresh, flattens every
 * AP's devices into a picker, and starts a new rule for the device chosen. Every rule-screen start
 * carries a copy of the full list and mWanNum.
 */
package com.obrelor.old.router.Anew.G0.Port;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityRuleListBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2800Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2804Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2808Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

import java.util.ArrayList;
import java.util.List;

/**
 * Port forwarding (a row of the G0 main screen): the router's rules, read again on every resume; a
 * rule opens to be edited, add picks a device connected to one of the APs for a new one. The rule
 * screen gets the whole list and the router's WAN count.
 */
public class PortListActivity extends BaseActivity<BasePresenter> {
    /** The rule screen's "op" values. */
    private static final int ADD = 0;
    /**
     * Sent together with POSITION, so the rule screen edits an existing entry.
     */
    private static final int MODIFY = 1;
    private EmActivityRuleListBinding mBinding;
    /**
     * Starts empty and is replaced by the router's list after each successful read.
     */
    private List<G0.PORT_FWD_INFO> mRules = new ArrayList<>();
    /**
     * Number of WANs in the router info; it stays 0 until the first read succeeds.
     */
    private int mWanNum;
    /**
     * Kept as a field so the row click inside it can dismiss it.
     */
    private DialogPlus mUserDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityRuleListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.mesh_setting_box_port);
        // a rule needs the WAN count: add works once both are read
        mBinding.btnAdd.setEnabled(false);
        mBinding.btnAdd.setOnClickListener(v -> chooseUser());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The port request is nested in this reply, so the rules never show before mWanNum is set.
        // If router info fails, nothing loads and add stays as it was.
        mRequestService.getRouterInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mWanNum = ((Protocal2800Parser) result).route_info.getWanList().size();
                mRequestService.getPort(new ICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        mRules = ((Protocal2804Parser) result).port_fwd_list.getRuleList();
                        // A screen that is closing gets no new rows.
                        if (!isFinishing()) showRules();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    private void showRules() {
        // Rows are rebuilt from scratch on every resume.
        mBinding.listLayout.removeAllViews();
        for (int i = 0; i < mRules.size(); i++) {
            G0.PORT_FWD_INFO rule = mRules.get(i);
            TextView row = new TextView(mContext);
            // The padding is in raw pixels, not dp.
            row.setPadding(48, 32, 48, 32);
            row.setText(rule.getName() + "  " + rule.getIpadr() + "  " + rule.getExtPort() + " → " + rule.getInPort());
            // The index is copied so the lambda can capture it.
            int position = i;
            row.setOnClickListener(v -> startActivity(new Intent(mContext, PortRulesActivity.class)
                    .putExtra("rule", new ArrayList<>(mRules))
                    .putExtra("op", MODIFY)
                    .putExtra("wanNum", mWanNum)
                    .putExtra("POSITION", position)));
            mBinding.listLayout.addView(row);
        }
        // Add is enabled only here, once both reads have succeeded; after that it stays enabled.
        mBinding.btnAdd.setEnabled(true);
    }

    /** The devices connected to the APs, one picked opens a new rule for it. */
    private void chooseUser() {
        mRequestService.getApInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                List<G0.USR_INFO> users = new ArrayList<>();
                List<String> names = new ArrayList<>();
                // Devices from every AP go into two parallel lists, so picker row i is
                // users.get(i). With no devices the picker has no rows.
                for (G0.AP_INFO ap : ((Protocal2808Parser) result).ap_manage.getApListList()) {
                    for (G0.USR_INFO user : ap.getUsrListList()) {
                        users.add(user);
                        names.add(user.getDevName() + "  " + user.getIp());
                    }
                }
                // No dialog is shown over a screen that is closing.
                if (isFinishing()) return;
                mUserDialog = createDialogPlus(getString(R.string.g0_ap_users), -1, names, (view, position) -> {
                    // The picker is dismissed before the rule screen starts.
                    mUserDialog.dismiss();
                    startActivity(new Intent(mContext, PortRulesActivity.class)
                            .putExtra("INFO", users.get(position))
                            .putExtra("rule", new ArrayList<>(mRules))
                            .putExtra("op", ADD)
                            .putExtra("wanNum", mWanNum));
                }, dialogPlus -> {
                });
                mUserDialog.show();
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
