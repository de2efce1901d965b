/*
 * Pairs empty view and presenter roles for the AP list screen on top of BaseView and
 * BasePresenter.
 */
package com.obrelor.old.router.Anew.G0.APList;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

public interface ApListContract {
    interface apListView extends BaseView<apListPrsenter> {
    }
    interface apListPrsenter extends BasePresenter{
    }
}
