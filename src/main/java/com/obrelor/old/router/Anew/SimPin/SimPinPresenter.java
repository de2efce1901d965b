/*
 * Connects the SIM PIN screen to the request service. getSimPin sends a proto_sim_err_num query
 * and passes the final reply to getSimPinSuccess. setSimPin sends a proto_set_sim_pin, forwards
 * the reply to setSimPinResp, then fetches the status again with op 0. Failures go to the matching
 * error callback.
 */
package com.obrelor.old.router.Anew.SimPin;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0111Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0112Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;
import com.obrelor.router.network.net.util.LogUtil;

public class SimPinPresenter extends BaseModel implements SimPinContract.IPresenter {

    /**
     * The screen that receives every result and error callback.
     */
    private SimPinContract.IView mView;

    public SimPinPresenter(SimPinContract.IView view) {
        mView = view;
    }

    @Override
    public void pause() {

    }

    @Override
    public void start() {

    }

    @Override
    public void getSimPin(int op) {
        UcMSystem.proto_sim_err_num.Builder builder = UcMSystem.proto_sim_err_num.newBuilder();
        // Any op other than 1 is sent as 0.
        builder.setOp(op==1?1:0);
        builder.setSimSta(2);
        builder.setErrNum(3);
        UcMSystem.proto_sim_err_num reqData = builder.build();
        LogUtil.d(TAG, "sim: " + reqData);
        mRequestService.getSimPinInfo(reqData, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0111Parser parser=(Protocal0111Parser)result;
                //PUK状态下再以op=1重新获取一次
                if(parser.getProto_sim_err_num().getSimSta()==4 && parser.getProto_sim_err_num().getOp() != 1){
                    getSimPin(1);
                }else {
                    mView.getSimPinSuccess(parser.getProto_sim_err_num());
                }
            }

            @Override
            public void onFailure(int errCode) {
                LogUtil.d(TAG, "err:" + errCode);
                LogUtil.d(TAG, "获取sim剩余次数失败");
                mView.getSimPinError(errCode);
            }
        });

    }

    @Override
    public void setSimPin(UcMSystem.proto_set_sim_pin reqData) {
        LogUtil.d(TAG, "setSimPin op:" + (reqData == null ? null : reqData.getOp()));
        // The reply reaches the view before the status fetch starts, so setSimPinResp still sees
        // the old cardStatus. A failed request does not fetch the status again.
        mRequestService.setSimPinInfo(reqData, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0112Parser parser=(Protocal0112Parser)result;
                mView.setSimPinResp(parser.getProto_resp_set_sim_pin());
                //刷新sim状态
                getSimPin(0);
            }

            @Override
            public void onFailure(int errCode) {
                LogUtil.d(TAG, "err:" + errCode);
                LogUtil.d(TAG, "验证sim pin/puk失败");
                mView.setSimPinError(errCode);
            }
        });
    }
}
