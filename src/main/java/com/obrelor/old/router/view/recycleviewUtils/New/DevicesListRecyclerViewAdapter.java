/*
 * Drives a RecyclerView of router-connected devices shown below one or two leading rows. When
 * NetWorkUtils reports an LTE WAN (is4G07), row 0 is a ConnectSimViewHolder row and row 1 a
 * summary header; otherwise only the header comes first, at row 0. getItemViewType, getItemCount
 * and bindView all use that same offset, so a device row at position p reads datas[p - 2] or
 * datas[p - 1]. Header, SIM status and LTE data sit in fields that callers replace through
 * updateHeader, updateSimStatus and updateLteData, and each update forces a full rebind. Each
 * device row takes its background, logo, name color, speed, access label and a relative
 * last-online text from one OlHostDev.
 */
package com.obrelor.old.router.view.recycleviewUtils.New;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.Anew.ConnectSim.ConnectSimViewHolder;
import com.obrelor.old.router.Anew.ConnectSim.MobileLteData;
import com.obrelor.old.router.R;
import com.obrelor.old.router.util.NewUtils;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.cloud.CmdRouterListAResult.DevInfo.OnlineState;
import com.obrelor.router.network.net.data.netutil.WifiClient;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Description: 设备列表adapter
 */

public class DevicesListRecyclerViewAdapter extends RecyclerViewBaseAdapter<RecyclerView.ViewHolder, OlHostDev> {

    private static final String TAG = DevicesListRecyclerViewAdapter.class.getSimpleName();
    /**
     * 下拉刷新接口
     */
    private IRefreshListener mRefreshListener;

    /**
     * Hides the base class field of the same name; it is used to build ConnectSimViewHolder and to
     * read the phone's Wi-Fi IP in isSelfPhone.
     */
    public Context mContext;
    /**
     * Cached at construction and used only for the device name text colors in bindView.
     */
    Resources resources;

    public DevicesListRecyclerViewAdapter(ArrayList<OlHostDev> datas, Context context) {
        super(datas, context);
        this.mContext = context;
        resources = mContext.getResources();

    }

    /**
     * Evaluated on every call rather than cached, so the row layout follows whatever NetWorkUtils
     * reports when RecyclerView asks; getItemViewType, getItemCount and bindView all rely on it
     * giving the same answer.
     */
    public boolean is4G07() {
        return NetWorkUtils.getInstence().workLteWan();
    }


    /**
     * Returns 2 for the ConnectSim row, 1 for the header and 0 for devices. For example, with
     * is4G07 true positions 0, 1 and 2 map to 2, 1 and 0; with it false positions 0 and 1 map to 1
     * and 0. onCreateViewHolder switches on these same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if (is4G07()) {
            if (position == 0) {
                return 2;
            } else if (position == 1) {
                return 1;
            }
            return 0;
        } else {
            if (position == 0) {
                return 1;
            }
            return 0;
        }
    }


    /**
     * 设备列表项的ViewHolder
     */
    protected static class DevicesListViewHolder extends RecyclerView.ViewHolder {

        /**
         * 设备logo
         */
        ImageView deviceLogo;
        /**
         * 其他logo的名称视图
         */
        TextView otherName;
        /**
         * 设备名字
         */
        TextView deviceName;
        /**
         * 属于你的三角视图
         */
        ImageView yoursafeMac;
        /**
         * 下载速率
         */
        TextView downSpeed;
        /**
         * 设备连接类型（有线/wifi）
         */
        TextView netAccessType;
        /**
         * 最后在线
         */
        TextView lastConnectTime;

        /**
         * 构造方法
         *
         * @param itemView
         */
        public DevicesListViewHolder(View itemView) {
            // Looks up every child view once per inflated row so bindView can fill them without
            // repeated findViewById calls; the IDs must exist in new_item_device_list_view.
            super(itemView);
            deviceLogo = itemView.findViewById(R.id.id_item_connect_devices_log);
            otherName = itemView.findViewById(R.id.id_item_connect_devices_other_name);
            netAccessType = itemView.findViewById(R.id.id_item_connect_devices_connect_type);
            lastConnectTime = itemView.findViewById(R.id.id_item_devices_list_last_connected_time);
            downSpeed = itemView.findViewById(R.id.id_item_connect_devices_down_rate);
            deviceName = itemView.findViewById(R.id.id_item_connect_devices_alias);
            yoursafeMac = itemView.findViewById(R.id.id_item_connect_devices_yourself_mac);
        }
    }


