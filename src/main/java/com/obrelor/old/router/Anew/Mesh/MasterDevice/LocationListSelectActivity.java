/*
 * Lists preset room names from the mesh_location_list resource so the user can pick the location
 * of the node whose serial number arrives in the SN extra. The location passed as Select is
 * highlighted on entry. Choosing any entry but the last saves it at once with a NodeLocation
 * request and closes the screen 1.3 seconds after success. Choosing the last entry instead opens
 * LocationSettingActivity for free text and closes this list.
 */
package com.obrelor.old.router.Anew.Mesh.MasterDevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrelor.old.router.Anew.Mesh.Adapter.LocationListAdapter;
import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityLocationListSelectBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LocationListSelectActivity extends BaseActivity<BasePresenter> implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MsActivityLocationListSelectBinding mBinding;

    private List<String> mNameList;
    private LocationListAdapter mListAdapter;
    private Node.NodeLocation nodeLocation;

    /**
     * Text of the last tapped row, used as the location that submit sends.
     */
    private String mCheckedRoom = "";
    private String location = "";
    private String sn = "";
    /**
     * Index of the highlighted row, or -1 for none.
     */
    private int selecte = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = MsActivityLocationListSelectBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        initValues();
    }

    private void initValues() {
        sn = getIntent().getStringExtra("SN");
        location = getIntent().getStringExtra("Select");
        mBinding.header.tvTitleName.setText(R.string.mesh_node_location_android);
        mBinding.header.tvBarMenu.setVisibility(View.INVISIBLE);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.lvLocationList.setOnItemClickListener(this);
        mNameList = new ArrayList<>();
        mNameList.addAll(Arrays.asList(getResources().getStringArray(com.obrelor.old.router.R.array.mesh_location_list)));
        // A location not in the preset list maps to the last (custom) entry
        if (!TextUtils.isEmpty(location)) {
            if (mNameList.contains(location)) {
                selecte = mNameList.indexOf(location);
            } else {
                // e.g. with five presets and a stored name not among them, selecte becomes 4.
                selecte = mNameList.size() - 1;
            }
        } else {
            // An empty or missing location leaves no row highlighted.
            selecte = -1;
        }
        mListAdapter = new LocationListAdapter(mNameList, mContext);

        mBinding.lvLocationList.setAdapter(mListAdapter);
        mListAdapter.setSelected(selecte);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.obrelor.old.router.R.id.iv_gray_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The name is read from the tapped row's view rather than from mNameList, so the text sent
        // is what the row displays.
        mCheckedRoom = ((TextView) view.findViewById(com.obrelor.old.router.R.id.location_list_item_name)).getText().toString();
        // The last position is the custom entry; it opens the free-text screen and nothing is
        // saved here.
        if (position == mNameList.size() - 1) {
            //跳到自定义room界面
            Intent intent = new Intent(mContext, LocationSettingActivity.class);
            intent.putExtra("SN", sn);
            startActivity(intent);
            // Finishing here means going back from the custom screen skips this list.
            finish();
        } else {
            // The highlight moves before the request is sent and stays even if the save fails.
            mListAdapter.setSelected(position);
            mListAdapter.notifyDataSetInvalidated();
            PopUtil.showSavePop(mContext, R.string.common_saving);
            submit();
        }
    }

    /**
     * Sends the serial number, chosen name and current time in milliseconds; success shows a
     * message and finishes after a delay, while failure hides the popup and shows a toast but
     * keeps the screen open.
     */
    private void submit() {
        nodeLocation = Node.NodeLocation.newBuilder().setSerialNum(sn).setLocation(mCheckedRoom)
                .setTimestamp(System.currentTimeMillis()).build();
        mRequestService.SetNodeLocation(nodeLocation, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                PopUtil.hideSavePop(true, R.string.common_save_successfully);
                delayFinish();
            }

            @Override
            public void onFailure(int error) {
                PopUtil.hideSavePop();
                CustomToast.ShowCustomToast(R.string.common_modify_failed);
            }
        });
    }

    private void delayFinish() {
        // 1300 ms on the main thread lets the success message show before the screen closes.
        Observable.timer(1300, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                finish();
            }
        });
    }
}
