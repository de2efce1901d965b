package com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.fragment;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseFragment;
import com.obrelor.old.router.databinding.EmFragmentGuideInternetDhcpBinding;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * DHCP step of the guide: nothing to fill in, the router takes its address from the modem.
 */
public class DHCPFragment extends EasyMeshBaseFragment<EmFragmentGuideInternetDhcpBinding> {

    public UcMWan.proto_wan_basic_detail.Builder getWanInfo() {
        return UcMWan.proto_wan_basic_detail.newBuilder().setInterface(1).setType(UcMWan.NETWORKTYPE.DYNAMIC);
    }

    /**
     * A DHCP link has no values of its own to keep.
     */
    public void setSuccess() {
    }
}
