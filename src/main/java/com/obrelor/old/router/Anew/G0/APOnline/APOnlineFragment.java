/*
 * Builds the AP list page each time it resumes. load asks the router for the AP record, and
 * showAps keeps only the APs whose online flag matches online(), adding one row per AP with a
 * hidden check box. showBottom switches manage mode on or off. deleteChecked sends the checked APs
 * to the router and then reloads. Subclasses choose the page by overriding online().
 */
package com.obrelor.old.router.Anew.G0.APOnline;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrelor.old.router.Anew.G0.APDetail.APDetailActivity;
import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.databinding.G0FragmentApListBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2808Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

import java.util.ArrayList;
import java.util.List;

/**
 * The online APs of the AP list, read from the router each time the page shows; a tap opens one
 * AP's details, and in manage mode the checked APs are deleted together.
 */
public class APOnlineFragment extends BaseFragment<G0FragmentApListBinding> {
    /**
     * mShown and mChecks are filled together in showAps, so check box i always belongs to AP i;
     * deleteChecked depends on this pairing.
     */
    private final List<G0.AP_INFO> mShown = new ArrayList<>();
    private final List<CheckBox> mChecks = new ArrayList<>();
    /**
     * Manage mode is kept outside the view so that rows built later, and a view built after
     * showBottom ran, follow the current mode.
     */
    private boolean mManage;

    /**
     * Whether this page lists the online APs (else the offline ones).
     */
    protected boolean online() {
        // Subclasses override this; APOfflineFragment returns false.
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = G0FragmentApListBinding.inflate(inflater, container, false);
        mBinding.btnApDelete.setOnClickListener(v -> deleteChecked());
        // showBottom may already have run while there was no binding, so the stored mode is
        // applied once the view exists.
        showBottom(mManage);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so changes made on an AP's screen show up
        // when the user comes back.
        load();
    }

    private void load() {
        NetWorkUtils.getInstence().getmRequestManager().getApInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The answer can arrive when the fragment has no binding; in that case nothing is
                // drawn.
                if (mBinding != null) {
                    showAps(((Protocal2808Parser) result).ap_manage.getApListList());
                }
            }

            // On failure the rows already shown stay as they are.
            @Override
            public void onFailure(int code) {
            }
        });
    }

    private void showAps(List<G0.AP_INFO> aps) {
        // Both lists and the rows are cleared together so their indices stay aligned.
        mShown.clear();
        mChecks.clear();
        mBinding.llApList.removeAllViews();
        for (G0.AP_INFO ap : aps) {
            // For example, an AP whose online flag is true is skipped on a page where online()
            // returns false.
            if (ap.getOnline() != online()) {
                continue;
            }
            mShown.add(ap);
            LinearLayout row = new LinearLayout(mContext);
            // The minimum row height is 48 dp, converted to pixels.
            row.setMinimumHeight(com.obrelor.router.network.net.util.Utils.dip2px(mContext, 48));
            CheckBox check = new CheckBox(mContext);
            // New check boxes follow the current mode, so a reload during manage mode still shows
            // them.
            check.setVisibility(mManage ? View.VISIBLE : View.GONE);
            mChecks.add(check);
            TextView name = new TextView(mContext);
            name.setText(ap.getDevName());
            TextView ip = new TextView(mContext);
            ip.setText(ap.getIp());
            ip.setPadding(com.obrelor.router.network.net.util.Utils.dip2px(mContext, 16), 0, 0, 0);
            row.addView(check);
            row.addView(name);
            row.addView(ip);
            row.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, APDetailActivity.class);
                // The AP travels as a serializable extra under "apInfo".
                intent.putExtra("apInfo", ap);
                startActivity(intent);
            });
            mBinding.llApList.addView(row);
        }
    }

    /**
     * Manage mode: a check box on each AP and the delete bar.
     */
    public void showBottom(boolean show) {
        mManage = show;
        if (mBinding == null) {
            return;
        }
        mBinding.btnApDelete.setVisibility(show ? View.VISIBLE : View.GONE);
        for (CheckBox check : mChecks) {
            // Check boxes are cleared on every switch, so manage mode always starts with nothing
            // checked.
            check.setChecked(false);
            check.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void deleteChecked() {
        G0.AP_LIST.Builder list = G0.AP_LIST.newBuilder();
        // For example, checks [off, on, on] against APs [A, B, C] give a list of B and C.
        for (int i = 0; i < mChecks.size(); i++) {
            if (mChecks.get(i).isChecked()) {
                list.addApList(mShown.get(i));
            }
        }
        // If nothing is checked, no request is sent.
        if (list.getApListCount() == 0) {
            return;
        }
        NetWorkUtils.getInstence().getmRequestManager().deleteAp(list.build(), new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                CustomToast.ShowCustomToast(R.string.common_save_successfully);
                // After a deletion the page leaves manage mode and reloads, so the deleted APs
                // disappear and new check boxes are built.
                showBottom(false);
                load();
            }

            @Override
            public void onFailure(int code) {
                // On failure the page stays in manage mode and the checks are kept, so the user
                // can try again.
                CustomToast.ShowCustomToast(R.string.common_save_failed);
            }
        });
    }
}
