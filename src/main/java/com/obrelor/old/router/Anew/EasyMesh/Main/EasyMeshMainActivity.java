package com.obrelor.old.router.Anew.EasyMesh.Main;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;

/**
 * Main screen of a managed older router (EasyMesh). Not built yet: it holds only what present callers
 * use.
 */
public class EasyMeshMainActivity extends BaseActivity<BasePresenter> {
    /**
     * Set when every node was deleted over the cloud, so the presenter reconnects.
     */
    public static boolean delAllNode;

    @Override
    protected void initPresenter() {
    }
}
