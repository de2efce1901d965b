/*
 * This activity edits one static IP binding (device name, MAC, IP) on the router and deletes it.
 * The form is filled from an online host, from an existing rule, or left for manual entry,
 * depending on the launch extras. In the meantime, getIp looks up the LAN gateway address that
 * clickSave checks IPs against. Saving and deleting both send em_SetStaticIP; a delete sends the
 * rule with an empty IP. On success the screen returns to the rule list after a 1.5 s delay.
 * Choosing the device option opens SelectDeviceActivity, and its result goes back through
 * initValue and refreshLayout.
 */
package com.obrelor.old.router.Anew.EasyMesh.StaticIP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.obrelor.old.router.Anew.EasyMesh.StaticIP.IPList.StaticIPListActivity;
import com.obrelor.old.router.Anew.EasyMesh.StaticIP.SelectDevice.SelectDeviceActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.InputUtils;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityStaticIpRuleBinding;
import com.obrelor.old.router.util.DialogUtils;
import com.obrelor.old.router.view.DividerLineTips;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal2306Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.socket.SocketManagerLocal;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaticIPRuleActivity extends EasyMeshBaseActivity<BasePresenter>{
    /**
     * REQ_CODE launches SelectDeviceActivity, and RES_CODE is the result code that
     * onActivityResult accepts from it; any other pair is ignored.
     */
    public static final int REQ_CODE = 9024;
    public static final int RES_CODE = 9025;

    public static final String KEY_IS_ADD_RULE = "key_is_add_rule";
    public static final String KEY_HOST_DEV = "key_host_dev";
    public static final String KEY_STATIC_RULE = "key_static_rule";

    private EmActivityStaticIpRuleBinding mBinding;

    /**
     * typeIdx indexes typeList: 0 opens the device picker and 1 is manual entry with an editable
     * name field. It starts at 0 unless initValue finds neither a host nor a rule.
     */
    private int typeIdx;
    private List<String> typeList;
    private String devName = "";
    private String devMac = "";
    private String devIp = "";
    /**
     * gateway stays null until getIp's callback sets it, either from the DHCP LAN IP or, on
     * failure, from the socket host.
     */
    private String gateway;

    // reset check ip/mac whether can use
    private ArrayList<String> macList,ipList;
    /**
     * selfIP and selfMac are the edited rule's own entries in ipList and macList, so that saving
     * an unchanged rule does not report its own IP or MAC as used. They stay empty for hosts and
     * manual entry.
     */
    private String selfIP = "";
    private String selfMac = "";

    private DialogPlus mPopType;
    private DialogUtils.AdapterVHData mVHData = EMUtils.createSelectPopVH();
    private OlHostDev hostDev;
    private boolean isAdd;
    private Advance.StaticIpCfg ipCfg;


    /**
     * mTipsMap maps each edit field's view id to the tip line under it, for changeFocus.
     */
    private Map<Integer, DividerLineTips> mTipsMap;

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityStaticIpRuleBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        initValue(getIntent());
        // This caps the name at 32 characters on Rtk11ax models and at 60 otherwise; clickSave
        // also checks the byte length separately.
        mBinding.etDevName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(EMUtils.isRtk11ax(NetWorkUtils.getInstence().getBaseInfo().model)?32:60)});
        typeList = Arrays.asList(getResources().getStringArray(R.array.em_static_ip_choose));

        initView();
        // The loading dialog stays up until either getIp callback hides it.
        showLoadingDialog();
        getIp();
    }


    /**
     * initValue runs from onCreate and again from onActivityResult with the result intent, so the
     * lists and device fields are re-read from whichever intent is passed. A host device takes
     * priority over a rule, and a rule over manual entry.
     */
    private void initValue(Intent intent) {
        hostDev = (OlHostDev) intent.getSerializableExtra(KEY_HOST_DEV);
        isAdd = intent.getBooleanExtra(KEY_IS_ADD_RULE,false);
        ipCfg = (Advance.StaticIpCfg) intent.getSerializableExtra(KEY_STATIC_RULE);

        ipList = intent.getStringArrayListExtra("key_static_ip_list");
        macList = intent.getStringArrayListExtra("key_static_mac_list");

        mBinding.connectDevLayout.setVisibility(View.VISIBLE);
        mBinding.devTypeLine.setVisibility(mBinding.connectDevLayout.getVisibility());

        if(hostDev != null){
            //click online devices host, intent this param
            devName = hostDev.getHostDeviceName();
            devMac = hostDev.getMac().toUpperCase();
            devIp = hostDev.getIp();
        }else if(ipCfg != null){
            //click exist item in static rule list, intent this param
            devName = ipCfg.getName();
            devMac = ipCfg.getMac().toUpperCase();
            devIp = ipCfg.getIp();
            int idx = -1;
            for (int i = 0; i < ipList.size(); i++) {
                if(ipList.get(i).equalsIgnoreCase(ipCfg.getIp())){
                    idx = i;
                    break;
                }
            }
            if(idx != -1){
                selfIP = ipList.get(idx);
                selfMac = macList.get(idx);
            }
        }else{
            mBinding.connectDevLayout.setVisibility(View.VISIBLE);
            mBinding.devTypeLine.setVisibility(mBinding.connectDevLayout.getVisibility());
            // Without a host or a rule, the form defaults to manual entry.
            typeIdx = 1;
        }
    }

    private void initView() {
        mBinding.header.tvTitleName.setText(isAdd?com.obrelor.router.network.R.string.em_static_ip_add_title:com.obrelor.router.network.R.string.em_static_ip_modify_title);
        mBinding.header.tvBarMenu.setTextColor(createBarMenuState());
        mBinding.header.tvBarMenu.setText(com.obrelor.router.network.R.string.common_delete);
        mBinding.header.ivGrayBack.setOnClickListener(v -> {
            Utils.hideSofe((Activity) mContext);
            finish();
        });
        mBinding.etDevIp.setEnabled(true);
        mBinding.header.tvBarMenu.setOnClickListener(this::clickMenu);
        mBinding.connectDevLayout.setOnClickListener(this::clickType);
        mBinding.btnSave.setOnClickListener(this::clickSave);
        // The delete menu appears only when modifying, because clickMenu builds its request from
        // ipCfg.
        mBinding.header.tvBarMenu.setVisibility(isAdd?View.GONE:View.VISIBLE);
        mTipsMap = new HashMap<>();
        mTipsMap.put(R.id.et_dev_name,mBinding.tipsHostName);
        mTipsMap.put(R.id.et_dev_mac,mBinding.tipsMac);
        mTipsMap.put(R.id.et_dev_ip,mBinding.tipsIp);

        mBinding.etDevName.setFocusChangeListener(this::changeFocus);
        mBinding.etDevMac.setFocusChangeListener(this::changeFocus);
        mBinding.etDevIp.setFocusChangeListener(this::changeFocus);

        refreshLayout();
    }

    /**
     * getIp fetches the DHCP server config to learn the gateway that clickSave validates against.
     */
    public void getIp(){
        mRequestService.GetDhcpsCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult data) {
                Protocal2306Parser protocal2306Parser = (Protocal2306Parser)data;
                gateway = protocal2306Parser.getDhcpCfg().getLanip();
                hideLoadingDialog();
            }

            @Override
            public void onFailure(int code) {
                hideLoadingDialog();
                // If the request fails, the address of the current socket connection is used as
                // the gateway.
                gateway = SocketManagerLocal.getInstance().getSocketHost();
            }
        });
    }

    /**
     * When typeIdx is 1, the name field is shown and editable and the chooser shows the option
     * text; otherwise the chooser shows the device name. The MAC is editable only for manual entry
     * while adding. When modifying, the chooser is hidden, the name stays visible and editable,
     * and the MAC is locked.
     */
    private void refreshLayout() {
        boolean visible = typeIdx == 1;
        mBinding.devNameLayout.setVisibility(visible?View.VISIBLE:View.GONE);
        mBinding.tipsHostName.setVisibility(mBinding.devNameLayout.getVisibility());
        if(visible) {
            mBinding.tvConnectDev.setText(typeList.get(typeIdx));
        }else{
            mBinding.tvConnectDev.setText(devName);
        }
        mBinding.etDevName.setText(devName);
        mBinding.etDevMac.setText(devMac);
        mBinding.etDevIp.setText(devIp);
        mBinding.etDevName.setEnabled(visible);
        mBinding.etDevMac.setEnabled(visible&&isAdd);
        if(!isAdd){
            mBinding.connectDevLayout.setVisibility(View.GONE);
            mBinding.devTypeLine.setVisibility(mBinding.connectDevLayout.getVisibility());
            mBinding.devNameLayout.setVisibility(View.VISIBLE);
            mBinding.tipsHostName.setVisibility(mBinding.devNameLayout.getVisibility());
            mBinding.etDevName.setEnabled(true);
        }
    }

    /**
     * A delete reuses the rule's name and MAC but sends an empty IP.
     */
    private void clickMenu(View v){
        Advance.StaticIpCfg cfg = Advance.StaticIpCfg.newBuilder().setName(ipCfg.getName())
                .setMac(ipCfg.getMac().toUpperCase())
                .setIp("")
                .setTimestamp(System.currentTimeMillis())
                .build();
        // Both buttons stay disabled while a request is pending, and each callback turns them back
        // on, so a second tap cannot send a duplicate request.
        mBinding.header.tvBarMenu.setEnabled(false);
        mBinding.btnSave.setEnabled(false);
        Utils.hideSofe((Activity) mContext);
        PopUtils.showSavePop(mContext,com.obrelor.router.network.R.string.em_pop_saving);

        mRequestService.em_SetStaticIP(cfg, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult data) {
                // The isFinishing check skips UI work if the user has already left the screen.
                if(isFinishing())return;
                mBinding.header.tvBarMenu.setEnabled(true);
                mBinding.btnSave.setEnabled(true);
                PopUtils.hideSavePop(true,com.obrelor.router.network.R.string.em_pop_save_success);
                // After 1500 ms the list activity is started with FLAG_ACTIVITY_CLEAR_TOP, so if
                // it is already in the task, activities above it, including this one, are
                // finished.
                EMUtils.saveDelay(1500,()-> startActivity(new Intent(mContext, StaticIPListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
            }

            @Override
            public void onFailure(int errCode) {
                if(isFinishing())return;
                mBinding.header.tvBarMenu.setEnabled(true);
                mBinding.btnSave.setEnabled(true);
                PopUtils.changeFailurePop(com.obrelor.router.network.R.string.common_save_failed);
            }
        });
    }

    /**
     * The checks run in order, and the first one to fail shows a toast and returns without a
     * request: name length, name not all spaces, MAC format, IP format, subnet, not the gateway,
     * then MAC and IP not already in use.
     */
    private void clickSave(View v){
        String name = mBinding.etDevName.getText().toString();
        String mac  = mBinding.etDevMac.getText().toString();
        String ip   = mBinding.etDevIp.getText().toString();
        // The limit is in bytes, not characters, so a name with multibyte characters can fit the
        // input filter and still fail here.
        int len = EMUtils.isRtk11ax(NetWorkUtils.getInstence().getBaseInfo().model)?EMUtils.MaxNumber.DEVICE_NAME_BYTES_MAX_RTK:EMUtils.MaxNumber.DEVICE_NAME_BYTES_MAX;
        if(TextUtils.isEmpty(name) || !Utils.checkStringByte(name,len)){
            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_common_input_length_bytes_tips,1,len));
            return;
        }
        if (InputUtils.isAllSpace(name.trim())){
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_common_device_name_tips_all_space);
            return;
        }
        if(!InputUtils.isMAC(mac)){
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_common_mac_tips);
            return;
        }
        if(!InputUtils.isIp(ip)){
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_common_ip_tips);
            return;
        }
        if(gateway.startsWith("192.168")){
            if(!ip.startsWith(gateway.substring(0,gateway.lastIndexOf(".")))){
                CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_static_ip_in_lan_tips,gateway));
                return;
            }
            if(ip.equalsIgnoreCase(gateway)){
                CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_static_ip_same_to_lan,gateway));
                return;
            }
        }else if(!InputUtils.isLanIp(ip)) {
            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_static_ip_in_lan_tips,gateway));
            return;
        }else if(ip.equalsIgnoreCase(gateway)){
            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_static_ip_same_to_lan,gateway));
            return;
        }
        // check ip,mac whether can use
        if(macList != null && macList.contains(mac.toLowerCase()) && !mac.equalsIgnoreCase(selfMac)){
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_static_mac_used_tips);
            return;
        }
        // The IP is matched exactly, while the MAC above is lowercased first, so it only matches
        // lowercase list entries. Each check skips the rule's own values.
        if(ipList != null && ipList.contains(ip)&&!ip.equals(selfIP)){
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_static_ip_used_tips);
            return;
        }
        mBinding.header.tvBarMenu.setEnabled(false);
        mBinding.btnSave.setEnabled(false);
        Utils.hideSofe((Activity) mContext);
        // The MAC is always sent uppercase, and the timestamp is the current time in milliseconds.
        Advance.StaticIpCfg cfg = Advance.StaticIpCfg.newBuilder().setName(name)
                .setMac(mac.toUpperCase())
                .setIp(ip)
                .setTimestamp(System.currentTimeMillis())
                .build();
        PopUtils.showSavePop(mContext, com.obrelor.router.network.R.string.em_pop_saving);
        mRequestService.em_SetStaticIP(cfg, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult data) {
                if(isFinishing())return;
                mBinding.header.tvBarMenu.setEnabled(true);
                mBinding.btnSave.setEnabled(true);
                PopUtils.hideSavePop(true,com.obrelor.router.network.R.string.em_pop_save_success);
                EMUtils.saveDelay(1500,()->startActivity(new Intent(mContext, StaticIPListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
            }

            @Override
            public void onFailure(int errCode) {
                if(isFinishing())return;
                mBinding.header.tvBarMenu.setEnabled(true);
                mBinding.btnSave.setEnabled(true);
                PopUtils.changeFailurePop(com.obrelor.router.network.R.string.common_save_failed);
            }
        });
    }


    /**
     * mPopType is passed back to showSelectPop on each tap. Option 0 opens the device picker for a
     * result; option 1 switches the form to manual entry.
     */
    private void clickType(View v) {
        Utils.hideSofe((Activity) mContext);
        mPopType = DialogUtils.showSelectPop(mPopType,mContext,mVHData,0,typeList,typeIdx,idx -> {
            typeIdx = idx;
            if(typeIdx == 0){
                mBinding.tvConnectDev.setText(typeList.get(typeIdx));
                Intent intent = new Intent(mContext, SelectDeviceActivity.class);
                // All of this activity's launch extras, including the IP and MAC lists, are copied
                // to the picker, with the add flag forced to true.
                intent.putExtras(getIntent());
                intent.putExtra(StaticIPRuleActivity.KEY_IS_ADD_RULE,true);
                startActivityForResult(intent,REQ_CODE);
            }else{
                mBinding.tvConnectDev.setText(typeList.get(typeIdx));
                refreshLayout();
            }
            mPopType.dismiss();
        });
    }

    /**
     * Fields without an entry in mTipsMap are ignored.
     */
    private void changeFocus(View v, boolean hasFocus) {
        DividerLineTips line = mTipsMap.get(v.getId());
        if(line != null){
            if(hasFocus){
                line.showTips();
            }else{
                line.lostFocus();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a device chosen in SelectDeviceActivity gets here. The form is reloaded from the
        // returned intent, and typeIdx is set to 1 only if that intent holds neither a host nor a
        // rule.
        if(requestCode==REQ_CODE&&resultCode==RES_CODE){
            initValue(data);
            refreshLayout();
        }
    }
}
