/*
 * Keeps the toolbox header's values in fields so the host can set them before or after the view
 * exists. Each setter stores its value and calls show, which copies every field into the views
 * only once the binding is there. onViewCreated calls show again to apply anything set earlier.
 * All setters except setSaveButtonEnable return the fragment for chaining.
 */
package com.obrelor.old.router.Anew.ToolBoxUpFragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.databinding.FragmentToolBoxUpBinding;

/**
 * The top of a toolbox screen: back, title, save, the tool's picture and a tip. The host sets
 * them; they show once the view is there.
 */
public class ToolBoxUpFragment extends BaseFragment<FragmentToolBoxUpBinding> {
    private String title = "";
    private String tips = "";
    private int icon;
    private View.OnClickListener save;
    /**
     * Starts false, so Save stays disabled until the host calls setSaveButtonEnable(true).
     */
    private boolean saveEnabled;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.header.btnBack.setOnClickListener(v -> requireActivity().onBackPressed());
        show();
    }

    public ToolBoxUpFragment setTitle(String title) {
        this.title = title;
        show();
        return this;
    }

    public ToolBoxUpFragment setSave(View.OnClickListener save) {
        this.save = save;
        show();
        return this;
    }

    public ToolBoxUpFragment setUpIcon(int icon) {
        this.icon = icon;
        show();
        return this;
    }

    public ToolBoxUpFragment setUpTips(String tips) {
        this.tips = tips;
        show();
        return this;
    }

    public void setSaveButtonEnable(boolean enabled) {
        saveEnabled = enabled;
        show();
    }

    private void show() {
        // With no binding yet, the values wait in the fields until onViewCreated calls show.
        if (mBinding == null) {
            return;
        }
        mBinding.header.headerTitle.setText(title);
        mBinding.header.tvSave.setOnClickListener(save);
        mBinding.header.tvSave.setEnabled(saveEnabled);
        mBinding.tvUpTips.setText(tips);
        // An icon of 0 means none was set, so the layout's own picture is kept.
        if (icon != 0) {
            mBinding.ivUpIcon.setImageResource(icon);
        }
    }
}
