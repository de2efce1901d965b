/*
 * Gives each presenter the shared request service and the application, both taken from
 * NetWorkUtils when the presenter is built. mContext is the application itself, not a screen.
 */
package com.obrelor.old.router.Anew.base;

import android.app.Application;
import android.content.Context;

import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.socket.IRequestService;

/**
 * Base of the presenters: the request service and the application.
 */
public class BaseModel {
    protected final String TAG = getClass().getSimpleName();
    protected IRequestService mRequestService = NetWorkUtils.getInstence().getmRequestManager();
    protected Application mApp = NetWorkUtils.getInstence().getMain();
    protected Context mContext = mApp;
}
