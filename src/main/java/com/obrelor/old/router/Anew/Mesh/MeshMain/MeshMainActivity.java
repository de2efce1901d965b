package com.obrelor.old.router.Anew.Mesh.MeshMain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.orhanobut.dialogplus.DialogPlus;
import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.G0.G0Main.G0MainActivity;
import com.obrelor.old.router.Anew.Main.MainActivity;
import com.obrelor.old.router.Anew.Mesh.Adapter.LocalRouterAdapter;
import com.obrelor.old.router.Anew.Mesh.Adapter.MoreNovaListAdapter;
import com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo.OneDeviceInfoActivity;
import com.obrelor.old.router.Anew.Mesh.MasterDevice.LEDSettingActivity;
import com.obrelor.old.router.Anew.Mesh.MasterDevice.LocationListSelectActivity;
import com.obrelor.old.router.Anew.Mesh.SettingBox.SettingBoxFragment;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.MeshActivityMainBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.RouterData;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1700Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1804Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2000Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;
import com.obrelor.router.network.net.socket.SocketManagerLocal;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Main screen of a managed older router (Mesh): the presenter connects and logs in as the
 * router's password state asks; then the home page shows the internet link, the mesh's nodes (a
 * node opens its LED and location screens) and the connected hosts (each opens its page). Without
 * a password the app knows, the user logs in with the QR code on the router's label; with no
 * router managed here, the routers on the LAN are listed, each with its manage button.
 */
public class MeshMainActivity extends BaseActivity<MeshMainContract.mainPresenter> implements MeshMainContract.mainView {
    /**
     * Set when every node was deleted over the cloud, so the presenter reconnects.
     */
    public static boolean delAllNode;
    private MeshActivityMainBinding mBinding;
    private boolean mConnected;
    private MoreNovaListAdapter mNodeAdapter;
    private final List<Node.MxpInfo> mNodes = new ArrayList<>();
    private DialogPlus mNodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtils.getInstence().setMainActivity(MeshMainActivity.class);
        mBinding = MeshActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        String name = NetWorkUtils.getInstence().getProductMode();
        Protocal0100Parser info = NetWorkUtils.getInstence().getBaseInfo();
        mBinding.tvMainTitle.setText(TextUtils.isEmpty(name) ? info != null ? info.model : presenter.getSsid() : name);
        mBinding.btnQrLogin.setOnClickListener(v -> presenter.initLogin(NetWorkUtils.getInstence().getBaseInfo().sn, true));
        mBinding.tvTabHome.setOnClickListener(v -> showPage(false));
        mBinding.tvTabSetting.setOnClickListener(v -> showPage(true));
        mNodeAdapter = new MoreNovaListAdapter(this);
        mNodeAdapter.setmItemClick((v, pos) -> showNodeMenu(mNodes.get(pos)));
        mBinding.rvNodes.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvNodes.setAdapter(mNodeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from a node's or a host's screen: what they changed shows
        if (mConnected) refreshHome();
    }

