/*
 * Draws the router's main screen and sends each row tap to its own screen. onCreate sets a first
 * title from cached values and wires the rows. Each onResume sends three separate requests: the
 * router name, the WAN diagnosis and the AP list. Each reply updates only its own view, so they
 * may come back in any order. The WAN reply also stores the error that the troubleshooting screen
 * is later opened with.
 */
package com.obrelor.old.router.Anew.G0.G0Main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.G0.APList.ApListActivity;
import com.obrelor.old.router.Anew.G0.ConnectDetail.ConnectDetailActivity;
import com.obrelor.old.router.Anew.G0.G0Guide.GuideCheckingWanActivity;
import com.obrelor.old.router.Anew.G0.G0Guide.TroubleShootingActivity;
import com.obrelor.old.router.Anew.G0.Port.PortListActivity;
import com.obrelor.old.router.Anew.G0.RouterDetail.RouterDetailActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityMainBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1804Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2800Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2808Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * Main screen of a managed older router (G0): its name, its internet link (the connection
 * details, or what to try when it is down), its APs, its own details, its port forwarding rules
 * and the internet setup guide. Read again on every resume.
 */
public class G0MainActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    private G0ActivityMainBinding mBinding;
    /**
     * Error ordinal of the first WAN diagnosis; it stays 0 until a reply has one.
     */
    private int mWanErr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells NetWorkUtils which activity class serves as the main screen.
        NetWorkUtils.getInstence().setMainActivity(G0MainActivity.class);
        mBinding = G0ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        String name = NetWorkUtils.getInstence().getProductMode();
        Protocal0100Parser info = NetWorkUtils.getInstence().getBaseInfo();
        // Uses the product mode name, or the base info model when that name is empty and base info
        // exists. With an empty name and no base info, the empty name is shown.
        mBinding.tvMainTitle.setText(TextUtils.isEmpty(name) && info != null ? info.model : name);
        mBinding.rlInternet.setOnClickListener(this);
        mBinding.tvTrouble.setOnClickListener(this);
        mBinding.rlApList.setOnClickListener(this);
        mBinding.rlRouter.setOnClickListener(this);
        mBinding.rlPort.setOnClickListener(this);
        mBinding.rlGuide.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each request ignores failure and keeps whatever its view last showed.
        mRequestService.getRouterInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The device name from the router replaces the title set in onCreate.
                mBinding.tvMainTitle.setText(((Protocal2800Parser) result).route_info.getDevName());
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
        mRequestService.GetWanDiag(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Wan.nWanDiag diag = ((Protocal1804Parser) result).getnWanDiag();
                // Connected only when there is at least one diagnosis and the first has CONNECTED
                // status. An empty list counts as disconnected.
                boolean connected = diag.getDiagsCount() > 0 && diag.getDiags(0).getStatus() == Wan.MESH_CONN_STA.CONNECTED;
                // For example, a first diagnosis whose error is the third enum constant stores 2.
                // With no diagnoses the value is 0.
                mWanErr = diag.getDiagsCount() > 0 ? diag.getDiags(0).getErr().ordinal() : 0;
                mBinding.tvInternetStatus.setText(connected ? R.string.mr_net_connected : R.string.mr_net_disconnected);
                // The troubleshooting link appears only while the link is down.
                mBinding.tvTrouble.setVisibility(connected ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
        mRequestService.getApInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mBinding.tvApCount.setText(String.valueOf(((Protocal2808Parser) result).ap_manage.getApListCount()));
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Row IDs come from the app's own R class, not the network module's R used for strings.
        if (id == com.obrelor.old.router.R.id.rl_internet) {
            startActivity(new Intent(this, ConnectDetailActivity.class));
        } else if (id == com.obrelor.old.router.R.id.tv_trouble) {
            // Passes the error from the last diagnosis reply, or 0 if none has arrived yet; idx 0
            // matches the first diagnosis read above.
            startActivity(new Intent(this, TroubleShootingActivity.class).putExtra("ERROR_CODE", mWanErr).putExtra("idx", 0));
        } else if (id == com.obrelor.old.router.R.id.rl_ap_list) {
            startActivity(new Intent(this, ApListActivity.class));
        } else if (id == com.obrelor.old.router.R.id.rl_router) {
            startActivity(new Intent(this, RouterDetailActivity.class));
        } else if (id == com.obrelor.old.router.R.id.rl_port) {
            startActivity(new Intent(this, PortListActivity.class));
        } else if (id == com.obrelor.old.router.R.id.rl_guide) {
            // Opens the guide at its WAN check, with the flag "hand" set to true.
            startActivity(new Intent(this, GuideCheckingWanActivity.class).putExtra("hand", true));
        }
    }

    @Override
    protected void initPresenter() {
    }
}
