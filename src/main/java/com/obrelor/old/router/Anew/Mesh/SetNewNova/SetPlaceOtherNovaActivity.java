/*
 * Shows the first step of adding another node: a header with the add-node title and a next button
 * that forwards to SetPlugInNovaActivity. The back arrow and system back both close this screen
 * with the same slide-out-right exit animation. Next slides the following screen in from the right
 * without finishing this one, so going back from there returns here.
 */
package com.obrelor.old.router.Anew.Mesh.SetNewNova;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivitySetPlaceOtherNovaBinding;
import com.obrelor.router.network.R;

public class SetPlaceOtherNovaActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private MsActivitySetPlaceOtherNovaBinding mBinding;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding=MsActivitySetPlaceOtherNovaBinding.inflate( getLayoutInflater());
        setContentView(mBinding.getRoot());
        initValues();
    }

    private void initValues() {
        mBinding.header.tvTitleName.setText(R.string.mesh_setting_add_node_title);
        mBinding.header.ivBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.setPlaceNovaNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            finish();
            overridePendingTransition(0, com.obrelor.old.router.R.anim.slide_out_right);
        } else if (id == com.obrelor.old.router.R.id.set_place_nova_next) {
            // overridePendingTransition is called right after startActivity so that it applies to
            // this transition.
            toNextActivity(SetPlugInNovaActivity.class);
            overridePendingTransition(com.obrelor.old.router.R.anim.slide_in_right,
                    com.obrelor.old.router.R.anim.slide_out_left);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, com.obrelor.old.router.R.anim.slide_out_right);
    }

    /**
     * Starts the given activity with no extras; a raw Class is accepted, so any type compiles
     * here.
     */
    private void toNextActivity(Class target) {
        startActivity(new Intent(mContext, target));
    }
}
