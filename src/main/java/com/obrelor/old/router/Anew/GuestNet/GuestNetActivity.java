/*
 * Android screen for viewing and editing a router's guest Wi-Fi: the presenter loads settings and
 * calls initGuestNetInfo with a Protocal0503Parser, which fills the switch, SSID, password and
 * limit fields. The time and speed rows open DialogPlus lists whose picks are written back into
 * the presenter's parser through setGUestInfo, and whose dismiss listeners refresh the labels from
 * that parser. The save button in the toolbox fragment sends either a 2.4G-only or a dual-band
 * request, depending on has5G. The prefixes, has5G and isFirstEnable set at load time decide what
 * the save handler sends.
 */
package com.obrelor.old.router.Anew.GuestNet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.obrelor.old.router.Anew.ToolBoxUpFragment.ToolBoxUpFragment;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.NewActivityGuestNetBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.old.router.view.LoadingDialog;
import com.obrelor.old.router.view.dialog.DialogPlusAdapter.GuestAdapter;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.body.Protocal0503Parser;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class GuestNetActivity extends BaseActivity<BasePresenter> implements GuestNetContract.GuestNetView, View.OnClickListener, OnClickListener {
    /**
     * Fixed SSID prefixes reported by the device; the edit boxes show only the part after them,
     * and save prepends them again.
     */
    private String m24gPrefix = "";//2.4g 前缀
    private String m5gPrefix = "";//5g 前缀
    /**
     * Waiting dialog built once in onCreate; only showWifiRebootDialog and hideWifiRebootDialog
     * show or hide it.
     */
    private Dialog mWiFiRebootWaiting;
    /**
     * True when the loaded data holds more than one guest entry; this shows the 5G row and makes
     * save use the dual-band call.
     */
    private boolean has5G;

    @Override
    public void setBarColor() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.guest_net_red).statusBarDarkFont(true, 0.2f).init();
    }

    private NewActivityGuestNetBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = NewActivityGuestNetBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // The dialog must exist before the presenter can call showWifiRebootDialog, so it is
        // created ahead of the presenter.
        mWiFiRebootWaiting = LoadingDialog.CreateLoadingDialog(this, getString(com.obrelor.router.network.R.string.wifi_rebooting_wait));
        mBinding.idGuestNetLimitSpeed.setOnClickListener(this);
        mBinding.idGuestNetLimitTime.setOnClickListener(this);
        presente = new GuestNetPresente(this);
        // The settings block follows the switch, so turning guest Wi-Fi off hides the SSID,
        // password and limit rows.
        mBinding.idGuestNetSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> mBinding.idGuestnetSettingContatin.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        // Looking the fragment up by its tag reuses the instance the system restores after
        // recreation, instead of adding a second one into the same container.
        tool = (ToolBoxUpFragment) getSupportFragmentManager().findFragmentByTag("guest");
        if (tool == null) {
            tool = new ToolBoxUpFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.id_toolbox_up_contain, tool, "guest").commitAllowingStateLoss();
        }
    }

    /**
     * Sets the title, icon, tips and save handler on the toolbox fragment; onResume calls it after
     * presente has been created in onCreate.
     */
    private void initFragment() {
        tool.setTitle(getString(com.obrelor.router.network.R.string.router_toolbox_guest))
                .setSave(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the network was off when loaded and is still off, there is nothing to
                        // send, so it shows success and closes without a request; any other case
                        // sends the switch state as 1 or 0.
                        if(!isFirstEnable&&!mBinding.idGuestNetSwitch.isChecked()){
                            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_success);
                            finishActivity();
                        }else {
                            // Dual-band save joins each prefix to its SSID box, e.g. prefix "G-"
                            // and text "home" gives "G-home"; without 5G only the 2.4G name and
                            // password go out.
                            if(has5G){
                                presente.saveGUestSetting(mBinding.idGuestNetSwitch.isChecked() ? 1 : 0,m24gPrefix+ mBinding.idGuestNet24gSsid.getText().toString(),
                                        m5gPrefix+ mBinding.idGuestNet5gSsid.getText().toString(),mBinding.idGuestNetPassword.getText().toString());
                            }else {
                                presente.saveGuestInfo(mBinding.idGuestNetSwitch.isChecked() ? 1 : 0, m24gPrefix + mBinding.idGuestNet24gSsid.getText().toString(), mBinding.idGuestNetPassword.getText().toString());
                            }
                        }
                    }
                }).setUpIcon(R.mipmap.ic_guest_net).setUpTips(getString(com.obrelor.router.network.R.string.router_toolbox_guest_detail_android));
    }

    @Override
    protected void onResume() {
        // The loading dialog shown here is closed by initGuestNetInfo, showForbidGuestNet or
        // ErrorHandle, whichever the presenter reports.
        showLoadingDialog();
        // The presenter starts each time the screen resumes, so the fields are reloaded when the
        // user comes back to it.
        presente.start();
        initFragment();
        super.onResume();
    }

    @Override
    public void initGuestNetInfo(Protocal0503Parser parser) {
        hideLoadingDialog();
        if (parser == null) {
            return;
        }
        has5G = parser.mGuestDetails.length > 1;
        mBinding.guestLayout5g.setVisibility(has5G?View.VISIBLE:View.GONE);
        //能获取到数据，说明是可编辑状态
        mBinding.idGuestNetSwitch.setEnabled(true);
        tool.setSaveButtonEnable(true);
        //去除SwitchButton禁止状态
        mBinding.idGuestNetSwitch.setOnTouchListener(((v, event) -> false));
        m24gPrefix = parser.getPrefix(true);
        if (has5G) {
            m5gPrefix = parser.getPrefix(false);
        }
        // The switch is on if the 2.4G band is enabled, or the 5G band when one exists; the 5G
        // flag is never read without 5G.
        mBinding.idGuestNetSwitch.setChecked(parser.getEnable(true) == 1||(has5G&&parser.getEnable(false)==1 ));
        mBinding.idGuestnetSettingContatin.setVisibility(mBinding.idGuestNetSwitch.isChecked() ? View.VISIBLE : View.GONE);
        ssid24G = parser.getSsid(true);
        if ("".equals(m24gPrefix)) {
            mBinding.idGuestNet24gSsid.setHint(com.obrelor.router.network.R.string.wifi_ssid_hint);
            mBinding.idGuestNet24gSsid.setText(ssid24G);
        } else {
            mBinding.tv24gPrefix.setText(m24gPrefix);
            // Only the prefix's length is cut from the front of the SSID, so the SSID is expected
            // to start with that prefix.
            mBinding.idGuestNet24gSsid.setText(ssid24G.substring(m24gPrefix.length()));
        }
        if(has5G){
            ssid5G = parser.getSsid(false);
        }
        // Without 5G, m5gPrefix and ssid5G keep their earlier values, empty at first, so the
        // hidden 5G box gets empty text and a hint.
        if ("".equals(m5gPrefix)) {
            mBinding.idGuestNet5gSsid.setHint(com.obrelor.router.network.R.string.wifi_ssid_hint);
            mBinding.idGuestNet5gSsid.setText(ssid5G);
        } else {
            mBinding.tv5gPrefix.setText(m5gPrefix);
            mBinding.idGuestNet5gSsid.setText(ssid5G.substring(m5gPrefix.length()));
        }

        mBinding.idGuestNetPassword.setText(parser.getPasswd(true));
        String limitTime;
        // 0 and -1 both mean no time limit; any other value is divided by 60 for the hour count,
        // e.g. 180 shows 3.
        if (parser.getLimitTime() == 0 || parser.getLimitTime() == -1) {
            limitTime = getString(com.obrelor.router.network.R.string.wifi_valid_time_always);
        } else {
            limitTime = getString(com.obrelor.router.network.R.string.common_format_hour, parser.getLimitTime() / 60);
        }
        mBinding.idGuestNetLimitText.setText(limitTime);
        String rate;
        // 0 and -1 mean no speed limit; any other rate is divided by 128 for display, e.g. 1024
        // shows 8.
        if (parser.getLimitRate() == 0 || parser.getLimitRate() == -1) {
            rate = getString(com.obrelor.router.network.R.string.common_nolimit);
        } else {
            rate = getString(com.obrelor.router.network.R.string.guestnet_text_speed, parser.getLimitRate() / 128);
        }
        mBinding.idGuestNetLimitSpeedText.setText(rate);
        // With an empty rate option list there is nothing to choose from, so both limit rows are
        // hidden.
        if(parser.getRatetToptions().size()==0){
            mBinding.idGuestNetLimitTime.setVisibility(View.GONE);
            mBinding.idGuestNetLimitSpeed.setVisibility(View.GONE);
        }
        // Records the loaded on/off state only after the switch has been set, for the save
        // handler's early exit.
        isFirstEnable = mBinding.idGuestNetSwitch.isChecked();
    }

    ToolBoxUpFragment tool;

    @Override
    protected void initPresenter() {

    }

    GuestAdapter netAdapter;
    GuestAdapter timeAdapter;
    private ArrayList<String> timeArr;
    private String ssid24G = "";
    private String ssid5G = "";
    private boolean isFirstEnable = false;

    @Override
    public void showLimitTimeTip(int position) {
        if (mLimitTimeDialogPlus == null) {

            //转一下
            ArrayList<Integer> list = presente.getGUestInfo().getTimeoptions();
            timeArr = new ArrayList<>();
            // This reorders the options so the first one ends up last, e.g. [a,b,c,d] becomes
            // [b,c,d,a]; row p then matches option p+1, and the last row matches option 0.
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    timeArr.add(secToString(list.get(i)));
                } else {
                    timeArr.add(i - 1, secToString(list.get(i)));
                }

            }
            timeAdapter = new GuestAdapter(timeArr, this);

            View headerView = LayoutInflater.from(this).inflate(R.layout.layout_headerview_chooseday, null);
            ((TextView) headerView.findViewById(R.id.dialog_tv_header)).setText(com.obrelor.router.network.R.string.router_toolbox_guest_valid_time_title);
            mLimitTimeDialogPlus = DialogPlus.newDialog(mContext).setAdapter(timeAdapter).setHeader(headerView).setOnItemClickListener((dialog, item, view, position1) -> {
                if (position1 >= 0) {
                    timeAdapter.setSelectPosition(position1);
                    // Because of that reorder, every row but the last reads option position1+1,
                    // while the last row stores 0, which the labels show as no limit.
                    if (position1 != timeArr.size() - 1) {
                        presente.setGUestInfo(presente.getGUestInfo().setLimitTime(presente.getGUestInfo().getTimeoptions().get(position1+1)));
                    } else {
                        presente.setGUestInfo(presente.getGUestInfo().setLimitTime(0));
                    }

                    if (mLimitTimeDialogPlus != null && mLimitTimeDialogPlus.isShowing()) {
                        mLimitTimeDialogPlus.dismiss();
                    }
                }


            }).setOnDismissListener(dialog -> {
                String resultStr;
                Protocal0503Parser tempParser = presente.getGUestInfo();
                if (tempParser.getLimitTime() == 0 || tempParser.getLimitTime() == -1) {
                    resultStr = getString(com.obrelor.router.network.R.string.wifi_valid_time_always);
                } else {
                    resultStr = getString(com.obrelor.router.network.R.string.common_format_hour, tempParser.getLimitTime() / 60);
                }
                mBinding.idGuestNetLimitText.setText(resultStr);
            }).create();
        }

        // onClick passes -1 when the limit is 0, and 0 sits in the last row after the reorder.
        if (position == -1) {
            position = timeArr.size() - 1;
        }
        timeAdapter.setSelectPosition(position);
        mLimitTimeDialogPlus.show();

    }

    /**
     * Set when the manual-entry row of the speed list is chosen, so the dismiss listener knows to
     * skip its label refresh.
     */
    boolean isHandNet;

    @Override
    public void showLimitSpeedTip(int position) {
        if (mLimiteNetDialogPlus == null) {
            ArrayList<String> netArr = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.guest_limit_net)));
            netAdapter = new GuestAdapter(netArr, this);

            View headerView = LayoutInflater.from(this).inflate(R.layout.layout_headerview_chooseday, null);
            ((TextView) headerView.findViewById(R.id.dialog_tv_header)).setText(com.obrelor.router.network.R.string.router_toolbox_guest_share_rate);
            mLimiteNetDialogPlus = DialogPlus.newDialog(mContext).setHeader(headerView).setAdapter(netAdapter).setOnItemClickListener(((dialog, item, view, position1) -> {
                if (position1 >= 0) {
                    netAdapter.setSelectPosition(position1);
                    // Rows before the last store 256 × 2^(position1−1); the int cast makes row 0
                    // store 0 (no limit), row 1 256, row 2 512 and row 3 1024, which the label
                    // shows as 2, 4 and 8.
                    if (position1 < presente.getGUestInfo().getRatetToptions().size() - 1) {
                        presente.setGUestInfo(presente.getGUestInfo().setLimitRate(256 * ((int) Math.pow(2, position1 - 1))));
                    } else {
                        // The last row opens the manual rate dialog instead of storing a preset.
                        showHandLimitRate();
                        isHandNet = true;
                    }
                    if (mLimiteNetDialogPlus != null && mLimiteNetDialogPlus.isShowing()) {
                        mLimiteNetDialogPlus.dismiss();
                    }
                }
            })).setOnDismissListener(dialog -> {
                String rate;
                Protocal0503Parser tempParser = presente.getGUestInfo();
                // After a manual pick the label is left alone here; the manual dialog's OK button
                // sets it and stores the rate.
                if (netAdapter.getSelectPosition() == presente.getGUestInfo().getRatetToptions().size() - 1) {
                    if (isHandNet) {
                        showHandLimitRate();
                        isHandNet = false;
                        return;
                    }
                }
                if (tempParser.getLimitRate() == 0 || tempParser.getLimitRate() == -1) {
                    rate = getString(com.obrelor.router.network.R.string.common_nolimit);
                } else {
                    rate = getString(com.obrelor.router.network.R.string.guestnet_text_speed, tempParser.getLimitRate() / 128);
                }
                mBinding.idGuestNetLimitSpeedText.setText(rate);
            }).create();
        }
        netAdapter.setSelectPosition(position);
        mLimiteNetDialogPlus.show();
    }

    @Override
    public void showForbidGuestNet() {
        hideLoadingDialog();
        //关闭访客网络
        mBinding.idGuestNetSwitch.setChecked(false);
        // Storing false here means a later save with the switch off takes the early exit and sends
        // nothing.
        isFirstEnable = mBinding.idGuestNetSwitch.isChecked();
        mBinding.idGuestnetSettingContatin.setVisibility(View.GONE);
        tool.setSaveButtonEnable(false);
        //禁止操作SwitchButton
        mBinding.idGuestNetSwitch.setOnTouchListener((v, event) -> {
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.router_toolbox_guest_all_failed);
            return true;
        });
    }

    @Override
    public void showSaveingDialog() {
        showSaveDialog();
    }

    @Override
    public void hideSaveingDialog() {
        hideSaveDialog();
    }

    @Override
    public void showWifiRebootDialog() {
        // It checks both whether the dialog is showing and whether the activity is finishing, so
        // repeated calls don't show it twice or show it on a closing window.
        if (mWiFiRebootWaiting != null && !mWiFiRebootWaiting.isShowing() && !isFinishing()) {
            mWiFiRebootWaiting.show();
        }
    }

    @Override
    public void hideWifiRebootDialog() {
        if (mWiFiRebootWaiting != null && mWiFiRebootWaiting.isShowing() && !isFinishing()) {
            mWiFiRebootWaiting.dismiss();
        }
    }

    @Override
    public void finishActivity() {
        // The soft keyboard is hidden from the focused view before finishing, so it doesn't stay
        // up over the next screen.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onBackPressed();
    }

    @Override
    public void ErrorHandle(int error) {
        hideLoadingDialog();
        // Only error code 0 disables the switch; every error closes the loading dialog.
        if (error == 0) {
            mBinding.idGuestNetSwitch.setEnabled(false);
        }
    }

    private GuestNetContract.GuestNetPresente presente;
    DialogPlus mLimitTimeDialogPlus;
    DialogPlus mLimiteNetDialogPlus;
    DialogPlus mHandLimiteNetDialogPlus;
    EditText rateEditText;

    /**
     * Lazily builds the manual rate dialog; its buttons go to onClick(DialogPlus, View), and the
     * input is cleared each time it opens.
     */
    private void showHandLimitRate() {
        if (mHandLimiteNetDialogPlus == null) {

            View handQos = getLayoutInflater().inflate(R.layout.new_layout_guest_hand_qos_dialogplus, null, false);

            rateEditText = handQos.findViewById(R.id.id_dialogplus_hand_limit_guest_net);
            mHandLimiteNetDialogPlus = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(handQos))
                    .setOnClickListener(this)
                    .setMargin(Utils.dip2px(mContext, 38), 0, Utils.dip2px(mContext, 38), 0)
                    .setGravity(Gravity.CENTER)
                    .setContentBackgroundResource(R.drawable.new_bg_modify_alias_hand_header)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        }
                    })
                    .create();

        }
        mHandLimiteNetDialogPlus.show();
        rateEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden even when the parser isn't loaded yet; in that case the rows do
        // nothing.
        Protocal0503Parser tempParser = presente.getGUestInfo();
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (tempParser == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.id_guest_net_limit_time) {
            int position = -1;
            if (tempParser.getLimitTime() == 0) {
                position = -1;
            } else {
                // Subtracting 1 turns the option index into a dialog row because of the reorder,
                // e.g. a limit at option index 2 highlights row 1.
                position = tempParser.getTimeoptions().indexOf(tempParser.getLimitTime()) - 1;
            }
            showLimitTimeTip(position);
        } else if (i == R.id.id_guest_net_limit_speed) {
            int position = 0;
            // A known rate maps to option index −1; any rate not in the options highlights row 4.
            if (tempParser.getRatetToptions().contains(tempParser.getLimitRate())) {
                position = tempParser.getRatetToptions().indexOf(tempParser.getLimitRate()) - 1;
            } else {
                position = 4;
            }
            showLimitSpeedTip(position);
        }
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        int i = view.getId();
        if (i == R.id.id_dialogplus_cancel) {
            dialog.dismiss();
        } else if (i == R.id.id_dialogplus_ok) {
            int iRxrate;
            // An empty box counts as 0, which the label shows as no limit.
            if (TextUtils.isEmpty(rateEditText.getEditableText())) {
                iRxrate = 0;
            } else {
                iRxrate = Integer.valueOf(rateEditText.getEditableText().toString());
            }

            // The entered value is checked against the device's maximum divided by 128, the same
            // unit the label uses; out of range, it shows a toast naming the maximum and keeps the
            // dialog open.
            boolean ret = DetectedDataValidation.VerifyHandBandwidthControl(presente.getGUestInfo().getMaxLimit()/128, String.valueOf(iRxrate));
            if (!ret) {
                CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.router_toolbox_guest_share_rate_range_tip, String.valueOf(presente.getGUestInfo().getMaxLimit()/128)));
                return;
            }
            // The value is stored ×128, the reverse of the display division, e.g. input 10 stores
            // 1280.
            if(presente.getGUestInfo()!=null)  presente.setGUestInfo(presente.getGUestInfo().setLimitRate(iRxrate * 128));
            mBinding.idGuestNetLimitSpeedText.setText(iRxrate == 0 ? getString(com.obrelor.router.network.R.string.common_nolimit) : getString(com.obrelor.router.network.R.string.guestnet_text_speed, iRxrate));
            dialog.dismiss();
        }
    }

    /**
     * Turns an option value into a label: values below 1 show always, 1–59 show 0 hours, and
     * larger values use integer division by 60, e.g. 150 gives 2.
     */
    private String secToString(int seconds) {
        if (seconds < 1) {
            return getString(com.obrelor.router.network.R.string.wifi_valid_time_always);
        }
        String hour;
        int temp = seconds / 60;
        hour = seconds < 60 ? "0" : (temp + "");
        return getString(com.obrelor.router.network.R.string.common_format_hour, Integer.parseInt(hour));
    }

    @Override
    public void setPresenter(GuestNetContract.GuestNetPresente presenter) {

    }

    @Override
    public void toNextActivity(Class activity) {

    }

}
