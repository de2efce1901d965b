/*
 * Fills the parental-control screen's header once its view exists: it sets the fixed title, hides
 * Save and makes back run the host activity's back action.
 */
package com.obrelor.old.router.Anew.ParentControlUpFragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.FragmentParentControlUpBinding;

/**
 * The top of the parental-control screen: back and title.
 */
public class ParentControlUpFragment extends BaseFragment<FragmentParentControlUpBinding> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.header.headerTitle.setText(R.string.old_parent_control);
        mBinding.header.tvSave.setVisibility(View.GONE);
        // Back is passed to the host activity because the fragment has no back handling of its
        // own; requireActivity throws if the fragment is detached.
        mBinding.header.btnBack.setOnClickListener(v -> requireActivity().onBackPressed());
    }
}
