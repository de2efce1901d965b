/*
 * Hosts two swipeable pages, online and offline access points, in a ViewPager kept in step with a
 * two-button radio group. It also toggles a manage mode on the visible page. onCreate reuses
 * fragments that the fragment manager restored after a recreation, then initView sets up the
 * header and builds the pager with online at index 0 and offline at index 1. Swipes check the
 * matching button, and button changes hide the keyboard, leave manage mode and move the pager. The
 * header menu flips manage mode on the current page and switches its label between manage and
 * cancel.
 */
package com.obrelor.old.router.Anew.G0.APList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obrelor.old.router.Anew.Adapter.ViewPagerFragmentAdapter;
import com.obrelor.old.router.Anew.G0.APOffline.APOfflineFragment;
import com.obrelor.old.router.Anew.G0.APOnline.APOnlineFragment;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.databinding.G0ActivityApListBinding;
import com.obrelor.router.network.R;

import java.util.ArrayList;

public class ApListActivity extends BaseActivity<ApListContract.apListPrsenter> implements ApListContract.apListView,View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private G0ActivityApListBinding mBinding;
    /**
     * Manage-mode flag shared by the header menu and resetShowBottom, which is the only place it
     * goes back to false.
     */
    private boolean showBottom = false;
    private ViewPagerFragmentAdapter mAdapter;
    private ArrayList<BaseFragment> mViewList = new ArrayList<>();
    /**
     * Created up front, and replaced in onCreate by the restored instances when the activity is
     * recreated.
     */
    APOfflineFragment apOfflineFragment = new APOfflineFragment();
    APOnlineFragment apOnlineFragment = new APOnlineFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = G0ActivityApListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // After a recreation the manager already holds the restored fragments. Pointing the fields
        // at them lets later showBottom calls reach the instances on screen.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof APOnlineFragment) {
                    apOnlineFragment = (APOnlineFragment) f;
                } else if (f instanceof APOfflineFragment) {
                    apOfflineFragment = (APOfflineFragment) f;
                }
            }
        }
        initView();
    }

    private void initView() {
        mBinding.header.tvTitleName.setText(R.string.g0_aplist_title);
        mBinding.header.tvBarMenu.setVisibility(View.VISIBLE);
        mBinding.header.tvBarMenu.setOnClickListener(this);
        mBinding.header.tvBarMenu.setText(R.string.g0_aplist_manager);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.rgList.setOnCheckedChangeListener(this);
        // The order fixes the page indices that onPageSelected, onClick and onCheckedChanged all
        // rely on: online is 0 and offline is 1.
        mViewList.add(apOnlineFragment);
        mViewList.add(apOfflineFragment);
        initViewPager(mViewList);
    }

    private void initViewPager(ArrayList<BaseFragment> lists) {
        mAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), lists);
        mBinding.onlineOfflineViewpager.setAdapter(mAdapter);
        mBinding.onlineOfflineViewpager.setCurrentItem(0);
        //viewpager滑动监听
        mBinding.onlineOfflineViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Checking the button fires onCheckedChanged, which ends manage mode and
                        // sets the pager to the page already shown.
                        if (!mBinding.rbOnline.isChecked()) {
                            mBinding.rbOnline.setChecked(true);
                        }
                        break;
                    case 1:
                        if (!mBinding.rbOffline.isChecked()) {
                            mBinding.rbOffline.setChecked(true);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter=new ApListPresenter(this);
    }

    @Override
    public void setPresenter(ApListContract.apListPrsenter presenter) {

    }

    @Override
    public void ErrorHandle(int code) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.tv_bar_menu) {
            // Only the current page is toggled. For example, starting from false on page 1, the
            // offline fragment enters manage mode and the label becomes cancel.
            showBottom = !showBottom;
            if(mBinding.onlineOfflineViewpager.getCurrentItem()==0){
                apOnlineFragment.showBottom(showBottom);
            }else {
                apOfflineFragment.showBottom(showBottom);
            }
            mBinding.header.tvBarMenu.setText(showBottom ? R.string.common_cancel : R.string.g0_aplist_manager);

        } else if (id == com.obrelor.old.router.R.id.iv_gray_back) {
            onBackPressed();
        }

    }

    /**
     * Ends manage mode on both pages, not just the current one, so neither page keeps its bottom
     * bar after a tab change.
     */
    public void resetShowBottom(){
        showBottom = false;
        apOnlineFragment.showBottom(false);
        apOfflineFragment.showBottom(showBottom);
        mBinding.header.tvBarMenu.setText(R.string.g0_aplist_manager);
    }

    @Override
    public void toNextActivity(Class cl) {
        Intent intent = new Intent(this, cl);
        startActivity(intent);
        overridePendingTransition(com.obrelor.old.router.R.anim.slide_in_right, com.obrelor.old.router.R.anim.slide_out_left);
        // Finishing after the slide animation removes this list from the back stack.
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //收起键盘
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Any id other than the online button selects page 1.
        if (checkedId == com.obrelor.old.router.R.id.rb_online) {
            resetShowBottom();
            mBinding.onlineOfflineViewpager.setCurrentItem(0);
        } else {
            resetShowBottom();
            mBinding.onlineOfflineViewpager.setCurrentItem(1);
        }
    }
}
