/*
 * Holds the router list returned for one account. addDev builds each DevInfo and places it in devs
 * by online state: online at the front, offline at the back. Inserting at index 0 reverses the
 * arrival order of online devices; adding A online, B offline, C online gives [C, A, B].
 * DevInfo.compareTo gives an order that can be used to sort the same list by state and then by
 * bind time.
 */
package com.obrelor.router.network.net.cloud;

import com.obrelor.router.network.net.data.protocal.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:获取同一账号下路由器列表 响应内容
 */

public class CmdRouterListAResult extends BaseResult {
    /**
     * Set on its own; neither addDev updates it, so it may differ from devs.size().
     */
    public int sn_count;
    public List<DevInfo> devs = new ArrayList<>();

    /**
     * Switching on a null state throws NullPointerException, so the caller must pass ONLINE or
     * OFFLINE.
     */
    public void addDev(String sn, String product, DevInfo.OnlineState state, int type, HashMap<String,Object> feature, String ip, int port) {
        switch(state){
            case ONLINE:
                devs.add(0,new DevInfo(sn, product, state, type, feature,ip,port));
                break;
            case OFFLINE:
                devs.add(devs.size(),new DevInfo(sn, product, state, type, feature,ip,port));
                break;
            default:
                break;
        }
    }
    /**
     * Same placement rule as the shorter overload; it also passes mesh, bind time, shared flag and
     * mark to DevInfo.
     */
    public void addDev(String sn, String product, DevInfo.OnlineState state, int type, HashMap<String,Object> feature, String ip, int port, String mesh, long bindTime, boolean isShared, String mark) {
        switch(state){
            case ONLINE:
                devs.add(0,new DevInfo(sn, product, state, type, feature,ip,port,mesh,bindTime,isShared,mark));
                break;
            case OFFLINE:
                devs.add(devs.size(),new DevInfo(sn, product, state, type, feature,ip,port,mesh,bindTime,isShared,mark));
                break;
            default:
                break;
        }
    }

    public static class DevInfo implements Comparable<DevInfo>{
        public String sn;
        public String mesh;
        public String product;
        public OnlineState state;
        public int type;
        public HashMap<String,Object> features;
        public CmdWhereRouteAResult addr;

        public long bindtime;
        public boolean isShared = false;
        public String mark;


        /**
         * Online sorts before offline; within one state, a larger bindtime comes first, so 200 is
         * placed before 100. DevInfo built by the short constructor has bindtime 0 and sinks to
         * the end of its group.
         */
        @Override
        public int compareTo(DevInfo o) {
            //在线优先，同状态按绑定时间由后往前
            if(this.state == o.state){
                return Long.compare(o.bindtime, this.bindtime);
            }else if(this.state == OnlineState.ONLINE){
                    return -1;
                  }else{
                     return 1;
                   }
        }

        public static enum OnlineState{
            OFFLINE,ONLINE
        }

        /**
         * Sentinel that, together with a null ip, stops addr from being created; port 0 still
         * creates an address.
         */
        public static final int INVALID_PORT = -1;

        /**
         * Leaves mesh and mark null, bindtime 0 and isShared false; addr stays null unless ip and
         * port are both usable.
         */
        public DevInfo(String sn, String product, OnlineState state, int type, HashMap<String, Object> feature, String ip, int port) {
            this.sn = sn;
            this.product = product;
            this.state = state;
            this.type = type;
            this.features = feature;
            if(ip != null && INVALID_PORT != port){
                addr = new CmdWhereRouteAResult(ip,port);
            }

        }
        /**
         * Same address rule as the short constructor; the extra fields are stored exactly as
         * passed.
         */
        public DevInfo(String sn, String product, OnlineState state, int type, HashMap<String, Object> feature, String ip, int port, String mesh, long bindTime, boolean isShared, String mark) {
            this.sn = sn;
            this.product = product;
            this.state = state;
            this.type = type;
            this.features = feature;
            this.mesh = mesh;
            this.bindtime = bindTime;
            this.isShared = isShared;
            this.mark = mark;

            if(ip != null && INVALID_PORT != port){
                addr = new CmdWhereRouteAResult(ip,port);
            }

        }


    }
}
