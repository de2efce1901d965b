/*
 * Shows the add-node guide page reached from the help link, choosing its illustration and body
 * text from the router model. It also asks the router for its IPTV settings so it can warn about
 * them. onCreate starts the asynchronous GetIptvConfig request before initView sets up the static
 * texts, and the success callback later fills the IPTV tip and shows or hides it. A failed request
 * only logs, and the header arrow and the bottom button both just go back.
 */
package com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityWirelessAddBinding;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2323Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

public class WirelessAddActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivityWirelessAddBinding mBinding;

    /**
     * Last IPTV configuration received; it is set only in the success callback and stays null
     * until then.
     */
    private Advance.IptvConfig iptvConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityWirelessAddBinding.inflate(this.getLayoutInflater());
        setContentView(mBinding.getRoot());
        // The request is only started here; its reply arrives later, after initView has already
        // set up the rest of the screen.
        getIpTv();
        initView();
    }

    @Override
    protected void initPresenter() {
    }

    private void initView() {

        boolean router = EMUtils.getEasyMeshRes(NetWorkUtils.getInstence().getBaseInfo().model,"").equals("router");
        boolean enterprise = Utils.isEnterpriseSeries(NetWorkUtils.getInstence().getBaseInfo().model);
        String easyMeshType = EMUtils.getEasyMeshType(NetWorkUtils.getInstence().getBaseInfo().model, "");
        // The model is made non-null here so the lowercase prefix tests below cannot throw on it.
        String model = NetWorkUtils.getInstence().getBaseInfo().model == null ? "" : NetWorkUtils.getInstence().getBaseInfo().model;
        if(model.toLowerCase().startsWith("mx6")|| model.toLowerCase().contains("mesh6x") || model.equalsIgnoreCase("omni wifi 6")
                || model.toLowerCase().startsWith("ax1pro") || model.toLowerCase().startsWith("rx1pro")){
            mBinding.ivAddNode4.setImageResource(R.mipmap.em_add_node_wired);
        }else if(model.toLowerCase().startsWith("mx15")|| model.toLowerCase().contains("mesh15xp") || model.toLowerCase().startsWith("mx21")
                || model.toLowerCase().contains("mesh21xep") || model.toLowerCase().startsWith("mx3") || model.equalsIgnoreCase("omni wifi 6 lite")){
            mBinding.ivAddNode4.setImageResource(R.mipmap.em_mx3_bg_wired);
        }else if (router || enterprise){
            mBinding.ivAddNode4.setImageResource(R.mipmap.em_bg_how_add_node_rx27_4);
            mBinding.tvAddNode4.setText(com.obrelor.router.network.R.string.em_add_node_wireless_content_any);
        }

        // This runs after the image choice, so it can replace text set in the router branch. For
        // example, a Mesh3X type gets the "any" text, while an AX RTK or MTK model gets the "any
        // LAN" text instead.
        if(easyMeshType.equals("Mesh3X") || easyMeshType.equals("Mesh15XP") || easyMeshType.equals("Mesh21XEP") || easyMeshType.equalsIgnoreCase("omni wifi 6 lite")){
            mBinding.tvAddNode4.setText(com.obrelor.router.network.R.string.em_add_node_wireless_content_any);
        }else if (Utils.isAxRtkSeries(NetWorkUtils.getInstence().getBaseInfo().model) || Utils.isAxMtkSeries(NetWorkUtils.getInstence().getBaseInfo().model)){
            mBinding.tvAddNode4.setText(com.obrelor.router.network.R.string.em_add_node_wireless_content_any_lan);
        }
        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_add_node_wireless_title);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.btnBack.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Uses the configured IPTV value, turned into a string by concatenation, as the format
     * argument of the tip. The tip is then shown only when command 2901 is reported as supported
     * and stbEnable equals 1; otherwise it is GONE.
     */
    private void getIptvConfigSuccess(Protocal2323Parser protocal2323Parser) {
        iptvConfig = protocal2323Parser.getIptvConfig();
        mBinding.tvErrorTipIptv.setText(getString(com.obrelor.router.network.R.string.em_add_node_wireless_content_iptv, iptvConfig.getIptv() + ""));

        // 是否开启IPTV
        mBinding.tvErrorTipIptv.setVisibility(Utils.IsModleCmdAlive(2901) && iptvConfig.getStbEnable() == 1 ? View.VISIBLE : View.GONE);

    }

    private void getIpTv() {
        mRequestService.GetIptvConfig(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // Relies on GetIptvConfig answering with a Protocal2323Parser; with any other
                // result type the cast throws.
                Protocal2323Parser protocal2323Parser = (Protocal2323Parser) baseResult;
                getIptvConfigSuccess(protocal2323Parser);
            }

            @Override
            public void onFailure(int returnCode) {
                // On failure only the return code is logged; the user sees no message, and the
                // IPTV tip keeps its layout visibility.
                LogUtil.e(TAG, "get iptv failed:" + returnCode);
            }
        });
    }
}
