/*
 * Lets the user type a free-text location for the node whose serial number arrives in the SN
 * extra, and saves it with a NodeLocation request. A TextWatcher cuts the text with
 * Utils.editTextFilter and enables the save button only while the field is non-empty. Saving
 * refuses text made only of whitespace, hides the keyboard, shows a saving popup and sends the
 * request. Success closes the screen after 1.3 seconds, and failure leaves it open with a toast.
 */
package com.obrelor.old.router.Anew.Mesh.MasterDevice;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityLocationSettingBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.util.Utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LocationSettingActivity extends BaseActivity<BasePresenter> implements View.OnClickListener, TextWatcher {

    private MsActivityLocationSettingBinding mBinding;

    private String sn = "";
    private String location = "";
    private Node.NodeLocation nodeLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = MsActivityLocationSettingBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        initValues();
    }

    private void initValues() {
        // getStringExtra returns null when the extra is missing, replacing the empty default.
        sn = getIntent().getStringExtra("SN");
        mBinding.header.tvTitleName.setText(R.string.mesh_node_location_android);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.btnLocationSave.setOnClickListener(this);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.etLocationSet.addTextChangedListener(this);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trim the input to the length limit accepted by the filter
        s.delete(Utils.editTextFilter(32, s.toString()), s.length());
        // Changing s above re-enters this watcher with the shortened text; after any edit an empty
        // field disables save, e.g. deleting the last character turns the button off.
        if (TextUtils.isEmpty(s.toString())) {
            mBinding.btnLocationSave.setEnabled(false);
        } else {
            mBinding.btnLocationSave.setEnabled(true);
        }
    }

    // Returns true when the text contains at least one non-whitespace character
    private boolean isAllSpace(String content) {
        // Every whitespace character is stripped before measuring, so "  a " counts as 1 and
        // passes, while "   " counts as 0.
        if ((content.replaceAll("\\s", "")).length() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            finish();
        } else if (id == com.obrelor.old.router.R.id.btn_location_save) {
            location = mBinding.etLocationSet.getText().toString();
            // This check runs on click because the watcher only tests for emptiness; e.g. three
            // spaces enable the button but are refused here.
            if (!isAllSpace(location)) {
                CustomToast.ShowCustomToast(R.string.error_mesh_node_location_all_space_tip);
                return;
            }
            // The keyboard is hidden before the saving popup appears, so it does not stay over the
            // popup.
            hideSofe();
            PopUtil.showSavePop(mContext, R.string.common_saving);
            submitData();
        }
    }

    private void submitData() {
        // Saves the text as typed, with any leading or trailing spaces, and the current time in
        // milliseconds as the timestamp.
        nodeLocation = Node.NodeLocation.newBuilder().setSerialNum(sn).setLocation(location)
                .setTimestamp(System.currentTimeMillis()).build();
        mRequestService.SetNodeLocation(nodeLocation, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                PopUtil.hideSavePop(true, R.string.common_save_successfully);
                delayFinish();
            }

            @Override
            public void onFailure(int error) {
                PopUtil.hideSavePop();
                CustomToast.ShowCustomToast(R.string.common_modify_failed);
            }
        });
    }

    private void delayFinish() {
        // 1300 ms on the main thread lets the success message show before the screen closes.
        Observable.timer(1300, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                finish();
            }
        });
    }

    private void hideSofe() {
        // getCurrentFocus is null when no view has focus; then there is no window token to hide
        // the keyboard from and nothing is done.
        View view = LocationSettingActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
