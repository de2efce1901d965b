/*
 * Shows the screen for adding a device. The int "type" extra picks the title, the tip texts and
 * whether the router tip block is visible, and the plugin language picks the connection-help
 * image. Tapping the clickable part of the tip opens a full-screen popup with a label image chosen
 * by language. Tapping the support text opens a purchase page in a VIEW intent, with the page
 * chosen by type. The back arrow finishes the screen. initValues runs after the binding is set as
 * the content view, because every step in it writes to bound views.
 */
package com.obrelor.old.router.Anew.Mesh;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obrelor.old.router.Anew.Mesh.MeshUtils.MyClickText;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityAddNewNovaBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.util.Utils;

public class AddNewNovaActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    /**
     * Set once in onCreate, before initValues or any click handler reads it.
     */
    private MsActivityAddNewNovaBinding mBinding;
    /**
     * Holds 1, 2 or 3 from the intent. onClick reads it again later: 2 selects one purchase page,
     * and every other value selects the other.
     */
    private int type;
    private Uri content_url;
    /**
     * Filled from Utils in initValues. Only "zh", "tw" and "de" are compared, and any other code
     * keeps the default images.
     */
    private String mLan = "";

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = MsActivityAddNewNovaBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        initValues();
    }

    private void initValues() {
        mBinding.header.ivBarMenu.setVisibility(View.GONE);

        mLan= Utils.getLanguageForPlugin();
        // If the extra is missing, the default of 1 gives the router variant.
        type = getIntent().getIntExtra("type", 1);
        // There is no default branch, so a type outside 1 to 3 keeps the XML texts and
        // visibilities. The back and support listeners below are still registered.
        switch (type) {
            case 1:
                mBinding.header.tvTitleName.setText(R.string.cloud_list_no_dev_router_title);
                mBinding.routerTipLayout.setVisibility(View.VISIBLE);
                mBinding.tvSupport.setText(R.string.cloud_list_no_dev_router_link_desc);
                new MyClickText(mContext, mBinding.tvTips, R.string.mesh_add_tip3, R.string.no_connect_tips2_click).setItextClick(new MyClickText.ItextClick() {
                    @Override
                    public void myClick() {
                        showLablePop();
                    }
                });
                break;
            case 2:
                mBinding.header.tvTitleName.setText(R.string.add_nova1);
                mBinding.routerTipLayout.setVisibility(View.GONE);
                mBinding.tvSupport.setText(R.string.cloud_list_no_dev_mesh_link_desc);
                new MyClickText(mContext, mBinding.tvTips, R.string.cloud_list_no_dev_mesh_tip, R.string.no_connect_tips2_click).setItextClick(new MyClickText.ItextClick() {
                    @Override
                    public void myClick() {
                        showLablePop();
                    }
                });
                break;
            // Type 3 also hides viewCircle and replaces the tvTvtip text, which types 1 and 2
            // leave unchanged.
            case 3:
                mBinding.viewCircle.setVisibility(View.GONE);
                mBinding.header.tvTitleName.setText(R.string.add_weiqi);
                mBinding.tvTvtip.setText(R.string.add_weiqi_title_tip);
                mBinding.routerTipLayout.setVisibility(View.GONE);
                mBinding.tvSupport.setText(R.string.cloud_list_no_dev_router_link_desc);
                new MyClickText(mContext, mBinding.tvTips, R.string.noConnect_weiqi_wifiInfo, R.string.no_connect_tips2_click).setItextClick(new MyClickText.ItextClick() {
                    @Override
                    public void myClick() {
                        showLablePop();
                    }
                });
                break;
        }
        // Only "zh" and "tw" replace the help image here. "de" has no case, so it keeps the
        // layout's image even though the popup has a German label.
        if(mLan.equals("zh")){
            mBinding.ivConnectHelp.setImageResource(com.obrelor.old.router.R.mipmap.ic_how_connect_ch);
        }else if(mLan.equals("tw")){
            mBinding.ivConnectHelp.setImageResource(com.obrelor.old.router.R.mipmap.ic_how_connect_tw);
        }
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.tvSupport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            finish();
        } else if (id == com.obrelor.old.router.R.id.tv_support) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Only type 2 gets the first page. Types 1 and 3, and any unexpected value, fall to
            // the else branch.
            if (type == 2) {
                content_url = Uri.parse("http://api1.cloud.vendor.example/app/purchase_link/nova/v1");
            } else {
                content_url = Uri.parse("http://api1.cloud.vendor.example/app/purchase_link/router/v1");
            }
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    /**
     * Called only from the tip's click callback, so the activity window already exists when the
     * popup is anchored. The label image order is zh, then de, then tw, then a fallback for
     * everything else.
     */
    private void showLablePop() {
        View contentView = LayoutInflater.from(mContext).inflate(com.obrelor.old.router.R.layout.ms_pop_lable_layout, null);
        ImageView ivLable = contentView.findViewById(com.obrelor.old.router.R.id.iv_lable);
        ImageView ivClose = contentView.findViewById(com.obrelor.old.router.R.id.support_close);
        if(mLan.equals("zh")){
            ivLable.setImageResource(com.obrelor.old.router.R.mipmap.ic_router_lable);
        }else if(mLan.equals("de")){
            ivLable.setImageResource(com.obrelor.old.router.R.mipmap.ic_nova_lable_de);
        }else if(mLan.equals("tw")){
            ivLable.setImageResource(com.obrelor.old.router.R.mipmap.ic_nova_lable_tw);
        }else{
            ivLable.setImageResource(com.obrelor.old.router.R.mipmap.ic_nova_lable);
        }
        // MATCH_PARENT in both dimensions makes the popup cover the whole window.
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置  背景
        window.setBackgroundDrawable(new BitmapDrawable());
        // Touches outside the content do not dismiss the popup. The close icon's listener below
        // dismisses it through the final window reference that the listener captures.
        window.setOutsideTouchable(false);
        window.setAnimationStyle(com.obrelor.old.router.R.style.mesh_pop_anime);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // The popup is centred on the decor view with zero x and y offsets.
        window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
