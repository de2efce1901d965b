/*
 * Shows help for a connection problem. The int extra "help" selects an icon, a question text and a
 * pair of cause and solution string arrays, which a RecyclerConnectHelpAdapter shows in a vertical
 * list with dividers. onCreate sets up the header, the layout manager and the decoration first,
 * then calls showView, which fills the screen and attaches the adapter.
 */
package com.obrelor.old.router.Anew;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.ActivityConnectHelpBinding;
import com.obrelor.old.router.view.recycleviewUtils.DividerItemListDecoration;
import com.obrelor.old.router.view.recycleviewUtils.RecyclerConnectHelpAdapter;
import com.obrelor.router.network.R;

/**
 * 连接问题帮助界面
 */
public class ConnectHelpActivity extends BaseActivity<BasePresenter> {
    private ActivityConnectHelpBinding mBinding;

    private RecyclerConnectHelpAdapter mAdapter;
    /**
     * Parallel arrays handed to the adapter. Each case loads both from matching resource arrays.
     */
    private String[] mCauses;
    private String[] mSolutions;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityConnectHelpBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.headerTitle.setText(R.string.router_help_title);
        mBinding.header.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBinding.header.tvSave.setVisibility(View.GONE);
        mBinding.connectHelpLvSolv.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.connectHelpLvSolv.addItemDecoration(new DividerItemListDecoration(mContext, 1));
        // A missing extra defaults to 0, which shows the no-remote-response help.
        int intExtra = getIntent().getIntExtra("help", 0);
        showView(intExtra);
    }

    /**
     * Declaration order matches the cases in showView: ordinal 0 is no remote response, 1
     * validation failure, 2 router offline and 3 no WAN. The shown code switches on the raw int
     * rather than on this enum.
     */
    public enum HELPTYPE {
        NO_REMOTE_RESPONSE,//远程管理无响应
        VALIDATION_FAILS,//远程管理验证失败
        ROUTER_OFFINE,    //路由器掉线
        NO_WAN //无外网连接
    }

    /**
     * Each case sets the image, the question and both arrays, then builds a new adapter; the cases
     * differ only in which resources they use. A value outside 0–3 matches no case, so mAdapter
     * keeps its previous value (null on the first call) and the list stays empty.
     */
    private void showView(int help) {

        switch (help) {
            case 0:
                mBinding.connectHelpImage.setImageResource(com.obrelor.old.router.R.mipmap.ic_error_exclamation_mark);
                mBinding.connectHelpTvQ.setText(R.string.router_help_no_response);
                mCauses = getResources().getStringArray(com.obrelor.old.router.R.array.no_remote_response_cause);
                mSolutions = getResources().getStringArray(com.obrelor.old.router.R.array.no_remote_response_solution);
                mAdapter = new RecyclerConnectHelpAdapter(mCauses, mSolutions, mContext);
                break;
            case 1:
                mBinding.connectHelpImage.setImageResource(com.obrelor.old.router.R.mipmap.ic_error_exclamation_mark);
                mBinding.connectHelpTvQ.setText(R.string.router_connect_help_auth_failed_android);
                mCauses = getResources().getStringArray(com.obrelor.old.router.R.array.validation_fails_cause);
                mSolutions = getResources().getStringArray(com.obrelor.old.router.R.array.validation_fails_solution);
                mAdapter = new RecyclerConnectHelpAdapter(mCauses, mSolutions, mContext);
                break;
            case 2:
                mBinding.connectHelpImage.setImageResource(com.obrelor.old.router.R.mipmap.ic_error_router_offline);
                mBinding.connectHelpTvQ.setText(R.string.router_offline_title_android);
                mCauses = getResources().getStringArray(com.obrelor.old.router.R.array.router_offling_cause);
                mSolutions = getResources().getStringArray(com.obrelor.old.router.R.array.router_offling_solution);
                mAdapter = new RecyclerConnectHelpAdapter(mCauses, mSolutions, mContext);
                break;
            case 3:
                mBinding.connectHelpImage.setImageResource(com.obrelor.old.router.R.mipmap.setting_guide_icon_no_wan);
                mBinding.connectHelpTvQ.setText(R.string.router_guide_wan_cable);
                mCauses = getResources().getStringArray(com.obrelor.old.router.R.array.no_wan_cause);
                mSolutions = getResources().getStringArray(com.obrelor.old.router.R.array.no_wan_solution);
                mAdapter = new RecyclerConnectHelpAdapter(mCauses, mSolutions, mContext);
                break;
        }
        // Set after the switch so that one call covers every case.
        mBinding.connectHelpLvSolv.setAdapter(mAdapter);
    }


}
