/*
 * Failure screen shown after adding a node fails. It offers a retry that restarts the node search
 * and a back button. Both the header arrow and the back button go through onBackPressed.
 */
package com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.SearchNodeActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityAddNodeFailedBinding;
import com.obrelor.router.network.R;

/**
 * 添加节点失败页面
 */
public class AddNodeFailedActivity extends EasyMeshBaseActivity<BasePresenter> {

    private EmActivityAddNodeFailedBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityAddNodeFailedBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    @Override
    protected void initPresenter() {

    }

    private void initView() {
        // The header back arrow is made visible explicitly here.
        mBinding.header.ivGrayBack.setVisibility(View.VISIBLE);
        mBinding.header.tvTitleName.setText(R.string.em_add_node_failed_title);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(view -> onBackPressed());

        // Retry opens a new search screen, whose counter and node list start empty. It also
        // finishes this page, so back from the search does not return to the failure message.
        mBinding.btnRetry.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, SearchNodeActivity.class);
            startActivity(intent);
            finish();
        });
        mBinding.btnBack.setOnClickListener(view -> onBackPressed());
    }

}
