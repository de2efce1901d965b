/*
 * Holds the IPv6 WAN form for whichever type is shown. The config setters store values first and
 * fill the fields only once the view exists, and onCreateView applies whatever was stored.
 * checkIpv6 validates the fields of the current type and records the static address and prefix.
 * The getters build configs from the fields, and getStatic takes its prefix from what checkIpv6 or
 * setStatic last stored. The getters need the view to exist.
 */
package com.obrelor.old.router.Anew.EasyMesh.IPv6;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obrelor.old.router.Anew.EasyMesh.base.InputUtils;
import com.obrelor.old.router.databinding.EmFragmentIpv6WanBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * The IPv6 internet connection's own fields: none for DHCP (type 0), the account for PPPoE (1),
 * the address, prefix length, gateway and DNS for static (2).
 */
public class IPv6Fragment extends Fragment {
    private EmFragmentIpv6WanBinding mBinding;
    /**
     * 0 by default, which shows neither the PPPoE nor the static fields.
     */
    private int type;
    /**
     * Kept so that a config set before the view exists can be applied in onCreateView.
     */
    private Advance.Ipv6AdslCfg adsl = Advance.Ipv6AdslCfg.getDefaultInstance();
    private Advance.Ipv6StaticCfg staticCfg = Advance.Ipv6StaticCfg.getDefaultInstance();
    /** The static WAN address and its prefix length as last checked. */
    public String wanIp = "";
    /**
     * 0 until a config or a passing check sets it.
     */
    public int wanPreFixLen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = EmFragmentIpv6WanBinding.inflate(inflater, container, false);
        // Setters called before the view existed only stored their values, so they are applied
        // here.
        setAdsl(adsl);
        setStatic(staticCfg);
        refreshLayout(type);
        return mBinding.getRoot();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        refreshLayout(type);
    }

    public void refreshLayout(int type) {
        this.type = type;
        // The type is still stored without a view, and onCreateView shows its fields later.
        if (mBinding == null) return;
        mBinding.adslLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        mBinding.staticLayout.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Static: the address must be IPv6 and the prefix length 1 to 128; PPPoE: the account is needed.
     */
    public boolean checkIpv6() {
        // PPPoE needs both a name and a password. Either one empty fails the check.
        if (type == 1 && (TextUtils.isEmpty(mBinding.etAdslName.getText()) || TextUtils.isEmpty(mBinding.etAdslPwd.getText()))) {
            CustomToast.ShowCustomToast(R.string.em_ipv6_wan_tips);
            return false;
        }
        if (type == 2) {
            wanIp = mBinding.etStaticIp.getText().toString();
            String len = mBinding.etStaticPrefix.getText().toString();
            // The value is parsed only when it is 1 to 3 digits; anything else counts as 0 and
            // then fails the range check. For example, "64" gives 64, while "1280" and "" both
            // give 0. The isEmpty test is needed because isDigitsOnly accepts the empty string.
            wanPreFixLen = TextUtils.isDigitsOnly(len) && !len.isEmpty() && len.length() < 4 ? Integer.parseInt(len) : 0;
            // Any prefix outside 1 to 128 fails as well, for example 129.
            if (!InputUtils.verifyIPv6AndGateway(wanIp, "::", 0) || wanPreFixLen < 1 || wanPreFixLen > 128) {
                CustomToast.ShowCustomToast(R.string.em_ipv6_wan_tips);
                return false;
            }
        }
        return true;
    }

    /**
     * DHCP has no fields, so a default config is always returned.
     */
    public Advance.Ipv6DhcpCfg getDhcp() {
        return Advance.Ipv6DhcpCfg.getDefaultInstance();
    }

    /**
     * Nothing to keep for DHCP, so the value is ignored.
     */
    public void setDhcp(Advance.Ipv6DhcpCfg dhcp) {
    }

    public Advance.Ipv6AdslCfg getAdsl() {
        // Reads the fields as they stand, without checking them.
        return Advance.Ipv6AdslCfg.newBuilder().setName(mBinding.etAdslName.getText().toString())
                .setPwd(mBinding.etAdslPwd.getText().toString()).build();
    }

    public void setAdsl(Advance.Ipv6AdslCfg adsl) {
        this.adsl = adsl;
        if (mBinding == null) return;
        mBinding.etAdslName.setText(adsl.getName());
        mBinding.etAdslPwd.setText(adsl.getPwd());
    }

    public Advance.Ipv6StaticCfg getStatic() {
        // The prefix comes from wanPreFixLen, not from the field. A prefix typed after the last
        // checkIpv6 is not sent until the check runs again.
        return Advance.Ipv6StaticCfg.newBuilder().setWanAddr(mBinding.etStaticIp.getText().toString()).setPrefixLen(wanPreFixLen)
                .setGateway(mBinding.etStaticGateway.getText().toString()).setDns(mBinding.etStaticDns.getText().toString()).build();
    }

    public void setStatic(Advance.Ipv6StaticCfg cfg) {
        staticCfg = cfg;
        // Stored even without a view, so getStatic and the fields agree after onCreateView.
        wanIp = cfg.getWanAddr();
        wanPreFixLen = cfg.getPrefixLen();
        if (mBinding == null) return;
        mBinding.etStaticIp.setText(cfg.getWanAddr());
        // A prefix of 0 shows as an empty field instead of "0".
        mBinding.etStaticPrefix.setText(cfg.getPrefixLen() == 0 ? "" : String.valueOf(cfg.getPrefixLen()));
        mBinding.etStaticGateway.setText(cfg.getGateway());
        mBinding.etStaticDns.setText(cfg.getDns());
    }
}
