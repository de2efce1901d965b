package com.obrelor.old.router.Anew.EasyMesh.BlackList;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackAdd.BlackAddActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityRuleListBinding;
import com.obrelor.old.router.util.DialogUtils;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal0905Parser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The black list (settings row, in black-list mode): the devices the router blocks, read each time
 * the screen shows; add (a connected device or one entered by hand) hands the add screen how many
 * it holds and which (its limit and duplicates check) and this phone's MAC and IP. The white list
 * has no read in the code: in white-list mode the screen only adds. No command of the code takes a
 * device off the list.
 */
public class BlackListActivity extends EasyMeshBaseActivity<BasePresenter> {
    private EmActivityRuleListBinding mBinding;
    private boolean isBlack;
    private ArrayList<OlHostDev> blackList = new ArrayList<>();
    private DialogPlus addPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityRuleListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        isBlack = getIntent().getBooleanExtra("key_is_black_list", true);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(isBlack ? R.string.em_setting_box_black : R.string.em_white_list);
        // the add screen also gets this phone's MAC and IP, as the list was handed them
        mBinding.btnAdd.setOnClickListener(v -> addPop = DialogUtils.showSelectPop(addPop, mContext, EMUtils.createSelectPopVH(), 0,
                Arrays.asList(getResources().getStringArray(com.obrelor.old.router.R.array.em_static_ip_choose)), -1, idx -> {
            addPop.dismiss();
            startActivity(new Intent(this, BlackAddActivity.class).putExtras(getIntent())
                    .putExtra(BlackAddActivity.KEY_IS_CHOOSE_ADD, idx == 0)
                    .putExtra("key_is_black_list", isBlack)
                    .putExtra("key_black_num", blackList.size())
                    .putExtra("key_black_list", blackList));
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isBlack) {
            return;
        }
        mRequestService.getBlackList(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                blackList = new ArrayList<>(((Protocal0905Parser) result).blackListHash.values());
                if (!isFinishing()) showList();
            }

            @Override
            public void onFailure(int errorCode) {
                CustomToast.ShowCustomToast(R.string.em_toast_get_failed);
            }
        });
    }

    private void showList() {
        mBinding.listLayout.removeAllViews();
        for (OlHostDev dev : blackList) {
            TextView row = new TextView(mContext);
            row.setPadding(48, 32, 48, 32);
            String mac = dev.getMac().toUpperCase();
            row.setText(TextUtils.isEmpty(dev.getHostDeviceName()) ? mac : dev.getHostDeviceName() + "  " + mac);
            mBinding.listLayout.addView(row);
        }
    }

    @Override
    protected void initPresenter() {
    }
}
