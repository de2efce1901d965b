/*
 * Lists the shared Wi-Fi networks as one tappable row each and swaps in whatever the editor sends
 * back. onCreate copies the passed list into mWifis and draws it. A tap stores the row's position
 * in mEditing and starts the editor for a result. onActivityResult writes the returned network at
 * that stored position and redraws, so mEditing is the only link between a tap and its result.
 */
package com.obrelor.old.router.Anew.G0.EditApWifi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obrelor.old.router.Anew.G0.APWifi.OneWifi.OneWifiActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityApValueBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;
import com.obrelor.router.network.net.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the APs share ("wifiInfo" from the AP detail screen); a tap edits one on
 * OneWifiActivity ("index", "allWifi"), whose result ("singleWifi") replaces it here.
 */
public class EditApWifiActivity extends BaseActivity<BasePresenter> {
    /**
     * Request code that onActivityResult checks to pick out this editor's replies.
     */
    private static final int EDIT = 1;
    private G0ActivityApValueBinding mBinding;
    private List<G0.WLAN_INFO> mWifis;
    private int mEditing;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = G0ActivityApValueBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.tvTitleName.setText(R.string.g0_ap_wifi);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        // The extra must be present, because a null list makes the ArrayList constructor throw;
        // the copy is an ArrayList, so set() in onActivityResult can change it.
        mWifis = new ArrayList<>((List<G0.WLAN_INFO>) getIntent().getSerializableExtra("wifiInfo"));
        showWifis();
    }

    private void showWifis() {
        // showWifis runs again after each edit, so the old rows are cleared first or they would be
        // duplicated.
        mBinding.llValues.removeAllViews();
        for (int i = 0; i < mWifis.size(); i++) {
            int index = i;
            TextView row = new TextView(this);
            row.setMinHeight(Utils.dip2px(this, 48));
            row.setText(mWifis.get(i).getSsid());
            row.setOnClickListener(v -> {
                mEditing = index;
                Intent intent = new Intent(this, OneWifiActivity.class);
                intent.putExtra("index", index);
                // The editor gets a copy of the list as it is at tap time, plus the tapped index
                // into it.
                intent.putExtra("allWifi", (Serializable) new ArrayList<>(mWifis));
                startActivityForResult(intent, EDIT);
            });
            mBinding.llValues.addView(row);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, another request or a reply without data leaves the list as it was.
        if (requestCode == EDIT && resultCode == RESULT_OK && data != null) {
            // Replaces the entry in place, so editing row 2 of 3 keeps every row's order before
            // the list is redrawn.
            mWifis.set(mEditing, (G0.WLAN_INFO) data.getSerializableExtra("singleWifi"));
            showWifis();
        }
    }

    @Override
    protected void initPresenter() {
    }
}
