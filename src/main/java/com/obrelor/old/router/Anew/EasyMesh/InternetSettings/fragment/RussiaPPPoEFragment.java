/*
 * Collects and checks the WAN settings for three access modes, picked by the type argument:
 * ADSL/PPPoE (-1), PPTP (0) and L2TP (1). onActivityCreated reads the arguments, fills the fields
 * from the router's RussiaNetInfo and lays out the screen for the mode. The advanced and auto-IP
 * toggles flip flags and redraw through refreshLayout. check() copies the typed values into fields
 * and validates them, and getWanInfo() reads those fields to build the protobuf WAN request, so
 * check() must succeed before getWanInfo() is called. The host activity must be an
 * InternetSettingsActivity, because getWanInfo casts to it.
 */
package com.obrelor.old.router.Anew.EasyMesh.InternetSettings.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.InternetSettings.InternetSettingsActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseFragment;
import com.obrelor.old.router.Anew.EasyMesh.base.InputUtils;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmFragmentInternetRussiaPppoeBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.old.router.view.DividerLineTips;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.netutil.WifiClient;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 俄罗斯3种接入 ADSL,PPTP,L2TP
 */
public class RussiaPPPoEFragment extends EasyMeshBaseFragment<EmFragmentInternetRussiaPppoeBinding> {

    /**
     * Argument keys: the type key selects the access mode, and the info key carries the serialized
     * router state read in onActivityCreated.
     */
    public static final String KEY_RUSSIA_TYPE = "key_russia_type";
    public static final String KEY_RUSSIA_INFO = "key_russia_info";
    public static final String KEY_RUSSIA_IP = "key_russia_ip";

    /**
     * 接入类型 -1 ADSL，0 PPTP，1 L2TP
     */
    private int type = -1;

    /**
     * MTU passed in under "key_wan_mtu"; -1 hides the advanced section, while a missing key reads
     * as 0 and still counts as having one.
     */
    private int mtu;
    private boolean hasAdvance;
    /**
     * Starts as automatic IP, is then replaced by the router's autoIp value, and is flipped by
     * each tap on the auto-IP row.
     */
    private boolean isAuto = true;

    /**
     * Per-mode MTUs sent when the advanced section is hidden; L2TP_DEFAULT_MTU is also the upper
     * MTU bound in check() for both PPTP and L2TP.
     */
    private final int PPPOE_DEFAULT_MTU = 1480;
    private final int PPTP_DEFAULT_MTU = 1452;
    private final int L2TP_DEFAULT_MTU = 1460;

    /**
     * 用户修改的账号密码
     */
    private String username;
    /**
     * Username, password and the manual IP fields are filled only in check(), so getWanInfo sends
     * whatever the last check() stored.
     */
    private String password;
    /**
     * 手动IP信息
     */
    private String ip;
    private String mask;
    private String gateway;
    private String dns1;
    private String dns2;
    /**
     * 路由器发过来的信息
     */
    public Protocal0601Parser.RussiaNetInfo mRussiaNetInfo;

    /**
     * Server address read in check() and sent only for PPTP/L2TP.
     */
    private String mServerAddr;

    /**
     * Maps an EditText view id to its divider-tips line so that the shared changeFocus handler can
     * find the line to update.
     */
    private Map<Integer, DividerLineTips> mLineMap;

    private final String IP_REGEX = "^[\\d.]+$";
    private final String DOMAIN_REGEX = "^([\\w-]+\\.)+(\\w)+$";

