/*
 * Edits, in place, the AdvanceList handed in key_advance_list, for the band chosen by
 * key_layout_type. Types 0, 1 and 4 edit the 2.4 GHz entry, type 3 the 6 GHz entry, and any other
 * type the 5 GHz entry; every getter and setter goes through single24() and band5(), so each
 * dialog and label works on that one band. The three picker dialogs share one DialogPlus, and each
 * choice redraws the labels through showOptions(). Saving copies the two switches in and returns
 * the whole list with result 2301, while back leaves without setting a result.
 */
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Advanced Wi-Fi settings of one band (key_layout_type: 0 two bands under one name, 4 three, 1
 * 2.4 GHz, 2 5 GHz, 3 6 GHz): hiding the name, the network mode, the bandwidth, the channel (or
 * automatic) and the 6 GHz preferred scanning channels, handed back as key_advance_list with result
 * 2301. A screen of the larger program, built from what its caller hands it.
 */
public class WiFiAdvanceActivity extends EasyMeshBaseActivity<BasePresenter> {
    /**
     * The advanced settings of every band; isHide for bands under one name.
     */
    public static class AdvanceList implements Serializable {
        public Advance24GInfo advance24GInfo;
        public Advance5GInfo advance5GInfo;
        /**
         * The 6 GHz band uses the same type as 5 GHz, so band5() can return either one.
         */
        public Advance5GInfo advance6GInfo;
        /**
         * The combined hide flag, read and written only for types 0 and 4.
         */
        public boolean isHide;
    }

    /**
     * A band's settings and the options it offers; channelIdx 0 is automatic.
     */
    public static class Advance24GInfo implements Serializable {
        /**
         * A single channel list, whatever the bandwidth, unlike channelMap in the 5 and 6 GHz
         * settings.
         */
        public List<String> channelList;
        public List<String> netModeList;
        public List<String> bandList;
        public boolean isHide;
        public boolean isAutoChannel;
        /**
         * A position in channels(), where 0 is the automatic entry, so 1 is the first real
         * channel.
         */
        public int channelIdx;
        /**
         * The channel number. It is kept while the channel is automatic, so the last manual
         * channel survives.
         */
        public int channel;
        public int lastChannel;
        public int netModeIdx;
        public int bandIdx;
    }

    /**
     * A 5 or 6 GHz band: its channels per bandwidth option, and its preferred scanning channels.
     */
    public static class Advance5GInfo implements Serializable {
        /**
         * Keyed by bandIdx. A bandIdx with no key offers the sorted union of every list.
         */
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
        /**
         * Decides whether the PSC switch is shown, for types 3 and 4 only.
         */
        public boolean hasPSC;
    }

