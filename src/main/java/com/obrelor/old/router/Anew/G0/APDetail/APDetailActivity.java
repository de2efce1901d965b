/*
 * Shows the details of one access point passed in the launching intent under "apInfo". From here
 * the user can open pages that edit its name, Wi-Fi, channel, power or user list, or can delete
 * it. onCreate inflates the binding and calls initView, which reads the intent, builds the channel
 * text, wires the clicks, picks the icon and fills the views through showDetail. Each onResume
 * asks the presenter for the current AP list, and showAP then swaps ap_info for the entry with the
 * same MAC and redraws. A delete request ends in setSuccess, which closes the page, or in setFail.
 */
package com.obrelor.old.router.Anew.G0.APDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.G0.APChannel.APChannelActivity;
import com.obrelor.old.router.Anew.G0.APName.APNameActivity;
import com.obrelor.old.router.Anew.G0.APPower.APPowerActivity;
import com.obrelor.old.router.Anew.G0.EditApWifi.EditApWifiActivity;
import com.obrelor.old.router.Anew.G0.UserList.UserListActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.G0ActivityApdetailBinding;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;
import com.obrelor.router.network.net.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class APDetailActivity extends BaseActivity<APDetailContract.apDetailPrsenter> implements APDetailContract.apDetailView,View.OnClickListener {

    private G0ActivityApdetailBinding mBinding;
    /**
     * The AP being shown. It is set from the intent, then replaced by the matching entry on each
     * refresh, and its MAC is the key used to find that entry.
     */
    private G0.AP_INFO ap_info;
    /**
     * Display text for the 2.4G and 5G channels, rebuilt by getChannel whenever ap_info changes.
     * showDetail reads these, so getChannel must run before it.
     */
    private String channel2,channel5;
    /**
     * WLAN list from the latest refresh, passed to child pages under "wifiInfo". It stays empty
     * until showAP runs with a non-null AP list.
     */
    List<G0.WLAN_INFO> wlan_infos=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = G0ActivityApdetailBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    private void initView() {
        // Every later read of ap_info depends on this extra being present.
        ap_info = (G0.AP_INFO) getIntent().getSerializableExtra("apInfo");
        // Channel text is built here. Later refreshes in showAP replace ap_info and also
        // rebuild channel2 and channel5.
        getChannel();
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.rlChannelItem.setOnClickListener(this);
        mBinding.rlNameItem.setOnClickListener(this);
        mBinding.rlPowerItem.setOnClickListener(this);
        mBinding.rlUserItem.setOnClickListener(this);
        mBinding.rlWifiItem.setOnClickListener(this);
        mBinding.rlVersionItem.setOnClickListener(this);
        mBinding.tvApDelete.setOnClickListener(this);
        // An "unknown" model gets a fixed image. Any other icon name is looked up at runtime as a
        // mipmap resource whose name is a fixed prefix plus that icon name.
        String icon=Utils.getG0ProductType(ap_info.getModel());
        if(icon.equals("unknown")){
            mBinding.ivApIcon.setImageResource(R.mipmap.tenda_unkown_online);
        }else {
            mBinding.ivApIcon.setImageResource(mContext.getResources().getIdentifier("tenda_"+icon,"mipmap", mContext.getPackageName()));
        }
        showDetail();
    }

    private void getChannel() {
        // A channel of 0 stands for automatic selection and shows the auto text. Any other value
        // is formatted into the channel string, so 6 gives that string with 6 filled in.
        if(ap_info.getChannel2G()!=0){
            channel2=String.format(getResources().getString(com.obrelor.router.network.R.string.g0_userlist_channels),ap_info.getChannel2G());
        }else {
            channel2=getResources().getString(com.obrelor.router.network.R.string.em_wifi_advance_channel_auto);
        }
        if(ap_info.getChannel5G()!=0){
            channel5=String.format(getResources().getString(com.obrelor.router.network.R.string.g0_userlist_channels),ap_info.getChannel5G());
        }else {
            channel5=getResources().getString(com.obrelor.router.network.R.string.em_wifi_advance_channel_auto);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, the first one included, so edits made on the child pages show
        // when the user comes back.
        presenter.getApManage();
    }

    private void showDetail() {
        mBinding.header.tvTitleName.setText(ap_info.getDevName());
        mBinding.tvApName.setText(ap_info.getDevName());
        mBinding.tvApname1.setText(ap_info.getDevName());
        // Only the first enabled Wi-Fi entry's SSID is shown. If no entry is enabled, the field
        // keeps whatever text it had.
        for(int i=0;i<ap_info.getWifiListCount();i++){
            if(ap_info.getWifiList(i).getEnable()){
                mBinding.tvApWifi.setText(ap_info.getWifiList(i).getSsid());
                break;
            }
        }
        String mac=String.format(getResources().getString(com.obrelor.router.network.R.string.g0_aplist_mac),ap_info.getMac());
        mBinding.tvApMac.setText(mac);
        String ip=String.format(getResources().getString(com.obrelor.router.network.R.string.g0_aplist_ip),ap_info.getIp());
        mBinding.tvApIp.setText(ip);
        // With 2.4G on auto and 5G on channel 36, this reads "2.4G:" plus the auto text, then " /
        // 5G:" plus the formatted text for 36.
        String channel="2.4G:"+channel2+" / "+"5G:"+channel5;
        mBinding.tvApChannel.setText(channel);
        String power="2.4G:"+String.format(getResources().getString(com.obrelor.router.network.R.string.g0_dbm),ap_info.getPower2G())+" / "+"5G:"+String.format(getResources().getString(com.obrelor.router.network.R.string.g0_dbm),ap_info.getPower5G());
        mBinding.tvApPower.setText(power);
        mBinding.tvApUser.setText(""+ap_info.getUsrListCount());
        mBinding.tvApVersion.setText(ap_info.getSoftVar());
    }

    @Override
    protected void initPresenter() {
        presenter=new APDetailPresenter(this);
    }

    @Override
    public void setPresenter(APDetailContract.apDetailPrsenter presenter) {

    }

    @Override
    public void ErrorHandle(int code) {

    }

    @Override
    public void showAP(List<G0.AP_INFO> apInfos, List<G0.WLAN_INFO> wlanInfos) {
        // A null list leaves ap_info and wlan_infos unchanged, but the page is still redrawn
        // below.
        if(apInfos!=null){
            wlan_infos=wlanInfos;
            for(G0.AP_INFO ap_info1:apInfos){
                // Matches by MAC. If no entry matches, the old ap_info stays in place.
                if(ap_info1.getMac().equals(ap_info.getMac())){
                    ap_info=ap_info1;
                    break;
                }
            }
        }
        getChannel();
        showDetail();
    }

    @Override
    public void toNextActivity(Class cl) {
        // Every child page gets the same three extras: the current AP, the last WLAN list and type
        // 1.
        Intent intent=new Intent(this,cl);
        intent.putExtra("apInfo", ap_info);
        intent.putExtra("wifiInfo", (Serializable) wlan_infos);
        intent.putExtra("type",1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_gray_back) {
            onBackPressed();
        } else if (id == R.id.rl_name_item) {
            toNextActivity(APNameActivity.class);
        } else if (id == R.id.rl_wifi_item) {
            toNextActivity(EditApWifiActivity.class);
        }else if (id == R.id.rl_channel_item) {
            toNextActivity(APChannelActivity.class);
        } else if (id == R.id.rl_power_item) {
            toNextActivity(APPowerActivity.class);
        }else if (id == R.id.rl_user_item) {
            toNextActivity(UserListActivity.class);
        }else if (id == R.id.rl_version_item) {

        }else if (id == R.id.tv_ap_delete) {
            // The save dialog stays up until the presenter calls setSuccess or setFail, and both
            // of them hide it.
            showSaveDialog();
            // The delete request wraps this single AP in an AP_LIST.
            G0.AP_LIST list=G0.AP_LIST.newBuilder().addApList(ap_info).build();
            presenter.deleteAP(list);
        }
    }

    @Override
    public void setSuccess() {
        hideSaveDialog();
        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_successfully);
        // The page closes after a successful delete, since the AP it shows has been removed.
        finish();
    }

    @Override
    public void setFail() {
        hideSaveDialog();
        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_failed);
    }
}
