/*
 * Shows the second step of the how-to-add-node guide. It picks the illustration, texts and title
 * from the router model held in NetWorkUtils' base info. onCreate inflates the binding, then
 * initView sets the resources and wires the back arrow, the Next button and a help line with two
 * tappable phrases. Next opens AddDoneActivity, and the phrases built by addClickablePart open
 * SearchNodeActivity and WirelessAddActivity. Nothing is fetched here: every choice is made once
 * from the model string.
 */
package com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.SearchNodeActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.MultiClickText;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityMeshPressedBinding;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.util.Utils;

public class MeshPressedActivity extends EasyMeshBaseActivity<BasePresenter> {
    /**
     * Inflated in onCreate before initView runs, because both initView and addClickablePart read
     * views through it.
     */
    private EmActivityMeshPressedBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityMeshPressedBinding.inflate(this.getLayoutInflater());
        setContentView(mBinding.getRoot());

        initView();
    }


    @Override
    protected void initPresenter() {
    }

    private void initView() {
        String model = NetWorkUtils.getInstence().getBaseInfo().model;
        // With an empty or null model no image is set, so ivAddNode2 keeps whatever the layout
        // defines. Each test lowercases the model, so "MX6..." and "mx6..." match alike.
        if (!TextUtils.isEmpty(model)) {
            if (model.toLowerCase().startsWith("mx6") || model.toLowerCase().contains("mesh6x") || model.equalsIgnoreCase("omni wifi 6")
                    || model.toLowerCase().startsWith("ax1pro") || model.toLowerCase().startsWith("rx1pro")) {
                mBinding.ivAddNode2.setImageResource(R.mipmap.em_bg_how_add_node_2);
            } else if (model.toLowerCase().startsWith("mx15") || model.toLowerCase().contains("mesh15xp") || model.toLowerCase().startsWith("mx21")
                    || model.toLowerCase().contains("mesh21xep") || model.toLowerCase().startsWith("mx3") || model.equalsIgnoreCase("omni wifi 6 lite")) {
                mBinding.ivAddNode2.setImageResource(R.mipmap.em_bg_how_add_node_mesh_2);
            } else {
                // Any non-empty model that matches neither list above falls back to this image.
                mBinding.ivAddNode2.setImageResource(R.mipmap.em_bg_how_add_node_rx27_2);
            }
        }

        // Only the "router" result swaps the body, tip and title texts; any other result changes
        // just the title.
        String easyMeshRes = EMUtils.getEasyMeshRes(NetWorkUtils.getInstence().getBaseInfo().model, "");
        if (easyMeshRes.equals("router")){
            mBinding.tvAddNode2.setText(com.obrelor.router.network.R.string.em_how_add_node_second_contents_router);
            mBinding.tvAddNode2Tip.setText(com.obrelor.router.network.R.string.em_how_add_node_second_title_router);
            mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_how_add_node_second_title_router);
        }else {
            mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_how_add_node_second_title);
        }
        // This runs after the router branch, so for an AX MTK series model this body text replaces
        // the router text set above, while the tip and the title stay as chosen.
        if (Utils.isAxMtkSeries(NetWorkUtils.getInstence().getBaseInfo().model)){
            mBinding.tvAddNode2.setText(com.obrelor.router.network.R.string.em_add_node_button_tips_ax12prov2);
        }
        // INVISIBLE rather than GONE keeps the header's layout space while hiding the menu.
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.btnNext.setOnClickListener(this::clickNext);

        // LinkMovementMethod is what sends taps to the clickable spans, and the transparent
        // highlight stops the tapped range from being tinted.
        mBinding.howAddNodeHelp.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.howAddNodeHelp.setHighlightColor(Color.TRANSPARENT);
        // The SPANNABLE buffer type keeps the MultiClickText spans attached to the shown text.
        mBinding.howAddNodeHelp.setText(addClickablePart(), TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds the help text with two tappable ranges. Each phrase is found with indexOf in the full
     * help string and covered by a MultiClickText span with no underline in em_color.
     */
    private SpannableStringBuilder addClickablePart() {
        String strHelp = getString(com.obrelor.router.network.R.string.em_how_add_node_help);
        String click1 = getString(com.obrelor.router.network.R.string.em_how_add_node_help_click1);
        String click2 = getString(com.obrelor.router.network.R.string.em_how_add_node_help_click2);
        SpannableStringBuilder ssb = new SpannableStringBuilder(strHelp);
        int index1 = strHelp.indexOf(click1);

        MultiClickText multiClickText1 = new MultiClickText(mContext);
        multiClickText1.setUnderline(false)
                .setColor(R.color.em_color)
                .setOnTextClick(() -> {
                    startActivity(new Intent(mContext, SearchNodeActivity.class));
                });
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the phrase out of the
        // span.
        ssb.setSpan(multiClickText1, index1, index1 + click1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The search starts at index1, so the second phrase is looked for at or after the start of
        // the first. For help "A B" with click1 "A" at 0 and click2 "B", index2 is 2.
        int index2 = strHelp.indexOf(click2, index1);
        MultiClickText multiClickText2 = new MultiClickText(mContext);
        multiClickText2.setUnderline(false)
                .setColor(R.color.em_color)
                .setOnTextClick(() -> {
                    startActivity(new Intent(mContext, WirelessAddActivity.class));
                });
        ssb.setSpan(multiClickText2, index2, index2 + click2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }


    /**
     * Only opens the finish screen; this activity is not finished, so it stays on the back stack.
     */
    private void clickNext(View v){
        startActivity(new Intent(mContext, AddDoneActivity.class));
    }
}
