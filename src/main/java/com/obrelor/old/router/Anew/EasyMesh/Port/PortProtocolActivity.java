/*
 * Lets the user pick a preset port service from a list and returns the index of the chosen row to
 * the calling screen. The caller passes its current internal and external port texts as "inport"
 * and "outport". When both texts are equal and match an entry of the value array, that entry
 * starts out checked. Row labels come from the description array, and each check mark comes from
 * comparing currentProtocal with the value array at the same index, so the two arrays must line up
 * by position. A tap records the pick, sets RES_CODE with "port_position" and finishes.
 */
package com.obrelor.old.router.Anew.EasyMesh.Port;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityPortProtocolBinding;

import java.util.ArrayList;
import java.util.Arrays;

public class PortProtocolActivity extends EasyMeshBaseActivity<BasePresenter> implements AdapterView.OnItemClickListener {

    /**
     * The caller passes this request code to startActivityForResult. RES_CODE is the only result
     * code set here, so the caller checks both codes to know that a row was picked.
     */
    public static final int REQ_CODE = 2300;
    public static final int RES_CODE = 2301;
    private EmActivityPortProtocolBinding mBinding;
    private Adapter mProtocalAdapter;
    private String[] portDesArr;
    private String[] portArr;
    /**
     * Value string of the checked row. An empty string means no row is checked, because the
     * adapter compares it against each value entry.
     */
    private String currentProtocal = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityPortProtocolBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        portDesArr = getResources().getStringArray(R.array.em_protocal_list);
        portArr = getResources().getStringArray(R.array.em_protocal_list_val);
        String tcp = getIntent().getStringExtra("inport");
        String udp = getIntent().getStringExtra("outport");
        ArrayList<String> strings = new ArrayList<>(Arrays.asList(portArr));
        // Preselects a row only when both ports hold the same preset. For example, "80" and "80"
        // check the row when "80" is in the value array, while "80" and "8080" leave nothing
        // checked.
        if (tcp.equals(udp) && strings.contains(tcp)) {
            currentProtocal = tcp;
        }
        mProtocalAdapter = new Adapter(mContext);
        mBinding.lvProtocol.setAdapter(mProtocalAdapter);
        mBinding.lvProtocol.setOnItemClickListener(this);
    }

    private void initView() {
        mBinding.header.ivGrayBack.setOnClickListener((View v) -> onBackPressed());
        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_port_protocol);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentProtocal = portArr[position];
        // Redraws the rows so the new check mark shows before the screen closes.
        mProtocalAdapter.notifyDataSetInvalidated();
        Intent intent = new Intent();
        // The caller uses this position as an index into its own value and description arrays.
        intent.putExtra("port_position", position);
        setResult(RES_CODE, intent);
        finish();
    }

    public class Adapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public Adapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return portDesArr.length;
        }

        @Override
        public Object getItem(int i) {
            // Rows are addressed by position only; this screen uses neither getItem nor getItemId.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled. A new row inflates the layout and caches its views in a
            // ViewHolder tag, and a reused row reads them back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.em_item_port_protocal, null);
                holder.mTvProtocol = (TextView) view.findViewById(R.id.tv_protocol_port);
                holder.mIvChecked = (ImageView) view.findViewById(R.id.iv_checked);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mTvProtocol.setText(portDesArr[i].toString());
            if (currentProtocal.equals(portArr[i])) {
                holder.mIvChecked.setBackgroundResource(R.mipmap.em_ic_pop_checked);
            } else {
                holder.mIvChecked.setBackgroundResource(R.mipmap.em_ic_pop_unchecked);
            }
            return view;
        }
    }

    private class ViewHolder {
        TextView mTvProtocol;
        ImageView mIvChecked;
    }

    @Override
    protected void initPresenter() {

    }
}
