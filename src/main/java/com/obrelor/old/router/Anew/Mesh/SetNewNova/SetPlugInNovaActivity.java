/*
 * Shows the plug-in step of adding a node. Next opens QR capture in mode 2 when
 * Utils.IsModleCmdAlive(1707) returns true, and otherwise opens the automatic search screen
 * LookingForNovaActivity with a slide-in-right animation. Back handling matches the placement
 * screen: both back paths close this screen with slide-out-right.
 */
package com.obrelor.old.router.Anew.Mesh.SetNewNova;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.Mesh.QR.capture.CaptureActivity;
import com.obrelor.old.router.Anew.Mesh.SetNewNova.AutoAdd.LookingForNovaActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivitySetPlugInNovaBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.util.Utils;

public class SetPlugInNovaActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private MsActivitySetPlugInNovaBinding mBinding;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding=MsActivitySetPlugInNovaBinding.inflate( getLayoutInflater());
        setContentView(mBinding.getRoot());
        initValues();
    }

    private void initValues() {
        mBinding.header.ivBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.tvTitleName.setText(R.string.mesh_setting_add_node_title);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.plugInNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            finish();
            overridePendingTransition(0, com.obrelor.old.router.R.anim.slide_out_right);
        } else if (id == com.obrelor.old.router.R.id.plug_in_next) {


            // ManualAddResultActivity uses the same check to pick its layout and back routing. The
            // capture branch sets no custom transition, unlike the search branch.
            if (Utils.IsModleCmdAlive(1707)) {
                CaptureActivity.launch(mContext, 2);
            } else {
                toNextActivity(LookingForNovaActivity.class);
                overridePendingTransition(com.obrelor.old.router.R.anim.slide_in_right,
                        com.obrelor.old.router.R.anim.slide_out_left);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed finishes the activity, so this animation replaces the
        // default exit transition.
        overridePendingTransition(0, com.obrelor.old.router.R.anim.slide_out_right);
    }

    private void toNextActivity(Class target) {
        startActivity(new Intent(mContext, target));
    }
}
