/*
 * Loads a router's Wi-Fi configuration through WiFiPresenter and lets the user edit it in one of
 * three layouts: separate 2.4G/5G/6G bands, 2.4G and 5G merged (dual), or all three merged (tri).
 * onCreate asks for data. getWiFiSuccess fills the fields, builds the encryption label lists and,
 * when channel choices exist, an AdvanceList. The switch listeners and refreshLayout copy SSID,
 * password and encryption index between the merged and per-band fields. clickSave validates the
 * visible fields, builds one proto_wifi_detail per band and, after a reboot confirmation,
 * submitData sends a proto_wifi_basic. On a local link, setWiFiSuccess then reconnects the phone
 * to the saved SSIDs.
 */
package com.obrelor.old.router.Anew.EasyMesh.WiFi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ObjectUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityWifiSettingsBinding;
import com.obrelor.old.router.util.AndroidBug5497Workaround;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.old.router.util.DialogUtils;
import com.obrelor.old.router.util.WiFiUtil;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class WiFiSettingsActivity extends EasyMeshBaseActivity<WiFiPresenter> implements WiFiContract.IView {

    /**
     * View binding inflated in onCreate; every view read and write in this class goes through it.
     */
    private EmActivityWifiSettingsBinding mBinding;
    /**
     * Save-progress popup created by submitData; while it is showing, onBackPressed ignores the
     * back key.
     */
    PopupWindow mPopupWindow;

    /**
     * Parsed router reply stored by getWiFiSuccess; convertAdvanceList reads wifiDetail[0], [1]
     * and [2] from it, so it must be set before conversion.
     */
    private Protocal0501Parser wifiBasic;
    /**
     * Mirrors the dual switch: set from the reply's doubleBandBlend and by changeDual, and it
     * picks the dual branch of clickSave when openTri is false.
     */
    private boolean openDual = false;   //2.4G与5G开关同步
    /**
     * Mirrors the tri switch; clickSave tests it before openDual, so the tri branch wins if both
     * were ever true.
     */
    private boolean openTri = false;
    /**
     * Set by setPH_Sign; when true, clickSave rejects passwords that fail
     * DetectedDataValidation.isComplexityMatches.
     */
    private boolean isPH_CEN = false;
    /**
     * Router security option strings; getEncrypt appends one label per recognised option in the
     * same order, so a picker position stored in idx24G, idx5G or idxDual is read back here by
     * clickSave.
     */
    private ArrayList<String> secOptions;
    /**
     * Display labels taken from encryptArrays, one per recognised entry of secOptions.
     */
    private List<String> encryptList;
    /**
     * Labels from R.array.encrypt_mode; getEncrypt and get6GEncrypt pick positions 0 to 8 of it
     * depending on which option string they match.
     */
    private String[] encryptArrays;

    /**
     * In tri mode this indexes sec6GOptions and encrypt6GList; otherwise it indexes secOptions and
     * encryptList. In the save checks, 0 means no password is required.
     */
    private int idxDual;   //加密方式
    /**
     * idx24G and idx5G index secOptions and encryptList, idx6G indexes sec6GOptions and
     * encrypt6GList. clickSave treats 0 as no encryption and clears the password.
     */
    private int idx24G;
    private int idx5G;
    private int idx6G;

    /**
     * View-holder data shared by all four encryption pickers opened in clickEncrypt.
     */
    private final DialogUtils.AdapterVHData mVHData = EMUtils.createSelectPopVH();
    /**
     * Picker dialogs kept in fields so the matching encrypt listener can dismiss the one that
     * delivered the choice.
     */
    private DialogPlus mPop24G;
    private DialogPlus mPop5G;
    private DialogPlus mPopDual;
    private DialogPlus mPop6G;

    /**
     * True when the reply's enable value for that band is anything but -100; only then is the
     * band's on/off switch shown and its checked state loaded.
     */
    private boolean has24Enable, has5Enable, has6Enable;


    /**
     * Guest SSIDs handed over by getWiFiSuccess; clickSave refuses to save when a non-empty guest
     * SSID equals a main SSID.
     */
    private String guest24g;
    private String guest5g;


    /**
     * Position of the "no encryption" label in encryptList, found by getEncrypt; the dual, 2.4G
     * and 5G listeners hide the password row when the chosen index equals it.
     */
    private int noneIdx;
    /**
     * True when the reply carries a doubleBandBlend field, which makes the dual switch row
     * visible.
     */
    private boolean hasDual;
    /**
     * True only when the reply carries threeBandBlend and at least three band details.
     */
    private boolean hasTri;
    /**
     * Set by getWiFiSuccess when the 2.4G or 5G band has advanced settings; convertAdvanceList
     * builds that band's info only when its flag is set, and the separate-band save reads it only
     * then.
     */
    private boolean hasAdv24G = false;
    private boolean hasAdv5G = false;
    /**
     * Lower-case option names that getEncrypt and get6GEncrypt compare against each lower-cased
     * router option; each maps to a fixed position in encryptArrays, and wpawpa2 and wpa_wpa2 both
     * map to position 3.
     */
    private String none = "none";   //不加密
    private String wpa = "wpa-psk";
    private String wpa2 = "wpa2-psk";
    private String wpawpa2 = "wpa/wpa2-psk";
    private String wpa_wpa2 = "wpa&wpa2";
    private String wpa3 = "wpa3";
    private String wpa3wpa2 = "wpa3/wpa2";
    /**
     * Fallback dialog shown by connectAsync when reconnecting fails; onResume closes it if it is
     * still showing.
     */
    private DialogPlus wifiDialog;

    /**
     * Further lower-case option names matched to positions 6, 7 and 8 of encryptArrays.
     */
    private String wpa3sae = "wpa3-sae";
    private String wpa3_wpa2 = "wpa3-sae/wpa2-psk";
    private String owe = "owe";
    /**
     * Sent as enablepsc in tri-capable saves; it is copied from advance6GInfo.enablePSC while the
     * 6G detail is built and stays false when there is no 6G advance data.
     */
    private boolean isEnable_psc_6g; // 6g psc
    /**
     * Computed once in onCreate from the model; together with isMX3 it removes labels containing
     * "WPA3" from the dual and 2.4G pickers.
     */
    private boolean isRtk;
    private boolean isMX3;

    /**
     * Advanced radio settings for each band, built by convertAdvanceList or replaced by
     * WiFiAdvanceActivity's result; null until then, in which case clickSave only sets ssidHide to
     * 0.
     */
    WiFiAdvanceActivity.AdvanceList advanceList;

    /**
     * SSID and password pairs recorded by clickSave; connectAsync reads the 2.4G and 5G pairs to
     * rejoin the network after a local save.
     */
    private String connect_ssid_24g;
    private String connect_pwd_24g;

    private String connect_ssid_5g;
    private String connect_pwd_5g;

    private String connect_ssid_6g;
    private String connect_pwd_6g;

    /**
     * 6G security option strings from the reply; get6GEncrypt builds encrypt6GList from them in
     * the same order.
     */
    private ArrayList<String> sec6GOptions;
    private List<String> encrypt6GList;

    /**
     * Created anew by each connectAsync call to scan, add the saved networks and reconnect.
     */
    private WiFiUtil mWiFiUtil;
    private boolean isConnect;
    /**
     * Set by getWiFiFailed; clickAdvance returns at once while it is true.
     */
    private boolean isFailed;
    /**
     * True when the app talks to the router over the local link; decided in onCreate.
     */
    private boolean isLocal;

    /**
     * Sets up the screen, works out chipset flags from the model in the base info, and starts the
     * two presenter requests whose results arrive through the IView callbacks below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityWifiSettingsBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // Java binds && tighter than ||, so this reads as (RTK 11ax model that is not in the MTK
        // AX series) or any model in the RTK AX series.
        isRtk = EMUtils.isRtk11ax(NetWorkUtils.getInstence().getBaseInfo().model) && !Utils.isAxMtkSeries(NetWorkUtils.getInstence().getBaseInfo().model) || Utils.isAxRtkSeries(NetWorkUtils.getInstence().getBaseInfo().model);
        // Models whose EasyMesh type is "Mesh3X", or which Utils lists as not supporting WPA3, are
        // treated like RTK ones when building the encryption pickers.
        isMX3 = EMUtils.getEasyMeshType(NetWorkUtils.getInstence().getBaseInfo().model, "").equals("Mesh3X") || Utils.isUnSupportWpa3Series(NetWorkUtils.getInstence().getBaseInfo().model);

        // initValue must run before any reply arrives, because getEncrypt reads encryptArrays.
        initValue();
        initView();

        isLocal = NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK;
        // On the local link the phone may later scan and join the new SSIDs in connectAsync, and
        // Android needs location permission for Wi-Fi scanning.
        if (isLocal) {
            requestLocationPermissions();
        }

        // The loading dialog is hidden again by getWiFiSuccess, getWiFiFailed or ErrorHandle.
        showLoadingDialog();
        presenter.getWiFi();
        presenter.getPLDT();
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Loads the label array that both encryption mappers index by position.
     */
    private void initValue() {
        encryptArrays = getResources().getStringArray(R.array.encrypt_mode);
    }

    /**
     * Wires the header, save button, SSID and password length filters, band switches, encryption
     * pickers and advanced-setting links.
     */
    private void initView() {
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_setting_box_wifi);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.btnSave.setOnClickListener(this::clickSave);

        // Byte budget for the merged SSID; it matches the 29-byte check in the tri and dual
        // branches of clickSave.
        int maxLen = 29;
        // Counts ASCII characters as 1 byte and every other character as 2. It first totals the
        // text that will remain (dest minus the span being replaced), then adds typed characters
        // until the budget is passed. The character that crosses the limit is dropped.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int ssidLength = 0; // 已计算的字节长度
                // 旧字符串计算字节长度
                int destIdx = 0;
                // Walks dest, skipping indexes in [dstart, dend) because that span is being
                // replaced by source. The loop stops early once the total exceeds maxLen.
                for (; ssidLength <= maxLen && destIdx < dest.length(); ) {
                    if (destIdx >= dstart && destIdx < dend) {
                        destIdx++;
                        continue;
                    }
                    int charAt = dest.charAt(destIdx++);
                    if (charAt < 128) {
                        ssidLength++;
                    } else {
                        ssidLength += 2;
                    }
                }
                // The remaining text alone is already over budget, so the whole insertion is
                // rejected by returning an empty sequence.
                if (ssidLength > maxLen) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_common_input_length_bytes_tips, 1, maxLen));
                    return "";

                }
                // 拼接字符串子序列，计算字节长度
                int sourceIdx = start;
                // Adds source characters one at a time until the budget is passed or the source is
                // used up.
                for (; ssidLength <= maxLen && sourceIdx < end; ) {
                    int charAt = source.charAt(sourceIdx++);
                    if (charAt < 128) {
                        ssidLength++;
                    } else {
                        ssidLength += 2;
                    }
                }
                // Steps back over the character that pushed the total past maxLen. With 28 bytes
                // kept and "ab" typed: 'a' gives 29, 'b' gives 30, so only "a" is accepted. Typing
                // one non-ASCII character at 28 gives 30, so nothing is accepted.
                if (ssidLength > maxLen) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_common_input_length_bytes_tips, 1, maxLen));
                    sourceIdx--;
                }
                // Returns only the accepted prefix of the typed text, which Android inserts in
                // place of the full source.
                return source.subSequence(start, sourceIdx);
            }
        };


        // The merged SSID uses the inline filter above; 2.4G and 5G use the field filters at the
        // bottom of the class, which delegate to Utils.editTextFilter.
        mBinding.etWifiSsidDual.setFilters(new InputFilter[]{filter});
        mBinding.etWifiSsid24g.setFilters(new InputFilter[]{filter2g});
        mBinding.etWifiSsid5g.setFilters(new InputFilter[]{filter5g});

        // Passwords are capped at 63 characters, the upper length of a WPA passphrase.
        InputFilter[] fs = {new InputFilter.LengthFilter(63)};
        mBinding.etWifiPwdDual.setFilters(fs);
        mBinding.etWifiPwd24g.setFilters(fs);
        mBinding.etWifiPwd5g.setFilters(fs);

        // Dual and tri toggles rebuild the layout through refreshLayout; the per-band and main
        // switches only show or hide their settings block.
        mBinding.dualSwitch.setOnCheckedChangeListener(this::changeDual);
        mBinding.triSwitch.setOnCheckedChangeListener(this::changeTri);
        mBinding.wifiSwitch24.setOnCheckedChangeListener(this::change24);
        mBinding.wifiSwitch5.setOnCheckedChangeListener(this::change5);
        mBinding.wifiSwitch6.setOnCheckedChangeListener(this::change6);

        mBinding.wifiSwitchMain.setOnCheckedChangeListener(this::changeMain);
        // All four encryption labels share clickEncrypt and all four advance links share
        // clickAdvance; both tell the senders apart by view id.
        mBinding.tvWifiEncryptDual.setOnClickListener(this::clickEncrypt);
        mBinding.tvWifiEncrypt24g.setOnClickListener(this::clickEncrypt);
        mBinding.tvWifiEncrypt5g.setOnClickListener(this::clickEncrypt);
        mBinding.tvWifiEncrypt6g.setOnClickListener(this::clickEncrypt);
        mBinding.tvAdvanceDual.setOnClickListener(this::clickAdvance);
        mBinding.tvAdvance24g.setOnClickListener(this::clickAdvance);
        mBinding.tvAdvance5g.setOnClickListener(this::clickAdvance);
        mBinding.tvAdvance6g.setOnClickListener(this::clickAdvance);
    }

    /**
     * Validates and saves according to the mode: tri first, then dual, then separate bands. Each
     * branch checks only the fields of enabled switches, shows a toast and returns on the first
     * failure, builds one detail per band with any advanced settings, and records the connect
     * pairs. It then checks guest SSID clashes and, on some routers, password complexity before
     * handing the message to setWiFi.
     */
    private void clickSave(View v) {
        // Tri mode: one SSID and password from the merged fields is applied to the 2.4G, 5G and 6G
        // details alike.
        if (openTri) {
            int maxLen = 29;
            String ssid = mBinding.etWifiSsidDual.getText().toString();
            String pwd = mBinding.etWifiPwdDual.getText().toString();
            // Validation runs only while the main switch is on; with it off, the fields are sent
            // as typed together with enable 0.
            if (mBinding.wifiSwitchMain.isChecked()) {
                // Rejects an empty SSID, and one that Utils.checkStringByte reports as over 29
                // bytes, the same budget as the input filter.
                if (TextUtils.isEmpty(ssid) || !Utils.checkStringByte(ssid, 29)) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_common_input_length_bytes_tips, 1, maxLen));
                    Utils.showSoftInput(mBinding.etWifiSsidDual);
                    return;
                }
                if (ssid.startsWith(" ")) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_start_blank_tips));
                    return;
                }
                // Index 0 means no encryption, so any other choice needs a password.
                if (idxDual > 0 && TextUtils.isEmpty(pwd)) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_wifi_pwd_tips));
                    return;
                }
                if (idxDual != 0 && !DetectedDataValidation.VerifySSIDPwd(pwd)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_wifi_pwd_tips);
                    return;
                }
                // A non-empty password typed under "no encryption" is dropped, so it is neither
                // sent nor used for reconnecting.
                if (idxDual == 0)  pwd = "";      // 无加密时清空密码
            }
            // 2.4G and 5G take their security value from secOptions at idx24G and idx5G; in tri
            // mode encryptDualListener and refreshLayout set those two indexes together.
            UcMWifi.proto_wifi_detail.Builder wifi_2g = UcMWifi.proto_wifi_detail.newBuilder()
                    .setType(UcMWifi.WIFI_TYPE.WIFI_2G)
                    .setEnable(mBinding.wifiSwitchMain.isChecked() ? 1 : 0)
                    .setSsid(ssid)
                    .setPasswd(pwd)
                    .setSec(secOptions.get(idx24G));
            // The channel is sent as 0 when channelIdx is 0, the auto choice; otherwise the chosen
            // channel number. Bandwidth and mode are looked up in the stored lists by their
            // indexes.
            if(advanceList != null){
                WiFiAdvanceActivity.Advance24GInfo advance24GInfo = advanceList.advance24GInfo;
                wifi_2g.setSsidHide(advance24GInfo.isHide ? 1 : 0)
                        .setChannel(advance24GInfo.channelIdx == 0 ? 0 : advance24GInfo.channel)
                        .setBandwidth(advance24GInfo.bandList.get(advance24GInfo.bandIdx))
                        .setMode(advance24GInfo.netModeList.get(advance24GInfo.netModeIdx));
            }else {
                // Without advance data only the hidden flag is set to 0; channel, bandwidth and
                // mode stay unset in the message.
                wifi_2g.setSsidHide(0);
            }
            UcMWifi.proto_wifi_detail detail_2g = wifi_2g.build();
            UcMWifi.proto_wifi_detail.Builder wifi_5g = UcMWifi.proto_wifi_detail.newBuilder()
                    .setType(UcMWifi.WIFI_TYPE.WIFI_5G)
                    .setEnable(mBinding.wifiSwitchMain.isChecked() ? 1 : 0)
                    .setSsid(ssid)
                    .setPasswd(pwd)
                    .setSec(secOptions.get(idx5G));
            if(advanceList != null){
                WiFiAdvanceActivity.Advance5GInfo advance5GInfo = advanceList.advance5GInfo;
                wifi_5g.setSsidHide(advance5GInfo.isHide ? 1 : 0)
                        .setChannel(advance5GInfo.channelIdx == 0 ? 0 : advance5GInfo.channel)
                        .setBandwidth(advance5GInfo.bandList.get(advance5GInfo.bandIdx))
                        .setMode(advance5GInfo.netModeList.get(advance5GInfo.netModeIdx));
            }else {
                wifi_5g.setSsidHide(0);
            }
            UcMWifi.proto_wifi_detail detail_5g = wifi_5g.build();
            // The 6G detail reads sec6GOptions at idxDual, because in tri mode idxDual is a
            // position in the 6G option list.
            UcMWifi.proto_wifi_detail.Builder wifi_6g = UcMWifi.proto_wifi_detail.newBuilder()
                    .setType(UcMWifi.WIFI_TYPE.WIFI_6G)
                    .setEnable(mBinding.wifiSwitchMain.isChecked() ? 1 : 0)
                    .setSsid(ssid)
                    .setPasswd(pwd)
                    .setSec(sec6GOptions.get(idxDual));
            if(advanceList != null){
                WiFiAdvanceActivity.Advance5GInfo advance6GInfo = advanceList.advance6GInfo;
                // The PSC flag from the advance screen is carried into the enablepsc field of the
                // basic message built below.
                isEnable_psc_6g = advance6GInfo.enablePSC;
                wifi_6g.setSsidHide(advance6GInfo.isHide ? 1 : 0)
                        .setChannel(advance6GInfo.channelIdx == 0 ? 0 : advance6GInfo.channel)
                        .setBandwidth(advance6GInfo.bandList.get(advance6GInfo.bandIdx))
                        .setMode(advance6GInfo.netModeList.get(advance6GInfo.netModeIdx));
            }else {
                wifi_6g.setSsidHide(0);
            }

            UcMWifi.proto_wifi_detail detail_6g = wifi_6g.build();

            // All three bands share the merged credentials. They are recorded before the guest and
            // complexity checks, so a save rejected by those checks still updates them.
            connect_ssid_24g = ssid;
            connect_ssid_5g = ssid;
            connect_ssid_6g = ssid;

            connect_pwd_24g = pwd;
            connect_pwd_5g = pwd;
            connect_pwd_6g = pwd;

            // Details are added in 2.4G, 5G, 6G order, the same order getWiFiSuccess and
            // convertAdvanceList read wifiDetail[0], [1] and [2] in.
            UcMWifi.proto_wifi_basic protoWifiBasic = UcMWifi.proto_wifi_basic.newBuilder()
                    .setDoubleBandBlend(false)
                    .setThreeBandBlend(true)
                    .setEnablepsc(isEnable_psc_6g)
                    .addWifiDetail(detail_2g)
                    .addWifiDetail(detail_5g)
                    .addWifiDetail(detail_6g)
                    .build();
            // A main SSID equal to a non-empty guest SSID blocks the save; the message built above
            // is discarded.
            if (!TextUtils.isEmpty(guest24g) && (guest24g.equals(ssid) || guest24g.equals(ssid))) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_guest_ssid_same_main_ssid_tips);
                return;
            }
            if (!TextUtils.isEmpty(guest5g) && (guest5g.equals(ssid) || guest5g.equals(ssid))) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_guest_ssid_same_main_ssid_tips);
                return;
            }
            // When setPH_Sign has flagged the router, the shared password must also pass the
            // complexity rule.
            if (isPH_CEN && !DetectedDataValidation.isComplexityMatches(pwd)) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.ph_strong_pwd_tips);
                return;
            }
            setWiFi(protoWifiBasic);
        } else if (openDual) {  //双频合一下
            int maxLen = 29;
            String ssid = mBinding.etWifiSsidDual.getText().toString();
            String pwd = mBinding.etWifiPwdDual.getText().toString();
            if (mBinding.wifiSwitchMain.isChecked()) {
                if (TextUtils.isEmpty(ssid) || !Utils.checkStringByte(ssid, 29)) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_common_input_length_bytes_tips, 1, maxLen));
                    Utils.showSoftInput(mBinding.etWifiSsidDual);
                    return;
                }
                if (ssid.startsWith(" ")) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_start_blank_tips));
                    return;
                }
                if (idxDual > 0 && TextUtils.isEmpty(pwd)) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_wifi_pwd_tips));
                    return;
                }
                if (idxDual != 0 && !DetectedDataValidation.VerifySSIDPwd(pwd)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_wifi_pwd_tips);
                    return;
                }
                if (idxDual == 0)  pwd = "";      // 无加密时清空密码
            }
            // Both merged bands use secOptions at idxDual, since in dual mode idxDual is a
            // position in the non-6G list.
            UcMWifi.proto_wifi_detail.Builder wifi_2g = UcMWifi.proto_wifi_detail.newBuilder()
                    .setType(UcMWifi.WIFI_TYPE.WIFI_2G)
                    .setEnable(mBinding.wifiSwitchMain.isChecked() ? 1 : 0)
                    .setSsid(ssid)
                    .setPasswd(pwd)
                    .setSec(secOptions.get(idxDual));
            // In dual mode the hidden flag comes from advanceList.isHide, the single flag
            // convertAdvanceList takes from the 2.4G detail, not from each band's own info.
            if(advanceList!=null && advanceList.advance24GInfo!=null){
                WiFiAdvanceActivity.Advance24GInfo advance24GInfo = advanceList.advance24GInfo;
                wifi_2g.setSsidHide(advanceList.isHide ? 1 : 0)
                        .setChannel(advance24GInfo.channelIdx == 0 ? 0 : advance24GInfo.channel)
                        .setBandwidth(advance24GInfo.bandList.get(advance24GInfo.bandIdx))
                        .setMode(advance24GInfo.netModeList.get(advance24GInfo.netModeIdx));
            }else {
                wifi_2g.setSsidHide(0);
            }
            UcMWifi.proto_wifi_detail detail_2g = wifi_2g.build();
            UcMWifi.proto_wifi_detail.Builder wifi_5g = UcMWifi.proto_wifi_detail.newBuilder()
                    .setType(UcMWifi.WIFI_TYPE.WIFI_5G)
                    .setEnable(mBinding.wifiSwitchMain.isChecked() ? 1 : 0)
                    .setSsid(ssid)
                    .setPasswd(pwd)
                    .setSec(secOptions.get(idxDual));
            if(advanceList!=null && advanceList.advance5GInfo!=null){
                WiFiAdvanceActivity.Advance5GInfo advance5GInfo = advanceList.advance5GInfo;
                wifi_5g.setSsidHide(advanceList.isHide ? 1 : 0)
                        .setChannel(advance5GInfo.channelIdx == 0 ? 0 : advance5GInfo.channel)
                        .setBandwidth(advance5GInfo.bandList.get(advance5GInfo.bandIdx))
                        .setMode(advance5GInfo.netModeList.get(advance5GInfo.netModeIdx));
            } else {
                wifi_5g.setSsidHide(0);
            }
            UcMWifi.proto_wifi_detail detail_5g = wifi_5g.build();

            connect_ssid_24g = ssid;
            connect_ssid_5g = ssid;
            connect_pwd_24g = pwd;
            connect_pwd_5g = pwd;

            // When the router supports three bands, the separate 6G SSID is validated against a
            // 32-byte limit instead of 29.
            UcMWifi.proto_wifi_basic protoWifiBasic;
            if (hasTri) {
                int maxLen6g = 32;
                String ssid6g = mBinding.etWifiSsid6g.getText().toString();
                String pwd6g = mBinding.etWifiPwd6g.getText().toString();


                // The 6G checks run only while the 6G switch is on, so a disabled 6G band is sent
                // with whatever its fields hold and enable 0.
                if (mBinding.wifiSwitch6.isChecked()) {

                    if (TextUtils.isEmpty(ssid6g) || !Utils.checkStringByte(ssid6g, 32)) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_common_input_length_bytes_tips, 1, maxLen6g));
                        return;
                    }
                    if (ssid6g.startsWith(" ")) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_start_blank_tips));
                        return;
                    }
                    if (idx6G > 0 && pwd6g.isEmpty()) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_wifi_pwd_tips));
                        return;
                    }
                    if (idx6G != 0 && !DetectedDataValidation.VerifySSIDPwd(pwd6g)) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_wifi_pwd_tips);
                        return;
                    }
                    if (idx6G == 0)   pwd6g = "";     // 无加密时清空密码
                    // The 6G SSID may not repeat the merged SSID; for example "Home" on both is
                    // refused with the 6G conflict toast.
                    if (TextUtils.equals(ssid, ssid6g)) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_wifi_6g_conflict));
                        return;
                    }
                }
                UcMWifi.proto_wifi_detail.Builder wifi_6g = UcMWifi.proto_wifi_detail.newBuilder()
                        .setType(UcMWifi.WIFI_TYPE.WIFI_6G)
                        .setEnable(mBinding.wifiSwitch6.isChecked() ? 1 : 0)
                        .setSsid(ssid6g)
                        .setPasswd(pwd6g)
                        .setSec(sec6GOptions.get(idx6G));
                // If there is no 6G advance info, the 6G detail is sent without channel, bandwidth
                // or hidden flag, and enablepsc keeps its previous value.
                if(advanceList != null && advanceList.advance6GInfo!=null){
                    WiFiAdvanceActivity.Advance5GInfo advance6GInfo = advanceList.advance6GInfo;
                    isEnable_psc_6g = advance6GInfo.enablePSC;
                    wifi_6g.setChannel(advance6GInfo.channelIdx == 0 ? 0 : advance6GInfo.channel)
                            .setBandwidth(advance6GInfo.bandList.get(advance6GInfo.bandIdx))
                            .setSsidHide(advance6GInfo.isHide ? 1 : 0)
                            .setMode(advance6GInfo.netModeList.get(advance6GInfo.netModeIdx));
                }
                UcMWifi.proto_wifi_detail detail_6g = wifi_6g.build();

                // Only reached with openTri false, so threeBandBlend is sent as false and
                // doubleBandBlend as true.
                protoWifiBasic = UcMWifi.proto_wifi_basic.newBuilder()
                        .setDoubleBandBlend(openDual)
                        .setThreeBandBlend(openTri)
                        .setEnablepsc(isEnable_psc_6g)
                        .addWifiDetail(detail_2g)
                        .addWifiDetail(detail_5g)
                        .addWifiDetail(detail_6g)
                        .build();


            } else {
                // Without tri support only two details are sent, and threeBandBlend and enablepsc
                // are left unset.
                protoWifiBasic = UcMWifi.proto_wifi_basic.newBuilder()
                        .setDoubleBandBlend(openDual)
                        .addWifiDetail(detail_2g)
                        .addWifiDetail(detail_5g)
                        .build();
            }

            // Same guest-SSID clash check as in tri mode, applied to the single merged SSID.
            if (!TextUtils.isEmpty(guest24g) && (guest24g.equals(ssid) || guest24g.equals(ssid))) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_guest_ssid_same_main_ssid_tips);
                return;
            }
            if (!TextUtils.isEmpty(guest5g) && (guest5g.equals(ssid) || guest5g.equals(ssid))) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_guest_ssid_same_main_ssid_tips);
                return;
            }
            if (isPH_CEN && !DetectedDataValidation.isComplexityMatches(pwd)) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.ph_strong_pwd_tips);
                return;
            }
            setWiFi(protoWifiBasic);
        } else {
            //各频段分开
            int maxLen = 29;
            // Each band keeps its own SSID, password and encryption index in this mode.
            String ssid24 = mBinding.etWifiSsid24g.getText().toString();
            String pwd24 = mBinding.etWifiPwd24g.getText().toString();

            String ssid5 = mBinding.etWifiSsid5g.getText().toString();
            String pwd5 = mBinding.etWifiPwd5g.getText().toString();

            // 2.4G checks run only while its switch is on and use the 29-byte budget.
            if (mBinding.wifiSwitch24.isChecked()) {
                if (TextUtils.isEmpty(ssid24) || !Utils.checkStringByte(ssid24, 29)) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_common_input_length_bytes_tips, 1, maxLen));
                    return;
                }
                if (ssid24.startsWith(" ")) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_start_blank_tips));
                    return;
                }
                if (idx24G > 0 && TextUtils.isEmpty(pwd24)) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_wifi_pwd_tips));
                    return;
                }
                if (idx24G != 0 && !DetectedDataValidation.VerifySSIDPwd(pwd24)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_wifi_pwd_tips);
                    return;
                }
                if (idx24G == 0)   pwd24 = "";   //无加密时清空密码
            }

            if (mBinding.wifiSwitch5.isChecked()) {

                // The 5G SSID may take 32 bytes, matching filter5g.
                if (TextUtils.isEmpty(ssid5) || !Utils.checkStringByte(ssid5, 32)) {
                    int maxLen5G = 32;
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_common_input_length_bytes_tips, 1, maxLen5G));
                    return;
                }

                if (ssid5.startsWith(" ")) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_start_blank_tips));
                    return;
                }

                if (idx5G > 0 && pwd5.isEmpty()) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_wifi_pwd_tips));
                    return;
                }
                if (idx5G != 0 && !DetectedDataValidation.VerifySSIDPwd(pwd5)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_wifi_pwd_tips);
                    return;
                }
                if (idx5G == 0)    pwd5 = "";    //无加密时清空密码

            }

            // The separate 2.4G detail uses its own index into secOptions and its own switch for
            // enable.
            UcMWifi.proto_wifi_detail.Builder wifi_2g = UcMWifi.proto_wifi_detail.newBuilder()
                    .setType(UcMWifi.WIFI_TYPE.WIFI_2G)
                    .setEnable(mBinding.wifiSwitch24.isChecked() ? 1 : 0)
                    .setSsid(ssid24)
                    .setPasswd(pwd24)
                    .setSec(secOptions.get(idx24G));
            // Advance data is applied only when the band was marked as having advanced settings
            // while the reply was loaded.
            if(advanceList != null && hasAdv24G){
                WiFiAdvanceActivity.Advance24GInfo advance24GInfo = advanceList.advance24GInfo;
                wifi_2g.setSsidHide(advance24GInfo.isHide ? 1 : 0)
                        .setChannel(advance24GInfo.channelIdx == 0 ? 0 : advance24GInfo.channel)
                        .setBandwidth(advance24GInfo.bandList.get(advance24GInfo.bandIdx))
                        .setMode(advance24GInfo.netModeList.get(advance24GInfo.netModeIdx));
            }else {
                wifi_2g.setSsidHide(0);
            }
            UcMWifi.proto_wifi_detail detail_2g = wifi_2g.build();

            UcMWifi.proto_wifi_detail.Builder wifi_5g = UcMWifi.proto_wifi_detail.newBuilder()
                    .setType(UcMWifi.WIFI_TYPE.WIFI_5G)
                    .setEnable(mBinding.wifiSwitch5.isChecked() ? 1 : 0)
                    .setSsid(ssid5)
                    .setPasswd(pwd5)
                    .setSec(secOptions.get(idx5G));
            // There is no else branch here, so without 5G advance data the hidden flag is left
            // unset rather than sent as 0.
            if(advanceList != null && hasAdv5G){
                WiFiAdvanceActivity.Advance5GInfo advance5GInfo = advanceList.advance5GInfo;
                wifi_5g.setSsidHide(advance5GInfo.isHide ? 1 : 0)
                        .setChannel(advance5GInfo.channelIdx == 0 ? 0 : advance5GInfo.channel)
                        .setBandwidth(advance5GInfo.bandList.get(advance5GInfo.bandIdx))
                        .setSsidHide(advance5GInfo.isHide ? 1 : 0)
                        .setMode(advance5GInfo.netModeList.get(advance5GInfo.netModeIdx));
            }
            UcMWifi.proto_wifi_detail detail_5g = wifi_5g.build();
            UcMWifi.proto_wifi_basic protoWifiBasic;
            // 6G follows the same rules as in dual mode, but it is also compared against both the
            // 2.4G and the 5G SSID.
            if (hasTri) {
                String ssid6g = mBinding.etWifiSsid6g.getText().toString();
                String pwd6g = mBinding.etWifiPwd6g.getText().toString();
                if (mBinding.wifiSwitch6.isChecked()) {
                    if (TextUtils.isEmpty(ssid6g) || !Utils.checkStringByte(ssid6g, 32)) {
                        int maxLen6g = 32;
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_common_input_length_bytes_tips, 1, maxLen6g));
                        return;
                    }
                    if (ssid6g.startsWith(" ")) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_start_blank_tips));
                        return;
                    }
                    if (idx6G > 0 && pwd6g.isEmpty()) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_wifi_pwd_tips));
                        return;
                    }
                    if (idx6G != 0 && !DetectedDataValidation.VerifySSIDPwd(pwd6g)) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_wifi_pwd_tips);
                        return;
                    }
                    if(idx6G == 0)  pwd6g = "";
                    if (TextUtils.equals(ssid24, ssid6g) || TextUtils.equals(ssid5, ssid6g)) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_wifi_6g_conflict));
                        return;
                    }
                }
                UcMWifi.proto_wifi_detail.Builder wifi_6g = UcMWifi.proto_wifi_detail.newBuilder()
                        .setType(UcMWifi.WIFI_TYPE.WIFI_6G)
                        .setEnable(mBinding.wifiSwitch6.isChecked() ? 1 : 0)
                        .setSsid(ssid6g)
                        .setPasswd(pwd6g)
                        .setSec(sec6GOptions.get(idx6G));
                // This checks advanceList only, so advance6GInfo is read whenever any advance data
                // exists.
                if(advanceList!=null){
                    WiFiAdvanceActivity.Advance5GInfo advance6GInfo = advanceList.advance6GInfo;
                    isEnable_psc_6g = advance6GInfo.enablePSC;
                    wifi_6g.setSsidHide(advance6GInfo.isHide ? 1 : 0)
                            .setChannel(advance6GInfo.channelIdx == 0 ? 0 : advance6GInfo.channel)
                            .setBandwidth(advance6GInfo.bandList.get(advance6GInfo.bandIdx))
                            .setSsidHide(advance6GInfo.isHide ? 1 : 0)
                            .setMode(advance6GInfo.netModeList.get(advance6GInfo.netModeIdx));
                }
                UcMWifi.proto_wifi_detail detail_6g = wifi_6g.build();
                protoWifiBasic = UcMWifi.proto_wifi_basic.newBuilder()
                        .setDoubleBandBlend(openDual)
                        .setThreeBandBlend(openTri)
                        .setEnablepsc(isEnable_psc_6g)
                        .addWifiDetail(detail_2g)
                        .addWifiDetail(detail_5g)
                        .addWifiDetail(detail_6g)
                        .build();

            } else {
                protoWifiBasic = UcMWifi.proto_wifi_basic.newBuilder()
                        .setDoubleBandBlend(openDual)
                        .addWifiDetail(detail_2g)
                        .addWifiDetail(detail_5g)
                        .build();
            }

            // Each guest SSID is compared with both band SSIDs; a match on either blocks the save.
            if (!TextUtils.isEmpty(guest24g) && (guest24g.equals(ssid24) || guest24g.equals(ssid5))) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_guest_ssid_same_main_ssid_tips);
                return;
            }

            if (!TextUtils.isEmpty(guest5g) && (guest5g.equals(ssid24) || guest5g.equals(ssid5))) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_guest_ssid_same_main_ssid_tips);
                return;
            }

            // The final step depends on which band switches are on, and that decides which connect
            // pairs are updated before setWiFi.
            if (mBinding.wifiSwitch24.isChecked() && mBinding.wifiSwitch5.isChecked()) {
                if (ssid24.startsWith(" ") || ssid5.startsWith(" ")) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_start_blank_tips));
                    return;
                }
                // Two enabled bands must have different SSIDs. With "Home" on both, the else
                // branch shows the same-SSID toast and nothing is saved.
                if (!TextUtils.equals(ssid24, ssid5)) {
                    connect_ssid_24g = ssid24;
                    connect_pwd_24g = pwd24;
                    connect_ssid_5g = ssid5;
                    connect_pwd_5g = pwd5;

                    if (isPH_CEN && (!DetectedDataValidation.isComplexityMatches(pwd24) || !DetectedDataValidation.isComplexityMatches(pwd5))) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.ph_strong_pwd_tips);
                        return;
                    }
                    setWiFi(protoWifiBasic);
                } else {
                    if (isPH_CEN && !DetectedDataValidation.isComplexityMatches(pwd24)) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.ph_strong_pwd_tips);
                        return;
                    }
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_guest_ssid_same_tips);
                }
            } else if (mBinding.wifiSwitch24.isChecked()) {
                connect_ssid_24g = ssid24;
                connect_pwd_24g = pwd24;
                if (ssid24.startsWith(" ")) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_start_blank_tips));
                    return;
                }
                if (isPH_CEN && !DetectedDataValidation.isComplexityMatches(pwd24)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.ph_strong_pwd_tips);
                    return;
                }
                setWiFi(protoWifiBasic);
            } else if (mBinding.wifiSwitch5.isChecked()) {
                connect_ssid_5g = ssid5;
                connect_pwd_5g = pwd5;
                if (ssid5.startsWith(" ")) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_start_blank_tips));
                    return;
                }
                if (isPH_CEN && !DetectedDataValidation.isComplexityMatches(pwd5)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.ph_strong_pwd_tips);
                    return;
                }
                setWiFi(protoWifiBasic);
            } else {
                connect_ssid_24g = ssid24;
                connect_pwd_24g = pwd24;
                connect_ssid_5g = ssid5;
                connect_pwd_5g = pwd5;

                if (ssid24.startsWith(" ") || ssid5.startsWith(" ")) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_setting_wifi_start_blank_tips));
                    return;
                }

                if (isPH_CEN && (!DetectedDataValidation.isComplexityMatches(pwd24) || !DetectedDataValidation.isComplexityMatches(pwd5))) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.ph_strong_pwd_tips);
                    return;
                }
                setWiFi(protoWifiBasic);
            }
        }
    }

    /**
     * Logs the message and asks the user to confirm the Wi-Fi restart; submitData runs only from
     * the confirm callback.
     */
    private void setWiFi(UcMWifi.proto_wifi_basic protoWifiBasic) {
        LogUtil.d("保存wifi配置", "--" + protoWifiBasic.toString());
        EMUtils.showRebootWiFiDialog(mContext, () -> submitData(protoWifiBasic));
    }

    /**
     * Shows the saving popup before the request, so setWiFiSuccess and setWiFiFailed can update
     * that same popup through PopUtils.
     */
    private void submitData(UcMWifi.proto_wifi_basic protoWifiBasic) {
        mPopupWindow = PopUtils.showSavePop(mContext, com.obrelor.router.network.R.string.em_pop_saving);
        presenter.setWiFi(protoWifiBasic);
    }


    /**
     * Also runs when getWiFiSuccess or refreshLayout changes the switch with setChecked, because
     * CompoundButton notifies on every state change.
     */
    private void changeDual(CompoundButton buttonView, boolean isChecked) {
        openDual = isChecked;
        refreshLayout(true);
    }

    /**
     * Like changeDual, this can run from within refreshLayout when the dual branch unchecks the
     * tri switch.
     */
    private void changeTri(CompoundButton buttonView, boolean isChecked) {
        openTri = isChecked;
        refreshLayout(false);
    }

    private void change24(CompoundButton buttonView, boolean isChecked) {
        mBinding.ll24Setting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void change5(CompoundButton buttonView, boolean isChecked) {
        mBinding.ll5Setting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void change6(CompoundButton buttonView, boolean isChecked) {
        mBinding.ll6Setting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * The main switch governs the merged settings block used in dual and tri modes.
     */
    private void changeMain(CompoundButton buttonView, boolean isChecked) {
        mBinding.llDualSetting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    //双频合一和三频合一加密方式
    private void encryptDualListener(int i) {
        // In tri mode i is a position in encrypt6GList; any encrypted choice sets 2.4G and 5G to
        // the position of "WPA3-SAE/WPA2-PSK" in secOptions, and "none" sets both to 0. The
        // password row is hidden when i equals noneIdx, which is a position in the non-6G list.
        if (openTri) {
            idxDual = i;
            if (i != 0) {
                idx5G = secOptions.indexOf("WPA3-SAE/WPA2-PSK");
                idx24G = secOptions.indexOf("WPA3-SAE/WPA2-PSK");
            } else {
                idx5G = 0;
                idx24G = 0;
            }
            mBinding.tvWifiEncryptDual.setText(encrypt6GList.get(idxDual));
            mBinding.wifiPwdLayoutDual.setVisibility(i == noneIdx ? View.GONE : View.VISIBLE);
            mPopDual.dismiss();
        } else {
            idxDual = i;
            // In dual mode i is a position in encryptList and secOptions, already mapped back from
            // a filtered picker when WPA3 labels were removed.
            mBinding.tvWifiEncryptDual.setText(ObjectUtils.isEmpty(encryptList) ? "" : encryptList.get(idxDual));
            mBinding.wifiPwdLayoutDual.setVisibility(i == noneIdx ? View.GONE : View.VISIBLE);
            mPopDual.dismiss();
        }
    }

    /**
     * Stores the 2.4G choice as a position in encryptList and secOptions and hides the password
     * row for the "no encryption" position.
     */
    private void encrypt24GListener(int i) {
        idx24G = i;
        mBinding.tvWifiEncrypt24g.setText(ObjectUtils.isEmpty(encryptList) ? "" : encryptList.get(idx24G));
        mBinding.wifiPwdLayout24g.setVisibility(i == noneIdx ? View.GONE : View.VISIBLE);
        mPop24G.dismiss();
    }

    private void encrypt5GListener(int i) {
        idx5G = i;
        mBinding.tvWifiEncrypt5g.setText(ObjectUtils.isEmpty(encryptList) ? "" : encryptList.get(idx5G));
        mBinding.wifiPwdLayout5g.setVisibility(i == noneIdx ? View.GONE : View.VISIBLE);
        mPop5G.dismiss();
    }

    /**
     * The 6G password row is hidden when the chosen label reads "owe" in any case, which depends
     * on the label text in encryptArrays.
     */
    private void encrypt6GListener(int i) {
        idx6G = i;
        mBinding.tvWifiEncrypt6g.setText(encrypt6GList.get(idx6G));
        mBinding.wifiPwdLayout6g.setVisibility(encrypt6GList.get(idx6G).equalsIgnoreCase("owe") ? View.GONE : View.VISIBLE);
        mPop6G.dismiss();
    }

    /**
     * Turns the router's channel numbers into strings for the advance screen's lists.
     */
    private List<String> getListInt(List<Integer> list) {
        List<String> beanList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            beanList.add(String.valueOf(list.get(i)));
        }
        return beanList;
    }

    /**
     * Copies the list element by element into a new ArrayList.
     */
    private List<String> getListString(List<String> list) {
        List<String> beanList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            beanList.add(list.get(i));
        }
        return beanList;
    }

    /**
     * Keys each channel list by its position in the option list, which convertAdvanceList treats
     * as the bandwidth index. Options [[36,40],[36]] become {0:["36","40"], 1:["36"]}.
     */
    private Map<Integer, List<String>> get5GChannel(List<UcMWifi.channel_5_option> list) {
        Map<Integer, List<String>> beanList = new HashMap<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            UcMWifi.channel_5_option option = list.get(i);
            List<String> in = new ArrayList<>(option.getChannelChoice5Count());
            for (Integer channel : option.getChannelChoice5List()) {
                in.add(String.valueOf(channel));
            }
            beanList.put(i, in);
        }
        return beanList;
    }

    /**
     * Same conversion for the 6G channel options, keyed by position.
     */
    private Map<Integer, List<String>> get6GChannel(List<UcMWifi.channel_6_option> list) {
        Map<Integer, List<String>> beanList = new HashMap<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            UcMWifi.channel_6_option option = list.get(i);
            List<String> in = new ArrayList<>(option.getChannelChoice6Count());
            for (Integer channel : option.getChannelChoice6List()) {
                in.add(String.valueOf(channel));
            }
            beanList.put(i, in);
        }
        return beanList;
    }

    /**
     * Builds advanceList from wifiBasic, so it must run after getWiFiSuccess has stored the reply.
     * The 2.4G, 5G and 6G parts are built only when hasAdv24G, hasAdv5G and hasTri are set, and
     * they read wifiDetail[0], [1] and [2].
     */
    private void convertAdvanceList() {
        advanceList = new WiFiAdvanceActivity.AdvanceList();
        UcMWifi.proto_wifi_basic wifiBasicData = wifiBasic.protoWifiBasic;
        if (hasAdv24G) {
            WiFiAdvanceActivity.Advance24GInfo info1 = new WiFiAdvanceActivity.Advance24GInfo();
            info1.channelList = getListInt(wifiBasic.protoWifiBasic.getChannelChoice2List());
            info1.netModeList = getListString(wifiBasic.protoWifiBasic.getModeOption2List());
            info1.bandList = getListString(wifiBasic.protoWifiBasic.getBandwidthOption2List());
            info1.isHide = wifiBasic.wifiDetail[0].sside_hide == 1;
            // The stored index is the position in the channel list plus one, so 0 means the
            // router's channel is not listed; channel 0 (auto) gives -1 + 1 = 0. With choices
            // [1,6,11] and channel 6 the index is 2.
            info1.channelIdx = wifiBasicData.getChannelChoice2List().indexOf(wifiBasic.wifiDetail[0].channel) + 1;
            // Channel 0 stands for automatic selection, so the channel currently in use is shown
            // instead.
            info1.channel = wifiBasic.wifiDetail[0].channel == 0 ? wifiBasic.wifiDetail[0].cur_channel : wifiBasic.wifiDetail[0].channel;
            info1.isAutoChannel = wifiBasic.wifiDetail[0].channel == 0;
            info1.lastChannel = info1.channel;
            info1.netModeIdx = wifiBasicData.getModeOption2List().indexOf(wifiBasic.wifiDetail[0].net_mode);
            info1.bandIdx = wifiBasicData.getBandwidthOption2List().indexOf(wifiBasic.wifiDetail[0].bandwidth);
            // A bandwidth or mode missing from the option list falls back to the first option.
            if (info1.bandIdx == -1) {
                info1.bandIdx = 0;
            }
            if (info1.netModeIdx == -1) {
                info1.netModeIdx = 0;
            }
            advanceList.advance24GInfo = info1;
        }

        if (hasAdv5G) {
            WiFiAdvanceActivity.Advance5GInfo info2 = new WiFiAdvanceActivity.Advance5GInfo();
            info2.channelMap = get5GChannel(wifiBasic.protoWifiBasic.getChannelChoice5List());
            info2.netModeList = getListString(wifiBasic.protoWifiBasic.getModeOption5List());
            info2.bandList = getListString(wifiBasic.protoWifiBasic.getBandwidthOption5List());
            info2.isHide = wifiBasic.wifiDetail[1].sside_hide == 1;
            info2.isAutoChannel = wifiBasic.wifiDetail[1].channel == 0;
            info2.netModeIdx = wifiBasicData.getModeOption5List().indexOf(wifiBasic.wifiDetail[1].net_mode);
            info2.bandIdx = wifiBasicData.getBandwidthOption5List().indexOf(wifiBasic.wifiDetail[1].bandwidth);
            if (info2.bandIdx == -1) {
                info2.bandIdx = 0;
            }
            if (info2.netModeIdx == -1) {
                info2.netModeIdx = 0;
            }
            // When bandIdx equals the number of channel lists, no list is keyed by it, so the
            // merged sorted list from initChannelList is searched instead. With three bandwidths
            // and two channel lists, bandIdx 2 takes this path.
            if (info2.bandIdx == info2.channelMap.size()) {
                info2.channelIdx = initChannelList(info2).indexOf(String.valueOf(wifiBasic.wifiDetail[1].channel)) + 1;
            } else {
                info2.channelIdx = info2.channelMap.get(info2.bandIdx).indexOf(String.valueOf(wifiBasic.wifiDetail[1].channel)) + 1;
            }
            info2.channel = wifiBasic.wifiDetail[1].channel == 0 ? wifiBasic.wifiDetail[1].cur_channel : wifiBasic.wifiDetail[1].channel;
            info2.lastChannel = info2.channel;
            advanceList.advance5GInfo = info2;
        }

        // Single hidden flag taken from the 2.4G detail; the dual-mode save sends it for both
        // merged bands.
        advanceList.isHide = wifiBasic.wifiDetail[0].sside_hide == 1;

        if (hasTri) {
            WiFiAdvanceActivity.Advance5GInfo info3 = new WiFiAdvanceActivity.Advance5GInfo();
            info3.channelMap = get6GChannel(wifiBasic.protoWifiBasic.getChannelChoice6List());
            info3.netModeList = getListString(wifiBasic.protoWifiBasic.getModeOption6List());
            info3.bandList = getListString(wifiBasic.protoWifiBasic.getBandwidthOption6List());
            info3.isHide = wifiBasic.wifiDetail[2].sside_hide == 1;
            info3.isAutoChannel = wifiBasic.wifiDetail[2].channel == 0;
            info3.netModeIdx = wifiBasicData.getModeOption6List().indexOf(wifiBasic.wifiDetail[2].net_mode);
            info3.bandIdx = wifiBasicData.getBandwidthOption6List().indexOf(wifiBasic.wifiDetail[2].bandwidth);
            // PSC is offered on the advance screen only when the reply carries the enablepsc
            // field.
            if (wifiBasicData.hasEnablepsc()) {
                info3.enablePSC = wifiBasicData.getEnablepsc();
                info3.hasPSC = true;
            } else {
                info3.hasPSC = false;
            }
            if (info3.bandIdx == -1) {
                info3.bandIdx = 0;
            }
            if (info3.netModeIdx == -1) {
                info3.netModeIdx = 0;
            }
            if (info3.bandIdx == info3.channelMap.size()) {
                info3.channelIdx = initChannelList(info3).indexOf(String.valueOf(wifiBasic.wifiDetail[2].channel)) + 1;
            } else {
                // On automatic 6G channel selection the index is 0 without searching; otherwise it
                // is the position in that bandwidth's channel list plus one.
                info3.channelIdx = info3.isAutoChannel ? 0 : info3.channelMap.get(info3.bandIdx).indexOf(String.valueOf(wifiBasic.wifiDetail[2].channel)) + 1;
            }
            info3.channel = wifiBasic.wifiDetail[2].channel == 0 ? wifiBasic.wifiDetail[2].cur_channel : wifiBasic.wifiDetail[2].channel;
            info3.lastChannel = info3.channel;
            advanceList.advance6GInfo = info3;
        }
    }

    /**
     * Collects every channel from all bandwidth lists into a set, then inserts each one in
     * ascending order with addList. {0:["36","40"], 1:["40","149"]} gives ["36","40","149"].
     */
    private List<String> initChannelList(WiFiAdvanceActivity.Advance5GInfo info) {
        Set<Integer> set = new HashSet<>();
        for (Map.Entry<Integer, List<String>> entry : info.channelMap.entrySet()) {
            List<String> value = entry.getValue();
            for (String v : value) {
                set.add(Integer.parseInt(v));
            }
        }
        List<String> channellist = new ArrayList<>(set.size());
        for (Integer i : set) {
            addList(channellist, i);
        }
        return channellist;
    }

    /**
     * Inserts before the first entry greater than value, or appends if there is none, keeping the
     * list sorted. ["36","149"] with 40 gives ["36","40","149"]; duplicates cannot arrive because
     * the caller uses a set.
     */
    private void addList(List<String> channellist, Integer value) {
        int index = -1;
        for (int i = 0; i < channellist.size(); i++) {
            if (Integer.parseInt(channellist.get(i)) > value) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            channellist.add(String.valueOf(value));
        } else {
            channellist.add(index, String.valueOf(value));
        }
    }

    /**
     * Opens the advanced settings screen for the tapped band and waits for its result under
     * request code 2300. isClickFlag can veto the tap, and nothing opens after a failed load.
     */
    private void clickAdvance(View v) {
        if (isFailed) return;
        if (!isClickFlag()) return;
        Intent intent = new Intent(mContext, WiFiAdvanceActivity.class);
        int viewId = v.getId();
        // The dual link sends layout type 4 in tri mode and 0 otherwise; the 2.4G, 5G and 6G links
        // send 1, 2 and 3.
        if (viewId == R.id.tv_advance_dual) {
            if (openTri) {
                intent.putExtra("key_layout_type", 4);
            } else {
                intent.putExtra("key_layout_type", 0);
            }
        } else if (viewId == R.id.tv_advance_24g) {
            intent.putExtra("key_layout_type", 1);
        } else if (viewId == R.id.tv_advance_5g) {
            intent.putExtra("key_layout_type", 2);
        } else if (viewId == R.id.tv_advance_6g) {
            intent.putExtra("key_layout_type", 3);
        }

        // The current advanceList is passed in whole; onActivityResult replaces it only when the
        // screen answers with 2301.
        intent.putExtra("key_advance_list", advanceList);
        startActivityForResult(intent, 2300);
    }

    /**
     * Closes the reconnect-failure dialog whenever the activity comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
    }

    /**
     * The presenter is created in initPresenter, so this callback has nothing to do.
     */
    @Override
    public void setPresenter(WiFiContract.IPresenter presenter) {

    }

    @Override
    protected void initPresenter() {
        presenter = new WiFiPresenter(this);
    }

    /**
     * Back is ignored while the saving popup is up, so the save result still has a screen to
     * report to.
     */
    @Override
    public void onBackPressed() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Fills the screen from the router reply. It hides loading, stores guest SSIDs and options,
     * builds label lists, picks the dual or tri layout, and loads each band's SSID, password,
     * encryption and switch state. Finally it marks which bands have advanced settings and builds
     * advanceList. Setting switches here can fire the change listeners, which rerun refreshLayout.
     */
    @Override
    public void getWiFiSuccess(Protocal0501Parser wifiBasic, String guest24g, String guest5g) {
        if (isFinishing()) {
            return;
        }
        // A reply without the protobuf body leaves nothing to edit, so the band layouts and the
        // save button are hidden.
        if (wifiBasic.protoWifiBasic == null) {
            mBinding.wifiLayout24g.setVisibility(View.GONE);
            mBinding.wifiLayout5g.setVisibility(View.GONE);
            mBinding.wifiLayoutDual.setVisibility(View.GONE);
            mBinding.btnSave.setVisibility(View.GONE);
            hideLoadingDialog();
            return;
        }
        hideLoadingDialog();
        this.guest24g = guest24g;
        this.guest5g = guest5g;

        hasDual = wifiBasic.protoWifiBasic.hasDoubleBandBlend();
        hasTri = wifiBasic.protoWifiBasic.hasThreeBandBlend() && wifiBasic.wifiDetail.length >= 3;
        this.wifiBasic = wifiBasic;
        secOptions = wifiBasic.secOptions;
        // Must run before any encryptList.get below, because it builds that list from secOptions.
        getEncrypt(wifiBasic.secOptions);
        // All mode rows start hidden and are shown again only for the features the reply reports.
        mBinding.dualBandLayout.setVisibility(View.GONE);
        mBinding.triBandLayout.setVisibility(View.GONE);
        mBinding.wifiLayoutDual.setVisibility(View.GONE);

        if (hasDual) {
            mBinding.dualBandLayout.setVisibility(View.VISIBLE);
            openDual = this.wifiBasic.protoWifiBasic.getDoubleBandBlend();
            mBinding.etWifiSsidDual.setText(this.wifiBasic.wifiDetail[0].ssid);
            mBinding.etWifiPwdDual.setText(this.wifiBasic.wifiDetail[0].passwd);
            // The merged fields are loaded from the 2.4G detail; its security position in
            // secOptions selects the label, and position 0 hides the password row.
            int encryIdx = wifiBasic.secOptions.indexOf(this.wifiBasic.wifiDetail[0].sec);
            mBinding.wifiPwdLayoutDual.setVisibility(encryIdx == 0 ? View.GONE : View.VISIBLE);
            idxDual = encryIdx;
            mBinding.tvWifiEncryptDual.setText(encryptList.get(encryIdx));
            mBinding.wifiLayoutDual.setVisibility(openDual ? View.VISIBLE : View.GONE);

            mBinding.wifiLayout24g.setVisibility(openDual ? View.GONE : View.VISIBLE);
            mBinding.wifiLayout5g.setVisibility(openDual ? View.GONE : View.VISIBLE);
            // In tri-capable replies the 6G labels are built here, because in tri mode idxDual
            // must index them.
            if (hasTri) {
                sec6GOptions = wifiBasic.sec6GOptions;
                get6GEncrypt(sec6GOptions);

                openTri = this.wifiBasic.protoWifiBasic.getThreeBandBlend();

                mBinding.etWifiSsidDual.setText(this.wifiBasic.wifiDetail[0].ssid);
                mBinding.etWifiPwdDual.setText(this.wifiBasic.wifiDetail[0].passwd);

                mBinding.dividerTri.setVisibility(View.VISIBLE);
                mBinding.triBandLayout.setVisibility(View.VISIBLE);

                if (openTri) {
                    // With tri on, idxDual is recomputed as the 6G detail's position in the 6G
                    // option list, replacing the 2.4G position set above.
                    encryIdx = wifiBasic.protoWifiBasic.getSec6OptionsList().indexOf(this.wifiBasic.wifiDetail[2].sec);
                    mBinding.wifiPwdLayoutDual.setVisibility(encryIdx == 0 ? View.GONE : View.VISIBLE);
                    idxDual = encryIdx;
                    LogUtil.d("pppppppppp", idxDual + "");
                    mBinding.wifiLayoutDual.setVisibility(View.VISIBLE);
                    mBinding.wifiLayout24g.setVisibility(View.GONE);
                    mBinding.wifiLayout5g.setVisibility(View.GONE);
                }
            }
        }

        // The separate 6G block is shown only when the router supports tri-band and the bands are
        // not merged.
        mBinding.wifiLayout6g.setVisibility(hasTri && !openTri ? View.VISIBLE : View.GONE);
        mBinding.etWifiSsid24g.setText(this.wifiBasic.wifiDetail[0].ssid);
        mBinding.etWifiPwd24g.setText(this.wifiBasic.wifiDetail[0].passwd);

        int encrypyIdx = wifiBasic.secOptions.indexOf(this.wifiBasic.wifiDetail[0].sec);
        mBinding.wifiPwdLayout24g.setVisibility(encrypyIdx == 0 ? View.GONE : View.VISIBLE);
        idx24G = encrypyIdx;
        mBinding.tvWifiEncrypt24g.setText(encryptList.get(encrypyIdx));
        // An enable value of -100 is treated as the band having no on/off switch; the switch and
        // the main switch row are then hidden.
        has24Enable = this.wifiBasic.wifiDetail[0].enable != -100;
        mBinding.wifiSwitch24.setVisibility(has24Enable ? View.VISIBLE : View.GONE);
        mBinding.llMainSwitch.setVisibility(has24Enable ? View.VISIBLE : View.GONE);
        if (has24Enable) {
            mBinding.wifiSwitch24.setChecked(this.wifiBasic.wifiDetail[0].enable == 1);
        }
        // A band's settings stay visible when its switch is on or when it has no switch at all.
        mBinding.ll24Setting.setVisibility((mBinding.wifiSwitch24.isChecked() || !has24Enable) ? View.VISIBLE : View.GONE);

        // The 5G and 6G fields are filled only when the reply has that many details, so a
        // single-band reply leaves them empty.
        if (this.wifiBasic.wifiDetail.length > 1) {
            mBinding.etWifiSsid5g.setText(this.wifiBasic.wifiDetail[1].ssid);
            mBinding.etWifiPwd5g.setText(this.wifiBasic.wifiDetail[1].passwd);
            mBinding.tvWifiEncrypt5g.setText(this.wifiBasic.wifiDetail[1].sec);
            encrypyIdx = wifiBasic.secOptions.indexOf(this.wifiBasic.wifiDetail[1].sec);
            idx5G = encrypyIdx;
            mBinding.wifiPwdLayout5g.setVisibility(encrypyIdx == 0 ? View.GONE : View.VISIBLE);
            mBinding.tvWifiEncrypt5g.setText(encryptList.get(encrypyIdx));
            has5Enable = this.wifiBasic.wifiDetail[1].enable != -100;
            mBinding.wifiSwitch5.setVisibility(has5Enable ? View.VISIBLE : View.GONE);
            if (has5Enable) {
                mBinding.wifiSwitch5.setChecked(this.wifiBasic.wifiDetail[1].enable == 1);
            }
            mBinding.ll5Setting.setVisibility((mBinding.wifiSwitch5.isChecked() || !has5Enable) ? View.VISIBLE : View.GONE);
            if (this.wifiBasic.wifiDetail.length > 2) {
                sec6GOptions = wifiBasic.sec6GOptions;
                get6GEncrypt(sec6GOptions);
                mBinding.etWifiSsid6g.setText(this.wifiBasic.wifiDetail[2].ssid);
                mBinding.etWifiPwd6g.setText(this.wifiBasic.wifiDetail[2].passwd);
                mBinding.tvWifiEncrypt6g.setText(this.wifiBasic.wifiDetail[2].sec);

                // The 6G position comes from the reply's 6G option list and selects the label in
                // encrypt6GList, which is built from those options in the same order.
                encrypyIdx = wifiBasic.protoWifiBasic.getSec6OptionsList().indexOf(this.wifiBasic.wifiDetail[2].sec);
                idx6G = encrypyIdx;
                mBinding.tvWifiEncrypt6g.setText(encrypt6GList.get(encrypyIdx));
                has6Enable = this.wifiBasic.wifiDetail[2].enable != -100;
                mBinding.wifiSwitch6.setVisibility(has6Enable ? View.VISIBLE : View.GONE);
                if (has6Enable) {
                    mBinding.wifiSwitch6.setChecked(this.wifiBasic.wifiDetail[2].enable == 1);
                }
                mBinding.ll6Setting.setVisibility((mBinding.wifiSwitch6.isChecked() || !has6Enable) ? View.VISIBLE : View.GONE);
                mBinding.wifiPwdLayout6g.setVisibility(encrypt6GList.get(encrypyIdx).equalsIgnoreCase("owe") ? View.GONE : View.VISIBLE);
            }

        }
        // The main switch reflects the 2.4G enable state. setChecked on the dual switch can fire
        // changeDual, which copies the 2.4G fields into the merged fields.
        if (hasDual && openDual) {
            if (has24Enable) mBinding.wifiSwitchMain.setChecked(this.wifiBasic.wifiDetail[0].enable == 1);
            mBinding.llDualSetting.setVisibility((mBinding.wifiSwitchMain.isChecked() || !has24Enable) ? View.VISIBLE : View.GONE);
            mBinding.dualSwitch.setChecked(openDual);
        }
        // In tri mode the main switch is set even when the band has no switch, and setChecked on
        // the tri switch can fire changeTri.
        if (hasTri && openTri) {
            mBinding.wifiSwitchMain.setChecked(this.wifiBasic.wifiDetail[0].enable == 1);
            mBinding.llDualSetting.setVisibility((mBinding.wifiSwitchMain.isChecked() || !has24Enable) ? View.VISIBLE : View.GONE);
            mBinding.triSwitch.setChecked(openTri);
        }
        boolean needConvert = false;

        // A band is marked for conversion only while advanceList is still null and the reply
        // offers channel choices for it, or for 2.4G and 5G, when dual mode is on; otherwise its
        // advance link is hidden.
        if (advanceList == null && (wifiBasic.protoWifiBasic.getChannelChoice2Count() != 0 || openDual)) {
            hasAdv24G = true;
            needConvert = true;
        } else {
            mBinding.tvAdvanceDual.setVisibility(View.GONE);
            mBinding.tvAdvance24g.setVisibility(View.GONE);
        }

        if (advanceList == null && (wifiBasic.protoWifiBasic.getChannelChoice5Count() != 0 || openDual)) {
            hasAdv5G = true;
            needConvert = true;
        } else {
            mBinding.tvAdvance5g.setVisibility(View.GONE);
        }

        // 6G sets no hasAdv flag; convertAdvanceList builds the 6G part whenever hasTri is true.
        if (advanceList == null && (wifiBasic.protoWifiBasic.getChannelChoice6Count() != 0)) {
            needConvert = true;
        } else mBinding.tvAdvance6g.setVisibility(View.GONE);

        if (needConvert) {
            convertAdvanceList();
        }
    }

    /**
     * Opens the picker for the tapped encryption label; the chosen position goes to the matching
     * listener, which stores the index that clickSave later reads.
     */
    private void clickEncrypt(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_wifi_encrypt_dual) {
            // Hides the soft keyboard so it does not cover the picker.
            Utils.hideSofe((Activity) mContext);
            if (!openTri) {
                if (isRtk || isMX3) {
                    List<String> newList = new ArrayList<>();
                    for (String encrypt : encryptList) {
                        if (!encrypt.contains("WPA3")) {
                            newList.add(encrypt);
                        }
                    }
                    // The picker gets newList, and the chosen position is mapped back by label to
                    // its index in encryptList and secOptions before encryptDualListener runs.
                    mPopDual = DialogUtils.showSelectPop(null, mContext, mVHData, 0, newList, idxDual, i -> encryptDualListener(encryptList.indexOf(newList.get(i))));
                } else {
                    mPopDual = DialogUtils.showSelectPop(null, mContext, mVHData, 0, encryptList, idxDual, this::encryptDualListener);
                }
            } else {
                // In tri mode the merged picker lists the 6G labels, and its position is stored
                // straight into idxDual.
                mPopDual = DialogUtils.showSelectPop(null, mContext, mVHData, 0, encrypt6GList, idxDual, this::encryptDualListener);
            }
        } else if (viewId == R.id.tv_wifi_encrypt_24g) {
            if (isRtk || isMX3) {
                List<String> newList;
                newList = new ArrayList<>();
                for (String encrypt : encryptList) {
                    if (!encrypt.contains("WPA3")) {
                        newList.add(encrypt);
                    }
                }
                // Same mapping as the dual picker: a position in the filtered newList is mapped
                // back by label before it is stored in idx24G.
                mPop24G = DialogUtils.showSelectPop(null, mContext, mVHData, 0, newList, idx24G, i -> encrypt24GListener(encryptList.indexOf(newList.get(i))));
            } else {
                mPop24G = DialogUtils.showSelectPop(null, mContext, mVHData, 0, encryptList, idx24G, this::encrypt24GListener);
            }
        } else if (viewId == R.id.tv_wifi_encrypt_5g) {
            // The 5G and 6G pickers show their full lists without removing WPA3 labels.
            mPop5G = DialogUtils.showSelectPop(null, mContext, mVHData, 0, encryptList, idx5G, this::encrypt5GListener);
        } else if (viewId == R.id.tv_wifi_encrypt_6g) {
            mPop6G = DialogUtils.showSelectPop(null, mContext, mVHData, 0, encrypt6GList, idx6G, this::encrypt6GListener);
        }
    }


    /**
     * Any load error hides the editable layouts and the save button, leaving only the header.
     */
    @Override
    public void ErrorHandle(int error) {
        if (isFinishing()) {
            return;
        }
        mBinding.wifiLayout24g.setVisibility(View.GONE);
        mBinding.wifiLayout5g.setVisibility(View.GONE);
        mBinding.dualBandLayout.setVisibility(View.GONE);
        mBinding.btnSave.setVisibility(View.GONE);
        hideLoadingDialog();
    }

    /**
     * Over the local link, waits 5 seconds on Android 10 and newer or 1 second on older versions,
     * shows success, then after another second rejoins the network. Over the remote link it only
     * closes the popup with a success message.
     */
    @Override
    public void setWiFiSuccess() {
        if (NetWorkUtils.getmLinkType().equals(Constants.LinkType.LOCAL_LINK)) {  //本地切换wifi
            Observable.timer(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 5000 : 1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        if (!isFinishing()) {
                            PopUtils.changeSuccessPop(true, com.obrelor.router.network.R.string.em_pop_save_success);
                            Observable.timer(1000, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong1 -> connectAsync());
                        }
                    });
        } else {
            PopUtils.hideSavePop(true, com.obrelor.router.network.R.string.em_pop_save_success);
        }
    }

    /**
     * Scans, adds a network entry for each recorded SSID, then asks WiFiUtil to reconnect to any
     * of them and reports the outcome on the save popup.
     */
    private void connectAsync() {
        List<String> ssids = new ArrayList<>();
        List<String> pwds = new ArrayList<>();
        mWiFiUtil = new WiFiUtil(mContext);
        mWiFiUtil.startScan();
        // Null passwords become empty so the length tests below can pick the network type: 3 with
        // a password, 1 without.
        if (connect_pwd_24g == null) connect_pwd_24g = "";
        if (connect_pwd_5g == null) connect_pwd_5g = "";
        // An empty SSID is skipped, so after a 5G-only save just the 5G network is added, unless
        // an earlier save left a 2.4G pair.
        if (!TextUtils.isEmpty(connect_ssid_24g)) {
            mWiFiUtil.addNetWork(mWiFiUtil.createWifiInfo(connect_ssid_24g, connect_pwd_24g, connect_pwd_24g.length() > 0 ? 3 : 1));
            ssids.add(connect_ssid_24g);
            pwds.add(connect_pwd_24g);
        }
        if (!TextUtils.isEmpty(connect_ssid_5g)) {
            mWiFiUtil.addNetWork(mWiFiUtil.createWifiInfo(connect_ssid_5g, connect_pwd_5g, connect_pwd_5g.length() > 0 ? 3 : 1));
            ssids.add(connect_ssid_5g);
            pwds.add(connect_pwd_5g);
        }
        PopUtils.changeSuccessPop(false, com.obrelor.router.network.R.string.em_wifi_connecting);
        mWiFiUtil.reconnectWiFiAsync(ssids, pwds, new WiFiUtil.ReconnectListener() {
            @Override
            public void success() {
                PopUtils.hideSavePop(true, com.obrelor.router.network.R.string.em_wifi_connected);
            }

            @Override
            public void failure(int errorCode) {
                // On failure, after 500 ms, a dialog shows the 2.4G SSID and password so the user
                // can join by hand; onResume closes it.
                PopUtils.hideSavePop();
                isConnect = true;
                Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    wifiDialog = EMUtils.showDialogWiFi(mContext, false, getString(com.obrelor.router.network.R.string.em_wifi_connect_failed), connect_ssid_24g, connect_pwd_24g);
                    wifiDialog.show();
                });
            }
        });
    }

    /**
     * The failure message replaces the saving popup opened by submitData.
     */
    @Override
    public void setWiFiFailed(int error) {
        if (isFinishing()) {
            return;
        }
        PopUtils.changeFailurePop(com.obrelor.router.network.R.string.common_save_failed);
    }

    /**
     * After a failed load, isFailed blocks clickAdvance and all four advance links are hidden.
     */
    @Override
    public void getWiFiFailed(int error) {
        if (isFinishing()) {
            return;
        }
        isFailed = true;
        hideLoadingDialog();
        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_toast_get_failed);
        mBinding.tvAdvanceDual.setVisibility(View.GONE);
        mBinding.tvAdvance24g.setVisibility(View.GONE);
        mBinding.tvAdvance5g.setVisibility(View.GONE);
        mBinding.tvAdvance6g.setVisibility(View.GONE);
    }

    @Override
    public void showHelpInfo() {
        mBinding.mxPhStrongPwdHelp.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHelpInfo() {
        mBinding.mxPhStrongPwdHelp.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void setPH_Sign(boolean isPH_CEN) {
        this.isPH_CEN = isPH_CEN;
        if (isPH_CEN) {
            showHelpInfo();
        } else {
            hideHelpInfo();
        }
    }

    @Override
    public void toNextActivity(Class c) {

    }


    /**
     * Maps each router option, compared in lower case, to its label in encryptArrays; options that
     * match no name get no label. ["NONE","WPA2-PSK","wpa&wpa2"] give labels 0, 2 and 3.
     */
    private void getEncrypt(ArrayList<String> options) {
        encryptList = new ArrayList<>(options.size());
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).toLowerCase().equals(none)) encryptList.add(encryptArrays[0]);
            else if (options.get(i).toLowerCase().equals(wpa)) encryptList.add(encryptArrays[1]);
            else if (options.get(i).toLowerCase().equals(wpa2)) encryptList.add(encryptArrays[2]);
            else if (options.get(i).toLowerCase().equals(wpawpa2) || options.get(i).toLowerCase().equals(wpa_wpa2))
                encryptList.add(encryptArrays[3]);
            else if (options.get(i).toLowerCase().equals(wpa3)) encryptList.add(encryptArrays[4]);
            else if (options.get(i).toLowerCase().equals(wpa3wpa2)) encryptList.add(encryptArrays[5]);
            else if (options.get(i).toLowerCase().equals(wpa3sae)) encryptList.add(encryptArrays[6]);
            else if (options.get(i).toLowerCase().equals(wpa3_wpa2)) encryptList.add(encryptArrays[7]);
            else if (options.get(i).toLowerCase().equals(owe)) encryptList.add(encryptArrays[8]);
        }
        // noneIdx becomes the first position holding the "no encryption" label; if there is none,
        // it keeps its earlier value, 0 on a first load.
        for (int i = 0; i < encryptList.size(); i++) {
            if (encryptList.get(i).equals(encryptArrays[0])) {
                noneIdx = i;
                break;
            }
        }
        LogUtil.d(TAG, "encrypt:" + encryptList);
    }

    /**
     * Same mapping as getEncrypt for the 6G options, without looking up a none position.
     */
    private void get6GEncrypt(ArrayList<String> options) {
        encrypt6GList = new ArrayList<>(options.size());
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).toLowerCase().equals(none)) encrypt6GList.add(encryptArrays[0]);
            else if (options.get(i).toLowerCase().equals(wpa)) encrypt6GList.add(encryptArrays[1]);
            else if (options.get(i).toLowerCase().equals(wpa2)) encrypt6GList.add(encryptArrays[2]);
            else if (options.get(i).toLowerCase().equals(wpawpa2) || options.get(i).toLowerCase().equals(wpa_wpa2))
                encrypt6GList.add(encryptArrays[3]);
            else if (options.get(i).toLowerCase().equals(wpa3)) encrypt6GList.add(encryptArrays[4]);
            else if (options.get(i).toLowerCase().equals(wpa3wpa2)) encrypt6GList.add(encryptArrays[5]);
            else if (options.get(i).toLowerCase().equals(wpa3sae)) encrypt6GList.add(encryptArrays[6]);
            else if (options.get(i).toLowerCase().equals(wpa3_wpa2)) encrypt6GList.add(encryptArrays[7]);
            else if (options.get(i).toLowerCase().equals(owe)) encrypt6GList.add(encryptArrays[8]);
        }
        LogUtil.d(TAG, "encrypt6g:" + encrypt6GList);
    }

    /**
     * Rebuilds the layout after the dual (isDual true) or tri switch changes, copying values so
     * the newly shown fields start from what the user saw. Unchecking the other merge switch fires
     * its listener, so this method can run nested inside itself.
     */
    private void refreshLayout(boolean isDual) {
        LogUtil.i(TAG, "refreshLayout" + openDual);
        if (isDual) {
            mBinding.wifiLayoutDual.setVisibility(openDual ? View.VISIBLE : View.GONE);
            mBinding.wifiLayout24g.setVisibility(openDual ? View.GONE : View.VISIBLE);
            mBinding.wifiLayout5g.setVisibility(openDual ? View.GONE : View.VISIBLE);
            // Leaving dual mode: 2.4G takes the merged values and 5G takes them with "_5G"
            // appended, so "Home" becomes "Home" and "Home_5G" with the same password and
            // encryption.
            if (!openDual) {
                mBinding.etWifiSsid24g.setText(mBinding.etWifiSsidDual.getText().toString());
                mBinding.etWifiPwd24g.setText(mBinding.etWifiPwdDual.getText().toString());
                mBinding.wifiPwdLayout24g.setVisibility(mBinding.wifiPwdLayoutDual.getVisibility());
                idx24G = idxDual;
                mBinding.tvWifiEncrypt24g.setText(ObjectUtils.isEmpty(encryptList) ? "" : encryptList.get(idx24G));


                mBinding.etWifiSsid5g.setText(mBinding.etWifiSsidDual.getText().toString() + "_5G");
                mBinding.etWifiPwd5g.setText(mBinding.etWifiPwdDual.getText().toString());
                mBinding.wifiPwdLayout5g.setVisibility(mBinding.wifiPwdLayoutDual.getVisibility());
                idx5G = idxDual;
                mBinding.tvWifiEncrypt5g.setText(ObjectUtils.isEmpty(encryptList) ? "" : encryptList.get(idx5G));
            } else {
                // Entering dual mode first unchecks tri, which can run this method again with
                // isDual false, then loads the merged fields from the 2.4G ones.
                if (hasTri) mBinding.triSwitch.setChecked(false);
                mBinding.etWifiSsidDual.setText(mBinding.etWifiSsid24g.getText().toString());
                mBinding.etWifiPwdDual.setText(mBinding.etWifiPwd24g.getText().toString());
                mBinding.wifiPwdLayoutDual.setVisibility(mBinding.wifiPwdLayout24g.getVisibility());
                idxDual = idx24G;
                mBinding.tvWifiEncryptDual.setText(ObjectUtils.isEmpty(encryptList) ? "" : encryptList.get(idxDual));
            }
        } else if (!openTri) {
            // Leaving tri mode with dual also off: the separate bands take the merged SSID and
            // password, and 2.4G and 5G get the "WPA3-SAE/WPA2-PSK" position when the merged
            // choice was encrypted, or 0.
            if (!openDual) {
                mBinding.wifiLayoutDual.setVisibility(View.GONE);
                mBinding.wifiLayout24g.setVisibility(View.VISIBLE);
                mBinding.wifiLayout5g.setVisibility(View.VISIBLE);
                mBinding.etWifiSsid24g.setText(mBinding.etWifiSsidDual.getText().toString());
                mBinding.etWifiPwd24g.setText(mBinding.etWifiPwdDual.getText().toString());
                mBinding.wifiPwdLayout24g.setVisibility(mBinding.wifiPwdLayoutDual.getVisibility());
                if (idxDual != 0) {
                    idx5G = secOptions.indexOf("WPA3-SAE/WPA2-PSK");
                    idx24G = secOptions.indexOf("WPA3-SAE/WPA2-PSK");
                } else {
                    idx5G = 0;
                    idx24G = 0;
                }
                mBinding.tvWifiEncrypt24g.setText(ObjectUtils.isEmpty(encryptList) ? "" : encryptList.get(idx24G));

                mBinding.etWifiSsid5g.setText(mBinding.etWifiSsidDual.getText().toString() + "_5G");
                mBinding.etWifiPwd5g.setText(mBinding.etWifiPwdDual.getText().toString());
                mBinding.wifiPwdLayout5g.setVisibility(mBinding.wifiPwdLayoutDual.getVisibility());
            }
            // The 6G band keeps the merged 6G choice and gets the merged SSID with "_6G" appended.
            idx6G = idxDual;
            mBinding.wifiLayout6g.setVisibility(View.VISIBLE);
            mBinding.tvWifiEncrypt5g.setText(ObjectUtils.isEmpty(encryptList) ? "" : encryptList.get(idx5G));
            mBinding.etWifiSsid6g.setText(mBinding.etWifiSsidDual.getText().toString() + "_6G");
            mBinding.etWifiPwd6g.setText(mBinding.etWifiPwdDual.getText().toString());
            mBinding.wifiPwdLayout6g.setVisibility(idx6G == 0 ? View.GONE : View.VISIBLE);
            mBinding.tvWifiEncrypt6g.setText(encrypt6GList.get(idx6G));
        } else {
            // Entering tri mode first unchecks dual; the nested changeDual(false) copies the
            // merged values to the band fields before this branch hides them and shows the merged
            // block.
            if (openDual) mBinding.dualSwitch.setChecked(false);
            // idxDual switches to a position in the 6G list here, matching the tri-mode save,
            // which reads sec6GOptions at idxDual.
            idxDual = idx6G;
            if (idxDual != 0) {
                idx5G = secOptions.indexOf("WPA3-SAE/WPA2-PSK");
                idx24G = secOptions.indexOf("WPA3-SAE/WPA2-PSK");
            } else {
                idx5G = 0;
                idx24G = 0;
            }

            mBinding.wifiLayoutDual.setVisibility(View.VISIBLE);
            mBinding.wifiLayout24g.setVisibility(View.GONE);
            mBinding.wifiLayout5g.setVisibility(View.GONE);
            mBinding.wifiLayout6g.setVisibility(View.GONE);
            mBinding.etWifiSsidDual.setText(mBinding.etWifiSsid24g.getText().toString());
            mBinding.etWifiPwdDual.setText(mBinding.etWifiPwd24g.getText().toString());
            mBinding.wifiPwdLayoutDual.setVisibility(idxDual == 0 ? View.GONE : View.VISIBLE);
            mBinding.tvWifiEncryptDual.setText(encrypt6GList.get(idxDual));
            LogUtil.d("pppppppppp--", idx6G + "");
        }

    }

    /**
     * Accepts the edited settings only for request 2300 answered with result 2301; any other
     * answer keeps the previous advanceList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2300) {
            if (resultCode == 2301) {
                advanceList = (WiFiAdvanceActivity.AdvanceList) data.getSerializableExtra("key_advance_list");

            }
        }
    }


    /**
     * Hands Utils.editTextFilter the text that will remain once [dstart, dend) is removed, so only
     * the kept text counts toward the 29-byte budget.
     */
    InputFilter filter2g = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int maxLen2G = 29;  // 双频和2.4G最大29字节，5G最大32字节
            return Utils.editTextFilter(maxLen2G, source, start, end, new SpannableStringBuilder(dest).delete(dstart, dend));
        }
    };

    /**
     * Same delegation for 5G with a 32-byte budget, matching the 5G check in clickSave.
     */
    InputFilter filter5g = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int maxLen5G = 32;
            return Utils.editTextFilter(maxLen5G, source, start, end, new SpannableStringBuilder(dest).delete(dstart, dend));
        }
    };
}
