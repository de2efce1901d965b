package com.obrelor.old.router.Anew.G0.APOffline;

import com.obrelor.old.router.Anew.G0.APOnline.APOnlineFragment;

/**
 * The offline APs of the AP list.
 */
public class APOfflineFragment extends APOnlineFragment {
    @Override
    protected boolean online() {
        return false;
    }
}
