package com.obrelor.old.router.Anew.EasyMesh.ConnectDevice;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;

/**
 * The connected devices screen of an older router (EasyMesh). Not built yet: it holds only what present callers
 * use (the push handler checks whether it is on top).
 */
public class ConnectDeviceActivity extends BaseActivity<BasePresenter> {
    @Override
    protected void initPresenter() {
    }
}
