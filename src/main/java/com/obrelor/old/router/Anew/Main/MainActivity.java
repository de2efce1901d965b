package com.obrelor.old.router.Anew.Main;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;

/**
 * Main screen of a managed older router (Ordinary router). Not built yet: it holds only what present callers
 * use.
 */
public class MainActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void initPresenter() {
    }
}
