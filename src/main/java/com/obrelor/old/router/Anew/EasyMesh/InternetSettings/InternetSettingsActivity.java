/*
 * Edits the router's WAN link. After the first WAN read, it lists the connection types for the
 * router's ISP mode and opens the form that matches the current type. Picking a row replaces the
 * form and fills it from the router's values only when the router already uses that type. Save
 * asks the shown form for a checked config and writes it as WAN 0. Until the read succeeds there
 * is no type list, and saving sends nothing.
 */
package com.obrelor.old.router.Anew.EasyMesh.InternetSettings;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obrelor.old.router.Anew.EasyMesh.Guide.TypeChooseAdapter;
import com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.fragment.DHCPFragment;
import com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.fragment.PPPoEFragment;
import com.obrelor.old.router.Anew.EasyMesh.InternetSettings.TypeChoose.TypeChooseManager;
import com.obrelor.old.router.Anew.EasyMesh.InternetSettings.fragment.RussiaPPPoEFragment;
import com.obrelor.old.router.Anew.EasyMesh.InternetSettings.fragment.StaticFragment;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityInternetSettingsBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * Internet settings (settings row): the router's WAN link in the forms this screen has, PPPoE,
 * DHCP or static IP (the first two the guide's forms) and, in the dual-access ISP mode, PPPoE,
 * PPTP or L2TP; the form starts from what the router reports and saving sends it back.
 */
public class InternetSettingsActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivityInternetSettingsBinding binding;
    /**
     * Default until the read succeeds. Every prefill in showForm reads from it.
     */
    private UcMWan.proto_wan_basic_detail wan = UcMWan.proto_wan_basic_detail.getDefaultInstance();
    /**
     * 0 until the router reports a mode; it decides both the type names and the form mapping.
     */
    private int ispMode;
    /**
     * Null until the read succeeds. The list has no adapter before then, so showForm cannot be
     * reached through it.
     */
    private TypeChooseAdapter adapter;
    /**
     * The form now on screen; clickSave dispatches on its class.
     */
    private Fragment form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EmActivityInternetSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvBarMenu.setVisibility(View.GONE);
        binding.header.tvTitleName.setText(R.string.em_setting_box_internet);
        binding.lvType.setOnItemClickListener((parent, view, position, id) -> showForm(position));
        binding.btnSave.setOnClickListener(this::clickSave);
        mRequestService.getWanInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0601Parser info = (Protocal0601Parser) result;
                // A finished screen or an empty WAN list keeps the defaults, and no list is shown.
                if (isFinishing() || info.getWanCount() == 0) return;
                wan = info.wan_basic_info.getWan(0);
                ispMode = wan.getCfg().getMode();
                // The type names depend on the ISP mode, so the adapter is made only after the
                // read.
                adapter = new TypeChooseAdapter(mContext, new TypeChooseManager().getTypeString(ispMode));
                binding.lvType.setAdapter(adapter);
                UcMWan.NETWORKTYPE type = wan.getType();
                // Maps the router's type to a row. In the other modes, ADSL is 0, STATIC is 2 and
                // anything else is 1 (DHCP). In MODE_RUSSIA, RUSSIA_PPTP is 1, RUSSIA_L2TP is 2
                // and anything else is 0. For example, a router on STATIC outside Russia mode
                // opens row 2.
                showForm(ispMode != TypeChooseManager.MODE_RUSSIA
                        ? type == UcMWan.NETWORKTYPE.ADSL ? 0 : type == UcMWan.NETWORKTYPE.STATIC ? 2 : 1
                        : type == UcMWan.NETWORKTYPE.RUSSIA_PPTP ? 1 : type == UcMWan.NETWORKTYPE.RUSSIA_L2TP ? 2 : 0);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    protected void initPresenter() {
    }

    /**
     * The ISP mode the router reports, which a dual-access link is saved with.
     */
    public int getIspMode() {
        return ispMode;
    }

    /**
     * Shows the form of type position: PPPoE (0), DHCP (1), static IP (2), or with dual access
     * PPPoE (0), PPTP (1), L2TP (2).
     */
    private void showForm(int position) {
        adapter.setChecked(position);
        Bundle args = new Bundle();
        // A missing or zero MTU is passed as -1.
        args.putInt("key_wan_mtu", wan.getMtu() > 0 ? wan.getMtu() : -1);
        if (ispMode == TypeChooseManager.MODE_RUSSIA) {
            // The type is shifted down by one: row 0 gives -1, row 1 gives 0 and row 2 gives 1.
            args.putInt(RussiaPPPoEFragment.KEY_RUSSIA_TYPE, position - 1);
            UcMWan.NETWORKTYPE type = position == 0 ? UcMWan.NETWORKTYPE.RUSSIA_ADSL
                    : position == 1 ? UcMWan.NETWORKTYPE.RUSSIA_PPTP : UcMWan.NETWORKTYPE.RUSSIA_L2TP;
            // Prefills only when the router already uses the chosen type, so switching types
            // starts an empty form.
            if (wan.getType() == type) {
                args.putSerializable(RussiaPPPoEFragment.KEY_RUSSIA_INFO, russiaInfo(type));
            }
            form = new RussiaPPPoEFragment();
        } else if (position == 0) {
            form = new PPPoEFragment();
        } else if (position == 1) {
            form = new DHCPFragment();
        } else {
            // Static fields are filled only when the router is on STATIC; otherwise the form
            // starts empty.
            if (wan.getType() == UcMWan.NETWORKTYPE.STATIC) {
                args.putString(StaticFragment.KEY_STATIC_IP, wan.getNetaddrInfo().getIpAddr());
                args.putString(StaticFragment.KEY_STATIC_MASK, wan.getNetaddrInfo().getNetmask());
                args.putString(StaticFragment.KEY_STATIC_GATEWAY, wan.getNetaddrInfo().getGateway());
                args.putString(StaticFragment.KEY_STATIC_DNS1, wan.getNetaddrInfo().getPrimaryDns());
                args.putString(StaticFragment.KEY_STATIC_DNS2, wan.getNetaddrInfo().getBackupDns());
            }
            form = new StaticFragment();
        }
        form.setArguments(args);
        // The commit runs at once, so the new form is in place before the PPPoE prefill below and
        // before any save. Allowing state loss lets it run after the state is saved.
        getSupportFragmentManager().beginTransaction().replace(com.obrelor.old.router.R.id.frame_internet_layout, form)
                .commitNowAllowingStateLoss();
        // PPPoE gets its account through a call after the commit rather than through the
        // arguments, and only when the router is on ADSL.
        if (form instanceof PPPoEFragment && wan.getType() == UcMWan.NETWORKTYPE.ADSL) {
            ((PPPoEFragment) form).setPPPOE(wan.getAdslInfo().getName(), wan.getAdslInfo().getPwd());
        }
    }

    /**
     * Copies the router's Russia-mode settings into the form's info object. ADSL supplies the
     * account, the server and service names and the auto-IP flag. PPTP and L2TP share one config
     * that supplies the server address, the account and the auto-IP flag. Both supply the IP,
     * mask, gateway and DNS block.
     */
    private Protocal0601Parser.RussiaNetInfo russiaInfo(UcMWan.NETWORKTYPE type) {
        Protocal0601Parser.RussiaNetInfo info = new Protocal0601Parser.RussiaNetInfo();
        UcMWan.RouterIpnetCfg net;
        if (type == UcMWan.NETWORKTYPE.RUSSIA_ADSL) {
            UcMWan.RouterRussiaAdslCfg adsl = wan.getRussiaAdsl();
            info.russia_account = adsl.getUname();
            info.russia_password = adsl.getPasswd();
            info.server_name = adsl.getSrvName();
            info.service = adsl.getService();
            info.autoIp = adsl.getAutoIp();
            net = adsl.getNetcfg();
        } else {
            UcMWan.RouterRussiaNetTpInfo tp = wan.getRussiaNetTp();
            info.russia_server = tp.getSvrIpAddr();
            info.russia_account = tp.getAnyTpName();
            info.russia_password = tp.getAnyTpPwd();
            info.autoIp = tp.getAutoIp();
            net = tp.getNetcfg();
        }
        info.netInfo.net_addr_info_ip = net.getIpaddr();
        info.netInfo.net_addr_info_mask = net.getMask();
        info.netInfo.net_addr_info_getway = net.getGateway();
        info.netInfo.net_addr_info_primary_dns = net.getDns1();
        info.netInfo.net_addr_info_backup_dns = net.getDns2();
        return info;
    }

    private void clickSave(View view) {
        UcMWan.proto_wan_basic_detail.Builder settings;
        // DHCP needs no check, but every other form must pass its own check() first. A form that
        // fits none of these branches ends at the return, so nothing is sent.
        if (form instanceof StaticFragment && ((StaticFragment) form).check()) {
            settings = ((StaticFragment) form).getWanInfo();
        } else if (form instanceof RussiaPPPoEFragment && ((RussiaPPPoEFragment) form).check()) {
            settings = ((RussiaPPPoEFragment) form).getWanInfo();
        } else if (form instanceof PPPoEFragment && ((PPPoEFragment) form).check()) {
            settings = ((PPPoEFragment) form).getWanInfo();
        } else if (form instanceof DHCPFragment) {
            settings = ((DHCPFragment) form).getWanInfo();
        } else {
            return;
        }
        // The popup stays until the reply replaces it with success or failure.
        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        // Sends a single entry at index 0, the same WAN read as getWan(0).
        mRequestService.setWanInfo(0, new UcMWan.proto_wan_basic_detail[]{settings.build()}, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                PopUtils.hideSavePop(true, R.string.em_pop_save_success);
            }

            @Override
            public void onFailure(int errorCode) {
                PopUtils.changeFailurePop(R.string.common_save_failed);
                // Only the static form receives the error code; the other forms show just the
                // failure popup.
                if (form instanceof StaticFragment) {
                    ((StaticFragment) form).handleError(errorCode);
                }
            }
        });
    }
}
