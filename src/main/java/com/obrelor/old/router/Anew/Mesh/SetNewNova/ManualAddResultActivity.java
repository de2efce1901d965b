/*
 * Shows the result screen of the node-adding flow and picks one of two layouts once in initValues,
 * based on Utils.IsModleCmdAlive(1707). When that returns true, the intent extras "addSuccess",
 * "nodeStatus" and "type" choose between a success view and a failure view, and the failure view
 * further splits on whether the node is free. Otherwise a not-found layout with retry and return
 * buttons is shown. onClick and onBackPressed read the fields set from those extras, so they send
 * the user to manual input, QR capture or the mesh main screen depending on how the serial number
 * was obtained.
 */
package com.obrelor.old.router.Anew.Mesh.SetNewNova;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.Mesh.MeshMain.MeshMainActivity;
import com.obrelor.old.router.Anew.Mesh.QR.capture.CaptureActivity;
import com.obrelor.old.router.Anew.Mesh.QR.capture.ManualInputActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityManualAddResultBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.util.Utils;

public class ManualAddResultActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private MsActivityManualAddResultBinding mBinding;
    private boolean isSuccess = false;
    private boolean isFreeNode = false;
    private String sn = "";
    private int mGetSNWay = -1;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding=MsActivityManualAddResultBinding.inflate( getLayoutInflater());
        setContentView(mBinding.getRoot());
        initValues();
    }

    private void initValues() {
        mBinding.header.ivBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.btnAddRetry.setOnClickListener(this);
        mBinding.btnAddAgain.setOnClickListener(this);
        mBinding.btnComplete.setOnClickListener(this);
        mBinding.notFoundRetry.setOnClickListener(this);
        mBinding.notFoundReturn.setOnClickListener(this);

        if (Utils.IsModleCmdAlive(1707)) {

            // Missing extras default to a failed add of a free node with type 1. Only type 2
            // routes back to ManualInputActivity; any other value relaunches the capture screen.
            isSuccess = getIntent().getBooleanExtra("addSuccess", false);
            isFreeNode = getIntent().getBooleanExtra("nodeStatus", true);
            mGetSNWay = getIntent().getIntExtra("type", 1);
            mBinding.tvAutoTitle.setVisibility(View.GONE);
            mBinding.viewOccupied.setVisibility(View.GONE);
            mBinding.manualResultLayout.setVisibility(View.VISIBLE);
            mBinding.notFoundRetry.setVisibility(View.GONE);
            mBinding.notFoundReturn.setVisibility(View.GONE);
            if (isSuccess) {
                mBinding.addSuccessLayout.setVisibility(View.VISIBLE);
                mBinding.addFailedLayout.setVisibility(View.GONE);
                mBinding.header.tvTitleName.setText(R.string.common_joined_successfully);
                mBinding.header.tvTitleName.setVisibility(View.VISIBLE);
                mBinding.ivManualResult.setImageResource(com.obrelor.old.router.R.mipmap.ic_add_success);
            } else {
                mBinding.addSuccessLayout.setVisibility(View.GONE);
                mBinding.addFailedLayout.setVisibility(View.VISIBLE);
                mBinding.header.tvTitleName.setText(R.string.common_joined_failed);
                mBinding.ivManualResult.setImageResource(com.obrelor.old.router.R.mipmap.ic_not_found);
                // A free node's failure can be retried, so retry text and tip views are shown. For
                // a node that is not free, the button becomes an acknowledge button and only
                // tvNodeHaveAdd shows. INVISIBLE rather than GONE keeps the space of
                // failedTipLayout and tvTipNum in the layout.
                mBinding.btnAddRetry.setText(isFreeNode ? R.string.common_retry : R.string.dialogplus_one_button_konw);
                mBinding.failedTipLayout.setVisibility(isFreeNode ? View.VISIBLE : View.INVISIBLE);
                mBinding.tvTip.setVisibility(isFreeNode ? View.VISIBLE : View.GONE);
                mBinding.tvAddFailed.setVisibility(isFreeNode ? View.VISIBLE : View.GONE);
                mBinding.tvTipNum.setVisibility(isFreeNode ? View.VISIBLE : View.INVISIBLE);
                mBinding.tvNodeHaveAdd.setVisibility(!isFreeNode ? View.VISIBLE : View.GONE);
            }

        } else {
            // Extras are read only in the branch above, so here the fields keep their initial
            // values: isSuccess and isFreeNode false, and mGetSNWay -1.
            mBinding.header.tvTitleName.setVisibility(View.GONE);
            mBinding.tvAutoTitle.setVisibility(View.VISIBLE);
            mBinding.viewOccupied.setVisibility(View.VISIBLE);
            mBinding.manualResultLayout.setVisibility(View.GONE);
            mBinding.notFoundRetry.setVisibility(View.VISIBLE);
            mBinding.notFoundReturn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            onBackPressed();

        } else if (id == com.obrelor.old.router.R.id.btn_add_retry) {
            // Retry repeats serial entry the way it was first done: type 2 reopens manual input
            // with type 2, and anything else relaunches capture with mode 2. For a node that is
            // not free, the user goes back to MeshMainActivity with PAGE 1; CLEAR_TOP | SINGLE_TOP
            // reuses an existing instance and closes the activities above it.
            if (isFreeNode) {
                if (mGetSNWay == 2) {
                    Intent intent = new Intent(mContext, ManualInputActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    CaptureActivity.launch(mContext, 2);
                }
            } else {
                Intent intent = new Intent(mContext, MeshMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("PAGE", 1);
                startActivity(intent);
            }


        } else if (id == com.obrelor.old.router.R.id.btn_add_again) {
            // Starts the flow again at the placement screen without finishing this one.
            startActivity(new Intent(mContext, SetPlaceOtherNovaActivity.class));
        } else if (id == com.obrelor.old.router.R.id.btn_complete) {
            // Same flags as the retry branch, but opens PAGE 0.
            Intent intent = new Intent(mContext, MeshMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PAGE", 0);
            startActivity(intent);
        } else if (id == com.obrelor.old.router.R.id.not_found_retry) {
            // In not-found mode, retry just closes this screen and returns to whichever screen
            // started it.
            finish();
            overridePendingTransition(0, com.obrelor.old.router.R.anim.slide_out_right);
        } else if (id == com.obrelor.old.router.R.id.not_found_return) {
            startActivity(new Intent(mContext, MeshMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // In result mode, back follows the retry routing: with mGetSNWay 2 it pops normally, and
        // otherwise it launches the capture screen instead of popping.
        if (Utils.IsModleCmdAlive(1707)) {
            if (mGetSNWay == 2) {
                super.onBackPressed();
            } else {
                CaptureActivity.launch(mContext, 2);
            }
        } else {
            super.onBackPressed();
        }

    }
}
