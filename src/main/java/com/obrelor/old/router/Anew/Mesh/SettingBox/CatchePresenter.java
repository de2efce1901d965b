/*
 * Fetches what the Mesh settings tab needs with two independent requests. getWanCfg reads the WAN
 * configuration and passes the first port's mode and ISP settings to the view, and getNodeList
 * reads the node status and passes the model of the node with role 1. Both report failure through
 * the view's ErrorHandle, and start does nothing, so the view must call both getters itself.
 */
package com.obrelor.old.router.Anew.Mesh.SettingBox;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal1700Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1802Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * Reads what the settings tab's rows depend on: the first WAN port's mode and ISP settings, and
 * the main node's model.
 */
public class CatchePresenter extends BaseModel implements CatcheContract.catchePresenter {
    private final CatcheContract.catcheView mView;

    public CatchePresenter(CatcheContract.catcheView view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void getWanCfg() {
        mRequestService.GetWanCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Wan.WanCfg cfg = ((Protocal1802Parser) result).getWanCfg();
                // With no WAN port in the reply, neither view method runs and the view keeps what
                // it showed before; index 0 is read only after this check.
                if (cfg.getWanCount() == 0) return;
                mView.showWanPortMode(cfg.getWan(0).getMode());
                mView.showMalaysiaMode(cfg.getWan(0).getCfg());
            }

            @Override
            public void onFailure(int errorCode) {
                mView.ErrorHandle(errorCode);
            }
        });
    }

    @Override
    public void getNodeList() {
        mRequestService.GetNodeStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                for (Node.MxpInfo node : ((Protocal1700Parser) result).getMeshNodeList().getNodeList()) {
                    // Only the first node with role 1 is reported; if no node has it, showModel is
                    // never called.
                    if (node.getRole() == 1) {
                        mView.showModel(node.getMode());
                        return;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                mView.ErrorHandle(errorCode);
            }
        });
    }
}
