/*
 * Requests the WAN diagnosis and spreads its first four entries over the view's callbacks: port
 * statuses and a count, the raw diag objects, and a pair of rates per port. An empty answer or a
 * failure goes to both error callbacks instead.
 */
package com.obrelor.old.router.Anew.G0.ConnectDetail;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal1804Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the WAN ports' diagnosis (GetWanDiag) and hands the screen their addresses, link states
 * and rates.
 */
public class ConnectDetailPresenter extends BaseModel implements ConnectDetailContract.connectDetailPrsenter {
    ConnectDetailContract.connectDetailView mView;

    public ConnectDetailPresenter(ConnectDetailContract.connectDetailView view) {
        mView = view;
    }

    @Override
    public void getWan() {
        mRequestService.GetWanDiag(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                List<Wan.WanDiag> diags = ((Protocal1804Parser) result).getnWanDiag().getDiagsList();
                // An empty list is treated as an error with code 0, because showDiag needs at
                // least the first entry.
                if (diags.isEmpty()) {
                    mView.showWanErrror(0, 0);
                    mView.showDiagError(0);
                    return;
                }
                List<Wan.WanPortStatus> ports = new ArrayList<>();
                // The rates are stored as tx/rx pairs, with port i at indices 2i and 2i+1; slots
                // for missing ports stay 0.
                int[] rates = new int[8];
                // At most four ports are used, and any extra entries are ignored. For example, two
                // diags fill rates[0..3] and give a port count of 2.
                for (int i = 0; i < diags.size() && i < 4; i++) {
                    ports.add(diags.get(i).getPort());
                    rates[2 * i] = diags.get(i).getPort().getTx();
                    rates[2 * i + 1] = diags.get(i).getPort().getRx();
                }
                mView.showWanCfg(ports, ports.size());
                // Entry 0 always exists at this point; diag returns null for any missing later
                // slot, so two diags give (d0, d1, null, null).
                mView.showDiag(diags.get(0), diag(diags, 1), diag(diags, 2), diag(diags, 3));
                mView.showRate(rates[0], rates[1], rates[2], rates[3], rates[4], rates[5], rates[6], rates[7]);
            }

            @Override
            public void onFailure(int code) {
                // The request's failure code goes to both error callbacks, with the sub-code fixed
                // at 0.
                mView.showWanErrror(code, 0);
                mView.showDiagError(code);
            }
        });
    }

    private static Wan.WanDiag diag(List<Wan.WanDiag> diags, int index) {
        return index < diags.size() ? diags.get(index) : null;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }
}
