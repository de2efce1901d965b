/*
 * First step of the add-node guide. It shows an illustration chosen from the router model and
 * moves on to the mesh-button step. Models are split into the same three groups as in the guide's
 * final step, each with its own first-step image.
 */
package com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityHowAddNodeBinding;
import com.obrelor.router.network.net.NetWorkUtils;

/**
 * 如何添加节点页面
 */
public class HowAddNodeActivity extends EasyMeshBaseActivity<BasePresenter> {

    private EmActivityHowAddNodeBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityHowAddNodeBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    @Override
    protected void initPresenter() {

    }

    private void initView() {
        String model  = NetWorkUtils.getInstence().getBaseInfo().model;
        // When the model is empty or null, the layout's default picture stays.
        if (!TextUtils.isEmpty(model)) {
            // Case-insensitive prefix, substring or exact-name tests; for example, "RX1Pro..."
            // lowercases to a name starting with "rx1pro" and gets the first image.
            if (model.toLowerCase().startsWith("mx6")||model.toLowerCase().contains("mesh6x")||model.equalsIgnoreCase("omni wifi 6")||model.toLowerCase().startsWith("ax1pro")||model.toLowerCase().startsWith("rx1pro")){
                mBinding.ivAddNode.setImageResource(R.mipmap.em_bg_how_add_node_1);
            } else if (model.toLowerCase().startsWith("mx15")||model.toLowerCase().contains("mesh15xp")||model.toLowerCase().startsWith("mx21")||model.toLowerCase().contains("mesh21xep")||
            model.toLowerCase().startsWith("mx3")||model.equalsIgnoreCase("omni wifi 6 lite")){
                mBinding.ivAddNode.setImageResource(R.mipmap.em_bg_how_add_node_mesh_1);
            } else {
                mBinding.ivAddNode.setImageResource(R.mipmap.em_bg_how_add_node_rx27_1);
            }
        }

        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_how_add_node_title);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(view -> onBackPressed());
        mBinding.btnNext.setOnClickListener(this::clickNext);
    }

    /**
     * Next opens the following guide step without finishing this page, so back returns to this
     * step.
     */
    private void clickNext(View view) {
        Intent intent = new Intent(mContext, MeshPressedActivity.class);
        startActivity(intent);
    }

}
