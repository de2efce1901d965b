/*
 * Top-level ISP type picker. ISP_SPECIAL_PRODUCT (0 if absent) decides which rows are visible, and
 * ISP_TYPE (-1 if absent) decides which single box is ticked. The direct rows return their
 * constant at once through setResult and finish. The celcom and digi rows instead open
 * ISPSecondActivity for a sub-choice, and when that comes back with a value it is stored and
 * returned through onBackPressed. onBackPressed is overridden so that leaving this screen sends
 * back the current ispType with RESULT_OK, even if it is unchanged or -1. The constants are public
 * and are also used by ISPSecondActivity and by callers.
 */
package com.obrelor.old.router.Anew.Mesh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MeshActivityIspTypeChooseBinding;
import com.obrelor.router.network.R;

public class ISPTypeChoose extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private MeshActivityIspTypeChooseBinding mBinding;
    /**
     * 1 to 5 are top-level types, 6 to 9 are CELCOME sub-types and 10 to 13 are Digi sub-types.
     * The values must stay distinct, because they are switch cases in both pickers and travel
     * between screens as intent extras.
     */
    public static final int UNIFI_TYPE = 1;
    public static final int MAXIS_TYPE = 2;
    public static final int UNIVERSAL_TYPE = 3;
    public static final int CUSTOM_TYPE = 4;
    public static final int SPECIAL_TYPE = 5;
    public static final int CELCOME_WEST_BIZ = 6;
    public static final int CELCOME_WEST_HOME = 7;
    public static final int CELCOME_EAST_BIZ = 8;
    public static final int CELCOME_EAST_HOME = 9;
    public static final int Digi_TM = 10;
    public static final int Digi = 11;
    public static final int Digi_CT_Sabah = 12;
    public static final int Digi_TNB = 13;
    /**
     * The same key is used in both directions: incoming extras, extras passed to the sub-picker,
     * and every result intent.
     */
    public static final String ISP_TYPE = "ISP_TYPE";
    /**
     * Lets onActivityResult recognise results that come from ISPSecondActivity.
     */
    private final int REQUEST_CODE_ISP_CHOOSE = 1201;
    /**
     * The selection returned by onBackPressed. Only the intent and a sub-picker result assign it,
     * while the direct rows return their constant without storing it here.
     */
    private int ispType;
    private int specialProduct;
    public static final String ISP_SPECIAL_PRODUCT = "isp_special_product";

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = MeshActivityIspTypeChooseBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // -1 matches no case in setCheckedStatus, so a caller that sends no type sees nothing
        // ticked.
        ispType = getIntent().getIntExtra(ISP_TYPE, -1);
        specialProduct = getIntent().getIntExtra(ISP_SPECIAL_PRODUCT,0);
        initValues();
    }

    private void initValues() {
        mBinding.header.tvTitleName.setText(R.string.internet_isp_type);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.unifiLayout.setOnClickListener(this);
        mBinding.celcomLayout.setOnClickListener(this);
        mBinding.digiLayout.setOnClickListener(this);
        mBinding.maxisLayout.setOnClickListener(this);
        mBinding.universalLayout.setOnClickListener(this);
        mBinding.customLayout.setOnClickListener(this);
        mBinding.specialLayout.setOnClickListener(this);
        // Ticking and visibility are independent. A ticked row can be hidden by refreshLayout, for
        // example CELCOME_WEST_BIZ in mode 0.
        setCheckedStatus(ispType);
        refreshLayout();
    }

    /**
     * Mode 1 shows only universal and custom, mode 2 shows all seven rows, and mode 3 shows only
     * universal. Mode 0 and any other value reach default, which shows every row except digi and
     * celcom, so the sub-pickers are reachable only in mode 2. Placing default first does not
     * change how Java matches cases 1 to 3.
     */
    private void refreshLayout() {
        switch (specialProduct){
            default:
                mBinding.unifiLayout.setVisibility(View.VISIBLE);
                mBinding.maxisLayout.setVisibility(View.VISIBLE);
                mBinding.specialLayout.setVisibility(View.VISIBLE);
                mBinding.universalLayout.setVisibility(View.VISIBLE);
                mBinding.customLayout.setVisibility(View.VISIBLE);
                mBinding.digiLayout.setVisibility(View.GONE);
                mBinding.celcomLayout.setVisibility(View.GONE);
                break;
            case 1:
                mBinding.unifiLayout.setVisibility(View.GONE);
                mBinding.maxisLayout.setVisibility(View.GONE);
                mBinding.specialLayout.setVisibility(View.GONE);
                mBinding.universalLayout.setVisibility(View.VISIBLE);
                mBinding.customLayout.setVisibility(View.VISIBLE);
                mBinding.digiLayout.setVisibility(View.GONE);
                mBinding.celcomLayout.setVisibility(View.GONE);
                break;
            case 2:
                mBinding.unifiLayout.setVisibility(View.VISIBLE);
                mBinding.maxisLayout.setVisibility(View.VISIBLE);
                mBinding.specialLayout.setVisibility(View.VISIBLE);
                mBinding.universalLayout.setVisibility(View.VISIBLE);
                mBinding.customLayout.setVisibility(View.VISIBLE);
                mBinding.digiLayout.setVisibility(View.VISIBLE);
                mBinding.celcomLayout.setVisibility(View.VISIBLE);
                break;
                case 3:
                    mBinding.unifiLayout.setVisibility(View.GONE);
                    mBinding.maxisLayout.setVisibility(View.GONE);
                    mBinding.specialLayout.setVisibility(View.GONE);
                    mBinding.universalLayout.setVisibility(View.VISIBLE);
                    mBinding.customLayout.setVisibility(View.GONE);
                    mBinding.digiLayout.setVisibility(View.GONE);
                    mBinding.celcomLayout.setVisibility(View.GONE);
                    break;
        }
    }

    /**
     * Each case ticks exactly one of the seven boxes and clears the rest. All four CELCOME
     * sub-types map to cbCelcom and all four Digi sub-types map to cbDigi, so Digi_TNB (13), for
     * example, ticks cbDigi. A value with no case leaves every box as it was.
     */
    private void setCheckedStatus(int ispType) {
        switch (ispType){
            case UNIFI_TYPE:
                mBinding.cbUnifi.setChecked(true);
                mBinding.cbMaxis.setChecked(false);
                mBinding.cbUniversal.setChecked(false);
                mBinding.cbCustom.setChecked(false);
                mBinding.cbSpecial.setChecked(false);
                mBinding.cbCelcom.setChecked(false);
                mBinding.cbDigi.setChecked(false);
                break;
            case MAXIS_TYPE:
                mBinding.cbUnifi.setChecked(false);
                mBinding.cbMaxis.setChecked(true);
                mBinding.cbUniversal.setChecked(false);
                mBinding.cbCustom.setChecked(false);
                mBinding.cbSpecial.setChecked(false);
                mBinding.cbCelcom.setChecked(false);
                mBinding.cbDigi.setChecked(false);
                break;
            case UNIVERSAL_TYPE:
                mBinding.cbUnifi.setChecked(false);
                mBinding.cbMaxis.setChecked(false);
                mBinding.cbUniversal.setChecked(true);
                mBinding.cbSpecial.setChecked(false);
                mBinding.cbCustom.setChecked(false);
                mBinding.cbCelcom.setChecked(false);
                mBinding.cbDigi.setChecked(false);
                break;
            case CUSTOM_TYPE:
                mBinding.cbUnifi.setChecked(false);
                mBinding.cbSpecial.setChecked(false);
                mBinding.cbMaxis.setChecked(false);
                mBinding.cbUniversal.setChecked(false);
                mBinding.cbCustom.setChecked(true);
                mBinding.cbCelcom.setChecked(false);
                mBinding.cbDigi.setChecked(false);
                break;
            case SPECIAL_TYPE:
                mBinding.cbUnifi.setChecked(false);
                mBinding.cbMaxis.setChecked(false);
                mBinding.cbUniversal.setChecked(false);
                mBinding.cbCustom.setChecked(false);
                mBinding.cbSpecial.setChecked(true);
                mBinding.cbCelcom.setChecked(false);
                mBinding.cbDigi.setChecked(false);
                break;
            case CELCOME_EAST_BIZ:
            case CELCOME_EAST_HOME:
            case CELCOME_WEST_BIZ:
            case CELCOME_WEST_HOME:
                mBinding.cbUnifi.setChecked(false);
                mBinding.cbSpecial.setChecked(false);
                mBinding.cbMaxis.setChecked(false);
                mBinding.cbUniversal.setChecked(false);
                mBinding.cbCustom.setChecked(false);
                mBinding.cbCelcom.setChecked(true);
                mBinding.cbDigi.setChecked(false);
                break;
            case Digi:
            case Digi_TM:
            case Digi_CT_Sabah:
            case Digi_TNB:
                mBinding.cbUnifi.setChecked(false);
                mBinding.cbSpecial.setChecked(false);
                mBinding.cbMaxis.setChecked(false);
                mBinding.cbUniversal.setChecked(false);
                mBinding.cbCustom.setChecked(false);
                mBinding.cbCelcom.setChecked(false);
                mBinding.cbDigi.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The direct rows finish with the tapped constant. For custom, backActivity runs before
        // the tick, and the tick still runs because finish() only schedules the close.
        if (id == com.obrelor.old.router.R.id.unifi_layout) {
            setCheckedStatus(UNIFI_TYPE);
            backActivity(UNIFI_TYPE);

        } else if (id == com.obrelor.old.router.R.id.maxis_layout) {
            setCheckedStatus(MAXIS_TYPE);
            backActivity(MAXIS_TYPE);

        } else if (id == com.obrelor.old.router.R.id.special_layout) {
            setCheckedStatus(SPECIAL_TYPE);
            backActivity(SPECIAL_TYPE);

        } else if (id == com.obrelor.old.router.R.id.universal_layout) {
            setCheckedStatus(UNIVERSAL_TYPE);
            backActivity(UNIVERSAL_TYPE);

        } else if (id == com.obrelor.old.router.R.id.custom_layout) {
            backActivity(CUSTOM_TYPE);
            setCheckedStatus(CUSTOM_TYPE);

        } else if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            // The back arrow goes through the override below, so it too returns the current
            // ispType with RESULT_OK.
            onBackPressed();

        } else if (id == com.obrelor.old.router.R.id.celcom_layout) {
           // The grouped rows return nothing at this point. The choice is only finished after
           // ISPSecondActivity reports back.
           chooseIspType(true);

        } else if (id == com.obrelor.old.router.R.id.digi_layout) {
            chooseIspType(false);

        }
    }

    /**
     * The current ispType is passed so the sub-picker can pre-tick a matching sub-type, and
     * IS_CELCOM picks which group it shows.
     */
    private void chooseIspType(boolean isCelcom) {
        Intent intent = new Intent(this.mContext,ISPSecondActivity.class);
        intent.putExtra(ISP_TYPE, ispType);
        intent.putExtra("IS_CELCOM",isCelcom);
        startActivityForResult(intent, REQUEST_CODE_ISP_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_CODE_ISP_CHOOSE is handled. Any other result code leaves this
        // screen open with its selection unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_ISP_CHOOSE: {
                        int ispType = data.getIntExtra(ISP_TYPE, -1);
                        // A result without the extra gives -1 and is ignored. Otherwise the value
                        // is stored, cbCelcom or cbDigi is ticked, and onBackPressed returns it,
                        // so a single sub-choice closes both screens. For example, a sub-picker
                        // result of CELCOME_WEST_HOME (7) sets ispType to 7 and the caller
                        // receives 7.
                        if (ispType != -1) {
                            this.ispType = ispType;
                            setCheckedStatus(ispType);
                            onBackPressed();
                        }
                        break;
                    }
                }
        }
    }

    /**
     * Returns the given constant directly, leaving the ispType field unchanged.
     */
    private void backActivity(int ispType) {
        Intent intent = new Intent();
        intent.putExtra(ISP_TYPE, ispType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The default back handling is not used. This override always sets RESULT_OK with ispType,
     * which is the incoming value (possibly -1) unless a sub-picker result replaced it, and then
     * finish() closes the screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(ISP_TYPE, ispType);
        setResult(RESULT_OK, intent);
        finish();
    }
}
