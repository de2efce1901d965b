/*
 * Fills the header of one connected device's page: title, logo, background, live upload and
 * download rates, and the Wi-Fi band label. onActivityCreated takes the title from the JSON object
 * cached in NetWorkUtils, or else from the intent. It picks the logo and background from a key
 * taken from the intent or derived from the device MAC. The presenter set through setPresenter is
 * started in onResume and paused in onPause. Results arrive through showSpeedRate, showDeviceInfo,
 * showOnlineTipsSwitch and showTitle. showDeviceInfo and showOnlineTipsSwitch also forward data to
 * the fragments tagged "downInfo" and held in the bottom container.
 */
package com.obrelor.old.router.Anew.ConnectedOneDevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrelor.old.router.Anew.ConnectedOneDeviceInfo.ConnectedOneDeviceInfoFragment;
import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.FragmentActivityConnectOneDeviceUpBinding;
import com.obrelor.old.router.view.ZeroLineView;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.util.Utils;

import org.json.JSONException;

public class ConnectedOneDeviceSpeedFragment extends BaseFragment<FragmentActivityConnectOneDeviceUpBinding> implements ConnectedOneDeviceConstract.ConnectedOneDevUpView{


    /**
     * Header title; empty until onActivityCreated or setTitle sets it, and returned by getTitle.
     */
    private String title = "";
    /**
     * Assigned only through setPresenter; onResume and onPause both depend on it being set first.
     */
    ConnectedOneDeviceConstract.ConnectedOneDevPresente mPresente;
    /**
     * Shown in place of the numeric rates whenever the device switch state is 0.
     */
    ZeroLineView mZeroUpRate, mZeroDownRate;

    /**
     * Last connection type passed to showDeviceInfo, read back through getType.
     */
    private int type;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These must be assigned here, before any showSpeedRate call toggles their visibility.
        mZeroUpRate = getView().findViewById(R.id.id_connect_one_device_zero_up_rate);
        mZeroDownRate = getView().findViewById(R.id.id_connect_one_device_zero_down_rate);

