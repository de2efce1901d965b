/*
 * Lists the months the router has monthly reports for, reusing the settings presenter and its view
 * contract. onCreate asks getReport for the router's serial, and showMonthReport draws one row per
 * month. Tapping a row routes to the report screen with the serial and that month. The other
 * settings callbacks are left empty here.
 */
package com.obrelor.old.router.Anew.EasyMesh.MonthReport;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obrelor.old.router.Anew.EasyMesh.SettingBox.SettingBoxContract;
import com.obrelor.old.router.Anew.EasyMesh.SettingBox.SettingBoxPresenter;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.databinding.EmActivityRuleListBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;

import java.util.List;

/**
 * Monthly report (settings row): the months the router has reports for, as the settings' presenter
 * reads them (MonthSelectBean); a month opens its report in the app's report screen.
 */
public class MonthReportActivity extends EasyMeshBaseActivity<SettingBoxPresenter> implements SettingBoxContract.IView {
    private EmActivityRuleListBinding mBinding;
    private String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityRuleListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.em_setting_box_month);
        mBinding.btnAdd.setVisibility(View.GONE);
        // The serial is kept in a field so that each row's click sends the same serial the months
        // were asked for.
        sn = NetWorkUtils.getInstence().getBaseInfo().sn;
        presenter.getReport(sn);
    }

    @Override
    protected void initPresenter() {
        presenter = new SettingBoxPresenter(this);
    }

    @Override
    public void showMonthReport(List<String> months) {
        // An answer that arrives after the screen has begun to close is dropped.
        if (isFinishing()) return;
        // Rows are cleared first, so a second answer replaces the list rather than adding to it;
        // an empty list leaves it blank.
        mBinding.listLayout.removeAllViews();
        for (String month : months) {
            TextView row = new TextView(mContext);
            // The padding is given in pixels, not dp.
            row.setPadding(48, 32, 48, 32);
            row.setText(month);
            // the app's report screen, by its route, as the other report links open it
            row.setOnClickListener(v -> ARouter.getInstance().build("/home/module/report")
                    .withString("sn", sn).withString("month", month).navigation());
            mBinding.listLayout.addView(row);
        }
    }

    @Override
    public void showMonthFail() {
        // A failed read only shows a toast and leaves any rows already drawn.
        CustomToast.ShowCustomToast(R.string.em_toast_get_failed);
    }

    @Override
    public void showWorkModeSuccess(int workMode) {
    }

    @Override
    public void showWorkModeFailed(int responseCode) {
    }

    @Override
    public void setAccount(String account) {
    }

    @Override
    public void setPresenter(SettingBoxContract.IPresenter presenter) {
    }

    @Override
    public void toNextActivity(Class clazz) {
    }

    @Override
    public void ErrorHandle(int errorCode) {
    }
}
