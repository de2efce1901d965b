/*
 * Lets the user pick an internet (ISP) connection type during the setup guide and returns the
 * choice to the calling screen as a result instead of starting a new screen. The starting intent
 * supplies the current mode and a serialized TypeChooseManager, which provides the list labels. A
 * list tap only moves the check mark and updates ispMode. Next copies every incoming extra,
 * overwrites the mode and, when the mode changed, resets the dependent extras before finishing
 * with result code 2334.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.isp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.obrelor.old.router.Anew.EasyMesh.Guide.GuideTypeChooseActivity;
import com.obrelor.old.router.Anew.EasyMesh.Guide.TypeChooseAdapter;
import com.obrelor.old.router.Anew.EasyMesh.InternetSettings.TypeChoose.TypeChooseManager;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityGuideIspBinding;
import com.obrelor.router.network.R;

public class GuideISPActivity extends EasyMeshBaseActivity<BasePresenter> {

    private EmActivityGuideIspBinding mBinding;
    /**
     * Position of the checked row, which doubles as the ISP mode value sent back to the caller.
     */
    private int ispMode;
    private int secMode;
    private TypeChooseAdapter mAdapter;
    /**
     * Mode on entry; clickNext compares against it to decide whether the dependent extras must be
     * reset.
     */
    private int lastMode;
    private TypeChooseManager ispManager;
    public static final String KEY_ISP_MANAGER = "key_isp_manager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding =EmActivityGuideIspBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initValue(getIntent());
        // initValue must run first because initView reads ispManager; refreshLayout must follow
        // because it uses the adapter built here.
        initView();
        refreshLayout();
        resizeTitle(mBinding.header.tvTitleName,mBinding.header.tvBarMenu);
    }

    private void initValue(Intent intent){
        ispMode = intent.getIntExtra("KEY_ISP_MODE",0);
        secMode = intent.getIntExtra("key_isp_sec_mode", -1);
        lastMode = ispMode;
        // The caller has to provide this extra: initView calls getTypeString on it without a null
        // check.
        ispManager = (TypeChooseManager) intent.getSerializableExtra(KEY_ISP_MANAGER);
    }

    @Override
    protected void initPresenter() {

    }

    private void initView(){
        mBinding.header.tvTitleName.setText(R.string.em_internet_isp_type);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        // A ViewStub stays zero-sized until it is inflated, so this footer adds no visible row; it
        // is attached before setAdapter as ListView expects.
        mBinding.lvLayout.addFooterView(new ViewStub(this));
        mAdapter = new TypeChooseAdapter(mContext,ispManager.getTypeString(-1));
        mBinding.lvLayout.setAdapter(mAdapter);
        mBinding.lvLayout.setOnItemClickListener(this::onClickItem);
        mBinding.btnNext.setOnClickListener(this::clickNext);
    }

    private void refreshLayout(){
        mAdapter.setChecked(ispMode);
    }


    private void onClickItem(AdapterView<?> parent, View view, int position, long id){
        mAdapter.setChecked(position);
        ispMode = position;
    }

    private void clickNext(View view){
        Intent intent = new Intent(mContext,GuideTypeChooseActivity.class);
        // Starting from all original extras lets untouched settings pass back unchanged, and the
        // puts below override only what changed.
        intent.putExtras(getIntent());
        intent.putExtra("KEY_ISP_MODE",mAdapter.getChecked());
        // Example: entered with mode 2, user taps row 0, so 2 != 0 and the result carries security
        // mode 0 and type choice -1. Tapping row 2 again sends the extras back as they came, with
        // mode 2.
        if (lastMode != ispMode){
            intent.putExtra("key_isp_sec_mode",0);
            intent.putExtra("key_type_choose", -1);
        }
        // The intent is only result data; it is returned to the caller, not started.
        setResult(2334,intent);
        finish();
    }

}
