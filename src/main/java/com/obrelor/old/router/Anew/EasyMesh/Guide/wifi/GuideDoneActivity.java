/*
 * Shows the last screen of the setup guide: either a summary of the new Wi-Fi name and passwords
 * or, for a suite, a notice that nodes are being added. Intent extras pick the layout and fill its
 * fields. The Wi-Fi done button sets toMain and opens the system Wi-Fi settings. When the user
 * comes back, onResume starts a one-second timer that opens either this screen again in
 * node-adding mode or the main screen. onPause cancels the timer, so leaving within that second
 * cancels the jump. The back key does nothing here.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityGuideDoneBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.util.Utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class GuideDoneActivity extends EasyMeshBaseActivity<BasePresenter> {

    private EmActivityGuideDoneBinding mBinding;

    public static final String KEY_IS_DONE = "key_is_done";
    public static final String KEY_IS_SUITE = "key_is_suite";
    public static final String KEY_ADMIN_PWD = "key_admin_pwd";
    public static final String KEY_PASSWORD = "key_password";
    public static final String KEY_SSID = "key_ssid";
    public static final String KEY_IS_SHOW_DFS_TIP = "key_is_show_dfs_tip";
    /**
     * Set only by the Wi-Fi done button, so the first onResume after creation does not start the
     * timer.
     */
    private boolean toMain;
    private boolean isSuite;
    private boolean isShowDfsTip = false; //是否配置DFS提示
    /**
     * Held so that onPause can cancel a pending timer; it is null whenever no timer is pending.
     */
    private Subscription mTimerSubscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding =EmActivityGuideDoneBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Read before initView because initView decides the tip's visibility from it.
        isShowDfsTip = getIntent().getBooleanExtra(KEY_IS_SHOW_DFS_TIP,false);
        initView();
        // The summary is shown by default. A false value shows the node-adding view only when
        // isSuite is also set; otherwise neither layout's visibility is changed here.
        boolean isdone = getIntent().getBooleanExtra(KEY_IS_DONE, true);
        isSuite = getIntent().getBooleanExtra(KEY_IS_SUITE, false);
        if(isdone){
            mBinding.header.tvTitleName.setText(R.string.em_guide_wifi_done);
            mBinding.wifiDoneLayout.setVisibility(View.VISIBLE);
            mBinding.addingNodeLayout.setVisibility(View.GONE);
            // TextUtils.isEmpty treats a missing extra (null) and "" alike, and in either case
            // both the password value and its label are hidden.
            if(TextUtils.isEmpty(getIntent().getStringExtra(KEY_PASSWORD))){
                mBinding.tvWifiPwd.setVisibility(View.GONE);
                mBinding.tvWifiPwdLabel.setVisibility(View.GONE);
            }else {
                mBinding.tvWifiPwd.setText(getIntent().getStringExtra(KEY_PASSWORD));
            }
            mBinding.tvWifiSsid.setText(getIntent().getStringExtra(KEY_SSID));
            mBinding.tvAdminPwd.setText(getIntent().getStringExtra(KEY_ADMIN_PWD));
        }else if(isSuite){
            mBinding.header.tvTitleName.setText(R.string.em_guide_node_suit);
            mBinding.wifiDoneLayout.setVisibility(View.GONE);
            mBinding.addingNodeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initPresenter() {

    }

    private void initView() {
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        // With the arrow hidden and onBackPressed empty, the buttons are the only way to leave
        // this screen.
        mBinding.header.ivGrayBack.setVisibility(View.GONE);

        mBinding.btnWifiDone.setOnClickListener(v -> {
            toMain = true;
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        });
        mBinding.btnAddDone.setOnClickListener(v ->{
            Intent intent = new Intent(mContext,EasyMeshMainActivity.class);
            // CLEAR_TOP reuses an EasyMeshMainActivity already in the task and closes the guide
            // screens above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
        mBinding.tvTrouble.setOnClickListener(v ->
                startActivity(new Intent(mContext,GuideNetTroubleActivity.class)));

        // The same tip string is formatted with 90 for models that Utils.isAxMtkSeries accepts and
        // with 60 for all others, and every "*" is then removed from the result.
        if (Utils.isAxMtkSeries(NetWorkUtils.getInstence().getBaseInfo().model)){
            mBinding.tvGuideDfsTip.setText(getString(R.string.em_port_port_mx12_band_tip,90)
                    .replace("*",""));
        }else {
            mBinding.tvGuideDfsTip.setText(getString(R.string.em_port_port_mx12_band_tip,60)
                    .replace("*",""));
        }
        mBinding.tvGuideDfsTip.setVisibility(isShowDfsTip ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // toMain is true only when the user returns from the system Wi-Fi settings, and each later
        // resume starts a new timer while the flag stays set.
        if(toMain){
            mTimerSubscription = Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // The relaunched copy gets KEY_IS_DONE false and the suite flag, so it
                        // shows the node-adding layout, and its own toMain starts out false.
                        if(isSuite){
                            Intent intent = new Intent(mContext, GuideDoneActivity.class);
                            intent.putExtra(GuideDoneActivity.KEY_IS_DONE, false);
                            intent.putExtra(GuideDoneActivity.KEY_IS_SUITE, isSuite);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(mContext,EasyMeshMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing drops the pending navigation if the screen loses focus within the
        // one-second delay.
        if (mTimerSubscription != null && !mTimerSubscription.isUnsubscribed()) {
            mTimerSubscription.unsubscribe();
        }
        mTimerSubscription = null;
    }

    @Override
    public void onBackPressed() {
    }
}
