package com.obrelor.old.router.Anew.Mesh.MeshInternet;

/**
 * What a WAN form asks of the internet settings screen hosting it.
 */
public interface FragmentCallBack {
    /**
     * Opens the ISP picker at ispType; the pick comes back through NotifyFragment.
     */
    void ispTypeChoose(int ispType);
}
