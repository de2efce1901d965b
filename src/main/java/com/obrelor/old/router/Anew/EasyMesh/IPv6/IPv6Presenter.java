/*
 * Relays the router's IPv6 configuration to and from the view. getIPv6 fetches it and passes the
 * parsed config on, setIPv6 sends one, and each request reports success or its error code to the
 * matching view callback.
 */
package com.obrelor.old.router.Anew.EasyMesh.IPv6;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2329Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * Reads and saves the router's IPv6 settings.
 */
public class IPv6Presenter extends BaseModel implements IPv6Contract.IPresenter {
    /**
     * Receives the outcome of both requests.
     */
    private final IPv6Contract.IView mView;

    public IPv6Presenter(IPv6Contract.IView view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void getIPv6() {
        mRequestService.GetIPv6Cfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The result is cast to the IPv6 parser that this request returns.
                mView.getIPv6Success(((Protocal2329Parser) result).getIPv6Cfg());
            }

            @Override
            public void onFailure(int code) {
                mView.getIPv6Failed(code);
            }
        });
    }

    @Override
    public void setIPv6(Advance.IPv6Cfg ipv6) {
        // The config is sent whole, and the outcome goes to the view's set callbacks.
        mRequestService.SetIPv6Cfg(ipv6, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.setIPv6Success();
            }

            @Override
            public void onFailure(int code) {
                mView.setIPv6Failed(code);
            }
        });
    }
}
