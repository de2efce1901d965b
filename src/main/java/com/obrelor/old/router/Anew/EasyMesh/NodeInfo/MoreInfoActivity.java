/*
 * Fills a read-only screen with details of a node taken from the Node.MxpInfo passed under
 * KEY_MORE_INFO: software version, IPv4 address, node type, and LAN, WAN and per-band MAC
 * addresses. Each value starts as an empty string, an empty value is shown as "N/A", and MAC
 * addresses are shown in upper case.
 */
package com.obrelor.old.router.Anew.EasyMesh.NodeInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityMoreInfoBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.util.LogUtil;

public class MoreInfoActivity extends EasyMeshBaseActivity<BasePresenter> {
    /**
     * Intent extra key under which callers pass the serialized Node.MxpInfo.
     */
    public static final String KEY_MORE_INFO = "key_more_info";
    private EmActivityMoreInfoBinding mBinding;
    private Node.MxpInfo node;
    private String sn = "";
    private String location = "";
    private String fwversion = "";
    private String ipaddr = "";
    private String ethaddrL = "";
    private String ethaddrR = "";
    private String bssidNband = "";
    private String bssidAband = "";
    private String bssidSband = "";
    private String mode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityMoreInfoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    @Override
    protected void initPresenter() {

    }

    private void initView() {
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText(R.string.em_node_info_more);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        node = (Node.MxpInfo) getIntent().getSerializableExtra(KEY_MORE_INFO);
        // When no node is passed, every string field keeps its empty default.
        if (node != null) {
            sn = node.getSerialNum();
            location = node.getLocation();
            LogUtil.d(TAG, "product = " + node.getMode());
            fwversion = node.getFwversion();
            ipaddr = node.getIpaddr();
            ethaddrL = node.getEthaddrL();
            ethaddrR = node.getEthaddrR();
            bssidNband = node.getBssidNband();
            bssidAband = node.getBssidAband();
            // The ll6gMac row is changed only when the field is present: it is shown when the
            // value is non-empty and hidden when it is empty; when the field is absent, the row
            // keeps the visibility set in the layout.
            if (node.hasBssidSband()) {
                bssidSband = node.getBssidSband();
                mBinding.ll6gMac.setVisibility(TextUtils.isEmpty(bssidSband) ? View.GONE : View.VISIBLE);
                mBinding.tvNode6gMac.setText(TextUtils.isEmpty(bssidSband) ? "N/A" : bssidSband.toUpperCase());
            }
        }
        // A node status of 0 forces "N/A" for the software version and IPv4 address even when
        // values are stored.
        mBinding.tvNodeSoftVer.setText(TextUtils.isEmpty(fwversion) || node.getStatus() == 0 ? "N/A" : fwversion);
        mBinding.tvNodeIpv4.setText(TextUtils.isEmpty(ipaddr) || node.getStatus() == 0 ? "N/A" : ipaddr);
        // A non-empty mode is turned into display text by EMUtils.getEasyMeshType, with an empty
        // string as its second argument.
        mBinding.tvNodeType.setText(node == null || TextUtils.isEmpty(node.getMode()) ? "N/A" : EMUtils.getEasyMeshType(node.getMode(), ""));
        mBinding.tvNodeLanMac.setText(TextUtils.isEmpty(ethaddrL) ? "N/A" : ethaddrL.toUpperCase());
        mBinding.tvNodeWanMac.setText(TextUtils.isEmpty(ethaddrR) ? "N/A" : ethaddrR.toUpperCase());
        // An empty WAN MAC hides its whole row, so the "N/A" set just above is not seen.
        if (TextUtils.isEmpty(ethaddrR)) {
            mBinding.llWanMac.setVisibility(View.GONE);
        }
        mBinding.tvNode24gMac.setText(TextUtils.isEmpty(bssidNband) ? "N/A" : bssidNband.toUpperCase());
        mBinding.tvNode5gMac.setText(TextUtils.isEmpty(bssidAband) ? "N/A" : bssidAband.toUpperCase());
    }
}
