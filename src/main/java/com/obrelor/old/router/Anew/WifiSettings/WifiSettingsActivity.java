/*
 * Shows and edits a router's Wi-Fi settings: onCreate asks the presenter for the current
 * configuration, and handleWifiInfo fills a 2.4G form and an optional 5G form from a
 * Protocal0501Parser. The user edits names, passwords, hidden flags, on/off switches, security
 * modes and, where offered, dual-band blending. saveWifiSettings validates the form, skips the
 * request when nothing changed, builds a UcMWifi.proto_wifi_basic and hands it to the presenter,
 * sometimes after a confirmation dialog; saveWifiSettings(String, String) then reports success or
 * reconnects the phone, and refeshWifiInfo merges the sent values back into mWifiInfo and redraws.
 * Loading, the security picker and saving share mWifiInfo, encryptOp, encryptType, encryptId and
 * encrypt5gId, so positions in these must stay aligned.
 */
package com.obrelor.old.router.Anew.WifiSettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.NewActivityWifiSettingsBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.old.router.util.WiFiUtil;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.NotificationUtils;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * MVP view for the screen; it is its own click listener and checked-change listener, so onClick
 * and onCheckedChanged dispatch on the view id.
 */
public class WifiSettingsActivity extends BaseActivity<WifiSettingsContract.Presenter> implements WifiSettingsContract.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Display labels for security modes, loaded from R.array.encrypt_mode; getEncryptOp reads
     * positions 0 to 7 of this array by fixed index.
     */
    private String[] encryptArrays;
    private NewActivityWifiSettingsBinding mBinding;
    /**
     * The security picker currently open; cleared after a choice is made.
     */
    private DialogPlus mEncryptModeDialog;
    /*     安全模式 加密encryptId*/
    private int encryptId = -1;
    /**
     * Security index as loaded from the router, kept so saveWifiSettings can tell whether the 2.4G
     * mode changed.
     */
    private int oldEncryptId = -1;
    /**
     * 5G counterpart of encryptId: an index into encryptOp and encryptType, -1 until loaded or
     * when the router's current mode is not in its option list.
     */
    private int encrypt5gId = -1;
    /**
     * Loaded 5G security index, compared on save to detect a change.
     */
    private int oldEncrypt5gId = -1;
    /**
     * Last configuration from the router; wifiDetail entry 0 is treated as 2.4G, and entry 1 as 5G
     * when exactly two entries exist. refeshWifiInfo writes saved values back into it.
     */
    private Protocal0501Parser mWifiInfo;
    /**
     * Password recorded when a save is sent, paired with ssid for the reconnect step.
     */
    private String pwd;
    /**
     * Fixed, non-editable start of the 5G SSID; the name field shows only the rest, and saving
     * prepends it again.
     */
    private String m5GPrefix = "";
    /**
     * 2.4G counterpart of m5GPrefix; an empty prefix makes the name field mandatory on save.
     */
    private String m24GPrefix = "";
    /**
     * Lower-case spellings of router security option strings; getEncryptOp lower-cases each option
     * before comparing, so router values in any case match.
     */
    private String none = "none";
    private String wpa2 = "wpa2-psk";
    private String wpawpa2 = "wpa/wpa2-psk";
    /**
     * Second spelling that maps to the same combined WPA/WPA2 label, position 3.
     */
    private String wpa_wpa2 = "wpa&wpa2";
    private String wpa3 = "wpa3";
    private String wpa3wpa2 = "wpa3/wpa2";
    private String wpa3sae = "wpa3-sae";
    private String wpa3_wpa2 = "wpa3-sae/wpa2-psk";
    private String wpa = "wpa-psk";

    /**
     * Labels parallel to encryptOp: encryptType[i] is the display text for encryptOp.get(i), so a
     * picker position doubles as an index into both; options matching no known string leave a null
     * slot.
     */
    private String[] encryptType;
    /**
     * Security option strings exactly as the router reports them; replaced on each load and used
     * to fill the sec field on save.
     */
    private ArrayList<String> encryptOp = new ArrayList<>();
    /**
     * True when the router lists any security options; without them the security rows stay hidden
     * and no sec value is sent.
     */
    private boolean isEncrypt = false;
    /**
     * Current state of the blending switch, while hasDualFrequency records whether the router
     * offers blending at all.
     */
    private boolean isDualFrequency = false;
    private boolean hasDualFrequency = false; //路由器是否带双频融合
    /**
     * Holds whichever post-save connection dialog was shown last, from showBreakDialog or
     * showDialogWiFi.
     */
    private DialogPlus mBreak;
    /**
     * Created anew in each reconnect callback.
     */
    private WiFiUtil mWiFiUtil;
    /**
     * Set on save when an enabled band is sent, so a later reload during a Wi-Fi schedule does not
     * force the switches back off.
     */
    boolean isModify = false;
    /**
     * SSIDs recorded when a save is sent, read afterwards by the reconnect step and the connection
     * dialogs.
     */
    private String ssid_24G,ssid_5G;
    /**
     * The single SSID chosen for reconnecting: the 2.4G name when its switch is on, else the 5G
     * name.
     */
    private String ssid;
    /**
     * Read by saveWifiSettings(String, String): when true the phone is not reconnected, since
     * every band was switched off.
     */
    private boolean isCloseWiFi;//是否是关闭wifi的情况

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every form access goes through mBinding, so it must be set before initView registers
        // listeners on it.
        mBinding = NewActivityWifiSettingsBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        // The loading dialog stays up until handleWifiInfo or ErrorHandle hides it.
        showLoadingDialog();
        presenter.requestWifiInfo();
        // Keeps the keyboard closed on entry even though the form contains text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // getEncryptOp indexes this array, so it must be filled before handleWifiInfo reaches
        // getEncryptOp.
        encryptArrays = getResources().getStringArray(R.array.encrypt_mode);
    }

    private void initView() {
        /* toolbar */
        mBinding.header.headerTitle.setText(com.obrelor.router.network.R.string.router_toolbox_wifi_android);
        // Back and save in the header, plus the two security rows, go to onClick; all five
        // switches go to onCheckedChanged.
        mBinding.header.btnBack.setOnClickListener(this);
        mBinding.header.tvSave.setOnClickListener(this);
        mBinding.wifiSettingsLayout24gEncrypt.setOnClickListener(this);
        mBinding.wifiSettingsLayout5gEncrypt.setOnClickListener(this);
        // Registering the listener here also makes the setChecked calls in handleWifiInfo and
        // refreshLayout fire onCheckedChanged whenever the state actually changes.
        mBinding.wifiSettingsBtn24gSwitch.setOnCheckedChangeListener(this);
        mBinding.wifiSettingsBtnHide24gSwitch.setOnCheckedChangeListener(this);
        mBinding.wifiSettingsBtn5gSwitch.setOnCheckedChangeListener(this);
        mBinding.wifiSettingsBtnHide5gSwitch.setOnCheckedChangeListener(this);
        mBinding.doubleBandBlendBtn.setOnCheckedChangeListener(this);


    }

    @Override
    protected void initPresenter() {
        // Supplies the presenter that requestWifiInfo and saveWifiSettings are called on; it
        // receives this activity as its view.
        presenter = new WifiSettingsPresenter(this);

    }

    @Override
    public void ErrorHandle(int respCode) {
        // Hides the loading dialog first so an error never leaves the screen blocked.
        hideLoadingDialog();
        // The shared handler gets first chance; only codes it does not handle are checked here,
        // where 4 and 18 open the other-login dialog and any other code is dropped without a
        // message.
        if (!ErrorHandle.handleRespCode(this, respCode)) {
            if (respCode == 4 || respCode == 18)
                CustomDialogPlus.showOtherLoginDialog(mContext);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The two hide switches are registered too but match no branch; their state is read only
        // when saving.
        int viewId = compoundButton.getId();
        if (viewId == R.id.wifi_settings_btn_24g_switch) {
            // Collapses the band's detail rows when it is switched off; this also runs when
            // loading code calls setChecked.
            mBinding.wifiSettingsLayout24g.setVisibility(b ? View.VISIBLE : View.GONE);
        } else if (viewId == R.id.wifi_settings_btn_5g_switch) {
            mBinding.wifiSettingsLayout5g.setVisibility(b ? View.VISIBLE : View.GONE);
        } else if (viewId == R.id.double_band_blend_btn) {
            // Unlike the band switches, blending rearranges the whole form, so refreshLayout
            // re-derives visibility and switch states from this flag.
            isDualFrequency = b ;
            LogUtil.i(TAG,"onCheckedChanged isDualFrequency"+isDualFrequency);
            refreshLayout();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            onBackPressed();
        } else if (viewId == R.id.tv_save) {
            saveWifiSettings();
        } else if (viewId == R.id.wifi_settings_layout_24g_encrypt || viewId == R.id.wifi_settings_layout_5g_encrypt) {
            // Closes the soft keyboard before the picker opens, so it does not cover the dialog.
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // The row id tells showEncryModeDialog whether the choice updates encryptId or
            // encrypt5gId.
            showEncryModeDialog(view.getId());
        }
    }


    /**
     * Rebuilds encryptType from encryptOp, one label per option at the same index, matching
     * case-insensitively. For example options ["NONE", "WPA2-PSK"] give [encryptArrays[0],
     * encryptArrays[2]], and both "wpa/wpa2-psk" and "wpa&wpa2" give encryptArrays[3]; an unlisted
     * option leaves null at its position, shown as an empty picker row.
     */
    private void getEncryptOp() {
        encryptType = new String[encryptOp.size()];
        for (int i = 0; i < encryptOp.size(); i++) {
            if (encryptOp.get(i).toLowerCase().equals(none)) {
                encryptType[i] = encryptArrays[0];
            } else if (encryptOp.get(i).toLowerCase().equals(wpa)) {
                encryptType[i] = encryptArrays[1];
            } else if (encryptOp.get(i).toLowerCase().equals(wpa2)) {
                encryptType[i] = encryptArrays[2];
            } else if (encryptOp.get(i).toLowerCase().equals(wpawpa2)
                    || encryptOp.get(i).toLowerCase().equals(wpa_wpa2)) {
                encryptType[i] = encryptArrays[3];
            } else if (encryptOp.get(i).toLowerCase().equals(wpa3)) {
                encryptType[i] = encryptArrays[4];
            } else if (encryptOp.get(i).toLowerCase().equals(wpa3wpa2)) {
                encryptType[i] = encryptArrays[5];
            } else if (encryptOp.get(i).toLowerCase().equals(wpa3sae)) {
                encryptType[i] = encryptArrays[6];
            } else if (encryptOp.get(i).toLowerCase().equals(wpa3_wpa2)) {
                encryptType[i] = encryptArrays[7];
            }
        }
    }


    /**
     * @param string
     * @param maxByteSize 需要设置的SSID字节长度
     * @return 原始SSID截取到不超过maxByteSize字节后再加上"_5G"的字符串
     */
    private String limit5GSsidLen(String string, int maxByteSize) {
        // Walks the string one Unicode code point at a time and sums each one's encoded bytes, so
        // surrogate pairs are never split; i ends as the count of code points that fit.
        int sumSize = 0;
        int i = 0;
        int length = string.codePointCount(0, string.length());
        for (i = 0; i < length; i++) {
            int charIndex = string.offsetByCodePoints(0, i);
            int nextCharIndex = string.offsetByCodePoints(0, i + 1);
            String singleStr = string.substring(charIndex, nextCharIndex);
            // getBytes uses the platform default charset, UTF-8 on Android, so a CJK character
            // adds 3 bytes and an ASCII letter adds 1.
            byte[] bytes = singleStr.getBytes();
            sumSize += bytes.length;
            // Stops at the first code point that would push the total past the limit, and that
            // code point is excluded because i is not advanced. Example with limit 3 and "abcd":
            // sums 1, 2, 3, then 4 breaks at i = 3, keeping "abc".
            if (sumSize > maxByteSize) {
                break;
            }
        }

        String result;
        // When the whole string fits, the loop ends with i equal to the code-point count and
        // nothing is cut, so "ab" gives "ab_5G". i is 0 for an empty string, giving "_5G", or when
        // the first code point alone exceeds the limit, in which case the string is kept whole.
        if (i > 0) {
            int endIndex = string.offsetByCodePoints(0, i);
            result = string.substring(0, endIndex) + "_5G";
        } else {
            result = string + "_5G";
        }
        return result;
    }



    @Override
    public void handleWifiInfo(Protocal0501Parser wifiInfo) {
        // Fills the form from a router reply; it runs both on first load and from refeshWifiInfo
        // after a save, so it must reset the view from any earlier state.
        hideLoadingDialog();
        String ssid = "";
        String ssid5G = "";

        // Read before anything else so the visibility rules at the end know whether the blending
        // row may appear.
        hasDualFrequency = wifiInfo.protoWifiBasic.hasDoubleBandBlend();
        mWifiInfo = wifiInfo;
        ssid = wifiInfo.wifiDetail[0].ssid;
        m24GPrefix = wifiInfo.wifiDetail[0].prefix;
        // The name field holds only the part after the prefix, which tv24gPrefix shows separately;
        // substring needs the SSID to be at least as long as the prefix. For example prefix "ab-"
        // and SSID "ab-home" show "home".
        mBinding.wifiSettingsEt24gName.setText(ssid.substring(m24GPrefix.length()));
        // Setting the switch fires onCheckedChanged, which shows or hides the 2.4G detail rows.
        mBinding.wifiSettingsBtn24gSwitch.setChecked(mWifiInfo.wifiDetail[0].enable == 1);
        mBinding.wifiSettingsBtnHide24gSwitch.setChecked(mWifiInfo.wifiDetail[0].sside_hide == 1);
        mBinding.tv24gPrefix.setText(m24GPrefix.trim());
        // Without a fixed prefix the field may be blank, so a hint is shown; saveWifiSettings also
        // checks for an empty name only in this case.
        if ("".equals(m24GPrefix)) {
            mBinding.wifiSettingsEt24gName.setHint(com.obrelor.router.network.R.string.wifi_ssid_hint);
        }

        // encryptOp and encryptType are refreshed even when the option list is empty, so the
        // picker always matches this reply.
        isEncrypt = wifiInfo.secOptions.size() > 0;
        mBinding.wifiSettingsLayout24gEncrypt.setVisibility(isEncrypt ? View.VISIBLE : View.GONE);
        encryptOp = wifiInfo.secOptions;
        getEncryptOp();
        if (isEncrypt) {
            // indexOf matches the stored mode by exact string, so the same text in another case
            // gives -1; the label is then blank and the password row stays visible.
            encryptId = wifiInfo.secOptions.indexOf(mWifiInfo.wifiDetail[0].sec);
            // Snapshot used by saveWifiSettings to detect a changed mode.
            oldEncryptId = encryptId;
            mBinding.wifiSettingsTv24gEncrypt.setText((encryptId >= 0 && encryptId < encryptType.length) ? encryptType[encryptId] : "");
            Utils.is4G03V4(NetWorkUtils.getInstence().getBaseInfo().model);
            // Index 0 is treated as the open, no-password mode throughout this class.
            mBinding.wifiSettingsLayout24gPassword.setVisibility(encryptId == 0 ? View.GONE : View.VISIBLE);
            if (encryptId == 0 && mWifiInfo.wifiDetail.length > 2) {
                mWifiInfo.wifiDetail[0].passwd = "";
            }
        }
        // Filled even when the password row is hidden, so switching to a protected mode reveals
        // the stored password.
        mBinding.wifiSettingsEt24gPassword.setText(mWifiInfo.wifiDetail[0].passwd);
        // A second detail entry is shown as the 5G band only when exactly two entries exist;
        // otherwise the 5G switch row is hidden.
        if (mWifiInfo.wifiDetail.length == 2) {
            m5GPrefix = mWifiInfo.wifiDetail[1].prefix;
            if ("".equals(m5GPrefix)) {
                mBinding.wifiSettingsEt5gName.setHint(com.obrelor.router.network.R.string.wifi_ssid_hint);
            }
            ssid5G = mWifiInfo.wifiDetail[1].ssid;
            mBinding.tv5gPrefix.setText(m5GPrefix.trim());
            // Same prefix stripping as for 2.4G, with the same length precondition.
            mBinding.wifiSettingsEt5gName.setText(ssid5G.substring(m5GPrefix.length()));
            mBinding.wifiSettingsBtn5gSwitch.setChecked(mWifiInfo.wifiDetail[1].enable == 1);
            mBinding.wifiSettingsBtnHide5gSwitch.setChecked(mWifiInfo.wifiDetail[1].sside_hide == 1);
            mBinding.wifiSettingsLayout5gSwitch.setVisibility(View.VISIBLE);
            mBinding.wifiSettingsLayout5gEncrypt.setVisibility(isEncrypt ? View.VISIBLE : View.GONE);

            if (isEncrypt) {
                // Both bands share the one option list, so encrypt5gId indexes the same encryptOp
                // and encryptType.
                encrypt5gId = wifiInfo.secOptions.indexOf(mWifiInfo.wifiDetail[1].sec);
                oldEncrypt5gId = encrypt5gId;
                mBinding.wifiSettingsTv5gEncrypt.setText((encrypt5gId >= 0 && encrypt5gId < encryptType.length) ? encryptType[encrypt5gId] : "");
                mBinding.wifiSettingsLayout5gPassword.setVisibility(encrypt5gId == 0 ? View.GONE : View.VISIBLE);
                if (encrypt5gId == 0 && mWifiInfo.wifiDetail.length > 2) {
                    mWifiInfo.wifiDetail[1].passwd = "";
                }
            }
            mBinding.wifiSettingsEt5gPassword.setText(mWifiInfo.wifiDetail[1].passwd);
        } else {
            mBinding.wifiSettingsLayout5gSwitch.setVisibility(View.GONE);
        }
        // A value of -100 in the first entry's sside_hide hides the hide rows of both bands.
        if (mWifiInfo.wifiDetail[0].sside_hide == -100) {
            mBinding.wifiSettingsLayout24gHide.setVisibility(View.GONE);
            mBinding.wifiSettingsLayout5gHide.setVisibility(View.GONE);
        } else {
            mBinding.wifiSettingsLayout24gHide.setVisibility(View.VISIBLE);
            mBinding.wifiSettingsLayout5gHide.setVisibility(View.VISIBLE);
        }
        // With -100 in the first entry's enable no on/off switch is offered: both bands are forced
        // on and their switches hidden, and saving then omits the enable fields and skips the
        // all-bands-off dialog.
        if (mWifiInfo.wifiDetail[0].enable == -100) {
            if (mWifiInfo.wifiDetail.length == 2) {
                mBinding.wifiSettingsBtn5gSwitch.setChecked(true);
                mBinding.wifiSettingsBtn5gSwitch.setVisibility(View.GONE);
                mBinding.wifiSettingsLayout5gSwitch.setBackgroundResource(android.R.color.transparent);
            }
            mBinding.wifiSettingsBtn24gSwitch.setChecked(true);
            mBinding.wifiSettingsBtn24gSwitch.setVisibility(View.GONE);
            mBinding.wifiSettingsLayout24gSwitch.setBackgroundResource(android.R.color.transparent);
        }

        // The blending row appears only when the router reports the field and the model check from
        // Utils.is4G03V4 returns false.
        boolean is04 = Utils.is4G03V4(NetWorkUtils.getInstence().getBaseInfo().model);
        if (hasDualFrequency && !is04) {
            mBinding.doubleBandBlendLayout.setVisibility(View.VISIBLE);
            // Setting the blend switch fires onCheckedChanged only when its state changes, so
            // refreshLayout is also called below to fix the layout when it did not.
            isDualFrequency = wifiInfo.isDoubleBandBlend;
            LogUtil.i(TAG,"isDualFrequency="+isDualFrequency);
            mBinding.doubleBandBlendBtn.setChecked(isDualFrequency);
            if(isDualFrequency){
                // With blending on, the 5G name field shows the stripped 5G name cut to 29 bytes
                // plus "_5G", whose 3 bytes bring the total to at most 32, the limit checked on
                // save.
                String noPredix5GSSid = ssid5G.substring(m5GPrefix.length());
                mBinding.wifiSettingsEt5gName.setText(limit5GSsidLen(noPredix5GSSid,29));
            }
            refreshLayout();
        }

        // Guarded by isFinishing so no dialog is touched on an activity that is closing.
        if (!isFinishing() && mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        //定时开关wifi  第一次进入默认关闭wifi
        if (mWifiInfo.in_wifi_schedule != -100) {
            // During a Wi-Fi schedule both switches are shown off unless this screen's last save
            // enabled a band; a value of -100 skips the check entirely.
            if(mWifiInfo.in_wifi_schedule == 1){
                if(!isModify){
                    mBinding.wifiSettingsBtn24gSwitch.setChecked(false);
                    mBinding.wifiSettingsBtn5gSwitch.setChecked(false);
                }
            }
        }
    }


    /**
     * 保存
     */
    @Override
    public void saveWifiSettings() {
        // Before the first reply there are no old values to compare against and no entries to
        // index.
        if(mWifiInfo == null){
            return;
        }
        // Two parallel paths: routers without blending compare against stored values and skip
        // unchanged saves, while blending-capable routers always send and add the blend flag.
        if (!hasDualFrequency) {
            int hide24GSsid,enable24GWifi,hide5GSsid,enable5GWifi,old24GHide = 0,old5GHide = 0;
            boolean old24GEnable = false,old5GEnable = false;
            String ssid24G;
            String oldPwd5G =null ,ssid5G,old5GSsid = null;
            String ssid24G_pwd;
            String ssid5G_pwd;
            // Form values are collected first; each SSID is rebuilt as fixed prefix plus field
            // text, so prefix "ab-" and field "home" give "ab-home".
            hide24GSsid = mBinding.wifiSettingsBtnHide24gSwitch.isChecked() ? 1 : 0;
            ssid24G = m24GPrefix + mBinding.wifiSettingsEt24gName.getText().toString();
            ssid24G_pwd = mBinding.wifiSettingsEt24gPassword.getText().toString();
            enable24GWifi = mBinding.wifiSettingsBtn24gSwitch.isChecked() ? 1 : 0;

            hide5GSsid = mBinding.wifiSettingsBtnHide5gSwitch.isChecked() ? 1 : 0;
            ssid5G = m5GPrefix + mBinding.wifiSettingsEt5gName.getText().toString();
            ssid5G_pwd = mBinding.wifiSettingsEt5gPassword.getText().toString();
            enable5GWifi = mBinding.wifiSettingsBtn5gSwitch.isChecked() ? 1 : 0;


            // Stored values from the last load or refresh, for the no-change comparison below.
            old24GEnable = mWifiInfo.wifiDetail[0].enable == 1;
            old24GHide = mWifiInfo.wifiDetail[0].sside_hide == 1 ? 1 : 0;
            String old4GSsid = mWifiInfo.wifiDetail[0].ssid;
            String old4GPwd = mWifiInfo.wifiDetail[0].passwd;
            // With a prefix the SSID can never be empty, so the empty check runs only without one.
            if (TextUtils.isEmpty(m24GPrefix)) {
                if (!DetectedDataValidation.VerifyEmptyField(getApplicationContext(), new int[]{com.obrelor.router.network.R.string.wifi_set_24g_name}, new String[]{ssid24G}))
                    return;
            }
            // The full SSID, prefix included, is validated with a limit of 32.
            if (!DetectedDataValidation.VerifySSID(ssid24G, 32)) {
                CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.ssid_invalid_add_num, 32));
                return;
            }

            // An encryptId of -1 (mode unknown) also counts as protected here, so the password is
            // validated whenever the mode is not index 0.
            if (encryptId != 0) {
                if (!DetectedDataValidation.VerifySSIDPwd(ssid24G_pwd)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_invalid_wifi_pwd_tip);
                    return;
                }
            }

            // A separate empty check with a band-specific message; -1 skips it.
            if (encryptId > 0) {
                if (ssid24G_pwd.isEmpty()) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.wifi_settings_tip_password_no_empty_24));
                    return;
                }
            }

            // 5G validation and old 5G values apply only when a 5G entry exists.
            if (mWifiInfo.wifiDetail.length == 2) {
                old5GEnable = mWifiInfo.wifiDetail[1].enable == 1;
                old5GHide = mWifiInfo.wifiDetail[1].sside_hide == 1 ? 1 : 0;
                old5GSsid = mWifiInfo.wifiDetail[1].ssid;
                oldPwd5G = mWifiInfo.wifiDetail[1].passwd;
                if ("".equals(m5GPrefix)) {
                    if (!DetectedDataValidation.VerifyEmptyField(getApplicationContext(), new int[]{com.obrelor.router.network.R.string.wifi_set_50g_name}, new String[]{ssid5G}))
                        return;
                }
                if (!DetectedDataValidation.VerifySSID(ssid5G, 32)) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.ssid_invalid_add_num, 32));
                    return;
                }
                if (encrypt5gId != 0) {
                    if (!DetectedDataValidation.VerifySSIDPwd(ssid5G_pwd)) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_invalid_wifi_pwd_tip);
                        return;
                    }
                }
                if (encrypt5gId > 0) {
                    if (ssid5G_pwd.isEmpty()) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.wifi_setting_tip_password_no_empty_5g));
                        return;
                    }
                }
            }

            // Without on/off switches the switch states are left out of the comparison, since they
            // are forced on and never sent.
            if (mWifiInfo.wifiDetail[0].enable == -100) { //无开关wifi按钮  全部enable=-100表示
                // When every form value equals what was loaded, success is shown without
                // contacting the router.
                if (ssid24G.equals(old4GSsid)
                        && ssid24G_pwd.equals(old4GPwd)
                        && ssid5G.equals(old5GSsid)
                        && ssid5G_pwd.equals(oldPwd5G)
                        && hide24GSsid == old24GHide
                        && hide5GSsid == old5GHide
                        && encryptId == oldEncryptId
                        && encrypt5gId == oldEncrypt5gId) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_success);
                    return;
                }
            } else {
                if (ssid24G.equals(old4GSsid)
                        && ssid24G_pwd.equals(old4GPwd)
                        && ssid5G.equals(old5GSsid)
                        && ssid5G_pwd.equals(oldPwd5G)
                        && mBinding.wifiSettingsBtn24gSwitch.isChecked() == old24GEnable
                        && mBinding.wifiSettingsBtn5gSwitch.isChecked() == old5GEnable
                        && hide24GSsid == old24GHide
                        && hide5GSsid == old5GHide
                        && encryptId == oldEncryptId
                        && encrypt5gId == oldEncrypt5gId) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_success);
                    return;
                }
            }
            // For open mode the typed 2.4G password is dropped only when the reply had more than
            // two detail entries; otherwise it is sent as typed.
            if (encryptId == 0) {
                if (mWifiInfo.wifiDetail.length > 2) {
                    ssid24G_pwd = "";
                }
            }
            // proto_wifi_detail messages are immutable, so each optional field is added through
            // toBuilder and a rebuild.
            UcMWifi.proto_wifi_detail wifi24GInfo = UcMWifi.proto_wifi_detail.newBuilder()
                    .setType(UcMWifi.WIFI_TYPE.WIFI_2G)
                    .setSsid(ssid24G)
                    .setPasswd(ssid24G_pwd)
                    .setSsidHide(hide24GSsid)
                    .build();
            // sec is sent only when the router offered options; an unknown current mode (-1)
            // resends the stored mode unchanged.
            if (isEncrypt) {
                if (encryptId != -1) { //修改加密方式
                    wifi24GInfo = wifi24GInfo.toBuilder().setSec(encryptOp.get(encryptId)).build();
                } else {
                    wifi24GInfo = wifi24GInfo.toBuilder().setSec(mWifiInfo.wifiDetail[0].sec).build();
                }
            }

            //enable = -100 只更新ssid 、密码、 加密方式、隐藏
            if (mWifiInfo.wifiDetail[0].enable != -100) {
                // enable is set only for bands that have a switch; isModify is overwritten here
                // with the 2.4G state, and the 5G block then ORs in its own.
                wifi24GInfo = wifi24GInfo.toBuilder().setEnable(enable24GWifi).build();
                isModify = (enable24GWifi) == 1;
            }
            UcMWifi.proto_wifi_detail wifi5GInfo;
            final UcMWifi.proto_wifi_basic wifiBasic;
            if (mWifiInfo.wifiDetail.length == 2) {
                // On this path the 5G password is always cleared for open mode.
                if (encrypt5gId == 0) {
                    ssid5G_pwd = "";
                }
                wifi5GInfo = UcMWifi.proto_wifi_detail.newBuilder()
                        .setType(UcMWifi.WIFI_TYPE.WIFI_5G)
                        .setSsid(ssid5G)
                        .setPasswd(ssid5G_pwd)
                        .setSsidHide(hide5GSsid)
                        .build();
                if (isEncrypt) {
                    if (encrypt5gId != -1) { //修改加密方式
                        wifi5GInfo = wifi5GInfo.toBuilder().setSec(encryptOp.get(encrypt5gId)).build();
                    } else {
                        wifi5GInfo = wifi5GInfo.toBuilder().setSec(mWifiInfo.wifiDetail[1].sec).build();
                    }
                }
                if (mWifiInfo.wifiDetail[1].enable != -100) {
                    wifi5GInfo = wifi5GInfo.toBuilder().setEnable(enable5GWifi).build();
                    isModify = (enable5GWifi) == 1 | isModify;
                }
                // Entry order matters: refeshWifiInfo and the SSID bookkeeping below read entry 0
                // as 2.4G and entry 1 as 5G.
                wifiBasic = UcMWifi.proto_wifi_basic.newBuilder()
                        .addWifiDetail(wifi24GInfo)
                        .addWifiDetail(wifi5GInfo)
                        .build();
            } else {
                wifiBasic = UcMWifi.proto_wifi_basic.newBuilder()
                        .addWifiDetail(wifi24GInfo)
                        .build();
            }
            // Identical names on both bands need confirmation; the confirming button records the
            // shared name and sends the save, while the other button or cancelling sends nothing.
            if(TextUtils.equals(ssid24G,ssid5G)){
                NotificationUtils.showWifiSsidIsSame(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The saving dialog is shown before the request so it covers the round
                        // trip; hideSaveingDialog ends it in the callback.
                        showSaveDialog();
                        isCloseWiFi = false;
                        // ssid_24G, ssid_5G, ssid and pwd are recorded before the request because
                        // the callback and connection dialogs read them later.
                        ssid_24G  = wifiBasic.getWifiDetail(0).getSsid();
                        ssid_5G  = ssid_24G;
                        ssid  = ssid_24G;
                        pwd = wifiBasic.getWifiDetail(0).getPasswd();
                        presenter.saveWifiSettings(wifiBasic);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
            } else if(!mBinding.wifiSettingsBtn24gSwitch.isChecked() && !mBinding.wifiSettingsBtn5gSwitch.isChecked()
                    && mWifiInfo.wifiDetail[0].enable != -100){
                // Every band switched off on a router that has switches needs explicit consent;
                // confirming sets isCloseWiFi so the callback does not try to reconnect.
                NotificationUtils.showAllBandDisableTipsDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showSaveDialog();
                        isCloseWiFi = true;
                        ssid_24G  = wifiBasic.getWifiDetail(0).getSsid();
                        // A single-band message has one entry, so the 5G name falls back to the
                        // 2.4G name.
                        ssid_5G  = wifiBasic.getWifiDetailCount() > 1 ? wifiBasic.getWifiDetail(1).getSsid(): ssid_24G;
                        ssid  = ssid_24G;
                        pwd = wifiBasic.getWifiDetail(0).getPasswd();
                        presenter.saveWifiSettings(wifiBasic);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else{
                // Normal save with no dialog; the phone later reconnects to the first enabled
                // band.
                showSaveDialog();
                isCloseWiFi = false;
                ssid_24G  = wifiBasic.getWifiDetail(0).getSsid();
                ssid_5G  = wifiBasic.getWifiDetailCount() > 1 ? wifiBasic.getWifiDetail(1).getSsid(): ssid_24G;
                // Example: 2.4G off and 5G on gives the 5G SSID; both on gives the 2.4G SSID.
                ssid  = mBinding.wifiSettingsBtn24gSwitch.isChecked() ? ssid_24G : ssid_5G;
                // The password comes from the same entry as the chosen SSID: index 1 only when two
                // entries exist and the 2.4G switch is off, else index 0.
                pwd = wifiBasic.getWifiDetail(wifiBasic.getWifiDetailCount() > 1 && !mBinding.wifiSettingsBtn24gSwitch.isChecked() ? 1:0).getPasswd();
                presenter.saveWifiSettings(wifiBasic);
            }
        } else {
            int hide24GSsid,enable24GWifi,hide5GSsid,enable5GWifi;
            String ssid24G;
            String ssid5G;
            String ssid24G_pwd;
            String ssid5G_pwd;
            hide24GSsid = mBinding.wifiSettingsBtnHide24gSwitch.isChecked() ? 1 : 0;
            ssid24G = m24GPrefix + mBinding.wifiSettingsEt24gName.getText().toString();
            ssid24G_pwd = mBinding.wifiSettingsEt24gPassword.getText().toString();
            enable24GWifi = mBinding.wifiSettingsBtn24gSwitch.isChecked() ? 1 : 0;
            // With blending on, the 5G values copy 2.4G, including encrypt5gId itself, so both
            // bands are sent with one name, password, mode, hidden flag and enable state.
            if (isDualFrequency) {
                hide5GSsid = hide24GSsid;
                ssid5G = ssid24G;
                ssid5G_pwd = ssid24G_pwd;
                enable5GWifi = enable24GWifi;
                encrypt5gId = encryptId;
            } else {
                hide5GSsid = mBinding.wifiSettingsBtnHide5gSwitch.isChecked() ? 1 : 0;
                ssid5G = m5GPrefix + mBinding.wifiSettingsEt5gName.getText().toString();
                ssid5G_pwd = mBinding.wifiSettingsEt5gPassword.getText().toString();
                enable5GWifi = mBinding.wifiSettingsBtn5gSwitch.isChecked() ? 1 : 0;
            }

            // Same validation sequence as the other path; in blend mode the 5G checks repeat it on
            // the copied values.
            if (TextUtils.isEmpty(m24GPrefix)) {
                if (!DetectedDataValidation.VerifyEmptyField(getApplicationContext(), new int[]{com.obrelor.router.network.R.string.wifi_set_24g_name}, new String[]{ssid24G}))
                    return;
            }

            if (!DetectedDataValidation.VerifySSID(ssid24G, 32)) {
                CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.ssid_invalid_add_num, 32));
                return;
            }

            if (encryptId != 0) {
                if (!DetectedDataValidation.VerifySSIDPwd(ssid24G_pwd)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_invalid_wifi_pwd_tip);
                    return;
                }
            }
            if (encryptId > 0) {
                if (ssid24G_pwd.isEmpty()) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.wifi_settings_tip_password_no_empty_24));
                    return;
                }
            }
            if (mWifiInfo.wifiDetail.length == 2) {
                if ("".equals(m5GPrefix)) {
                    if (!DetectedDataValidation.VerifyEmptyField(getApplicationContext(), new int[]{com.obrelor.router.network.R.string.wifi_set_50g_name}, new String[]{ssid5G}))
                        return;
                }
                if (!DetectedDataValidation.VerifySSID(ssid5G, 32)) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.ssid_invalid_add_num, 32));
                    return;
                }

                if (encrypt5gId != 0) {
                    if (!DetectedDataValidation.VerifySSIDPwd(ssid5G_pwd)) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_invalid_wifi_pwd_tip);
                        return;
                    }
                }
                if (encrypt5gId > 0) {
                    if (ssid5G_pwd.isEmpty()) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.wifi_setting_tip_password_no_empty_5g));
                        return;
                    }
                }
            }
            // Same rule as the other path: the 2.4G password is cleared for open mode only with
            // more than two detail entries.
            if (encryptId == 0) {// 无加密
                if (mWifiInfo.wifiDetail.length > 2) {
                    ssid24G_pwd = "";
                }
            }
            UcMWifi.proto_wifi_detail wifi24GInfo = UcMWifi.proto_wifi_detail.newBuilder()
                    .setType(UcMWifi.WIFI_TYPE.WIFI_2G)
                    .setSsid(ssid24G)
                    .setPasswd(ssid24G_pwd)
                    .setSsidHide(hide24GSsid)
                    .build();
            if (isEncrypt) {
                if (encryptId != -1) { //修改加密方式
                    wifi24GInfo = wifi24GInfo.toBuilder().setSec(encryptOp.get(encryptId)).build();
                } else {
                    wifi24GInfo = wifi24GInfo.toBuilder().setSec(mWifiInfo.wifiDetail[0].sec).build();
                }
            }

            //enable = -100 只更新ssid 、密码、 加密方式、隐藏
            if (mWifiInfo.wifiDetail[0].enable != -100) {
                wifi24GInfo = wifi24GInfo.toBuilder().setEnable(enable24GWifi).build();
                // Unlike the other path, isModify is ORed with the 2.4G state and is not updated
                // by the 5G band.
                isModify|= (enable24GWifi) == 1;
            }
            UcMWifi.proto_wifi_detail wifi5GInfo;
            final UcMWifi.proto_wifi_basic wifiBasic;
            if (mWifiInfo.wifiDetail.length == 2) {
                // For open mode the 5G password is kept only when the stored 5G mode is exactly
                // "WPA2-PSK" or "WPA/WPA2-PSK", compared case-sensitively; the stored sec must be
                // non-null here.
                if (encrypt5gId == 0 && !mWifiInfo.wifiDetail[1].sec.equals("WPA2-PSK") && !mWifiInfo.wifiDetail[1].sec.equals("WPA/WPA2-PSK")) {
                    ssid5G_pwd = "";
                }

                wifi5GInfo = UcMWifi.proto_wifi_detail.newBuilder()
                        .setType(UcMWifi.WIFI_TYPE.WIFI_5G)
                        .setSsid(ssid5G)
                        .setPasswd(ssid5G_pwd)
                        .setSsidHide(hide5GSsid)
                        .build();

                if (isEncrypt) {
                    if (encrypt5gId != -1) { //修改加密方式
                        wifi5GInfo = wifi5GInfo.toBuilder().setSec(encryptOp.get(encrypt5gId)).build();
                    } else {
                        wifi5GInfo = wifi5GInfo.toBuilder().setSec(mWifiInfo.wifiDetail[1].sec).build();
                    }
                }
                if (mWifiInfo.wifiDetail[1].enable != -100) {
                    wifi5GInfo = wifi5GInfo.toBuilder().setEnable(enable5GWifi).build();
                }

                // The blend flag is sent in every save on this path, so turning blending off is
                // also transmitted.
                wifiBasic = UcMWifi.proto_wifi_basic.newBuilder()
                        .setDoubleBandBlend(isDualFrequency)
                        .addWifiDetail(wifi24GInfo)
                        .addWifiDetail(wifi5GInfo)
                        .build();
            } else {
                wifiBasic = UcMWifi.proto_wifi_basic.newBuilder()
                        .setDoubleBandBlend(isDualFrequency)
                        .addWifiDetail(wifi24GInfo)
                        .build();
            }

            // Equal names are expected when blending, so the confirmation appears only for
            // separate bands.
            if(TextUtils.equals(ssid24G,ssid5G) && !isDualFrequency){
                NotificationUtils.showWifiSsidIsSame(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSaveDialog();
                        isCloseWiFi = false;
                        ssid_24G  = wifiBasic.getWifiDetail(0).getSsid();
                        ssid_5G  = ssid_24G;
                        ssid  = ssid_24G;
                        pwd = wifiBasic.getWifiDetail(0).getPasswd();
                        presenter.saveWifiSettings(wifiBasic);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
            } else if(!mBinding.wifiSettingsBtn24gSwitch.isChecked() && !mBinding.wifiSettingsBtn5gSwitch.isChecked()
                    && mWifiInfo.wifiDetail[0].enable != -100){
                // Same all-bands-off consent as the other path.
                NotificationUtils.showAllBandDisableTipsDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showSaveDialog();
                        isCloseWiFi = true;
                        ssid_24G  = wifiBasic.getWifiDetail(0).getSsid();
                        ssid_5G  = wifiBasic.getWifiDetailCount() > 1 ? wifiBasic.getWifiDetail(1).getSsid(): ssid_24G;
                        ssid  = ssid_24G;
                        pwd = wifiBasic.getWifiDetail(0).getPasswd();
                        presenter.saveWifiSettings(wifiBasic);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else{
                showSaveDialog();
                isCloseWiFi = false;
                ssid_24G  = wifiBasic.getWifiDetail(0).getSsid();
                ssid_5G  = wifiBasic.getWifiDetailCount() > 1 ? wifiBasic.getWifiDetail(1).getSsid(): ssid_24G;
                // Same choice as the other path: the 2.4G SSID when its switch is on, else the 5G
                // SSID.
                ssid  = mBinding.wifiSettingsBtn24gSwitch.isChecked() ? ssid_24G : ssid_5G;
                pwd = wifiBasic.getWifiDetail(wifiBasic.getWifiDetailCount() > 1 && !mBinding.wifiSettingsBtn24gSwitch.isChecked() ? 1:0).getPasswd();
                presenter.saveWifiSettings(wifiBasic);
            }
        }
    }

    @Override
    public void saveWifiSettings(final String ssid,final String pwd) {
        // Result of a sent save; it uses its parameters, not the fields of the same names. When
        // every band was switched off there is no network to rejoin, so only success is shown.
        if (isCloseWiFi){
            hideSaveingDialog();
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_success);
        } else{
            // Re-joins the network because the SSID or password may have changed; the third
            // argument is 3 when a password exists and 1 otherwise.
            mWiFiUtil = new WiFiUtil(mContext);
            mWiFiUtil.startScan();
            mWiFiUtil.addNetWork(mWiFiUtil.createWifiInfo(ssid, pwd, pwd.length() > 0 ? 3 : 1));
            // Both outcomes close the saving dialog; failure code -1 still reports success but
            // shows the manual-connection dialog, and any other code shows showBreakDialog.
            mWiFiUtil.reconnectWiFiAsync(Collections.singletonList(ssid), Collections.singletonList(pwd), new WiFiUtil.ReconnectListener() {
                @Override
                public void success() {
                    hideSaveingDialog();
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_success);
                }

                @Override
                public void failure(int what) {
                    hideSaveingDialog();
                    if (-1 == what) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_success);
                        showDialogWiFi();
                    } else {
                        showBreakDialog();
                    }
                }
            });
        }

    }

    /*自动断开dialog */
    private void showBreakDialog() {
        // Shows which network to join by hand: with blending off, the SSID of the one enabled
        // band, or both joined by " / " when both or neither switch is on; with blending on, only
        // the 2.4G name.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.ms_dialog_break_connect, null);
        TextView mTv = mView.findViewById(R.id.tv_dialog_name);
        if (mTv != null) {
            if (!isDualFrequency) {
                if (mBinding.wifiSettingsBtn24gSwitch.isChecked() && !mBinding.wifiSettingsBtn5gSwitch.isChecked()) {
                    mTv.setText(ssid_24G);
                } else if (!mBinding.wifiSettingsBtn24gSwitch.isChecked() && mBinding.wifiSettingsBtn5gSwitch.isChecked()) {
                    mTv.setText(ssid_5G);
                } else {
                    mTv.setText(ssid_24G + " / " + ssid_5G);
                }
            } else {
                mTv.setText(ssid_24G);
            }
        }
        // Only the connect button acts: it opens the system Wi-Fi settings and closes the dialog;
        // other clicks are ignored, and the dialog can be cancelled.
        mBreak = DialogPlus.newDialog(mContext)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(mView))
                .setContentBackgroundResource(R.drawable.ms_down_load_bg)
                .setMargin(Utils.dip2px(mContext, 38), 0, Utils.dip2px(mContext, 38), 0)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        int i = view.getId();
                        if (i == R.id.btn_dialog_connect) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    }
                })
                .create();
        mBreak.show();
    }


    private void showDialogWiFi() {
        // Lists the 2.4G SSID and the password now in the 2.4G field, not the recorded pwd, each
        // formatted through a string resource.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.ms_dialog_break_connect_wifi, null);
        TextView mTvSSID = mView.findViewById(R.id.tv_wifi_ssid);
        TextView mTvPwd = mView.findViewById(R.id.tv_wifi_pwd);
        mTvSSID.setText(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_dialog_ssid_foramt, ssid_24G));
        mTvPwd.setText(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_dialog_pwd_format, mBinding.wifiSettingsEt24gPassword.getText()));
        mBreak = DialogPlus.newDialog(mContext)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(mView))
                .setContentBackgroundResource(R.drawable.ms_down_load_bg)
                .setMargin(Utils.dip2px(mContext, 38), 0, Utils.dip2px(mContext, 38), 0)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        int i = view.getId();
                        if (i == R.id.btn_dialog_connect) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    }
                })
                .create();
        mBreak.show();
    }

    @Override
    public void refeshWifiInfo(UcMWifi.proto_wifi_basic wifiInfo) {
        // Merges the values just sent into mWifiInfo by position, then redraws through
        // handleWifiInfo; detailCount must not exceed wifiDetail.length.
        int detailCount = wifiInfo.getWifiDetailCount();
        for (int i = 0; i < detailCount; i++) {
            // enable is copied only when present, because saves omit it for routers without
            // switches, so their -100 marker survives the merge.
            if (wifiInfo.getWifiDetail(i).hasEnable())
                mWifiInfo.wifiDetail[i].enable = wifiInfo.getWifiDetail(i).getEnable();
            mWifiInfo.wifiDetail[i].ssid = wifiInfo.getWifiDetail(i).getSsid();
            mWifiInfo.wifiDetail[i].passwd = wifiInfo.getWifiDetail(i).getPasswd();
            mWifiInfo.wifiDetail[i].sec = wifiInfo.getWifiDetail(i).getSec();
            if (wifiInfo.getWifiDetail(i).hasSsidHide())
                mWifiInfo.wifiDetail[i].sside_hide = wifiInfo.getWifiDetail(i).getSsidHide();
            // Checked inside the loop, so it runs once per entry with the same result.
            if (wifiInfo.hasDoubleBandBlend()) {
                mWifiInfo.isDoubleBandBlend = wifiInfo.getDoubleBandBlend();
            }

        }
        // Redrawing also re-snapshots the old values, so saving the same values again takes the
        // no-change shortcut on the non-blending path.
        handleWifiInfo(mWifiInfo);

    }

    private void refreshLayout() {
        LogUtil.i(TAG,"refreshLayout"+isDualFrequency);
        // Blending merges both bands into the 2.4G block: switch rows are hidden, 2.4G is forced
        // on and 5G off, which through onCheckedChanged also hides the 5G rows.
        if (isDualFrequency) {
            mBinding.wifiSettingsLayout24gSwitch.setVisibility(View.GONE);
            mBinding.wifiSettingsLayout5gSwitch.setVisibility(View.GONE);
            mBinding.wifiSettingsLayout24g.setVisibility(View.VISIBLE);
            mBinding.wifiSettingsBtn24gSwitch.setChecked(true);
            mBinding.wifiSettingsBtn5gSwitch.setChecked(false);
            mBinding.dividingLineView.setVisibility(View.GONE);
        } else {
            // Turning blending off restores the switch states from the last loaded values, not
            // from what the user had set before.
            mBinding.wifiSettingsLayout24gSwitch.setVisibility(View.VISIBLE);
            mBinding.wifiSettingsLayout5gSwitch.setVisibility(View.VISIBLE);
            mBinding.wifiSettingsBtn24gSwitch.setChecked(mWifiInfo.wifiDetail[0].enable == 1);
            if (mWifiInfo.wifiDetail.length == 2) {
                mBinding.wifiSettingsBtn5gSwitch.setChecked(mWifiInfo.wifiDetail[1].enable == 1);
            }
            mBinding.dividingLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEncryModeDialog(final int id) {
        // The check mark starts at the current index of the band that was tapped; -1 marks no row.
        int dialogCurrentEncryId = encryptId;
        if (R.id.wifi_settings_layout_24g_encrypt == id) {
            dialogCurrentEncryId = encryptId;
        } else {
            dialogCurrentEncryId = encrypt5gId;
        }
        // A new adapter and dialog are built each time so the check mark reflects the current
        // choice.
        EncryptAdapter mAdapter = new EncryptAdapter(encryptType, dialogCurrentEncryId);
        View mView = LayoutInflater.from(this).inflate(R.layout.layout_headerview_chooseday, null);
        TextView mTv = mView.findViewById(R.id.dialog_tv_header);
        mTv.setText(com.obrelor.router.network.R.string.router_toolbox_wifi_sec_title);
        mEncryptModeDialog = DialogPlus.newDialog(this)
                .setAdapter(mAdapter)
                .setHeader(mView)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        LogUtil.e("position", position + "dada");
                        // The tapped position indexes encryptType and encryptOp alike; the
                        // password row is shown unless the label equals the first encrypt_mode
                        // label, compared case-insensitively.
                        if (position != -1) { //选中
                            if (id == R.id.wifi_settings_layout_24g_encrypt) {
                                encryptId = position;
                                mBinding.wifiSettingsTv24gEncrypt.setText(encryptType[encryptId]);
                                boolean isEncrypt = !encryptArrays[0].equalsIgnoreCase(encryptType[encryptId]);

                                mBinding.wifiSettingsLayout24gPassword.setVisibility(isEncrypt ? View.VISIBLE : View.GONE);
                            } else {
                                encrypt5gId = position;
                                mBinding.wifiSettingsTv5gEncrypt.setText(encryptType[encrypt5gId]);
                                boolean isEncrypt = !encryptArrays[0].equalsIgnoreCase(encryptType[encrypt5gId]);
                                mBinding.wifiSettingsLayout5gPassword.setVisibility(isEncrypt ? View.VISIBLE : View.GONE);

                            }
                            // Dismissed only if still showing, then the reference is dropped.
                            if (mEncryptModeDialog != null && mEncryptModeDialog.isShowing()) {
                                mEncryptModeDialog.dismiss();
                            }
                            mEncryptModeDialog = null;

                        }
                    }
                })
                .create();
        mEncryptModeDialog.show();
    }


    /**
     * Security picker list with one row per label and a check mark on checkPosition.
     */
    class EncryptAdapter extends BaseAdapter {
        private String[] encrypt;
        private int checkPosition;

        public EncryptAdapter(String[] encrypt, int checkPosition) {
            this.encrypt = encrypt;
            this.checkPosition = checkPosition;
        }

        @Override
        public int getCount() {
            // A null label array gives an empty list.
            return encrypt == null ? 0 : encrypt.length;
        }

        @Override
        public Object getItem(int position) {
            return encrypt == null ? null : encrypt[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the view tag, so findViewById runs only
            // once per row view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_encrypt_mode, null);

                holder.mEncryptTv = convertView.findViewById(R.id.encrypt_tv);
                holder.doneIv = convertView.findViewById(R.id.encrypt_iv_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mEncryptTv.setText(encrypt[position]);
            // Only the row at checkPosition shows the check image; -1 shows none.
            holder.doneIv.setVisibility(position == checkPosition ? View.VISIBLE : View.GONE);
            return convertView;
        }

        public class ViewHolder {
            TextView mEncryptTv;
            ImageView doneIv;
        }
    }


    @Override
    public void toNextActivity(Class c) {

    }

    @Override
    public void setPresenter(WifiSettingsContract.Presenter presenter) {

    }

    /**
     * Contract method that forwards to the base class save dialog.
     */
    @Override
    public void hideSaveingDialog() {
        hideSaveDialog();
    }


    @Override
    protected void onDestroy() {
        // Closes the saving dialog before destruction so it does not outlive the activity window.
        hideSaveingDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard while the focused view is still attached, then leaves normally.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.onBackPressed();
    }
}
