/*
 * Screen for choosing how the router connects to the internet: DHCP, static, PPPoE, three
 * Russian-specific types, or repeater. Its starting choice comes from the "mode" intent extra, and
 * it returns the chosen mode with the unchanged "idx" extra as the activity result. Tapping a row
 * checks that row's box and closes the screen with the result. The checkbox listener keeps at most
 * one box checked. The Russian rows are only adjusted when the plugin language is "ru" and the
 * router has reported a list of WAN types.
 */
package com.obrelor.old.router.Anew.Mesh.MeshInternet;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityInternetTypeSelecteBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.Arrays;
import java.util.List;

public class InternetTypeSelecteActivity extends BaseActivity<BasePresenter> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private MsActivityInternetTypeSelecteBinding mBinding;
    private final int REQUEST_CODE = 1200;
    /**
     * Mode passed in by the caller; -1 when the extra is absent, which matches no case in
     * initView, so no box starts checked.
     */
    private int mode = 0;
    private final String MODE = "mode";
    private final String IDX = "idx";

    // Russian wan type keys as reported by the router
    private final String RUSSIA_TYPE_PPPOE = "rsadsl";
    private final String RUSSIA_TYPE_PPTP = "rsapptp";
    private final String RUSSIA_TYPE_L2TP = "rsal2tp";

    /**
     * Built from the router's comma-separated WAN type string; stays null when that string is
     * empty, and then the Russian rows are left as the layout defines them.
     */
    private List<String> mWanType;
    private String mLan = "";
    private String wanString = "";
    /**
     * Passed back unchanged in the result; a value of 1 also hides the repeater option.
     */
    private int idx;

    /**
     * These values travel in the MODE extra both in and out; REPEATER is 16, not the next number
     * after RUSSIA_L2TP.
     */
    private static final int DHCP = 0;
    private static final int STATIC = 1;
    private static final int PPPOE = 2;
    private static final int RUSSIA_PPPOE = 3;
    private static final int RUSSIA_PPTP = 4;
    private static final int RUSSIA_L2TP = 5;
    private static final int REPEATER = 0x10;


    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding= MsActivityInternetTypeSelecteBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        wanString= NetWorkUtils.getInstence().getBaseInfo().wanType;
        if (!TextUtils.isEmpty(wanString)) {
            // For example "rsadsl,rsapptp" gives two entries, so the Russian PPPoE and PPTP rows
            // show and the L2TP row is hidden. Arrays.asList gives a fixed-size list, which is
            // only read here.
            mWanType = Arrays.asList(wanString.split(","));
        }

        initView();
    }

    private void initView() {
        mBinding.header.tvTitleName.setText(R.string.net_inter_access);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.pppoeLayout.setOnClickListener(this);
        mBinding.staticLayout.setOnClickListener(this);
        mBinding.dhcpLayout.setOnClickListener(this);
        mBinding.russiaPppoeLayout.setOnClickListener(this);
        mBinding.russiaPptpLayout.setOnClickListener(this);
        mBinding.russiaL2tpLayout.setOnClickListener(this);
        mBinding.repeaterLayout.setOnClickListener(this);
        mBinding.meshInternetRepeaterDetailBtn.setOnClickListener(this);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.cbPppoe.setOnCheckedChangeListener(this);
        mBinding.cbStatic.setOnCheckedChangeListener(this);
        mBinding.cbDhcp.setOnCheckedChangeListener(this);
        mBinding.cbRussiaPppoe.setOnCheckedChangeListener(this);
        mBinding.cbRussiaPptp.setOnCheckedChangeListener(this);
        mBinding.cbRussiaL2tp.setOnCheckedChangeListener(this);
        mBinding.cbBriage.setOnCheckedChangeListener(this);
        // The listeners are attached before the box is preselected below, so that setChecked also
        // runs changeItem and clears the other boxes.
        mode = getIntent().getIntExtra(MODE, -1);
        idx = getIntent().getIntExtra(IDX, 0);
        if (idx == 1) {
            mBinding.repeaterLayout.setVisibility(View.GONE);
        }

        mLan = Utils.getLanguageForPlugin();
        LogUtil.i(TAG, "mLan=" + mLan.equals("ru") + " mWanType=" + (mWanType != null));
        // Each Russian row is shown only if its exact key is in the router's list; rows for other
        // languages keep their layout visibility.
        if (mLan.equals("ru") && mWanType != null) {
            mBinding.russiaPppoeLayout.setVisibility(mWanType.contains(RUSSIA_TYPE_PPPOE) ? View.VISIBLE : View.GONE);
            mBinding.russiaPptpLayout.setVisibility(mWanType.contains(RUSSIA_TYPE_PPTP) ? View.VISIBLE : View.GONE);
            mBinding.russiaL2tpLayout.setVisibility(mWanType.contains(RUSSIA_TYPE_L2TP) ? View.VISIBLE : View.GONE);
        }
        switch (mode) {
            case DHCP:
                mBinding.cbDhcp.setChecked(true);
                break;
            case STATIC:
                mBinding.cbStatic.setChecked(true);
                break;
            case PPPOE:
                mBinding.cbPppoe.setChecked(true);
                break;
            case RUSSIA_PPPOE:
                mBinding.cbRussiaPppoe.setChecked(true);
                break;
            case RUSSIA_PPTP:
                mBinding.cbRussiaPptp.setChecked(true);
                break;
            case RUSSIA_L2TP:
                mBinding.cbRussiaL2tp.setChecked(true);
                break;
            case REPEATER:
                mBinding.cbBriage.setChecked(true);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The numbers passed to backActivity are the same as the mode constants above, so the
        // caller receives the same codes it sends in.
        if (id == com.obrelor.old.router.R.id.pppoe_layout) {
            mBinding.cbPppoe.setChecked(true);
            backActivity(2);
        } else if (id == com.obrelor.old.router.R.id.russia_pppoe_layout) {
            mBinding.cbRussiaPppoe.setChecked(true);
            backActivity(3);
        } else if (id == com.obrelor.old.router.R.id.russia_pptp_layout) {
            mBinding.cbRussiaPptp.setChecked(true);
            backActivity(4);
        } else if (id == com.obrelor.old.router.R.id.russia_l2tp_layout) {
            mBinding.cbRussiaL2tp.setChecked(true);
            backActivity(5);
        } else if (id == com.obrelor.old.router.R.id.dhcp_layout) {
            mBinding.cbDhcp.setChecked(true);
            backActivity(0);
        } else if (id == com.obrelor.old.router.R.id.static_layout) {
            mBinding.cbStatic.setChecked(true);
            backActivity(1);
        } else if (id == com.obrelor.old.router.R.id.repeater_layout) {
            mBinding.cbBriage.setChecked(true);
            backActivity(REPEATER);
        } else if (id == com.obrelor.old.router.R.id.mesh_internet_repeater_detail_btn) {
            // The detail button only opens an explanation popup and does not change the selection.
            showRepeaterPop();
        } else if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // changeItem clears the other boxes, and each of those calls comes back here with b false;
        // returning early stops those calls from running changeItem again.
        if (!b) {
            return;
        }
        int id = compoundButton.getId();
        changeItem(id);
    }

    /**
     * The result is set before onBackPressed so the caller receives RESULT_OK with the chosen mode
     * and the original idx.
     */
    private void backActivity(int mode) {
        Intent intent = new Intent();
        intent.putExtra(MODE, mode);
        intent.putExtra(IDX, idx);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * Checks the box with the given id and unchecks the six others. An id that is not one of the
     * seven boxes changes nothing.
     */
    private void changeItem(int id) {
        if (id == com.obrelor.old.router.R.id.cb_pppoe) {
            mBinding.cbPppoe.setChecked(true);
            mBinding.cbRussiaPppoe.setChecked(false);
            mBinding.cbRussiaPptp.setChecked(false);
            mBinding.cbRussiaL2tp.setChecked(false);
            mBinding.cbDhcp.setChecked(false);
            mBinding.cbStatic.setChecked(false);
            mBinding.cbBriage.setChecked(false);

        } else if (id == com.obrelor.old.router.R.id.cb_russia_pppoe) {
            mBinding.cbPppoe.setChecked(false);
            mBinding.cbRussiaPppoe.setChecked(true);
            mBinding.cbRussiaPptp.setChecked(false);
            mBinding.cbRussiaL2tp.setChecked(false);
            mBinding.cbDhcp.setChecked(false);
            mBinding.cbStatic.setChecked(false);
            mBinding.cbBriage.setChecked(false);

        } else if (id == com.obrelor.old.router.R.id.cb_russia_pptp) {
            mBinding.cbPppoe.setChecked(false);
            mBinding.cbRussiaPppoe.setChecked(false);
            mBinding.cbRussiaPptp.setChecked(true);
            mBinding.cbRussiaL2tp.setChecked(false);
            mBinding.cbDhcp.setChecked(false);
            mBinding.cbStatic.setChecked(false);
            mBinding.cbBriage.setChecked(false);

        } else if (id == com.obrelor.old.router.R.id.cb_russia_l2tp) {
            mBinding.cbPppoe.setChecked(false);
            mBinding.cbRussiaPppoe.setChecked(false);
            mBinding.cbRussiaPptp.setChecked(false);
            mBinding.cbRussiaL2tp.setChecked(true);
            mBinding.cbDhcp.setChecked(false);
            mBinding.cbStatic.setChecked(false);
            mBinding.cbBriage.setChecked(false);

        } else if (id == com.obrelor.old.router.R.id.cb_dhcp) {
            mBinding.cbPppoe.setChecked(false);
            mBinding.cbRussiaPppoe.setChecked(false);
            mBinding.cbRussiaPptp.setChecked(false);
            mBinding.cbRussiaL2tp.setChecked(false);
            mBinding.cbDhcp.setChecked(true);
            mBinding.cbStatic.setChecked(false);
            mBinding.cbBriage.setChecked(false);

        } else if (id == com.obrelor.old.router.R.id.cb_static) {
            mBinding.cbPppoe.setChecked(false);
            mBinding.cbRussiaPppoe.setChecked(false);
            mBinding.cbRussiaPptp.setChecked(false);
            mBinding.cbRussiaL2tp.setChecked(false);
            mBinding.cbDhcp.setChecked(false);
            mBinding.cbStatic.setChecked(true);
            mBinding.cbBriage.setChecked(false);

        } else if (id == com.obrelor.old.router.R.id.cb_briage) {
            mBinding.cbPppoe.setChecked(false);
            mBinding.cbRussiaPppoe.setChecked(false);
            mBinding.cbRussiaPptp.setChecked(false);
            mBinding.cbRussiaL2tp.setChecked(false);
            mBinding.cbDhcp.setChecked(false);
            mBinding.cbStatic.setChecked(false);
            mBinding.cbBriage.setChecked(true);

        }

    }

    private void showRepeaterPop() {
        // The popup's layout is inflated without a parent, so its size comes from the PopupWindow
        // constructor below, which fills the screen.
        View contentView = LayoutInflater.from(mContext).inflate(com.obrelor.old.router.R.layout.mesh_popup_repeater_tip, null);
        ImageView quit = contentView.findViewById(com.obrelor.old.router.R.id.mesh_popup_close);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the popup takes input while shown; the close icon dismisses it.
        popupWindow.setFocusable(true);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(com.obrelor.old.router.R.style.mesh_pop_anime);
        // Anchored to the window's decor view and centered, with no offset.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }
}
