/*
 * Lets the user pick a WAN access mode and hands it back to the calling screen as an int "mode"
 * extra. onCreate reads a comma-separated list of supported WAN types from NetWorkUtils base info.
 * initValues then wires the listeners, shows the three Russian rows only when the plugin language
 * is "ru" and the list names them, and pre-checks the box for the incoming mode. Tapping a row
 * checks its box, and onCheckedChanged and changeItem clear the other boxes; backActivity then
 * sets RESULT_OK with the code and leaves. The repeater detail button opens a full-screen tip
 * popup instead of returning.
 */
package com.obrelor.old.router.Anew.Mesh.MeshInternet.malaysia;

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
import com.obrelor.old.router.databinding.MeshActivityMalaysiaChooseNetBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.Arrays;
import java.util.List;

public class MalaysiaInternetTypeSelectedActivity extends BaseActivity<BasePresenter> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Mode codes used both for the incoming extra and the returned result: 0-2 general modes, 3-5
     * the Russian variants, 16 the repeater mode.
     */
    private static final int DHCP = 0;
    private static final  int STATIC = 1;
    private static final  int PPPOE = 2;
    private static final int REPEATER = 16;

    private static final int RUSSIA_PPPOE = 3;
    private static final int RUSSIA_PPTP = 4;
    private static final int RUSSIA_L2TP = 5;
    /**
     * Single key used both to read the starting mode and to write the chosen one back.
     */
    private final String MODE = "mode";
    /**
     * Matched by exact string equality against the split wanType entries, so an entry with
     * surrounding spaces would not match.
     */
    private final String RUSSIA_TYPE_PPPOE = "rsadsl";
    private final String RUSSIA_TYPE_PPTP = "rsapptp";
    private final String RUSSIA_TYPE_L2TP = "rsal2tp";
    private MeshActivityMalaysiaChooseNetBinding mBinding;

    /**
     * Stays null when wanType is empty; the Russian rows then keep whatever visibility the layout
     * gives them.
     */
    private List<String> mWanType;
    /**
     * -1 when the launching intent carries no mode, which matches no switch case.
     */
    private int mode;
    private String mLan = "";

    private String wanString = "";
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = MeshActivityMalaysiaChooseNetBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Splitting on commas turns, for example, "dhcp,rsadsl" into two entries, so
        // contains(RUSSIA_TYPE_PPPOE) is true while the PPTP and L2TP checks are false.
        wanString = NetWorkUtils.getInstence().getBaseInfo().wanType;
        if (!TextUtils.isEmpty(wanString))
            mWanType = Arrays.asList(wanString.split(","));
        initValues();
    }

    private void initValues() {
        mBinding.header.tvSave.setVisibility(View.GONE);
        mBinding.header.btnBack.setVisibility(View.VISIBLE);
        mBinding.header.headerTitle.setText(R.string.net_inter_access);
        mBinding.meshMalaysiaPppoeItem.setOnClickListener(this);
        mBinding.russiaPppoeLayout.setOnClickListener(this);
        mBinding.russiaPptpLayout.setOnClickListener(this);
        mBinding.russiaL2tpLayout.setOnClickListener(this);
        mBinding.meshMalaysiaStaticItem.setOnClickListener(this);
        mBinding.meshMalaysiaDhcpItem.setOnClickListener(this);
        mBinding.meshMalaysiaRepeaterItem.setOnClickListener(this);
        mBinding.meshInternetRepeaterDetailBtn.setOnClickListener(this);
        mBinding.header.btnBack.setOnClickListener(this);
        mBinding.cbPppoe.setOnCheckedChangeListener(this);
        mBinding.cbStatic.setOnCheckedChangeListener(this);
        mBinding.cbDhcp.setOnCheckedChangeListener(this);
        mBinding.cbBriage.setOnCheckedChangeListener(this);
        mBinding.cbRussiaPppoe.setOnCheckedChangeListener(this);
        mBinding.cbRussiaPptp.setOnCheckedChangeListener(this);
        mBinding.cbRussiaL2tp.setOnCheckedChangeListener(this);

        // The mode is applied after the checked-change listeners are registered, so the setChecked
        // in the switch below also runs changeItem and clears the other boxes; it does not return
        // a result, because only row clicks call backActivity.
        mode = getIntent().getIntExtra(MODE,-1);
        mLan = Utils.getLanguageForPlugin();
        LogUtil.i(TAG,"mLan=" + mLan.equals("ru") + " mWanType=" + (mWanType != null));

        // Both conditions are needed: with a non-ru language or no type list, the Russian row
        // visibility is left untouched.
        if (mLan.equals("ru") && mWanType != null) {
            mBinding.russiaPppoeLayout.setVisibility(mWanType.contains(RUSSIA_TYPE_PPPOE) ? View.VISIBLE : View.GONE);
            mBinding.russiaPptpLayout.setVisibility(mWanType.contains(RUSSIA_TYPE_PPTP) ? View.VISIBLE : View.GONE);
            mBinding.russiaL2tpLayout.setVisibility(mWanType.contains(RUSSIA_TYPE_L2TP) ? View.VISIBLE : View.GONE);
        }

        // For -1 or any code not listed, no box is checked and the screen opens with the layout
        // defaults.
        switch (mode){
            case DHCP:
                mBinding.cbDhcp.setChecked(true);
                break;
            case STATIC:
                mBinding.cbStatic.setChecked(true);
                break;
            case PPPOE:
                mBinding.cbPppoe.setChecked(true);
                break;
            case REPEATER:
                mBinding.cbBriage.setChecked(true);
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
        }

    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs rather than else-ifs, but a view has one id, so at most
        // one branch acts per click.
        int resId = v.getId();
        // These ids come from com.obrelor.old.router.R, not the imported network R.
        if (resId == com.obrelor.old.router.R.id.mesh_malaysia_pppoe_item){
            // The box is checked before returning so the selection shows while the screen closes.
            mBinding.cbPppoe.setChecked(true);
            backActivity(PPPOE);
        }
        if (resId == com.obrelor.old.router.R.id.mesh_malaysia_dhcp_item){
            mBinding.cbDhcp.setChecked(true);
            backActivity(DHCP);
        }
        if (resId == com.obrelor.old.router.R.id.mesh_malaysia_static_item){
            mBinding.cbStatic.setChecked(true);
            // The literal 1 equals STATIC, so the caller receives the same code as the constant
            // would give.
            backActivity(1);
        }
        if (resId == com.obrelor.old.router.R.id.mesh_malaysia_repeater_item){
            mBinding.cbBriage.setChecked(true);
            // The literal 16 equals REPEATER.
            backActivity(16);
        }
        // Leaving this way never calls setResult, so the caller gets no mode extra.
        if (resId == com.obrelor.old.router.R.id.btn_back)
            onBackPressed();

        // Only shows help; unlike the other rows it neither changes the selection nor closes the
        // screen.
        if (resId == com.obrelor.old.router.R.id.mesh_internet_repeater_detail_btn)
            showRepeaterPop();

        if (resId == com.obrelor.old.router.R.id.russia_pppoe_layout) {
            mBinding.cbRussiaPppoe.setChecked(true);
            backActivity(RUSSIA_PPPOE);
        }

        if (resId == com.obrelor.old.router.R.id.russia_pptp_layout) {
            mBinding.cbRussiaPptp.setChecked(true);
            backActivity(RUSSIA_PPTP);
        }

        if (resId == com.obrelor.old.router.R.id.russia_l2tp_layout) {
            mBinding.cbRussiaL2tp.setChecked(true);
            backActivity(RUSSIA_L2TP);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored, which ends the chain: changeItem's setChecked(false) calls come
        // back here with false, and setChecked(true) on the box that is already checked fires no
        // change, so there is no recursion.
        if (isChecked)
            changeItem(buttonView.getId());
    }

    /**
     * Makes the seven boxes act like one radio group: for example, checking cb_russia_pptp sets it
     * true and the other six false, whichever box was checked before.
     */
    private void changeItem(int id){

        if (id == com.obrelor.old.router.R.id.cb_pppoe){
            mBinding.cbPppoe.setChecked(true);
            mBinding.cbDhcp.setChecked(false);
            mBinding.cbStatic.setChecked(false);
            mBinding.cbBriage.setChecked(false);
            mBinding.cbRussiaPppoe.setChecked(false);
            mBinding.cbRussiaPptp.setChecked(false);
            mBinding.cbRussiaL2tp.setChecked(false);
        }else if (id == com.obrelor.old.router.R.id.cb_static){
            mBinding.cbPppoe.setChecked(false);
            mBinding.cbDhcp.setChecked(false);
            mBinding.cbStatic.setChecked(true);
            mBinding.cbBriage.setChecked(false);
            mBinding.cbRussiaPppoe.setChecked(false);
            mBinding.cbRussiaPptp.setChecked(false);
            mBinding.cbRussiaL2tp.setChecked(false);
        }else if (id == com.obrelor.old.router.R.id.cb_dhcp){
            mBinding.cbPppoe.setChecked(false);
            mBinding.cbDhcp.setChecked(true);
            mBinding.cbStatic.setChecked(false);
            mBinding.cbBriage.setChecked(false);
            mBinding.cbRussiaPppoe.setChecked(false);
            mBinding.cbRussiaPptp.setChecked(false);
            mBinding.cbRussiaL2tp.setChecked(false);
        }else if (id == com.obrelor.old.router.R.id.cb_briage){
            mBinding.cbPppoe.setChecked(false);
            mBinding.cbDhcp.setChecked(false);
            mBinding.cbStatic.setChecked(false);
            mBinding.cbBriage.setChecked(true);
            mBinding.cbRussiaPppoe.setChecked(false);
            mBinding.cbRussiaPptp.setChecked(false);
            mBinding.cbRussiaL2tp.setChecked(false);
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
        }
    }

    /**
     * The parameter shadows the mode field; the field keeps the starting value.
     */
    private void backActivity(final int mode) {
        Intent in = new Intent();
        // Puts the chosen code, such as 3 for the Russian PPPoE row, under the same "mode" key the
        // caller used to pass the starting value.
        in.putExtra(MODE, mode);
        setResult(RESULT_OK, in);
        // setResult must come before leaving so the intent is delivered when the activity
        // finishes.
        onBackPressed();
    }


    /**
     * 加载repeat窗口提示
     */
    private void showRepeaterPop() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(com.obrelor.old.router.R.layout.mesh_popup_repeater_tip, null);

        ImageView btnClose = (ImageView) contentView.findViewById(com.obrelor.old.router.R.id.mesh_popup_close);

        // MATCH_PARENT in both directions makes the tip cover the whole window.
        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A non-null background drawable together with focusable lets the back key and outside
        // touches dismiss the popup, not only the close button.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        // The close button captures the final popup reference so it can dismiss this exact window.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.setAnimationStyle(com.obrelor.old.router.R.style.mesh_pop_anime);
        // Anchored to the decor view so it can be shown over the whole activity, centred with no
        // offset.
        popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

}
