/*
 * Success screen shown after a node is added. Its confirm button opens the EasyMesh main screen,
 * and its header arrow goes back.
 */
package com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityAddNodeSuccessBinding;
import com.obrelor.router.network.R;

/**
 * 添加结点成功页面
 */
public class AddNodeSuccessActivity extends EasyMeshBaseActivity<BasePresenter> {

    private EmActivityAddNodeSuccessBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityAddNodeSuccessBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    @Override
    protected void initPresenter() {

    }

    private void initView() {
        mBinding.header.ivGrayBack.setVisibility(View.VISIBLE);
        mBinding.header.tvTitleName.setText(R.string.em_add_node_success_title);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(view -> onBackPressed());
        // This page is not finished here, so it remains below the main screen unless
        // EasyMeshMainActivity is started with flags or a launch mode that clears it.
        mBinding.btnConfirm.setOnClickListener(view -> {
            //回到主页
            Intent intent = new Intent(mContext, EasyMeshMainActivity.class);
            startActivity(intent);
        });
    }

}
