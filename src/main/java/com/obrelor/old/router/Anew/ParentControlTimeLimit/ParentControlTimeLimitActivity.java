/*
 * Hosts the time-limit fragment for one parental control rule and connects it to a presenter built
 * from the intent's "mac" string and serializable "rule" extras. The fragment is first looked up
 * by tag, so a recreated activity reuses the fragment the fragment manager restored instead of
 * adding a second copy.
 */
package com.obrelor.old.router.Anew.ParentControlTimeLimit;

import android.os.Bundle;
import android.view.WindowManager;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.NewActivityParentControlTimeLimitBinding;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMParentControl;

public class ParentControlTimeLimitActivity extends BaseActivity<BasePresenter> {


    ParentControlTimeLimitFragment parentControlTimeLimitFragment;
    private NewActivityParentControlTimeLimitBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = NewActivityParentControlTimeLimitBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        parentControlTimeLimitFragment = (ParentControlTimeLimitFragment) getSupportFragmentManager().findFragmentByTag("TimeLimitFragment");
        boolean isNewFragment = parentControlTimeLimitFragment == null;
        if (isNewFragment) {
            parentControlTimeLimitFragment = new ParentControlTimeLimitFragment();
        }
        // A new presenter is built on every create, even for a restored fragment. Its constructor
        // hands itself to the fragment through setPresenter.
        new ParentControlTimeLimitPresente(parentControlTimeLimitFragment,
                getIntent().getStringExtra("mac"),
                (UcMParentControl.parent_control_rule) getIntent().getSerializableExtra("rule"));
        if (isNewFragment) {
            initFragment();
        }
    }

    private void initFragment() {
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.id_parent_control_time_limit_contain,parentControlTimeLimitFragment,"TimeLimitFragment").commitAllowingStateLoss();

    }

    @Override
    protected void initPresenter() {

    }
}
