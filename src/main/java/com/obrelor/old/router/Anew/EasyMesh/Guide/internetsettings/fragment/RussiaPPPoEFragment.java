/*
 * Collects PPPoE credentials for the internet setup wizard, or PPTP/L2TP credentials plus a server
 * address when a type argument is given, and turns them into a WAN protobuf builder. Arguments are
 * read once in onActivityCreated, and refreshLayout relabels the form from the type and the
 * auto-IP flag. check() copies the view text into fields and validates it; getWanInfo() and
 * setSuccess() then read those fields, so check() must succeed before either is called. The
 * auto-IP checkbox toggles isAuto, which both shows the manual address fields and decides whether
 * they are validated and sent.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseFragment;
import com.obrelor.old.router.Anew.EasyMesh.base.InputUtils;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmFragmentGuideInternetRussiaPppoeBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.old.router.view.DividerLineTips;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.netutil.WifiClient;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

import java.util.HashMap;
import java.util.Map;

public class RussiaPPPoEFragment extends EasyMeshBaseFragment<EmFragmentGuideInternetRussiaPppoeBinding> {
    /**
     * Argument keys: the type picks PPPoE (-1, the default), PPTP (0) or L2TP (any other value);
     * the mode is copied into the RouterMalaysiaCfg sent with the request.
     */
    public static final String KEY_RUSSIA_TYPE = "key_russia_type";
    public static final String KEY_RUSSIA_MODE = "key_russia_mode";

    private int type = -1;
    private int ispMode;
    /**
     * Starts true, so the manual IP/mask/gateway/DNS block is hidden until the checkbox is tapped.
     */
    private boolean isAuto = true;

    String username;     //请先输入您的宽带账号
    String password;     //请先输入宽带密码
    String mServerAddr;       //请先输入服务器地址

    String ip, mask, gateway, dns1, dns2;//自动获取ip下，这些选项为灰色不可填写，隐藏。

    /**
     * Maps each edit text's view id to its tip line so one focus listener can serve every field.
     */
    private Map<Integer, DividerLineTips> mLineMap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        type = getArguments().getInt(KEY_RUSSIA_TYPE, -1);
        ispMode = getArguments().getInt(KEY_RUSSIA_MODE, 0);
        // The listener is attached before refreshLayout so the first draw already reflects isAuto
        // and the type.
        mBinding.autoIpLayout.setOnClickListener(this::clickAutoIP);
        initView();
        refreshLayout();
    }

    /**
     * Lookup table and listeners must be in place before any field gains focus, otherwise
     * changeFocus finds no map.
     */
    private void initView() {
        mLineMap = new HashMap<>();
        mLineMap.put(R.id.et_russia_server, mBinding.tipsRussiaServer);
        mLineMap.put(R.id.et_russia_pppoe_account, mBinding.tipsRussiaAccount);
        mLineMap.put(R.id.et_russia_pppoe_password, mBinding.tipsRussiaPassword);
        mLineMap.put(R.id.et_auto_ip, mBinding.tipsRussiaIp);
        mLineMap.put(R.id.et_auto_mask, mBinding.tipsRussiaMask);
        mLineMap.put(R.id.et_auto_gateway, mBinding.tipsRussiaGateway);
        mLineMap.put(R.id.et_auto_dns1, mBinding.tipsRussiaDns1);
        mLineMap.put(R.id.et_auto_dns2, mBinding.tipsRussiaDns2);

        mBinding.etRussiaServer.setFocusChangeListener(this::changeFocus);
        mBinding.etRussiaPppoeAccount.setFocusChangeListener(this::changeFocus);
        mBinding.etRussiaPppoePassword.setOnFocusChangeListener(this::changeFocus);
        mBinding.etAutoIp.setFocusChangeListener(this::changeFocus);
        mBinding.etAutoMask.setFocusChangeListener(this::changeFocus);
        mBinding.etAutoGateway.setFocusChangeListener(this::changeFocus);
        mBinding.etAutoDns1.setFocusChangeListener(this::changeFocus);
        mBinding.etAutoDns2.setFocusChangeListener(this::changeFocus);

        mBinding.etAutoIp.setFilters(mFilters);
        mBinding.etAutoMask.setFilters(mFilters);
        mBinding.etAutoGateway.setFilters(mFilters);
        mBinding.etAutoDns1.setFilters(mFilters);
        mBinding.etAutoDns2.setFilters(mFilters);
    }

    /**
     * Each tap flips between automatic and manual addressing; refreshLayout redraws the checkbox
     * and shows or hides the manual fields.
     */
    private void clickAutoIP(View v) {
        isAuto = !isAuto;
        refreshLayout();
    }

    /**
     * Views without an entry in mLineMap are ignored; otherwise the tip line shows its hint on
     * focus and switches to its unfocused state on blur.
     */
    private void changeFocus(View v, boolean hasFocus) {
        DividerLineTips tips = mLineMap.get(v.getId());
        if (tips != null) {
            if (hasFocus) {
                tips.showTips();
            } else {
                tips.lostFocus();
            }
        }
    }

    /**
     * Type 0 gets PPTP labels and hints, any other non -1 type gets L2TP ones, and -1 hides the
     * server row and uses plain PPPoE wording for the account and password.
     */
    private void refreshLayout() {
        if (type != -1) {
            mBinding.russiaServerLayout.setVisibility(View.VISIBLE);
            mBinding.tvRussiaServer.setText(type == 0 ? com.obrelor.router.network.R.string.em_internet_russia_pptp_server_addr : com.obrelor.router.network.R.string.em_internet_russia_l2tp_server_addr);
            mBinding.etRussiaServer.setHint(type == 0 ? com.obrelor.router.network.R.string.em_internet_russia_pptp_server_addr_tips : com.obrelor.router.network.R.string.em_internet_russia_l2tp_server_addr_tips);
            mBinding.tipsRussiaServer.setVisibility(View.VISIBLE);
            mBinding.tvRussiaPppoeAccountLabel.setText(com.obrelor.router.network.R.string.em_internet_russia_account);
            mBinding.etRussiaPppoeAccount.setHint(com.obrelor.router.network.R.string.em_internet_russia_account_tips);
            mBinding.tvRussiaPppoePasswordLabel.setText(com.obrelor.router.network.R.string.em_internet_russia_password);
            mBinding.etRussiaPppoePassword.setHint(com.obrelor.router.network.R.string.em_internet_russia_password_tips);
        } else {
            mBinding.russiaServerLayout.setVisibility(View.GONE);
            mBinding.tipsRussiaServer.setVisibility(View.GONE);
            mBinding.tipsRussiaServer.setVisibility(View.GONE);
            mBinding.tvRussiaPppoeAccountLabel.setText(com.obrelor.router.network.R.string.em_internet_pppoe_account);
            mBinding.etRussiaPppoeAccount.setHint(com.obrelor.router.network.R.string.em_internet_pppoe_account_hint);
            mBinding.tvRussiaPppoePasswordLabel.setText(com.obrelor.router.network.R.string.em_internet_pppoe_password);
            mBinding.etRussiaPppoePassword.setHint(com.obrelor.router.network.R.string.em_internet_pppoe_password_hint);
        }

        mBinding.autoIpItemLayout.setVisibility(isAuto ? View.GONE : View.VISIBLE);

        mBinding.ivAutoIp.setImageResource(isAuto ? R.mipmap.em_ic_rect_checked : R.mipmap.em_ic_rect_unchecked);
    }

    /**
     * Fixed MTUs picked by getWanInfo from the type: -1 sends 1480, 0 sends 1452, other types send
     * 1460.
     */
    private final int PPPOE_DEFAULT_MTU = 1480;
    private final int PPTP_DEFAULT_MTU = 1452;
    private final int L2TP_DEFAULT_MTU = 1460;

    /**
     * IP_REGEX only screens for digits and dots, so "1.2.3" passes here and is left to VerifyIP;
     * DOMAIN_REGEX needs at least one dotted label before a final word, so "host-1.lan" matches
     * but "localhost" does not.
     */
    private final String IP_REGEX = "^[\\d.]+$";
    private final String DOMAIN_REGEX = "^([\\w-]+\\.)+(\\w)+$";

    /**
     * Prefills both the fields and the text boxes, so setSuccess works even if check() later reads
     * the same values back unchanged.
     */
    public void setPPPOE(String user, String psw) {
        username = user;
        password = psw;
        mBinding.etRussiaPppoeAccount.setText(username);
        mBinding.etRussiaPppoePassword.setText(password);
    }


    /**
     * Stops at the first failing rule, shows a toast for it and returns false; the steps run in
     * order: server address (non-PPPoE only), account, password, then manual addressing when
     * isAuto is false.
     */
    public boolean check() {
        username = mBinding.etRussiaPppoeAccount.getText().toString();
        password = mBinding.etRussiaPppoePassword.getText().toString();
        mServerAddr = mBinding.etRussiaServer.getText().toString();

        if (type != -1) {
            if (TextUtils.isEmpty(mServerAddr)) {
                CustomToast.ShowCustomToast(type == 0 ? com.obrelor.router.network.R.string.em_internet_russia_pptp_server_addr_tips : com.obrelor.router.network.R.string.em_internet_russia_l2tp_server_addr_tips);
                return false;
            }
            // A server made only of digits and dots is treated as an IP and must pass VerifyIP;
            // anything else must match DOMAIN_REGEX.
            if (!mServerAddr.matches(IP_REGEX)) {
                if (!mServerAddr.matches(DOMAIN_REGEX)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_internet_russia_domain_tips);
                    return false;
                }

                if (!DetectedDataValidation.VerifyIP(mBinding.etAutoDns1.getText().toString()) && !isAuto) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_internet_invalid_dns1_tip);
                    return false;
                }
            } else {
                if (!DetectedDataValidation.VerifyIP(mServerAddr)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_internet_russia_domain_tips);
                    return false;
                }
                String gayway = WifiClient.getGayway(NetWorkUtils.getInstence().getMain());
                String gateWayMask = WifiClient.getGateWayMask(NetWorkUtils.getInstence().getMain());
                if (InputUtils.isSameLan(gayway, mServerAddr, gateWayMask)) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_internet_russia_domain_same_tips, gayway));
                    return false;
                }
            }
        }

        // The toast text follows the type: Russian account wording for PPTP/L2TP, plain PPPoE
        // wording for -1.
        if (TextUtils.isEmpty(username) || !DetectedDataValidation.VerifyPPPOE(username)) {
            CustomToast.ShowCustomToast(type != -1 ? com.obrelor.router.network.R.string.em_internet_russia_account_tips : com.obrelor.router.network.R.string.em_internet_pppoe_account_hint);
            return false;
        }
        if (TextUtils.isEmpty(password) || !DetectedDataValidation.VerifyPPPOE(password)) {
            CustomToast.ShowCustomToast(type != -1 ? com.obrelor.router.network.R.string.em_internet_russia_password_tips : com.obrelor.router.network.R.string.em_internet_pppoe_password_hint);
            return false;
        }

        // Manual addresses are read only in manual mode, so in auto mode ip, mask, gateway and the
        // DNS fields keep whatever they held before.
        if (!isAuto) {
            ip = mBinding.etAutoIp.getText().toString();
            mask = mBinding.etAutoMask.getText().toString();
            gateway = mBinding.etAutoGateway.getText().toString();
            dns1 = mBinding.etAutoDns1.getText().toString();
            dns2 = mBinding.etAutoDns2.getText().toString();

            int labels[] = {com.obrelor.router.network.R.string.internet_ip_address_android,
                    com.obrelor.router.network.R.string.em_internet_mask,
                    com.obrelor.router.network.R.string.em_internet_gateway};
            String texts[] = {ip, mask, gateway};
            // IP, mask and gateway must be non-empty; the DNS entries are not in this list and are
            // left to msVerifyWanIP.
            if (!DetectedDataValidation.VerifyEmptyField(mContext, labels, texts)) {
                return false;
            }

            if (!DetectedDataValidation.msVerifyWanIP(mContext, ip, mask, gateway, dns1, dns2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the request from fields filled by check(); in PPPoE mode it fills
     * RouterRussiaAdslCfg, otherwise RouterRussiaNetTpInfo with the server address and marks the
     * type PPTP for 0 or L2TP for anything else.
     */
    public UcMWan.proto_wan_basic_detail.Builder getWanInfo() {
        UcMWan.RouterIpnetCfg.Builder netCfg = UcMWan.RouterIpnetCfg.newBuilder();
        // The auto flag is always set; the static addresses are added only in manual mode, so an
        // automatic request carries none of them.
        netCfg.setAutomic(isAuto);
        if (!isAuto) {
            netCfg.setAutomic(isAuto)
                    .setIpaddr(ip)
                    .setMask(mask)
                    .setGateway(gateway)
                    .setDns1(dns1)
                    .setDns2(dns2);
        }
        UcMWan.RouterMalaysiaCfg mvlan = UcMWan.RouterMalaysiaCfg.newBuilder().setMode(ispMode).build();

        UcMWan.proto_wan_basic_detail.Builder proto;
        if (type == -1) { //pppoe
            UcMWan.RouterRussiaAdslCfg russiaAdslCfg = UcMWan.RouterRussiaAdslCfg.newBuilder()
                    .setUname(username)
                    .setAutoIp(isAuto)
                    .setMtu(PPPOE_DEFAULT_MTU)
                    .setNetcfg(netCfg.build())
                    .setPasswd(password)
                    .build();

            // Interface 1 and the mode config are set identically in both branches; only the
            // payload and NETWORKTYPE differ.
            proto = UcMWan.proto_wan_basic_detail.newBuilder().setInterface(1)
                    .setCfg(mvlan)
                    .setRussiaAdsl(russiaAdslCfg)
                    .setType(UcMWan.NETWORKTYPE.RUSSIA_ADSL);
        } else { //pptp/l2tp
            UcMWan.RouterRussiaNetTpInfo russiaNetTpInfo = UcMWan.RouterRussiaNetTpInfo.newBuilder()
                    .setAnyTpName(username)
                    .setAutoIp(isAuto)
                    .setSvrIpAddr(mServerAddr)
                    .setNetcfg(netCfg.build())
                    .setMtu(type == 0 ? PPTP_DEFAULT_MTU : L2TP_DEFAULT_MTU)
                    .setAnyTpPwd(password)
                    .build();

            proto = UcMWan.proto_wan_basic_detail.newBuilder().setInterface(1)
                    .setCfg(mvlan)
                    .setRussiaNetTp(russiaNetTpInfo)
                    .setType(type == 0 ? UcMWan.NETWORKTYPE.RUSSIA_PPTP : UcMWan.NETWORKTYPE.RUSSIA_L2TP);
        }

        return proto;
    }

    /**
     * Passes the credentials last stored by check() or setPPPOE to NetWorkUtils.
     */
    public void setSuccess() {
        NetWorkUtils.getInstence().SetWizardPppoe(username, password);
    }

    private InputFilter mFilters[] = {new InputFilter.LengthFilter(15)};
}
