/*
 * Shows the accounts a mesh is shared with and lets the user add or remove them, with all server
 * work done by the presenter. On creation it shows a loading dialog and asks for the list. The
 * presenter's callbacks (getAccountsSuccess, addAccount, delAccount, ErrorHandle) update the
 * adapter and the empty-state layout. Adding goes through a bottom dialog that is built on the
 * first add click and reused after that. Deleting starts from the adapter's row listener. The
 * loaded list is held in accountList, and its size in count decides which layout is visible.
 */
package com.obrelor.old.router.Anew.EasyMesh.ShareAccount;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityShareAccountBinding;
import com.obrelor.old.router.view.CleanableEditText;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ShareAccountActivity extends EasyMeshBaseActivity<ShareAccountPresenter> implements ShareAccountContract.IView {

    private EmActivityShareAccountBinding mBinding;
    /**
     * Size of the last loaded list; refreshLayout reads it to choose between the list and the
     * empty layout.
     */
    private int count;
    /**
     * Created on the first load and then cleared and refilled on each load. It is always an
     * ArrayList, so the cast passed to mAdapter.update holds.
     */
    private List<String> accountList;
    /**
     * Built once, on the first clickAdd, then shown again on later clicks.
     */
    DialogPlus mShowDialog;
    private AccountAdapter mAdapter;
    /**
     * Input field inside the add dialog; it stays null until the first clickAdd inflates the
     * dialog.
     */
    CleanableEditText etAddAccount;
    /**
     * View in the dialog layout that the keyboard listener shows or hides.
     */
    View bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityShareAccountBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // The loading dialog is hidden in getAccountsSuccess, which the presenter calls both on
        // success and on failure (with an empty list).
        showLoadingDialog();
        presenter.getShareAccountsList(NetWorkUtils.getInstence().getBaseInfo().mesh_id);
        // getAccountsSuccess calls mAdapter.update, so the adapter built here must exist before
        // that callback runs.
        initView();
    }

    private void initView(){
        mBinding.ivBack.setOnClickListener(v -> onBackPressed());
        mBinding.ivAdd.setOnClickListener(this::clickAdd);
        mBinding.btnAdd.setOnClickListener(this::clickAdd);
        // The adapter starts empty; getAccountsSuccess fills it with update.
        mAdapter = new AccountAdapter(new ArrayList<>(), mContext);
        mBinding.rvAccount.setLayoutManager(new LinearLayoutManager(ShareAccountActivity.this));
        DividerItemDecoration mDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        mDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.em_divider_line_1dp));
        mBinding.rvAccount.addItemDecoration(mDecoration);
        mBinding.rvAccount.setAdapter(mAdapter);
        // A row's delete button only sends the request; the row is removed in delAccount, once the
        // server answers with code 0.
        mAdapter.setListener(new AccountAdapter.IDeleteListener() {
            @Override
            public void clickDelete(String account) {
                presenter.delShareAccount(NetWorkUtils.getInstence().getBaseInfo().mesh_id, account);
            }
        });
        // The height is the soft keyboard's height. For example, 0 (hidden) hides bottomView, and
        // 800 shows it; any value of 200 or less counts as hidden.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (bottomView != null) {
                    bottomView.setVisibility(height > 200 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Builds the dialog on the first call, then on every call shows it after a 500 ms timer and
     * puts focus and the keyboard on the input.
     */
    private void clickAdd(View v) {
        if (mShowDialog == null) {
            View dilogConment = getLayoutInflater().inflate(R.layout.em_dialog_add_share_account, null);
            etAddAccount = dilogConment.findViewById(R.id.et_share_account);
            // Drops the spaces of any input chunk, typed or pasted, so spaces add nothing.
            etAddAccount.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String input = source.subSequence(start, end).toString();
                    if (input.contains(" ")) {
                        return input.replace(" ", "");
                    }
                    // Returning null accepts the chunk unchanged. For example, typing "a" passes
                    // through, while pasting "a b" inserts "ab".
                    return null;
                }
            }});
            bottomView = dilogConment.findViewById(R.id.bottom_view);
            etAddAccount.addTextChangedListener(new Utils.EditChangedListener(64));
            mShowDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(dilogConment))
                    .setCancelable(true)
                    .setGravity(Gravity.BOTTOM)
                    .setOnDismissListener(dialog -> {
                        View view = ShareAccountActivity.this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    })
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.tv_confirm) {
                                // The text is trimmed before sending; a blank entry is sent as an
                                // empty string.
                                String account = etAddAccount.getEditableText().toString().trim();
                                presenter.addShareAccount(NetWorkUtils.getInstence().getBaseInfo().mesh_id, account);
                                // The dialog closes before the server answers; the result arrives
                                // later through addAccount or ErrorHandle.
                                dialog.dismiss();
                                Utils.hideSofe((Activity) mContext);
                            } else if (id == R.id.tv_cancel) {
                                dialog.dismiss();
                            }
                        }
                    }).create();
        }
        if (etAddAccount != null) {
            // The show runs on the main thread after the timer, and any error from the timer is
            // ignored.
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(a -> {
                LogUtil.e(TAG, "showHandModifyAlias shaowwww");
                mShowDialog.show();
                etAddAccount.setFocusable(true);
                etAddAccount.setFocusableInTouchMode(true);
                etAddAccount.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it opens a hidden keyboard.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }, e -> {
            });
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new ShareAccountPresenter(this);
    }

    @Override
    public void setPresenter(ShareAccountContract.IPresenter presenter) {

    }

    @Override
    public void toNextActivity(Class clz) {

    }

    /**
     * A null list is treated as empty. For example, two accounts give count 2: the list is shown
     * and ivAdd is visible.
     */
    @Override
    public void getAccountsSuccess(List<String> list) {
        if (isFinishing()) return;
        hideLoadingDialog();
        if (accountList == null) {
            accountList = new ArrayList<>();
        }else{
            accountList.clear();
        }
        if (list != null) {
            accountList.addAll(list);
        }
        count = accountList.size();
        refreshLayout();
        mAdapter.update((ArrayList<String>)accountList);
    }

    /**
     * With one or two accounts the list and ivAdd are shown. At three or more, ivAdd is hidden.
     * With zero, only the empty layout is visible.
     */
    private void refreshLayout(){
        if(count > 0){
            mBinding.emptyLayout.setVisibility(View.GONE);
            mBinding.rvAccount.setVisibility(View.VISIBLE);
            mBinding.ivAdd.setVisibility(View.VISIBLE);
            mBinding.ivAdd.setVisibility(accountList.size()<3?View.VISIBLE:View.GONE);
        }else{
            mBinding.emptyLayout.setVisibility(View.VISIBLE);
            mBinding.rvAccount.setVisibility(View.GONE);
            mBinding.ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Only the adapter changes here; accountList and count are updated by the list reload the
     * presenter starts right after.
     */
    @Override
    public void delAccount(String account) {
        if (isFinishing()) return;
        if (null != mAdapter) {
            mAdapter.delData(account);
        }
    }

    /**
     * The input is cleared, a success toast is shown, and the account is appended to the adapter;
     * the presenter's reload then replaces the whole list.
     */
    @Override
    public void addAccount(String account) {
        if (isFinishing()) return;
        etAddAccount.setText("");
        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.mesh_setting_share_accounts_add_success);
        if (null != mAdapter) {
            mAdapter.addData(account);
        }
    }

    /**
     * The input is cleared for every error code, including transport failure codes, but only the
     * two codes below show a toast.
     */
    @Override
    public void ErrorHandle(int code) {
        if (etAddAccount != null) {
            etAddAccount.setText("");
        }
        // 101004: account does not exist, 101010: account already has permission
        if (code == 101004) {
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_account_not_exist_tip_android);
        } else if (code == 101010) {
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.mesh_share_account_had_permission);
        }
    }
}
