/*
 * Shows a router's WAN port details and keeps them current. On create it binds the layout, seeds
 * the first port's access mode from NetWorkUtils, asks the presenter for WAN data and shows a
 * loading dialog. showWanCfg stores up to four port status objects and the port count in multi,
 * then initWanStatus picks the single-port detail view or the multi-port list. showDiag records
 * each port's connection state; showNetStatus draws those states, and showRate uses them to decide
 * which speed rows to refresh. Tapping a port row opens OneDetailActivity with that port's fields,
 * and empty fields are replaced by DEFAULT.
 */
package com.obrelor.old.router.Anew.G0.ConnectDetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.G0.ConnectDetail.OneDetail.OneDetailActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.G0ConnectDetailBinding;
import com.obrelor.old.router.util.NewUtils;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.List;

public class ConnectDetailActivity extends BaseActivity<ConnectDetailContract.connectDetailPrsenter> implements ConnectDetailContract.connectDetailView, View.OnClickListener {

    private G0ConnectDetailBinding mBinding;
    /**
     * Number of WAN ports last reported; stays 1 until showWanCfg runs, so early callbacks use the
     * single-port layout. The switches in showNetStatus and initWanStatus and the thresholds in
     * showRate all key on it; a value outside 1–4 makes those switches do nothing.
     */
    private int multi = 1;

    /**
     * wan口信息
     */
    private Wan.WanPortStatus mProtStatus1, mProtStatus2, mProtStatus3, mProtStatus4;
    /**
     * Start as DISCONNECT so rows read as disconnected and showRate skips them until showDiag
     * reports CONNECTED.
     */
    private Wan.MESH_CONN_STA mStatus1 = Wan.MESH_CONN_STA.DISCONNECT, mStatus2 = Wan.MESH_CONN_STA.DISCONNECT,
            mStatus3 = Wan.MESH_CONN_STA.DISCONNECT, mStatus4 = Wan.MESH_CONN_STA.DISCONNECT;//外网链接状态
    /**
     * Shown in place of any empty address field.
     */
    private final String DEFAULT = "0.0.0.0";
    /**
     * Mode codes that getAccessType matches against getMode values; BRIDGE is 0x10, i.e. 16. Any
     * other code, such as 6, maps to "N/A".
     */
    private final int DHCP = 0;  //动态ip
    private final int STATIC = 1;//静态ip
    private final int PPPoE = 2;  //ADSL
    private final int RUSSIA_PPPOE = 3;  //俄罗斯pppoe
    private final int RUSSIA_PPTP = 4;  //pptp
    private final int RUSSIA_L2TP = 5;   //l2tp
    private final int BRIDGE = 0x10;  //桥接模式
    private final int CLOUND_OFFLINE = 0xff;

