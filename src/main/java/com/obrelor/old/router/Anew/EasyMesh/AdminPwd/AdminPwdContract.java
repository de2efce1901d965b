/*
 * Declares the view and presenter for changing the router's admin login password, with success or
 * an error code as the outcome.
 */
package com.obrelor.old.router.Anew.EasyMesh.AdminPwd;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

/**
 * Changing the router's login password.
 */
public interface AdminPwdContract {
    interface IView extends BaseView<IPresenter> {
        void setAdminPwdSuccess();

        void setAdminPwdError(int retCode);
    }

    interface IPresenter extends BasePresenter {
        void modifyAdminPwd(String oldPwd, String newPwd);
    }
}
