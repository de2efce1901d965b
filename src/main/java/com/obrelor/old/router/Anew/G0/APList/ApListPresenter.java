/*
 * Presenter for the AP list screen that only stores its view. start and pause have empty bodies,
 * and it issues no requests.
 */
package com.obrelor.old.router.Anew.G0.APList;

import com.obrelor.old.router.Anew.base.BaseModel;

public class ApListPresenter extends BaseModel implements ApListContract.apListPrsenter {
    ApListContract.apListView mView;

    public ApListPresenter(ApListContract.apListView view) {
        mView = view;
    }


    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }
}
