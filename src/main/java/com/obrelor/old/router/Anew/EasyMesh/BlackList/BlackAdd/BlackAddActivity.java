/*
 * Adds devices to the router's black list or white list, either by picking devices from the online
 * host list or by typing one MAC address and name by hand. onCreate reads the mode flags, the
 * current entry count and the existing entries from the intent extras, then asks the presenter for
 * hosts. getHostsSuccess fills the selection list, and getBlackHost stores existing MACs for
 * duplicate checks. clickAdd gathers MACs and names from the adapter or from the validated form
 * and passes them to the presenter. addBlackSuccess then reopens BlackListActivity.
 */
package com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackAdd;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackListActivity;
import com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackListAdapter;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.InputUtils;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.databinding.EmActivityBlackAddBinding;
import com.obrelor.old.router.view.CleanableEditText;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BlackAddActivity extends EasyMeshBaseActivity<BlackAddPresenter> implements BlackAddContract.IView {
    /**
     * Extra that picks the screen mode: true (also the default when absent) shows the selectable
     * host list, false shows the MAC and name input form.
     */
    public static final String KEY_IS_CHOOSE_ADD = "key_is_choose_add";
    private EmActivityBlackAddBinding mBinding;
    private BlackListAdapter mAdapter;
    private boolean isChoose;
    /**
     * Existing entries passed in the intent extra "key_black_list"; used only to reject a typed
     * MAC that is already listed.
     */
    private List<OlHostDev> blackList;
    /**
     * MAC strings delivered by getBlackHost; a second source for the duplicate check in clickAdd.
     */
    private List<String> blackWhiteList;
    /**
     * macList and nameList are reused on every clickAdd and cleared first, so macList[i] always
     * pairs with nameList[i].
     */
    private List<String> macList;
    private List<String> nameList;
    private ArrayList<OlHostDev> devList;
    /**
     * Number of entries already in the list, handed to the adapter together with the model's
     * maximum.
     */
    private int curNum;
    /**
     * true: 添加到黑名单 false： 添加到白名单
     */
    private boolean isBlack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityBlackAddBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        Bundle bundle = getIntent().getExtras();
        isChoose = bundle.getBoolean(KEY_IS_CHOOSE_ADD, true);
        isBlack = bundle.getBoolean("key_is_black_list", true);
        curNum = bundle.getInt("key_black_num", 0);
        blackList = (List<OlHostDev>) bundle.getSerializable("key_black_list");
        initView();
        // Character cap on the name field, 32 on Rtk11ax models and 60 otherwise; the byte limit
        // is checked separately in clickAdd.
        mBinding.etInputName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(EMUtils.isRtk11ax(NetWorkUtils.getInstence().getBaseInfo().model) ? 32 : 60)});
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        if (isChoose) {
            showLoadingDialog();
            // Stays disabled until the adapter's select listener reports a non-zero selection.
            mBinding.btnSelectAdd.setEnabled(false);
            if (isBlack) {
                presenter.getHostList();
            } else {
                presenter.getHostListWhite();
            }
        } else {
            showLoadingDialog();
            if (isBlack) {
                presenter.getHostList();
            } else {
                presenter.getHostListWhite();
            }
            // 17 characters fits the colon form of a MAC, for example AA:BB:CC:DD:EE:FF is 6 pairs
            // plus 5 separators.
            InputFilter[] filters = {new InputFilter.LengthFilter(17)};
            mBinding.etInputMac.setFilters(filters);
            mBinding.etInputMac.setFocusChangeListener(new CleanableEditText.IFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        mBinding.tipsMac.showTips();
                    } else {
                        mBinding.tipsMac.lostFocus();
                    }
                }
            });
            mBinding.etInputName.setFocusChangeListener(new CleanableEditText.IFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        mBinding.tipsName.showTips();
                    } else {
                        mBinding.tipsName.lostFocus();
                    }
                }
            });
        }
        // Created here, after the asynchronous host requests were started, and filled only in
        // clickAdd.
        macList = new ArrayList<>();
        nameList = new ArrayList<>();
    }

    private void initView() {
        // The title depends on isChoose first: the choose mode always shows the select-device
        // title, whatever isBlack is.
        mBinding.header.tvTitleName.setText(isChoose ? R.string.em_select_device : isBlack ? R.string.em_setting_box_black : R.string.em_white_list);
        mBinding.btnAdd.setText(isBlack ? R.string.em_black_dev_add_to_btn : R.string.em_white_list_add);
        mBinding.btnSelectAdd.setText(isBlack ? R.string.em_black_dev_add_to_btn : R.string.em_white_list_add);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.btnAdd.setOnClickListener(this::clickAdd);
        mBinding.btnSelectAdd.setOnClickListener(this::clickAdd);
        // ColorStateList takes the first matching state set, so enabled buttons get em_color and
        // the empty set in states[1] catches every other state with gray 0xFFC0C0C0; swapping the
        // two rows would make the button always gray.
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{};
        int[] colors = new int[]{getResources().getColor(com.obrelor.old.router.R.color.em_color), 0xFFC0C0C0};
        ColorStateList btnTextColors = new ColorStateList(states, colors);
        mBinding.header.tvBarMenu.setTextColor(btnTextColors);

        // Exactly one of the two layouts is visible: the host picker in choose mode, the input
        // form otherwise.
        mBinding.selectMacLayout.setVisibility(isChoose?View.VISIBLE:View.GONE);
        mBinding.inputMacLayout.setVisibility(isChoose?View.GONE:View.VISIBLE);
    }

    @Override
    protected void initPresenter() {
        presenter = new BlackAddPresenter(this);
    }

    @Override
    public void setPresenter(BlackAddContract.IPresenter presenter) {

    }

    @Override
    public void ErrorHandle(int errorCode) {

    }

    @Override
    public void getBlackHost(List<String> blackList) {
        if (isFinishing()) {
            return;
        }
        hideLoadingDialog();
        // Stored for clickAdd's duplicate check; if it has not arrived yet, that check is skipped.
        this.blackWhiteList = blackList;
    }

    @Override
    public void getHostsSuccess(ArrayList<OlHostDev> devList) {
        if (isFinishing()) {
            return;
        }
        hideLoadingDialog();
        // this phone is not offered to block itself
        devList.removeIf(dev -> isBlack && dev.getMac().equalsIgnoreCase(getIntent().getStringExtra("key_self_mac")));
        this.devList = devList;
        refreshLayout();
        // The add button is shown only once hosts have loaded.
        mBinding.btnAdd.setVisibility(View.VISIBLE);
    }

    @Override
    public void getHostsFailed(int errorCode) {
        if (isFinishing()) {
            return;
        }
        hideLoadingDialog();
    }

    private void refreshLayout() {
        // With no hosts, no adapter is created and the list stays empty.
        if (devList == null || devList.isEmpty()) return;
        if (mAdapter == null) {
            // The adapter is built once, with a limit that depends on the router model; later
            // results go through update instead of rebuilding the view.
            int maxNum = EMUtils.isRtk11ax(NetWorkUtils.getInstence().getBaseInfo().model) ? EMUtils.MaxNumber.BLACK_LIST_MAX_RTK : EMUtils.MaxNumber.BLACK_LIST_MAX;
            mAdapter = new BlackListAdapter(devList, mContext, true, curNum, maxNum, isBlack);
            mBinding.rvChooseDev.setAdapter(mAdapter);
            DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(ContextCompat.getDrawable(mContext, com.obrelor.old.router.R.drawable.em_divider_line_1dp));
            mBinding.rvChooseDev.addItemDecoration(decoration);
            mBinding.rvChooseDev.setLayoutManager(new LinearLayoutManager(this));
            mAdapter.setSelectListener(new BlackListAdapter.ISelectListener() {
                @Override
                public void onSelected(int size) {
                    mBinding.btnSelectAdd.setEnabled(size != 0);
                }
            });
        } else {
            mAdapter.update(devList);
        }
    }

    @Override
    public void addBlackSuccess() {
        if (isFinishing()) {
            return;
        }
        PopUtils.hideSavePop(true, R.string.em_pop_save_success);
        // After a 1200 ms delay, BlackListActivity is started with FLAG_ACTIVITY_CLEAR_TOP, so an
        // existing instance of it in the task is brought forward and the activities above it, this
        // one included, are finished. The mode and the phone's own MAC and IP are passed back as
        // extras.
        EMUtils.saveDelay(1200, () -> {
            Intent intent = new Intent(mContext, BlackListActivity.class);
            intent.putExtra("key_is_black_list", isBlack);
            intent.putExtra("key_self_mac", getIntent().getStringExtra("key_self_mac")).putExtra("key_self_ip", getIntent().getStringExtra("key_self_ip"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }

    @Override
    public void addBlackFailed(int errorCode) {
        if (isFinishing()) {
            return;
        }
        // The saving popup switches to a failure message; the form and selection stay as they
        // were, so the user can try again.
        PopUtils.changeFailurePop(R.string.common_save_failed);
    }

    @Override
    public void toNextActivity(Class cls) {

    }

    /**
     * Collects the MACs and names to add, then shows the saving popup and sends them as a black or
     * white list add, depending on isBlack.
     */
    private void clickAdd(View view) {
        macList.clear();
        nameList.clear();
        if (isChoose) {
            // In choose mode the adapter supplies the selected devices, and no further validation
            // is done here.
            macList.addAll(mAdapter.getMacList());
            nameList.addAll(mAdapter.getNameList());
        } else {

            String mac = mBinding.etInputMac.getText().toString();
            String name = mBinding.etInputName.getText().toString();
            int maxLength = EMUtils.isRtk11ax(NetWorkUtils.getInstence().getBaseInfo().model) ? EMUtils.MaxNumber.DEVICE_NAME_BYTES_MAX_RTK : EMUtils.MaxNumber.DEVICE_NAME_BYTES_MAX;
            // The checks run in order: name byte length, then all-space name, then MAC format,
            // then duplicates. The first failure shows a toast and returns before anything is
            // sent. An empty name fails the first check, because the range is 1 to maxLength
            // bytes.
            if (TextUtils.isEmpty(name) || !Utils.checkStringByte(name, maxLength)) {
                CustomToast.ShowCustomToast(getString(R.string.em_common_input_length_bytes_tips, 1, maxLength));
                return;
            }

            if (InputUtils.isAllSpace(name.trim())) {
                CustomToast.ShowCustomToast(R.string.em_common_device_name_tips_all_space);
                return;
            }

            if (!InputUtils.isMAC(mac)) {
                CustomToast.ShowCustomToast(R.string.em_common_mac_tips);
                return;
            }

            // The duplicate test ignores case, so aa:bb:cc:dd:ee:ff matches an existing
            // AA:BB:CC:DD:EE:FF.
            if (this.blackList != null && this.blackList.size() > 0) {
                for (OlHostDev host : this.blackList) {
                    if (host.mac.equalsIgnoreCase(mac)) {
                        CustomToast.ShowCustomToast(isBlack?R.string.em_black_dev_add_tips:R.string.em_white_dev_exist);
                        return;
                    }
                }
            }

            if (this.blackWhiteList != null && this.blackWhiteList.size() != 0) {
                for (String s : this.blackWhiteList) {
                    if (mac.equalsIgnoreCase(s)) {
                        CustomToast.ShowCustomToast(isBlack?R.string.em_black_dev_add_tips:R.string.em_white_dev_exist);
                        return;
                    }
                }
            }
            // A manual entry always yields exactly one MAC and one name.
            macList.add(mac);
            nameList.add(name);
        }

        Utils.hideSofe(this);
        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        if (isBlack) {
            presenter.addBlack(macList, nameList);
        } else {
            presenter.addWhite(macList, nameList);
        }
    }
}
