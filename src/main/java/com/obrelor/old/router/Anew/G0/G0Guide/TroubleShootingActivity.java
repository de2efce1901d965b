/*
 * Explains why the internet connection failed: it sets a title, a reason and a suggestion from
 * intent extras, or from the router's WAN settings when no mode was passed. Cases that apply to
 * any mode are checked first: an offline error code, or connection status 0, wins over the mode.
 * Modes 3, 4 and 5 are folded into 17 so they share texts. Both the retry button and the back
 * button just go back to the previous screen.
 */
package com.obrelor.old.router.Anew.G0.G0Guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityTroubleBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal1802Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;
import com.obrelor.router.network.net.util.LogUtil;

/**
 * @ClassName TroubleShootingActivity
 */
public class TroubleShootingActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    private G0ActivityTroubleBinding mBinding;
    public enum TROUBLETYPE {
        NO_REMOTE_RESPONSE, VALIDATION_FAILS, NO_WAN;
    }

    /**
     * Error code from the "ERROR_CODE" extra, compared with MESH_CONN_ERR ordinals.
     */
    private int mErr;
    /**
     * Connection status from "CONN_CODE"; it defaults to -1, so a missing extra never counts as
     * unplugged.
     */
    private int mStatus;
    /**
     * Only the value 1 selects the second WAN port in getWanType; any other value uses port 0.
     */
    private int idx;
    private Intent intent;

    private final int DHCP = 0; //动态IP
    private final int STATIC = 1; //静态IP
    private final int ADLS = 2; //拨号
    private final int BRIGE = 16; //桥接
    private final int RUSSIA_PPPOE = 3;
    private final int RUSSIA_PPTP = 4;
    private final int RUSSIA_L2TP = 5;
    private final int DOUBLE_ACCESS = 17;

    /**
     * Connection mode; -1 means not yet known and makes the screen fetch it from the router.
     */
    private int mode = -1;

    @Override
    protected void initPresenter() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = G0ActivityTroubleBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initValues();
    }


    private void initValues() {
        mBinding.header.headerTitle.setText(R.string.mesh_diagnosis_title);
        mBinding.header.btnBack.setVisibility(View.VISIBLE);
        mBinding.header.btnBack.setOnClickListener(this);
        mBinding.meshGuideTroubleTry.setOnClickListener(this);
        intent = getIntent();
        mode = intent.getIntExtra("MODE", -1);
        mErr = intent.getIntExtra("ERROR_CODE", 0);
        mStatus = intent.getIntExtra("CONN_CODE", -1);
        idx = intent.getIntExtra("idx", 0);
        LogUtil.i("--------", mode + "--" + mErr + "---" + mStatus);
        // Visibility is decided from the mode passed in. A mode fetched later by getWanType does
        // not reveal the button.
        mBinding.meshGuideTroubleTry.setVisibility(mode == -1 ? View.GONE : View.VISIBLE);
        // The common cases return true and skip the mode-specific texts completely.
        if (!showCommonInfo()) {
            // For example, a mode of 4 becomes 17, and with an auth error showLayout then shows
            // the password-failed texts.
            if (mode == RUSSIA_PPPOE || mode == RUSSIA_PPTP || mode == RUSSIA_L2TP) {
                mode = DOUBLE_ACCESS;
            }
            if (mode != -1) {
                showLayout();
            } else {
                getWanType();
                // The dialog is closed again by showLayout on success, or by onFailure.
                showLoadingDialog();
            }
        }
    }

    private void getWanType() {
        mRequestService.GetWanCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                Protocal1802Parser protocal1802Parser = (Protocal1802Parser) baseResult;
                Wan.WanCfg result = protocal1802Parser.getWanCfg();
                Wan.WanPortCfg wanPortCfg;
                // The WAN config holds one entry per port; the idx extra picks which one's mode is
                // diagnosed.
                if (idx == 1) wanPortCfg = result.getWan(1);
                else wanPortCfg = result.getWan(0);
                mode = wanPortCfg.getMode();
                LogUtil.i("-------mode", mode + "");
                // The same folding as in initValues, needed because a mode fetched from the router
                // can also be 3, 4 or 5.
                if (mode == RUSSIA_PPPOE || mode == RUSSIA_PPTP || mode == RUSSIA_L2TP) {
                    mode = DOUBLE_ACCESS;
                }

                showLayout();
            }

            @Override
            public void onFailure(int eCode) {
                LogUtil.i("-------onFailure", eCode + "");
                // The request is not repeated. The loading dialog is closed and the texts stay as
                // the layout defines them.
                hideLoadingDialog();

            }
        });

    }

    /**
     * 显示公共界面
     */
    private boolean showCommonInfo() {
        // An offline error takes priority over the unplugged status, because it is tested first.
        if (mErr == Wan.MESH_CONN_ERR.CLOUD_OFFLINE.ordinal()) { //离线
            mBinding.meshTroubleTitle.setText(R.string.mesh_error_bar_tip);
            mBinding.troubleReason.setText(R.string.g0_trouble_offline_reason);
            mBinding.troubleSuggestion.setText(R.string.g0_trouble_offline_recommoned);
            return true;

        } else if (mStatus == 0) { //未插线
            mBinding.meshTroubleTitle.setText(R.string.mesh_guide_wan_cable);
            mBinding.troubleReason.setText(R.string.g0_trouble_nowan_reason);
            mBinding.troubleSuggestion.setText(R.string.g0_trouble_nowan_recommoned);
            return true;
        }
        return false;
    }


    private void showLayout() {
        // Closes the loading dialog even when it was never shown, because the mode came from the
        // intent.
        hideLoadingDialog();
        // A mode outside these cases changes nothing, and the texts stay as the layout defines
        // them.
        switch (mode) {
            //动态IP
            case DHCP:
                mBinding.meshTroubleTitle.setText(R.string.mesh_diagnosis_noconnect);
                mBinding.troubleReason.setText(R.string.mesh_diagnosis_noconnect_reason);
                mBinding.troubleSuggestion.setText(R.string.ipcom_trouble_dhcp_suggestion);
                break;
            //静态IP
            case STATIC:
                mBinding.meshTroubleTitle.setText(R.string.mesh_diagnosis_noconnect);
                mBinding.troubleReason.setText(R.string.ipcom_trouble_static_reason);
                mBinding.troubleSuggestion.setText(R.string.ipcom_trouble_static_suggestion);
                break;

            case ADLS:
                // Dial-up tells a wrong password apart from other errors; DHCP and static modes
                // don't look at the error code.
                if (mErr == Wan.MESH_CONN_ERR.AUTH_ERROR.ordinal()) { //密码错误
                    mBinding.meshTroubleTitle.setText(R.string.mesh_diaganosis_pppoe_auth_failed_android);
                    mBinding.troubleReason.setText(R.string.mesh_diagnosis_reason_pppoe_pwd);
                    mBinding.troubleSuggestion.setText(R.string.mesh_diagnosis_pppoe_pwd_recommoned_android);

                } else {
                    mBinding.meshTroubleTitle.setText(R.string.mesh_diagnosis_noconnect);
                    mBinding.troubleReason.setText(R.string.mesh_diagnosis_noconnect_reason);
                    mBinding.troubleSuggestion.setText(R.string.ipcom_trouble_ppop_suggestion);
                }
                break;
            case BRIGE:
                mBinding.meshTroubleTitle.setText(R.string.mesh_diagnosis_noconnect);
                mBinding.troubleReason.setText(R.string.mesh_diagnosis_ap_reason_android);
                mBinding.troubleSuggestion.setText(R.string.mesh_diagnosis_noconnect_recommend_android);
                break;
            case DOUBLE_ACCESS:
                if (mErr == Wan.MESH_CONN_ERR.AUTH_ERROR.ordinal()) { //密码错误
                    mBinding.meshTroubleTitle.setText(R.string.mesh_diaganosis_pppoe_auth_failed_android);
                    mBinding.troubleReason.setText(R.string.mesh_diagnosis_reason_pppoe_pwd);
                    mBinding.troubleSuggestion.setText(R.string.mesh_diagnosis_pppoe_pwd_recommoned_android);

                } else {
                    mBinding.meshTroubleTitle.setText(R.string.mesh_diagnosis_noconnect);
                    mBinding.troubleReason.setText(R.string.mesh_diagnosis_noconnect_reason);
                    mBinding.troubleSuggestion.setText(R.string.ms_net_setting_russia_error);
                }
                break;

        }
    }

    /**
     * Calls the inherited back handling directly, so both buttons simply return to the screen that
     * opened this one.
     */
    private void onBackPress() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.obrelor.old.router.R.id.mesh_guide_trouble_try) {
            //重试
            onBackPress();

        } else if (i == com.obrelor.old.router.R.id.btn_back) {
            onBackPress();
        }
    }
}
