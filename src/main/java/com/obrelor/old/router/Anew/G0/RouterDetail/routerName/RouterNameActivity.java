/*
 * Edits the router's name and sends it back as a whole ROUTE_INFO. initView reads the router
 * passed by RouterDetailActivity and prefills the title and the text field. A TextWatcher keeps
 * the header save item enabled only for a non-blank name. Tapping save rebuilds the record with
 * the new name, hands it to the presenter and shows a saving pop-up; setSuccess closes it and
 * finishes, while setFail keeps the screen open with a toast.
 */
package com.obrelor.old.router.Anew.G0.RouterDetail.routerName;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.obrelor.old.router.Anew.G0.Utils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.G0RouterNameBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

public class RouterNameActivity extends BaseActivity<RouterNameContract.routerNamePrsenter>
        implements View.OnClickListener, TextWatcher, RouterNameContract.routerNameView {
    private G0RouterNameBinding mBinding;
    /**
     * Router received from the detail screen; every field but the name is copied from it into the
     * saved record.
     */
    private G0.ROUTE_INFO route_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = G0RouterNameBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }


    @Override
    public void afterTextChanged(Editable editable) {
        isBtnEnable();
    }

    private void isBtnEnable() {
        // The text is trimmed only for this check: "  " disables save, while " A " enables it and
        // is sent with its spaces.
        boolean enable = !TextUtils.isEmpty(mBinding.etRouterName.getText().toString().trim());
        mBinding.header.tvBarMenu.setEnabled(enable);
    }

    private void initView() {
        // Expects the "router" extra put by RouterDetailActivity.toNextActivity; without it
        // route_info is null and the next line throws.
        route_info = (G0.ROUTE_INFO) getIntent().getSerializableExtra("router");
        mBinding.header.tvTitleName.setText(route_info.getDevName());
        mBinding.header.tvBarMenu.setText(R.string.common_save);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.header.tvBarMenu.setOnClickListener(this);
        mBinding.etRouterName.setText(route_info.getDevName());
        // The watcher is added after the prefill, so the setText above does not run isBtnEnable
        // and the save item starts in its layout state.
        mBinding.etRouterName.addTextChangedListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new RouterNamePresenter(this);
    }

    @Override
    public void toNextActivity(Class classname) {
        Intent intent = new Intent(this, classname);
        startActivity(intent);
        overridePendingTransition(com.obrelor.old.router.R.anim.slide_in_right,
                com.obrelor.old.router.R.anim.slide_out_left);
        // This screen finishes after starting the next one, so back does not return here.
        finish();
    }

    @Override
    public void ErrorHandle(int error_code) {

    }

    @Override
    public void setSuccess() {
        PopUtil.hideSavePop(true, R.string.common_save_successfully);
        // Finishing returns to RouterDetailActivity, whose onResume fetches the router again.
        finish();
    }

    @Override
    public void setFail() {
        CustomToast.ShowCustomToast(R.string.common_save_failed);
        PopUtil.hideSavePop();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            onBackPressed();
        } else if (id == com.obrelor.old.router.R.id.tv_bar_menu) {
            // Every field but the name is copied from route_info, all WAN entries included, so the
            // presenter sends a full record with only the name changed.
            G0.ROUTE_INFO info = G0.ROUTE_INFO.newBuilder()
                    .setDevName(mBinding.etRouterName.getText().toString())
                    .setModel(route_info.getModel())
                    .setSoftVar(route_info.getSoftVar())
                    .setLanIp(route_info.getLanIp())
                    .setLanMac(route_info.getLanMac())
                    .addAllWan(route_info.getWanList())
                    .build();
            presenter.setRouter(info);
            // The saving pop-up stays up until setSuccess or setFail hides it.
            PopUtil.showSavePop(mContext, getWindow().getDecorView(),
                    R.string.common_saving);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void setPresenter(RouterNameContract.routerNamePrsenter prsenter) {

    }
}
