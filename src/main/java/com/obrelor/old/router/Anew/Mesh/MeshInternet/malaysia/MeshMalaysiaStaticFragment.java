/*
 * Edits a static-IP WAN setup together with an ISP mode and, for mode 4, a pair of WAN/LAN VLAN
 * IDs. On creation the hosting InternetSettingNewActivity supplies the loaded WanPortCfg through
 * the "DATA" argument, which fills the fields and the ISP label. The activity later changes the
 * mode through refreshIspType. Every text edit and every mode change re-evaluates whether the
 * activity's save button is enabled. getSubmitData validates the inputs and rebuilds the config,
 * returning null after showing a toast when any check fails.
 */
package com.obrelor.old.router.Anew.Mesh.MeshInternet.malaysia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.obrelor.old.router.Anew.Mesh.MeshInternet.FragmentCallBack;
import com.obrelor.old.router.Anew.Mesh.MeshInternet.InternetSettingNewActivity;
import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.MsFragmentMalaysiaStaticLayoutBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * Serves as its own click listener for the ISP row and as the text watcher shared by all seven
 * edit fields, so one afterTextChanged covers every field.
 */
public class MeshMalaysiaStaticFragment extends BaseFragment<MsFragmentMalaysiaStaticLayoutBinding> implements
        InternetSettingNewActivity.GetFragmentData, View.OnClickListener, TextWatcher {
    private InternetSettingNewActivity activity;
    private FragmentCallBack mCallBack;
    private Wan.WanPortCfg mWanPortCfg;
    private Wan.WanDnsCfg dnsCfg;
    private Wan.StaticCfg staticCfg;
    private Wan.MalaysiaCfg malaysiaCfg;
    /**
     * Port mode written into every submitted WanPortCfg.
     */
    private final int mode = 1;
    /**
     * ISP mode code from 1 to 13, where 4 is the custom mode with VLAN IDs. It stays 0 when no
     * config was loaded, and 0 leaves the label unset and the VLAN rows hidden.
     */
    private int ispType;// 类型
    /**
     * The address strings start as "" so the fields are set to empty text when the loaded config
     * has no DNS part.
     */
    private String ip = "";
    private String mask = "";
    private String gateway = "";
    private String dns1 = "";
    private String dns2 = "";
    /**
     * True when the loaded config carries the isMalay field at all. It selects the looser rules
     * where the LAN ID may be left empty.
     */
    private boolean hasAustralia;
    private boolean isAustralia;
    /**
     * modeEnable from the loaded config, or 0 if absent. The value 2 switches the custom-mode
     * checks to the IPTV ID range.
     */
    private int specialProduct;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be InternetSettingNewActivity; any other host throws
        // ClassCastException here. The activity is also kept as the FragmentCallBack.
        activity = (InternetSettingNewActivity) getActivity();
        mCallBack = activity;
        initView();
    }

    private void initView() {
        // If the argument is missing, setData returns at once, and a later submit builds a fresh
        // config whose ISP mode falls back to 3 through the default branch.
        mWanPortCfg = (Wan.WanPortCfg) getArguments().getSerializable("DATA");
        mBinding.meshInternetStaticIspLayout.setOnClickListener(this);
        mBinding.etStaticIp.addTextChangedListener(this);
        mBinding.etStaticMask.addTextChangedListener(this);
        mBinding.etStaticGateway.addTextChangedListener(this);
        mBinding.etStaticDns1.addTextChangedListener(this);
        mBinding.etStaticDns2.addTextChangedListener(this);
        mBinding.meshInternetStaticLanIdEt.addTextChangedListener(this);
        mBinding.meshInternetStaticWanIdEt.addTextChangedListener(this);
        setData(mWanPortCfg);
        // The activity calls this listener after the user picks an ISP. The label, the VLAN row
        // visibility and the save-button state are then refreshed for the new mode.
        activity.setmNotify(new InternetSettingNewActivity.NotifyFragment() {
            @Override
            public void refreshIspType(int ispType) {
                MeshMalaysiaStaticFragment.this.ispType = ispType;
                setIspTypeView();
                isBtnEnable();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mesh_internet_static_isp_layout) {
            // Hands the current mode to the activity's chooser; the chosen value comes back
            // through refreshIspType.
            mCallBack.ispTypeChoose(ispType);
        }
    }

    private void setData(Wan.WanPortCfg mWanPortCfg) {
        if (mWanPortCfg == null)
            return;
        // Filling the fields fires afterTextChanged, so the save-button state is already computed
        // by the time loading ends.
        Wan.StaticCfg staticInfo = mWanPortCfg.getStaticInfo();
        if (staticInfo != null) {
            ip = staticInfo.getIpaddr();
            mask = staticInfo.getMask();
            gateway = staticInfo.getGateway();
            Wan.WanDnsCfg dns = staticInfo.getDns();
            if (dns != null) {
                this.dns1 = dns.getDns1();
                this.dns2 = dns.getDns2();
            }
            mBinding.etStaticIp.setText(this.ip);
            mBinding.etStaticMask.setText(this.mask);
            mBinding.etStaticGateway.setText(this.gateway);
            mBinding.etStaticDns1.setText(this.dns1);
            mBinding.etStaticDns2.setText(this.dns2);
        }
        malaysiaCfg = mWanPortCfg.getCfg();
        ispType = malaysiaCfg.getMode();
        hasAustralia = malaysiaCfg.hasIsMalay();
        // isMalay equal to 0 counts only when the field is present.
        isAustralia = malaysiaCfg.hasIsMalay() && malaysiaCfg.getIsMalay() == 0;
        specialProduct = mWanPortCfg.getCfg().hasModeEnable() ? mWanPortCfg.getCfg().getModeEnable() : 0;
        setIspTypeView();
    }

    private void setIspTypeView() {
        // Mode codes outside 1 to 13 leave the label text unchanged.
        switch (ispType) {
            case 1:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_unifi);
                break;
            case 2:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_maxis);
                break;
            case 3:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_setting_isp_type_universal);
                break;
            case 4:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_custom);
                break;
            case 5:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_special);
                break;
            case 6:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_celcom_west_biz);
                break;
            case 7:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_celcom_west_home);
                break;
            case 8:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_celcom_east_biz);
                break;
            case 9:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_celcom_east_home);
                break;
            case 10:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_digi_tm);
                break;
            case 11:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_digi_d);
                break;
            case 12:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_digi_ct);
                break;
            case 13:
                mBinding.meshInternetStaticTypeTv.setText(com.obrelor.router.network.R.string.mesh_isp_type_digi_tnb);
                break;
        }
        // The hasAustralia block runs after the plain copies and overwrites them, so a stored 0
        // shows as an empty field. For example, lanvlan 0 shows "0" without isMalay but an empty
        // field with it.
        if (ispType == 4) {
            if (malaysiaCfg != null && malaysiaCfg.hasLanvlan()) {
                mBinding.meshInternetStaticLanIdEt.setText(malaysiaCfg.getLanvlan() + "");
            }
            if (malaysiaCfg != null && malaysiaCfg.hasWanvlan()) {
                mBinding.meshInternetStaticWanIdEt.setText(malaysiaCfg.getWanvlan() + "");
            }
            if (hasAustralia) {
                mBinding.meshInternetStaticLanIdEt.setText(malaysiaCfg.getLanvlan() == 0 ? "" : malaysiaCfg.getLanvlan() + "");
                mBinding.meshInternetStaticWanIdEt.setText(malaysiaCfg.getWanvlan() == 0 ? "" : malaysiaCfg.getWanvlan() + "");
            }
            mBinding.meshInternetStaticWanLayout.setVisibility(View.VISIBLE);
            mBinding.meshInternetStaticLanLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.meshInternetStaticWanLayout.setVisibility(View.GONE);
            mBinding.meshInternetStaticLanLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Wan.WanPortCfg getSubmitData() {
        // The cached strings are refreshed from the fields before any checks, so they hold the
        // typed values even when this method returns null.
        ip = mBinding.etStaticIp.getText().toString();
        mask = mBinding.etStaticMask.getText().toString();
        gateway = mBinding.etStaticGateway.getText().toString();
        dns1 = mBinding.etStaticDns1.getText().toString();
        dns2 = mBinding.etStaticDns2.getText().toString();
        int lanVlan;
        int wanVlan;
        switch (ispType) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                // Preset ISP modes send only the mode code, with no VLAN IDs.
                malaysiaCfg = Wan.MalaysiaCfg.newBuilder()
                        .setMode(ispType)
                        .build();
                break;
            // 自定义
            case 4:
                // With isMalay present, the WAN ID must pass the range check but an empty LAN ID
                // is allowed. specialProduct 2 uses the IPTV range and its own messages. Without
                // isMalay, both IDs must pass the Malaysia check.
                if (hasAustralia) {
                    if (specialProduct == 2) {
                        if (!DetectedDataValidation.VerifyIptvWanIdOrLanIdLength(mBinding.meshInternetStaticWanIdEt.getText().toString())) {
                            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_isp_type_wan_range));
                            return null;
                        }
                        if (!"".equals(mBinding.meshInternetStaticLanIdEt.getText().toString()) && !DetectedDataValidation.VerifyIptvWanIdOrLanIdLength(mBinding.meshInternetStaticLanIdEt.getText().toString())) {
                            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.mesh_isp_type_lan_range));
                            return null;
                        }
                    } else {
                        if (!DetectedDataValidation.VerifyAustraliaWanIdOrLanIdLength(mBinding.meshInternetStaticWanIdEt.getText().toString())) {
                            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.australia_wan_id_over_range));
                            return null;
                        }
                        if (!"".equals(mBinding.meshInternetStaticLanIdEt.getText().toString()) && !DetectedDataValidation.VerifyAustraliaWanIdOrLanIdLength(mBinding.meshInternetStaticLanIdEt.getText().toString())) {
                            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.australia_lan_id_over_range));
                            return null;
                        }
                    }
                } else {
                    if (!DetectedDataValidation.VerifyMalaysiaWanIdOrLanIdLength(mBinding.meshInternetStaticWanIdEt.getText().toString())) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.wan_id_over_range));
                        return null;
                    }
                    if (!DetectedDataValidation.VerifyMalaysiaWanIdOrLanIdLength(mBinding.meshInternetStaticLanIdEt.getText().toString())) {
                        CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.lan_id_over_range));
                        return null;
                    }
                }
                // The WAN ID is parsed only after it passes validation. An empty LAN ID becomes 0.
                // For example, WAN "500" with LAN empty gives 500 and 0, which differ and are
                // accepted, while WAN "10" with LAN "10" is rejected.
                wanVlan = Integer.valueOf(mBinding.meshInternetStaticWanIdEt.getText().toString());
                lanVlan = Integer.valueOf("".equals(mBinding.meshInternetStaticLanIdEt.getText().toString()) ? "0" : mBinding.meshInternetStaticLanIdEt.getText().toString());
                if (lanVlan == wanVlan) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.australia_wan_lan_id_same_tip));
                    return null;
                }
                malaysiaCfg = Wan.MalaysiaCfg.newBuilder()
                        .setMode(ispType)
                        .setWanvlan(wanVlan)
                        .setLanvlan(lanVlan)
                        .build();
                break;
            default:
                // An unknown mode code is submitted as mode 3.
                malaysiaCfg = Wan.MalaysiaCfg.newBuilder()
                        .setMode(3)
                        .build();
                break;
        }

        // The VLAN checks run before these, so a bad VLAN ID is reported first. Only IP, mask,
        // gateway and DNS1 must be non-empty; DNS2 is checked only by msVerifyWanIP together with
        // the other addresses.
        int[] name = new int[]{com.obrelor.router.network.R.string.internet_ip_address_android, com.obrelor.router.network.R.string.em_internet_mask, com.obrelor.router.network.R.string.em_internet_gateway, com.obrelor.router.network.R.string.internet_dns1_server};
        String[] content = new String[]{ip, mask, gateway, dns1};
        if (!DetectedDataValidation.VerifyEmptyField(mContext, name, content))
            return null;
        if (!DetectedDataValidation.msVerifyWanIP(mContext, ip, mask, gateway, dns1, dns2))
            return null;

        // The DNS servers are always sent as manual values, with automic set to false, because
        // this page sets addresses by hand.
        dnsCfg = Wan.WanDnsCfg.newBuilder()
                .setAutomic(false)
                .setDns1(dns1)
                .setDns2(dns2)
                .build();
        staticCfg = Wan.StaticCfg.newBuilder()
                .setIpaddr(ip)
                .setMask(mask)
                .setGateway(gateway)
                .setDns(dnsCfg)
                .build();

        // Builds on the loaded config when there is one, so any field not set here keeps its loaded
        // value. The port mode is always 1 on this page.
        return (mWanPortCfg != null ? mWanPortCfg.toBuilder() : Wan.WanPortCfg.newBuilder())
                .setMode(mode)
                .setStaticInfo(staticCfg)
                .setCfg(malaysiaCfg)
                .build();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each keystroke in any of the seven watched fields reaches here, so the save button
        // tracks the current input.
        isBtnEnable();
    }

    private void isBtnEnable() {
        // The four required address fields must be non-empty first. In mode 4 the WAN ID is also
        // required, and the LAN ID is required only without isMalay, which matches the checks in
        // getSubmitData.
        boolean is_BtnEnable = !TextUtils.isEmpty(mBinding.etStaticIp.getText())
                && !TextUtils.isEmpty(mBinding.etStaticMask.getText())
                && !TextUtils.isEmpty(mBinding.etStaticGateway.getText())
                && !TextUtils.isEmpty(mBinding.etStaticDns1.getText());
        if (is_BtnEnable) {
            if (ispType == 4) {
                is_BtnEnable = TextUtils.isEmpty(mBinding.meshInternetStaticWanIdEt.getText().toString())
                        || (!hasAustralia && TextUtils.isEmpty(mBinding.meshInternetStaticLanIdEt.getText().toString())) ? false : true;
            }
        }
        // Guards against the watcher firing before onActivityCreated has stored the activity. The
        // 0 is passed unchanged to the activity's save-button method.
        if (activity != null) {
            activity.isSaveBtnEnable(is_BtnEnable, 0);
        }
    }
}
