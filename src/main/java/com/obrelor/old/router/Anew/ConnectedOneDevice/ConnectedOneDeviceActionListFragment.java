/*
 * Wires the device screen's action rows to other screens, passing along the device MAC. It also
 * lets the owner set the online-notice switch and hide rows.
 */
package com.obrelor.old.router.Anew.ConnectedOneDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrelor.old.router.Anew.ConnectedOneDeviceInfo.ConnectedOneDeviceInfoActivity;
import com.obrelor.old.router.Anew.ParentControlActivity;
import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.databinding.FragmentConnectedOneDeviceActionListBinding;

/**
 * What can be done with one device: its online notice (shown as the router reports it), its
 * parental control and its information.
 */
public class ConnectedOneDeviceActionListFragment extends BaseFragment<FragmentConnectedOneDeviceActionListBinding> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be hosted by ConnectedOneDeviceActivity, since any other host fails
        // this cast. The MAC is read once, when the view is created, and both click handlers
        // capture that value.
        String mac = ((ConnectedOneDeviceActivity) requireActivity()).getMac();
        mBinding.layoutParentControl.setOnClickListener(v ->
                startActivity(new Intent(mContext, ParentControlActivity.class).putExtra("mac", mac)));
        mBinding.layoutDeviceInfo.setOnClickListener(v ->
                startActivity(new Intent(mContext, ConnectedOneDeviceInfoActivity.class).putExtra("mac", mac)));
    }

    public void showOnlineTipsSwitch(boolean on) {
        // This only sets the switch; no listener is attached in this class, so nothing here sends
        // its state back to the router.
        mBinding.swOnlineTips.setChecked(on);
    }

    /**
     * Hides the row at position (-1: none).
     */
    public void invisibleAddTrusrt(int position) {
        // Positions count the root's direct children, so 0 hides the first row, and any value
        // outside 0 to childCount-1 changes nothing.
        if (position >= 0 && position < mBinding.getRoot().getChildCount()) {
            mBinding.getRoot().getChildAt(position).setVisibility(View.GONE);
        }
    }
}
