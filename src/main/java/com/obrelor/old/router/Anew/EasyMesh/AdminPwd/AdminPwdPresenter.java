/*
 * Forwards an old and a new password for the "admin" account to the router and relays the outcome
 * to the view.
 */
package com.obrelor.old.router.Anew.EasyMesh.AdminPwd;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;

/**
 * Sends the admin's old and new login password; the router answers 1 for a wrong old one.
 */
public class AdminPwdPresenter extends BaseModel implements AdminPwdContract.IPresenter {
    private final AdminPwdContract.IView mView;

    /**
     * The constructor only stores the view; unlike the other presenters here, it does not call
     * setPresenter.
     */
    public AdminPwdPresenter(AdminPwdContract.IView view) {
        mView = view;
    }

    @Override
    public void modifyAdminPwd(String oldPwd, String newPwd) {
        mRequestService.requestUpdatePwd("admin", oldPwd, newPwd, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.setAdminPwdSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                // The error code reaches the view unchanged, so the view can tell a wrong old
                // password from other failures.
                mView.setAdminPwdError(errorCode);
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
