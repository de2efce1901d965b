/*
 * Shows a fixed troubleshooting screen for adding a node, opened from the guide's done screen. The
 * header's menu and back arrow are hidden, so the bottom button, which finishes this screen and
 * returns to the previous one, is the only on-screen way out.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.wifi;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.ActivityGuideNetTroubleBinding;
import com.obrelor.router.network.R;

public class GuideNetTroubleActivity extends EasyMeshBaseActivity<BasePresenter> {

    private ActivityGuideNetTroubleBinding mBinding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityGuideNetTroubleBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.em_add_node_trouble_title);
        // finish() closes only this screen, so the done screen under it becomes visible again and
        // keeps its state.
        mBinding.btnBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void initPresenter() {

    }
}