    /**
     * Back from adding a node (CLEAR_TOP | SINGLE_TOP), on the page it asks for: PAGE 0 the home
     * page, 1 the settings tab; before the home page first shows, showMeshHomePage reads it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mConnected) showPage(intent.getIntExtra("PAGE", 0) == 1);
    }

    /**
     * The mesh's nodes (those plugged in and not let in yet are left out) and the connected hosts.
     */
    private void refreshHome() {
        mRequestService.GetNodeStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mNodes.clear();
                for (Node.MxpInfo node : ((Protocal1700Parser) result).getMeshNodeList().getNodeList()) {
                    if (node.getRole() != 0) mNodes.add(node);
                }
                mNodeAdapter.updata(mNodes);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
        mRequestService.GetHostList(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mBinding.llHosts.removeAllViews();
                for (Onhosts.hostInfo host : ((Protocal2000Parser) result).getHostLists().getHostsList()) {
                    TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mBinding.llHosts, false);
                    row.setText(host.getName());
                    row.setOnClickListener(v -> startActivity(new Intent(mContext, OneDeviceInfoActivity.class).putExtra("hostInfo", host)));
                    mBinding.llHosts.addView(row);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /**
     * A node's screens: its LED, its location.
     */
    private void showNodeMenu(Node.MxpInfo node) {
        List<String> items = Arrays.asList(getString(R.string.mesh_node_led), getString(R.string.mesh_node_location_android));
        mNodeDialog = createDialogPlus(node.getSerialNum(), -1, items, (view, position) -> {
            mNodeDialog.dismiss();
            startActivity(position == 0 ? new Intent(mContext, LEDSettingActivity.class).putExtra("MxpInfo", node)
                    : new Intent(mContext, LocationListSelectActivity.class).putExtra("SN", node.getSerialNum()).putExtra("Select", node.getLocation()));
        }, null);
        mNodeDialog.show();
    }

    /**
     * Manages a router found on the LAN: the app's link goes to it and its main screen opens, the
     * one the home screen's card opens for its kind.
     */
    private void manage(RouterData router) {
        SocketManagerLocal.getInstance().resetSocket(router.getAddr().ip);
        mRequestService.getSysBaisicInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0100Parser info = (Protocal0100Parser) result;
                NetWorkUtils.getInstence().setBaseInfo(info);
                startActivity(new Intent(mContext, EMUtils.goToEMMain() ? EasyMeshMainActivity.class : Utils.goToMain() ? G0MainActivity.class
                        : !TextUtils.isEmpty(info.mesh_id) || Utils.isMeshDevices(info) ? MeshMainActivity.class : MainActivity.class));
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /**
     * The bottom tabs: the home page, or the settings tab (SettingBoxFragment), which refreshes its
     * rows each time it shows.
     */
    private void showPage(boolean setting) {
        mBinding.llHome.setVisibility(setting ? View.GONE : View.VISIBLE);
        mBinding.flSetting.setVisibility(setting ? View.VISIBLE : View.GONE);
        if (!setting) return;
        SettingBoxFragment box = (SettingBoxFragment) getSupportFragmentManager().findFragmentById(mBinding.flSetting.getId());
        if (box == null) {
            box = new SettingBoxFragment();
            getSupportFragmentManager().beginTransaction().add(mBinding.flSetting.getId(), box).commitNow();
        }
        box.setUserVisibleHint(true);
    }

    @Override
    protected void initPresenter() {
        presenter = new MeshMainPresenter(this);
    }

    private void showTips(int text, boolean qrLogin) {
        mBinding.tvTips.setText(text);
        mBinding.tvTips.setVisibility(View.VISIBLE);
        mBinding.btnQrLogin.setVisibility(qrLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNodevices() {
        showTips(R.string.home_page_no_device, false);
        List<RouterData> routers = new ArrayList<>(NetWorkUtils.getInstence().getRouterDatas().values());
        LocalRouterAdapter adapter = new LocalRouterAdapter(routers, this);
        adapter.setItemClick((position, view) -> manage(routers.get(position)));
        mBinding.rvLocalRouters.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvLocalRouters.setAdapter(adapter);
        mBinding.rvLocalRouters.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRouterOfflineTips() {
        showTips(R.string.router_offline_title_android, false);
    }

    @Override
    public void showSetupWizardTips(boolean show) {
        showTips(R.string.home_page_device_status_not_setup, false);
    }

    @Override
    public void showMeshHomePage() {
        mConnected = true;
        mBinding.tvTips.setVisibility(View.GONE);
        mBinding.btnQrLogin.setVisibility(View.GONE);
        mBinding.rvLocalRouters.setVisibility(View.GONE);
        showPage(getIntent().getIntExtra("PAGE", 0) == 1);
        refreshHome();
    }

    @Override
    public void showBottomLayout() {
        mBinding.llBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void initWanState() {
        mRequestService.GetWanDiag(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Wan.nWanDiag diag = ((Protocal1804Parser) result).getnWanDiag();
                boolean connected = diag.getDiagsCount() > 0 && diag.getDiags(0).getStatus() == Wan.MESH_CONN_STA.CONNECTED;
                mBinding.tvWanState.setText(connected ? R.string.mr_net_connected : R.string.mr_net_disconnected);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    public void showNoLoginRouterTips() {
        showTips(R.string.mesh_main_no_login, true);
    }

    /**
     * Connects once, until the home page shows.
     */
    @Override
    public boolean shouldInitConnectRouter() {
        return !mConnected;
    }

    @Override
    public void setPresenter(MeshMainContract.mainPresenter presenter) {
    }

    @Override
    public void toNextActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    @Override
    public void ErrorHandle(int errorCode) {
    }
}
