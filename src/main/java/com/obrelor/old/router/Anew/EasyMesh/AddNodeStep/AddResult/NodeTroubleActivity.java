/*
 * Troubleshooting screen for adding a node. For devices that EMUtils classifies as "router", it
 * swaps in router-specific tip text. Otherwise the tip comes from the layout. Both back controls
 * call onBackPressed.
 */
package com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityAddNodeTroubleBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;

/**
 * 添加节点故障排除页面
 */
public class NodeTroubleActivity extends EasyMeshBaseActivity<BasePresenter> {


    private EmActivityAddNodeTroubleBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityAddNodeTroubleBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    @Override
    protected void initPresenter() {

    }

    private void initView() {
        // The device model is mapped through EMUtils with an empty default. Only an exact match
        // with "router" changes the tip, so any other value, including the default, keeps the
        // layout's text.
        String type = EMUtils.getEasyMeshRes(NetWorkUtils.getInstence().getBaseInfo().model, "");

        if (type.equals("router")) {

            mBinding.tvTroubleTip.setText(R.string.em_add_node_trouble_contents_router);
        }
        mBinding.header.tvTitleName.setText(R.string.em_add_node_trouble_title);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(view -> onBackPressed());
        mBinding.btnBack.setOnClickListener(view -> onBackPressed());
    }



}
