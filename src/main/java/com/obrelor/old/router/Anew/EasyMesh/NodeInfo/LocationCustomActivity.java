/*
 * Lets the user enter a custom location for the node whose serial number arrives in the "SN"
 * extra, and saves it with em_SetNodeLocation. The save button is enabled only while the field is
 * non-empty, and on save the input is checked for byte length and blank content. The toNode flag,
 * set by the save callbacks, decides where back navigation goes.
 */
package com.obrelor.old.router.Anew.EasyMesh.NodeInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.InputUtils;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityLocationCustomBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.util.Utils;

public class LocationCustomActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivityLocationCustomBinding mBinding;
    private String sn = "";
    /**
     * Nothing assigns this field, so the input field always starts empty.
     */
    private String location = "";
    private Node.NodeLocation nodeLocation;
    private boolean toNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityLocationCustomBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    @Override
    protected void initPresenter() {
    }

    //sn从上个页面带过来
    private void initView() {
        // If the extra is absent, getStringExtra returns null, and that is the value later given
        // to setSerialNum.
        sn = getIntent().getStringExtra("SN");
        mBinding.header.tvTitleName.setText(R.string.em_custom);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.btnSave.setOnClickListener(this::clickSave);
        mBinding.etNodeLocation.setText(location);
        // Focus shows the field's tips and losing focus hands them back to the tips view.
        mBinding.etNodeLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mBinding.tipsNodeLocation.showTips();
                } else {
                    mBinding.tipsNodeLocation.lostFocus();
                }
            }
        });
        mBinding.etNodeLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, deleting the last character disables the button, while a field of
                // spaces keeps it enabled and is rejected later by clickSave.
                String content = s.toString();
                //保存按钮高亮时，需要长度>0
                mBinding.btnSave.setEnabled(!TextUtils.isEmpty(content));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // toNode becomes true only after a successful save and goes back to false after a failed
        // one. While it is true, back returns to the NodeInfoActivity below (its node, read again)
        // instead of finishing.
        if (toNode) {
            // With CLEAR_TOP plus SINGLE_TOP, an instance of NodeInfoActivity already in the task
            // has everything above it finished and receives the intent itself rather than a new
            // instance being stacked.
            startActivity(new Intent(mContext, NodeInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            finish();
        }
    }

    private void clickSave(View v) {
        String content = mBinding.etNodeLocation.getText().toString();
        // Empty text or text that fails the 60-byte check shows the 1 to 60 bytes message and
        // stops the save; no request is sent.
        if (TextUtils.isEmpty(content) || !Utils.checkStringByte(content, 60)) {
            CustomToast.ShowCustomToast(getString(R.string.em_common_input_length_bytes_tips, 1, 60));
            return;
        }
        // The trimmed text is checked so that input made only of spaces gets its own message.
        if (InputUtils.isAllSpace(content.trim())) {//纯空格
            CustomToast.ShowCustomToast(R.string.em_node_location_custom_tips_all_space);
            return;
        }
        // The keyboard is hidden before the saving popup is shown.
        Utils.hideSofe((Activity) mContext);
        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        // The untrimmed text is saved, so leading and trailing spaces are kept when the rest of
        // the text is not blank.
        String str = mBinding.etNodeLocation.getText().toString();
        nodeLocation = Node.NodeLocation.newBuilder()
                .setSerialNum(sn).setLocation(str).setTimestamp(System.currentTimeMillis()).build();
        mRequestService.em_SetNodeLocation(nodeLocation, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // toNode is set before the 1500 ms delayed back, so both that call and a manual
                // back press in the meantime go to NodeInfoActivity.
                toNode = true;
                PopUtils.hideSavePop(true, R.string.em_pop_save_success);
                EMUtils.saveDelay(1500, () -> onBackPressed());
            }

            @Override
            public void onFailure(int responseCode) {
                // After a failure the page stays open so the user can edit and save again.
                toNode = false;
                PopUtils.changeFailurePop(R.string.common_save_failed);
            }

        });
    }
}
