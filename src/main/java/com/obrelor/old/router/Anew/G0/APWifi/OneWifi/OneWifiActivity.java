/*
 * Edits one Wi-Fi entry of the access point's settings: name, password, band and hidden flag. It
 * takes the full list and an index from the launching intent, asks the presenter for the current
 * AP_MANAGE, and fills the form again when showWifi delivers it. Saving first checks the password
 * and asks for confirmation. It then rebuilds the chosen WLAN_INFO, puts it back into AP_MANAGE at
 * the same index with a new timestamp, and hands the result to the presenter. On success it may
 * drop the phone's current Wi-Fi link and returns the edited entry to the caller.
 */
package com.obrelor.old.router.Anew.G0.APWifi.OneWifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.obrelor.old.router.Anew.G0.Utils.PopUtil;
import com.obrelor.old.router.Anew.G0.adapter.BottomChoiceDialogAdapter;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.G0OneWifiBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.old.router.util.WiFiUtil;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OneWifiActivity extends BaseActivity<OneWifiContract.oneWifiPrsenter> implements OneWifiContract.oneWifiView, View.OnClickListener, TextWatcher {
    /**
     * Starts as the intent's "allWifi" list and is replaced by the router's list in showWifi;
     * wifiIndx must be a valid position in both.
     */
    List<G0.WLAN_INFO> wlan_infos = new ArrayList<>();
    private G0OneWifiBinding mBinding;
    /**
     * Position of the edited entry, taken from the "index" extra; above 3 the band picker offers
     * only "2.4G".
     */
    private int wifiIndx = 0;
    private G0.WLAN_INFO wlan_info;
    private G0.AP_MANAGE apManage;
    /**
     * Current frequency code as getChannnel reads it: 0 is 2.4G, 1 is 5G, 2 is 2.4G&5G; it is
     * written into the entry on confirm.
     */
    private int channnel = 0;
    /**
     * The label order does not match the frequency codes; the picker's click handler converts
     * between them.
     */
    private String[] mTypeArr = {"2.4G&5G", "2.4G", "5G"};
    private String[] mTypeArr2 = {"2.4G"};
    private DialogPlus mDialog;
    private DialogPlus mRebootDialog;
    private WiFiUtil mWiFi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = G0OneWifiBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        // The request is sent after initView so that wifiIndx is already set when showWifi reads
        // it; the loading dialog shown next is hidden in showWifi.
        presenter.getApManage();
        showLoadingDialog();
    }

    private void initView() {
        mWiFi = new WiFiUtil(this);
        wifiIndx = getIntent().getIntExtra("index", 0);
        // The caller must pass a serializable list under "allWifi" and an index inside it,
        // otherwise the get below throws.
        wlan_infos = (List<G0.WLAN_INFO>) getIntent().getSerializableExtra("allWifi");
        wlan_info = wlan_infos.get(wifiIndx);
        mBinding.header.tvBarMenu.setText(R.string.common_save);
        mBinding.header.tvBarMenu.setOnClickListener(this);
        //过滤wifi名称emoj表情
        mBinding.etWifiName.addTextChangedListener(new Utils.EditChangedListener(32));
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.rlChannel.setOnClickListener(this);
        mBinding.tbHide.setOnClickListener(this);
        // A second watcher on the same field re-runs isBtnEnable after every edit.
        mBinding.etWifiName.addTextChangedListener(this);
    }

    //按钮是否可点击
    private void isBtnEnable() {
        //wifi名不能为空
        Boolean wifi = !TextUtils.isEmpty(mBinding.etWifiName.getText().toString());
        // Only the name is required; an empty password still leaves Save enabled.
        if (wifi) {
            mBinding.header.tvBarMenu.setEnabled(true);
        } else {
            mBinding.header.tvBarMenu.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        isBtnEnable();
    }

    @Override
    public void showWifi(G0.AP_MANAGE ap_manage) {
        hideLoadingDialog();
        apManage = ap_manage;
        // Swaps the intent's copy for the router's current list so the form shows live values;
        // setting the name text below fires afterTextChanged and so updates the Save button.
        wlan_infos = ap_manage.getWifiListList();
        wlan_info = wlan_infos.get(wifiIndx);
        //显示密码名称
        mBinding.etWifiName.setText(wlan_info.getSsid());
        mBinding.header.tvTitleName.setText(wlan_info.getSsid());
        mBinding.etWifiPwd.setText(wlan_info.getPasswd());
        // Seeding channnel here means a save that never opens the picker keeps the existing band.
        channnel = wlan_info.getFrequency();
        mBinding.tvChannel.setText(getChannnel(wlan_info.getFrequency()));
        //隐藏
        mBinding.tbHide.setChecked(wlan_info.getHideSsid());
    }

    @Override
    protected void initPresenter() {
        presenter = new OneWifiPresenter(this);
    }

    private String getChannnel(int channnel) {
        String channel = "2.4G";
        // Any code other than 0, 1 or 2 falls back to the "2.4G" label.
        switch (channnel) {
            case 0:
                channel = "2.4G";
                break;
            case 1:
                channel = "5G";
                break;
            case 2:
                channel = "2.4G&5G";
                break;
        }
        return channel;
    }

    @Override
    public void toNextActivity(Class clazz) {
        Intent loginAct = new Intent(this, clazz);
        startActivity(loginAct);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            onBackPressed();
        } else if (id == com.obrelor.old.router.R.id.tv_bar_menu) {//保存
            //wifi密码不能有空格，不能有汉字
            String etPass = mBinding.etWifiPwd.getText().toString();
            // An empty password skips validation, so an open network can be saved; a non-empty one
            // must pass the check, or only a toast is shown and no dialog opens.
            if (etPass.length() > 0) {
                if (DetectedDataValidation.VerifySettingGuideWiFiPassword(mBinding.etWifiPwd.getText().toString())) {
                    showRebootDialog();
                } else {
                    CustomToast.ShowCustomToast(R.string.pop_tip_input_invalid_wifi_pwd);
                }
            } else {
                showRebootDialog();
            }


        } else if (id == com.obrelor.old.router.R.id.rl_channel) {//频段选择
            if (wifiIndx > 3) {
                showBandChoose(0, mTypeArr2);
            } else {
                // Turns the stored code into the list position to preselect: code 2 gives 0, code
                // 1 gives 2, and anything else gives 1. For example, channnel 1 (5G) preselects
                // position 2, "5G".
                showBandChoose(channnel == 2 ? 0 : (channnel == 1 ? 2 : 1), mTypeArr);
            }
        }
    }

    private void showBandChoose(int i, String[] typeArr) {
        // The dialog is built only on the first call, so its list and preselected position come
        // from that call; later calls just show it again.
        if (mDialog == null) {
            List<String> stringList = Arrays.asList(typeArr);
            mDialog = createDialogPlus(getString(R.string.g0_aplist_select_frequency), i, stringList, new BottomChoiceDialogAdapter.ItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // List order is "2.4G&5G", "2.4G", "5G", which differs from the frequency
                    // codes: position 0 stores 2 (0 in the single "2.4G" list), 1 stores 0 and 2
                    // stores 1, so getChannnel turns them back into the label the user tapped.
                    switch (position) {
                        case 0:
                            channnel = wifiIndx > 3 ? 0 : 2;
                            break;
                        case 1:
                            channnel = 0;
                            break;
                        case 2:
                            channnel = 1;
                            break;
                    }
                    mBinding.tvChannel.setText(getChannnel(channnel));
                    mDialog.dismiss();
                }
            }, new OnDismissListener() {
                @Override
                public void onDismiss(DialogPlus dialog) {

                }
            });
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void showRebootDialog() {
        //重启路由器
        View rebootView = LayoutInflater.from(mContext).inflate(com.obrelor.old.router.R.layout.g0_default_dialog_layout, null);
        TextView message = rebootView.findViewById(com.obrelor.old.router.R.id.text_dialog_content);
        message.setText(R.string.g0_ap_wifi_warning_tip);
        if (mRebootDialog == null) {
            // The dialog cannot be cancelled, so it closes only through its cancel or confirm
            // button.
            mRebootDialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(rebootView))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setContentBackgroundResource(com.obrelor.old.router.R.drawable.g0_4radius)
                    .setMargin(Utils.dip2px(mContext, 33), 0, Utils.dip2px(mContext, 33), 0)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int vID = view.getId();
                            if (vID == com.obrelor.old.router.R.id.btn_cancel) {
                                dialog.dismiss();
                            } else if (vID == com.obrelor.old.router.R.id.btn_confirm) {
                                dialog.dismiss();
                                // apManage stays null until the presenter answers, so confirming
                                // before showWifi runs reports failure and closes the screen.
                                if (wlan_info != null && apManage != null) {
                                    wlan_info = wlan_info.toBuilder()
                                            .setSsid(mBinding.etWifiName.getText().toString())//设置wlan List
                                            .setPasswd(mBinding.etWifiPwd.getText().toString())
                                            .setEnable(true)
                                            .setHideSsid(mBinding.tbHide.isChecked())
                                            .setFrequency(channnel)
                                            .build();
                                    // setWifiList replaces only the element at wifiIndx, leaving
                                    // the other entries as they were; the timestamp is set to the
                                    // current time in milliseconds.
                                    apManage = apManage.toBuilder()
                                            .setWifiList(wifiIndx, wlan_info)
                                            .setTimestamp(System.currentTimeMillis())
                                            .build();
                                    presenter.setWifi(apManage);
                                    // This saving popup is closed later by setSuccess or setFail.
                                    PopUtil.showSavePop(mContext, getWindow().getDecorView(), R.string.common_saving);
                                } else {
                                    setFail();
                                    finish();
                                }
                            }
                        }
                    })
                    .create();
        }
        if (!mRebootDialog.isShowing()) {
            mRebootDialog.show();
        }
    }

    @Override
    public void setSuccess() {
        // When getWifiInfo returns something other than "NULL" and the app reaches the router over
        // the local link, the phone's current Wi-Fi network is disconnected.
        if (!mWiFi.getWifiInfo().equals("NULL") && NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK) {
            mWiFi.disconnectWifi(mWiFi.getNetworkId());
            LogUtil.i("--------", "踢掉当前连接--");
        }
        PopUtil.hideSavePop(true, R.string.common_save_successfully);
        Intent intent = new Intent();
        // Returns the rebuilt entry to the caller under "singleWifi" with RESULT_OK.
        intent.putExtra("singleWifi", wlan_info);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setFail() {
        // Also called on the confirm path when data is missing; there finish follows right after.
        CustomToast.ShowCustomToast(R.string.common_save_failed);
        PopUtil.hideSavePop();
    }

    @Override
    public void ErrorHandle(int errorcode) {

    }

    @Override
    public void setPresenter(OneWifiContract.oneWifiPrsenter presenter) {

    }


    InputFilter filterPass = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Drops any inserted chunk that Utils.isChinese flags. Otherwise it passes the text,
            // with the replaced range already removed from the destination, to editTextFilter with
            // a limit of 63.
            if (Utils.isChinese(source.toString())) {
                return "";
            } else {
                return Utils.editTextFilter(63, source, start, end, new SpannableStringBuilder(dest).delete(dstart, dend));
            }
        }
    };
}
