/*
 * Shows the router's WAN connection details in one RecyclerView, switching between a wired-WAN
 * adapter (MyAdapter) and a mobile-network adapter (LteAdapter). onCreate builds both adapters,
 * shows a loading dialog, sets isLte from the cached work_mode and calls getBaseInfo. The WAN-info
 * reply from getBaseInfo picks one of three paths. A non -1 wan_cur_id goes to get4G07Info, which
 * joins SIM-status and LTE-info requests. Otherwise isLte leads to get4GInfo, and the remaining
 * case leads to getRouterInfo, which feeds MyAdapter. When command 2329 is reported alive, an IPv6
 * status request runs alongside and fills a separate IPv6 section; the follow-up requests dismiss
 * the loading dialog on success or failure.
 */
package com.obrelor.old.router.Anew;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.NewActivityInternetBaseInfoBinding;
import com.obrelor.old.router.util.NewUtils;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0607Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0608Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0611Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds the screen state shared by the request callbacks: the view binding, the two adapters and
 * the last mobile-network list; every callback writes to these fields and views directly.
 */
public class InternetBaseInfoActivity extends BaseActivity<BasePresenter> {

    private NewActivityInternetBaseInfoBinding mBinding;
    /**
     * Parser built with argument 0 and handed to MyAdapter at creation, so the adapter has an
     * object to read before any reply replaces it through updateDatas.
     */
    Protocal0601Parser datas = new Protocal0601Parser(0);
    /**
     * Starts as null; LteAdapter is created with it and its getItemCount returns 0 for null, so
     * the LTE list is empty until a reply builds a one-element list here.
     */
    List<UcMWan.proto_lte_network_info> lteData;

