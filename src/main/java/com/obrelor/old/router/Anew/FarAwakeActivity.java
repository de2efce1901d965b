/*
 * Shows and sets the router's remote wake state on one screen. Each onStart queries the energy
 * mode and shows either the work layout or the sleep layout. The awake button sends mode 1 and, on
 * success, switches the layouts locally without querying again. Both requests go through the
 * inherited mRequestService and report back through ICompletionListener callbacks. A loading or
 * save dialog stays up for the length of each call.
 */
package com.obrelor.old.router.Anew;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.ActivityFarAwakeBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0704Parser;
import com.obrelor.router.network.net.util.LogUtil;

public class FarAwakeActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    private ActivityFarAwakeBinding mBinding;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding=ActivityFarAwakeBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Querying here rather than in onCreate refreshes the layouts each time the screen becomes
        // visible again, for example after returning from another screen.
        requestFarAwakeState();
    }

    private void initView() {
        mBinding.header.btnBack.setOnClickListener(this);
        mBinding.header.tvSave.setVisibility(View.GONE);
        mBinding.header.headerTitle.setText(R.string.router_toolbox_remote_wake);
        mBinding.farAwakeBtnAwake.setOnClickListener(this);
    }

    /**
     * 获取远程唤醒的状态:
     * 0 禁止状态 Sleep
     * 1 待机状态 Work
     * */
    private void requestFarAwakeState() {
        showLoadingDialog();
        mRequestService.getEnergyMode(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                Protocal0704Parser parser=(Protocal0704Parser) result;
                // Only status 1 counts as awake: 0 or any other value shows the sleep layout, and
                // the two layouts are always set opposite to each other.
                mBinding.farAwakeLayoutWork.setVisibility(parser.status==1?View.VISIBLE:View.GONE);
                mBinding.farAwakeLayoutSleep.setVisibility(parser.status==1?View.GONE:View.VISIBLE);
            }

            @Override
            public void onFailure(int retcode) {
                hideLoadingDialog();
                // handleRespCode gets the first chance at the code. Only when it returns false and
                // the code is 4 or 18 does the other-login dialog appear, so other unhandled codes
                // end silently once the loading dialog closes.
                if (!ErrorHandle.handleRespCode(FarAwakeActivity.this, retcode)
                        && (retcode == 4||retcode == 18)) {
                    CustomDialogPlus.showOtherLoginDialog(mContext);
                }
            }
        });
    }

    /**
     * 设置远程唤醒的状态:
     * 参数传1,就是唤醒
     * */
    private void setFarAwakeEnergyMode(){
        showSaveDialog();
        mRequestService.setEnergyMode(1, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                hideSaveDialog();
                // The layouts are flipped on the request's success alone, matching the status 1
                // branch of requestFarAwakeState.
                mBinding.farAwakeLayoutWork.setVisibility(View.VISIBLE);
                mBinding.farAwakeLayoutSleep.setVisibility(View.GONE);
                CustomToast.ShowCustomToast(R.string.common_save_success);
            }

            @Override
            public void onFailure(int retcode) {
                LogUtil.v("verbose", "远程唤醒失败");
                hideSaveDialog();
                // On failure the layouts keep showing the last known state.
                CustomToast.ShowCustomToast(R.string.common_save_failed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // IDs are compared with this module's R, while the strings above come from the network
        // module's R.
        if (id == com.obrelor.old.router.R.id.btn_back) {
            onBackPressed();
        } else if (id == com.obrelor.old.router.R.id.far_awake_btn_awake) {
            setFarAwakeEnergyMode();
        }
    }
}
