/*
 * Third step of the add-node guide. It picks an illustration from the router model and sets up two
 * controls. The confirm button returns to the EasyMesh main screen, and a troubleshooting link
 * opens the trouble page. The help sentence gets two clickable spans: one restarts the node search
 * and one opens the wireless-add screen. The images and colour come from the app's own R, and the
 * strings from the network module's R.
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
import com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.NodeTroubleActivity;
import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.MultiClickText;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityAddDoneBinding;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.util.LogUtil;

/**
 * 添加结点完成页面
 */
public class AddDoneActivity extends EasyMeshBaseActivity<BasePresenter> {

    private EmActivityAddDoneBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityAddDoneBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    @Override
    protected void initPresenter() {

    }

    private void initView() {
        String model = NetWorkUtils.getInstence().getBaseInfo().model;
        // With an empty or null model, none of the branches runs and the layout's default image
        // stays.
        if (!TextUtils.isEmpty(model)) {
            // Matching is case-insensitive, by prefix, substring or exact name. For example,
            // "MX6..." lowercases to a name starting with "mx6" and gets the first image.
            if (model.toLowerCase().startsWith("mx6")||
                    model.toLowerCase().contains("mesh6x")||
                    model.equalsIgnoreCase("omni wifi 6")||
                    model.toLowerCase().startsWith("ax1pro")||
                    model.toLowerCase().startsWith("rx1pro")){
                mBinding.ivAddNode3.setImageResource(R.mipmap.em_bg_how_add_node_3);
            } else if (model.toLowerCase().startsWith("mx15")||
                    model.toLowerCase().contains("mesh15xp")||
                    model.toLowerCase().startsWith("mx21")||
                    model.toLowerCase().contains("mesh21xep")||
                    model.toLowerCase().startsWith("mx3")||
                    model.equalsIgnoreCase("omni wifi 6 lite")) {
                mBinding.ivAddNode3.setImageResource(R.mipmap.em_bg_how_add_node_mesh_3);
            } else {
                mBinding.ivAddNode3.setImageResource(R.mipmap.em_bg_how_add_node_rx27_3);
            }
        }


        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_how_add_node_third_title);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(view -> onBackPressed());
        mBinding.btnKnown.setOnClickListener(this::clickKnown);
        // The trouble page opens on top without finishing this one, so back returns to the guide.
        mBinding.tvTrouble.setOnClickListener(view -> {
            LogUtil.d(TAG, "click trouble");
            Intent intent = new Intent(mContext, NodeTroubleActivity.class);
            startActivity(intent);
        });
        // Without LinkMovementMethod the clickable spans would not receive taps. A transparent
        // highlight hides the colour that would otherwise flash on the tapped text.
        mBinding.howAddNodeHelp.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.howAddNodeHelp.setHighlightColor(Color.TRANSPARENT);
        mBinding.howAddNodeHelp.setText(addClickablePart(), TextView.BufferType.SPANNABLE);

    }

    /**
     * Builds the help text with two tappable ranges located by searching the full help string for
     * each link's text. The help string must contain the first link text, and the second link text
     * at or after the first, for the positions to be valid.
     */
    private SpannableStringBuilder addClickablePart() {
        String helpStr = getString(com.obrelor.router.network.R.string.em_how_add_node_help);
        String userKnownStr = getString(com.obrelor.router.network.R.string.em_how_add_node_help_click1);
        String retryStr = getString(com.obrelor.router.network.R.string.em_how_add_node_help_click2);
        SpannableStringBuilder ssb = new SpannableStringBuilder(helpStr);
        // p is the start of the first link text and also the search start for the second, so the
        // second span is found after the first one.
        int p = helpStr.indexOf(userKnownStr);
        MultiClickText multiClickText = new MultiClickText(mContext);
        multiClickText.setUnderline(false)
                .setColor(R.color.em_color)
                .setOnTextClick(() -> {
                    Intent intent = new Intent(mContext, SearchNodeActivity.class);
                    startActivity(intent);
                });
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range is not part of the
        // clickable span.
        ssb.setSpan(multiClickText, p, p + userKnownStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        p = helpStr.indexOf(retryStr, p);
        MultiClickText multiClickText1 = new MultiClickText(mContext);
        multiClickText1.setUnderline(false)
                .setColor(R.color.em_color)
                .setOnTextClick(() -> {
                    Intent intent = new Intent(mContext, WirelessAddActivity.class);
                    startActivity(intent);
                });
        ssb.setSpan(multiClickText1, p, p + retryStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Going to the main screen ends the guide, so this page is finished and back does not reopen
     * it.
     */
    private void clickKnown(View view) {
        Intent intent = new Intent(mContext, EasyMeshMainActivity.class);
        startActivity(intent);
        finish();
    }
}
