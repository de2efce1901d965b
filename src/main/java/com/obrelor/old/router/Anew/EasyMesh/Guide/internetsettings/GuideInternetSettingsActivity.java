/*
 * Runs the internet-connection step of the setup guide. Intent extras choose which form fragment
 * fills the frame, the presenter reads the current WAN settings to prefill that form, and Save
 * turns the form into a WAN builder and sends it. initValue must run before presenter.getWanInfo,
 * because the prefill and save paths use the fragment that refreshLayout created. chooseType and
 * isRussia are shared state: refreshLayout, clickSave, setWanInfoSuccess and getWanInfoSuccess
 * each branch on them to pick a fragment field. After a successful write the presenter checks the
 * link and calls back either getWanConnected, which opens the Wi-Fi step, or getWanNoconnected,
 * which opens the trouble screen.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.StringUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.obrelor.old.router.Anew.EasyMesh.Guide.GuideTroubleActivity;
import com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.fragment.DHCPFragment;
import com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.fragment.PPPoEFragment;
import com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.fragment.RussiaPPPoEFragment;
import com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.fragment.StaticFragment;
import com.obrelor.old.router.Anew.EasyMesh.Guide.wifi.GuideWiFiActivity;
import com.obrelor.old.router.Anew.EasyMesh.InternetSettings.TypeChoose.TypeChooseManager;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.databinding.EmActivityGuideInternetSettingsBinding;
import com.obrelor.old.router.view.CleanableEditText;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

/**
 * Acts as the view for GuideInternetSettingsPresenter. The presenter is created in initPresenter,
 * and its results come back through the IView callbacks below.
 */
public class GuideInternetSettingsActivity extends EasyMeshBaseActivity<GuideInternetSettingsPresenter> implements GuideInternetSettingsContract.IView{

    /**
     * initValue reads these extra keys. KEY_IS_RUSSIA, KEY_ISP_MODE and KEY_ISP_SEC_MODE are also
     * written onto the intent for GuideTroubleActivity, so that screen gets the same ISP choice.
     */
    public static final String KEY_MALAYSIA = "key_malaysia";
    public static final String KEY_ISP_MODE = "KEY_ISP_MODE";
    public static final String KEY_ISP_SEC_MODE = "key_isp_sec_mode";
    public static final String KEY_TYPE_CHOOSE = "key_type_choose";
    public static final String KEY_IS_RUSSIA = "key_is_russia";

    private EmActivityGuideInternetSettingsBinding mBinding;

    private String meshId;

    DHCPFragment mDHCPFragment;
    PPPoEFragment mPPPoEFragment;
    RussiaPPPoEFragment mRussiaPPPoEFragment;
    StaticFragment mStaticFragment;
    /**
     * clickSave fills this builder and saveWanInfo builds it. It is a field because saving may run
     * later, from a dialog callback, after clickSave has returned.
     */
    UcMWan.proto_wan_basic_detail.Builder wanInfo;

    /**
     * These are the lower bounds for the WAN and IPTV VLAN ids. checkMalaysia lowers them to 2 for
     * models that allow it, and it rejects any id above MAX_ID.
     */
    private int WLAN_MIN_ID = 4;
    private int IPTV_MIN_ID = 4;
    private final int MAX_ID = 4094;

    UcMWan.RouterMalaysiaCfg malaysiaCfg;

    /**
     * clickSave decides isNeedReboot, saveWanInfo persists it, and presenter.checkWan receives it
     * after a successful write.
     */
    private boolean isNeedReboot;
    private boolean isRussia;
    private int ispMode;
    private TypeChooseManager ispManager;
    private int chooseType;
    private int ispSecMode;
    private boolean isNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = EmActivityGuideInternetSettingsBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        initValue(getIntent());
        initView();

        resizeTitle(mBinding.header.tvTitleName, mBinding.header.tvBarMenu);