    //俄罗斯的input过滤
    private InputFilter[] mInputFilters = new InputFilter[]{
            new InputFilter.LengthFilter(15)};


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getArguments() must be non-null here; the arguments are read before the view setup so
        // that refreshLayout sees the final type, MTU and isAuto.
        super.onActivityCreated(savedInstanceState);
        type = getArguments().getInt(KEY_RUSSIA_TYPE, -1);
        mRussiaNetInfo = (Protocal0601Parser.RussiaNetInfo) getArguments().getSerializable(KEY_RUSSIA_INFO);
        mtu = getArguments().getInt("key_wan_mtu");
        // The advanced section exists only when the caller passed an MTU other than -1.
        hasAdvance = mtu != -1;
        // The field shows the received MTU even when it is -1 and the section stays hidden.
        mBinding.etMtu.setText(mtu + "");
        mBinding.advanceLayout.setOnClickListener(this::clickAdvance);
        mBinding.autoIpLayout.setOnClickListener(this::clickAutoIP);
        // Listeners and filters go on before initValue writes the router values, and refreshLayout
        // runs last so it uses the isAuto loaded from the router.
        initView();
        initValue();
        refreshLayout();
    }

    /**
     * Does nothing when no router info was passed, leaving the fields empty and isAuto true.
     */
    private void initValue() {
        if (mRussiaNetInfo != null) {
            mBinding.etRussiaServer.setText(mRussiaNetInfo.russia_server);
            // Account is written before server name and service, so the router's values for those
            // two fields are set after the account field.
            mBinding.etRussiaPppoeAccount.setText(mRussiaNetInfo.russia_account);
            mBinding.etRussiaPppoePassword.setText(mRussiaNetInfo.russia_password);
            // refreshLayout runs afterwards and sets these two layouts again by type, so in effect
            // this block supplies only the text.
            if(mRussiaNetInfo.server_name != null) {
                mBinding.layoutServerName.setVisibility(View.VISIBLE);
                mBinding.layoutServcie.setVisibility(View.VISIBLE);
                mBinding.etServerName.setText(mRussiaNetInfo.server_name);
                mBinding.etService.setText(mRussiaNetInfo.service);
            } else {
                mBinding.layoutServerName.setVisibility(View.GONE);
                mBinding.layoutServcie.setVisibility(View.GONE);
            }
            isAuto = mRussiaNetInfo.autoIp;
            // netInfo must be present whenever router info is, since it is dereferenced without a
            // check.
            mBinding.etAutoIp.setText(mRussiaNetInfo.netInfo.net_addr_info_ip);
            mBinding.etAutoMask.setText(mRussiaNetInfo.netInfo.net_addr_info_mask);
            mBinding.etAutoGateway.setText(mRussiaNetInfo.netInfo.net_addr_info_getway);
            mBinding.etAutoDns1.setText(mRussiaNetInfo.netInfo.net_addr_info_primary_dns);
            mBinding.etAutoDns2.setText(mRussiaNetInfo.netInfo.net_addr_info_backup_dns);
        }
    }

    /**
     * 初始化EditText，设置输入过滤和焦点监听
     */
    private void initView() {
        // Caps the manual IP fields at 15 characters, enough for a full dotted IPv4 address such
        // as 255.255.255.255.
        mBinding.etAutoIp.setFilters(mInputFilters);
        mBinding.etAutoGateway.setFilters(mInputFilters);
        mBinding.etAutoMask.setFilters(mInputFilters);
        mBinding.etAutoDns1.setFilters(mInputFilters);
        mBinding.etAutoDns2.setFilters(mInputFilters);

        mLineMap = new HashMap<>();
        mLineMap.put(R.id.et_russia_server, mBinding.tipsRussiaServer);
        mLineMap.put(R.id.et_russia_pppoe_account, mBinding.tipsPppoeAccount);
        mLineMap.put(R.id.et_russia_pppoe_password, mBinding.tipsPppoePassword);
        mLineMap.put(R.id.et_mtu, mBinding.tipsMtu);
        mLineMap.put(R.id.et_server_name, mBinding.tipsServer);
        mLineMap.put(R.id.et_service, mBinding.tipsService);
        mLineMap.put(R.id.et_auto_ip, mBinding.tipsAutoNoneIp);
        mLineMap.put(R.id.et_auto_mask, mBinding.tipsAutoNoneMask);
        mLineMap.put(R.id.et_auto_gateway, mBinding.tipsAutoNoneGateway);
        mLineMap.put(R.id.et_auto_dns1, mBinding.tipsAutoNoneDns1);
        mLineMap.put(R.id.et_auto_dns2, mBinding.tipsAutoNoneDns2);

        mBinding.etRussiaServer.setFocusChangeListener(this::changeFocus);
        mBinding.etRussiaPppoeAccount.setFocusChangeListener(this::changeFocus);
        // Any change to the account clears the server name and service fields.
        mBinding.etRussiaPppoeAccount.setTextAfterWatcher(text -> {
            mBinding.etService.setText("");
            mBinding.etServerName.setText("");
        });
        mBinding.etRussiaPppoePassword.setOnFocusChangeListener(this::changeFocus);
        mBinding.etMtu.setFocusChangeListener(this::changeFocus);
        mBinding.etServerName.setFocusChangeListener(this::changeFocus);
        mBinding.etService.setFocusChangeListener(this::changeFocus);
        mBinding.etAutoIp.setFocusChangeListener(this::changeFocus);
        mBinding.etAutoMask.setFocusChangeListener(this::changeFocus);
        mBinding.etAutoGateway.setFocusChangeListener(this::changeFocus);
        mBinding.etAutoDns1.setFocusChangeListener(this::changeFocus);
        mBinding.etAutoDns2.setFocusChangeListener(this::changeFocus);
    }

    /**
     * 是否显示高级选项，默认不显示
     */
    private boolean showAdvance;

    /**
     * showAdvance also decides whether check() validates the MTU and whether getWanInfo sends the
     * typed MTU.
     */
    private void clickAdvance(View v) {
        showAdvance = !showAdvance;
        refreshLayout();
    }

    private void clickAutoIP(View v) {
        isAuto = !isAuto;
        refreshLayout();
    }

    /**
     * Focus changes on views missing from mLineMap are ignored; gaining focus shows the tips and
     * losing it calls lostFocus.
     */
    private void changeFocus(View v, boolean hasFocus) {
        DividerLineTips line = mLineMap.get(v.getId());
        if (line != null) {
            if (hasFocus) {
                line.showTips();
            } else {
                line.lostFocus();
            }
        }
    }

    private void refreshLayout() {
        // PPTP and L2TP show the server row, labelled PPTP when type is 0 and L2TP otherwise, and
        // hide server name and service; ADSL does the reverse and uses the PPPoE account labels.
        if (type != -1) {
            mBinding.russiaServerLayout.setVisibility(View.VISIBLE);
            mBinding.tvRussiaServer.setText(type == 0 ? com.obrelor.router.network.R.string.em_internet_russia_pptp_server_addr : com.obrelor.router.network.R.string.em_internet_russia_l2tp_server_addr);
            mBinding.etRussiaServer.setHint(type == 0 ? com.obrelor.router.network.R.string.em_internet_russia_pptp_server_addr_tips : com.obrelor.router.network.R.string.em_internet_russia_l2tp_server_addr_tips);
            mBinding.tipsRussiaServer.setVisibility(View.VISIBLE);
            mBinding.tvRussiaPppoeAccountLabel.setText(com.obrelor.router.network.R.string.em_internet_russia_account);
            mBinding.etRussiaPppoeAccount.setHint(com.obrelor.router.network.R.string.em_internet_russia_account_tips);
            mBinding.tvRussiaPppoePasswordLabel.setText(com.obrelor.router.network.R.string.em_internet_russia_password);
            mBinding.etRussiaPppoePassword.setHint(com.obrelor.router.network.R.string.em_internet_russia_password_tips);
            mBinding.layoutServerName.setVisibility(View.GONE);
            mBinding.layoutServcie .setVisibility(View.GONE);
        } else {
            mBinding.russiaServerLayout.setVisibility(View.GONE);
            mBinding.tipsRussiaServer.setVisibility(View.GONE);
            mBinding.tvRussiaPppoeAccountLabel.setText(com.obrelor.router.network.R.string.em_internet_pppoe_account);
            mBinding.etRussiaPppoeAccount.setHint(com.obrelor.router.network.R.string.em_internet_pppoe_account_hint);
            mBinding.tvRussiaPppoePasswordLabel.setText(com.obrelor.router.network.R.string.em_internet_pppoe_password);
            mBinding.etRussiaPppoePassword.setHint(com.obrelor.router.network.R.string.em_internet_pppoe_password_hint);
            mBinding.layoutServerName.setVisibility(View.VISIBLE);
            mBinding.layoutServcie  .setVisibility(View.VISIBLE);
        }
        // Each tips line copies the visibility of the layout it belongs to.
        mBinding.tipsServer.setVisibility(mBinding.layoutServerName.getVisibility());
        mBinding.tipsService.setVisibility(mBinding.layoutServcie .getVisibility());
        // The advanced header and its divider depend only on hasAdvance; the items below them also
        // need showAdvance.
        mBinding.advanceLayout.setVisibility(hasAdvance ? View.VISIBLE : View.GONE);
        mBinding.advanceLine.setVisibility(hasAdvance ? View.VISIBLE : View.GONE);

        mBinding.advanceItemLayout.setVisibility(showAdvance ? View.VISIBLE : View.GONE);
        // The arrow icon turns 180 degrees while the advanced items are open.
        mBinding.ivAdvance.setRotation(showAdvance ? 180 : 0);
        // Manual IP fields are shown only when automatic IP is off.
        mBinding.autoIpItemLayout.setVisibility(isAuto ? View.GONE : View.VISIBLE);
        mBinding.ivAutoIp.setImageResource(isAuto ? R.mipmap.em_ic_rect_checked : R.mipmap.em_ic_rect_unchecked);
    }

    /**
     * 填写完成之后校验格式是否正确
     *
     * @return 校验是否通过
     */
    public boolean check() {
        // Stores the raw field text for getWanInfo before validating; the checks stop at the first
        // failure, show a toast and return false.
        username = mBinding.etRussiaPppoeAccount.getText().toString();
        password = mBinding.etRussiaPppoePassword.getText().toString();
        mServerAddr = mBinding.etRussiaServer.getText().toString();

        // The server address is checked only for PPTP/L2TP; ADSL goes straight to the account
        // checks.
        if (type != -1){
            //地址为空
            if (TextUtils.isEmpty(mServerAddr)) {
                CustomToast.ShowCustomToast(type == 0 ? com.obrelor.router.network.R.string.em_internet_russia_pptp_server_addr_tips : com.obrelor.router.network.R.string.em_internet_russia_l2tp_server_addr_tips);
                return false;
                //不是ip格式，按域名校验
            } else if (!mServerAddr.matches(IP_REGEX)) {
                if (!mServerAddr.matches(DOMAIN_REGEX)){
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_internet_russia_domain_tips);
                    return false;
                }
                //手动DNS1非法
                if (!DetectedDataValidation.VerifyIP(mBinding.etAutoDns1.getText().toString()) && !isAuto) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_internet_invalid_dns1_tip);
                    return false;
                }
            } else {
                //ip地址非法
                if (!DetectedDataValidation.VerifyIP(mServerAddr)){
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_internet_russia_domain_tips);
                    return false;
                }
                //服务器地址与局域网同网段
                String gayway = WifiClient.getGayway(NetWorkUtils.getInstence().getMain());
                String mask = WifiClient.getGateWayMask(NetWorkUtils.getInstence().getMain());
                if (InputUtils.isSameLan(gayway, mServerAddr, mask)){
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_internet_russia_domain_same_tips, gayway));
                    return false;
                }
            }
        }

        // Emptiness is checked for both fields before the VerifyPPPOE format check, so an empty
        // field gets the "required" message, not the format one.
        if (TextUtils.isEmpty(username)) {
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_internet_russia_account_tips);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_internet_russia_password_tips);
            return false;
        } else if (!DetectedDataValidation.VerifyPPPOE(username)) {
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_internet_pppoe_account_hint);
            return false;
        } else if (!DetectedDataValidation.VerifyPPPOE(password)) {
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_internet_pppoe_password_hint);
            return false;
        }

        // 高级部分校验MTU
        if (hasAdvance && showAdvance) {
            int min = 1280;
            // Upper bound is 1460 for PPTP/L2TP and 1492 for ADSL; for example, 1461 fails for
            // PPTP, and 1492 passes for ADSL but 1493 does not.
            int max = type == 0 || type == 1 ? L2TP_DEFAULT_MTU : 1492;
            try {
                int mtu = Integer.parseInt(mBinding.etMtu.getText().toString());

                if (mtu < min || mtu > max) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_internet_mtu_tips, min, max));
                    return false;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
                CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_internet_mtu_tips, min, max));
                return false;
            }
        }

        // In manual mode the IP, mask and gateway must be non-empty first; msVerifyWanIP then
        // checks all five values together.
        if (!isAuto) {
            ip = mBinding.etAutoIp.getText().toString();
            mask = mBinding.etAutoMask.getText().toString();
            gateway = mBinding.etAutoGateway.getText().toString();
            dns1 = mBinding.etAutoDns1.getText().toString();
            dns2 = mBinding.etAutoDns2.getText().toString();

            int[] texts = {com.obrelor.router.network.R.string.internet_ip_address_android, com.obrelor.router.network.R.string.em_internet_mask, com.obrelor.router.network.R.string.em_internet_gateway};
            String[] values = {ip, mask, gateway};

            if (!DetectedDataValidation.VerifyEmptyField(mContext, texts, values)) {
                return false;
            }
            if (!DetectedDataValidation.msVerifyWanIP(mContext, ip, mask, gateway, dns1, dns2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取配置的wan信息
     */
    public UcMWan.proto_wan_basic_detail.Builder getWanInfo() {
        // The IP config is always attached with its automatic flag; the address fields are set
        // only in manual mode, using the values from check().
        UcMWan.RouterIpnetCfg.Builder manualIpBuilder = UcMWan.RouterIpnetCfg.newBuilder();
        manualIpBuilder.setAutomic(isAuto);
        if (!isAuto) {
            manualIpBuilder.setIpaddr(ip)
                    .setMask(mask)
                    .setGateway(gateway)
                    .setDns1(dns1)
                    .setDns2(dns2);
        }
        // The ISP mode comes from the host activity, so this fails with a ClassCastException under
        // any other activity.
        UcMWan.RouterMalaysiaCfg cfg = UcMWan.RouterMalaysiaCfg.newBuilder().setMode(((InternetSettingsActivity) getActivity()).getIspMode()).build();
        UcMWan.proto_wan_basic_detail.Builder protoWanBasicDetailBuilder;
        UcMWan.RouterRussiaNetTpInfo.Builder russiaNetTpInfo = null;
        UcMWan.RouterRussiaAdslCfg.Builder adslInfoBuilder = null;
        //ADSL 模式
        if (type == -1) {
            adslInfoBuilder = UcMWan.RouterRussiaAdslCfg.newBuilder().setUname(username).setAutoIp(isAuto)
                    .setMtu(PPPOE_DEFAULT_MTU).setNetcfg(manualIpBuilder.build()).setPasswd(password);
            if (hasAdvance) {
                // Parses the MTU without a guard, relying on check() having passed for the same
                // open section.
                adslInfoBuilder.setMtu(showAdvance ? Integer.parseInt(mBinding.etMtu.getText().toString()) : PPPOE_DEFAULT_MTU);
                adslInfoBuilder.setSrvName(mBinding.etServerName.getText().toString());
                adslInfoBuilder.setService(mBinding.etService.getText().toString());
            }
            // Both branches target interface 1 and attach the same ISP-mode cfg.
            protoWanBasicDetailBuilder = UcMWan.proto_wan_basic_detail.newBuilder().setInterface(1)
                    .setCfg(cfg)
                    .setRussiaAdsl(adslInfoBuilder)
                    .setType(UcMWan.NETWORKTYPE.RUSSIA_ADSL);
        } else { //PPTP/L2TP 接入模式
            // PPTP/L2TP default MTU is 1452 for type 0 and 1460 otherwise, such as 1460 for L2TP
            // with the advanced section closed.
            russiaNetTpInfo = UcMWan.RouterRussiaNetTpInfo.newBuilder().setAnyTpName(username).setAutoIp(isAuto)
                    .setSvrIpAddr(mServerAddr).setNetcfg(manualIpBuilder.build()).setMtu(type == 0 ? PPTP_DEFAULT_MTU : L2TP_DEFAULT_MTU).setAnyTpPwd(password);
            if (hasAdvance) {
                int mtu = showAdvance ? Integer.parseInt(mBinding.etMtu.getText().toString()) : type == 0 ? PPTP_DEFAULT_MTU : L2TP_DEFAULT_MTU;
                russiaNetTpInfo.setMtu(mtu);
            }
            protoWanBasicDetailBuilder = UcMWan.proto_wan_basic_detail.newBuilder().setInterface(1)
                    .setCfg(cfg)
                    .setRussiaNetTp(russiaNetTpInfo)
                    .setType(type == 0 ? UcMWan.NETWORKTYPE.RUSSIA_PPTP : UcMWan.NETWORKTYPE.RUSSIA_L2TP);
        }

        // Returns the unbuilt builder, so the caller can still change it before building.
        return protoWanBasicDetailBuilder;
    }


}
