package com.obrelor.old.router.Anew.Mesh.SetNewNova.AutoAdd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.Mesh.SetNewNova.ManualAddResultActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.MsActivityLookingForNovaBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a node without a scan: looks for the nodes plugged in and not yet in the mesh (role 0),
 * lets them in and shows whether they joined; none found opens the not-found result. Handed a
 * scanned serial number ("SN"), checks that node, lets it in when it is free and opens the
 * result of the scan (addSuccess, nodeStatus: the node is free, type 1: scanned).
 */
public class LookingForNovaActivity extends BaseActivity<LookForContract.lookPresenter> implements LookForContract.lookView {
    private MsActivityLookingForNovaBinding mBinding;
    private final List<Node.MxpInfo> mNewNodes = new ArrayList<>();
    private String mSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = MsActivityLookingForNovaBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.tvTitleName.setText(R.string.mesh_setting_add_node_title);
        mBinding.header.ivBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> finish());
        mSn = getIntent().getStringExtra("SN");
        if (mSn == null) {
            presenter.checkNewNova();
        } else {
            presenter.checkNodeBySN(mSn);
        }
    }

    private void showScanResult(boolean success, boolean free) {
        if (isFinishing()) return;
        startActivity(new Intent(mContext, ManualAddResultActivity.class).putExtra("addSuccess", success)
                .putExtra("nodeStatus", free).putExtra("type", 1));
        finish();
    }

    @Override
    protected void initPresenter() {
        presenter = new LookForPresenter(this);
    }

    @Override
    public void showFoundSuccess(List<Node.MxpInfo> nodeList) {
        mNewNodes.clear();
        for (Node.MxpInfo node : nodeList) {
            if (node.getRole() == 0) mNewNodes.add(node);
        }
        if (mNewNodes.isEmpty()) {
            showNotFound();
            return;
        }
        presenter.addNova(Node.MxpManageList.newBuilder().addAllNode(mNewNodes).setTimestamp(System.currentTimeMillis()).build());
    }

    @Override
    public void showNotFound() {
        if (isFinishing()) return;
        startActivity(new Intent(mContext, ManualAddResultActivity.class));
        finish();
    }

    @Override
    public void showAddSuccess() {
        presenter.querryNodeResult(mNewNodes.get(0));
    }

    @Override
    public void showAddFailed() {
        if (mSn != null) showScanResult(false, true);
        mBinding.tvLookingStatus.setText(R.string.common_joined_failed);
    }

    @Override
    public void showRealAdd() {
        if (mSn != null) showScanResult(true, true);
        mBinding.tvLookingStatus.setText(R.string.common_joined_successfully);
    }

    @Override
    public void showRealFailed(int code) {
        if (mSn != null) showScanResult(false, true);
        mBinding.tvLookingStatus.setText(R.string.common_joined_failed);
    }

    /**
     * The scanned node: plugged in and waiting (role 0), it is let in; else it is in a network
     * already.
     */
    @Override
    public void showCheckResult(Node.MxpInfo node) {
        if (node.getRole() != 0) {
            showScanResult(false, false);
            return;
        }
        mNewNodes.add(node);
        presenter.addNova(Node.MxpManageList.newBuilder().addNode(node).setTimestamp(System.currentTimeMillis()).build());
    }

    @Override
    public void showCheckError(int code) {
        showScanResult(false, true);
    }

    @Override
    public void setPresenter(LookForContract.lookPresenter presenter) {
    }

    @Override
    public void toNextActivity(Class clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    @Override
    public void ErrorHandle(int errorCode) {
    }
}
