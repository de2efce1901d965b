package com.obrelor.old.router.Anew.EasyMesh.InternetSettings.TypeChoose;

import android.content.Context;

import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;

import java.io.Serializable;

/**
 * The ISP modes an EasyMesh router offers and the connection types of each. A mode is its
 * position in the ISP list: 0 normal, 1 dual access, 2 to 5 the ISPs that want their VLANs (2
 * the one whose IPTV port is set with them), 6 VLANs typed by hand. A connection type is its
 * position in a mode's list: 0 PPPoE, 1 DHCP, 2 static IP; with dual access 0 PPPoE, 1 PPTP,
 * 2 L2TP.
 */
public class TypeChooseManager implements Serializable {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_RUSSIA = 1;
    private static final int MODE_UNIFI = 2;
    private static final int MODE_MANUAL = 6;

    private static final int[] ISP_NAMES = {R.string.internet_isp_normal, R.string.internet_isp_russia,
            R.string.internet_isp_unifi, R.string.internet_isp_maxis, R.string.internet_isp_celcom,
            R.string.internet_isp_digi, R.string.internet_isp_manual};
    private static final int[] TYPE_NAMES = {R.string.em_internet_pppoe, R.string.em_internet_dhcp,
            R.string.em_internet_static};
    private static final int[] RUSSIA_TYPE_NAMES = {R.string.em_internet_russia_pppoe,
            R.string.em_internet_russia_pptp, R.string.em_internet_russia_l2tp};

    /**
     * The names of the ISP modes for ispMode -1, else the connection types of ispMode.
     */
    public String[] getTypeString(int ispMode) {
        int[] names = ispMode == -1 ? ISP_NAMES : ispMode == MODE_RUSSIA ? RUSSIA_TYPE_NAMES : TYPE_NAMES;
        Context context = NetWorkUtils.getInstence().getMain();
        String[] texts = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            texts[i] = context.getString(names[i]);
        }
        return texts;
    }

    public boolean isManual(int ispMode) {
        return ispMode == MODE_MANUAL;
    }

    /**
     * An ISP that wants its VLANs, which the router takes only after a reboot.
     */
    public boolean isMalaysia(int ispMode) {
        return ispMode >= MODE_UNIFI && ispMode < MODE_MANUAL;
    }

    public boolean isUnifi(int ispMode) {
        return ispMode == MODE_UNIFI;
    }
}
