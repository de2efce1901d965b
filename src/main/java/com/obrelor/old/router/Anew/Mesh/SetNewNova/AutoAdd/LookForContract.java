package com.obrelor.old.router.Anew.Mesh.SetNewNova.AutoAdd;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;

import java.util.List;

/**
 * Contract of adding a node: looking for the nodes plugged in, letting them into the mesh and
 * asking whether they joined; checking one node by the serial number on its label.
 */
public interface LookForContract {
    interface lookView extends BaseView<lookPresenter> {
        void showFoundSuccess(List<Node.MxpInfo> nodeList);

        void showNotFound();

        void showAddSuccess();

        void showAddFailed();

        void showRealAdd();

        void showRealFailed(int code);

        void showCheckResult(Node.MxpInfo node);

        void showCheckError(int code);
    }

    interface lookPresenter extends BasePresenter {
        void checkNewNova();

        void addNova(Node.MxpManageList list);

        void querryNodeResult(Node.MxpInfo mxpInfo);

        void delNode(Node.MxpManageList list);

        void checkNodeBySN(String sn);
    }
}
