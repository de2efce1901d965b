/*
 * Hosts the device detail screen. It inflates the layout, sets a fixed header with a back button
 * and a hidden save button, and attaches one ConnectedOneDeviceInfoFragment. That fragment is
 * paired with a presenter built from the intent's "mac" extra. The presenter's constructor
 * registers itself on the fragment, so initPresenter stays empty.
 */
package com.obrelor.old.router.Anew.ConnectedOneDeviceInfo;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.NewActivityConnectedOneDeviceInfoBinding;

public class ConnectedOneDeviceInfoActivity extends BaseActivity<ConnectedOneDeviceInfoConstract.OneDeviceInfoPresente> {
    private NewActivityConnectedOneDeviceInfoBinding mBinding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = NewActivityConnectedOneDeviceInfoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initHeader();
        initFragment();
    }
    private void initFragment(){
        // After recreation the fragment manager restores "infoFragment" itself, so only a new
        // presenter is attached and the fragment is not added a second time.
        ConnectedOneDeviceInfoFragment mFragment = (ConnectedOneDeviceInfoFragment) getSupportFragmentManager().findFragmentByTag("infoFragment");
        if (mFragment != null) {
            new ConnectedOneDeviceInfoPresente(mFragment, getIntent().getStringExtra("mac"));
            return;
        }
        mFragment = new ConnectedOneDeviceInfoFragment();
        new ConnectedOneDeviceInfoPresente(mFragment, getIntent().getStringExtra("mac"));
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.id_connect_one_device_contain, mFragment, "infoFragment").commitAllowingStateLoss();
    }

    private void initHeader(){
        mBinding.headerLayout.headerTitle.setText(com.obrelor.router.network.R.string.router_devlist_info);
        mBinding.headerLayout.btnBack.setOnClickListener(view -> onBackPressed());
        mBinding.headerLayout.tvSave.setVisibility(View.GONE);
    }

    @Override
    protected void initPresenter() {

    }
}
