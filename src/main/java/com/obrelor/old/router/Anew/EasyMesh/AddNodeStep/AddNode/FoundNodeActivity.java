package com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityFoundNodeBinding;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;

/**
 * The nodes a search found (key_free_node). A screen of the larger program that the first commit
 * only names: it shows what the search handed it.
 */
public class FoundNodeActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivityFoundNodeBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityFoundNodeBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_add_node_found_title);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        Node.FreeNodeList nodes = (Node.FreeNodeList) getIntent().getSerializableExtra("key_free_node");
        if (nodes != null) {
            for (Node.FreeNode node : nodes.getFreeNodeList()) {
                TextView row = new TextView(this);
                row.setPadding(48, 24, 48, 24);
                row.setText(node.getSn());
                mBinding.nodeList.addView(row);
            }
        }
    }

    @Override
    protected void initPresenter() {
    }
}
