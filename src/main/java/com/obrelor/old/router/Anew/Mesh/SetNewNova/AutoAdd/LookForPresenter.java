/*
 * Finds and adds mesh nodes. Each public method sends one asynchronous request through the
 * inherited mRequestService and passes the callback's outcome to the lookView given to the
 * constructor. checkNewNova and checkNodeBySN both fetch node status and store the parsed
 * MeshNodeList and its node list in shared fields, so whichever reply arrives last overwrites what
 * the other call stored. addNova and querryNodeResult send a node or node list and report the
 * outcome; the view decides what happens next.
 */
package com.obrelor.old.router.Anew.Mesh.SetNewNova.AutoAdd;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal1700Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1705Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;

import java.util.List;

public class LookForPresenter extends BaseModel implements LookForContract.lookPresenter {

    /**
     * Receives every result; it is set once in the constructor and nothing here clears it, so
     * replies that arrive later still reach it.
     */
    LookForContract.lookView mView;
    /**
     * Last MeshNodeList parsed from a node-status reply, written by both status checks.
     */
    private Node.MeshNodeList meshNodeList;
    private List<Node.MxpInfo> nodeList;

    public LookForPresenter(LookForContract.lookView view) {
        mView = view;
    }
    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void checkNewNova() {
        // A reply that is null or carries no MeshNodeList ends in showNotFound, the same as a
        // transport failure. A present but empty node list still counts as found and is passed on
        // unchanged.
        mRequestService.GetNodeStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal1700Parser localResult = (Protocal1700Parser) result;

                if (localResult != null) {
                    meshNodeList = localResult.getMeshNodeList();
                    if (meshNodeList != null) {
                        nodeList = meshNodeList.getNodeList();
                        mView.showFoundSuccess(nodeList);
                        return;
                    }
                }
                mView.showNotFound();

            }

            @Override
            public void onFailure(int errCode) {
                mView.showNotFound();
            }
        });
    }

    @Override
    public void addNova(Node.MxpManageList list) {
        mRequestService.GrantNodeAdd(list, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.showAddSuccess();
            }

            @Override
            public void onFailure(int errCode) {
                mView.showAddFailed();
            }
        });
    }

    @Override
    public void querryNodeResult(Node.MxpInfo mxpInfo) {
        mRequestService.QueryAddNodeResult(mxpInfo, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // onSuccess only means a reply arrived; resp_code decides the outcome. A value of
                // 0 means the node joined, and any other value goes to showRealFailed, the same
                // method that receives transport error codes in onFailure.
                Protocal1705Parser localResult = (Protocal1705Parser) result;
                short code = localResult.resp_code;
                if (code == 0)
                    mView.showRealAdd();
                else {
                    mView.showRealFailed(code);
                }
            }

            @Override
            public void onFailure(int errCode) {
                mView.showRealFailed(errCode);
            }
        });
    }

    @Override
    public void delNode(Node.MxpManageList list) {
        mRequestService.GrantNodeDel(list, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {

            }

            @Override
            public void onFailure(int errCode) {

            }
        });
    }

    @Override
    public void checkNodeBySN(String sn) {
        // Looks for one node by serial number in a fresh status reply and stops at the first
        // match. For example, with the list [role 2 with SN A, role 1 with SN A], the first entry
        // is skipped and the second is reported.
        mRequestService.GetNodeStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal1700Parser localResult = (Protocal1700Parser) result;
                if (localResult != null) {
                    meshNodeList = localResult.getMeshNodeList();
                    if (meshNodeList != null) {
                        nodeList = meshNodeList.getNodeList();
                        if (nodeList != null && nodeList.size() > 0) {
                            for (Node.MxpInfo node : nodeList) {
                                // nodes with role 2 are skipped
                                if (2 == node.getRole()) {
                                    continue;
                                }
                                if (node.getSerialNum().equals(sn)) {
                                    mView.showCheckResult(node);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached when the reply is null, has no node list, has an empty list, or has no
                // unskipped node matching sn; all of these report the fixed code 546 rather than
                // an error from the request.
                mView.showCheckError(546);

            }

            @Override
            public void onFailure(int errCode) {
                mView.showCheckError(errCode);
            }
        });
    }


}
