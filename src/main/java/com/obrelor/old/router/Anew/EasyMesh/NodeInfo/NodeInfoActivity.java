/*
 * Shows one mesh node, picked by the serial number in the "SN" extra or, when that extra is empty,
 * by role 1. Only in that second case it also adds a row for each other node, and tapping a row
 * reopens this same screen for that node. The node list is fetched again on every resume and the
 * rows are rebuilt from it. The chosen node is kept in mInfo, and the three detail rows pass it
 * on; until a reply has arrived, none of them opens anything.
 */
package com.obrelor.old.router.Anew.EasyMesh.NodeInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityNodeInfoBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2900Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;

/**
 * One node of the mesh (the one of the "SN" extra, else the primary node): its location, and
 * rows opening its LED switch, its location and its details; opened for the primary node, also the
 * mesh's other nodes, each opening its own. A screen of the larger program, made of what its
 * node screens take.
 */
public class NodeInfoActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivityNodeInfoBinding mBinding;
    /**
     * The node on display. It stays null until the first successful status reply, and open()
     * checks it, so taps made before then do nothing.
     */
    private Node.MxpInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityNodeInfoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> finish());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.nodelist_title);
        mBinding.tvNodeLed.setOnClickListener(v -> open(new Intent(this, LedInfoActivity.class).putExtra("MxpInfo", mInfo)));
        // The intent is built before open() checks mInfo, so this null test keeps an early tap
        // from throwing.
        mBinding.tvNodeLocationCustom.setOnClickListener(v -> open(new Intent(this, LocationCustomActivity.class).putExtra("SN", mInfo == null ? null : mInfo.getSerialNum())));
        mBinding.tvNodeMore.setOnClickListener(v -> open(new Intent(this, MoreInfoActivity.class).putExtra(MoreInfoActivity.KEY_MORE_INFO, mInfo)));
    }

    private void open(Intent intent) {
        // Both must hold: a node has been loaded, and the base class's isClickFlag() allows the
        // click.
        if (mInfo != null && isClickFlag()) {
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume. Absent or empty means the primary node is shown along with a
        // row for every other node.
        String sn = getIntent().getStringExtra("SN");
        mRequestService.em_GetNodeStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The reply can arrive after the screen has started closing; the views are then
                // left alone.
                if (isFinishing()) return;
                // Clearing first keeps repeated resumes from stacking duplicate rows.
                mBinding.nodeList.removeAllViews();
                for (Node.MxpInfo info : ((Protocal2900Parser) result).getMeshNodeList().getNodeList()) {
                    // A node with an empty location is labelled by its serial number.
                    String name = TextUtils.isEmpty(info.getLocation()) ? info.getSerialNum() : info.getLocation();
                    // With no serial number the match is role 1; with one, it is an equal serial.
                    // For example, with SN "A1" and nodes A1 (role 2) and B2 (role 1), A1 is shown
                    // and no rows are added, because sn is set.
                    if (TextUtils.isEmpty(sn) ? info.getRole() == 1 : sn.equals(info.getSerialNum())) {
                        mInfo = info;
                        mBinding.tvNodeName.setText(name);
                    } else if (TextUtils.isEmpty(sn)) {
                        TextView row = new TextView(mContext);
                        row.setPadding(48, 32, 48, 32);
                        row.setText(name);
                        // The row's intent carries this node's serial number, so the new screen
                        // shows that node and adds no rows of its own.
                        row.setOnClickListener(v -> open(new Intent(mContext, NodeInfoActivity.class).putExtra("SN", info.getSerialNum())));
                        mBinding.nodeList.addView(row);
                    }
                }
            }

            // A failed request leaves whatever the screen already shows.
            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    protected void initPresenter() {
    }
}
