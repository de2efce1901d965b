/*
 * Turns the AP detail page's requests into calls on mRequestService, inherited from BaseModel, and
 * passes the results back to the view. getApManage hands the AP and Wi-Fi lists from the parsed
 * reply to showAP. deleteAP maps the outcome to setSuccess or setFail.
 */
package com.obrelor.old.router.Anew.G0.APDetail;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2808Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

public class APDetailPresenter extends BaseModel implements APDetailContract.apDetailPrsenter {
    APDetailContract.apDetailView mView;

    public APDetailPresenter(APDetailContract.apDetailView view) {
        mView = view;
    }

    @Override
    public void getApManage() {
        mRequestService.getApInfo(new ICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The getApInfo result is read as a Protocal2808Parser, whose ap_manage
                        // holds both lists.
                        Protocal2808Parser protocal2808Parser=(Protocal2808Parser)result;
                        mView.showAP(protocal2808Parser.ap_manage.getApListList(),protocal2808Parser.ap_manage.getWifiListList());
                    }

                    @Override
                    public void onFailure(int code) {

                    }
                });
    }

    @Override
    public void deleteAP(G0.AP_LIST apList){
        mRequestService.deleteAp(apList, new ICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        mView.setSuccess();
                    }

                    @Override
                    public void onFailure(int code) {
                    // The view hides its dialog and shows a failure toast, and the page stays
                    // open.
                    mView.setFail();
                    }
                });
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }
}
