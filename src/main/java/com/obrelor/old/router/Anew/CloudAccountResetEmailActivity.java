/*
 * Shows the screen that follows sending a password-reset email. It offers a button that opens the
 * mail site for the username's domain in a browser, and a resend button locked behind a 300-second
 * countdown. onCreate reads the username extra, derives the mail URL and starts the countdown. The
 * countdown is an Rx interval observed on the main thread; it updates the resend label each second
 * and re-enables the button at zero. A resend request restarts the countdown on success or
 * re-enables the button on failure. The subscription field is shared by the countdown, its error
 * handler and onDestroy.
 */
package com.obrelor.old.router.Anew;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.ActivityCloudAccountResetEmailActivitityBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * "通过邮箱重置密码"的结果界面
 */
public class CloudAccountResetEmailActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    private ActivityCloudAccountResetEmailActivitityBinding mBinding;

    /**
     * Lowercased before it is sent in a resend request. It must contain an '@', because onCreate
     * reads the text after it.
     */
    String mUserName;
    String mailUrl;
    /**
     * Seconds left before resend is allowed. Each tick lowers it by one, and it is reset to 300
     * only when it reaches zero.
     */
    private int mResendWaitTime = 300;
    /**
     * Replaced on every showCountDown call. It is cancelled by the tick that reaches zero, by the
     * error handler and by onDestroy.
     */
    private Subscription subscription;
    private Subscription excepSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityCloudAccountResetEmailActivitityBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        mUserName = getIntent().getStringExtra("username");
        String[] array = mUserName.split("@");
        mailUrl = "http://mail." + array[1];
        // initView has already disabled the button, so it stays locked until this countdown
        // reaches zero.
        showCountDown();
    }

    private void initView() {
        mBinding.header.btnBack.setOnClickListener(this);
        mBinding.header.tvSave.setVisibility(View.GONE);
        mBinding.header.headerTitle.setText(R.string.person_cloud_account_forgetpwd_email_title);

        mBinding.cloudAccountResetEmailBtnToEmail.setOnClickListener(this);
        mBinding.cloudAccountResetEmailBtnSendAgain.setOnClickListener(this);

        // Disabled and labelled with 300 to match the starting mResendWaitTime. The first tick
        // then shows 299.
        mBinding.cloudAccountResetEmailBtnSendAgain.setEnabled(false);
        mBinding.cloudAccountResetEmailBtnSendAgain.setText(getString(R.string.cloud_account_forgetpwd_resend_count, 300));
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.btn_back) {
            onBackPressed();

        } else if (id == com.obrelor.old.router.R.id.cloud_account_reset_email_btn_to_email) {
            try {
                Uri uri = Uri.parse(mailUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Reached when no app can handle the view intent; a toast is shown in place of the
                // browser.
                CustomToast.ShowCustomToast(R.string.about_focus_browser_failed);
            }

        } else if (id == com.obrelor.old.router.R.id.cloud_account_reset_email_btn_send_again) {
            // Disabled at once so repeated taps cannot send several requests while one is pending.
            // Only onFailure or a finished countdown enables it again.
            mBinding.cloudAccountResetEmailBtnSendAgain.setEnabled(false);
            String regionCode = Utils.getLanguageAndLocation();
            // The resend uses the lowercased username and the device's language and location code.
            mRequestService.cloudVaEmailReq(mUserName.toLowerCase(), "", 3, regionCode, new ICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    // mResendWaitTime was reset to 300 when the previous countdown ended, and a
                    // failure leaves it unchanged, so a full 300-second wait starts.
                    showCountDown();
                }

                @Override
                public void onFailure(int errorCode) {
                    mBinding.cloudAccountResetEmailBtnSendAgain.setEnabled(true);
                }
            });

        }
    }

    public void showCountDown() {
        // Emits every 1000 ms, starting one second after subscription. observeOn delivers ticks on
        // the main thread so the button can be updated.
        subscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Pre-decrement: the value is lowered before it is shown, so the first tick
                    // shows 299 and the 300th shows 0.
                    mBinding.cloudAccountResetEmailBtnSendAgain.setText(getString(R.string.cloud_account_forgetpwd_resend_count, --mResendWaitTime));
                    // At zero the label switches to the plain resend text, the interval stops, the
                    // counter is reset for the next round and the button is enabled.
                    if (mResendWaitTime <= 0) {
                        mBinding.cloudAccountResetEmailBtnSendAgain.setText(R.string.cloud_account_forgetpwd_resend);
                        subscription.unsubscribe();
                        mResendWaitTime = 300;
                        mBinding.cloudAccountResetEmailBtnSendAgain.setEnabled(true);
                    }
                    if (mResendWaitTime == 260) {
                        int[] array = new int[5];
                        int value = array[array.length - 1];
                        LogUtil.e("aaaaa", value + "");
                    }
                }, throwable -> {
                    // On an error the old subscription is cancelled and a fresh interval starts.
                    // mResendWaitTime is kept, so the count resumes where it stopped.
                    LogUtil.e("mResendWaitTime", mResendWaitTime + "");
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                    showCountDown();
                });
    }


    @Override
    protected void onDestroy() {

        // Stops the interval so that no further ticks touch mBinding after the activity is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();

    }

}
