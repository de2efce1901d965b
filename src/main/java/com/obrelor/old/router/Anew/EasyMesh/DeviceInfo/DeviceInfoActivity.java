/*
 * Shows one network client's detail screen: name, icon, current rates, speed limit, group, the
 * special-concern notification switch and an add-to-blacklist action. The client comes from a
 * serialized host record in the launching intent, or from an "sn" plus "mac" extra pair. The
 * presenter built in initPresenter is started from onResume and answers through the IView
 * callbacks, which store values in fields and call refreshLayout to redraw. Taps open the alias,
 * group, speed-limit and details screens. The blacklist flow turns the global MAC filter on first
 * when it is off.
 */
package com.obrelor.old.router.Anew.EasyMesh.DeviceInfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.databinding.EmActivityDeviceInfoBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.netutil.WifiClient;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMRubNet;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceInfoActivity extends EasyMeshBaseActivity<DeviceInfoPresenter> implements DeviceInfoContract.IView {

    private EmActivityDeviceInfoBinding mBinding;

    /**
     * 最大黑名单数量
     */
    private int maxNum;
    /**
     * 终端上行速度
     */
    private int devUpRate = 0;
    /**
     * 终端下行速度
     */
    private int devDownRate = 0;

    private String mac = "";
    private String devAlias;
    private String accessSn;

    /**
     * 家庭列表
     */
    private String family = "";
    /**
     * Set by showFamily and passed to SelectFamilyActivity; stays null until that callback
     * arrives.
     */
    private Family.familyGroup familyGroup;

    /**
     * 用户组列表
     */
    private Family.UserGroup userGroup;

    /**
     * 上行限速
     */
    private int upLimit;
    /**
     * 下行限速
     */
    private int downLimit;

    /**
     * 是否为桥接模式
     */
    private boolean isBridge;
    /**
     * 是否为访客终端
     */
    private boolean isGuest;
    /**
     * 是否可以添加黑名单，为自己的设备时不能添加
     */
    private boolean hideBlack;
    /**
     * 判断管理员是不是自己此设备的手机
     */
    private String phoneMac = "";
    public static final String KEY_SELECT_DEVICE_INFO = "key_select_device_info";

    /**
     * Starts as an empty record so accessNode can be set when the screen is opened by serial
     * number; initView skips its setup while hostInfo is null.
     */
    private EMUtils.HostList.HostInfo deviceInfo = new EMUtils.HostList.HostInfo();
    /**
     * 已加入黑名单数量
     */
    private int blackNum;

    /**
     * Defaults to true so the add-to-blacklist button can show before getStatusSuccess reports the
     * filter mode.
     */
    private boolean isBlackMode = true;
    /**
     * Stays false until getStatusSuccess reports the filter enabled, so addBlack sends an enable
     * request first unless the status said otherwise.
     */
    private boolean isEnable = false;

    /**
     * Built on the first add-to-blacklist tap and reused afterwards.
     */
    DialogPlus mPopBlack;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityDeviceInfoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        showLoadingDialog();
        initView();
        isBridge = NetWorkUtils.getInstence().isBridge();
        isContinue = true;
    }

    private void initView() {
        // The limit depends on the router model: RTK 11ax models get BLACK_LIST_MAX_RTK, the rest
        // BLACK_LIST_MAX.
        maxNum = EMUtils.isRtk11ax(NetWorkUtils.getInstence().getBaseInfo().model) ? EMUtils.MaxNumber.BLACK_LIST_MAX_RTK : EMUtils.MaxNumber.BLACK_LIST_MAX;
        // 移动端设备，展示家庭，企业管理，展示企业
        mBinding.tvGroup.setText(Utils.isEnterpriseSeries(NetWorkUtils.getInstence().getBaseInfo().model) ? R.string.net_management_rule_create_title : R.string.em_device_info_family);
        // 标题栏
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        // 终端昵称
        mBinding.deviceAliasLayout.setOnClickListener(this::clickAlias);
        // 特别关注
        mBinding.concernSwitch.setOnCheckedChangeListener(this::changeConcern);
        // 所属家庭
        mBinding.deviceFamilyLayout.setOnClickListener(this::clickFamily);
        // 终端详情
        mBinding.deviceDetailsLayout.setOnClickListener(this::clickDetails);
        // 限速
        mBinding.deviceSpeedLimitLayout.setOnClickListener(this::clickSpeed);
        // 添加黑名单
        mBinding.tvAddBlack.setOnClickListener(v -> {
            // blackNum is 0 until getBlackNum is called, so an add is allowed before the count
            // arrives.
            if (blackNum < maxNum)
                showAddBlackListDialogPlusPlus();
            else
                CustomToast.ShowCustomToast(getString(R.string.em_black_dev_add_max_tips, maxNum));
        });
        if (this.deviceInfo.hostInfo != null) {
            mBinding.header.tvTitleName.setText(this.deviceInfo.hostInfo.getHostDeviceName());

            int deviceLogNoShadowId = Utils.getDeviceLogNoShadowId(deviceInfo.hostInfo.getMac(), deviceInfo.hostInfo.getDeviceFactoryName());
            // A zero id means no logo matched, so a generic logo is shown with a short type name
            // under it.
            if (deviceLogNoShadowId == 0) {
                mBinding.ivDeviceProduct.setBackgroundResource(com.obrelor.old.router.R.mipmap.device_logo_other_no_shadow);
                mBinding.tvDeviceOtherName.setVisibility(View.VISIBLE);
                mBinding.tvDeviceOtherName.setText(Utils.getFiveFormatName(Utils.getDevTypeNmae(deviceInfo.hostInfo.getMac())));
            } else {
                mBinding.ivDeviceProduct.setBackgroundResource(deviceLogNoShadowId);
                mBinding.tvDeviceOtherName.setVisibility(View.GONE);
            }

            this.devAlias = this.deviceInfo.hostInfo.getHost_alias();
            this.devUpRate = this.deviceInfo.hostInfo.getCurr_up_rate();
            this.devDownRate = this.deviceInfo.hostInfo.getCurr_down_rate();
            this.mac = this.deviceInfo.hostInfo.getMac();
            this.phoneMac = Utils.getMacAddr();
            LogUtil.i(TAG, String.format("manager mac:%s, host mac:%s, access:%s", phoneMac, mac, deviceInfo.hostInfo.getAccess_type()));
            // True when the client's MAC equals this phone's MAC or isSelfPhone matches, so a
            // phone cannot blacklist itself.
            this.hideBlack = mac.equalsIgnoreCase(phoneMac) || isSelfPhone(deviceInfo.hostInfo.getIp(), deviceInfo.hostInfo.getMac());

            int access_type = this.deviceInfo.hostInfo.getAccess_type();
            // These four access types mark a guest client; refreshLayout then hides the group and
            // speed-limit rows.
            if (access_type == 3 || access_type == 4 || access_type == 12 || access_type == 13) {
                isGuest = true;
            }
        }
        refreshLayout();
    }

    /**
     * 判断是不是自己的手机
     */
    private boolean isSelfPhone(String ip, String mac) {
        if (TextUtils.isEmpty(ip))
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            return ip.equalsIgnoreCase(WifiClient.getPhoneWiFiIP(mContext)) && !ip.equals("0.0.0.0");
        else {
            boolean isSelf = false;
            if (!TextUtils.isEmpty(mac) && mac.equalsIgnoreCase(Utils.getMacAddr())) {
                isSelf = true;
            }
            return isSelf;
        }
    }

    /**
     * 修改备注
     */
    private void clickAlias(View v) {
        Intent intent = new Intent(mContext, DeviceAliasActivity.class);
        intent.putExtra("key_details_info_mac", deviceInfo.hostInfo.getMac());
        intent.putExtra("key_device_alias", deviceInfo.hostInfo.getHostDeviceName());
        startActivity(intent);
    }

    private void changeConcern(CompoundButton buttonView, boolean isChecked) {
        LogUtil.d(TAG, "NOTIFY enable:" + deviceInfo.hostInfo.getNotify_enable() + "   isChecked :" + isChecked);
        // A request is sent only when the switch differs from the stored flag, and the flag is
        // updated at once; a later setChecked from showNotifySwitch with the same state therefore
        // only logs.
        if (deviceInfo.hostInfo.getNotify_enable() == 0 && isChecked) {
            presenter.setNotifyTbOpen(deviceInfo.hostInfo.getMac());
            deviceInfo.hostInfo.setNotify_enable(1);
        } else if (deviceInfo.hostInfo.getNotify_enable() == 1 && !isChecked) {
            presenter.setNotifyTbClose(deviceInfo.hostInfo.getMac());
            deviceInfo.hostInfo.setNotify_enable(0);
        } else LogUtil.d(TAG, "NOTIFY enable didn't change");
    }

    /**
     * 修改所属家庭
     */
    private void clickFamily(View v) {
        Intent intent = new Intent(mContext, SelectFamilyActivity.class);
        intent.putExtra("key_family_group", familyGroup);
        intent.putExtra("key_user_group", userGroup);
        intent.putExtra("key_host_dev", deviceInfo.hostInfo);
        startActivity(intent);
    }

    /**
     * 设置限速
     */
    private void clickSpeed(View v) {
        Intent intent = new Intent(mContext, SpeedLimitActivity.class);
        intent.putExtra("key_dev_mac", deviceInfo.hostInfo.getMac());
        startActivity(intent);
    }

    /**
     * 更多详情
     */
    private void clickDetails(View v) {
        Intent intent = new Intent(mContext, DetailsInfoActivity.class);
        intent.putExtra("key_node_info", deviceInfo);
        startActivityForResult(intent, DetailsInfoActivity.REQUEST_CODE_DEV);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The record returned by the details screen replaces deviceInfo; nothing is redrawn here.
        if (resultCode == RESULT_OK && requestCode == DetailsInfoActivity.REQUEST_CODE_DEV) {
            deviceInfo = (EMUtils.HostList.HostInfo) data.getSerializableExtra("key_node_info");
        }
    }

    /**
     * 刷新UI
     */
    private void refreshLayout() {
        LogUtils.d("----->refreshLayout");
        hideLoadingDialog();
        mBinding.header.tvTitleName.setText(devAlias);
        mBinding.tvDeviceUpRate.setText(EMUtils.formatSpeedKBToMbpsArr(devUpRate)[0]);
        mBinding.tvDeviceDownRate.setText(EMUtils.formatSpeedKBToMbpsArr(devDownRate)[0]);
        mBinding.tvDeviceAlias.setText(devAlias);
        // The row reads "not set" only when both limits are 0; otherwise each side is formatted
        // alone, so a side of 0 or -1 shows "no limit".
        if (upLimit == 0 && downLimit == 0)
            mBinding.tvDeviceSpeedLimit.setText(R.string.em_option_no_set);
        else
            mBinding.tvDeviceSpeedLimit.setText(getString(R.string.em_device_info_speed, formatLimitSpeed(upLimit), formatLimitSpeed(downLimit)));

        // Bridge mode is read again on every refresh, so visibility follows the current network
        // state.
        isBridge = NetWorkUtils.getInstence().isBridge();
        // 判断是否处于黑名单模式，如果不处于黑名单模式就隐藏，如果操作的手机是自己的手机也隐藏
        mBinding.tvAddBlack.setVisibility(hideBlack || !isBlackMode ? View.GONE : View.VISIBLE);
        // 所属家庭， 限速，桥接下或访客终端不显示
        mBinding.deviceFamilyLayout.setVisibility(isBridge || isGuest ? View.GONE : View.VISIBLE);
        mBinding.deviceSpeedLimitLayout.setVisibility(isBridge || isGuest ? View.GONE : View.VISIBLE);
        // 桥接下所属下级路由不显示
        mBinding.deviceRouterLayout.setVisibility(isBridge ? View.GONE : View.VISIBLE);
        mBinding.routerDivider.setVisibility(isBridge ? View.GONE : View.VISIBLE);
        // The switch mirrors notify_enable, so changeConcern finds no difference and sends
        // nothing.
        showNotifySwitch(deviceInfo.hostInfo.getNotify_enable() == 1);
    }

    /**
     * 选择是否添加黑名单
     */
    private void showAddBlackListDialogPlusPlus() {
        if (mPopBlack == null) {
            View contentView = getLayoutInflater().inflate(com.obrelor.old.router.R.layout.em_dialog_bottom_select, null);
            mPopBlack = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(contentView))
                    .setOnClickListener(this::addBlack)
                    .setCancelable(true)
                    .setGravity(Gravity.BOTTOM)
                    .create();
        }
        mPopBlack.show();
    }


    private void addBlack(DialogPlus dialog, View v) {
        // The confirm and cancel ids come from the em_dialog_bottom_select layout inflated above.
        if (v.getId() == com.obrelor.old.router.R.id.tv_confirm) {
            mPopBlack.dismiss();
            PopUtils.showSavePop(mContext, R.string.em_pop_saving);
            // 未启用时先开启黑名单模式
            if (!isEnable)
                presenter.setStatus(UcMRubNet.globel_mac_filter.newBuilder()
                        .setMacMode(1)
                        .setEnable(1).build());

            presenter.addBlackList(mac, devAlias);
        } else if (v.getId() == com.obrelor.old.router.R.id.tv_cancel) {
            mPopBlack.dismiss();
        }
    }

    @Override
    protected void initPresenter() {
        accessSn = getIntent().getStringExtra("sn");
        mac = getIntent().getStringExtra("mac");
        // Without an "sn" extra the full host record comes from the intent; with one, only the
        // access node and the "mac" extra are known.
        if (TextUtils.isEmpty(accessSn)) {
            deviceInfo = (EMUtils.HostList.HostInfo) getIntent().getSerializableExtra(KEY_SELECT_DEVICE_INFO);
            mac = deviceInfo.hostInfo.getMac();
            LogUtil.d(TAG, "get host:" + deviceInfo);
        } else {
            deviceInfo.accessNode = accessSn;
        }
        // The presenter is keyed by the client MAC plus the host record's access type and access
        // serial.
        presenter = new DeviceInfoPresenter(this, mac, deviceInfo.hostInfo.getAccess_type(), deviceInfo.hostInfo.getAccess_sn());
    }

    private boolean isContinue;

    @Override
    protected void onResume() {
        LogUtil.i("ReConnect", "DeviceInfoActivity onResume");
        super.onResume();
        // isContinue is true after onCreate and after each onPause, so the presenter restarts on
        // the first resume and on every return to the screen.
        if (isContinue && presenter != null) {
            presenter.start();
            isContinue = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isContinue = true;
    }


    @Override
    public void showConcernNotify(boolean is30400, boolean isWanOnline, boolean is0318) {
        if (isFinishing()) return;
        LogUtil.d("ppy-concern-test", "ver : " + is30400 + "  wan : " + isWanOnline + "  cloud : " + Utils.isLoginCloudAccount() + "  0318 : " + is0318);
        // The concern row shows only when all five conditions hold: both version flags, WAN
        // online, a cloud account login, and a product model starting with presenter.pushModels.
        mBinding.deviceSpecialConcernLayout.setVisibility(is30400 && isWanOnline && Utils.isLoginCloudAccount() && is0318 && Utils.startsWithIgnoreCase(presenter.pushModels, NetWorkUtils.getInstence().getActualProductMode()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNotifySwitch(boolean isChecked) {
        if (isFinishing()) return;
        mBinding.concernSwitch.setChecked(isChecked);
    }


    @Override
    public void showDeviceInfo(OlHostDev hostInfo) {
        if (isFinishing()) {
            return;
        }
        // Replaces the stored record so the click handlers and the notify switch use the fresh
        // data.
        this.deviceInfo.hostInfo = hostInfo;
        hideLoadingDialog();
        devAlias = hostInfo.getHostDeviceName();
        devUpRate = hostInfo.getCurr_up_rate();
        devDownRate = hostInfo.getCurr_down_rate();
        refreshLayout();
    }

    @Override
    public void showGetError(int error) {
        // 546：不支持家庭功能
        if (error == 546 && !isFinishing())
            mBinding.tvDeviceFamily.setText(R.string.em_option_no_set);
        hideLoadingDialog();
    }

    @Override
    public void showGetSuccess() {
        if (isFinishing()) return;
        hideLoadingDialog();
    }

    @Override
    public void getBlackNum(int num) {
        blackNum = num;
    }

    @Override
    public void showFamily(String familyName, Family.familyGroup group) {
        if (isFinishing()) {
            return;
        }
        hideLoadingDialog();
        familyGroup = group;
        // An empty name shows the "not set" string instead.
        mBinding.tvDeviceFamily.setText(familyName.equals("") ? getString(R.string.em_option_no_set) : familyName);
    }

    @Override
    public void showUser(Family.UserGroup userGroup) {
        if (isFinishing()) {
            return;
        }
        hideLoadingDialog();
        this.userGroup = userGroup;
    }

    @Override
    public void showLimitRateInfo(int errcode, int upSpeedLimit, int downSpeedLimit) {
        if (isFinishing()) {
            return;
        }
        hideLoadingDialog();
        // The first two arguments become upLimit and downLimit, which refreshLayout formats into
        // the limit row.
        this.upLimit = errcode;
        this.downLimit = upSpeedLimit;
        refreshLayout();
    }

    @Override
    public void getStatusSuccess(UcMRubNet.globel_mac_filter status) {
        // A value of 1 means enabled, and mode 1 is the blacklist mode that addBlack also sets.
        isEnable = status.getEnable() == 1;
        isBlackMode = status.getMacMode() == 1;
        // Same visibility rule as refreshLayout, applied at once without a full redraw.
        mBinding.tvAddBlack.setVisibility(hideBlack || !isBlackMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void getStatusFailed(int code) {
        LogUtil.e(TAG, "getStatusFailed:" + code);
    }

    @Override
    public void addBlackSuccess() {
        if (isFinishing()) {
            return;
        }
        PopUtils.hideSavePop(true, R.string.em_pop_save_success);
        // The success popup stays up for 1.5 seconds, then the screen closes on the main thread.
        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> finish());
    }

    @Override
    public void addBlackError() {
        if (isFinishing()) return;
        PopUtils.changeFailurePop(R.string.common_save_failed);
    }

    /**
     * 格式化限速
     */
    private String formatLimitSpeed(float speed) {
        // Values are in KB. For example, 512 gives "512.0" plus the KB unit; 1536 gives
        // round(15.0)/10 = 1.5 plus the MB unit; 2097152 gives round(20.48)/10 = 2.0 plus the GB
        // unit.
        if (speed == 0 || speed == -1) {
            return getString(R.string.em_option_no_limit);
        }
        if (speed < 1024)
            return speed + getString(R.string.em_speed_unit_kb);
        else if (speed < 1024 * 1024)
            return Math.round(speed / 102.4) / 10F + getString(R.string.em_speed_unit_mb);
        else
            return Math.round(speed / 102.4 / 1024.0) / 10F + getString(R.string.em_speed_unit_gb);
    }


    /**
     * Empty because the presenter is assigned directly in initPresenter.
     */
    @Override
    public void setPresenter(DeviceInfoContract.IPresent presenter) {
    }

    @Override
    public void ErrorHandle(int error) {
    }

    @Override
    public void toNextActivity(Class activityName) {

    }


}
