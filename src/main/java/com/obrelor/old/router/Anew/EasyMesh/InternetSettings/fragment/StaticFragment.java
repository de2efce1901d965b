/*
 * Collects a static WAN address (IP, mask, gateway and two DNS servers) and an optional MTU from
 * text fields, validates them, and hands them on either through the wizard call or as a WAN
 * protobuf builder. Initial values come from the fragment arguments, and the MTU argument also
 * decides whether the collapsible advanced MTU section is offered at all. check() must run first,
 * because it copies the field text into the ip/mask/gateWay/dns fields that setSuccess() and
 * getWanInfo() read. handleError() turns numeric failure codes from the caller into toast
 * messages.
 */
package com.obrelor.old.router.Anew.EasyMesh.InternetSettings.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseFragment;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmFragmentInternetStaticBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.old.router.view.DividerLineTips;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * mesh组网 -- 上网设置 静态IP
 */
public class StaticFragment extends EasyMeshBaseFragment<EmFragmentInternetStaticBinding> {
    /**
     * 静态IP（IP地址）
     */
    public static final String KEY_STATIC_IP = "key_static_ip";
    /**
     * 子网掩码
     */
    public static final String KEY_STATIC_MASK = "key_static_mask";
    /**
     * 静态IP的网关
     */
    public static final String KEY_STATIC_GATEWAY = "key_static_gateway";
    /**
     * 静态IP的DNS-1
     */
    public static final String KEY_STATIC_DNS1 = "key_static_dns1";
    public static final String KEY_STATIC_DNS2 = "key_static_dns2";

    /**
     * Inclusive MTU range for check(): 1280 and 1500 pass, while 1279 or 1501 fail. MAX_MTU is
     * also the value getWanInfo() sends when the advanced section stays collapsed.
     */
    private static final int MAX_MTU = 1500;
    private static final int MIN_MTU = 1280;

    /**
     * Snapshots of the field text taken by check(). They stay null until check() runs, and
     * setSuccess() and getWanInfo() send whatever was captured last.
     */
    private String ip, mask, gateWay, dns1, dns2;

    private int mtu;

    /**
     * hasAdvance is fixed from the MTU argument (true unless it is -1) and controls whether the
     * advanced row exists. showAdvance is the user's expand/collapse toggle and starts collapsed.
     */
    private boolean hasAdvance;
    private boolean showAdvance;

    /**
     * Maps each input's view id to the divider line under it, so one focus listener can drive all
     * six inputs.
     */
    private Map<Integer, DividerLineTips> mLineMap;

    /**
     * 页面中输入框字符长度的最大值为15
     */
    private InputFilter[] mInputFilters = {new InputFilter.LengthFilter(15)};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBinding.advanceLayout.setOnClickListener(this::clickAdvance);
        // This first refresh runs before the arguments are read, while both flags are still false,
        // so the advanced row starts hidden. The second call below applies the real hasAdvance.
        refreshLayout();

        Bundle bundle = getArguments();
        // An MTU argument of -1 means the advanced section is not offered. For example, 1492 shows
        // the row with 1492 prefilled, while -1 hides it even though "-1" is still written into
        // the MTU field.
        mtu = bundle.getInt("key_wan_mtu");
        hasAdvance = mtu != -1;
        mBinding.etMtu.setText(mtu + "");
        mBinding.etStaticIp.setText(bundle.getString(KEY_STATIC_IP));
        mBinding.etStaticMask.setText(bundle.getString(KEY_STATIC_MASK));
        mBinding.etStaticGateway.setText(bundle.getString(KEY_STATIC_GATEWAY));
        mBinding.etStaticDns1.setText(bundle.getString(KEY_STATIC_DNS1));
        mBinding.etStaticDns2.setText(bundle.getString(KEY_STATIC_DNS2));