    /**
     * Holds the summary header's device count, its WAN up and down texts, and the layout wrapping
     * the speeds, whose visibility comes from HeaderData.
     */
    protected static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView devicesNumbers;
        TextView wanUp;
        TextView wanDown;
        LinearLayout speedLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            devicesNumbers = itemView.findViewById(R.id.id_connect_devices_number);
            wanUp = itemView.findViewById(R.id.id_main_wan_up_speed);
            wanDown = itemView.findViewById(R.id.id_main_wan_down_speed);
            speedLayout = itemView.findViewById(R.id.speed_layout);
            // Marks the header's root view with the Boolean tag true, which other code can read
            // back through getTag.
            itemView.setTag(true);
        }
    }


    /**
     * Plain value holder passed to updateHeader. isVisibility is handed straight to
     * View.setVisibility, so it must be one of View.VISIBLE, INVISIBLE or GONE.
     */
    public static class HeaderData {
        public int isVisibility;
        public String number;
        public String up;
        public String down;

        @Override
        public String toString() {
            return "HeaderData{" +
                    "isVisibility=" + isVisibility +
                    ", number='" + number + '\'' +
                    ", up='" + up + '\'' +
                    ", down='" + down + '\'' +
                    '}';
        }
    }

    /**
     * State read by bindView for the leading rows; each field stays null until its update method
     * runs. header must be set before a header row is bound, because its fields are read without a
     * null check.
     */
    HeaderData header;
    UcMWan.proto_sim_status sim_status;
    MobileLteData lteData;
    /**
     * Last SIM holder created by onCreateViewHolder; bindView still binds through the holder
     * RecyclerView passes in.
     */
    ConnectSimViewHolder connectSimViewHolder;

    /**
     * Replaces the whole header snapshot and rebinds every row, device rows included, because
     * notifyDataSetChanged is used rather than a single-item change.
     */
    public void updateHeader(HeaderData header) {
        LogUtil.d(TAG, "updateHeader: " + header);
        this.header = header;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 is the header. When a refresh listener is present, the fresh view is measured
        // with unspecified width and height so its natural height can be reported through
        // setHeader before the view is laid out.
        if (viewType == 1) {
            View view = mLayoutInflater.inflate(R.layout.new_item_device_list_header, parent, false);
            if (mRefreshListener != null) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = view.getMeasuredHeight();
                mRefreshListener.setHeader(height);
            }
            return new HeaderViewHolder(view);
        } else if (viewType == 2) {
            // Type 2 is the ConnectSim row. Its refresh callback reads mRefreshListener when it
            // fires, so a listener set after creation is still reached.
            View view = mLayoutInflater.inflate(R.layout.new_4g07_view, parent, false);
            connectSimViewHolder = new ConnectSimViewHolder(view, mContext);
            connectSimViewHolder.setRefreshListener(() -> {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            });
            return connectSimViewHolder;
        } else {
            // Every other type, in practice 0, gets a device row.
            View view = mLayoutInflater.inflate(R.layout.new_item_device_list_view, parent, false);
            return new DevicesListViewHolder(view);
        }
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position) {
        // The leading rows are handled first and return early, so only device rows reach the index
        // arithmetic below.
        if (holder instanceof ConnectSimViewHolder) {
            ConnectSimViewHolder connectHolder = (ConnectSimViewHolder) holder;
            // Both calls get the current sim_status and the second also gets lteData; either can
            // still be null if its update method has not run.
            connectHolder.bind4G07View(sim_status);
            connectHolder.updateMobileDate(lteData, sim_status);
            return;
        }

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.speedLayout.setVisibility(header.isVisibility);
            headerViewHolder.devicesNumbers.setText(header.number);
            headerViewHolder.wanUp.setText(header.up);
            headerViewHolder.wanDown.setText(header.down);
            return;
        }

        /**
         * viewHolder对象
         */
        DevicesListViewHolder viewHolder = (DevicesListViewHolder) holder;
        // Subtracts the leading rows. With is4G07 true, position 2 reads datas[0]; with it false,
        // position 1 reads datas[0]. This must match the +2 or +1 in getItemCount.
        int dataIndex = is4G07() ? position - 2 : position - 1;
        // Online devices get the regular background and any other state the offline one. The logo
        // is found by building a mipmap name from Utils.getDeviceLogoKey; getIdentifier returns 0
        // when no such resource exists, which selects the generic logo and shows a text name
        // instead.
        OlHostDev dev = datas.get(dataIndex);
        //--------------------设置背景颜色--------------------
        viewHolder.itemView.setBackgroundResource(dev.getState() == OnlineState.ONLINE
                ? R.drawable.bg_item_commom : R.drawable.bg_offline_item);

        //--------------------设置ICON--------------------
        //获取资源id
        int resId = NetWorkUtils.getInstence().getMain().getResources().
                getIdentifier("device_logo_" + Utils.getDeviceLogoKey(dev) + "_no_shadow", "mipmap", NetWorkUtils.getInstence().getMain().getPackageName());
        //设置资源id
        viewHolder.deviceLogo.setImageResource(resId == 0 ? R.mipmap.device_logo_other_no_shadow : resId);
        //设置自定义名称
        viewHolder.otherName.setVisibility(resId == 0 ? View.VISIBLE : View.GONE);
        // The fallback name is filled only when no matching logo exists, shortened through
        // Utils.getFiveFormatName; otherwise the view is hidden and its old text is left as it
        // was.
        if (resId == 0) {
            viewHolder.otherName.setText(Utils.getFiveFormatName(Utils.getDeviceLogoKey(dev)));
        }

        //--------------------设置中间文字--------------------
        //设备名称
        viewHolder.deviceName.setText(dev.getHostDeviceName());
        // Title color follows online state like the background does. The speed text is formatted
        // from curr_down_rate by NewUtils.formatSpeedKB_To_KB.
        viewHolder.deviceName.setTextColor(resources.getColor(dev.state == OnlineState.ONLINE
                ? R.color.online_item_title_color : R.color.offline_item_title_coclor));
        //设备下载速度
        viewHolder.downSpeed.setText(NewUtils.formatSpeedKB_To_KB(dev.curr_down_rate));
        //设备是否在线
        boolean isWiFi = dev.getState() == OnlineState.ONLINE ? true : false;
        // isWiFi is true exactly when the device is ONLINE, whatever its access type; offline rows
        // hide the speed.
        viewHolder.downSpeed.setVisibility(isWiFi ? View.VISIBLE : View.GONE);

        //---------------------设置右侧类型----------------
        //是否是自己手机 是就显示标记
        if (isSelfPhone(dev.getIp(), dev.getMac())) {
            viewHolder.yoursafeMac.setVisibility(View.VISIBLE);
        } else {
            viewHolder.yoursafeMac.setVisibility(View.GONE);
        }
        // The self marker above is shown when isSelfPhone matches this device. The access text
        // starts empty, so an online device whose access_type is none of 0, 1, 10, 11, 12 or 13
        // shows an empty label.
        String netAccessTypeStr = "";
        //连接类型（wifi/网线）
        if (isWiFi) {
            // Maps access_type to a string from the network module: 0 to the wired resource, 1 to
            // wireless, 10 to the 2.4G resource, 11 to the 5G resource, and both 12 and 13 to the
            // guest-access resource.
            switch (dev.getAccess_type()) {
                case 0:
                    netAccessTypeStr = NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.mesh_access_wired);
                    break;
                case 1:
                    netAccessTypeStr = NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.router_access_wireless_android);
                    break;
                case 10:
                    netAccessTypeStr = NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.one_dev_info_access_24g);
                    break;
                case 11:
                    netAccessTypeStr = NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.one_dev_info_access_5g);
                    break;
                case 12:
                case 13:
                    netAccessTypeStr = NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.mesh_dev_info_title_guest_access);
                    break;
            }
            viewHolder.lastConnectTime.setVisibility(View.VISIBLE);
        } else {
            // Any state other than online shows the offline label, whatever its access_type.
            netAccessTypeStr = NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.common_offline);
        }
        //连接方式的文字
        viewHolder.netAccessType.setText(netAccessTypeStr);

        //设置最后在线时间
        viewHolder.lastConnectTime.setVisibility(dev.getOnline_time() != -100 ? View.VISIBLE : View.GONE);
        // Visibility was set for online rows earlier, but the rule applied just above decides it:
        // the time shows only when online_time differs from -100, for online and offline rows
        // alike. The text itself comes from getLastOnlineTime.
        viewHolder.lastConnectTime.setText(getLastOnlineTime(dev));
    }

    /**
     * 判断是否是自身手机连接的设备
     *
     * @return true为自身手机连接的设备
     */
    private boolean isSelfPhone(String ip, String mac) {

        // An empty IP returns false on every Android version, even when the MAC would match.
        if (TextUtils.isEmpty(ip)) {
            return false;
        }

        //当前系统安卓11及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ip.equalsIgnoreCase(WifiClient.getPhoneWiFiIP(mContext)) && !ip.equals("0.0.0.0")) {
                return true;
            }
        } else {
            // On older versions only the MAC is compared, ignoring case, with Utils.getMacAddr; an
            // empty MAC never matches.
            if (!TextUtils.isEmpty(mac) && mac.equalsIgnoreCase(Utils.getMacAddr())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Stores the mobile data snapshot for the ConnectSim row and rebinds every row; it has no
     * visible effect unless is4G07 is true.
     */
    public void updateLteData(MobileLteData lteData) {
        this.lteData = lteData;
        LogUtil.d(TAG, "updateLteData: " + lteData);
        notifyDataSetChanged();
    }

    /**
     * Must be set before the header row is created for setHeader to receive its height; onRefresh
     * is looked up each time the SIM row triggers it.
     */
    public void setRefreshListener(IRefreshListener mRefreshListener) {
        this.mRefreshListener = mRefreshListener;
    }

    /**
     * Same pattern as updateLteData, for the SIM status passed to bind4G07View and
     * updateMobileDate.
     */
    public void updateSimStatus(UcMWan.proto_sim_status sim_status) {
        this.sim_status = sim_status;
        LogUtil.d(TAG, "updateSimStatus: " + sim_status);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds the leading rows to the base count. For example, 5 devices give 7 rows with is4G07
        // true and 6 otherwise, and a null list still yields 2 or 1.
        return is4G07() ? super.getItemCount() + 2 : super.getItemCount() + 1;
    }

    /**
     * setHeader receives the header's measured height in pixels; onRefresh is fired from the
     * ConnectSim row.
     */
    public interface IRefreshListener {
        void setHeader(int height);

        void onRefresh();

    }

    /**
     * 当前时间
     */
    long nowTimeInMillis;

    /**
     * 获取最后一次在线的时间
     *
     * @return
     */
    private String getLastOnlineTime(OlHostDev dev) {
        //--------------------最后时间的计算过程--------------------
        //最后一次在线时间（秒）
        long last_online_time_seconds = dev.getOnline_time();
        // online_time is treated as seconds since the device was last online. nowTimeInMillis
        // holds whole seconds here, and the calendar is moved to now minus that many seconds,
        // truncated to the second.
        Calendar calendar = Calendar.getInstance();
        //当前时间（秒）
        nowTimeInMillis = calendar.getTimeInMillis() / 1000;
        //因为返回的数据单位是秒，所以要乘以1000
        calendar.setTimeInMillis(nowTimeInMillis * 1000 - last_online_time_seconds * 1000);

        // Offline devices always show an absolute month/day HH:MM; Calendar.MONTH is zero-based,
        // hence the +1.
        if (dev.state == OnlineState.OFFLINE) {
            return (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH)
                    + " " + formatTimeNumber(calendar.get(Calendar.HOUR_OF_DAY))
                    + ":" + formatTimeNumber(calendar.get(Calendar.MINUTE));
        } else {
            // Otherwise the elapsed seconds pick the form. Anything above 7200 gives the absolute
            // form; for example, 7300 shows the date and time 7300 seconds ago.
            if (last_online_time_seconds > 2 * 60 * 60) {//2小时前
                return (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH)
                        + " " + formatTimeNumber(calendar.get(Calendar.HOUR_OF_DAY))
                        + ":" + formatTimeNumber(calendar.get(Calendar.MINUTE));
            } else if (last_online_time_seconds > 60 * 60) {//1小时前，2小时内
                //===================日期计算==================
                if (dev.state == OnlineState.ONLINE) {
                    // Between 3601 and 7200 seconds, ONLINE devices also get the absolute form,
                    // and any other state uses the time_format_today resource filled with hour and
                    // minute.
                    return (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH)
                            + " " + formatTimeNumber(calendar.get(Calendar.HOUR_OF_DAY))
                            + ":" + formatTimeNumber(calendar.get(Calendar.MINUTE));
                } else {
                    return NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.time_format_today, formatTimeNumber(calendar.get(Calendar.HOUR_OF_DAY))
                            , formatTimeNumber(calendar.get(Calendar.MINUTE)));
                }
            } else if (last_online_time_seconds > 60 * 5) {//分钟前，1小时内
                // From 301 to 3600 seconds, whole minutes are shown via integer division; for
                // example, 3000 gives 50 in time_format_min_ago.
                return NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.time_format_min_ago, last_online_time_seconds / 60);
            } else if (last_online_time_seconds > 0) {//5分钟内
                // From 1 to 300 seconds the text is time_format_just; zero or a negative value
                // gives an empty string.
                return NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.time_format_just);
            } else {
                return "";
            }
        }
    }

    /**
     * 小于10的数字添加‘0’
     *
     * @param time
     * @return
     */
    private String formatTimeNumber(int time) {
        // Pads single digits for clock display; for example, 7 becomes "07" and 15 stays "15".
        if (time < 10) {
            return "0" + time;
        } else {
            return time + "";
        }
    }

    @Override
    public void update(ArrayList<OlHostDev> datas) {
        super.update(datas);
        // Stores the current time in milliseconds after the base class swaps the list;
        // getLastOnlineTime overwrites this field with seconds on each bind.
        nowTimeInMillis = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    protected void click(RecyclerView.ViewHolder holder) {
        // Delegates to the base hook, which runs after an item listener has handled a row click
        // and does nothing itself.
        super.click(holder);
    }
}