        //网络请求来的标题
        if (NetWorkUtils.getInstence().getJsonObject() != null){
            try {
                // A cached JSON object takes priority over the intent extra; a JSONException
                // leaves title at its previous value, empty by default.
                title = NetWorkUtils.getInstence().getJsonObject().getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            //获取前页面传递过来的标题
            title = getActivity().getIntent().getStringExtra("intentTitle");
        }
        // A missing "intentTitle" extra yields null, which is shown as an empty header.
        mBinding.headerTitle.setText(title == null? "":title);

        //获取 logo的key值
        String imageKey = getActivity().getIntent().getStringExtra("imageKey");
        // An imageKey passed in the intent wins; otherwise the key is derived from the MAC through
        // Utils.
        if (imageKey == null){

            //根据mac 获取logo的key值
            imageKey = Utils.getDevTypeNmae(getMac());
        }

        //根据key 设置设备图标
        int deviceLogId = getResources().getIdentifier("device_logo_" + imageKey, "mipmap", getActivity().getPackageName());
        // getIdentifier returns 0 when no mipmap named device_logo_<key> exists, and 0 selects the
        // generic device_logo_other image.
        mBinding.idConnectOneDeviceImage.setImageResource(deviceLogId == 0?R.mipmap.device_logo_other: deviceLogId);
        // Only an unknown key gets a text name built from the key; the visibility call below keeps
        // that text hidden for known logos.
        if (deviceLogId == 0){

            //当没有此设备信息时,显示其他设备
          mBinding.idConnectOneDeviceOtherName.setText(Utils.getFiveFormatName(imageKey));
        }
        mBinding.idConnectOneDeviceOtherName.setVisibility(deviceLogId == 0?View.VISIBLE:View.GONE);

        //设置背景
        if (deviceLogId == 0){
            // An unknown device always gets the generic background; a known one uses the intent's
            // "bgId", with the MAC-based background as the default.
            mBinding.idDeviceOneUpView.setBackgroundResource(R.mipmap.device_bg_other);
        }else {
            //优先使用传入的bgId，否则根据Mac 获取
            mBinding.idDeviceOneUpView.setBackgroundResource(getActivity().getIntent().getIntExtra("bgId", Utils.getDeviceBg(getMac())));
        }

        mBinding.btnBack.setOnClickListener(view -> getActivity().onBackPressed());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If setPresenter has not run yet, the NullPointerException is printed and resume
            // continues without starting anything.
            mPresente.start();
        } catch (NullPointerException enull){
            enull.printStackTrace();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresente != null){
            // The null check lets the fragment pause safely when no presenter was ever attached.
            mPresente.pause();
        }
    }

    @Override
    public void toNextActivity(Class c) {

    }

    /**
     * Switch state 0 hides both numeric rates and shows the zero-line views instead; any other
     * value does the opposite. Both rates are still formatted either way.
     */
    @Override
    public void showSpeedRate(String upRate, String downRate, int deviceSwitchState) {
        //显示速度
        setRateAndUnite(mBinding.idConnectOneDeviceUpRate, upRate);
        setRateAndUnite(mBinding.idConnectOneDeviceDownRate, downRate);

        //当开关关闭时，不显示速度
        mBinding.idConnectOneDeviceUpRate.setVisibility(deviceSwitchState == 0? View.GONE: View.VISIBLE);
        mBinding.idConnectOneDeviceDownRate.setVisibility(deviceSwitchState == 0? View.GONE: View.VISIBLE);

        //开关处于关闭状态
        mZeroDownRate.setVisibility(deviceSwitchState == 0? View.VISIBLE:View.GONE);
        mZeroUpRate.setVisibility(deviceSwitchState == 0? View.VISIBLE:View.GONE);
    }

    /**
     * Parses str as a float, so a non-numeric string throws NumberFormatException. It scales the
     * rate in steps of 1024 and sets the matching unit label. The label is chosen by checking
     * whether textView is the upload view. Example: 1536 is not below 1024 but is below 1048576,
     * so it shows 1.5 with the _m unit.
     */
    private void setRateAndUnite(TextView textView, String str) {
        float rate = Float.valueOf(str);
        String result = "";

        if (rate < 1024f){
            if(textView.equals(mBinding.idConnectOneDeviceUpRate)){
                //显示单位
                mBinding.idConnectOneUpunit.setText(com.obrelor.router.network.R.string.router_devlist_qos_unit_up_KB);
            }else {
                mBinding.idConnectOneDownunit.setText(com.obrelor.router.network.R.string.connect_one_device_tv_down);
            }
            // Values below 1024 are shown unscaled, with the first unit strings.
            result = "" + Utils.getValidFloatOneDecimal(rate);
        }else if (rate < 1024f * 1024f){

            //显示单位
            if(textView.equals(mBinding.idConnectOneDeviceUpRate)){
                mBinding.idConnectOneUpunit.setText(com.obrelor.router.network.R.string.connect_one_device_tv_up_m);
            }else {
                mBinding.idConnectOneDownunit.setText(com.obrelor.router.network.R.string.connect_one_device_tv_down_m);
            }
            result = "" + Utils.getValidFloatOneDecimal(rate / 1024f);
        }else {

            //显示单位
            if(textView.equals(mBinding.idConnectOneDeviceUpRate)){
                mBinding.idConnectOneUpunit.setText(com.obrelor.router.network.R.string.connect_one_device_tv_up_g);
            }else {
                mBinding.idConnectOneDownunit.setText(com.obrelor.router.network.R.string.connect_one_device_tv_down_g);
            }
            // Values of 1048576 or more are divided by 1024 twice and use the _g unit strings.
            result = "" + Utils.getValidFloatOneDecimal(rate / 1024f / 1024f);
        }

        textView.setText(result);
    }

    /**
     * Does nothing when the fragment is detached or when the bottom container holds some other
     * fragment type. In that case the loading dialog stays up. Hiding it casts the host to
     * ConnectedOneDeviceActivity.
     */
    @Override
    public void showOnlineTipsSwitch(boolean on, int position) {
        if (getActivity() == null) return;

        //Fragment管理器中找到底部FragMent
        BaseFragment viewFragment0 = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.id_connect_one_device_bottom_contain);
        if (viewFragment0 instanceof ConnectedOneDeviceActionListFragment){
            //上网开关
            ((ConnectedOneDeviceActionListFragment) viewFragment0).showOnlineTipsSwitch(on);

            ((ConnectedOneDeviceActionListFragment) viewFragment0).invisibleAddTrusrt(position);


            //隐藏dialog
            ((ConnectedOneDeviceActivity) getActivity()).hideLoadingDialog();
        }
    }

    @Override
    public void showDeviceInfo(String mac, String ip, int type, int onlineTime) {
        if (getActivity() == null) return;
        // The "downInfo" fragment is cast to ConnectedOneDeviceInfoFragment, so that tag must only
        // ever hold that type.
        BaseFragment infoFragment = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag("downInfo");
        if (infoFragment != null){
           ConnectedOneDeviceInfoFragment infoFragment1 = (ConnectedOneDeviceInfoFragment) infoFragment;
            infoFragment1.setConnectType(type);
            infoFragment1.setOnlineTime(onlineTime);
            infoFragment1.setIPAndMac(mac, ip);
        }

        //连接类型处理
        if (type == 10 || type == 11){
            mBinding.idDeviceOneWifiType.setVisibility(View.VISIBLE);
           // Type 10 shows the _24g string and type 11 the _5g string; every other type hides the
           // label.
           mBinding. idDeviceOneWifiType.setText(type == 10? com.obrelor.router.network.R.string.one_dev_info_access_24g : com.obrelor.router.network.R.string.one_dev_info_access_5g);
        } else {

            //不为wifi 连接状态，则隐藏

            mBinding.idDeviceOneWifiType.setVisibility(View.GONE);
        }
        // Stored after the UI update, so getType reflects the latest showDeviceInfo call.
        this.type = type;
    }

    @Override
    public void showTitle(String name) {
        mBinding.headerTitle.setText(name);
    }

    @Override
    public void setPresenter(ConnectedOneDeviceConstract.ConnectedOneDevPresente presenter) {
        mPresente = presenter;
    }

    @Override
    public void ErrorHandle(int errorType) {

        //连接失败的错误预先处理
        if (ErrorHandle.handleRespCode(getActivity(), errorType)){
            return;
        }
        if (errorType == 4 || errorType == 18) {

            //异地登录错误
            CustomDialogPlus.showOtherLoginDialog(mContext);
        }

    }

    public String getTitle() {
        return title;
    }

    /**
     * Unlike showTitle, this also updates the field that getTitle returns.
     */
    public void setTitle(String title) {
        this.title = title;
        mBinding.headerTitle.setText(title);
    }

    private String getMac() {
        // Requires mContext to be a ConnectedOneDeviceActivity; any other host throws
        // ClassCastException.
        return ((ConnectedOneDeviceActivity) mContext).getMac();
    }

    protected int getType() {
        // Returns 0 until showDeviceInfo has run, since int fields default to 0.
        return this.type;
    }
}