    /**
     * Counts re-requests after failures; reset to 0 once showWanErrror gives up.
     */
    private int retry = 0;//获取wan口信息失败时重试，最多重试3次
    /**
     * -1 means not yet known; getAccessType(-1) falls through to "N/A". mode1 is first seeded from
     * NetWorkUtils, and only the single-port branch of initWanStatus replaces it.
     */
    private int mode1 = -1, mode2 = -1, mode3 = -1, mode4 = -1;//拨号方式
    /**
     * Set from NetWorkUtils in showWanCfg and written to the log there.
     */
    private boolean isCloud = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentView and before initValues, which touches its
        // views.
        mBinding = G0ConnectDetailBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initValues();
    }

    /**
     * Wires the back button and all four port rows to onClick, hides the header menu, then starts
     * the WAN request.
     */
    private void initValues() {
        mBinding.header.tvTitleName.setText(R.string.mesh_netinfo_title);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.llWan2.setOnClickListener(this);
        mBinding.llWan3.setOnClickListener(this);
        mBinding.llWan4.setOnClickListener(this);
        mBinding.llWan1.setOnClickListener(this);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);

        // Gives the single-port view an access type to show before any port data arrives.
        mode1 = NetWorkUtils.getInstence().getMode();
        //获取wan口信息
        presenter.getWan();
        // showWanCfg hides this dialog, and showWanErrror hides it after retries run out; until
        // then it stays up.
        showLoadingDialog();
    }

    /**
     * 刷新链接状态
     */
    private void showNetStatus(boolean conn1, boolean conn2, boolean conn3, boolean conn4) {
        // With one port, writes status text and access type into the single-port view; with 2–4
        // ports, writes text plus a green or gray color for rows 1..multi. Flags for rows beyond
        // multi are ignored, e.g. multi 2 uses only conn1 and conn2.
        switch (multi) {
            case 1:
                mBinding.netWan1Status.setText(conn1 ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                // Uses whatever mode1 holds at this moment: the NetWorkUtils seed, or the port's
                // own mode once initWanStatus has run.
                mBinding.netDetailInterAccess.setText(getAccessType(mode1));
                break;
            case 2:
                mBinding.tvState1.setText(conn1 ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                mBinding.tvState1.setTextColor(getResources().getColor(conn1 ? com.obrelor.old.router.R.color.green : com.obrelor.old.router.R.color.item_m_gray));
                mBinding.tvState2.setText(conn2 ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                mBinding.tvState2.setTextColor(getResources().getColor(conn2 ? com.obrelor.old.router.R.color.green : com.obrelor.old.router.R.color.item_m_gray));
                break;
            case 3:
                mBinding.tvState1.setText(conn1 ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                mBinding.tvState1.setTextColor(getResources().getColor(conn1 ? com.obrelor.old.router.R.color.green : com.obrelor.old.router.R.color.item_m_gray));
                mBinding.tvState2.setText(conn2 ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                mBinding.tvState2.setTextColor(getResources().getColor(conn2 ? com.obrelor.old.router.R.color.green : com.obrelor.old.router.R.color.item_m_gray));
                mBinding.tvState3.setText(conn3 ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                mBinding.tvState3.setTextColor(getResources().getColor(conn3 ? com.obrelor.old.router.R.color.green : com.obrelor.old.router.R.color.item_m_gray));
                break;
            case 4:
                mBinding.tvState1.setText(conn1 ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                mBinding.tvState1.setTextColor(getResources().getColor(conn1 ? com.obrelor.old.router.R.color.green : com.obrelor.old.router.R.color.item_m_gray));
                mBinding.tvState2.setText(conn2 ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                mBinding.tvState2.setTextColor(getResources().getColor(conn2 ? com.obrelor.old.router.R.color.green : com.obrelor.old.router.R.color.item_m_gray));
                mBinding.tvState3.setText(conn3 ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                mBinding.tvState3.setTextColor(getResources().getColor(conn3 ? com.obrelor.old.router.R.color.green : com.obrelor.old.router.R.color.item_m_gray));
                mBinding.tvState4.setText(conn4 ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                mBinding.tvState4.setTextColor(getResources().getColor(conn4 ? com.obrelor.old.router.R.color.green : com.obrelor.old.router.R.color.item_m_gray));
                break;
            default:
                break;
        }
    }

    //根据回调得接入类型int型转换为改类型的string
    private String getAccessType(int mode) {
        // Stays "N/A" for any mode not listed below, including the unset value -1.
        String accessType = "N/A";
        switch (mode) {
            case DHCP:
                accessType = getString(R.string.internet_type_dynamic_ip);
                break;
            case STATIC:
                accessType = getString(R.string.mesh_internet_staticip_desc);
                break;
            case PPPoE:
                accessType = getString(R.string.internet_type_adsl);
                break;
            case RUSSIA_PPPOE:
                accessType = getString(R.string.internet_net_type_pppoe_russia);
                break;
            case RUSSIA_PPTP:
                accessType = getString(R.string.internet_net_type_pptp_russia);
                break;
            case RUSSIA_L2TP:
                accessType = getString(R.string.internet_type_l2tp);
                break;
            case BRIDGE:
                accessType = getString(R.string.internet_type_bridge);
                break;
            default:
                break;
        }
        return accessType;
    }

    /**
     * 获取wan口参数信息
     *
     * @param wanStatus 保存wan口信息对象集合
     * @param availNum  wan口数目
     */
    @Override
    public void showWanCfg(List<Wan.WanPortStatus> wanStatus, int availNum) {
        // wanStatus must hold at least availNum entries, or get throws IndexOutOfBoundsException.
        // For example, availNum 3 stores indices 0–2 and leaves mProtStatus4 as it was.
        this.multi = availNum;
        isCloud = NetWorkUtils.getInstence().isCloudDirectLink();
        // Log tag and message show the cloud flag and the current mode1.
        LogUtil.i("---------云桥", isCloud + "--" + mode1);

        switch (multi) {
            case 1:
                mProtStatus1 = wanStatus.get(0);
                break;
            case 2:
                mProtStatus1 = wanStatus.get(0);
                mProtStatus2 = wanStatus.get(1);
                break;
            case 3:
                mProtStatus1 = wanStatus.get(0);
                mProtStatus2 = wanStatus.get(1);
                mProtStatus3 = wanStatus.get(2);
                break;
            case 4:
                mProtStatus1 = wanStatus.get(0);
                mProtStatus2 = wanStatus.get(1);
                mProtStatus3 = wanStatus.get(2);
                mProtStatus4 = wanStatus.get(3);
                break;
            default:
                break;
        }
        // Lays out the stored data first, then removes the dialog.
        initWanStatus();
        hideLoadingDialog();
    }

    //根据wan口数目显示与隐藏
    public void initWanStatus() {
        // Returns early when the activity is finishing, because a late callback can still reach
        // this method.
        if (isFinishing()) return;
        switch (multi) {
            case 1:
                mBinding.svOneWan.setVisibility(View.VISIBLE);
                mBinding.netInfoWanLayout.setVisibility(View.GONE);
                // If showWanErrror gives up before any showWanCfg, multi is still 1, so this
                // branch runs and the null check leaves the fields untouched.
                if (mProtStatus1 != null) {
                    String wanIp1 = mProtStatus1.getIpaddr();
                    String wanMask1 = mProtStatus1.getMask();
                    String wanGateway1 = mProtStatus1.getGateway();
                    String wanDns1 = mProtStatus1.getDns1();
                    String wandns21 = mProtStatus1.getDns2();
                    // From here on, showNetStatus and onClick use the mode reported by the port
                    // instead of the NetWorkUtils seed.
                    mode1 = mProtStatus1.getMode();
                    mBinding.netDetailInterIp.setText(TextUtils.isEmpty(wanIp1) ? DEFAULT : wanIp1);
                    mBinding.netDetailMask.setText(TextUtils.isEmpty(wanMask1) ? DEFAULT : wanMask1);
                    mBinding.netDetailGateway.setText(TextUtils.isEmpty(wanGateway1) ? DEFAULT : wanGateway1);
                    mBinding.netDetailDns1.setText(TextUtils.isEmpty(wanDns1) ? DEFAULT : wanDns1);
                    // DNS2 is written only when it is non-empty and not DEFAULT; otherwise the
                    // view keeps its previous text. onClick, by contrast, sends DEFAULT.
                    if (!TextUtils.isEmpty(wandns21) && !wandns21.equals(DEFAULT)) {
                        mBinding.netDetailDns2.setText(wandns21);
                    }
                }

                break;
            // Multi-port cases hide the single-port view and any unused rows, and cache the modes
            // of ports 2–4 for onClick. mode1 keeps its seeded value here.
            case 2:
                mBinding.svOneWan.setVisibility(View.GONE);
                mBinding.llWan3.setVisibility(View.GONE);
                mode2 = mProtStatus2.getMode();
                mBinding.llWan4.setVisibility(View.GONE);
                break;
            case 3:
                mBinding.svOneWan.setVisibility(View.GONE);
                mBinding.llWan4.setVisibility(View.GONE);
                mode2 = mProtStatus2.getMode();
                mode3 = mProtStatus3.getMode();
                break;
            case 4:
                mBinding.svOneWan.setVisibility(View.GONE);
                mode2 = mProtStatus2.getMode();
                mode3 = mProtStatus3.getMode();
                mode4 = mProtStatus4.getMode();
                break;
        }
    }

    /**
     * wan口消息返回异常处理
     */
    @Override
    public void showWanErrror(int errorCode, int errorSubCode) {
        // Trace: the first three failures re-request and raise retry to 1, 2, then 3. The fourth
        // failure sees retry 3, resets it, lays out whatever is stored and hides the dialog. The
        // error codes are not inspected.
        if (!isFinishing()) {
            if (retry < 3) {
                //重复请求获取wan口详细信息
                presenter.getWan();
                retry++;
            } else {
                retry = 0;
                //达到最大重试次数后则赋默认值显示数据
                initWanStatus();
                hideLoadingDialog();
            }
        }
    }

    /**
     * wan口瞬时速率
     */
    @Override
    public void showRate(int tx1, int rx1, int tx2, int rx2, int tx3, int rx3, int tx4, int rx4) {
        // Refreshes speeds only for ports that exist according to multi and whose last diag status
        // is CONNECTED. With a single port nothing here runs. Rows that are skipped keep their
        // previous text and color.
        if (isFinishing()) return;
        if (multi > 1) {
            if (mStatus1 == Wan.MESH_CONN_STA.CONNECTED) {
                mBinding.tvUp1.setTextColor(getResources().getColor(com.obrelor.old.router.R.color.black));
                mBinding.tvDown1.setTextColor(getResources().getColor(com.obrelor.old.router.R.color.black));

                // Each value goes through NewUtils.formateSpeedKB_toMb and gets an "Mbps" suffix;
                // the text turns black once a rate is shown.
                mBinding.tvUp1.setText(NewUtils.formateSpeedKB_toMb(tx1) + "Mbps");
                mBinding.tvDown1.setText(NewUtils.formateSpeedKB_toMb(rx1) + "Mbps");
            }

            if (mStatus2 == Wan.MESH_CONN_STA.CONNECTED) {
                mBinding.tvUp2.setTextColor(getResources().getColor(com.obrelor.old.router.R.color.black));
                mBinding.tvDown2.setTextColor(getResources().getColor(com.obrelor.old.router.R.color.black));
                mBinding.tvUp2.setText(NewUtils.formateSpeedKB_toMb(tx2) + "Mbps");
                mBinding.tvDown2.setText(NewUtils.formateSpeedKB_toMb(rx2) + "Mbps");
            }
        }

        if (multi > 2) {
            if (mStatus3 == Wan.MESH_CONN_STA.CONNECTED) {
                mBinding.tvUp3.setTextColor(getResources().getColor(com.obrelor.old.router.R.color.black));
                mBinding.tvDown3.setTextColor(getResources().getColor(com.obrelor.old.router.R.color.black));
                mBinding.tvUp3.setText(NewUtils.formateSpeedKB_toMb(tx3) + "Mbps");
                mBinding.tvDown3.setText(NewUtils.formateSpeedKB_toMb(rx3) + "Mbps");
            }
        }

        if (multi > 3) {
            if (mStatus4 == Wan.MESH_CONN_STA.CONNECTED) {
                mBinding.tvUp4.setTextColor(getResources().getColor(com.obrelor.old.router.R.color.black));
                mBinding.tvDown4.setTextColor(getResources().getColor(com.obrelor.old.router.R.color.black));
                mBinding.tvUp4.setText(NewUtils.formateSpeedKB_toMb(tx4) + "Mbps");
                mBinding.tvDown4.setText(NewUtils.formateSpeedKB_toMb(rx4) + "Mbps");
            }
        }
    }


    @Override
    public void showDiag(Wan.WanDiag diag1, Wan.WanDiag diag2, Wan.WanDiag diag3, Wan.WanDiag diag4) {
        // diag1 is dereferenced and must be non-null. A null diag2–diag4 keeps that port's
        // previous state, which starts as DISCONNECT.
        mStatus1 = diag1.getStatus();
        if (diag2 != null)
            mStatus2 = diag2.getStatus();
        if (diag3 != null)
            mStatus3 = diag3.getStatus();
        if (diag4 != null)
            mStatus4 = diag4.getStatus();

        // Only CONNECTED counts as connected; every other state is drawn as disconnected.
        boolean isConn1 = mStatus1 == Wan.MESH_CONN_STA.CONNECTED;
        boolean isConn2 = mStatus2 == Wan.MESH_CONN_STA.CONNECTED;
        boolean isConn3 = mStatus3 == Wan.MESH_CONN_STA.CONNECTED;
        boolean isConn4 = mStatus4 == Wan.MESH_CONN_STA.CONNECTED;

        showNetStatus(isConn1, isConn2, isConn3, isConn4);
    }

    @Override
    public void showDiagError(int errorCode) {
        // Draws every row as disconnected but leaves mStatus1–4 unchanged, so showRate keeps
        // refreshing ports whose last diag said CONNECTED.
        showNetStatus(false, false, false, false);
    }

    @Override
    protected void initPresenter() {
        // initValues and showWanErrror call presenter, so it has to be assigned here.
        presenter = new ConnectDetailPresenter(this);
    }

    @Override
    public void toNextActivity(Class targetActivity) {
        // Slides the next screen in from the right and finishes this one, so Back does not return
        // here.
        startActivity(new Intent(this, targetActivity));
        overridePendingTransition(com.obrelor.old.router.R.anim.slide_in_right, com.obrelor.old.router.R.anim.slide_out_left);
        finish();
    }


    @Override
    public void onClick(View v) {
        // The back arrow delegates to onBackPressed. Each port row packs its label, a connected
        // flag, its access type text and its addresses into extras for OneDetailActivity, so
        // renaming a key changes what that screen receives.
        if (v.getId() == com.obrelor.old.router.R.id.iv_gray_back) {
            onBackPressed();
        } else if (v.getId() == com.obrelor.old.router.R.id.ll_wan1) {
            Intent intent = new Intent(mContext, OneDetailActivity.class);
            intent.putExtra("wan", "WAN1");
            intent.putExtra("status", mStatus1 == Wan.MESH_CONN_STA.CONNECTED);
            intent.putExtra("mode", getAccessType(mode1));
            intent.putExtra("ip", !TextUtils.isEmpty(mProtStatus1.getIpaddr()) ? mProtStatus1.getIpaddr() : DEFAULT);
            intent.putExtra("mask", !TextUtils.isEmpty(mProtStatus1.getMask()) ? mProtStatus1.getMask() : DEFAULT);
            intent.putExtra("gate", !TextUtils.isEmpty(mProtStatus1.getGateway()) ? mProtStatus1.getGateway() : DEFAULT);
            intent.putExtra("dns1", !TextUtils.isEmpty(mProtStatus1.getDns1()) ? mProtStatus1.getDns1() : DEFAULT);
            // Unlike initWanStatus, an empty DNS2 is sent as DEFAULT rather than left out.
            intent.putExtra("dns2", !TextUtils.isEmpty(mProtStatus1.getDns2()) ? mProtStatus1.getDns2() : DEFAULT);

            startActivity(intent);
        } else if (v.getId() == com.obrelor.old.router.R.id.ll_wan2) {
            Intent intent = new Intent(mContext, OneDetailActivity.class);
            intent.putExtra("wan", "WAN2");
            intent.putExtra("status", mStatus2 == Wan.MESH_CONN_STA.CONNECTED);
            // mode2 is set only by initWanStatus's multi-port branches, so before that the extra
            // reads "N/A".
            intent.putExtra("mode", getAccessType(mode2));
            intent.putExtra("ip", !TextUtils.isEmpty(mProtStatus2.getIpaddr()) ? mProtStatus2.getIpaddr() : DEFAULT);
            intent.putExtra("mask", !TextUtils.isEmpty(mProtStatus2.getMask()) ? mProtStatus2.getMask() : DEFAULT);
            intent.putExtra("gate", !TextUtils.isEmpty(mProtStatus2.getGateway()) ? mProtStatus2.getGateway() : DEFAULT);
            intent.putExtra("dns1", !TextUtils.isEmpty(mProtStatus2.getDns1()) ? mProtStatus2.getDns1() : DEFAULT);
            intent.putExtra("dns2", !TextUtils.isEmpty(mProtStatus2.getDns2()) ? mProtStatus2.getDns2() : DEFAULT);

            startActivity(intent);
        } else if (v.getId() == com.obrelor.old.router.R.id.ll_wan3) {
            Intent intent = new Intent(mContext, OneDetailActivity.class);
            intent.putExtra("wan", "WAN3");
            intent.putExtra("status", mStatus3 == Wan.MESH_CONN_STA.CONNECTED);
            intent.putExtra("mode", getAccessType(mode3));
            intent.putExtra("ip", !TextUtils.isEmpty(mProtStatus3.getIpaddr()) ? mProtStatus3.getIpaddr() : DEFAULT);
            intent.putExtra("mask", !TextUtils.isEmpty(mProtStatus3.getMask()) ? mProtStatus3.getMask() : DEFAULT);
            intent.putExtra("gate", !TextUtils.isEmpty(mProtStatus3.getGateway()) ? mProtStatus3.getGateway() : DEFAULT);
            intent.putExtra("dns1", !TextUtils.isEmpty(mProtStatus3.getDns1()) ? mProtStatus3.getDns1() : DEFAULT);
            intent.putExtra("dns2", !TextUtils.isEmpty(mProtStatus3.getDns2()) ? mProtStatus3.getDns2() : DEFAULT);

            startActivity(intent);
        } else if (v.getId() == com.obrelor.old.router.R.id.ll_wan4) {
            Intent intent = new Intent(mContext, OneDetailActivity.class);
            intent.putExtra("wan", "WAN4");
            intent.putExtra("status", mStatus4 == Wan.MESH_CONN_STA.CONNECTED);
            intent.putExtra("mode", getAccessType(mode4));
            intent.putExtra("ip", !TextUtils.isEmpty(mProtStatus4.getIpaddr()) ? mProtStatus4.getIpaddr() : DEFAULT);
            intent.putExtra("mask", !TextUtils.isEmpty(mProtStatus4.getMask()) ? mProtStatus4.getMask() : DEFAULT);
            intent.putExtra("gate", !TextUtils.isEmpty(mProtStatus4.getGateway()) ? mProtStatus4.getGateway() : DEFAULT);
            intent.putExtra("dns1", !TextUtils.isEmpty(mProtStatus4.getDns1()) ? mProtStatus4.getDns1() : DEFAULT);
            intent.putExtra("dns2", !TextUtils.isEmpty(mProtStatus4.getDns2()) ? mProtStatus4.getDns2() : DEFAULT);

            startActivity(intent);
        }

    }

    @Override
    public void ErrorHandle(int errorCode) {

    }

    @Override
    public void setPresenter(ConnectDetailContract.connectDetailPrsenter prsenter) {

    }

}
