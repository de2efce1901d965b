/*
 * Supplies the add screen with the online devices it may add, and sends the chosen MACs and names
 * to the router. For the black list it first reads the black list, hands its MACs to the view, and
 * then reads the hosts without them. For the white list it reads the hosts unfiltered, and both
 * kinds of add report through the same listener.
 */
package com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackAdd;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal0905Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1000Parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the online devices (less the black-listed ones, when adding to the black list) and adds
 * the chosen ones to the black or white list.
 */
public class BlackAddPresenter extends BaseModel implements BlackAddContract.IPresenter {
    private final BlackAddContract.IView mView;

    public BlackAddPresenter(BlackAddContract.IView view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void getHostList() {
        mRequestService.getBlackList(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The keys of blackListHash are taken as the listed MACs.
                List<String> black = new ArrayList<>(((Protocal0905Parser) result).blackListHash.keySet());
                mView.getBlackHost(black);
                // Hosts are read only after the black list is known, so the filter is complete. If
                // the black-list read fails, hosts are never read and the view gets
                // getHostsFailed.
                getHosts(black);
            }

            @Override
            public void onFailure(int errorCode) {
                mView.getHostsFailed(errorCode);
            }
        });
    }

    @Override
    public void getHostListWhite() {
        // An empty exclusion list keeps every online host.
        getHosts(new ArrayList<>());
    }

    private void getHosts(List<String> left) {
        mRequestService.getOlHosts(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                ArrayList<OlHostDev> devs = new ArrayList<>();
                for (OlHostDev dev : ((Protocal1000Parser) result).olHostDevArray) {
                    // A host is left out if its MAC is listed as sent or in upper case; for
                    // example, host "aa:bb" is dropped when the list holds "AA:BB".
                    if (!left.contains(dev.getMac()) && !left.contains(dev.getMac().toUpperCase())) {
                        devs.add(dev);
                    }
                }
                mView.getHostsSuccess(devs);
            }

            @Override
            public void onFailure(int errorCode) {
                mView.getHostsFailed(errorCode);
            }
        });
    }

    @Override
    public void addBlack(List<String> macs, List<String> names) {
        mRequestService.addMultiBlackList(macs, names, added());
    }

    @Override
    public void addWhite(List<String> macs, List<String> names) {
        mRequestService.addMultiWhiteList(macs, names, added());
    }

    /**
     * Builds a new listener for each add; white-list adds also report through addBlackSuccess and
     * addBlackFailed.
     */
    private ICompletionListener added() {
        return new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.addBlackSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                mView.addBlackFailed(errorCode);
            }
        };
    }
}
