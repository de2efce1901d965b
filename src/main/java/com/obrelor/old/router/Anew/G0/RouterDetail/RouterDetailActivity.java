/*
 * Shows a router's details and lets the user rename or reboot it. On every resume the activity
 * asks the presenter for the router. showRouter then fills the header, the LAN fields and up to
 * four WAN rows, and stores the ROUTE_INFO in route_info. Only after that does it wire the delete
 * and name-row clicks. The name row passes route_info to RouterNameActivity, the delete row opens
 * a confirm dialog whose confirm button calls presenter.rebootRouter, and setSuccess and setFail
 * report the outcome through PopUtil and, for failure, a toast.
 */
package com.obrelor.old.router.Anew.G0.RouterDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.obrelor.old.router.Anew.G0.RouterDetail.routerName.RouterNameActivity;
import com.obrelor.old.router.Anew.G0.Utils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.G0ActivityRouterDetailBinding;
import com.obrelor.old.router.util.WiFiUtil;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

public class RouterDetailActivity extends BaseActivity<RouterDetailContract.routerPrsenter>
        implements View.OnClickListener, RouterDetailContract.routerView {

    private G0ActivityRouterDetailBinding mBinding;
    /**
     * Last router received by showRouter; null until then, and sent as the "router" extra when the
     * name screen opens.
     */
    private G0.ROUTE_INFO route_info;
    /**
     * Created in initView and used by setSuccess to drop the current Wi-Fi connection after a
     * reboot.
     */
    private WiFiUtil mWiFi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = G0ActivityRouterDetailBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    private void initView() {
        mWiFi=new WiFiUtil(this);
        // The header's right-hand menu item is hidden, since this screen has no save action of its
        // own.
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(this);
    }

    @Override
    public void showRouter(G0.ROUTE_INFO info) {
        hideLoadingDialog();
        route_info = info;
        mBinding.header.tvTitleName.setText(route_info.getDevName());
        mBinding.tvApname.setText(route_info.getDevName());
        mBinding.tvRouterType.setText(route_info.getModel());
        mBinding.tvRouterVersion.setText(route_info.getSoftVar());
        mBinding.tvLanIp.setText(route_info.getLanIp());
        mBinding.tvLanMac.setText(route_info.getLanMac());
        // The delete and rename listeners are attached only here, so neither works before a
        // ROUTE_INFO has arrived and the name row never forwards a null route_info.
        mBinding.tvApDelete.setOnClickListener(this);
        mBinding.rlNameItem.setOnClickListener(this);
        // The WAN count picks which of the four WAN rows are visible; for example, 3 entries fill
        // rows 1 to 3 and hide row 4. With 0 or 1 entries the first row's title is hidden, and a
        // count above 4 matches no case and leaves every row as it was.
        switch (route_info.getWanList().size()) {
            case 0:
            case 1:
                mBinding.tvWan1Title.setVisibility(View.GONE);
                mBinding.llWan2.setVisibility(View.GONE);
                mBinding.llWan3.setVisibility(View.GONE);
                mBinding.llWan4.setVisibility(View.GONE);
                // an empty WAN list has no first entry to show
                if (route_info.getWanList().size() > 0) {
                    mBinding.tvWanIp1.setText(route_info.getWan(0).getWanIp());
                    mBinding.tvWanMac1.setText(route_info.getWan(0).getWanMac());
                }
                break;
            case 2:
                mBinding.tvWan1Title.setVisibility(View.VISIBLE);
                mBinding.tvWanIp1.setText(route_info.getWan(0).getWanIp());
                mBinding.tvWanMac1.setText(route_info.getWan(0).getWanMac());
                mBinding.llWan2.setVisibility(View.VISIBLE);
                mBinding.tvWanIp2.setText(route_info.getWan(1).getWanIp());
                mBinding.tvWanMac2.setText(route_info.getWan(1).getWanMac());
                mBinding.llWan3.setVisibility(View.GONE);
                mBinding.llWan4.setVisibility(View.GONE);
                break;
            case 3:
                mBinding.tvWan1Title.setVisibility(View.VISIBLE);
                mBinding.tvWanIp1.setText(route_info.getWan(0).getWanIp());
                mBinding.tvWanMac1.setText(route_info.getWan(0).getWanMac());
                mBinding.llWan2.setVisibility(View.VISIBLE);
                mBinding.tvWanIp2.setText(route_info.getWan(1).getWanIp());
                mBinding.tvWanMac2.setText(route_info.getWan(1).getWanMac());
                mBinding.llWan3.setVisibility(View.VISIBLE);
                mBinding.tvWanIp3.setText(route_info.getWan(2).getWanIp());
                mBinding.tvWanMac3.setText(route_info.getWan(2).getWanMac());
                mBinding.llWan4.setVisibility(View.GONE);
                break;
            case 4:
                mBinding.tvWan1Title.setVisibility(View.VISIBLE);
                mBinding.tvWanIp1.setText(route_info.getWan(0).getWanIp());
                mBinding.tvWanMac1.setText(route_info.getWan(0).getWanMac());
                mBinding.llWan2.setVisibility(View.VISIBLE);
                mBinding.tvWanIp2.setText(route_info.getWan(1).getWanIp());
                mBinding.tvWanMac2.setText(route_info.getWan(1).getWanMac());
                mBinding.llWan3.setVisibility(View.VISIBLE);
                mBinding.tvWanIp3.setText(route_info.getWan(2).getWanIp());
                mBinding.tvWanMac3.setText(route_info.getWan(2).getWanMac());
                mBinding.llWan4.setVisibility(View.VISIBLE);
                mBinding.tvWanIp4.setText(route_info.getWan(3).getWanIp());
                mBinding.tvWanMac4.setText(route_info.getWan(3).getWanMac());
                break;
        }

    }

    @Override
    protected void initPresenter() {
        // The presenter gets this activity as its view, so its results arrive in showRouter,
        // setSuccess and setFail.
        presenter = new RouterDetailPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from RouterNameActivity after a save fetches the
        // router again and shows the new name.
        presenter.getRouter();
    }


    @Override
    public void toNextActivity(Class classname) {
        Intent intent = new Intent(this, classname);
        // RouterNameActivity reads this back with getSerializableExtra under the same "router"
        // key.
        intent.putExtra("router", route_info);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_gray_back) {
            onBackPressed();
        } else if (id == R.id.tv_ap_delete) {
            showRebootDialog();
        } else if (id == R.id.rl_name_item) {
            toNextActivity(RouterNameActivity.class);
        }

    }

    /**
     * The dialog is built once and kept in mRebootDialog, and later taps reuse it. It is not
     * cancelable, so only the confirm or cancel button closes it, and only confirm reaches
     * presenter.rebootRouter.
     */
    private void showRebootDialog() {
        View holder = LayoutInflater.from(mContext).inflate(R.layout.g0_default_dialog_layout, null);
        ((TextView) holder.findViewById(R.id.text_dialog_content))
                .setText(com.obrelor.router.network.R.string.g0_device_restart_tip);
        if (mRebootDialog == null) {
            // Centred, with 33 dp side margins converted to pixels for the screen density.
            mRebootDialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(holder))
                    .setCancelable(false).setGravity(Gravity.CENTER)
                    .setContentBackgroundResource(R.drawable.g0_4radius)
                    .setMargin(Utils.dip2px(mContext, 33), 0, Utils.dip2px(mContext, 33), 0)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.btn_confirm) {
                                // The dialog is dismissed before the reboot request is made, so it
                                // is not left open while the request runs.
                                dialog.dismiss();
                                presenter.rebootRouter();
                            } else if (id == R.id.btn_cancel) {
                                dialog.dismiss();
                            }
                        }
                    }).create();
        }
        // Stops a second show when the delete row is tapped while the dialog is already open.
        if (!mRebootDialog.isShowing()) {
            mRebootDialog.show();
        }
    }

    /**
     * Created on the first delete tap by showRebootDialog; null before that.
     */
    private DialogPlus mRebootDialog;

    @Override
    public void setSuccess() {
        // 重启成功，断开当前AP连接
        if (!mWiFi.getWifiInfo().equals("NULL") && NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK) {
            // Reached only when getWifiInfo does not return "NULL" and NetWorkUtils reports a
            // local link; on any other link the Wi-Fi connection is kept.
            mWiFi.disconnectWifi(mWiFi.getNetworkId());
            LogUtil.i("--------","踢掉当前连接");
        }
        PopUtil.hideSavePop(true, com.obrelor.router.network.R.string.common_save_successfully);
    }

    @Override
    public void setFail() {
        // On failure a toast is shown and the save pop-up is closed without the success flag.
        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_failed);
        PopUtil.hideSavePop();
    }


    /**
     * Does nothing with the error code.
     */
    @Override
    public void ErrorHandle(int error_code) {

    }

    /**
     * Left empty because the presenter is created in initPresenter instead.
     */
    @Override
    public void setPresenter(RouterDetailContract.routerPrsenter prsenter) {

    }
}
