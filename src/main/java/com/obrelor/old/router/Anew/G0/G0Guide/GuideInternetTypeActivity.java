/*
 * Shows a list of six connection types. Each one opens a setup screen, with the chosen variant
 * passed as the "TYPE" extra and "hand" set to true. DHCP, PPPoE and static each have their own
 * screen and pass -1. The three remaining choices share GuideRussiaInternetSettingActivity and
 * differ only by their type code.
 */
package com.obrelor.old.router.Anew.G0.G0Guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.G0.G0Guide.GuideDHCP.GuideDHCPActivity;
import com.obrelor.old.router.Anew.G0.G0Guide.GuidePPPoE.GuidePPPoEActivity;
import com.obrelor.old.router.Anew.G0.G0Guide.GuideRussia.GuideRussiaInternetSettingActivity;
import com.obrelor.old.router.Anew.G0.G0Guide.GuideStatic.GuideStaticActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityGuideInternetTypeBinding;
import com.obrelor.router.network.R;

/**
 * @ClassName GuideInternetTypeActivity
 * @Description 上网类型选择页面
 */

public class GuideInternetTypeActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    /**
     * Codes 3, 4 and 5 passed as "TYPE"; TroubleShootingActivity keeps constants with the same
     * values and treats them as one group.
     */
    private static final int PPPOE = 0x03;
    private static final int PPTP = 0x04;
    private static final int L2TP = 0x05;

    private MsActivityGuideInternetTypeBinding mBinding;


    @Override
    protected void initPresenter() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = MsActivityGuideInternetTypeBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    private void initView() {
        mBinding.header.tvTitleName.setText(R.string.common_internet_title);
        // INVISIBLE rather than GONE keeps the menu icon's space, so the header title stays in the
        // same position.
        mBinding.header.ivBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(this);

        mBinding.dhcpLayout.setOnClickListener(this);
        mBinding.pppoeLayout.setOnClickListener(this);
        mBinding.russiaPppoeLayout.setOnClickListener(this);
        mBinding.russiaPptpLayout.setOnClickListener(this);
        mBinding.russiaL2tpLayout.setOnClickListener(this);
        mBinding.staticLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The gray back arrow uses the inherited back handling; this class adds nothing to it.
        if (id == com.obrelor.old.router.R.id.iv_gray_back)  onBackPressed();

        else if (id == com.obrelor.old.router.R.id.dhcp_layout) toNextActivity(GuideDHCPActivity.class,-1);

        else if (id == com.obrelor.old.router.R.id.pppoe_layout) toNextActivity(GuidePPPoEActivity.class,-1);

        else if (id == com.obrelor.old.router.R.id.russia_pppoe_layout)  toNextActivity(GuideRussiaInternetSettingActivity.class,PPPOE);

        else if (id == com.obrelor.old.router.R.id.russia_pptp_layout) toNextActivity(GuideRussiaInternetSettingActivity.class,PPTP);

        else if (id == com.obrelor.old.router.R.id.russia_l2tp_layout) toNextActivity(GuideRussiaInternetSettingActivity.class, L2TP);

        else if (id == com.obrelor.old.router.R.id.static_layout)  toNextActivity(GuideStaticActivity.class,-1);
    }

    /**
     * The type is -1 for the screens that take no variant. For example, the L2TP entry sends TYPE
     * 5 to the shared settings screen.
     */
    private void toNextActivity(Class nextClass,int type) {
        Intent intent = new Intent(mContext,nextClass);
        intent.putExtra("TYPE",type);
        intent.putExtra("hand", true);
        // No transition is overridden and this screen is not finished, so back returns to the
        // list.
        startActivity(intent);
    }
}
