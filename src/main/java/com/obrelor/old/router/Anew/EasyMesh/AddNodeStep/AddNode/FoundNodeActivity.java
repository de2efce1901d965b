/*
 * Lists the serial numbers of the nodes a search found, taken from the intent's FreeNodeList. Once
 * add is pressed, it polls the router's mesh node list until every one of those serials appears or
 * the checks run out, then opens the success or failure page.
 */
package com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.AddNodeFailedActivity;
import com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.AddNodeSuccessActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityFoundNodeBinding;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2900Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;

import java.util.HashSet;
import java.util.Set;

/**
 * The nodes a search found (key_free_node), and adding them: a found node joins the mesh by
 * itself, so the router's node list is read once a second, 14 times as the search polls, until it
 * holds every found node (the success page) or the time is up (the failure page).
 */
public class FoundNodeActivity extends EasyMeshBaseActivity<BasePresenter> {
    /**
     * The number of node-list reads allowed before the failure page opens.
     */
    private static final int MAX_CHECKS = 14;
    private EmActivityFoundNodeBinding mBinding;
    private Node.FreeNodeList nodes;
    /**
     * Counts calls of check, including the final call that gives up.
     */
    private int checkCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityFoundNodeBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_add_node_found_title);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        nodes = (Node.FreeNodeList) getIntent().getSerializableExtra("key_free_node");
        if (nodes != null) {
            for (Node.FreeNode node : nodes.getFreeNodeList()) {
                TextView row = new TextView(this);
                row.setPadding(48, 24, 48, 24);
                row.setText(node.getSn());
                mBinding.nodeList.addView(row);
            }
        }
        mBinding.btnAdd.setOnClickListener(v -> {
            // The button stays disabled, so a second press cannot start a second polling chain.
            v.setEnabled(false);
            check();
        });
    }

    private void check() {
        if (isFinishing()) return;
        // Because of the post-increment, calls that see 0 to 13 send a read, and the call that
        // sees 14 opens the failure page, about 14 s after the press.
        if (checkCnt++ == MAX_CHECKS) {
            result(AddNodeFailedActivity.class);
            return;
        }
        mRequestService.em_GetNodeStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Set<String> joined = new HashSet<>();
                for (Node.MxpInfo info : ((Protocal2900Parser) result).getMeshNodeList().getNodeList()) {
                    joined.add(info.getSerialNum());
                }
                for (Node.FreeNode node : nodes.getFreeNodeList()) {
                    // One missing serial ends this answer, and the next tick reads again. With an
                    // empty found list, the first answer leads to success.
                    if (!joined.contains(node.getSn())) return;
                }
                result(AddNodeSuccessActivity.class);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
        // This is scheduled whatever the answer, so a failed or slow read does not stop the
        // polling.
        new Handler(Looper.getMainLooper()).postDelayed(this::check, 1000);
    }

    private void result(Class<?> page) {
        // Once finish has run, late answers stop here and queued checks stop in check, so no
        // second page opens.
        if (isFinishing()) return;
        startActivity(new Intent(mContext, page));
        finish();
    }

    @Override
    protected void initPresenter() {
    }
}
