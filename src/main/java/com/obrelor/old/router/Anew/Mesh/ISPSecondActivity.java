/*
 * Second-level ISP picker, opened by ISPTypeChoose with startActivityForResult. It reads the
 * current ISP_TYPE and the IS_CELCOM flag, then shows either the four CELCOME rows or the four
 * Digi rows and ticks the box that matches the incoming type. Tapping a row sends that constant
 * back in ISP_TYPE with RESULT_OK and finishes. The constants come from the static import of
 * ISPTypeChoose, so both screens share the same numbering.
 */
package com.obrelor.old.router.Anew.Mesh;

import static com.obrelor.old.router.Anew.Mesh.ISPTypeChoose.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.ActivityIspsecondBinding;
import com.obrelor.router.network.R;

public class ISPSecondActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private ActivityIspsecondBinding mBinding;
    /**
     * Defaults to -1 when the extra is absent. No case in setCheckedStatus matches -1, so no box
     * starts ticked.
     */
    private int ispType;
    /**
     * Defaults to true, so a caller that omits the flag sees the CELCOME group.
     */
    private boolean isCelcom;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = ActivityIspsecondBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.internet_isp_type);

        ispType = getIntent().getIntExtra(ISP_TYPE,-1);
        // An incoming top-level type such as UNIFI_TYPE (1) matches no case here, so it also
        // leaves every box unticked.
        setCheckedStatus(ispType);

        isCelcom =getIntent().getBooleanExtra("IS_CELCOM", true);
        if(!isCelcom){
            mBinding.llCelcom.setVisibility(View.GONE);
            mBinding.llDigi.setVisibility(View.VISIBLE);
        }else{
            mBinding.llCelcom.setVisibility(View.VISIBLE);
            mBinding.llDigi.setVisibility(View.GONE);
        }

        // Listeners are attached to all eight rows whatever their visibility. Only the visible
        // group can actually be tapped.
        mBinding.westBizLayout.setOnClickListener(this);
        mBinding.westHomeLayout.setOnClickListener(this);
        mBinding.eastBizLayout.setOnClickListener(this);
        mBinding.eastHomeLayout.setOnClickListener(this);

        mBinding.digiLayout.setOnClickListener(this);
        mBinding.ctLayout.setOnClickListener(this);
        mBinding.tmLayout.setOnClickListener(this);
        mBinding.tnbLayout.setOnClickListener(this);

        mBinding.header.ivGrayBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each row ticks its box and returns its constant. In the Digi branches backActivity comes
        // first, but finish() only schedules the close, so the tick still runs and the returned
        // value is the same.
        if (id == com.obrelor.old.router.R.id.west_biz_layout) {
            setCheckedStatus(CELCOME_WEST_BIZ);
            backActivity(CELCOME_WEST_BIZ);

        } else if (id == com.obrelor.old.router.R.id.west_home_layout) {
            setCheckedStatus(CELCOME_WEST_HOME);
            backActivity(CELCOME_WEST_HOME);

        } else if (id == com.obrelor.old.router.R.id.east_biz_layout) {
            setCheckedStatus(CELCOME_EAST_BIZ);
            backActivity(CELCOME_EAST_BIZ);

        } else if (id == com.obrelor.old.router.R.id.east_home_layout) {
            setCheckedStatus(CELCOME_EAST_HOME);
            backActivity(CELCOME_EAST_HOME);

        } else if (id == com.obrelor.old.router.R.id.digi_layout) {
            backActivity(Digi);
            setCheckedStatus(Digi);

        } else if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            // The back arrow sets no result in this class, so ISPTypeChoose only acts on a
            // RESULT_OK that carries ISP_TYPE.
            onBackPressed();

        } else if (id == com.obrelor.old.router.R.id.ct_layout) {
            backActivity(Digi_CT_Sabah);
            setCheckedStatus(Digi_CT_Sabah);

        } else if (id == com.obrelor.old.router.R.id.tm_layout) {
            backActivity(Digi_TM);
            setCheckedStatus(Digi_TM);

        } else if (id == com.obrelor.old.router.R.id.tnb_layout) {
            backActivity(Digi_TNB);
            setCheckedStatus(Digi_TNB);

        }
    }

    /**
     * Two independent groups are handled. The CELCOME constants touch only cbEastBiz, cbEastHome,
     * cbWestBiz and cbWestHome, and the Digi constants touch only cbCt, cbDigi, cbTm and cbTnb.
     * For example, CELCOME_EAST_HOME (9) sets cbEastHome true and the other three false, while -1
     * changes nothing.
     */
    private void setCheckedStatus(int ispType) {
        switch (ispType){
            case CELCOME_WEST_BIZ:
                mBinding.cbEastBiz.setChecked(false);
                mBinding.cbEastHome.setChecked(false);
                mBinding.cbWestBiz.setChecked(true);
                mBinding.cbWestHome.setChecked(false);
                break;
            case CELCOME_WEST_HOME:
                mBinding.cbEastBiz.setChecked(false);
                mBinding.cbEastHome.setChecked(false);
                mBinding.cbWestBiz.setChecked(false);
                mBinding.cbWestHome.setChecked(true);
                break;
            case CELCOME_EAST_BIZ:
                mBinding.cbEastBiz.setChecked(true);
                mBinding.cbEastHome.setChecked(false);
                mBinding.cbWestBiz.setChecked(false);
                mBinding.cbWestHome.setChecked(false);
                break;
            case CELCOME_EAST_HOME:
                mBinding.cbEastBiz.setChecked(false);
                mBinding.cbEastHome.setChecked(true);
                mBinding.cbWestBiz.setChecked(false);
                mBinding.cbWestHome.setChecked(false);
                break;
            case Digi_TM:
                mBinding.cbCt.setChecked(false);
                mBinding.cbDigi.setChecked(false);
                mBinding.cbTm.setChecked(true);
                mBinding.cbTnb.setChecked(false);
                break;
            case Digi:
                mBinding.cbCt.setChecked(false);
                mBinding.cbDigi.setChecked(true);
                mBinding.cbTm.setChecked(false);
                mBinding.cbTnb.setChecked(false);
                break;
            case Digi_CT_Sabah:
                mBinding.cbCt.setChecked(true);
                mBinding.cbDigi.setChecked(false);
                mBinding.cbTm.setChecked(false);
                mBinding.cbTnb.setChecked(false);
                break;
            case Digi_TNB:
                mBinding.cbCt.setChecked(false);
                mBinding.cbDigi.setChecked(false);
                mBinding.cbTm.setChecked(false);
                mBinding.cbTnb.setChecked(true);
                break;
        }
    }

    /**
     * ISPTypeChoose.onActivityResult reads this extra under REQUEST_CODE_ISP_CHOOSE. A value other
     * than -1 is adopted there and returned to that screen's own caller.
     */
    private void backActivity(int ispType) {
        Intent intent = new Intent();
        intent.putExtra(ISP_TYPE, ispType);
        setResult(RESULT_OK, intent);
        finish();
    }
}
