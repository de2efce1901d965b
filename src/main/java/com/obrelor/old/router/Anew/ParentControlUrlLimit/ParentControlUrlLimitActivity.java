/*
 * Shows one parental-control rule, passed as the serializable extra "rule", without editing it:
 * whether its device is limited, and its websites. The rule stores all its sites in one string
 * joined by "#", which is split into the list that ParentUrlAdapter shows in a vertical
 * RecyclerView. Nothing is saved, so Save is hidden.
 */
package com.obrelor.old.router.Anew.ParentControlUrlLimit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.ActivityParentControlUrlLimitBinding;
import com.obrelor.old.router.view.recycleviewUtils.New.ParentUrlAdapter;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMParentControl;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The websites of a device's parental-control rule (extra "rule"), and whether the device is
 * limited to them.
 */
public class ParentControlUrlLimitActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityParentControlUrlLimitBinding binding = ActivityParentControlUrlLimitBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.headerTitle.setText(R.string.old_parent_urls);
        binding.header.tvSave.setVisibility(View.GONE);
        binding.header.btnBack.setOnClickListener(v -> onBackPressed());
        // The caller must put a rule under "rule", because the code reads it without a null check.
        UcMParentControl.parent_control_rule rule = (UcMParentControl.parent_control_rule) getIntent().getSerializableExtra("rule");
        // Only restricted equal to 1 shows the limited text; any other value shows no limit.
        binding.tvUrlRestricted.setText(rule.getRestricted() == 1 ? com.obrelor.router.network.R.string.router_devlist_family_limited
                : com.obrelor.router.network.R.string.common_nolimit);
        ArrayList<String> urls = new ArrayList<>();
        // An empty urls string gives an empty list rather than one blank row, since splitting ""
        // yields one empty element; "a.com#b.com" gives two rows.
        if (!TextUtils.isEmpty(rule.getUrls())) {
            urls.addAll(Arrays.asList(rule.getUrls().split("#")));
        }
        binding.rvParentUrls.setLayoutManager(new LinearLayoutManager(this));
        binding.rvParentUrls.setAdapter(new ParentUrlAdapter(urls, this));
    }

    @Override
    protected void initPresenter() {
    }
}