        // This read is requested after initValue, so the fragment that getWanInfoSuccess fills
        // already exists.
        presenter.getWanInfo();
    }

    @Override
    protected void initPresenter() {
        presenter = new GuideInternetSettingsPresenter(this);
    }

    private void initView() {
        mBinding.header.tvTitleName.setText(R.string.em_setting_box_internet);
        mBinding.header.tvBarMenu.setText(R.string.em_skip);
        mBinding.header.tvBarMenu.setTextColor(getResources().getColor(com.obrelor.old.router.R.color.em_color));

        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());

        mBinding.header.tvBarMenu.setOnClickListener(v ->createSkipPop());

        mBinding.btnSave.setOnClickListener(this::clickSave);

        // Choosing another connection type only finishes this screen. The user goes back to
        // whichever screen started it.
        mBinding.tvOtherNetType.setOnClickListener(v -> onBackPressed());

        // Each VLAN tip view is shown while its field has focus and is told when the field loses
        // focus.
        mBinding.etWlanId.setFocusChangeListener(new CleanableEditText.IFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mBinding.tipsWlanId.showTips();
                } else {
                    mBinding.tipsWlanId.lostFocus();
                }
            }
        });

        mBinding.etVlanId.setFocusChangeListener(new CleanableEditText.IFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mBinding.tipsVlanId.showTips();
                } else {
                    mBinding.tipsVlanId.lostFocus();
                }
            }
        });
    }

    /**
     * Skipping leaves the WAN untouched. Confirm opens the Wi-Fi step without saving, and cancel
     * or the close icon only dismiss the dialog. The isFinishing check avoids building a dialog on
     * a closing window.
     */
    private void createSkipPop(){
        if (!isFinishing()) {
            Utils.hideSofe((Activity) mContext);
            View contentPop = LayoutInflater.from(mContext).inflate(com.obrelor.old.router.R.layout.em_dialog_guide_skip_tips, null);
            DialogPlus dialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(contentPop))
                    .setCancelable(true)
                    .setMargin(Utils.dip2px(mContext, 30), 0, Utils.dip2px(mContext, 30), 0)
                    .setGravity(Gravity.CENTER)
                    .setContentBackgroundResource(com.obrelor.old.router.R.drawable.em_bg_center_dialog)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View v) {
                            // Only the confirm button moves on. It starts the Wi-Fi step before
                            // the dialog is dismissed.
                            if (v.getId() == com.obrelor.old.router.R.id.btn_confirm) {
                                toNextActivity(GuideWiFiActivity.class);
                                dialog.dismiss();
                            } else if (v.getId() == com.obrelor.old.router.R.id.iv_cancel || v.getId() == com.obrelor.old.router.R.id.btn_cancel) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create();

            dialog.show();
        }
    }

    /**
     * When an extra is missing, the defaults are ispMode 0, ispSecMode -1, chooseType -1 and
     * isRussia false. Without isRussia, a chooseType of -1 lands in the DHCP branch of
     * refreshLayout. With isRussia, it gets the L2TP title and a Russia type of -2.
     */
    private void initValue(Intent intent) {
        malaysiaCfg = (UcMWan.RouterMalaysiaCfg) intent.getSerializableExtra(KEY_MALAYSIA);
        // A null ispManager turns off all ISP handling: the VLAN layout stays hidden and clickSave
        // adds no cfg.
        ispManager = (TypeChooseManager) intent.getSerializableExtra("key_isp_manager");
        ispMode = intent.getIntExtra(KEY_ISP_MODE, 0);
        ispSecMode = intent.getIntExtra(KEY_ISP_SEC_MODE, -1);
        chooseType = intent.getIntExtra(KEY_TYPE_CHOOSE, -1);
        isRussia = intent.getBooleanExtra(KEY_IS_RUSSIA, false);

        refreshLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity can be reused with new extras. The new intent becomes the current one,
        // every value is reread and the form is rebuilt.
        setIntent(intent);
        initValue(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Puts a new form fragment into frame_internet_layout and sets the matching title and tip.
     * replace keeps a single form in the container even when onNewIntent calls this method again.
     */
    private void refreshLayout() {
        LogUtil.d(TAG, "type is russia:" + isRussia);
        LogUtil.d(TAG, "choose type:" + chooseType);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        String tipText;
        String title;
        if (isRussia) {
            tipText = getString(R.string.em_internet_pppoe_tips);
            // The Russia title follows chooseType: 0 gives PPPoE, 1 gives PPTP, and any other
            // value gives L2TP.
            title = chooseType == 0 ? getString(R.string.em_internet_russia_pppoe) :
                    getString(chooseType == 1 ? R.string.em_internet_russia_pptp : R.string.em_internet_russia_l2tp);
            mRussiaPPPoEFragment = new RussiaPPPoEFragment();
            Bundle args = new Bundle();
            // The Russia fragment receives chooseType minus one: chooseType 0 gives -1, 1 gives 0,
            // and 2 gives 1.
            args.putInt("key_russia_type", chooseType - 1);
            args.putInt("key_russia_mode", ispMode);
            mRussiaPPPoEFragment.setArguments(args);
            transaction.replace(com.obrelor.old.router.R.id.frame_internet_layout, mRussiaPPPoEFragment);
        } else {
            // 0: PPPoE, 2: static IP, anything else: DHCP
            switch (chooseType) {
                case 2:
                    tipText = getString(R.string.em_internet_static_tips);
                    title = getString(R.string.em_internet_static);
                    mStaticFragment = new StaticFragment();
                    transaction.replace(com.obrelor.old.router.R.id.frame_internet_layout, mStaticFragment);
                    break;
                case 0:
                    tipText = getString(R.string.em_internet_pppoe_tips);
                    title = getString(R.string.em_internet_pppoe);
                    mPPPoEFragment = new PPPoEFragment();
                    transaction.replace(com.obrelor.old.router.R.id.frame_internet_layout, mPPPoEFragment);
                    break;
                default:
                    tipText = getString(R.string.em_internet_dhcp_tips);
                    title = getString(R.string.em_internet_dhcp);
                    mDHCPFragment = new DHCPFragment();
                    transaction.replace(com.obrelor.old.router.R.id.frame_internet_layout, mDHCPFragment);
                    break;
            }
        }
        mBinding.tvInternetTypeTip.setText(tipText);
        mBinding.tvInternetType.setText(title);

        // The VLAN input block is shown only for a manual ISP mode. That is also the only case in
        // which clickSave calls checkMalaysia.
        if (ispManager != null) {
            if (ispManager.isManual(ispMode)) {
                mBinding.malaysiaLayout.setVisibility(View.VISIBLE);
            } else {
                mBinding.malaysiaLayout.setVisibility(View.GONE);
            }
        } else {
            mBinding.malaysiaLayout.setVisibility(View.GONE);
        }
        // commitAllowingStateLoss lets the swap go through after state has been saved, for example
        // when onNewIntent runs before onResume. A plain commit would throw IllegalStateException
        // in that case.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is started and paused in step with the screen's resume and pause.
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void toNextActivity(Class aClass) {
        Intent intent = new Intent(mContext, aClass);
        startActivity(intent);
    }

    /**
     * Builds wanInfo from the active form and adds the ISP cfg when there is one. It then saves at
     * once, or after a model-specific dialog. A failed fragment check or VLAN check returns early
     * and sends nothing.
     */
    private void clickSave(View view) {
        // wanInfo is cleared first so that a builder from an earlier click is never sent again.
        wanInfo = null;
        if (isRussia) {
            if (!mRussiaPPPoEFragment.check()) return;
            wanInfo = mRussiaPPPoEFragment.getWanInfo();
        } else {
            switch (chooseType) {
                case 2:
                    if (!mStaticFragment.check()) return;
                    wanInfo = mStaticFragment.getWanInfo();
                    break;
                case 0:
                    if (!mPPPoEFragment.check()) return;
                    wanInfo = mPPPoEFragment.getWanInfo();
                    break;
                case 9:
                case 10:
                case 11:
                    if (!mRussiaPPPoEFragment.check()) return;
                    wanInfo = mRussiaPPPoEFragment.getWanInfo();
                    break;
                default:
                    // The DHCP form has no check step, so its builder is taken as it is.
                    wanInfo = mDHCPFragment.getWanInfo();
                    break;
            }
        }
        if (ispManager != null) {
            // The builder starts from the cfg passed in the intent, so any field not set below
            // keeps its incoming value.
            UcMWan.RouterMalaysiaCfg.Builder b = malaysiaCfg.toBuilder();
            if (ispManager.isManual(ispMode)) {
                if (!checkMalaysia()) return;
                // 0 and -1 are only defaults. checkMalaysia has already required a WAN id, so
                // l2Vlan is always parsed. An empty IPTV field keeps -1, which leads to
                // clearLanvlan instead of setting a LAN VLAN.
                int l2Vlan = 0;
                int iptvVlan = -1;
                String vlanId = mBinding.etWlanId.getText().toString();
                String iptvId = mBinding.etVlanId.getText().toString();
                if (!TextUtils.isEmpty(vlanId)) {
                    l2Vlan = Integer.parseInt(vlanId);
                }
                if (!TextUtils.isEmpty(iptvId)) {
                    iptvVlan = Integer.parseInt(iptvId);
                }

                if (iptvVlan != -1) {
                    b.setMode(ispMode).setWanvlan(l2Vlan).setLanvlan(iptvVlan);
                } else {
                    b.setMode(ispMode).setWanvlan(l2Vlan).clearLanvlan();
                }
                // A manual mode always asks for a reboot. Otherwise, only modes for which
                // isMalaysia holds ask for one.
                isNeedReboot = true;
            } else {
                isNeedReboot = ispManager.isMalaysia(ispMode);
                b.setMode(ispMode);
                // -1 means no secondary mode arrived in the intent, so the cfg keeps the secondary
                // mode it already had.
                if (ispSecMode != -1) {
                    b.setSecMode(ispSecMode);
                }
            }
            // setCfg changes the builder in place. The message built here is discarded, and
            // saveWanInfo builds the builder again.
            wanInfo.setCfg(b.build())
                    .build();
        }
        // On Mesh3X, the UniFi and manual modes need a confirmation dialog. Saving happens only in
        // the dialog's callback, and return stops the direct save further down.
        if (EMUtils.getEasyMeshType(
                NetWorkUtils.getInstence().getBaseInfo().model, "").equals("Mesh3X")) {
            if (ispManager != null) {
                if (ispManager.isUnifi(ispMode) || ispManager.isManual(ispMode)) {
                    EMUtils.showChangeIptvConfirmDialog(mContext, () -> {
                        isNext = true;
                        Utils.hideSofe((Activity) mContext);
                        saveWanInfo();
                    });
                    return;
                }
            }
        }
        // For the listed models and the AX MTK and RTK series, UniFi or manual modes save directly
        // when the IPTV VLAN field is empty. When it is filled, the IPTV port tip dialog is shown
        // first. In both cases return skips the shared save below.
        if (EMUtils.getEasyMeshType(
                    NetWorkUtils.getInstence().getBaseInfo().model, "").equals("Mesh15XP") ||
                EMUtils.getEasyMeshType(
                    NetWorkUtils.getInstence().getBaseInfo().model, "").equals("Mesh21XEP") ||
                EMUtils.getEasyMeshType(
                        NetWorkUtils.getInstence().getBaseInfo().model, "").equals("Mesh12X") ||
                Utils.isAxMtkSeries(NetWorkUtils.getInstence().getBaseInfo().model) ||
                Utils.isAxRtkSeries(NetWorkUtils.getInstence().getBaseInfo().model)) {
            if (ispManager != null) {
                if (ispManager.isUnifi(ispMode) || ispManager.isManual(ispMode)) {
                    if (StringUtils.isTrimEmpty(mBinding.etVlanId.getText().toString())) {
                        isNext = true;
                        Utils.hideSofe((Activity) mContext);
                        saveWanInfo();
                    } else {
                        EMUtils.showIPTV_portTipDialog(mContext, 3, () -> {
                            isNext = true;
                            Utils.hideSofe((Activity) mContext);
                            saveWanInfo();
                        });
                    }
                    return;
                }
            }
        }
        // All other cases save immediately. isNext is set before every save and cleared by each
        // result callback.
        isNext = true;
        Utils.hideSofe((Activity) mContext);
        saveWanInfo();
    }

    /**
     * The reboot flag is stored under SettingGuide as "true" or an empty string before the request
     * is sent. The saving popup is then shown and the built WAN message is sent. One of the result
     * callbacks later turns that popup into success or failure.
     */
    private void saveWanInfo() {
        SharedPreferencesUtils.saveSharedPrefrences("SettingGuide", "is_need_reboot", isNeedReboot ? "true" : "");
        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        presenter.setWanInfo(wanInfo.build());
    }

    /**
     * Checks the two VLAN fields and shows a toast with the reason at the first failure. The WAN
     * id is required and must lie between WLAN_MIN_ID and MAX_ID. With the default minimum of 4,
     * "4" and "4094" pass, while "3" and "4095" fail. Text that is not a number fails through the
     * catch. The IPTV id is optional, is range-checked only when filled, and must differ from the
     * WAN id, so a pair of 100 and 100 is rejected.
     */
    private boolean checkMalaysia() {

        // For models where isVlanMin2 holds, WAN ids from 2 upward are accepted.
        if (EMUtils.isVlanMin2(NetWorkUtils.getInstence().getBaseInfo().model)) {
            WLAN_MIN_ID = 2;
        }
        int wanVlanId = -1;
        try {
            if (TextUtils.isEmpty(mBinding.etWlanId.getText().toString()))
            {
                CustomToast.ShowCustomToast(getString(R.string.router_wan_id_over_range, WLAN_MIN_ID, MAX_ID));
                return false;
            }
            wanVlanId = Integer.parseInt(mBinding.etWlanId.getText().toString());
            if (WLAN_MIN_ID > wanVlanId || wanVlanId > MAX_ID) {
                CustomToast.ShowCustomToast(getString(R.string.router_wan_id_over_range, WLAN_MIN_ID, MAX_ID));
                return false;
            }
        }catch (Exception e){
            LogUtil.d(TAG , e.toString());
            CustomToast.ShowCustomToast(getString(R.string.router_wan_id_over_range, WLAN_MIN_ID, MAX_ID));
            return false;
        }

        // For models where isIptvVlanMin2 holds, IPTV ids from 2 upward are accepted.
        if (EMUtils.isIptvVlanMin2(NetWorkUtils.getInstence().getBaseInfo().model)) {
            IPTV_MIN_ID = 2;
        }
        try {
            // -1 stands for an empty IPTV field. It can never equal a WAN id that has passed the
            // range check above.
            int lanVlanId = -1;
            if (!TextUtils.isEmpty(mBinding.etVlanId.getText().toString())) {
                lanVlanId = Integer.parseInt(mBinding.etVlanId.getText().toString());
                if (IPTV_MIN_ID > lanVlanId || lanVlanId > MAX_ID) {
                    CustomToast.ShowCustomToast(getString(R.string.em_lan_vlan_id) + " " + getString(R.string.em_input_common_range, IPTV_MIN_ID, MAX_ID));
                    return false;
                }
            }

            if (lanVlanId == wanVlanId)
            {
                CustomToast.ShowCustomToast(getString(R.string.em_wan_lan_id_same));
                return false;
            }
        }catch (Exception e){
            CustomToast.ShowCustomToast(getString(R.string.em_wan_lan_id_same));
            return false;
        }

        return true;
    }

    @Override
    public void ErrorHandle(int errorcode) {

    }

    @Override
    public void setWanInfoSuccess() {
        if (isRussia) {
            mRussiaPPPoEFragment.setSuccess();
        } else {
            switch (chooseType) {
                case 2:
                    mStaticFragment.setSuccess();
                    break;
                case 0:
                    mPPPoEFragment.setSuccess();
                    break;
                case 9:
                case 10:
                case 11:
                    mRussiaPPPoEFragment.setSuccess();
                    break;
                default:
                    mDHCPFragment.setSuccess();
                    break;
            }
        }
        presenter.checkWan(isNeedReboot);
    }

    @Override
    public void setWanInfoError(int errorcode) {
        if (isFinishing()) return;
        isNext = false;
        PopUtils.changeFailurePop(R.string.common_save_failed);
        switch (errorcode) {
            case 11:
                CustomToast.ShowCustomToast(R.string.error_internet_wanlan_same_segment_tip);
                break;
            case 12:
                CustomToast.ShowCustomToast(R.string.error_internet_wanguest_same_segment_tip);
                break;
            case 13:
                CustomToast.ShowCustomToast(R.string.error_internet_wanvpn_same_segment_tip);
                break;
            case 21:
                CustomToast.ShowCustomToast(R.string.error_internet_server_lan_same_segment_tip_android);
                break;
            case 22:
                CustomToast.ShowCustomToast(R.string.error_internet_server_guest_same_segment_tip);
                break;
            case 23:
                CustomToast.ShowCustomToast(R.string.common_internet_ser_vpn_invalid);
                break;
            default:
                break;
        }
    }

    @Override
    public void getWanInfoSuccess(Protocal0601Parser info) {
        if (info == null || info.wan_basic_info.getWanCount() <= 0) return;
        // Only static and PPPoE forms are prefilled. When isRussia is set, chooseType 0 is served
        // by the Russia fragment, which reads the Russia account fields, and chooseType 2 is L2TP.
        switch (chooseType) {
            case 2:
                if (isRussia) break;
                mStaticFragment.setStatic(info.wan_basic_info.getWan(0).getNetaddrInfo().getIpAddr(),
                        info.wan_basic_info.getWan(0).getNetaddrInfo().getNetmask(),
                        info.wan_basic_info.getWan(0).getNetaddrInfo().getGateway(),
                        info.wan_basic_info.getWan(0).getNetaddrInfo().getPrimaryDns(),
                        info.wan_basic_info.getWan(0).getNetaddrInfo().getBackupDns());
                break;
            case 0:
                // With isRussia set, the Russia account fields are read; otherwise the ordinary
                // PPPoE account fields are used.
                String user, psw;
                if (isRussia) {
                    user = info.wan_basic_info.getWan(0).getRussiaAdsl().getUname();
                } else {
                    user = info.wan_basic_info.getWan(0).getAdslInfo().getName();
                }
                if (isRussia) {
                    psw = info.wan_basic_info.getWan(0).getRussiaAdsl().getPasswd();
                } else {
                    psw = info.wan_basic_info.getWan(0).getAdslInfo().getPwd();
                }
                if (isRussia) {
                    mRussiaPPPoEFragment.setPPPOE(user, psw);
                } else {
                    mPPPoEFragment.setPPPOE(user, psw);
                }
                break;
        }
    }


    @Override
    public void getWanInfoFailed(int errorcode) {

    }


    @Override
    public void getWanConnected() {
        isNext = false;
        PopUtils.hideSavePop(true, R.string.em_pop_save_success);
        toNextActivity(GuideWiFiActivity.class);
    }

    @Override
    public void getWanNoconnected(UcMWan.proto_wan_status status) {
        isNext = false;
        PopUtils.changeFailurePop(R.string.common_save_failed);
        Intent intent = new Intent(mContext, GuideTroubleActivity.class);
        intent.putExtras(getIntent());
        if (status == null) {
            intent.putExtra("key_trouble_type", 1);
        } else {
            if (status.getSta() == 0) {
                intent.putExtra("key_trouble_type", 0);
            } else {
                if (status.getErr() == 549) {
                    intent.putExtra("key_trouble_type", 2);
                } else if (status.getErr() == 547 || status.getErr() == 561 ||
                        status.getErr() == 548) {
                    intent.putExtra("key_trouble_type", 3);
                } else {
                    intent.putExtra("key_trouble_type", 1);
                }
            }
        }
        // These are put after putExtras, so they override any copied values with the same keys.
        intent.putExtra(KEY_IS_RUSSIA, isRussia);
        intent.putExtra(KEY_ISP_MODE, ispMode);
        intent.putExtra(KEY_ISP_SEC_MODE, ispSecMode);
        startActivity(intent);
    }

    @Override
    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    @Override
    public void setPresenter(GuideInternetSettingsContract.IPresenter presenter) {

    }
}
