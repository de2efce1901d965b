package com.obrelor.old.router.Anew.EasyMesh.WiFi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityWifiAdvanceBinding;
import com.obrelor.old.router.util.DialogUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Advanced Wi-Fi settings of one band (key_layout_type: 0 two bands under one name, 4 three, 1
 * 2.4 GHz, 2 5 GHz, 3 6 GHz): hiding the name, the network mode and the bandwidth, handed back as
 * key_advance_list with result 2301. A screen of the larger program that the first commit only
 * names, built from what its caller hands it.
 */
public class WiFiAdvanceActivity extends EasyMeshBaseActivity<BasePresenter> {
    /**
     * The advanced settings of every band; isHide for bands under one name.
     */
    public static class AdvanceList implements Serializable {
        public Advance24GInfo advance24GInfo;
        public Advance5GInfo advance5GInfo;
        public Advance5GInfo advance6GInfo;
        public boolean isHide;
    }

    /**
     * A band's settings and the options it offers; channelIdx 0 is automatic.
     */
    public static class Advance24GInfo implements Serializable {
        public List<String> channelList;
        public List<String> netModeList;
        public List<String> bandList;
        public boolean isHide;
        public boolean isAutoChannel;
        public int channelIdx;
        public int channel;
        public int lastChannel;
        public int netModeIdx;
        public int bandIdx;
    }

    /**
     * A 5 or 6 GHz band: its channels per bandwidth option, and its preferred scanning channels.
     */
    public static class Advance5GInfo implements Serializable {
        public Map<Integer, List<String>> channelMap;
        public List<String> netModeList;
        public List<String> bandList;
        public boolean isHide;
        public boolean isAutoChannel;
        public int channelIdx;
        public int channel;
        public int lastChannel;
        public int netModeIdx;
        public int bandIdx;
        public boolean enablePSC;
        public boolean hasPSC;
    }

    private EmActivityWifiAdvanceBinding mBinding;
    private AdvanceList advanceList;
    private int type;
    private final DialogUtils.AdapterVHData mVHData = EMUtils.createSelectPopVH();
    private DialogPlus pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityWifiAdvanceBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        type = getIntent().getIntExtra("key_layout_type", 0);
        advanceList = (AdvanceList) getIntent().getSerializableExtra("key_advance_list");
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_wifi_advance);
        mBinding.header.tvBarMenu.setOnClickListener(v -> save());
        mBinding.hideSwitch.setChecked(isHide());
        showOptions();
        mBinding.modeLayout.setOnClickListener(v -> pop = DialogUtils.showSelectPop(pop, mContext, mVHData, 0, modes(), modeIdx(), i -> {
            setModeIdx(i);
            showOptions();
            pop.dismiss();
        }));
        mBinding.bandwidthLayout.setOnClickListener(v -> pop = DialogUtils.showSelectPop(pop, mContext, mVHData, 0, bands(), bandIdx(), i -> {
            setBandIdx(i);
            showOptions();
            pop.dismiss();
        }));
    }

    @Override
    protected void initPresenter() {
    }

    private boolean single24() {
        return type == 1 || type == 0 || type == 4;
    }

    private Advance5GInfo band5() {
        return type == 3 ? advanceList.advance6GInfo : advanceList.advance5GInfo;
    }

    private boolean isHide() {
        return type == 0 || type == 4 ? advanceList.isHide : single24() ? advanceList.advance24GInfo.isHide : band5().isHide;
    }

    private List<String> modes() {
        return single24() ? advanceList.advance24GInfo.netModeList : band5().netModeList;
    }

    private List<String> bands() {
        return single24() ? advanceList.advance24GInfo.bandList : band5().bandList;
    }

    private int modeIdx() {
        return single24() ? advanceList.advance24GInfo.netModeIdx : band5().netModeIdx;
    }

    private int bandIdx() {
        return single24() ? advanceList.advance24GInfo.bandIdx : band5().bandIdx;
    }

    private void setModeIdx(int i) {
        if (single24()) {
            advanceList.advance24GInfo.netModeIdx = i;
        } else {
            band5().netModeIdx = i;
        }
    }

    private void setBandIdx(int i) {
        if (single24()) {
            advanceList.advance24GInfo.bandIdx = i;
        } else {
            band5().bandIdx = i;
        }
    }

    private void showOptions() {
        mBinding.tvMode.setText(modeIdx() >= 0 && modeIdx() < modes().size() ? modes().get(modeIdx()) : "");
        mBinding.tvBandwidth.setText(bandIdx() >= 0 && bandIdx() < bands().size() ? bands().get(bandIdx()) : "");
        mBinding.modeLayout.setVisibility(modes().isEmpty() ? View.GONE : View.VISIBLE);
        mBinding.bandwidthLayout.setVisibility(bands().isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void save() {
        boolean hide = mBinding.hideSwitch.isChecked();
        if (type == 0 || type == 4) {
            advanceList.isHide = hide;
        }
        if (single24()) {
            advanceList.advance24GInfo.isHide = hide;
        } else {
            band5().isHide = hide;
        }
        setResult(2301, new Intent().putExtra("key_advance_list", advanceList));
        finish();
    }
}
