/*
 * Shows routers' connected hosts in a RecyclerView and lets the user pick offline hosts for
 * deletion. The caller passes a host list to update or updateType, which keeps only the entries
 * for the chosen view type in currentTypeDatas. setFilterDatas then narrows that set by filterFlag
 * into filterDatas. filterDatas alone drives getItemCount, bindView and click handling. In delete
 * mode, clicks toggle MAC keys in delMac, and every change reports the selected count and an
 * all-selected flag through OnDeleteClick.
 */
package com.obrelor.old.router.Anew.EasyMesh.ConnectDevice;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.R;
import com.obrelor.old.router.view.recycleviewUtils.New.RecyclerViewBaseAdapter;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.cloud.CmdRouterListAResult;
import com.obrelor.router.network.net.data.netutil.WifiClient;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectDeviceAdapter extends RecyclerViewBaseAdapter<ConnectDeviceAdapter.ViewHolder, EMUtils.HostList.HostInfo> {
    private static final String TAG = "ConnectDeviceAdapter";
    private OnItemClick mItemClick;
    private OnDeleteClick mDeleteClick;
    /**
     * View mode set by updateType: 2 shows offline hosts with delete support, 1 shows
     * guest-network hosts, and any other value shows online main-network hosts; -1 also adds
     * online guest hosts.
     */
    private int type;
    /**
     * Rows actually displayed; after setFilterDatas without narrowing, this is the same list
     * object as currentTypeDatas, so clearing either empties both.
     */
    private ArrayList<EMUtils.HostList.HostInfo> filterDatas = new ArrayList<>();
    /**
     * Filled by getLastOnlineTime with each bound host's online_time, keyed by MAC.
     */
    private Map<String, Long> onlineMap = new HashMap<>(16);
    private ArrayList<EMUtils.HostList.HostInfo> currentTypeDatas = new ArrayList<>();
    private boolean isDel;//是否显示删除
    //当前手机mac
    private String phoneMac = Utils.getMacAddr();
    //删除集合
    private Map<String ,Boolean> delMac=new HashMap<>();
    public IFilterListener mListener;

    public ConnectDeviceAdapter(ArrayList<EMUtils.HostList.HostInfo> datas, Context context) {
        super(datas, context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.em_node_connect_device_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Read once when the adapter is built; bindView hides the speed row for every non-offline row
     * while this is true.
     */
    private boolean isBridge = NetWorkUtils.getInstence().isBridge();

    @Override
    public void bindView(ViewHolder holder, int position) {
        if (filterDatas.isEmpty()) {
            return;
        }
        EMUtils.HostList.HostInfo hostInfo = filterDatas.get(position);
        OlHostDev dev = hostInfo.hostInfo;
        String mac = dev.getMac();
        String otherDevName = Utils.getDevTypeNmae(mac);
        int logResId = Utils.getDeviceLogNoShadowId(mac,dev.getDeviceFactoryName());
        //给手机自身打上标示
        if (phoneMac.equalsIgnoreCase(mac) || isSelfPhone(dev.getIp(),dev.getMac())) {
            holder.mIvSelf.setVisibility(View.VISIBLE);
        } else {
            holder.mIvSelf.setVisibility(View.GONE);
        }
        // A zero resource id means no brand logo is known, so the generic icon is shown with a
        // short type name taken from the MAC.
        if (logResId == 0) {
            holder.mTvOtherName.setVisibility(View.VISIBLE);
            holder.mTvOtherName.setText(Utils.getFiveFormatName(otherDevName));
            holder.mIvLog.setImageResource(R.mipmap.device_logo_other_no_shadow);
        } else {
            holder.mIvLog.setImageResource(logResId);
            holder.mTvOtherName.setVisibility(View.GONE);
        }
        String hostDeviceName = dev.getHostDeviceName();
        holder.mTvAlias.setText(hostDeviceName);

        holder.mIvDel.setVisibility(isDel ? View.VISIBLE : View.GONE);
        // Offline mode shows MAC and checkbox state instead of access node and rates; the checkbox
        // image reflects delMac so that recycled views show the right selection.
        if (type == 2) {
            holder.mAccessLayout.setVisibility(View.GONE);
            holder.mSpeedLayout.setVisibility(View.GONE);
            holder.mIvNext.setVisibility(View.GONE);
            holder.mTvAccess.setText(String.format("%s  %s", mContext.getString(com.obrelor.router.network.R.string.em_offline), getLastOnlineTime(dev)));
            holder.mTvMac.setVisibility(View.VISIBLE);
            holder.mTvMac.setText(String.format("MAC: %s", dev.getMac().toUpperCase()));
            holder.mIvDel.setImageResource(delMac.containsKey(dev.getMac()) ? R.mipmap.em_ic_pop_checked : R.mipmap.em_ic_pop_unchecked);
        } else {
            holder.mTvMac.setVisibility(View.GONE);
            holder.mAccessLayout.setVisibility(View.VISIBLE);
            holder.mTvAccessNode.setText(hostInfo.accessNode);
            holder.mSpeedLayout.setVisibility(isBridge ? View.GONE : View.VISIBLE);
            String[] strUp = EMUtils.formatSpeedKBToMbpsArr(dev.curr_up_rate);
            holder.mUploadRate.setText(strUp[0] + strUp[1]);
            holder.mUploadRate.setVisibility(View.VISIBLE);
            String[] strDown = EMUtils.formatSpeedKBToMbpsArr(dev.curr_down_rate);
            holder.mDownRate.setText(strDown[0] + strDown[1]);
            holder.mDownRate.setVisibility(View.VISIBLE);
            holder.mIvNext.setVisibility(View.VISIBLE);
            // The text joins the band label from getAccess, which is empty for unknown codes, with
            // the formatted value from getLastOnlineTime.
            holder.mTvAccess.setText(String.format("%s  %s", getAccess(dev.access_type), getLastOnlineTime(dev)));
        }
    }

    @Override
    protected void bindClick(ViewHolder holder, int position) {
        // The lambda captures the bind-time position and reads filterDatas when clicked, so it
        // depends on the list not shrinking without a rebind.
        holder.itemView.setOnClickListener((v -> {
            // In delete mode a click toggles the MAC in delMac and repaints only this row's
            // checkbox; otherwise the host is handed to the item listener.
            if (isDel) {
                String key = filterDatas.get(position).hostInfo.getMac();
                if (delMac.containsKey(key)) {
                    delMac.remove(key);
                } else {
                    delMac.put(key, true);
                }
                holder.mIvDel.setImageResource(delMac.containsKey(key) ? R.mipmap.em_ic_pop_checked : R.mipmap.em_ic_pop_unchecked);
                if (mDeleteClick != null) {
                    // isSelectAll is true when the selection count equals the visible row count;
                    // e.g. 3 of 3 selected gives (3, true).
                    mDeleteClick.clickDelete(delMac.size(), delMac.size() == filterDatas.size() ? true : false);
                }
            } else {
                if (mItemClick != null) {
                    mItemClick.clickItem(filterDatas.get(position));
                }
            }
        }));
    }

    @Override
    public int getItemCount() {
        return filterDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvLog;
        ImageView mIvSelf;
        TextView mTvOtherName;
        TextView mTvAlias;
        LinearLayout mAccessLayout;
        TextView mTvAccessNode;
        TextView mTvAccess;
        TextView mTvMac;
        LinearLayout mSpeedLayout;
        TextView mUploadRate;
        TextView mDownRate;
        ImageView mIvNext;
        ImageView mIvDel;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvLog = (ImageView) itemView.findViewById(R.id.iv_connect_device_item_log);
            mIvSelf = (ImageView) itemView.findViewById(R.id.iv_connect_device_item_yourself_mac);
            mTvOtherName = (TextView) itemView.findViewById(R.id.tv_connect_device_item_other_name);
            mTvAlias = (TextView) itemView.findViewById(R.id.tv_connect_device_item_alias);
            mAccessLayout = itemView.findViewById(R.id.connect_device_item_access_layout);
            mTvAccessNode = (TextView) itemView.findViewById(R.id.tv_connect_device_item_access_node);
            mTvAccess = (TextView) itemView.findViewById(R.id.tv_connect_device_item_access_and_time);
            mTvMac = (TextView) itemView.findViewById(R.id.tv_connect_device_item_mac);
            mSpeedLayout = itemView.findViewById(R.id.speed_layout);
            mUploadRate = (TextView) itemView.findViewById(R.id.tv_connect_device_item_up);
            mDownRate = (TextView) itemView.findViewById(R.id.tv_connect_device_item_down);
            mIvNext = (ImageView) itemView.findViewById(R.id.iv_next_step);
            mIvDel = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }


    /**
     * Drops hosts whose MAC is in the given list, comparing both sides upper-cased, then rebuilds
     * the view for the current type. The list must not be longer than datas, because ArrayList
     * rejects the negative initial capacity that would result.
     */
    public void delMac(List<String>mac){
        ArrayList<EMUtils.HostList.HostInfo>newDatas=new ArrayList<>(datas.size()-mac.size());
        Map<String ,Boolean>map=new HashMap<>();
        for(String m:mac){
            map.put(m.toUpperCase(),true);
        }
        for(EMUtils.HostList.HostInfo h:datas){
            if(!map.containsKey(h.hostInfo.getMac().toUpperCase())){
                newDatas.add(h);
            }
        }
        // Unlike the filtering above, these removals match delMac keys exactly, so a selected
        // entry stays if its case differs from the passed string.
        for (String m:mac){
            if(delMac.containsKey(m)){
                delMac.remove(m);
            }
        }
        update(newDatas,type);
        // Reported after update so the count is compared with the rebuilt filterDatas.
        if (mDeleteClick != null) {
            mDeleteClick.clickDelete(delMac.size(), delMac.size() == filterDatas.size() ? true : false);
        }
    }
    //刷新
    public void update(ArrayList<EMUtils.HostList.HostInfo> datas,int type) {
        this.datas = datas;
        LogUtil.d(TAG,"刷新设备列表");
        updateType(type);
    }

    /**
     * 分类型显示
     *
     * @param type
     */
    public void updateType(int type) {
        this.type = type;
        // Both lists are cleared before rebuilding; when they share one object, the second clear
        // changes nothing.
        filterDatas.clear();
        currentTypeDatas.clear();
        if (datas != null) {
            for (EMUtils.HostList.HostInfo dev : datas) {
                if (type == 2) {
                    //离线设备
                    LogUtil.d(TAG,"离线设备显示");
                    if (!dev.hostInfo.isOnline()) {
                        currentTypeDatas.add(dev);
                    }
                } else if (type == 1) {
                    // Delete mode is turned off for guest and main views, but only while
                    // iterating, so a null or empty datas leaves isDel as it was.
                    isDel = false;
                    LogUtil.d(TAG,"访客网络设备显示");
                    //1-guest
                    if (EMUtils.HostList.isGuestNet(dev.hostInfo.getAccess_type())) {
                        currentTypeDatas.add(dev);
                    }
                } else {
                    isDel = false;
                    LogUtil.d(TAG,"主网络设备显示");
                    //0-master
                    if (dev.hostInfo.isOnline()) {
                        if (EMUtils.HostList.isMasterNet(dev.hostInfo.getAccess_type())) {
                            currentTypeDatas.add(dev);
                        }
                        //type为-1时也显示访客网络接入的在线设备
                        if (type == -1 && EMUtils.HostList.isGuestNet(dev.hostInfo.getAccess_type())) {
                            currentTypeDatas.add(dev);
                        }
                    }
                }
            }
        }
        // Band filtering applies only to main-network modes; guest and offline views always show
        // every entry that type selection kept.
        setFilterDatas(type != 1 && type != 2 ? true : false);
        notifyDataSetChanged();
    }

    public interface OnItemClick {
        void clickItem(EMUtils.HostList.HostInfo data);
    }

    public void setItemClick(OnItemClick gardenDecorate) {
        this.mItemClick = gardenDecorate;
    }

    public interface OnDeleteClick {
        void clickDelete(int num, boolean isSelectAll);
    }

    public void setDeleteClick(OnDeleteClick gardenDecorate) {
        this.mDeleteClick = gardenDecorate;
    }

    public void showDelete(boolean isDel) {
        this.isDel = isDel;
        // Entering or leaving delete mode always starts with an empty selection.
        delMac.clear();
        notifyDataSetChanged();
    }

    /**
     * Works as a toggle: if not every visible row is selected it selects them all, otherwise it
     * clears all. E.g. 1 of 3 selected becomes 3, and 3 of 3 becomes 0.
     */
    public void delAll() {
        if (delMac.size() != filterDatas.size()) {
            for (EMUtils.HostList.HostInfo info : filterDatas) {
                delMac.put(info.hostInfo.getMac(), true);
            }
        } else {
            delMac.clear();
        }
        notifyDataSetChanged();
        if (mDeleteClick != null) {
            mDeleteClick.clickDelete(delMac.size(), delMac.size() == filterDatas.size() ? true : false);
        }
    }

    /**
     * Returns the selected MAC keys in HashMap iteration order, which is not the display order.
     */
    public List<String> getDelMac() {
        List<String> list = new ArrayList<>(delMac.size());
        for (Map.Entry<String, Boolean> dev : delMac.entrySet()) {
            list.add(dev.getKey());
        }
        return list;
    }


    private int filterFlag;//0不过滤，1为2.4G，2为5G，4为6G，其他为有线
    /**
     * Seconds since the epoch, overwritten on each getLastOnlineTime call.
     */
    long nowTimeInMillis;

    /**
     * @param isFilter true时按filterFlag过滤
     */
    private void setFilterDatas(boolean isFilter) {
        // With flag 0 or narrowing disabled, the type list is reused as is rather than copied.
        if (filterFlag == 0 || !isFilter) {
            filterDatas = currentTypeDatas;
        } else {
            ArrayList<EMUtils.HostList.HostInfo> tempList = new ArrayList<>();
            for (EMUtils.HostList.HostInfo data : currentTypeDatas) {
                // Only online hosts are checked against the band; any host in another state passes
                // through unfiltered.
                if (data.hostInfo.getState() == CmdRouterListAResult.DevInfo.OnlineState.ONLINE) {
                    // Flag 1 keeps access codes 1 and 10, flag 2 keeps 2 and 11, and flag 4 keeps
                    // 5. Any other non-zero flag keeps only code 0, which getAccess labels as
                    // wired.
                    if (filterFlag == 1) {
                        if ((data.hostInfo.getAccess_type() == 1 || data.hostInfo.getAccess_type() == 10)) {
                            tempList.add(data);
                        }
                    } else if (filterFlag == 2) {
                        if ((data.hostInfo.getAccess_type() == 2 || data.hostInfo.getAccess_type() == 11)) {
                            tempList.add(data);
                        }
                    } else if (filterFlag == 4) {
                        if ((data.hostInfo.getAccess_type() == 5)) {
                            tempList.add(data);
                        }
                    } else {
                        if (data.hostInfo.getAccess_type() == 0) {
                            tempList.add(data);
                        }
                    }
                } else {
                    tempList.add(data);
                }
            }
            filterDatas = tempList;
        }
        // The listener receives the visible row count after every filtering pass, including passes
        // made from updateType.
        if (mListener != null) {
            mListener.onFilter(filterDatas.size());
        }
        LogUtil.d(TAG,"filter:" + filterFlag);
        LogUtil.d(TAG,"filter size:" + filterDatas.size());
    }

    /**
     * Re-filters the last type selection with the new flag without rescanning datas. In offline or
     * guest mode this now narrows too, because true is passed.
     */
    public void refreshFilterDev(int filterFlag) {
        this.filterFlag = filterFlag;
        setFilterDatas(true);
        notifyDataSetChanged();
    }

    /**
     * Maps access codes to labels; pairs such as 1 and 10 share one label. Codes that are not
     * handled give an empty string.
     */
    private String getAccess(int access) {
        String result = "";
        switch (access) {
            case 0:
                result = mContext.getString(com.obrelor.router.network.R.string.mesh_access_wired);
                break;
            case 1:
            case 10:
                result = mContext.getString(com.obrelor.router.network.R.string.one_dev_info_access_24g);
                break;
            case 2:
            case 11:
                result = mContext.getString(com.obrelor.router.network.R.string.one_dev_info_access_5g);
                break;
            case 3:
            case 12:
                result = mContext.getString(com.obrelor.router.network.R.string.em_connect_device_access_guest_24g);
                break;
            case 4:
            case 13:
                result = mContext.getString(com.obrelor.router.network.R.string.em_connect_device_access_guest_5g);
                break;
            case 5:
                result = mContext.getString(com.obrelor.router.network.R.string.em_connect_device_access_6g);
                break;
            case 6:
                result = mContext.getString(com.obrelor.router.network.R.string.em_connect_device_access_guest_6g);
                break;
            default:
                break;
        }
        return result;
    }

    private void handleAccessOnline(TextView mTvAccess, OlHostDev dev, boolean isOnline) {
        String time = getLastOnlineTime(dev);
        // getLastOnlineTime always builds a string, so this return is never taken.
        if (time == null) return;
        if (isOnline) {
            mTvAccess.setText(String.format("%s %s", getAccess(dev.access_type), time));
        } else {
            mTvAccess.setText(String.format("%s %s", mContext.getString(com.obrelor.router.network.R.string.em_offline), time));
        }

    }

    /**
     * Subtracts online_time from the current time in seconds, loads that difference into a
     * Calendar as milliseconds since the epoch, and formats it as month/day hour:minute in the
     * device's time zone. E.g. a difference of 90,060 s in a UTC zone gives 1/2 01:01.
     */
    private String getLastOnlineTime(OlHostDev dev) {
        long onTime = dev.online_time;
        onlineMap.put(dev.mac, onTime);
        Calendar instance = Calendar.getInstance();
        long currentTimeInMillis = instance.getTimeInMillis();
        //现在时间
        nowTimeInMillis = currentTimeInMillis / 1000;
        instance.setTimeInMillis((nowTimeInMillis - onTime) * 1000);
        LogUtil.d(TAG,"online time:" + (nowTimeInMillis - onTime) * 1000);
        StringBuilder sb = new StringBuilder();
        // Calendar.MONTH is zero-based, so 1 is added to print January as 1.
        sb.append(instance.get(Calendar.MONTH) + 1).append("/")
                .append(instance.get(Calendar.DAY_OF_MONTH)).append(" ")
                .append(formatTimeNumber(instance.get(Calendar.HOUR_OF_DAY)))
                .append(":")
                .append(formatTimeNumber(instance.get(Calendar.MINUTE)));
        return sb.toString();
    }

    /**
     * Pads to two digits, e.g. 7 becomes "07" and 12 stays "12"; negative numbers would also get a
     * leading zero.
     */
    private String formatTimeNumber(int number) {
        if (number < 10) {
            return "0" + number;
        }
        return "" + number;
    }

    public void setListener(IFilterListener listener) {
        mListener = listener;
    }

    public interface IFilterListener {
        void onFilter(int nubmer);
    }

    //根据手机系统版本判断是不是自己:android11之后就用IP比较
    private boolean isSelfPhone(String dstip,String dstmac){
        // An empty IP means no match on any Android version, even when the MAC would have matched.
        if (TextUtils.isEmpty(dstip)) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String phonewifiIP = WifiClient.getPhoneWiFiIP(mContext);
            return dstip.equalsIgnoreCase(phonewifiIP)&&!dstip.equals("0.0.0.0");
        } else {
            if (!TextUtils.isEmpty(dstmac)&&dstmac.equalsIgnoreCase(Utils.getMacAddr()))return true;
            return false;
        }
    }
}
