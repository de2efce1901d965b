/*
 * Lets the user pick an ISP mode and a connection type before the internet step. The screen draws
 * a default list at once, then reads the router's WAN settings and redraws with the router's mode.
 * Tapping the ISP row opens the mode picker for a result, and a returned mode, second mode and
 * type rebuild the list. Next passes the router's ISP config, the manager, both modes, the checked
 * type and a Russia flag on to the internet step.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.GuideInternetSettingsActivity;
import com.obrelor.old.router.Anew.EasyMesh.Guide.isp.GuideISPActivity;
import com.obrelor.old.router.Anew.EasyMesh.InternetSettings.TypeChoose.TypeChooseManager;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityGuideTypeChooseBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * First step of the quick-setup guide (opened from the main screen's setup tip): the ISP mode
 * (picked on GuideISPActivity) and the connection type of that mode, handed on to
 * GuideInternetSettingsActivity with the router's ISP settings.
 */
public class GuideTypeChooseActivity extends EasyMeshBaseActivity<BasePresenter> {
    /**
     * Request code that marks the mode picker's reply in onActivityResult.
     */
    private static final int REQUEST_ISP = 1;

    private EmActivityGuideTypeChooseBinding mBinding;
    private final TypeChooseManager ispManager = new TypeChooseManager();
    /**
     * Stays the default instance when the read fails or the router reports no WAN, and is then
     * handed on as it is.
     */
    private UcMWan.RouterMalaysiaCfg malaysiaCfg = UcMWan.RouterMalaysiaCfg.getDefaultInstance();
    /**
     * Starts at 0 until the router or the picker gives a mode.
     */
    private int ispMode;
    /**
     * -1 until the picker returns a second mode; it is passed along unchanged otherwise.
     */
    private int ispSecMode = -1;
    /**
     * Replaced on every refreshLayout, so any checked position must be read before a rebuild.
     */
    private TypeChooseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityGuideTypeChooseBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.tvTitleName.setText(R.string.em_setting_box_internet);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.ispLayout.setOnClickListener(this::clickIsp);
        mBinding.lvLayout.setOnItemClickListener((parent, view, position, id) -> mAdapter.setChecked(position));
        mBinding.btnNext.setOnClickListener(this::clickNext);
        // Builds the list before the router answers, so clickIsp, clickNext and the reply handler
        // always find an adapter.
        refreshLayout(0);
        // The router's ISP settings: its mode is where the picker starts.
        mRequestService.getWanInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0601Parser info = (Protocal0601Parser) result;
                // A finished screen or an empty WAN list keeps the defaults, and the list is not
                // redrawn.
                if (isFinishing() || info.getWanCount() == 0) return;
                malaysiaCfg = info.wan_basic_info.getWan(0).getCfg();
                ispMode = malaysiaCfg.getMode();
                // Passes the current check so the user's choice survives the rebuild for the new
                // mode.
                refreshLayout(mAdapter.getChecked());
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    protected void initPresenter() {
    }

    private void refreshLayout(int chooseType) {
        // The label is the entry at index ispMode of the array that getTypeString returns for -1.
        mBinding.tvIsp.setText(ispManager.getTypeString(-1)[ispMode]);
        // A new adapter is needed because the type names depend on the mode.
        mAdapter = new TypeChooseAdapter(mContext, ispManager.getTypeString(ispMode));
        mBinding.lvLayout.setAdapter(mAdapter);
        // Negative positions become 0. For example, a reply carrying -1 checks the first row.
        mAdapter.setChecked(Math.max(chooseType, 0));
    }

    private void clickIsp(View view) {
        Intent intent = new Intent(mContext, GuideISPActivity.class);
        intent.putExtra(GuideISPActivity.KEY_ISP_MANAGER, ispManager);
        intent.putExtra(GuideInternetSettingsActivity.KEY_ISP_MODE, ispMode);
        intent.putExtra(GuideInternetSettingsActivity.KEY_ISP_SEC_MODE, ispSecMode);
        intent.putExtra(GuideInternetSettingsActivity.KEY_TYPE_CHOOSE, mAdapter.getChecked());
        // The picker gets the current choices so it can open on them.
        startActivityForResult(intent, REQUEST_ISP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2334 with data is applied. Any other result leaves all choices as they
        // were.
        if (requestCode == REQUEST_ISP && resultCode == 2334 && data != null) {
            // Each missing extra falls back to the value already held.
            ispMode = data.getIntExtra(GuideInternetSettingsActivity.KEY_ISP_MODE, ispMode);
            ispSecMode = data.getIntExtra(GuideInternetSettingsActivity.KEY_ISP_SEC_MODE, ispSecMode);
            refreshLayout(data.getIntExtra(GuideInternetSettingsActivity.KEY_TYPE_CHOOSE, mAdapter.getChecked()));
        }
    }

    private void clickNext(View view) {
        Intent intent = new Intent(mContext, GuideInternetSettingsActivity.class);
        // The whole router ISP config goes on, so the next step can keep fields this screen never
        // edits.
        intent.putExtra(GuideInternetSettingsActivity.KEY_MALAYSIA, malaysiaCfg);
        intent.putExtra(GuideISPActivity.KEY_ISP_MANAGER, ispManager);
        intent.putExtra(GuideInternetSettingsActivity.KEY_ISP_MODE, ispMode);
        intent.putExtra(GuideInternetSettingsActivity.KEY_ISP_SEC_MODE, ispSecMode);
        intent.putExtra(GuideInternetSettingsActivity.KEY_TYPE_CHOOSE, mAdapter.getChecked());
        // True exactly when the chosen mode equals MODE_RUSSIA.
        intent.putExtra(GuideInternetSettingsActivity.KEY_IS_RUSSIA, ispMode == TypeChooseManager.MODE_RUSSIA);
        startActivity(intent);
    }
}
