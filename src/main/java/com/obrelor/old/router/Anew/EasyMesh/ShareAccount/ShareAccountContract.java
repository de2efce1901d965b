/*
 * Pairs the share-account screen with its presenter. Each presenter call names the mesh by a
 * string, and the view receives either the full account list or the single account that was added
 * or removed.
 */
package com.obrelor.old.router.Anew.EasyMesh.ShareAccount;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

import java.util.List;

/**
 * The cloud accounts the router's management is shared with.
 */
public interface ShareAccountContract {
    interface IView extends BaseView<IPresenter> {
        void getAccountsSuccess(List<String> list);

        void delAccount(String account);

        void addAccount(String account);
    }

    interface IPresenter extends BasePresenter {
        void addShareAccount(String mesh, String account);

        void delShareAccount(String mesh, String account);

        void getShareAccountsList(String mesh);
    }
}
