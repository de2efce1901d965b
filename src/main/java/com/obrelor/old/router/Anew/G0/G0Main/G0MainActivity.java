package com.obrelor.old.router.Anew.G0.G0Main;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;

/**
 * Main screen of a managed older router (G0). Not built yet: it holds only what present callers
 * use.
 */
public class G0MainActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void initPresenter() {
    }
}