        initView();
        refreshLayout();
    }

    private void initView() {
        // A dotted IPv4 address is at most 15 characters, as in 255.255.255.255. The five address
        // fields share this one filter array, and the MTU field gets no filter.
        mBinding.etStaticIp.setFilters(mInputFilters);
        mBinding.etStaticGateway.setFilters(mInputFilters);
        mBinding.etStaticMask.setFilters(mInputFilters);
        mBinding.etStaticDns1.setFilters(mInputFilters);
        mBinding.etStaticDns2.setFilters(mInputFilters);

        mLineMap = new HashMap<>();
        // Keys are layout ids compared against View.getId() in changeFocus, so an input missing
        // from this map gets no divider feedback.
        mLineMap.put(R.id.et_mtu, mBinding.tipsMtu);
        mLineMap.put(R.id.et_static_ip, mBinding.tipsStaticIp);
        mLineMap.put(R.id.et_static_mask, mBinding.tipsStaticMask);
        mLineMap.put(R.id.et_static_gateway, mBinding.tipsStaticGateway);
        mLineMap.put(R.id.et_static_dns1, mBinding.tipsStaticDns1);
        mLineMap.put(R.id.et_static_dns2, mBinding.tipsStaticDns2);
        mBinding.etMtu.setFocusChangeListener(this::changeFocus);
        mBinding.etStaticIp.setFocusChangeListener(this::changeFocus);
        mBinding.etStaticMask.setFocusChangeListener(this::changeFocus);
        mBinding.etStaticGateway.setFocusChangeListener(this::changeFocus);
        mBinding.etStaticDns1.setFocusChangeListener(this::changeFocus);
        mBinding.etStaticDns2.setFocusChangeListener(this::changeFocus);
    }

    /**
     * Gaining focus shows the divider's tips and losing focus calls lostFocus. Views without a
     * mapped divider are ignored.
     */
    private void changeFocus(View v, boolean hasFocus) {
        DividerLineTips divider = mLineMap.get(v.getId());
        if (divider != null) {
            if (hasFocus) divider.showTips();
            else divider.lostFocus();
        }
    }

    private void clickAdvance(View v) {
        showAdvance = !showAdvance;
        refreshLayout();
    }

    /**
     * The advanced header and its separator follow hasAdvance, the item panel follows showAdvance,
     * and the arrow turns 180 degrees while expanded.
     */
    private void refreshLayout() {
        mBinding.advanceLayout.setVisibility(hasAdvance ? View.VISIBLE : View.GONE);
        mBinding.advanceLine.setVisibility(hasAdvance ? View.VISIBLE : View.GONE);
        mBinding.advanceItemLayout.setVisibility(showAdvance ? View.VISIBLE : View.GONE);
        mBinding.ivAdvance.setRotation(showAdvance ? 180 : 0);
    }

    /**
     * Returns false after the helper or a toast has reported the first problem. Only IP, mask,
     * gateway and DNS1 must be non-empty, matched by position with the hint ids. DNS2 may be blank
     * but is still passed to verifyWanIP. The MTU is checked only when the advanced section exists
     * and is expanded.
     */
    public boolean check() {
        ip = mBinding.etStaticIp.getText().toString();
        mask = mBinding.etStaticMask.getText().toString();
        gateWay = mBinding.etStaticGateway.getText().toString();
        dns1 = mBinding.etStaticDns1.getText().toString();
        dns2 = mBinding.etStaticDns2.getText().toString();

        int[] hints = new int[]{
                com.obrelor.router.network.R.string.em_internet_ip,
                com.obrelor.router.network.R.string.em_internet_mask,
                com.obrelor.router.network.R.string.em_internet_gateway,
                com.obrelor.router.network.R.string.em_internet_dns1};
        String[] strs = new String[]{ip, mask, gateWay, dns1};
        if(!DetectedDataValidation.VerifyEmptyField(mContext, hints, strs))
            return false;
        if (!DetectedDataValidation.verifyWanIP(mContext, ip, mask, gateWay, dns1, dns2))
            return false;

        // Parse failures, such as an empty field or "15a0", land in the catch and show the same
        // range message as an out-of-range number like 9000.
        if (hasAdvance && showAdvance) {
            try {
                int mtuNum = Integer.parseInt(mBinding.etMtu.getText().toString());
                if (mtuNum < MIN_MTU || mtuNum > MAX_MTU) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_internet_mtu_tips, MIN_MTU, MAX_MTU));
                    return false;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
                CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_internet_mtu_tips, MIN_MTU, MAX_MTU));
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the values captured by the last check() call through the shared NetWorkUtils instance.
     */
    public void setSuccess() {
        NetWorkUtils.getInstence().SetWizardStatic(ip, mask, gateWay, dns1, dns2);
    }

    /**
     * Builds a STATIC WAN detail on interface 1 from the values captured by check().
     */
    public UcMWan.proto_wan_basic_detail.Builder getWanInfo() {
        UcMWan.proto_netaddr_info gatewayInfo = UcMWan.proto_netaddr_info.newBuilder()
                .setIpAddr(ip)
                .setNetmask(mask)
                .setGateway(gateWay)
                .setPrimaryDns(dns1)
                .setBackupDns(dns2)
                .build();
        UcMWan.proto_wan_basic_detail.Builder builder = UcMWan.proto_wan_basic_detail.newBuilder()
                .setInterface(1)
                .setType(UcMWan.NETWORKTYPE.STATIC)
                .setNetaddrInfo(gatewayInfo);

        // The MTU is set only when the device reported one. A collapsed section sends MAX_MTU
        // instead of the typed value, and an expanded one parses the text that check() has already
        // range-checked.
        if (hasAdvance) {
            int newMtu;
            if (showAdvance) {
                newMtu = Integer.parseInt(mBinding.etMtu.getText().toString());
            } else {
                newMtu = MAX_MTU;
            }
            builder.setMtu(newMtu);
        }
        return builder;
    }

    /**
     * Each listed code shows its own fixed toast message, and any other code is ignored without
     * feedback.
     */
    public void handleError(int code) {
        switch (code) {
            case 11:
                CustomToast.ShowCustomToast(getResources().getString(com.obrelor.router.network.R.string.error_internet_wanlan_same_segment_tip));
                break;
            case 12:
                CustomToast.ShowCustomToast(getResources().getString(com.obrelor.router.network.R.string.error_internet_wanguest_same_segment_tip));
                break;
            case 13:
                CustomToast.ShowCustomToast(getResources().getString(com.obrelor.router.network.R.string.error_internet_wanvpn_same_segment_tip));
                break;
            case 21:
                CustomToast.ShowCustomToast(getResources().getString(com.obrelor.router.network.R.string.error_internet_server_lan_same_segment_tip_android));
                break;
            case 22:
                CustomToast.ShowCustomToast(getResources().getString(com.obrelor.router.network.R.string.error_internet_server_guest_same_segment_tip));
                break;
            case 23:
                CustomToast.ShowCustomToast(getResources().getString(com.obrelor.router.network.R.string.common_internet_ser_vpn_invalid));
                break;
            default:
                break;
        }

    }
}