    MyAdapter adapter;
    LteAdapter mLteAdapter;
    /**
     * True when the router's cached work_mode is above zero; only consulted when the WAN reply has
     * wan_cur_id equal to -1.
     */
    private boolean isLte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = NewActivityInternetBaseInfoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // The layout manager is set before any adapter; the adapter itself is only attached once a
        // reply decides which kind of data to show.
        mBinding.idInternetBaseInfoList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MyAdapter(this, datas);
        // A null list with card status -1 gives an adapter that shows no rows and, once filled,
        // keeps the SIM row hidden.
        mLteAdapter = new LteAdapter(lteData, -1);
        mBinding.header.btnBack.setOnClickListener(view -> onBackPressed());
        mBinding.header.headerTitle.setText(R.string.router_toolbox_netinfo);
        mBinding.header.tvSave.setVisibility(View.GONE);
        // Shown before the first request; the dialog is dismissed inside the follow-up callbacks
        // rather than here or in getBaseInfo's success path.
        showLoadingDialog();
        // Read from the cached base info held by the NetWorkUtils singleton, for example work_mode
        // 1 gives true and 0 gives false.
        isLte = NetWorkUtils.getInstence().getBaseInfo().work_mode > 0 ? true : false;
        getBaseInfo();
    }

    /**
     * First request of the screen; its WAN-info reply only decides which branch to run and which
     * adapter to attach, and leaves the loading dialog to the branch it starts.
     */
    private void getBaseInfo() {
        // The IPv6 request only updates the IPv6 section, so it is fired independently of, and
        // without waiting for, the WAN request below.
        if(Utils.IsModleCmdAlive(2329)){
            getIPV6Info();
        }
        mRequestService.getWanInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                LogUtil.d(TAG, "获取基本网络成功");
                Protocal0601Parser protocal0601Parser = (Protocal0601Parser) baseResult;
                // wan_cur_id is tested before isLte, so a router reporting a current WAN id always
                // takes the combined SIM and LTE path whatever its work mode.
                if (protocal0601Parser.wan_cur_id != -1) {
                    mBinding.routerVersionLayout.setVisibility(View.GONE);
                    get4G07Info(protocal0601Parser);
                } else if (isLte) {
                    mBinding.routerVersionLayout.setVisibility(View.GONE);
                    mBinding.idInternetBaseInfoList.setAdapter(mLteAdapter);
                    get4GInfo();
                } else {
                    // Wired case: the software version row is shown from the cached base info and
                    // the WAN rows are loaded by a second WAN-info request.
                    mBinding.routerVersionLayout.setVisibility(View.VISIBLE);
                    mBinding.internetInfoSoftVersionName.setText(NetWorkUtils.getInstence().getBaseInfo().soft_ver);
                    mBinding.idInternetBaseInfoList.setAdapter(adapter);
                    getRouterInfo();
                }
            }

            @Override
            public void onFailure(int retCode) {
                LogUtil.d(TAG, "获取基本网络失败:" + retCode);
                hideLoadingDialog();
                // handleRespCode returns false when it did not handle the code; in that case codes
                // 4 and 18 open the other-login dialog and any other code only leaves the dialog
                // dismissed.
                boolean result = ErrorHandle.handleRespCode(InternetBaseInfoActivity.this,retCode);
                if(!result){
                    if(retCode == 4 || retCode == 18){
                        CustomDialogPlus.showOtherLoginDialog(mContext);
                    }
                }
            }
        });
    }

    /**
     * Reads the status of the first WAN port and, when it carries an IPv6 block, reveals the IPv6
     * section and fills its fields; a failure is ignored and the section keeps its layout's
     * default visibility.
     */
    private void getIPV6Info() {
        mRequestService.em_GetWanStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                Protocal0611Parser parser = (Protocal0611Parser) baseResult;
                // Only port index 0 is read, so routers with several WAN ports show IPv6 data for
                // the first one alone.
                UcMWan.WanPortStatus wan = parser.getWanStatus().getWan(0);

                // The reply can arrive after the user has left the screen; returning here skips
                // touching views of a finishing activity.
                if(isFinishing()){
                    return;
                }
                if (wan.hasIpv6()) {
                    mBinding.layoutIpv6.setVisibility(View.VISIBLE);
                    UcMWan.IPv6Status ipv6 = wan.getIpv6();
                    if(ipv6.hasIpv6ConnectType()){
                        // The connect-type number is used directly as an index into the
                        // em_ipv6_wan string array, so the array order must match the router's
                        // type numbering.
                        List<String> typeArr = Arrays.asList(getResources().getStringArray(com.obrelor.old.router.R.array.em_ipv6_wan));
                        String wanTypeArr = typeArr.get(ipv6.getIpv6ConnectType());
                        mBinding.tvNetTypeV6.setText(wanTypeArr);
                    }
                    // Each IPv6 field below falls back to the em_none string when empty and is
                    // otherwise upper-cased, for example "fe80::1" is shown as "FE80::1".
                    String none = getString(R.string.em_none);
                    String wanIp = TextUtils.isEmpty(ipv6.getIpv6WanAddr()) ? none : ipv6.getIpv6WanAddr().toUpperCase();
                    mBinding.tvNetWanV6.setText(wanIp);

                    String gateway = TextUtils.isEmpty(ipv6.getIpv6Gateway()) ? none : ipv6.getIpv6Gateway().toUpperCase();
                    mBinding.tvNetGatewayV6.setText(gateway);

                    String ipv6LanAddr = TextUtils.isEmpty(ipv6.getIpv6LanAddr()) ? none : ipv6.getIpv6LanAddr().toUpperCase();
                    mBinding.tvNetLanV6.setText(ipv6LanAddr);

                    String dns1 = TextUtils.isEmpty(ipv6.getIpv6Dns1()) ? none : ipv6.getIpv6Dns1().toUpperCase();
                    mBinding.tvNetDns1V6.setText(dns1);

                    String dns2 = TextUtils.isEmpty(ipv6.getIpv6Dns2()) ? none : ipv6.getIpv6Dns2().toUpperCase();
                    mBinding.tvNetDns2V6.setText(dns2);

                }
            }

            @Override
            public void onFailure(int retCode) {

            }
        });
    }

    /**
     * Second WAN-info request for the wired path; its reply replaces MyAdapter's data and decides
     * whether the title divider is needed.
     */
    private void getRouterInfo(){
        mRequestService.getWanInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // Without an adapter there is nothing to fill, so the reply is dropped before the
                // dialog is dismissed.
                if(adapter==null){
                    return;
                }
                hideLoadingDialog();
                Protocal0601Parser protocal0601Parser = (Protocal0601Parser) baseResult;
                adapter.updateDatas(protocal0601Parser);
                // The title line is hidden when the router reports exactly one WAN and shown for
                // two or more.
                mBinding.idTitleLine.setVisibility(protocal0601Parser.getWanCount()==1?View.GONE:View.VISIBLE);
                mBinding.idInternetBaseInfoList.setAdapter(adapter);
            }

            @Override
            public void onFailure(int retCode) {
                LogUtil.d(TAG, "获取Router基本网络失败:" + retCode);
                hideLoadingDialog();
                boolean result = ErrorHandle.handleRespCode(InternetBaseInfoActivity.this,retCode);
                if(!result){
                    if(retCode == 4 || retCode == 18){
                        CustomDialogPlus.showOtherLoginDialog(mContext);
                    }
                }
            }
        });
    }

    /**
     * Mobile-only path used when no current WAN id is reported but the work mode marks the router
     * as LTE; no SIM status is fetched, so -1 is passed and the SIM row stays hidden.
     */
    private void get4GInfo(){
        mRequestService.getLteNetworkInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                if(adapter==null){
                    return;
                }
                hideLoadingDialog();
                Protocal0607Parser protocal0607Parser = (Protocal0607Parser) baseResult;
                // A fresh single-element list wraps the one LTE record, giving exactly one row in
                // LteAdapter.
                lteData = new ArrayList<>();
                lteData.add(protocal0607Parser.getProto_lte_network_info());
                mLteAdapter.update(lteData,-1);
                mBinding.idInternetBaseInfoList.setAdapter(mLteAdapter);
            }

            @Override
            public void onFailure(int retCode) {
                LogUtil.d(TAG,"获取4G基本网络失败:" + retCode);
                hideLoadingDialog();
                boolean result = ErrorHandle.handleRespCode(InternetBaseInfoActivity.this,retCode);
                if(!result){
                    if(retCode == 4 || retCode == 18){
                        CustomDialogPlus.showOtherLoginDialog(mContext);
                    }
                }

            }
        });

    }

    /**
     * combineLatest only emits after both getSim and getLteInfo have emitted, and each of them
     * emits at most once, so onNext runs at most once with the pair packed into an LteHolder. An
     * error from either source goes to onError instead. observeOn moves onNext and onError to the
     * Android main thread, where the views are changed.
     */
    private void get4G07Info(Protocal0601Parser protoal0601Parser) {
        Observable.combineLatest(getSim(), getLteInfo(), (sim, lte) -> {
            LteHolder holder = new LteHolder();
            holder.protocal0601Parser = protoal0601Parser;
            holder.protocal0607Parser = lte;
            holder.protocal0608Parser = sim;
            return holder;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LteHolder>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideLoadingDialog();
                // The sources raise a Throwable whose message is the failing return code, which
                // convertRespCode turns back into an int for the same handling as the other
                // requests.
                int code = NetWorkUtils.convertRespCode(e);
                boolean result = ErrorHandle.handleRespCode(InternetBaseInfoActivity.this,code);
                if(!result){
                    if(code == 4 || code == 18){
                        CustomDialogPlus.showOtherLoginDialog(mContext);
                    }
                }

            }

            @Override
            public void onNext(LteHolder holder) {
                if(adapter==null){
                    return;
                }
                hideLoadingDialog();
                Protocal0607Parser parser = holder.protocal0607Parser;
                //wan_cur_id为2时显示4G信息及sim卡状态,其他wan口显示对应wan口信息
                if (holder.protocal0601Parser.wan_cur_id == -1) {
                    lteData = new ArrayList<>();
                    lteData.add(parser.getProto_lte_network_info());
                    mLteAdapter.update(lteData,-1);
                    mBinding.idInternetBaseInfoList.setAdapter(mLteAdapter);
                } else if (holder.protocal0601Parser.wan_cur_id == 2) {
                    lteData = new ArrayList<>();
                    lteData.add(parser.getProto_lte_network_info());
                    mLteAdapter.update(lteData,holder.protocal0608Parser.getProto_sim_status().getSta());
                    mBinding.idInternetBaseInfoList.setAdapter(mLteAdapter);
                } else {
                    mBinding.idInternetBaseInfoList.setAdapter(adapter);
                    UcMWan.proto_wan_basic_info proto_wan_basic_info = holder.protocal0601Parser.wan_basic_info;
                    // wan_cur_id appears to be 1-based here: id 1 selects index 0 and id 3 selects
                    // index 2, while 0 or below is clamped to index 0.
                    int index = Math.max(0,holder.protocal0601Parser.wan_cur_id - 1);
                    Protocal0601Parser protoal0601Parser = new Protocal0601Parser(1);
                    // The rebuilt wan_basic_info holds only the selected WAN, so getItemCount on
                    // the new parser returns 1.
                    protoal0601Parser.wan_basic_info = UcMWan.proto_wan_basic_info.newBuilder().addWan(proto_wan_basic_info.getWan(index)).build();
                    mBinding.routerVersionLayout.setVisibility(View.VISIBLE);
                    mBinding.internetInfoSoftVersionName.setText(NetWorkUtils.getInstence().getBaseInfo().soft_ver);
                    // The copies below fill mWanBasicInfos[0] of the new parser field by field
                    // from the selected protobuf entry: interface, status, error, type, ADSL
                    // account and the address, mask, gateway and DNS values.
                    protoal0601Parser.mWanBasicInfos[0].wan_Interface = proto_wan_basic_info.getWan(index).getInterface();
                    protoal0601Parser.mWanBasicInfos[0].wan_sta = proto_wan_basic_info.getWan(index).getWanStatus().getSta();
                    protoal0601Parser.mWanBasicInfos[0].wan_err = proto_wan_basic_info.getWan(index).getWanStatus().getErr();
                    protoal0601Parser.mWanBasicInfos[0].type = proto_wan_basic_info.getWan(index).getType();
                    protoal0601Parser.mWanBasicInfos[0].adsl_info_name = proto_wan_basic_info.getWan(index).getAdslInfo().getName();
                    protoal0601Parser.mWanBasicInfos[0].adsl_info_pwd = proto_wan_basic_info.getWan(index).getAdslInfo().getPwd();
                    protoal0601Parser.mWanBasicInfos[0].mNetAddrInfo.net_addr_info_backup_dns = proto_wan_basic_info.getWan(index).getNetaddrInfo().getBackupDns();
                    protoal0601Parser.mWanBasicInfos[0].mNetAddrInfo.net_addr_info_getway = proto_wan_basic_info.getWan(index).getNetaddrInfo().getGateway();
                    protoal0601Parser.mWanBasicInfos[0].mNetAddrInfo.net_addr_info_ip = proto_wan_basic_info.getWan(index).getNetaddrInfo().getIpAddr();
                    protoal0601Parser.mWanBasicInfos[0].mNetAddrInfo.net_addr_info_mask = proto_wan_basic_info.getWan(index).getNetaddrInfo().getNetmask();
                    protoal0601Parser.mWanBasicInfos[0].mNetAddrInfo.net_addr_info_primary_dns = proto_wan_basic_info.getWan(index).getNetaddrInfo().getPrimaryDns();
                    adapter.updateDatas(protoal0601Parser);
                    mBinding.idInternetBaseInfoList.setAdapter(adapter);

                }
            }
        });
    }

    /**
     * Wraps the SIM-status callback in an Observable; with Observable.create the request is only
     * sent when get4G07Info subscribes, success emits the parser once and failure ends the stream
     * with the return code as the message; onCompleted is never called.
     */
    private Observable<Protocal0608Parser> getSim() {
        return Observable.create(subscriber -> mRequestService.getSimStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                LogUtil.d(TAG, "获取sim成功");
                Protocal0608Parser parser = (Protocal0608Parser) baseResult;
                subscriber.onNext(parser);
            }

            @Override
            public void onFailure(int retCode) {
                LogUtil.d(TAG, "获取sim失败");
                subscriber.onError(new Throwable("" + retCode));
            }
        }));
    }

    /**
     * Same wrapping as getSim for the LTE network-info request, emitting the 0607 parser once or
     * failing with the return code as the message.
     */
    private Observable<Protocal0607Parser> getLteInfo() {
        return Observable.create(subscriber -> mRequestService.getLteNetworkInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                LogUtil.d(TAG, "获取lte网络成功");
                Protocal0607Parser protocal0607Parser = (Protocal0607Parser) baseResult;
                subscriber.onNext(protocal0607Parser);
            }

            @Override
            public void onFailure(int retCode) {
                LogUtil.d(TAG, "获取lte网络失败");
                subscriber.onError(new Throwable("" + retCode));
            }
        }));
    }

    /**
     * Carries the WAN, LTE and SIM replies from the combineLatest combiner to onNext in a single
     * object.
     */
    private static class LteHolder {
        Protocal0601Parser protocal0601Parser;
        Protocal0607Parser protocal0607Parser;
        Protocal0608Parser protocal0608Parser;
    }


    /**
     * One row per WAN entry in datas.wan_basic_info, showing state, connection mode, addresses,
     * DNS and online time.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        LayoutInflater mlaInflater;
        Protocal0601Parser datas;

        private MyAdapter(Context context, Protocal0601Parser datas) {
            mlaInflater = LayoutInflater.from(context);
            this.datas = datas;
        }

        protected void updateDatas(Protocal0601Parser protocal0601Parser) {
            this.datas = protocal0601Parser;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mlaInflater.inflate(com.obrelor.old.router.R.layout.new_item_internet_base_info, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // State 0 replaces every address, DNS and online-time value with "——", while the state
            // text and mode are still shown.
            int state = datas.getWanState(position).getSta();
            holder.state.setText(getNetState(state));
            holder.mode.setText(removeEmptyString(getNetMode(datas.getWanMode(position))));
            holder.wanIp.setText(state == 0 ? "——" : removeEmptyString(datas.getWanIp(position)));
            holder.mask.setText(state == 0 ? "——" : removeEmptyString(datas.getWanMask(position)));
            holder.gateWay.setText(state == 0 ? "——" : removeEmptyString(datas.getWanGateway(position)));
            holder.dns1.setText(state == 0 ? "——" : removeEmptyString(datas.getWanDns(position)));
            // An empty secondary DNS shows "——" even when the port is not in state 0.
            holder.dns2.setText(state == 0 ? "——" : removeEmptyString(datas.getWanDns2(position).equals("") ? "——" : datas.getWanDns2(position)));
            holder.wanId.setText(removeEmptyString(getString(R.string.intenetinfo_wan_title, datas.getWanInterFace(position))));
            // With a single WAN the WAN-number title and its divider are hidden, since there is no
            // other port to tell it apart from.
            if (datas.wan_basic_info.getWanCount() == 1) {
                holder.wanId.setVisibility(View.GONE);
                holder.wanLine.setVisibility(View.GONE);
            }
            // The online time in seconds is split by formatTime into days, hours and minutes and
            // then rendered by initOnlineTimeFormat.
            String onLine = state == 0 ? "——" : initOnlineTimeFormat((formatTime(datas.getWanOnlineTime(position))));
            holder.onLine.setText(onLine);
        }

        /**
         * Maps 0, 1 and 2 to their own strings; any other value, including 3 or a negative number,
         * is shown as connected.
         */
        private String getNetState(int state) {
            if(state==0){
                return getString(R.string.router_guide_wan_cable);
            }else if(state==1){
                return getString(R.string.initernet_disconnected);
            }else if(state==2) {
                return getString(R.string.internet_wan_connecting);
            }
            return getString(R.string.internet_wan_connected);
        }

        /**
         * An enum whose text is empty yields "", which removeEmptyString then turns into "——".
         * PPTP and L2TP use the same labels as their Russia variants, RUSSIA_ADSL and DOUBLE_ADSL
         * both show "Russia PPPoE", and any other type shows "——".
         */
        private String getNetMode(UcMWan.NETWORKTYPE state) {
            if (state.toString().equals("")) {
                return "";
            }
            switch (state) {
                case DYNAMIC:
                    return getString(R.string.internet_type_dynamic_ip);
                case STATIC:
                    return getString(R.string.internet_type_static_ip);
                case PPTP:
                    return "Russia PPTP";
                case L2TP:
                    return "Russia L2TP";
                case ADSL:
                    return getString(R.string.internet_type_adsl);
                case RUSSIA_PPTP:
                    return "Russia PPTP";
                case RUSSIA_L2TP:
                    return "Russia L2TP";
                case RUSSIA_ADSL:
                    return "Russia PPPoE";
                case DOUBLE_ADSL:
                    return "Russia PPPoE";
                    default:return"——";
            }
        }

        /**
         * Picks the format from the largest non-zero unit. For example [1,2,5] uses the
         * day-hour-minute format, [0,3,7] the hour-minute format and [0,0,4] the minute format,
         * while [0,0,0] gives "——". Expects a list of at least three entries, as formatTime
         * returns.
         */
        private String initOnlineTimeFormat(ArrayList<Integer> timeList) {
            String format;

            if(timeList.get(0) != 0) {
                format = String.format(getResources().getString(R.string.common_format_dhm),timeList.get(0),timeList.get(1),timeList.get(2));
            } else if(timeList.get(0) == 0 && timeList.get(1) != 0) {
                format = String.format(getResources().getString(R.string.common_format_hm),timeList.get(1),timeList.get(2));
            } else if(timeList.get(0) == 0 && timeList.get(1) == 0 && timeList.get(2) != 0) {
                format = String.format(getResources().getString(R.string.common_format_min),timeList.get(2));
            } else {
                format = "——";
            }
            return format;
        }

        /**
         * Converts seconds into [days, hours, minutes]. For example 90061 gives 1 day with 3661 s
         * left, so 1 hour and 1 minute. Any non-zero time with under a minute left over is raised
         * to 1 minute, so 30 gives [0,0,1] and 7200 gives [0,2,1]. Zero returns [0,0,0], which the
         * caller shows as "——".
         */
        private ArrayList<Integer> formatTime(int time){
            int leftTime=time;
            int rt=0,ht=0,mt=0;
            if (time==0){
                Integer[] x = {rt,ht,mt};
                List<Integer> a = Arrays.asList(x);
                return new ArrayList<Integer>(a);
            }
            leftTime=time%(3600*24);
            rt = time/(3600*24);
            ht = leftTime/3600;
            mt = (leftTime%3600)/60;
            if (mt<1){
                mt = 1;
            }
            Integer[] x = {rt,ht,mt};
            List<Integer> a = Arrays.asList(x);
            return new ArrayList<Integer>(a);
        }

        @Override
        public int getItemCount() {
            // Row count follows the WAN count of whatever parser updateDatas last set.
            return datas.wan_basic_info.getWanCount();
        }


        /**
         * Caches the row's text views and the divider line once per inflated row so binding does
         * no view lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView wanId,state,onLine,mode,wanIp,mask,gateWay,dns1,dns2;
            View wanLine;
            public MyViewHolder(View itemView) {
                super(itemView);
                wanId = itemView.findViewById(com.obrelor.old.router.R.id.id_internet_info_wan_number);
                state = itemView.findViewById(com.obrelor.old.router.R.id.item_base_network_state);
                onLine = itemView.findViewById(com.obrelor.old.router.R.id.item_base_network_online_time);
                mode = itemView.findViewById(com.obrelor.old.router.R.id.item_base_network_mode);
                wanIp = itemView.findViewById(com.obrelor.old.router.R.id.item_base_info_wan_ip);
                mask = itemView.findViewById(com.obrelor.old.router.R.id.item_base_network_mask);
                dns1 = itemView.findViewById(com.obrelor.old.router.R.id.item_base_info_dns1);
                dns2 = itemView.findViewById(com.obrelor.old.router.R.id.item_base_info_dns2);
                gateWay = itemView.findViewById(com.obrelor.old.router.R.id.item_base_info_default_getway);
                wanLine = itemView.findViewById(com.obrelor.old.router.R.id.id_internet_base_info_interface_line);
            }
        }
    }

    /**
     * Returns "——" for null or empty text, so blank fields never show as empty cells.
     */
    private static String removeEmptyString(String str) {
        return (!TextUtils.isEmpty(str) && !"".equals(str))?str:"——";
    }

    @Override
    protected void initPresenter() {

    }


    /**
     * Shows the mobile-network rows; cardStatus -1 means no SIM status is known, which hides the
     * SIM row and gives an empty SIM text.
     */
    class LteAdapter extends RecyclerView.Adapter<LteAdapter.LteViewHolder> {
        List<UcMWan.proto_lte_network_info> network_info;
        private String[] netArr;
        int cardStatus;
        String[] cardStatusList;
        /**
         * Both status string arrays are loaded once here and later indexed by the status numbers
         * from the router.
         */
        public LteAdapter(List<UcMWan.proto_lte_network_info> data, int status) {
            netArr = getResources().getStringArray(com.obrelor.old.router.R.array.internet_setting_status);
            cardStatusList = mContext.getResources().getStringArray(com.obrelor.old.router.R.array.sim_card_status);
            network_info = data;
            cardStatus = status;
        }

        public void update(List<UcMWan.proto_lte_network_info> data, int status) {
            this.network_info = data;
            this.cardStatus = status;
            LogUtil.d(TAG,"update:" + data.toString());
            LogUtil.d(TAG,"card status:" + status);
            notifyDataSetChanged();
        }

        @Override
        public LteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(com.obrelor.old.router.R.layout.new_item_internet_base_info_lte, null);
            return new LteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LteViewHolder holder, int position) {
            UcMWan.proto_lte_network_info info = network_info.get(position);
            holder.itemTextLteNum.setText(removeEmptyString(info.getSimNumber()));
            holder.itemTextLteIsp.setText(removeEmptyString(info.getCarrier()));
            UcMWan.MOBILE_NETWORK_TYPE mobileNet = info.getMobileNetwork();
            holder.itemTextLteNetwork.setText(getMobileNet(mobileNet));
            UcMWan.MOBILE_SIGNAL_STRENGTH signalStrength = info.getSignalStrength();
            holder.itemTextLteSignal.setText(getSignal(signalStrength));
            holder.itemTextLteIp.setText(removeEmptyString(info.getIpAddr()));
            holder.itemTextLteStatistics.setText(Utils.formatSizeLte(info.getStatistics()));
            holder.itemTextLteUp.setText(NewUtils.formatSpeed_B_To_b(info.getUpSpeed()));
            holder.itemTextLteDown.setText(NewUtils.formatSpeed_B_To_b(info.getDownSpeed()));
            holder.itemSimStatusValue.setText(getSimStatus(cardStatus));
            // The SIM row only appears when a SIM status was supplied, that is from the wan_cur_id
            // 2 path.
            holder.itemSimLayout.setVisibility(cardStatus == -1 ? View.GONE : View.VISIBLE);
            //sim卡状态为1时隐藏网络信息
            if(cardStatus==1){
                holder.rootLayout.setVisibility(View.GONE);
            }else{
                holder.rootLayout.setVisibility(View.VISIBLE);
            }
            // On LTE devices the status comes from the internet_setting_status array and the
            // signal text gets the strength in dBm appended, for example the signal label followed
            // by "(-85dBm)". On other devices status 0 shows connected and any other value
            // disconnected, and band and IMEI are hidden.
            if(NetWorkUtils.getInstence().isLteDev()){
                holder.itemLteStatusValue.setText(getNetState(info.getStatus()));
                holder.itemTextLteAccessBand.setVisibility(View.VISIBLE);
                holder.itemTextLteIMEI.setVisibility(View.VISIBLE);
                holder.itemTextLteAccessBand.setText(removeEmptyString(info.getAccessBand()));
                holder.itemTextLteIMEI.setText(removeEmptyString(info.getImeiNumber()));
                holder.itemTextLteSignal.setText(getSignal(signalStrength) + "(" + info.getStrengthNumber() + "dBm)");
            }else{
                holder.itemTextLteAccessBand.setVisibility(View.GONE);
                holder.itemTextLteIMEI.setVisibility(View.GONE);
                holder.itemLteStatusValue.setText(info.getStatus()==0?R.string.internet_wan_connected:R.string.initernet_disconnected);
            }

            //默认样式,5g网络时在下方切换
            holder.itemTextLteSignalLeftTip.setText(R.string.router_lte_net_signal_strength);
            // These defaults are reapplied on every bind because holders are recycled; the switch
            // below then changes them for the network type of this row.
            holder.itemRlCellId.setVisibility(View.GONE);
            holder.itemRlLteSignal.setVisibility(View.VISIBLE);
            holder.itemAccessBandLayout.setVisibility(info.hasAccessBand() ? View.VISIBLE : View.GONE);

            holder.itemAccessBandLayout5G.setVisibility(info.hasAccessBand() ? View.VISIBLE : View.GONE);
            //显示5g额外字段
            UcMWan.lte_signal_5g_s signal5g = info.getSignal5G();
            String cellID = info.getCellId();
            String ssrsrp = signal5g.getSSRSRP();
            String ssrssi = signal5g.getSSRSSI();
            // The 5G signal text joins the 5G strength label with the SSRSSI value in dBm, in the
            // same style as the 4G signal text.
            String ssSignalStrength = getSignal(signal5g.getSignalStrength()) +"("+ ssrssi +"dBm)";
            String sssinr = signal5g.getSSSINR();

            holder.itemTxtSsRssi.setText(ssrssi + "dBm");
            holder.itemTxtSsRsrp.setText(ssrsrp + "dBm");
            holder.itemTxtSinr.setText(sssinr + "dB");
            holder.itemTxtCellId.setText(cellID);
            holder.getItemTxtSignal5G.setText(ssSignalStrength);

            // For 3G, 4G and both 5G types the band moves from the plain band row to the 5G band
            // row. The 4G and 5G types also label the status row "4G/5G". 5G SA swaps the 4G
            // signal row for the 5G signal block and shows the cell id, and 5G NSA shows both
            // signal rows with 4G and 5G labels. Any other type hides the 5G band row.
            switch (mobileNet) {
                case MOBILE_3G:
                    holder.itemAccessBandLayout.setVisibility(View.GONE);
                    holder.itemTextLteAccessBand5G.setText(removeEmptyString(info.getAccessBand()));
                    break;
                case MOBILE_4G:
                    holder.itemAccessBandLayout.setVisibility(View.GONE);
                    holder.itemTextLteStatus.setText("4G/5G");
                    holder.itemTextLteAccessBand5G.setText(removeEmptyString(info.getAccessBand()));
                    holder.itemTextLteSignal5G.setVisibility(View.GONE);
                    break;
                case MOBILE_5G_SA:
                    holder.itemAccessBandLayout.setVisibility(View.GONE);
                    holder.itemTextLteStatus.setText("4G/5G");
                    holder.itemTextLteAccessBand5G.setText(removeEmptyString(info.getAccessBand()));
                    //添加5g模块
                    holder.itemTextLteSignal5G.setVisibility(View.GONE);
                    holder.itemRlLteSignal.setVisibility(View.GONE);
                    holder.itemTextLteSignal5G.setVisibility(View.VISIBLE);
                    holder.itemTxtSignal5GLeftTip.setText(R.string.router_lte_net_signal_strength);
                    holder.itemRlCellId.setVisibility(View.VISIBLE);
                    break;
                case MOBILE_5G_NSA:
                    holder.itemAccessBandLayout.setVisibility(View.GONE);
                    holder.itemTextLteStatus.setText("4G/5G");
                    holder.itemTextLteAccessBand5G.setText(removeEmptyString(info.getAccessBand()));
                    //添加5g信号强度
                    holder.itemTextLteSignal5G.setVisibility(View.VISIBLE);
                    holder.itemTextLteSignalLeftTip.setText(getString(R.string.router_lte_net_signal_strength_4g));
                    holder.itemRlCellId.setVisibility(View.VISIBLE);
                    holder.itemTxtSignal5GLeftTip.setText(R.string.router_lte_net_signal_strength_5g);
                    break;
                default:
                    holder.itemAccessBandLayout5G.setVisibility(View.GONE);
                    break;
            }
            // The IMEI row is shown only when the record carries an IMEI, regardless of the
            // visibility set on the IMEI text earlier.
            holder.itemIMEILayout.setVisibility(info.hasImeiNumber() ? View.VISIBLE : View.GONE);
        }

        /**
         * Status 2 and 3 select entries 2 and 3 of internet_setting_status; any other value falls
         * back to entry 1.
         */
        private String getNetState(int state) {
            String stateStr = netArr[1] ;
            switch (state) {
                case 2:
                    stateStr = netArr[2];
                    break;
                case 3:
                    stateStr = netArr[3];
                    break;

            }
            return stateStr;
        }


        @Override
        public int getItemCount() {
            // Guards the null list the adapter is created with, giving zero rows before the first
            // update.
            return network_info==null?0:network_info.size();
        }

        public class LteViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemSimLayout,itemAccessBandLayout,itemAccessBandLayout5G,itemIMEILayout;
            LinearLayout itemTextLteSignal5G,rootLayout;
            TextView itemLteStatusValue,itemSimStatusValue,itemTextLteNum,itemTextLteIsp,itemTextLteNetwork,itemTextLteSignal,itemTextLteIp,itemTextLteStatistics
                    ,itemTextLteUp,itemTextLteDown,itemTextLteAccessBand5G,itemTextLteAccessBand,itemTextLteIMEI,itemTextLteStatus,itemTextLteSignalLeftTip,itemTxtSignal5GLeftTip,getItemTxtSignal5G
            ,itemTxtSsRssi,itemTxtSsRsrp,itemTxtSinr,itemTxtCellId;
            RelativeLayout itemRlCellId,itemRlLteSignal;
            public LteViewHolder(View itemView) {
                super(itemView);
                itemSimLayout = (RelativeLayout)itemView.findViewById(com.obrelor.old.router.R.id.item_sim_layout);
                itemSimStatusValue = (TextView) itemView.findViewById(com.obrelor.old.router.R.id.item_sim_status_value);
                rootLayout = itemView.findViewById(com.obrelor.old.router.R.id.lte_network_layout);
                itemLteStatusValue = (TextView)itemView.findViewById(com.obrelor.old.router.R.id.item_lte_status_value);
                itemTextLteNum = (TextView)itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_num);
                itemTextLteIsp = (TextView)itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_isp);
                itemTextLteNetwork = (TextView)itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_network);
                itemTextLteSignal = (TextView)itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_signal);
                itemTextLteIp = (TextView)itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_ip);
                itemTextLteStatistics =itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_statistics);

                itemTextLteUp = (TextView)itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_up);
                itemTextLteDown = (TextView)itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_down);

                itemAccessBandLayout = (RelativeLayout)itemView.findViewById(com.obrelor.old.router.R.id.access_band_layout);
                itemAccessBandLayout5G = (RelativeLayout)itemView.findViewById(com.obrelor.old.router.R.id.access_band_layout_5g);
                itemTextLteAccessBand5G = itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_access_band_5g);
                itemTextLteAccessBand = itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_access_band);
                itemIMEILayout = (RelativeLayout) itemView.findViewById(com.obrelor.old.router.R.id.imei_layout);
                itemTextLteIMEI = (TextView)itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_imei);
                itemTextLteStatus = itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_status);
                itemTextLteSignal5G = itemView.findViewById(com.obrelor.old.router.R.id.item_ll_lte_signal_5g);
                itemTextLteSignalLeftTip = itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_signal_left_tip);
                itemRlCellId = itemView.findViewById(com.obrelor.old.router.R.id.item_rl_lte_cell_id);
                itemRlLteSignal = itemView.findViewById(com.obrelor.old.router.R.id.item_rl_lte_signal);
                itemTxtSignal5GLeftTip = itemView.findViewById(com.obrelor.old.router.R.id.item_txt_lte_signal_5g_letf_tip);
                getItemTxtSignal5G = itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_signal_5g);

                itemTxtSsRssi = itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_ss_rssi);
                itemTxtSsRsrp = itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_ss_rsrp);
                itemTxtSinr = itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_sinr);
                itemTxtCellId = itemView.findViewById(com.obrelor.old.router.R.id.item_text_lte_cell_id);
            }
        }

        /**
         * -1 gives empty text; any other status is used as an index into sim_card_status, so the
         * array order must match the router's SIM status numbering.
         */
        private String getSimStatus(int status) {
            return status==-1?"":cardStatusList[status];
        }

        /**
         * Types not listed, such as an unknown enum value, return an empty label.
         */
        private String getMobileNet(UcMWan.MOBILE_NETWORK_TYPE mobileNetworkType) {
            String mobileNet = "";
            switch (mobileNetworkType) {
                case MOBILE_3G:
                    mobileNet = "3G";
                    break;
                case MOBILE_4G:
                    mobileNet = "4G";
                    break;
                case MOBILE_5G_SA:
                    mobileNet = "5G SA";
                    break;
                case MOBILE_5G_NSA:
                    mobileNet = "5G NSA";
                    break;
                case MOBILE_2G:
                    mobileNet = "2G";
                    break;
                case MOBILE_UNREG:
                    mobileNet = getString(R.string.router_lte_net_unreg);
                    break;
            }
            return mobileNet;
        }

        /**
         * Starts from the no-signal string, so any strength other than FAIR, GOOD or EXCELLENT is
         * shown as no signal.
         */
        private String getSignal(UcMWan.MOBILE_SIGNAL_STRENGTH mobileSignalStrength) {
            String signal = getString(R.string.router_lte_net_no_signal);
            switch (mobileSignalStrength) {
                case FAIR:
                    signal = getString(R.string.mesh_master_device_connect_normal);
                    break;
                case EXCELLENT:
                    signal = getString(R.string.mesh_node_connect_quality_good);
                    break;
                case GOOD:
                    signal = getString(R.string.mesh_master_device_connect_good);
                    break;
            }
            return signal;
        }

    }

}
