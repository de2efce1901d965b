/*
 * Edits the nickname of one device, given the MAC and current alias in the launch intent. The user
 * can type a name, or turn two picker wheels whose prefix and device-type entries are joined into
 * the text field. The text field is capped in characters depending on the router model. On save,
 * the name is checked against a byte limit and an all-space rule before setNickname is sent. The
 * page closes shortly after the save succeeds.
 */
package com.obrelor.old.router.Anew.EasyMesh.DeviceInfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.InputUtils;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityDeviceAliasBinding;
import com.obrelor.old.router.view.pickerview.picker.PickerView;
import com.obrelor.old.router.view.pickerview.wheel.adapter.ArrayWheelAdapter;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.util.Utils;

/**
 * 设备别名的编辑页面
 * 带快捷的输入写法提示
 */
public class DeviceAliasActivity extends EasyMeshBaseActivity<BasePresenter> {

    /**
     * Intent key for the MAC whose nickname is sent in setNickname.
     */
    public static final String KEY_DETAILS_INFO_MAC = "key_details_info_mac";

    /**
     * Intent key for the alias shown in the field when the page opens.
     */
    public static final String KEY_DEVICE_ALIAS = "key_device_alias";

    private EmActivityDeviceAliasBinding mBinding;
    private String mac = "";
    private String alias = "";

    // 选择器选择对应的返回数据
    private String[] names;
    /**
     * Entries for the suffix wheel, indexed by pickerSuffix. The chosen entry is appended to the
     * chosen names entry.
     */
    private String[] devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityDeviceAliasBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    private void initView() {
        mac = getIntent().getStringExtra(KEY_DETAILS_INFO_MAC);
        alias = getIntent().getStringExtra(KEY_DEVICE_ALIAS);
        mBinding.header.tvTitleName.setText(R.string.em_device_info_alias);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> finish());
        mBinding.btnSave.setOnClickListener(this::clickSave);
        mBinding.etDeviceAlias.setText(alias);
        // Caps input at 32 characters for models accepted by EMUtils.isRtk11ax and 60 otherwise.
        // The byte limit in clickSave is checked separately, because multibyte characters can pass
        // this cap and still be too long.
        mBinding.etDeviceAlias.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(EMUtils.isRtk11ax(NetWorkUtils.getInstence().getBaseInfo().model) ? 32 : 60)
        });
        mBinding.etDeviceAlias.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The tips view is shown while the field has focus and told when focus is
                    // lost.
                    mBinding.tipsDeviceAlias.showTips();
                } else {
                    mBinding.tipsDeviceAlias.lostFocus();
                }
            }
        });

        // For enterprise series models, the whole wheel section and its label are hidden, leaving
        // only typed input.
        if (Utils.isEnterpriseSeries(NetWorkUtils.getInstence().getBaseInfo().model)) {  // 隐藏提示词
            mBinding.tvChooseMarkTip.setVisibility(View.GONE);
            mBinding.layoutChooseMark.setVisibility(View.GONE);
        }

        names = getResources().getStringArray(com.obrelor.old.router.R.array.pickview_slide_name);
        devices = getResources().getStringArray(com.obrelor.old.router.R.array.pickview_slide_device);
        mBinding.pickerPrefix.setAdapter(new ArrayWheelAdapter(names));
        mBinding.pickerPrefix.setDrawLine(false);
        mBinding.pickerPrefix.setTextSize(12);
        mBinding.pickerPrefix.setCurTextColor(getResources().getColor(com.obrelor.old.router.R.color.em_item_label_333_color));
        mBinding.pickerPrefix.select(2);
        mBinding.pickerPrefix.setOnWheelSelectedListener(new PickerView.OnWheelSelectedListener() {
            @Override
            public void onWheelSelected(int index) {
                // Builds the name from the new prefix index and the suffix wheel's current index,
                // replacing the whole field. The cursor is moved to the end. For example, prefix 0
                // with suffix 2 gives names[0] + devices[2].
                String text = names[index] + devices[mBinding.pickerSuffix.getSelectedIndex()];
                mBinding.etDeviceAlias.setText(text);
                mBinding.etDeviceAlias.setSelection(mBinding.etDeviceAlias.getText().length());
            }
        });

        mBinding.pickerSuffix.setAdapter(new ArrayWheelAdapter(devices));
        mBinding.pickerSuffix.select(2);
        mBinding.pickerSuffix.setDrawLine(false);
        mBinding.pickerSuffix.setTextSize(12);
        mBinding.pickerSuffix.setCurTextColor(getResources().getColor(com.obrelor.old.router.R.color.em_item_label_333_color));
        mBinding.pickerSuffix.setOnWheelSelectedListener(new PickerView.OnWheelSelectedListener() {
            @Override
            public void onWheelSelected(int index) {
                // Mirrors the prefix listener, using the prefix wheel's current index and the new
                // suffix index.
                String text = names[mBinding.pickerPrefix.getSelectedIndex()] + devices[index];
                mBinding.etDeviceAlias.setText(text);
                mBinding.etDeviceAlias.setSelection(mBinding.etDeviceAlias.getText().length());
            }
        });

        mBinding.etDeviceAlias.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newName = s.toString();
                // The save button is enabled only while the field is non-empty.
                mBinding.btnSave.setEnabled(!TextUtils.isEmpty(newName));
            }
        });
    }

    private void clickSave(View v) {
        String newName = mBinding.etDeviceAlias.getText().toString();
        int maxInput = EMUtils.isRtk11ax(NetWorkUtils.getInstence().getBaseInfo().model) ? EMUtils.MaxNumber.DEVICE_NAME_BYTES_MAX_RTK : EMUtils.MaxNumber.DEVICE_NAME_BYTES_MAX;
        // Rejects an empty name or one longer than maxInput bytes. The toast shows the allowed
        // range from 1 to maxInput.
        if (TextUtils.isEmpty(newName) || !Utils.checkStringByte(newName, maxInput)) {
            CustomToast.ShowCustomToast(getString(R.string.em_common_input_length_bytes_tips, 1, maxInput));
            return;
        }
        // Rejects a name made up only of spaces, checked after trimming.
        if (InputUtils.isAllSpace(newName.trim())) {
            CustomToast.ShowCustomToast(R.string.em_device_alias_all_space_tips);
            return;
        }
        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        mRequestService.setNickname(mac, newName, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult response) {
                // Skips the UI update if the page is already closing when the reply arrives.
                if (isFinishing()) return;
                PopUtils.hideSavePop(true, R.string.em_pop_save_success);
                // Shows the success pop, then closes 1500 ms later. No result is set for the
                // caller.
                EMUtils.saveDelay(1500, () -> finish());
            }

            @Override
            public void onFailure(int response) {
                if (isFinishing()) return;
                // On failure the page stays open with the typed name, so the user can retry.
                PopUtils.changeFailurePop(R.string.common_save_failed);
            }
        });
    }

    @Override
    protected void initPresenter() {}
}
