package com.obrelor.old.router.Anew.ConnectSim;

import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * The mobile link as the SIM row shows it, from the router's LTE information (0x0607): signal
 * level 0..3, network and carrier, data used in bytes, and the data plan (allowance in bytes,
 * whether it limits the data, the usage alert such as "80%", whether the router counts the data).
 */
public class MobileLteData {
    private final int single;
    private final String network;
    private final String carrier;
    private final long used;
    private final int status;
    private final UcMWan.proto_mobile_data plan;

    public MobileLteData(UcMWan.proto_lte_network_info info) {
        single = info.getSignalStrengthValue();
        network = info.getMobileNetwork() == UcMWan.MOBILE_NETWORK_TYPE.MOBILE_UNREG ? ""
                : info.getMobileNetwork().name().substring("MOBILE_".length()).replace('_', ' ');
        carrier = info.getCarrier();
        used = info.getStatistics();
        status = info.getStatus();
        plan = info.getMobileData();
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
        return plan.getAllowance();
    }

    public boolean isLimit() {
        return plan.getLimit() == 1;
    }

    public String getUsageAlert() {
        return plan.getUsageAlert();
    }

    public boolean isStatistics() {
        return plan.getStatisticsSwitch() == 1;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "MobileLteData{" + network + " " + carrier + " signal " + single + " used " + used + " status " + status + " plan " + plan.getAllowance() + " limit " + plan.getLimit() + "}";
    }
}
