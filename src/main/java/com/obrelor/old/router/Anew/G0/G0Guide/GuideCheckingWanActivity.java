/*
 * Polls the router every three seconds for the kind of WAN connection it detects and routes the
 * user to the matching setup screen. A reply of DHCP, static or dial-up opens that setup screen
 * and stores a type code in NetWorkUtils for later screens to read. Unplugged, still-detecting and
 * access-point replies are retried until the shared counter runs out. Each step of the polling
 * chain runs through delayRequest and getConnecType, which call each other, and the subscription
 * field holds at most one pending timer. Any path that ends in errorContent schedules no further
 * poll, so only the check-again button restarts it.
 */
package com.obrelor.old.router.Anew.G0.G0Guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.G0.G0Guide.GuideDHCP.GuideDHCPActivity;
import com.obrelor.old.router.Anew.G0.G0Guide.GuideNoWan.GuideNoWanActivity;
import com.obrelor.old.router.Anew.G0.G0Guide.GuidePPPoE.GuidePPPoEActivity;
import com.obrelor.old.router.Anew.G0.G0Guide.GuideStatic.GuideStaticActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityGuideCheckingWanBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal1803Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;
import com.obrelor.router.network.net.util.Utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GuideCheckingWanActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    private G0ActivityGuideCheckingWanBinding mBinding;
    /**
     * Last connection type the router reported; it is only used for the branch choice in
     * getConnecType.
     */
    private Wan.MESH_CONN_TYPE mConnecType;
    /**
     * Codes 0, 1 and 2 are written to NetWorkUtils, and GuideChooseNetActivity compares against
     * the same values to pick its suggestion.
     */
    private final int DHCP = 0; //动态IP
    private final int STATIC = 1; //静态IP
    private final int ADLS = 2; //拨号
    /**
     * Pending three-second timer; it is not cleared after it fires, so a non-null value can be a
     * finished timer.
     */
    private Subscription subscribe;
    /**
     * Retry counter shared by the unplugged and the detecting or access-point branches, so retries
     * spent in one branch count against the other; check-again resets it to zero.
     */
    private int count = 0;
    /**
     * Set again on every pause so that onResume may schedule a poll.
     */
    private boolean isRequest = true;
    /**
     * Read from the "hand" intent extra; only when true may back navigation leave this screen.
     */
    private boolean hand;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding  = G0ActivityGuideCheckingWanBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initValues();
    }

    private void initValues() {
        mBinding.header.headerTitle.setText(R.string.common_internet_title);
        mBinding.header.tvSave.setVisibility(View.GONE);
        mBinding.header.btnBack.setVisibility(View.GONE);
        mBinding.header.btnBack.setOnClickListener(this);
        mBinding.btnCheckAgain.setOnClickListener(this);
        mBinding.tvOtherMode.setOnClickListener(this);
        // A missing extra gives false, which blocks the back key in onBackPressed.
        hand = getIntent().getBooleanExtra("hand", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A poll is scheduled here only while no subscription has been stored yet; after that the
        // reply handlers schedule the next poll themselves.
        if (isRequest && subscribe == null) {
            delayRequest();
            isRequest = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRequest = true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.obrelor.old.router.R.id.btn_back) {
            onBackPressed();

        } else if (i == com.obrelor.old.router.R.id.btn_check_again) {
            // Puts the screen back into its checking state and hides the buttons, so they can't be
            // pressed again while this check runs.
            checkContent();
            // Resetting before the request gives the new check the full budget of retries.
            count = 0;
            getConnecType();

        } else if (i == com.obrelor.old.router.R.id.tv_other_mode) {
            toNextActivity(GuideChooseNetActivity.class);

        }
    }

    /**
     * 获取连接类型
     */
    private void getConnecType() {
        // The reply is handled by type: routed types leave the screen, waiting types schedule
        // another poll through delayRequest, and everything else shows the error view.
        mRequestService.GetWanConnectType(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                Protocal1803Parser protocal1803Parser = (Protocal1803Parser) baseResult;
                Wan.WanConnType result = protocal1803Parser.getWanConnType();
                // A reply without a connection type counts as no answer; it is retried without
                // raising count.
                if (result == null) {
                    delayRequest();
                    return;
                }
                mConnecType = result.getConntype();
                switch (mConnecType) {
                    //动态IP
                    case MESH_DHCP:
                        // This screen stays on the back stack. errorContent runs next, so
                        // returning shows the retry options rather than the spinner.
                        toNextActivity(GuideDHCPActivity.class);
                        NetWorkUtils.getInstence().setmConnectType(DHCP);
                        errorContent();
                        break;
                    //静态IP
                    case MESH_STATIC:
                        toNextActivity(GuideStaticActivity.class);
                        NetWorkUtils.getInstence().setmConnectType(STATIC);
                        errorContent();
                        break;
                    //拨号上网
                    case MESH_ADSL:
                        NetWorkUtils.getInstence().setmConnectType(ADLS);
                        toNextActivity(GuidePPPoEActivity.class);
                        errorContent();
                        break;
                    //未插线
                    case MESH_UNPLUG:
                        // Count starts at 0 and rises after every unplugged reply, so replies 1 to
                        // 6 each schedule a retry about 3 s later. A seventh unplugged reply, at
                        // count 6, gives up after about 18 s.
                        if (count < 6) {
                            delayRequest();
                        } else {
                            Intent intent3 = new Intent(mContext, GuideNoWanActivity.class);
                            startActivity(intent3);
                            // Finishing removes this screen, so back from the no-WAN screen
                            // doesn't land on a stalled check.
                            finish();
                        }
                        count++;
                        break;
                    case MESH_DECTING:
                    case MESH_AP:
                        // Count is raised only while retrying, so three retries are allowed; the
                        // fourth such reply shows the error view and polling stops. If count
                        // already reached 3 through unplugged replies, these replies fail at once.
                        if (count < 3) {
                            delayRequest();
                            count++;
                        } else {
                            errorContent();
                        }
                        break;
                    // Any other connection type stops polling and offers the manual options.
                    default:
                        errorContent();
                        break;
                }
            }

            @Override
            public void onFailure(int eCode) {
                // Error 0x1002 resets the local IP before retrying. Failures never raise count, so
                // they are retried for as long as the screen exists.
                if (eCode == 0x1002) {
                    Utils.resetLocalIP();
                }
                delayRequest();
            }
        });
    }

    /**
     * 显示错误的界面
     */
    private void errorContent() {
        // Shows the nothing-detected texts and reveals the check-again and other-mode buttons, the
        // only way to start a new check once polling has stopped.
        mBinding.tvHelpTip.setText(R.string.mesh_checking_wan_detail_tip);
        mBinding.textCheckingType.setText(R.string.mesh_guide_detected_none_type_android);
        mBinding.btnCheckAgain.setVisibility(View.VISIBLE);
        mBinding.tvOtherMode.setVisibility(View.VISIBLE);
        mBinding.imgGuideCheckingWan.setImageResource(com.obrelor.old.router.R.mipmap.ic_net_globe);
    }

    /**
     * 显示检测上网方式的界面
     */
    private void checkContent() {
        mBinding.tvHelpTip.setText(R.string.mesh_guide_detect_detail);
        mBinding.textCheckingType.setText(R.string.guide_checking_title);
        mBinding.imgGuideCheckingWan.setImageResource(com.obrelor.old.router.R.mipmap.mesh_guide_checking_wan);
        mBinding.btnCheckAgain.setVisibility(View.GONE);
        mBinding.tvOtherMode.setVisibility(View.GONE);
    }

    /**
     * 3秒后再连
     */
    private void delayRequest() {
        // A reply arriving after the screen is gone starts no new poll.
        if (isDestroyed()) return;
        // Cancels any timer still pending, so at most one poll is ever waiting.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }

        // The timer result is delivered on the main thread because the reply handlers update views
        // and start activities.
        subscribe = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                getConnecType();

            }
        }, new Action1<Throwable>() {
            // An error from the timer also leads to a request, so the poll chain does not end
            // here.
            @Override
            public void call(Throwable throwable) {
                getConnecType();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the pending poll so it does not outlive the screen.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * 跳转新的页面
     */
    private void toNextActivity(Class nextClass) {
        // No "hand" extra is added, unlike GuideChooseNetActivity, so the next screen gets the
        // intent's default for that key.
        Intent intent = new Intent(this, nextClass);
        startActivity(intent);
        overridePendingTransition(com.obrelor.old.router.R.anim.slide_in_right, com.obrelor.old.router.R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        // Without the flag, the back key only shows a toast that setup is not finished.
        if (hand) super.onBackPressed();
        else CustomToast.ShowCustomToast(R.string.mesh_guide_unfinish_tip);
    }
}
