/*
 * Lets the user choose one of three connection setups by hand: DHCP, static or dial-up. It marks
 * as suggested the one matching the type code that GuideCheckingWanActivity last stored in
 * NetWorkUtils. Each choice opens its setup screen with the "hand" extra set to true.
 */
package com.obrelor.old.router.Anew.G0.G0Guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.G0.G0Guide.GuideDHCP.GuideDHCPActivity;
import com.obrelor.old.router.Anew.G0.G0Guide.GuidePPPoE.GuidePPPoEActivity;
import com.obrelor.old.router.Anew.G0.G0Guide.GuideStatic.GuideStaticActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityGuideChooseNetBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;

public class GuideChooseNetActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private G0ActivityGuideChooseNetBinding mBinding;
    private final int DHCP = 0; //动态IP
    private final int STATIC = 1; //静态IP
    private final int ADLS = 2; //拨号
    /**
     * Code read from NetWorkUtils. Values 0, 1 and 2 match the codes GuideCheckingWanActivity
     * writes.
     */
    private int mode;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = G0ActivityGuideChooseNetBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initValues();
    }

    private void initValues() {
        mBinding.header.tvSave.setVisibility(View.GONE);
        // The header back button is hidden and has no listener here, so the system back key is the
        // only way out.
        mBinding.header.btnBack.setVisibility(View.GONE);
        mBinding.header.headerTitle.setText(R.string.common_internet_title);
        mBinding.idPpoeItem.setOnClickListener(this);
        mBinding.idDhcpItem.setOnClickListener(this);
        mBinding.idStaticItem.setOnClickListener(this);

        //之前保存的联网类型
        mode = NetWorkUtils.getInstence().getmConnectType();
        //记录上次检测到的与上一次勾选的上网方式
        switch (mode) {
            //动态IP
            case DHCP:
                // Exactly one suggestion mark is shown per known code. Each case sets all three
                // views, so no mark is left over from the layout.
                mBinding.pppoeSug.setVisibility(View.GONE);
                mBinding.staticSug.setVisibility(View.GONE);
                mBinding.dhcpSug.setVisibility(View.VISIBLE);
                break;
            //静态IP
            case STATIC:
                mBinding.pppoeSug.setVisibility(View.GONE);
                mBinding.staticSug.setVisibility(View.VISIBLE);
                mBinding.dhcpSug.setVisibility(View.GONE);
                break;
            //拨号上网
            case ADLS:
                mBinding.pppoeSug.setVisibility(View.VISIBLE);
                mBinding.staticSug.setVisibility(View.GONE);
                mBinding.dhcpSug.setVisibility(View.GONE);
                break;
        }

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.obrelor.old.router.R.id.id_ppoe_item) {
            toNextActivity(GuidePPPoEActivity.class);

        } else if (i == com.obrelor.old.router.R.id.id_dhcp_item) {
            toNextActivity(GuideDHCPActivity.class);

        } else if (i == com.obrelor.old.router.R.id.id_static_item) {
            toNextActivity(GuideStaticActivity.class);

        }
    }

    /**
     * 跳转新的页面
     */
    private void toNextActivity(Class nextClass) {
        Intent intent = new Intent(this, nextClass);
        // Marks the next screen as chosen by hand; GuideCheckingWanActivity reads the same key to
        // decide whether back is allowed.
        intent.putExtra("hand", true);
        startActivity(intent);
        // The slide transition matches the one GuideCheckingWanActivity uses for the same setup
        // screens.
        overridePendingTransition(com.obrelor.old.router.R.anim.slide_in_right, com.obrelor.old.router.R.anim.slide_out_left);
    }
}
