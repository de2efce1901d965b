/*
 * Shows one connected host, passed in as the "hostInfo" intent extra, with its speed, icon, access
 * type, name or remark, family group and rate limit, and lets the user blacklist it or open the
 * detail, group, remark and rate-limit screens. onCreate shows a loading dialog and asks the
 * presenter for the blacklist. onResume asks for the user group and remark list once after each
 * pause. Replies come back through the show* and error callbacks, which fill fields and views and
 * hide the loading dialog. Adding to the blacklist sends the fetched rule list plus the new rule,
 * so it only proceeds after showBlackList has stored that list.
 */
package com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.obrelor.old.router.Anew.Mesh.ConnectDevGroup.GroupSelectActivity;
import com.obrelor.old.router.Anew.Mesh.DeviceRemarks.RemarksActivity;
import com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo.MSDeviceLimit.DeviceLimitActivity;
import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.MsActivityOneDeviceInfoBinding;
import com.obrelor.old.router.db.EventConstant;
import com.obrelor.old.router.util.NewUtils;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.netutil.WifiClient;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Macfilter;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class OneDeviceInfoActivity extends BaseActivity<OneDeviceContract.oneDevicePresent> implements OneDeviceContract.oneDeviceView, View.OnClickListener {

    private MsActivityOneDeviceInfoBinding mBinding;
    private List<Onhosts.DevicMarks> marksList;
    /**
     * Mode value compared with the mode read from NetWorkUtils; in this mode the speed rows, the
     * rate-limit row and the group row are hidden.
     */
    private final int BRIDGE = 16;
    private int upRate = 0;
    private int downRate = 0;
    private int mode = -1;
    private DialogPlus mDialog;
    /**
     * Rule count from the last showBlackList; onClick refuses to open the add dialog once it
     * reaches 20.
     */
    private int maxBlackNum = 0;
    /**
     * Stays null until showBlackList runs, and addBlackList does nothing while it is null.
     */
    private List<Macfilter.mf_rule> mRules;
    private String mac = "";
    private Onhosts.hostInfo hostInfo;
    private String access = "";
    private String mRemark = "";
    private String phoneMac = "";
    private Family.UserGroup userGroup;
    private Family.familyGroup familyGroup;
    /**
     * The three limit fields are set by showLimitRateInfo and forwarded unchanged to
     * DeviceLimitActivity.
     */
    private int uploadLimit = 0;
    private int downloadLimit = 0;
    private int num = 0;
    /**
     * Starts true and is set again by onPause, so onResume refetches the group and remark data on
     * first show and after every return to this screen.
     */
    private boolean isContinue = true;
    /**
     * Set by refreshView for access codes 3 and 4; nothing here sets it back to false.
     */
    private boolean isGuest = false;

    @Override
    public void setBarColor() {
        ImmersionBar.with(this)
                .transparentStatusBar()  // 透明状态栏，不写默认透明色
                .fitsSystemWindows(false)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = MsActivityOneDeviceInfoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initValues();
        // The dialog is hidden by ErrorHandle, showGetError or showFamily, which are reached
        // through the group and remark requests, not through the blacklist reply.
        showLoadingDialog();
        presenter.getBlackList();
    }


    private void initValues() {
        // The mode is read once, and later visibility and speed updates all test this stored
        // value.
        mode = NetWorkUtils.getInstence().getMode();
        if (mode == BRIDGE) {
            mBinding.header.downloadSpeedLayout.setVisibility(View.GONE);
            mBinding.header.uploadSpeedLayout.setVisibility(View.GONE);
            mBinding.idConnectOneDeviceQosItem.setVisibility(View.GONE);
        } else {
            mBinding.header.downloadSpeedLayout.setVisibility(View.VISIBLE);
            mBinding.header.uploadSpeedLayout.setVisibility(View.VISIBLE);
            mBinding.idConnectOneDeviceQosItem.setVisibility(View.VISIBLE);
        }
        mBinding.header.ivNormalBack.setOnClickListener(this);
        mBinding.tvOneDevBlack.setOnClickListener(this);
        mBinding.tvOneDevDetail.setOnClickListener(this);
        mBinding.groupLayout.setOnClickListener(this);
        mBinding.remarksLayout.setOnClickListener(this);
        mBinding.idConnectOneDeviceQosItem.setOnClickListener(this);
        refreshView();
    }

    /**
     * 刷新设备应该显示的信息
     */
    private void refreshView() {
        // Initial speeds come from the intent's hostInfo; showSuccess later overwrites them with
        // polled values through refreshSpeed.
        int download = hostInfo.getDownrate();
        int upload = hostInfo.getUprate();
        mBinding.header.tvDevDownload.setText(NewUtils.formateSpeedKB_toMb(download) + "");
        mBinding.header.tvDevUpload.setText(NewUtils.formateSpeedKB_toMb(upload) + "");
        // This runs after initValues has set visibility by mode, so this choice keeps the
        // bridge-mode one.
        mBinding.idConnectOneDeviceQosItem.setVisibility(mode != BRIDGE && Utils.IsModleCmdAlive(2334) ? View.VISIBLE : View.GONE);
        // A zero icon id means no icon is known for this MAC, so the generic logo is shown with a
        // short type name over it.
        int drawId = Utils.getDeviceLogId(hostInfo.getEthaddr());
        String name = Utils.getDevTypeNmae(mac);
        if (drawId == 0) {
            mBinding.header.devOtherName.setVisibility(View.VISIBLE);
            mBinding.header.devOtherName.setText(Utils.getFiveFormatName(name));
            mBinding.header.devCenterLine.setImageResource(R.mipmap.device_logo_other_no_shadow);
        } else {
            mBinding.header.devOtherName.setVisibility(View.GONE);
            mBinding.header.devCenterLine.setImageResource(drawId);
        }
        // Codes 0 to 4 map to wired, 2.4G, 5G and guest (3 and 4); any other code leaves access at
        // its earlier value, empty on first run.
        int index = hostInfo.getAccess();
        switch (index) {
            case 0:
                access = getString(com.obrelor.router.network.R.string.mesh_access_wired);
                break;
            case 1:
                access = getString(com.obrelor.router.network.R.string.one_dev_info_access_24g);
                break;
            case 2:
                access = getString(com.obrelor.router.network.R.string.one_dev_info_access_5g);
                break;
            case 3:
            case 4:
                access = getString(com.obrelor.router.network.R.string.mesh_dev_info_title_guest_access);
                isGuest = true;
                break;
        }
        // An offline host shows the offline label in place of its access type.
        if(hostInfo.getOnline()){
            mBinding.header.devAccessMark.setText(access);
        }else {
            mBinding.header.devAccessMark.setText(getString(com.obrelor.router.network.R.string.common_offline));
        }
        // 非本机且非有线接入时显示黑名单按钮
        LogUtil.i(TAG,"mac="+mac+"--phonemac="+phoneMac+"--"+hostInfo.getAccess());
        // The blacklist button is hidden both for the phone running this app and for wired hosts.
        if ((isSelfPhone() || hostInfo.getAccess()==0)) {
            mBinding.tvOneDevBlack.setEnabled(false);
            mBinding.tvOneDevBlack.setVisibility(View.GONE);
        } else {
            mBinding.tvOneDevBlack.setEnabled(true);
            mBinding.tvOneDevBlack.setVisibility(View.VISIBLE);
        }
        // Group assignment is not offered for guest hosts or in bridge mode.
        if(isGuest || mode == BRIDGE){
            mBinding.groupLayout.setVisibility(View.GONE);
        }else {
            mBinding.groupLayout.setVisibility(View.VISIBLE);
        }


        // Remarks cached in NetWorkUtils are shown at once; showRemarks replaces them when the
        // fresh list arrives.
        marksList = NetWorkUtils.getInstence().getMarksList();
        if (marksList != null) {
            initDevName(marksList);
        }
    }
    private boolean isSelfPhone(){
        if (Build.VERSION.SDK_INT >= 30) {
            return hostInfo.getIpaddr().equalsIgnoreCase(WifiClient.getPhoneWiFiIP(mContext)) && !hostInfo.getIpaddr().equals("0.0.0.0");
        } else {
            return hostInfo.getEthaddr().equalsIgnoreCase(Utils.getMacAddr());
        }
    }


    /**
     * 添加
     */
    private void showAddBlacklistDialog() {
        // The dialog is built on first use and then reused; confirming closes it before sending
        // the request.
        if (null == mDialog) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ms_dialog_bottom_selecte, null);
            ((TextView) view.findViewById(R.id.dialog_title)).setText(com.obrelor.router.network.R.string.mesh_devinfo_addBlack_title);
            ((TextView) view.findViewById(R.id.tv_confirm)).setText(com.obrelor.router.network.R.string.mesh_blacklist);
            mDialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(view))
                    .setOnClickListener((dialog, confirmView) -> {
                        int id = confirmView.getId();
                        if (id == R.id.tv_cancel) {
                            dialog.dismiss();

                        } else if (id == R.id.tv_confirm) {
                            dialog.dismiss();
                            addBlackList();
                        }
                    })
                    .create();
        }
        mDialog.show();

    }

    private void addBlackList() {
        if (mRules == null || null == hostInfo) return;
        // The save popup stays up until showAddSuccess or showAddError closes it.
        PopUtil.showSavePop(mContext, com.obrelor.router.network.R.string.common_saving);
        Macfilter.mf_rule blackRule = Macfilter.mf_rule.newBuilder().setEthaddr(mac).setName(hostInfo.getName()).build();
        // The request carries the full list, with the new rule first and then every rule fetched
        // earlier, mode 0, and the current time in milliseconds as its timestamp.
        Macfilter.mf_lists blackList = Macfilter.mf_lists.newBuilder().addRules(blackRule).addAllRules(mRules).setMode(0).setTimestamp(System.currentTimeMillis()).build();
        presenter.addBlackList(blackList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag limits fetching to once per resume after a pause, not once per onResume call.
        if(isContinue){
            presenter.getUserGroup();
            presenter.getRemarkList();
            isContinue = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isContinue = true;
    }

    @Override
    protected void initPresenter() {
        // The extra is read here, and its MAC becomes the key that showSuccess, initDevName and
        // the presenter use to find this host in list replies.
        hostInfo = (Onhosts.hostInfo) getIntent().getSerializableExtra("hostInfo");
        mac = hostInfo.getEthaddr();
        presenter = new OneDevicePresenter(this, hostInfo.getEthaddr());
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_normal_back) {
            finish();

        } else if (id == R.id.tv_one_dev_black) {
            // The check uses the count from the last fetched blacklist; if that fetch has not
            // returned, the count is 0 and the dialog opens.
            if (maxBlackNum >= 20) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_max_black_list_tip);
                return;
            }
            showAddBlacklistDialog();

        } else if (id == R.id.tv_one_dev_detail) {
            Intent intent = new Intent(mContext, EquipmentDetailsActivity.class);
            intent.putExtra("hostInfo", hostInfo);
            startActivity(intent);
        } else if (id == R.id.group_layout) {
            Intent intent = new Intent(mContext, GroupSelectActivity.class);
            intent.putExtra("hostInfo", hostInfo);
            intent.putExtra("familyUserGrouop",userGroup);
            intent.putExtra("familyGroup",familyGroup);
            startActivity(intent);
        }else if (id == R.id.remarks_layout) {
            EventConstant.recordCustomEvent("deviceListDetailMark");
            Intent intent = new Intent(mContext, RemarksActivity.class);
            // Passes the text currently shown, which may be the remark, the host name or the
            // unknown-product fallback.
            intent.putExtra("Remarks", mBinding.tvOneDevRemark.getText().toString());
            intent.putExtra("Mac", mac);
            startActivity(intent);
        } else if(id == R.id.id_connect_one_device_Qos_item){
            Intent intent = new Intent(mContext, DeviceLimitActivity.class);
            intent.putExtra("ethaddr",hostInfo.getEthaddr());
            intent.putExtra("upLimit",uploadLimit);
            intent.putExtra("downLimit",downloadLimit);
            intent.putExtra("num",num);
            startActivity(intent);
        }
    }

    @Override
    public void setPresenter(OneDeviceContract.oneDevicePresent presenter) {

    }

    @Override
    public void ErrorHandle(int cmdID) {
        hideLoadingDialog();
    }

    @Override
    public void toNextActivity(Class clazz) {

    }

    @Override
    public void showSuccess(List<Onhosts.hostInfo> hostLists) {
        if(isFinishing())return;
        // The first host whose MAC exactly equals ours (case-sensitive) supplies the speeds; if
        // none matches, the shown speeds stay as they were.
        for (Onhosts.hostInfo host : hostLists) {
            String hostMac = host.getEthaddr();
            if (hostMac.equals(mac)) {
                upRate = host.getUprate();
                downRate = host.getDownrate();
                refreshSpeed(upRate, downRate);
                break;
            }
        }
    }

    @Override
    public void showRemarks(List<Onhosts.DevicMarks> marksList) {
        if(isFinishing())return;
        // The list is stored in NetWorkUtils so refreshView can show it immediately the next time
        // a device screen opens.
        NetWorkUtils.getInstence().setMarksList(marksList);
        initDevName(marksList);
    }

    /**
     * Name fallback: remark, then host name, then the unknown-product string. For example, no
     * remark and name "tv" shows "tv", and no remark and an empty name shows the unknown-product
     * text; the same choice goes to both the remark row and the title.
     */
    private void initDevName(List<Onhosts.DevicMarks> marksList) {
        // Only the first remark whose MAC equals ours is used; if none matches, mRemark keeps its
        // previous value.
        for (Onhosts.DevicMarks devicMarks : marksList) {
            String ethaddr = devicMarks.getEthaddr();
            if (ethaddr.equals(mac)) {
                mRemark = devicMarks.getRemark();
                break;
            }
        }
        if(isFinishing())return;
        String name = hostInfo.getName();
        mBinding.tvOneDevRemark.setText(mRemark.equals("") ? name.equals("") ? getString(com.obrelor.router.network.R.string.router_devlist_unknown_product) : name : mRemark);
        mBinding.header.tvTitleName.setText(mRemark.equals("") ? name.equals("") ? getString(com.obrelor.router.network.R.string.router_devlist_unknown_product) : name : mRemark);
    }

    @Override
    public void showGetError(int cmdId) {
        // 546 is the code the presenter sends when the family group reply is missing, so the group
        // row shows the no-data text.
        if(cmdId == 546 && !isFinishing()){
            mBinding.tvOneDevGroup.setText(com.obrelor.router.network.R.string.common_none_data);
        }
        hideLoadingDialog();
    }

    @Override
    public void showAddSuccess() {
        if(isFinishing())return;
        PopUtil.hideSavePop(true, com.obrelor.router.network.R.string.common_save_successfully);
        // After the success popup, the screen closes 1.5 seconds later on the main thread.
        Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> finish());

    }

    @Override
    public void showAddError() {
        PopUtil.hideSavePop();
        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.mesh_toast_add_black_failed);
    }

    @Override
    public void showBlackError(int cmdId) {

    }

    @Override
    public void showBlackList(List<Macfilter.mf_rule> rulesList) {
        if(isFinishing())return;
        // The rules are copied into a new list, and its size becomes the count the 20-entry check
        // uses.
        mRules = new ArrayList<>();
        mRules.addAll(rulesList);
        maxBlackNum = mRules.size();

    }

    @Override
    public void showFamily(String familyName, Family.familyGroup familyGroup) {
        if(isFinishing())return;
        this.familyGroup = familyGroup;
        // An empty family name means no family rule lists this device's id, and it is shown as no
        // data.
        mBinding.tvOneDevGroup.setText(familyName.equals("")?getString(com.obrelor.router.network.R.string.common_none_data):familyName);
        hideLoadingDialog();
    }

    @Override
    public void showUser(Family.UserGroup userGroup) {
        if(isFinishing())return;
        this.userGroup = userGroup;
    }

    private void refreshSpeed(int upRate, int downRate) {
        if(!isFinishing()){
            LogUtil.i(TAG,"上传="+upRate+"--下载="+downRate);
            // In bridge mode the speed rows are hidden, so their texts are left untouched.
            if (mode != BRIDGE) {
                mBinding.header.tvDevDownload.setText(NewUtils.formateSpeedKB_toMb(downRate) + "");
                mBinding.header.tvDevUpload.setText(NewUtils.formateSpeedKB_toMb(upRate) + "");
            }
        }
    }

    @Override
    public void showLimitRateInfo(int up, int down, int num) {
        // The limits are stored before the finishing check, so they are kept even when the view is
        // not updated.
        this.uploadLimit = up;
        this.downloadLimit = down;
        this.num = num;
        if(isFinishing())return;
        mBinding.idDeviceOneLimitRateDisplay.setText(getString(com.obrelor.router.network.R.string.router_devlist_curr_up_down, formatLimitSpeed(up), formatLimitSpeed(down)));
    }

    /**
     * The value is taken as KB/s. 0 and -1 mean no limit. For example, 500 gives "500KB/s", 1536
     * gives round(15.0)/10 = "1.5MB/s", and 2097152 gives round(20480/1024)/10 = "2.0GB/s". Other
     * negative values fall into the KB/s branch.
     */
    private String formatLimitSpeed(int speed) {

        if (speed == 0 || speed == -1) {
            return getString(com.obrelor.router.network.R.string.common_nolimit);

        } else if (speed < 1024) {
            return speed + "KB/s";

        } else if (speed < 1024 * 1024) {
            float value = Math.round(speed / 102.4) / 10.0F;
            return value + "MB/s";

        } else {
            float value = Math.round(speed / 102.4 / 1024.0) / 10.0F;
            return value + "GB/s";
        }
    }
}
