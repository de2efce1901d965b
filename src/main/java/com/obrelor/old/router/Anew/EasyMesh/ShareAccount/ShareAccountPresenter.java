/*
 * Sends the share-account requests for the mesh (add, delete, list) through RequestMger and
 * reports each result to the view. Add and delete both send a SharedOption holding the mesh id,
 * the account and the stored cloud login username. On code 0 they notify the view and then reload
 * the list, so the view ends up matching the server. A failed list request is reported to the view
 * as an empty list.
 */
package com.obrelor.old.router.Anew.EasyMesh.ShareAccount;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.old.router.retrofit.BaseObserver;
import com.obrelor.old.router.retrofit.BaseResponse;
import com.obrelor.old.router.retrofit.RequestMger;
import com.obrelor.old.router.retrofit.SharedAccountBean;
import com.obrelor.old.router.retrofit.SharedOption;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;

import java.util.ArrayList;

public class ShareAccountPresenter extends BaseModel implements ShareAccountContract.IPresenter {
    ShareAccountContract.IView mView;
    public ShareAccountPresenter(ShareAccountContract.IView mView) {
        this.mView = mView;
    }

    @Override
    public void addShareAccount(String mesh, String account) {
        SharedOption sharedOption = new SharedOption();
        sharedOption.account = account;
        sharedOption.mesh_id = mesh;
        // The uuid is the "username" value kept under the "cloud_login" preferences.
        sharedOption.uuid = SharedPreferencesUtils.getSharedPrefrences("cloud_login", "username");
        RequestMger.getInstance().addSharedAccount(sharedOption, new BaseObserver<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Only code 0 counts as added. For example, code 101010 goes to ErrorHandle, which
                // shows the already-has-permission toast.
                if (baseResponse.code == 0) {
                    mView.addAccount(account);
                    // The reload refreshes the view's accountList and count, which addAccount does
                    // not touch.
                    getShareAccountsList(mesh);
                } else {
                    mView.ErrorHandle(baseResponse.code);
                }
            }

            @Override
            public void onFailure(int e) {
                // Transport failure codes take the same path as server error codes.
                mView.ErrorHandle(e);
            }
        });
    }

    @Override
    public void delShareAccount(String mesh, String account) {
        SharedOption sharedOption = new SharedOption();
        sharedOption.account = account;
        sharedOption.mesh_id = mesh;
        sharedOption.uuid = SharedPreferencesUtils.getSharedPrefrences("cloud_login", "username");
        RequestMger.getInstance().delSharedAccount(sharedOption, new BaseObserver<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Only code 0 removes the account locally, then the list is reloaded. Any other
                // code goes to ErrorHandle.
                if (baseResponse.code == 0) {
                    mView.delAccount(account);
                    getShareAccountsList(mesh);
                } else {
                    mView.ErrorHandle(baseResponse.code);
                }
            }

            @Override
            public void onFailure(int e) {
                mView.ErrorHandle(e);
            }
        });
    }

    @Override
    public void getShareAccountsList(String mesh) {
        RequestMger.getInstance().getSharedAccount(mesh, new BaseObserver<BaseResponse<SharedAccountBean>>() {

            @Override
            public void onSuccess(BaseResponse<SharedAccountBean> baseResponse) {
                // The view turns a null accounts list into an empty list.
                mView.getAccountsSuccess(baseResponse.data.accounts);
            }

            @Override
            public void onFailure(int e) {
                // Passing an empty list still hides the view's loading dialog and shows the empty
                // layout.
                mView.getAccountsSuccess(new ArrayList<>());
            }
        });
    }

    @Override
    public void pause() {

    }

    @Override
    public void start() {

    }
}
