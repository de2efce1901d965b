/*
 * Screen for reading and saving a router's IPv6 settings. onCreate builds the view, loads the WAN
 * and LAN type lists and asks the presenter for the config; getIPv6Success or getIPv6Failed then
 * fills the switch, the WAN type, the LAN type and the prefix fields, and pushes each mode's
 * sub-config into IPv6Fragment. The save button validates the fragment and the LAN prefix, then
 * getTPv6Cfg turns the switch, wanIdx, lanIdx and the text fields into one IPv6Cfg for the
 * presenter. Turning the switch off while the router reports IPv6 enabled saves at once instead of
 * waiting for the button.
 */
package com.obrelor.old.router.Anew.EasyMesh.IPv6;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.InputUtils;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityIpv6Binding;
import com.obrelor.old.router.util.DialogUtils;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class IPv6Activity extends EasyMeshBaseActivity<IPv6Presenter> implements IPv6Contract.IView, CompoundButton.OnCheckedChangeListener {
    /**
     * Options for the LAN type dialog, refilled in place by initLanList; with LAN support, index 0
     * is an extra auto entry.
     */
    private final ArrayList<String> lanList = new ArrayList<>();
    /**
     * IPv6 enable state last loaded from or saved to the router; decides whether switching off
     * saves at once.
     */
    private boolean lastStatus;
    /**
     * Mirrors the switch; when false, getTPv6Cfg sends no WAN mode or sub-config.
     */
    private boolean mIpv6Status;
    private int curMode;
    /**
     * Index into wanList; getTPv6Cfg maps 1 to ADSL, 2 to static and 0 or anything else to DHCP,
     * and index 2 also shows the LAN prefix row and turns on the prefix checks.
     */
    private int wanIdx;
    private List<String> wanList;
    private Advance.IPv6Cfg ipv6Cfg;
    /**
     * Index into lanList, converted to and from the router's dispType in getTPv6Cfg and
     * getIPv6Success.
     */
    private int lanIdx;
    private DialogPlus mPopWan;
    private DialogPlus mPopLan;
    private Advance.Ipv6AdslCfg adslCfg;
    private Advance.Ipv6DhcpCfg dhcpCfg;
    private Advance.Ipv6StaticCfg staticCfg;
    /**
     * Set true in onCreate; when false, refreshLayout shows the remote tips and a loaded config
     * leaves the switch off and disabled.
     */
    private boolean isLocal;

    private boolean mPrefixStatus;
    IPv6Fragment mIPv6Fragment;
    public EmActivityIpv6Binding mBinding;
    /**
     * WAN index as last loaded or reset by the get callbacks; later picks in the WAN dialog do not
     * change it.
     */
    public int netWanIdx;
    /**
     * True unless EMUtils reports the "Mesh6X" type for this model; together with isLanEnable it
     * decides whether checkPrefix validates the prefix.
     */
    private boolean hideLan = false;
    /**
     * The router's LAN config support flag from the last successful load; it adds the auto entry
     * to lanList and shifts lanIdx by one.
     */
    private boolean isLanEnable = false;
    public Protocal0601Parser protocal0601Parser;
    private DialogUtils.AdapterVHData mVHData = EMUtils.createSelectPopVH();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // The WAN info is optional; without extras the field stays null.
            protocal0601Parser =(Protocal0601Parser) getIntent().getExtras().getSerializable("ipv6_wan_info");
            LogUtils.d("----->protocal0601Parser:"+ protocal0601Parser);
        }
        mBinding = EmActivityIpv6Binding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        hideLan =!EMUtils.getEasyMeshType(NetWorkUtils.getInstence().getBaseInfo().model,"").equals("Mesh6X");
        showLoadingDialog();
        // Both lists are filled before the request, since the get callbacks index wanList and
        // getIPv6Failed reads lanList at index 0.
        wanList = Arrays.asList(getResources().getStringArray(R.array.em_ipv6_wan));
        initLanList();
        isLocal = true;
        presenter.getIPv6();
        // Only a first setting: getIPv6Success sets this row's visibility again from isLanEnable.
        mBinding.llLan.setVisibility(hideLan ? View.GONE : View.VISIBLE);
    }

    private void initView() {
        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_setting_box_ipv6);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.ipv6WanTypeLayout.setOnClickListener(this::clickWanType);
        mBinding.ipv6LanTypeLayout.setOnClickListener(this::clickLanType);
        mBinding.btnSave.setOnClickListener(this::clickSave);
        mBinding.ipv6Switch.setOnCheckedChangeListener(this);
        mIPv6Fragment =new IPv6Fragment();
        // The fragment owns the per-mode WAN fields; validation and getTPv6Cfg read from it, and
        // the get callbacks write into it.
        getSupportFragmentManager().beginTransaction().replace(R.id.ipv6_wan_fragment,mIPv6Fragment).commitAllowingStateLoss();
    }

    private void clickSave(View view) {
        // Both checks must pass before the keyboard is hidden and the saving popup shown; the
        // popup is then closed by setIPv6Success or setIPv6Failed.
        if(!mIPv6Fragment.checkIpv6()) return;
        if(!checkPrefix()) return;
        Utils.hideSofe((Activity) mContext);
        PopUtils.showSavePop(mContext,com.obrelor.router.network.R.string.em_pop_saving);
        presenter.setIPv6(getTPv6Cfg());
    }

    private boolean checkPrefix() {
        boolean lanPrefixStatus = true;
        // Prefix checks run only for the static WAN type (index 2) and only when hideLan is false
        // or the router reports LAN support; otherwise the method returns true.
        mPrefixStatus = wanIdx != 2;
        String lan = mBinding.etLanPrefix.getText().toString();
        LogUtil.d(TAG, "----->lan:" + lan +" mPrefixStatus:"+mPrefixStatus+" hideLan:"+hideLan+" wanIdx:"+wanIdx+" isLanEnable:"+isLanEnable);
        if (!mPrefixStatus && (!hideLan || isLanEnable)) {
            // The prefix must end in "::", must not be "::" alone, and is rejected when
            // verifyIPv6AndGateway matches it against 2001:: with 32 or 3ffe:: with 16.
            if(!lan.endsWith("::")|| lan.equals("::")||
                    InputUtils.verifyIPv6AndGateway(lan, "2001::", 32)||
                    InputUtils.verifyIPv6AndGateway(lan, "3ffe::", 16)){
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_ipv6_lan_prefix_tips);
                lanPrefixStatus = false;
            }else{
                String[] lanAddr = lan.split("::");
                // split drops trailing empty strings, so "2400:1::" gives ["2400:1"], while "::::"
                // gives an empty array and is rejected here.
                if(lanAddr.length == 0){
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_ipv6_lan_prefix_tips);
                    lanPrefixStatus = false;
                }else{
                    String[] zeros = lanAddr[0].split(":");
                    String firstZero = zeros.length != 0 ? zeros[0] : "";
                    // Passes only when the part before "::" has at least two groups and a first
                    // group of exactly four characters that is not FEC0, FD00 or FC00 and starts
                    // with 2 (except 2002), with 3, or with fe80. Example: "2400:1::" passes;
                    // "240:1::" fails on length and "2002:1::" on its value.
                    if((lanAddr[0].contains(":")&&((TextUtils.isEmpty(firstZero)||
                            (firstZero.length()==4
                                    &&!"FEC0".equalsIgnoreCase(firstZero)
                                    &&!"FD00".equalsIgnoreCase(firstZero)
                                    &&!"FC00".equalsIgnoreCase(firstZero)))&&
                            ((firstZero.startsWith("2")&&!"2002".equals(firstZero))
                                    ||firstZero.startsWith("3")
                                    ||firstZero.toLowerCase().startsWith("fe80"))
                    ))){

                    }else{
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_ipv6_lan_prefix_tips);
                        lanPrefixStatus = false;
                    }
                    // Catches text between two "::" runs: "2400::1::" splits into ["2400", "1"]
                    // and is rejected.
                    if(lanAddr.length == 2 && !TextUtils.isEmpty(lanAddr[1])){
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_ipv6_lan_prefix_tips);
                        lanPrefixStatus = false;
                    }
                    // At most four groups, each of 1 to 4 hex digits; "2400:1:2:3:4::" has five
                    // groups and fails. The checks do not return early, so every failing one shows
                    // the toast and clears the flag.
                    if(zeros.length<=4){
                        for (String zero : zeros) {
                            Pattern pt=Pattern
                                    .compile("^[0-9a-fA-F]{1,4}$");
                            if(!pt.matcher(zero).matches()){
                                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_ipv6_lan_prefix_tips);
                                lanPrefixStatus = false;
                            }
                        }
                    }else {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_ipv6_lan_prefix_tips);
                        lanPrefixStatus = false;
					}
                }
            }

            // After the format checks, and when the fragment's type is 2, the prefix plus "1" (for
            // "2400:1::", "2400:1::1") is checked with verifyIPv6AndGateway against the fragment's
            // WAN address and prefix length; a match shows the same-as-WAN toast.
            if (lanPrefixStatus &&mIPv6Fragment.getType()==2&&InputUtils.verifyIPv6AndGateway(lan+"1",mIPv6Fragment.wanIp,mIPv6Fragment.wanPreFixLen)){
				CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_ipv6_lan_same_wan_tips);
				lanPrefixStatus = false;
			}
        }
        return lanPrefixStatus;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.ipv6_switch){
            // Events that repeat the current state are ignored, including the one from setChecked
            // in getIPv6Success when the state already matches.
            if(mIpv6Status == isChecked){
                return;
            }
            mIpv6Status = isChecked;
            // Turning the switch off while the router is enabled saves at once. mIpv6Status and
            // wanIdx are set to true and 0 just long enough for getTPv6Cfg to build a DHCP config
            // from the fragment, which is then sent with enable false; both fields are restored
            // afterwards. Turning the switch on saves nothing until the button is pressed.
            if(lastStatus && !isChecked){
                Utils.hideSofe((Activity) mContext);
                PopUtils.showSavePop(mContext,com.obrelor.router.network.R.string.em_pop_saving);
                mIpv6Status = true;
                int oidx = wanIdx;
                wanIdx = 0 ;
                Advance.IPv6Cfg cfg = getTPv6Cfg();
                cfg = cfg.toBuilder().setIpv6Enable(false).build();
                presenter.setIPv6(cfg);
                mIpv6Status = false;
                wanIdx = oidx;
            }
            refreshLayout();
        }
    }


    /**
     * The builder starts from the switch state; mode and sub-config are added only when it is on,
     * while the LAN prefix and address are copied from the text fields whatever the mode.
     */
    private Advance.IPv6Cfg getTPv6Cfg() {
        Advance.IPv6Cfg.Builder builder = Advance.IPv6Cfg.newBuilder().setIpv6Enable(mIpv6Status);
        if(mIpv6Status){
            switch(wanIdx){
                case 1:
                    builder.setMode(Advance.MESH_IPV6_TYPE.MESH_IPV6_ADSL);
                    Advance.Ipv6AdslCfg adslCfg = mIPv6Fragment.getAdsl();
                    builder.setIpv6Adsl(adslCfg);
                    break;
                case 2:
                    builder.setMode(Advance.MESH_IPV6_TYPE.MESH_IPV6_STATIC);
                    Advance.Ipv6StaticCfg staticCfg = mIPv6Fragment.getStatic();
                    builder.setIpv6Static(staticCfg);
                    break;
                case 0:
                default:
                    builder.setMode(Advance.MESH_IPV6_TYPE.MESH_IPV6_DHCP);
                    Advance.Ipv6DhcpCfg dhcpCfg = mIPv6Fragment.getDhcp();
                    builder.setIpv6Dhcp(dhcpCfg);
                    break;
            }
        }
        int typeIdx=lanIdx;
        // With LAN support lanList has the auto entry first, so index 0 maps to dispType 3 and
        // other indexes shift down by one: lanIdx 2 becomes 1. Without support the index is sent
        // as is.
        if(isLanEnable){
            if(typeIdx==0){
                typeIdx = 3 ;
            }else{
                typeIdx-=1;
            }
        }
        // dispType is -1 when no config has loaded, or when the config carries lanCfgSupport set
        // to false, which includes the models forced off in getIPv6Success.
        builder.setDispType(ipv6Cfg==null?-1:ipv6Cfg.hasLanCfgSupport()&&!ipv6Cfg.getLanCfgSupport()?-1:typeIdx);
        builder.setLanPrefix(mBinding.etLanPrefix.getText().toString());
        builder.setLanAddr(mBinding.ipv6Addr.getText().toString());
        return builder.build();
    }

    @Override
    protected void initPresenter() {
        presenter = new IPv6Presenter(this);
    }

    private void clickWanType(View view) {
        // The dialog from the previous click is passed back to showSelectPop; a pick also rebuilds
        // lanList and redraws the fragment and this layout for the new WAN type.
        mPopWan = DialogUtils.showSelectPop(mPopWan, mContext, mVHData, 0, wanList, wanIdx, idx -> {
            wanIdx = idx;
            initLanList();
            // isLanEnable is unchanged here, so the rebuilt list keeps its size. Without LAN
            // support the row is hidden and lanIdx holds the router's dispType, which may be -1.
            if (mBinding.llLan.getVisibility()==View.VISIBLE) mBinding.tvLanType.setText(lanList.get(lanIdx));
            mBinding.tvInternetType.setText(wanList.get(wanIdx));
            mIPv6Fragment.refreshLayout(wanIdx);
            refreshLayout(wanIdx!=2);
            mPopWan.dismiss();
        });
    }

    private void initLanList() {
        // mPopLan is cleared so the next clickLanType passes null to showSelectPop instead of a
        // dialog made from the older list.
        lanList.clear();
        mPopLan =null;
        // With LAN support the list is auto plus the em_ipv6_lan_new entries; without it, only the
        // em_ipv6_lan entries.
        if(isLanEnable){
            lanList.add(getString(com.obrelor.router.network.R.string.em_dns_type_auto));
        }
        lanList.addAll(Arrays.asList(getResources().getStringArray(isLanEnable?R.array.em_ipv6_lan_new:R.array.em_ipv6_lan)));
    }


    private void clickLanType(View view) {
        // Rebuilt on every click, so the dialog follows the current isLanEnable.
        initLanList();
        mPopLan = DialogUtils.showSelectPop(mPopLan, mContext, mVHData, 0, lanList, lanIdx, idx -> {
            lanIdx = idx;
            mBinding.tvLanType.setText(lanList.get(lanIdx));
            mPopLan.dismiss();
        });
    }


    public void refreshLayout() {
        // Local: the settings block follows the switch, and the LAN prefix row and its line show
        // only for static (index 2). Otherwise the settings are hidden and the remote tips shown.
        if (isLocal) {
            mBinding.ipv6Layout.setVisibility(mIpv6Status ? View.VISIBLE : View.GONE);
            mBinding.remoteTipsLayout.setVisibility(View.GONE);
            mBinding.lanPrefixLayout.setVisibility(wanIdx == 2 ? View.VISIBLE : View.GONE);
            mBinding.lanPrefixLine.setVisibility(wanIdx == 2 ? View.VISIBLE : View.GONE);
        }else{
            mBinding.ipv6Layout.setVisibility(View.GONE);
            mBinding.remoteTipsLayout.setVisibility(isLocal ? View.GONE : View.VISIBLE);
        }
    }

    public void refreshLayout(boolean isShow){
        mPrefixStatus = wanIdx != 2 || isShow;
        refreshLayout();
    }

    @Override
    public void getIPv6Success(Advance.IPv6Cfg cfg) {
        // A response can arrive after the screen starts finishing; the views are then left
        // untouched.
        if (isFinishing()) return;
        hideLoadingDialog();
        ipv6Cfg = cfg;
        // Every sub-config present is pushed into the fragment, not only the active mode's, so it
        // holds the router's values for each mode the config carries.
        if (ipv6Cfg.hasIpv6Adsl()) {
            adslCfg = ipv6Cfg.getIpv6Adsl();
            mIPv6Fragment.setAdsl(adslCfg);
        }
        if (ipv6Cfg.hasIpv6Dhcp()) {
            dhcpCfg = ipv6Cfg.getIpv6Dhcp();
            mIPv6Fragment.setDhcp(dhcpCfg);
        }
        if (ipv6Cfg.hasIpv6Static()) {
            staticCfg = ipv6Cfg.getIpv6Static();
            mIPv6Fragment.setStatic(staticCfg);
        }
        // Modes other than these three leave wanIdx and curMode as they were.
        switch (ipv6Cfg.getMode()) {
            case MESH_IPV6_STATIC:
                curMode = 4;
                wanIdx = 2;
                break;
            case MESH_IPV6_DHCP:
                curMode = 3;
                wanIdx = 0;
                break;
            case MESH_IPV6_ADSL:
                curMode = 5;
                wanIdx = 1;
                break;
        }
        // For models flagged by isTempHideIpv6Lan the LAN support flag is forced to false, which
        // hides the LAN row and makes getTPv6Cfg send dispType -1.
        if(Utils.isTempHideIpv6Lan(NetWorkUtils.getInstence().getBaseInfo().model)){
            ipv6Cfg = ipv6Cfg.toBuilder().setLanCfgSupport(false).build();
        }
        isLanEnable = ipv6Cfg.getLanCfgSupport();
        initLanList();
        // Inverse of getTPv6Cfg's mapping: dispType 3 gives 0 (the auto entry with LAN support,
        // the first entry without); otherwise with LAN support dispType 1 gives 2, and without it
        // dispType 1 stays 1.
        lanIdx =
                ipv6Cfg.getDispType()==3?isLanEnable?0:0:isLanEnable?ipv6Cfg.getDispType()+1:ipv6Cfg.getDispType();
        mBinding.llLan.setVisibility(isLanEnable?View.VISIBLE:View.GONE);
        // lastStatus is set before setChecked, whose listener may fire: with an older true value
        // still in place, unchecking here would send a disable save.
        lastStatus = ipv6Cfg.getIpv6Enable();
        mBinding.ipv6Switch.setChecked(ipv6Cfg.getIpv6Enable());
        mBinding.tvInternetType.setText(wanList.get(wanIdx));
        mIPv6Fragment.setType(wanIdx);
        netWanIdx = wanIdx;
        mBinding.etLanPrefix.setText(ipv6Cfg.getLanPrefix());
        mBinding.ipv6Addr.setText(ipv6Cfg.getLanAddr());
        // Falls back to the first entry when lanIdx is past the end of lanList.
        if (mBinding.llLan.getVisibility()==View.VISIBLE){
            mBinding.tvLanType.setText(
                    lanList.get(lanIdx >= lanList.size() ? 0 : lanIdx));
        }
        if (!isLocal) {
            mIpv6Status = false;
            mBinding.ipv6Switch.setChecked(mIpv6Status);
            mBinding.ipv6Switch.setEnabled(false);
        }
        refreshLayout();
    }

    @Override
    public void getIPv6Failed(int errorCode) {
        if (isFinishing()) return;
        hideLoadingDialog();
        if (!isLocal) {
            mIpv6Status = false;
            mBinding.ipv6Switch.setChecked(mIpv6Status);
        }
        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_toast_get_failed);

        // On failure the screen falls back to DHCP (index 0), the first LAN entry and empty prefix
        // and address fields; the switch is only forced off when not local.
        wanIdx=0;
        lanIdx=0;
        mBinding.tvInternetType.setText(wanList.get(wanIdx));
        mIPv6Fragment.setType(wanIdx);
        netWanIdx=wanIdx;
        mBinding.etLanPrefix.setText("");
        mBinding.ipv6Addr.setText("");
        mBinding.tvLanType.setText(lanList.get(lanIdx));
        refreshLayout();

    }

    @Override
    public void setIPv6Success() {
        if (isFinishing()) return;
        PopUtils.hideSavePop(true,com.obrelor.router.network.R.string.em_pop_save_success);
        // onCheckedChanged saves on switch-off only while lastStatus is true. Every save sends the
        // switch's state, so a successful save leaves the router in that state.
        lastStatus=mBinding.ipv6Switch.isChecked();
    }

    @Override
    public void setIPv6Failed(int errorCode) {
        if (isFinishing()) return;
        // lastStatus is left unchanged, so after a failed switch-off the router is still taken as
        // enabled while the switch stays off.
        PopUtils.changeFailurePop(com.obrelor.router.network.R.string.common_save_failed);
    }

    @Override
    public void ErrorHandle(int errorCode) {

    }

    /**
     * The presenter is created in initPresenter, so this setter does nothing.
     */
    @Override
    public void setPresenter(IPv6Contract.IPresenter presenter) {

    }

    @Override
    public void toNextActivity(Class cls_next) {

    }
}
