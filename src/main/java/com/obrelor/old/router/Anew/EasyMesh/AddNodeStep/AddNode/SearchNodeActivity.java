/*
 * Polls the router for free mesh nodes about once a second and merges every distinct node it
 * reports into one list. When the polling budget is spent, it opens either the found-node screen,
 * passing the list, or the not-found screen. onResume starts the polling loop and the search
 * animation, and onPause cancels any pending poll. The counter and the list are fields, so a
 * resumed search continues the same round instead of starting over.
 */
package com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.NotFoundNodeActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivitySearchNodeBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2909Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.List;

/**
 * 搜索新节点界面
 */
public class SearchNodeActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivitySearchNodeBinding mBinding;
    /**
     * Requests sent in the current round; search() stops sending at 14 and resets this to 0 when
     * it decides.
     */
    private int searchCnt;

    /**
     * Union of the distinct free nodes from all responses so far; it stays null until a response
     * holds at least one node, which the decision step reads as nothing found.
     */
    private Node.FreeNodeList mFreeNodeList;

    /**
     * Used only to schedule the delayed re-run of search(); onPause clears its queue to stop the
     * loop.
     */
    private final Handler mHandler = new Handler(msg -> false);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivitySearchNodeBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    @Override
    protected void initPresenter() {

    }

    private void initView() {
        mBinding.header.tvTitleName.setText(R.string.em_add_node_search_title);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        search();
        mBinding.animView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each call with fewer than 14 requests sent fires one asynchronous request, counts it and
     * reschedules itself one second later. Starting from 0, calls 1 to 14 send requests and call
     * 15 decides, about 14 seconds after the first call, whether or not the replies have arrived.
     */
    private void search() {
        if (searchCnt < 14) {
            mRequestService.em_GetFreeNode(new ICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    // Replies can arrive after the decision step has called finish(); they are
                    // dropped so the list that was handed on is not changed.
                    if (isFinishing()) return;
                    Protocal2909Parser parser = (Protocal2909Parser) result;
                    // A reply with no nodes leaves the list as it was, so one empty poll cannot
                    // erase nodes found earlier.
                    if (parser.getFreeNodeList().getFreeNodeCount() != 0) {
                        if (mFreeNodeList == null) {
                            mFreeNodeList = parser.getFreeNodeList();
                        } else {
                            List<Node.FreeNode> list = parser.getFreeNodeList().getFreeNodeList();
                            for (Node.FreeNode freeNode : list) {
                                // contains compares messages by value, so a node reported by
                                // several polls is added only once.
                                boolean isContain = mFreeNodeList.getFreeNodeList().contains(freeNode);
                                if (!isContain) {
                                    // The message cannot be changed in place, so each new node
                                    // yields a rebuilt list that replaces the field.
                                    mFreeNodeList = mFreeNodeList.toBuilder().addFreeNode(freeNode).build();
                                }
                            }
                        }
                    }

                }

                @Override
                public void onFailure(int error) {
                    LogUtil.d(TAG, "search onFailure:" + error + " cnt:" + searchCnt);
                }
            });
            // Counted right after dispatch rather than in the callback, so failed or slow requests
            // still use up the budget.
            searchCnt++;

            LogUtil.d(TAG, "search cnt:" + searchCnt);

            mHandler.postDelayed(this::search, 1000);
        } else {
            // Reset so that a later call to search() starts a fresh round of 14 requests.
            searchCnt = 0;
            boolean hasFreeNode = mFreeNodeList != null && mFreeNodeList.getFreeNodeCount() > 0;
            if (!hasFreeNode)
                LogUtil.d(TAG, "未发现节点，跳转");
            Intent intent = new Intent(mContext, hasFreeNode ? FoundNodeActivity.class : NotFoundNodeActivity.class);
            if (hasFreeNode) {
                intent.putExtra("key_free_node", mFreeNodeList);
            }
            startActivity(intent);
            // Finishing removes the search screen, so going back from the result screen does not
            // return to a finished search.
            finish();
        }

    }

}
