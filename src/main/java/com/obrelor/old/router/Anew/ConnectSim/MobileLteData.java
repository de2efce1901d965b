package com.obrelor.old.router.Anew.ConnectSim;

import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * The mobile link as the SIM row shows it, from the router's LTE information (0x0607): signal
 * level 0..3, network and carrier, data used in bytes, and no data allowance (the router reports
 * none, so it is unlimited).
 */
public class MobileLteData {
    private final int single;
    private final String network;
    private final String carrier;
    private final long used;
    private final int status;

    public MobileLteData(UcMWan.proto_lte_network_info info) {
        single = info.getSignalStrengthValue();
        network = info.getMobileNetwork() == UcMWan.MOBILE_NETWORK_TYPE.MOBILE_UNREG ? ""
                : info.getMobileNetwork().name().substring("MOBILE_".length()).replace('_', ' ');
        carrier = info.getCarrier();
        used = info.getStatistics();
        status = info.getStatus();
    }

    public int getSingle() {
        return single;
    }

    public String getNetwork() {
        return network;
    }

    public String getCarrier() {
        return carrier;
    }

    public long getUsed() {
        return used;
    }

    public long getAllowance() {
        return 0;
    }

    public boolean isLimit() {
        return false;
    }

    public String getUsageAlert() {
        return "";
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "MobileLteData{" + network + " " + carrier + " signal " + single + " used " + used + " status " + status + "}";
    }
}