    private EmActivityWifiAdvanceBinding mBinding;
    private AdvanceList advanceList;
    private int type;
    /**
     * A single view-holder setup shared by all three dialogs.
     */
    private final DialogUtils.AdapterVHData mVHData = EMUtils.createSelectPopVH();
    /**
     * Replaced by each showSelectPop call, and the choice callbacks dismiss through this field.
     */
    private DialogPlus pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityWifiAdvanceBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Defaults to 0, two bands under one name, when the extra is missing.
        type = getIntent().getIntExtra("key_layout_type", 0);
        advanceList = (AdvanceList) getIntent().getSerializableExtra("key_advance_list");
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_wifi_advance);
        mBinding.header.tvBarMenu.setOnClickListener(v -> save());
        mBinding.hideSwitch.setChecked(isHide());
        // The switch is shown only when band6() exists and reports hasPSC; otherwise its checked
        // state is set but never saved.
        mBinding.pscSwitch.setVisibility(band6() != null && band6().hasPSC ? View.VISIBLE : View.GONE);
        mBinding.pscSwitch.setChecked(band6() != null && band6().enablePSC);
        showOptions();
        mBinding.modeLayout.setOnClickListener(v -> pop = DialogUtils.showSelectPop(pop, mContext, mVHData, 0, modes(), modeIdx(), i -> {
            setModeIdx(i);
            showOptions();
            pop.dismiss();
        }));
        mBinding.bandwidthLayout.setOnClickListener(v -> pop = DialogUtils.showSelectPop(pop, mContext, mVHData, 0, bands(), bandIdx(), i -> {
            // Set first, so that channels() on the next line already lists the new bandwidth's
            // channels. If channel 40 is missing there, indexOf gives -1, which setChannelIdx
            // turns into 0, automatic.
            setBandIdx(i);
            // the channel stays where the new bandwidth offers it, else it turns automatic
            setChannelIdx(channelIdx() == 0 ? 0 : channels().indexOf(String.valueOf(channel())));
            showOptions();
            pop.dismiss();
        }));
        mBinding.channelLayout.setOnClickListener(v -> pop = DialogUtils.showSelectPop(pop, mContext, mVHData, 0, channels(), channelIdx(), i -> {
            setChannelIdx(i);
            showOptions();
            pop.dismiss();
        }));
    }

    @Override
    protected void initPresenter() {
    }

    /**
     * Types 0 and 4 also edit the 2.4 GHz entry; for type 4, band6() is the only other band this
     * screen touches.
     */
    private boolean single24() {
        return type == 1 || type == 0 || type == 4;
    }

    /**
     * Used only when single24() is false: type 3 gives 6 GHz, and any other such type gives 5 GHz.
     */
    private Advance5GInfo band5() {
        return type == 3 ? advanceList.advance6GInfo : advanceList.advance5GInfo;
    }

    private boolean isHide() {
        // Types 0 and 4 read the combined flag, type 1 reads the 2.4 GHz flag, and the rest read
        // band5()'s flag.
        return type == 0 || type == 4 ? advanceList.isHide : single24() ? advanceList.advance24GInfo.isHide : band5().isHide;
    }

    private List<String> modes() {
        return single24() ? advanceList.advance24GInfo.netModeList : band5().netModeList;
    }

    private List<String> bands() {
        return single24() ? advanceList.advance24GInfo.bandList : band5().bandList;
    }

    /**
     * The 6 GHz band whose preferred scanning channels this screen sets (6 GHz alone or three bands
     * under one name), null for the others.
     */
    private Advance5GInfo band6() {
        return type == 3 || type == 4 ? advanceList.advance6GInfo : null;
    }

    /**
     * Automatic, then the channels the band offers with its bandwidth (a bandwidth past the last
     * channel list offers all of them).
     */
    private List<String> channels() {
        // Position 0 is always the automatic label, so a channel index maps straight to a list
        // position.
        List<String> list = new ArrayList<>();
        list.add(getString(com.obrelor.router.network.R.string.em_wifi_advance_channel_auto));
        if (single24()) {
            list.addAll(advanceList.advance24GInfo.channelList);
        } else if (band5().channelMap.containsKey(band5().bandIdx)) {
            list.addAll(band5().channelMap.get(band5().bandIdx));
        } else {
            // With channelMap {0:[36,40], 1:[36,44]} and bandIdx 2, the TreeSet sorts the channels
            // and drops duplicates, so the list becomes [auto, "36", "40", "44"].
            TreeSet<Integer> all = new TreeSet<>();
            for (List<String> channels : band5().channelMap.values()) {
                for (String channel : channels) {
                    all.add(Integer.parseInt(channel));
                }
            }
            for (Integer channel : all) {
                list.add(String.valueOf(channel));
            }
        }
        return list;
    }

    private int channelIdx() {
        return single24() ? advanceList.advance24GInfo.channelIdx : band5().channelIdx;
    }

    private int channel() {
        return single24() ? advanceList.advance24GInfo.channel : band5().channel;
    }

    /**
     * Picks position i of channels(): 0 (or none) automatic, keeping the channel last shown.
     */
    private void setChannelIdx(int i) {
        // Turns indexOf's -1 into 0, automatic, rather than an invalid position.
        int idx = Math.max(i, 0);
        // Automatic keeps the stored channel; any other position parses the number shown at that
        // position.
        int channel = idx == 0 ? channel() : Integer.parseInt(channels().get(idx));
        if (single24()) {
            advanceList.advance24GInfo.channelIdx = idx;
            advanceList.advance24GInfo.channel = channel;
            advanceList.advance24GInfo.isAutoChannel = idx == 0;
        } else {
            band5().channelIdx = idx;
            band5().channel = channel;
            band5().isAutoChannel = idx == 0;
        }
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
        // An index outside the list shows empty text rather than throwing.
        mBinding.tvMode.setText(modeIdx() >= 0 && modeIdx() < modes().size() ? modes().get(modeIdx()) : "");
        mBinding.tvBandwidth.setText(bandIdx() >= 0 && bandIdx() < bands().size() ? bands().get(bandIdx()) : "");
        // A row is hidden when its band offers no options.
        mBinding.modeLayout.setVisibility(modes().isEmpty() ? View.GONE : View.VISIBLE);
        mBinding.bandwidthLayout.setVisibility(bands().isEmpty() ? View.GONE : View.VISIBLE);
        // The index is capped at the last entry, so channelIdx 5 with three entries shows the
        // entry at position 2.
        mBinding.tvChannel.setText(channels().get(Math.min(channelIdx(), channels().size() - 1)));
    }

    private void save() {
        boolean hide = mBinding.hideSwitch.isChecked();
        // Types 0 and 4 also write the switch to the combined flag, in addition to the per-band
        // flag below.
        if (type == 0 || type == 4) {
            advanceList.isHide = hide;
        }
        if (single24()) {
            advanceList.advance24GInfo.isHide = hide;
        } else {
            band5().isHide = hide;
        }
        // The PSC switch is saved only for types 3 and 4, the only ones where band6() is not null.
        if (band6() != null) {
            band6().enablePSC = mBinding.pscSwitch.isChecked();
        }
        // The whole list is returned, including the bands not edited here.
        setResult(2301, new Intent().putExtra("key_advance_list", advanceList));
        finish();
    }
}
