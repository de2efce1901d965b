/*
 * Collects a static IPv4 setup (address, mask, gateway, two DNS servers) for the internet wizard
 * and turns it into a STATIC WAN protobuf builder. check() copies the five text boxes into fields
 * and validates them, and setStatic() can prefill both fields and boxes. getWanInfo() and
 * setSuccess() read only the fields, so one of those two must run first. Focus changes on each box
 * drive a matching tip line through a view-id lookup map.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseFragment;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmFragmentGuideInternetStaticBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.old.router.view.DividerLineTips;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

import java.util.HashMap;
import java.util.Map;

public class StaticFragment extends EasyMeshBaseFragment<EmFragmentGuideInternetStaticBinding> {

    String ip; //IP 地址
    String mask; //子网掩码
    String gateWay; //默认网关
    String dns1; //首选 DNS 服务器
    String dns2; //备用 DNS 服务器

    /**
     * Keyed by edit text view id so changeFocus can find the tip line for whichever box changed
     * focus.
     */
    private Map<Integer, DividerLineTips> mLineMap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Wires the five boxes to their tip lines and a shared focus listener, and limits each box to
     * 15 characters.
     */
    private void initView() {
        mLineMap = new HashMap<>();
        mLineMap.put(R.id.et_static_ip, mBinding.tipsStaticIp);
        mLineMap.put(R.id.et_static_mask, mBinding.tipsStaticMask);
        mLineMap.put(R.id.et_static_gateway, mBinding.tipsStaticGateway);
        mLineMap.put(R.id.et_static_dns1, mBinding.tipsStaticDns1);
        mLineMap.put(R.id.et_static_dns2, mBinding.tipsStaticDns2);

        mBinding.etStaticIp.setFocusChangeListener(this::changeFocus);
        mBinding.etStaticMask.setFocusChangeListener(this::changeFocus);
        mBinding.etStaticGateway.setFocusChangeListener(this::changeFocus);
        mBinding.etStaticDns1.setFocusChangeListener(this::changeFocus);
        mBinding.etStaticDns2.setFocusChangeListener(this::changeFocus);

        mBinding.etStaticIp.setFilters(mFilters);
        mBinding.etStaticMask.setFilters(mFilters);
        mBinding.etStaticGateway.setFilters(mFilters);
        mBinding.etStaticDns1.setFilters(mFilters);
        mBinding.etStaticDns2.setFilters(mFilters);

    }

    /**
     * Boxes missing from mLineMap are ignored; a mapped tip shows on focus and switches to its
     * unfocused state on blur.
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
     * Reads all five boxes first so the fields match the screen even when validation fails
     * partway.
     */
    public boolean check() {
        ip = mBinding.etStaticIp.getText().toString();
        mask = mBinding.etStaticMask.getText().toString();
        gateWay = mBinding.etStaticGateway.getText().toString();
        dns1 = mBinding.etStaticDns1.getText().toString();
        dns2 = mBinding.etStaticDns2.getText().toString();


        // IP, mask, gateway and primary DNS must be non-empty; the backup DNS may be blank here
        // and is only passed on to verifyWanIP.
        int labels[] = { com.obrelor.router.network.R.string.internet_ip_address_android,
                com.obrelor.router.network.R.string.em_internet_mask,
                com.obrelor.router.network.R.string.em_internet_gateway,
                com.obrelor.router.network.R.string.em_internet_dns1};
        String texts[] = {ip, mask, gateWay, dns1};
        if (!DetectedDataValidation.VerifyEmptyField(mContext, labels, texts)) {
            return false;
        }
        if (!DetectedDataValidation.verifyWanIP(mContext, ip, mask, gateWay, dns1, dns2)) {
            return false;
        }
        return true;
    }

    /**
     * Hands the values last stored by check() or setStatic to NetWorkUtils.
     */
    public void setSuccess() {
        NetWorkUtils.getInstence().SetWizardStatic(ip, mask, gateWay, dns1, dns2);
    }

    /**
     * Uses interface 1 and NETWORKTYPE.STATIC; every address comes from the fields, not from the
     * boxes.
     */
    public UcMWan.proto_wan_basic_detail.Builder getWanInfo() {
        UcMWan.proto_netaddr_info netAddr = UcMWan.proto_netaddr_info.newBuilder().setIpAddr(ip)
                .setNetmask(mask).setGateway(gateWay).setPrimaryDns(dns1).setBackupDns(dns2).build();
        UcMWan.proto_wan_basic_detail.Builder proto = UcMWan.proto_wan_basic_detail.newBuilder()
                .setInterface(1).setType(UcMWan.NETWORKTYPE.STATIC).setNetaddrInfo(netAddr);
        return proto;
    }

    /**
     * Stores the values and writes them into the boxes, so a later check() reads the same values
     * back.
     */
    public void setStatic(String ip1, String mask1, String gateWay1, String dns11, String dns21) {
        ip = ip1;
        mask = mask1;
        gateWay = gateWay1;
        dns1 = dns11;
        dns2 = dns21;
        mBinding.etStaticIp.setText(ip);
        mBinding.etStaticMask.setText(mask);
        mBinding.etStaticGateway.setText(gateWay);
        mBinding.etStaticDns1.setText(dns1);
        mBinding.etStaticDns2.setText(dns2);
    }

    private InputFilter mFilters[] = {new InputFilter.LengthFilter(15)};
}
