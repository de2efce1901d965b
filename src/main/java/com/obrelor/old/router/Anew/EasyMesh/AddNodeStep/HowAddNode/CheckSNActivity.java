/*
 * Label-check screen in the add-node guide. It shows either scan-MAC or check-serial-number
 * content. Utils decides which from the router model: when the model is in either the MTK or the
 * RTK AX series, the title, tip and picture switch to the MAC-scan versions. Otherwise the
 * serial-number versions are shown.
 */
package com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityCheckSnBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.util.Utils;

/**
 * 查看连接标签页面
 */
public class CheckSNActivity extends EasyMeshBaseActivity<BasePresenter> {

    private EmActivityCheckSnBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityCheckSnBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    @Override
    protected void initPresenter() {

    }

    private void initView() {
        // Both series checks read the same model from the shared base info.
        boolean isAxDevice = Utils.isAxMtkSeries(NetWorkUtils.getInstence().getBaseInfo().model) || Utils.isAxRtkSeries(NetWorkUtils.getInstence().getBaseInfo().model);
        mBinding.header.tvTitleName.setText(isAxDevice ? R.string.em_add_scan_mac_title :  R.string.em_add_node_check_sn_title);
        mBinding.tvInfoTip.setText(isAxDevice ? R.string.em_add_scan_mac_tips:  R.string.em_add_node_check_sn_content);
        // The picture uses the app's own R, while the title and tip strings use the network
        // module's R.
        mBinding.ivInfoDev.setImageResource(isAxDevice ? com.obrelor.old.router.R.mipmap.em_mx3_bg_check_mac : com.obrelor.old.router.R.mipmap.em_mx3_bg_check_sn);
        mBinding.tvInfoTip.setText(isAxDevice ? R.string.em_add_scan_mac_tips:  R.string.em_add_node_check_sn_content);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(view -> onBackPressed());
        mBinding.btnBack.setOnClickListener(view -> onBackPressed());
    }
}
