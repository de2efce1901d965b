/*
 * Collects static helpers for the easy mesh screens. Model-name checks turn a router model string
 * into a display name, an icon category, a VLAN limit or a platform family. They do this by
 * lower-cased prefix or substring matching against the type constants and arrays below. The
 * saveManagerEasyMesh overloads and clearManagerEasyMesh write the router_type key of the "login"
 * preferences, and getManagerEasyMesh reads it back. The bottom dialogs run their confirm callback
 * 500 ms after dismissal on the main thread. The rest are converters for speeds, minutes of the
 * day and paragraph spacing, plus lookups through the NetWorkUtils singleton.
 */
package com.obrelor.old.router.Anew.EasyMesh.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.obrelor.old.router.R;
import com.obrelor.old.router.util.DialogUtils;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.netutil.WifiClient;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds only static members and nested constant holders, so no instance is needed and no state is
 * kept between calls.
 */
public class EMUtils {

    public static final int MASTER = 1;
    public static final int BRIDGE = 16;
    public static final String EASY_MESH_ID = "easy_mesh_id";
    public static final String KEY_OFFLINE = "key_offline";
    public static final int RES_OFFLINE = 61184;

    public static final String AX1_TYPE = "ax1pro";
    public static final String RX1_TYPE = "rx1pro";

    public static final String AX2_TYPE = "ax2pro";
    public static final String RX2_TYPE = "rx2pro";
    public static final String TX2_TYPE = "tx2pro";

    public static final String RX12V1_TYPE = "rx12v1";
    public static final String AX12_TYPE = "ax12";
    public static final String RX12_TYPE = "rx12";
    public static final String MX15_TYPE = "mesh15xp";
    public static final String MX21_TYPE = "mesh21xep";
    public static final String AX12V2_TYPE = "ax12v2";
    public static final String RX12V2_TYPE = "rx12v2";
    public static final String AX12V2_PRO_TYPE = "ax12prov2";
    public static final String RX12V2_PRO_TYPE = "rx12prov2";

    public static final String AX12V3_TYPE = "ax12v3";

    public static final String AX2V1_PRO_TYPE = "ax2prov1";
    public static final String RX2V1_PRO_TYPE = "rx2prov1";

    public static final String AX2LV1_PRO_TYPE = "ax2lprov1";
    public static final String RX2LV1_PRO_TYPE = "rx2lprov1";

    /* E9 */
    public static final String E9_TYPE = "e9v1";

    public static final String RX27_TYPE = "rx27pro";

    public static final String MX6_TYPE = "mesh6x";

    public static final String MX3_TYPE = "omni wifi 6 lite";

    /* MX12 */
    public static final String MX12_TYPE = "omni wifi 6";

    /**
     * Prefixes tested by isEasyMesh(String) with startsWith on the lower-cased model, so short
     * entries also accept longer names: "ax12" covers "ax12prov2" although AX12V2_PRO_TYPE is not
     * listed. Entry order does not matter because any hit returns true.
     */
    public static final String[] EASY_MESH_ARR = {"mx3",MX3_TYPE, "mx6", MX6_TYPE, "mx12", MX12_TYPE,
            "rx27", RX27_TYPE, AX2_TYPE, "ax2", RX12_TYPE,RX12V2_TYPE,AX12V2_TYPE, AX12_TYPE, RX2_TYPE, "rx2", TX2_TYPE, AX1_TYPE,
            RX1_TYPE, MX15_TYPE, "mx15", MX21_TYPE, "mx21", AX12V3_TYPE,RX12V1_TYPE,AX2V1_PRO_TYPE,RX2V1_PRO_TYPE,E9_TYPE};

    /**
     * Prefixes for isVlanMin2. An entry with spaces, such as MX12_TYPE "omni wifi 6", only matches
     * a model that begins with that whole phrase.
     */
    private static final String[] VLAN_MIN_2 = {"rx27", RX2_TYPE, AX2_TYPE, TX2_TYPE,
            MX15_TYPE, MX12_TYPE, AX1_TYPE, RX1_TYPE, AX12_TYPE, RX12_TYPE,AX12V2_TYPE,RX12V2_TYPE,AX12V2_PRO_TYPE,RX12V2_PRO_TYPE,"mx15","mx21",AX2LV1_PRO_TYPE,RX2LV1_PRO_TYPE};

    /**
     * Separate prefix list for isIptvVlanMin2 that only partly overlaps VLAN_MIN_2; for example
     * "rx2pro" is listed only in VLAN_MIN_2.
     */
    private static final String[] IPTV_VLAN_MIN_2 = {MX15_TYPE, "mx15", MX21_TYPE, "mx21", AX12_TYPE, RX12_TYPE,
            "rx12pro", "ax12pro", MX12_TYPE};

    /**
     * Run by saveDelay once its timer fires, on the main thread.
     */
    public interface IDelayCallback {
        void onCall();
    }

    /**
     * Stores sn and mesh_id in the "login" preferences and sets router_type to "easy_mesh", the
     * value getManagerEasyMesh tests. last_ssid keeps whatever was saved before.
     */
    public static void saveManagerEasyMesh(String sn, String meshId) {
        LogUtil.d(TAG, String.format("保存管理的easy mesh设备，sn = %s，mesh_id = %s", sn, meshId));
        SharedPreferencesUtils.saveSharedPrefrences("login", "sn", sn);
        SharedPreferencesUtils.saveSharedPrefrences("login", "mesh_id", meshId);
        SharedPreferencesUtils.saveSharedPrefrences("login", "router_type", "easy_mesh");
    }

    /**
     * Same as the two-argument overload, but also writes ssid under last_ssid.
     */
    public static void saveManagerEasyMesh(String ssid, String sn, String meshId) {
        LogUtil.d(TAG, String.format("保存管理的easy mesh设备，ssid = %s，sn = %s，mesh_id = %s", ssid, sn, meshId));
        SharedPreferencesUtils.saveSharedPrefrences("login", "sn", sn);
        SharedPreferencesUtils.saveSharedPrefrences("login", "mesh_id", meshId);
        SharedPreferencesUtils.saveSharedPrefrences("login", "last_ssid", ssid);
        SharedPreferencesUtils.saveSharedPrefrences("login", "router_type", "easy_mesh");
    }

    /**
     * Blanks only router_type; sn, mesh_id and last_ssid stay stored. getManagerEasyMesh still
     * returns false afterwards because an empty type is not "easy_mesh".
     */
    public static void clearManagerEasyMesh() {
        LogUtil.d(TAG, "清除管理的easy mesh标识");
        SharedPreferencesUtils.saveSharedPrefrences("login", "router_type", "");
    }

    /**
     * Reads all four keys but uses three only for the log line. The result depends on router_type
     * alone, compared ignoring case; a null value would also give false, because
     * equalsIgnoreCase(null) is false.
     */
    public static boolean getManagerEasyMesh() {
        String sn = SharedPreferencesUtils.getSharedPrefrences("login", "sn");
        String meshId = SharedPreferencesUtils.getSharedPrefrences("login", "mesh_id");
        String last_ssid = SharedPreferencesUtils.getSharedPrefrences("login", "last_ssid");
        String router_type = SharedPreferencesUtils.getSharedPrefrences("login", "router_type");
        LogUtil.d(TAG, "获取上一次管理的设备：[%s,%s,%s,%s]", last_ssid, router_type, sn, meshId);
        return "easy_mesh".equalsIgnoreCase(router_type);
    }

    /**
     * Builds a centred, cancelable dialog for a Wi-Fi connection result but does not show it, so
     * the caller must call show(). result picks the done or failed icon, msg fills the result
     * line, and the password line is hidden when pwd is empty or null.
     */
    public static DialogPlus showDialogWiFi(Context context, boolean result, String msg, String ssid, String pwd) {
        View view = LayoutInflater.from(context).inflate(R.layout.em_dialog_break_connect_wifi, null);
        ImageView resultRes = view.findViewById(R.id.iv_connect_wifi);
        resultRes.setBackgroundResource(result ? R.mipmap.em_ic_guide_done : R.mipmap.em_ic_connect_wifi_failed);
        TextView tv_connect_result = view.findViewById(R.id.tv_connect_result);
        tv_connect_result.setText(msg);
        TextView tv_wifi_ssid = view.findViewById(R.id.tv_wifi_ssid);
        TextView tv_wifi_pwd = view.findViewById(R.id.tv_wifi_pwd);
        tv_wifi_ssid.setText(context.getString(com.obrelor.router.network.R.string.mesh_setting_wifi_dialog_ssid_foramt, ssid));
        if (TextUtils.isEmpty(pwd)) {
            tv_wifi_pwd.setVisibility(View.GONE);
        } else {
            tv_wifi_pwd.setText(context.getString(com.obrelor.router.network.R.string.mesh_setting_wifi_dialog_pwd_format, pwd));
        }

        return DialogPlus.newDialog(context)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setContentHolder(new ViewHolder(view))
                .setContentBackgroundResource(R.drawable.em_bg_center_dialog)
                .setMargin(Utils.dp2px(38), 0, Utils.dp2px(38), 0)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Only the connect button reacts: it opens the system Wi-Fi settings
                        // without dismissing the dialog, and taps on other views are ignored.
                        if (view.getId() == R.id.btn_dialog_connect) {
                            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }
                })
                .create();
    }

    /**
     * Reads the throwable's message as a numeric error code, so a message of "1001" gives 1001. A
     * null throwable, a null message or a non-numeric message makes the try block throw; the
     * failure is logged and -1 comes back.
     */
    public static int getErrCode(Throwable throwable) {
        int errCode = -1;
        try {
            errCode = Integer.parseInt(throwable.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, "数据异常：" + throwable);
            LogUtil.e(TAG, "解析错误码异常：" + e);
        }
        return errCode;
    }

    /**
     * Declared below some methods but set during class initialisation, so it is ready before any
     * static method here can run.
     */
    private static final String TAG = EMUtils.class.getSimpleName();

    /**
     * Returns the display name of the first branch whose lower-cased prefix matches, so branch
     * order decides the result. An empty or null name gives "Mesh6X", and hardVersion is never
     * read. For example, "rx12v2abc" passes the "rx12v2" test before the generic "rx12" branch, so
     * it becomes "RX12V2.0" rather than "RX12ProV1.0".
     */
    public static String getEasyMeshType(String modelName, String hardVersion) {
        if (TextUtils.isEmpty(modelName))
            return "Mesh6X";
        // The MX3 test must stay above the MX12 one: "omni wifi 6" is a prefix of "omni wifi 6
        // lite", so swapping them would show "Omni WiFi 6 Lite" as Mesh12X.
        if (modelName.toLowerCase().startsWith(MX3_TYPE) || modelName.toLowerCase().startsWith("mx3")) {
            //MX3
            modelName = "Mesh3X";
        } else if (modelName.toLowerCase().startsWith(MX6_TYPE) || modelName.toLowerCase().startsWith("mx6")) {
            //MESH6X
            modelName = "Mesh6X";
        } else if (modelName.toLowerCase().startsWith(MX12_TYPE) || modelName.toLowerCase().startsWith("mx12")) {
            //MESH12X
            modelName = "Mesh12X";
        } else if (modelName.toLowerCase().startsWith("rx27pro") || modelName.toLowerCase().startsWith("rx27")) {
            //RX27 PRO
            modelName = "RX27 Pro";
        }  else if (modelName.equalsIgnoreCase(AX2_TYPE) || modelName.equalsIgnoreCase("ax2")) {
            //AX2 PRO
            modelName = "AX2 Pro";
        } else if (modelName.toLowerCase().startsWith(AX12V2_TYPE)) {
            //AX12V2
            modelName = "AX12V2.0";
        } else if (modelName.toLowerCase().startsWith(AX12V2_PRO_TYPE)) {
            //AX12 PRO V2
            modelName = "AX12ProV2.0";
        } else if (modelName.toLowerCase().startsWith(RX12V2_TYPE)) {
            //RX12V2
            modelName = "RX12V2.0";
        } else if ( modelName.toLowerCase().startsWith(RX12V2_PRO_TYPE)) {
            // Names such as "rx12prov2" fail the "rx12v2" test and land here. This branch has to
            // stay above the generic "rx12" branch, which would otherwise label them RX12ProV1.0.
            modelName = "RX12ProV2.0";
        }else if (modelName.toLowerCase().startsWith(AX12V3_TYPE)) {
            //AX12V3
            modelName = "AX12V3.0";
        } else if ( modelName.toLowerCase().startsWith(RX12V1_TYPE)) {
            // Like the branch above, "rx12v1" has to be tested before the plain "rx12" prefix.
            modelName = "RX12V1.0";
        } else if ( modelName.toLowerCase().startsWith(AX2V1_PRO_TYPE)) {
            // Both AX2 tests above use exact equality, so "ax2prov1" reaches this prefix branch
            // instead of showing as "AX2 Pro". The same holds for the RX2V1 and L variants below
            // and the exact RX2 test further down.
            modelName = "AX2ProV1.0";
        } else if ( modelName.toLowerCase().startsWith(RX2V1_PRO_TYPE)) {
            modelName = "RX2ProV1.0";
        } else if ( modelName.toLowerCase().startsWith(AX2LV1_PRO_TYPE)) {
            modelName = "AX2LProV1.0";
        } else if ( modelName.toLowerCase().startsWith(RX2LV1_PRO_TYPE)) {
            modelName = "RX2LProV1.0";
        } else if (modelName.toLowerCase().startsWith(AX12_TYPE)) {
            //AX12 PRO
            modelName = "AX12ProV1.0";
        } else if (modelName.toLowerCase().startsWith( RX12_TYPE)) {
            //RX12 PRO
            modelName = "RX12ProV1.0";
        } else if (modelName.equalsIgnoreCase(RX2_TYPE) || modelName.equalsIgnoreCase("rx2")) {
            //RX2 PRO
            modelName = "RX2ProV1.0";
        } else if (modelName.toLowerCase().startsWith(TX2_TYPE) || modelName.toLowerCase().startsWith("tx2")) {
            //TX2 PRO
            modelName = "TX2ProV1.0";
        } else if (modelName.toLowerCase().startsWith(AX1_TYPE)) {
            //AX1 PRO
            modelName = "AX1ProV1.0";
        } else if (modelName.toLowerCase().startsWith(E9_TYPE) ) {
            //E9
            modelName = "E9V1.0";
        } else if (modelName.toLowerCase().startsWith("mesh15xp") || modelName.toLowerCase().startsWith("mx15")) {
            //MESH15XP
            modelName = "Mesh15XP";
        } else if (modelName.toLowerCase().startsWith("mesh21xep") || modelName.toLowerCase().startsWith("mx21") ) {
            //MESH21XEP
            modelName = "Mesh21XEP";
        }  else if (modelName.toLowerCase().startsWith(RX1_TYPE)) {
            //RX1 PRO
            modelName = "RX1 Pro";
        }
        // An unmatched name comes back unchanged, original case kept: "XYZ100" stays "XYZ100".
        return modelName;
    }


    /*
    是否vlan > = 2
     */
    public static boolean isVlanMin2(String model) {
        // An empty or null model returns false before either the list or the series check is
        // consulted.
        boolean result = false;
        if(TextUtils.isEmpty(model))
            return result;
        for (String modelTmp:VLAN_MIN_2){
            // Only the model is lower-cased, so list entries must be lower-case to match; every
            // current entry is.
            if(model.toLowerCase().startsWith(modelTmp)){
                return true;
            }
        }
        // Runs only after no listed prefix matched, so a listed model returns without this extra
        // call.
        if(Utils.isAxMtkSeries(model)){
            return true;
        }

        return result;
    }

    public static boolean isIptvVlanMin2(String model) {
        // Same flow as isVlanMin2 but with IPTV_VLAN_MIN_2; for example "rx12prov2" matches
        // through the "rx12" entry.
        boolean result = false;
        if(TextUtils.isEmpty(model))
            return result;
        for (String modelTmp:IPTV_VLAN_MIN_2){
            if(model.toLowerCase().startsWith(modelTmp)){
                return true;
            }
        }
        if(Utils.isAxMtkSeries(model)){
            return true;
        }

        return result;
    }

    /**
     * Classifies a model into a resource key: the mesh families give "mx6", the listed routers and
     * the RTK/MTK series give "router", enterprise models give "enterprise", and empty or
     * unmatched names give "other". hardVersion is unused. The mesh tests pair a short prefix with
     * a substring check, so "My Omni WiFi 6" still maps to "mx6".
     */
    public static String getEasyMeshRes(String modelName, String hardVersion) {
        if (!TextUtils.isEmpty(modelName)) {
            // All five mesh branches return "mx6", so their order only matters relative to the
            // router and enterprise tests that follow them.
            if (modelName.toLowerCase().startsWith("mx3") ||
                    modelName.toLowerCase().contains("omni wifi 6 lite")) {
                //MX3
                return "mx6";
            } else if (modelName.toLowerCase().startsWith("mx6") ||
                    modelName.toLowerCase().contains("mesh6x")) {
                //mx6
                return "mx6";
            } else if (modelName.toLowerCase().startsWith("mx12") ||
                    modelName.toLowerCase().contains("omni wifi 6")) {
                //mx6
                return "mx6";
            }  else if (modelName.toLowerCase().startsWith("mx15") ||
                    modelName.toLowerCase().contains("mesh15xp")) {
                //mx6
                return "mx6";
            } else if (modelName.toLowerCase().startsWith("mx21") ||
                    modelName.toLowerCase().contains("mesh21xep")) {

                return "mx6";
            } else if (modelName.toLowerCase().contains("rx27") || modelName.equalsIgnoreCase(AX2_TYPE) || modelName.equalsIgnoreCase("ax2") ||
                    modelName.toLowerCase().startsWith(AX12_TYPE) || modelName.toLowerCase().startsWith(RX12_TYPE) || modelName.equalsIgnoreCase(RX2_TYPE) || modelName.equalsIgnoreCase("rx2") || modelName.toLowerCase().startsWith("rx2 pro")
                    || modelName.toLowerCase().startsWith(AX1_TYPE) || modelName.toLowerCase().startsWith(AX2LV1_PRO_TYPE)|| modelName.toLowerCase().startsWith(RX2LV1_PRO_TYPE) || modelName.toLowerCase().startsWith(RX1_TYPE) || modelName.toLowerCase().startsWith(TX2_TYPE) || modelName.toLowerCase().startsWith("tx2 pro")) {
                //路由
                return "router";
            }else if (Utils.isEnterpriseSeries(modelName)) {
                // Tested before the RTK/MTK series, so a model that both checks accept is reported
                // as enterprise.
                return "enterprise";
            }else if(Utils.isAxRtkSeries(modelName) || Utils.isAxMtkSeries(modelName))   {
                // Reached only by names that missed the explicit router list above but pass one of
                // the Utils series checks.
                return "router";
            }
        }
        // Returned both for empty or null names and for any name that no branch matched.
        return "other";
    }

    /**
     * Returns true when the lower-cased model starts with one of the listed AX2/RX2/AX1/RX1/TX2,
     * MX3 or AX12/RX12 v2 prefixes, and false for empty or null. Because "ax2" and "rx2" are bare
     * prefixes, longer names such as "ax2prov1" or "rx2lprov1" also count.
     */
    public static boolean isRtk11ax(String modelName) {
        if (!TextUtils.isEmpty(modelName)) {
            if (modelName.toLowerCase().startsWith(AX2_TYPE)||modelName.toLowerCase().startsWith("ax2")
                    || modelName.toLowerCase().startsWith(RX2_TYPE)||modelName.toLowerCase().startsWith("rx2") || modelName.toLowerCase().startsWith(AX1_TYPE) || modelName.toLowerCase().startsWith(RX1_TYPE) ||  modelName.toLowerCase().startsWith(TX2_TYPE) || modelName.toLowerCase().startsWith("tx2")
                    ||  modelName.toLowerCase().startsWith(MX3_TYPE)|| modelName.toLowerCase().startsWith("mx3")
                    || modelName.toLowerCase().startsWith(AX12V2_TYPE)|| modelName.toLowerCase().startsWith(AX12V2_PRO_TYPE)
                    ||  modelName.toLowerCase().startsWith(RX12V2_TYPE) || modelName.toLowerCase().startsWith(RX12V2_PRO_TYPE)) {
                //路由
                return true;
            }
        }
        return false;
    }


    /**
     * Picks a device icon id using the same ordering idea as getEasyMeshRes; hardVersion is
     * unused. The router test mostly uses contains, so "xax12" matches, and isEasyMesh acts as the
     * last alternative inside that test.
     */
    public static int getEasyMeshResId(String modelName, String hardVersion) {
        // Default icon, kept for empty, null or unmatched names.
        int resId = R.mipmap.em_ic_other_good;
        // Enterprise is tested before the router fragments, so an enterprise name that happens to
        // contain "ax2" or "rx12" keeps the enterprise icon.
        if (!TextUtils.isEmpty(modelName)) {
            if (modelName.toLowerCase().startsWith("mx3") ||
                    modelName.toLowerCase().contains("omni wifi 6 lite")) {
                //MX3
                resId = R.mipmap.em_ic_mx6_good;
            } else if (modelName.toLowerCase().startsWith("mx6") ||
                    modelName.toLowerCase().contains("mesh6x")) {
                //MX6
                resId = R.mipmap.em_ic_mx6_good;
            }else if (modelName.toLowerCase().startsWith("mx12") ||
                    modelName.toLowerCase().contains("omni wifi 6")) {
                //MX12
                resId = R.mipmap.em_ic_mx6_good;
            }  else if (modelName.toLowerCase().startsWith("mx15") ||
                    modelName.toLowerCase().contains("mesh15xp")) {
                //MX15
                resId = R.mipmap.em_ic_mx6_good;
            }  else if (modelName.toLowerCase().startsWith("mx21") ||
                    modelName.toLowerCase().contains("mesh21xep")) {
                //MX21
                resId = R.mipmap.em_ic_mx6_good;
            } else if(Utils.isEnterpriseSeries(modelName)){
                //企业
                resId = R.mipmap.em_ic_enterprise_good;
            } else if (modelName.toLowerCase().contains("rx27") || modelName.toLowerCase().contains("ax2")
                    || modelName.toLowerCase().contains("rx2") || modelName.toLowerCase().contains("ax12")
                    || modelName.toLowerCase().contains("rx12") || modelName.toLowerCase().startsWith("ax1pro")
                    || modelName.toLowerCase().startsWith("rx1pro") || modelName.toLowerCase().startsWith("tx2")
                    || modelName.toLowerCase().contains("tx2pro") || isEasyMesh(modelName)) {
                //路由
                resId = R.mipmap.em_ic_router_good;
            }
        }
        return resId;
    }

    /**
     * Accepts any model whose lower-cased form starts with an EASY_MESH_ARR entry, so "MX6-Home"
     * matches through "mx6". Empty or null returns false.
     */
    public static boolean isEasyMesh(String modelName) {
        if(TextUtils.isEmpty(modelName)) return false;
        for (String model:EASY_MESH_ARR){
            if(modelName.toLowerCase().startsWith(model)){
                return true;
            }
        }
        return false;
    }

    /**
     * A host counts as easy mesh when its model matches or when Utils.IsModleCmdAlive reports
     * command 1503 in its modes. hostInfo must be non-null because its fields are read directly.
     */
    public static boolean isEasyMesh(Protocal0100Parser hostInfo) {
        return isEasyMesh(hostInfo.model) || Utils.IsModleCmdAlive(hostInfo.modes, 1503);
    }

    /**
     * Delegates to Utils.IsModleCmdAlive with command 909 for the current device.
     */
    public static boolean isShowWhiteList() {
        return Utils.IsModleCmdAlive(909);
    }

    /**
     * Needs a current base info with non-null modes before either test runs. It then accepts a
     * matching model or a live command 1503, the same rule as isEasyMesh(Protocal0100Parser) but
     * applied to the current device.
     */
    public static boolean goToEMMain() {
        return NetWorkUtils.getInstence().getBaseInfo() != null &&
                NetWorkUtils.getInstence().getBaseInfo().modes != null &&
                (isEasyMesh(NetWorkUtils.getInstence().getBaseInfo().model) ||
                        Utils.IsModleCmdAlive(1503));
    }

    /**
     * Decides whether a host is this phone. On API 30 (VERSION_CODES.R) and later it compares IP
     * addresses; on older releases it compares the MAC with Utils.getMacAddr. An empty or null ip
     * returns false on both paths.
     */
    public static boolean isSelfPhone(String ip, String mac) {
        if (TextUtils.isEmpty(ip)) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return ip.equalsIgnoreCase(WifiClient.getPhoneWiFiIP(NetWorkUtils.getInstence().getMain()))
                    && !ip.equals("0.0.0.0");
        } else {
            // The comparison ignores case, so "aa:bb:cc" equals "AA:BB:CC"; an empty or null mac
            // never matches.
            return !TextUtils.isEmpty(mac) && mac.equalsIgnoreCase(Utils.getMacAddr());
        }
    }

    /*
     *格式化数值，返回值为格式化后字符串+单位
     */
    public static String[] formatSpeedByteToMbpsArr(int speednum) {
        // Treats speednum as bytes and converts them to megabits with one decimal place. For
        // example, 131072 * 8 / 1048576.0 = 1.0, shown as "1.0". The unit string is returned
        // alongside as the second element.
        DecimalFormat df = new DecimalFormat("0.0");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Forces a dot separator whatever the locale, so 1.5 never prints as "1,5".
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        String speed = "";
        String unit = "";
        // speednum * 8 is int arithmetic, so inputs above 268435455 wrap to a negative value and
        // then show as 0.0 through the clamp below.
        double mbps = (speednum * 8 / (1024 * 1024.0));
        if (mbps < 0) {
            mbps = 0;
        }
        speed = df.format(mbps);
        // The unit comes from the speed_mbps string formatted with an empty argument. The context
        // is taken from NetWorkUtils.getMain(), so the singleton must already hold one.
        unit = NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.speed_mbps, "");

        return new String[]{speed, unit};
    }

    /**
     * Same as formatSpeedByteToMbpsArr but treats speednum as kilobytes. For example, 128 * 8 /
     * 1024.0 = 1.0 gives "1.0", and the same int wrap and clamp apply above 268435455.
     */
    public static String[] formatSpeedKBToMbpsArr(int speednum) {
        DecimalFormat df = new DecimalFormat("0.0");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        String speed = "";
        String unit = "";
        double mbps = (speednum * 8 / 1024.0);
        if (mbps < 0) {
            mbps = 0;
        }
        speed = df.format(mbps);
        unit = NetWorkUtils.getInstence().getMain().getString(com.obrelor.router.network.R.string.speed_mbps, "");

        return new String[]{speed, unit};
    }


    /**
     * Plain numeric limits read by callers; this class itself enforces none of them.
     */
    public static final class MaxNumber {
        public static final int FAMILY_LIST_MAX = 10;
        public static final int FAMILY_SCHEDULE_MAX = 10;
        public static final int FAMILY_HOST_MAX = 30;

        public static final int FAMILY_URL_MAX = 10;

        /**
         * mtk黑名单上限为64，rtk的黑名单上限为32
         */
        public static final int BLACK_LIST_MAX = 64;
        public static final int BLACK_LIST_MAX_RTK = 32;
        public static final int STATIC_IP_LIST_MAX = 32;
        public static final int PORT_LIST_MAX = 16;
        public static final int DEVICE_NAME_BYTES_MAX = 60;
        public static final int DEVICE_NAME_BYTES_MAX_RTK = 32;

        public static final int SET_FAMILY_RETRY_MAX = 3;

        public static final int DEVICE_SPEED_LIMIT_MAX = 4;
    }

    /**
     * 将十进制数字转为24h制时间
     */
    public static String convert24Hour(int clockDec) {
        // Splits minutes of the day into hours and minutes: 725 gives 12 and 5, printed "12:05".
        // Single digits get a leading zero.
        int hour = clockDec / 60;
        int min = clockDec % 60;
        // The cap changes only the hour and keeps the remainder, so 1500 shows "24:00" but 1510
        // shows "24:10".
        if (hour > 24) {
            hour = 24;
        }
        return (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
    }

    /**
     * 根据24h制时间转为一天中的分钟数
     *
     * @param x24Hour 格式 - "12:00"
     * @return 数字 - 720
     */
    public static int convertMinute(String x24Hour) {
        // Only the first two colon-separated parts are used, so "12:30:45" gives 750. Empty, null
        // or colon-free input gives 0, while a non-numeric part makes parseInt throw.
        if (!TextUtils.isEmpty(x24Hour) && x24Hour.contains(":")) {
            String[] split = x24Hour.split(":");
            return Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
        }
        return 0;
    }

    /**
     * 自定义numberpicker内容
     */
    public static String[] getDisplayValues(int count) {
        // Produces zero-padded labels for 0 to count-1, so count 3 gives "00", "01", "02". Values
        // past 99 print in full, count 0 gives an empty array, and a negative count throws on
        // array creation.
        String[] displayValues = new String[count];
        for (int i = 0; i < count; i++) {
            displayValues[i] = new DecimalFormat("00").format(i);
        }
        return displayValues;
    }

    public static DialogUtils.AdapterVHData createSelectPopVH() {
        // Shared look for selection popups: 44 dp rows, 15 dp side padding, checked and unchecked
        // icons, and a 1 dp divider.
        return new DialogUtils.AdapterVHData.Builder()
                .setHeight(Utils.dp2px(44))
                .setPadding(new int[]{Utils.dp2px(15), 0, Utils.dp2px(15), 0})
                .setCheckRes(R.mipmap.em_ic_pop_checked)
                .setOtherRes(R.mipmap.em_ic_pop_unchecked)
                .setDividerRes(R.drawable.em_divider_line_1dp)
                .build();
    }

    /**
     * Like convertMinute, but an empty string is treated as "00:00" and gives 0. hhmm must be
     * non-null and must contain a colon, otherwise reading it or its second part throws.
     */
    public static int convert24HourToInt(String hhmm) {
        hhmm = hhmm.equals("") ? "00:00" : hhmm;
        String[] strings = hhmm.split(":");
        return Integer.parseInt(strings[0]) * 60 + Integer.parseInt(strings[1]);
    }

    /**
     * Confirm callback of the bottom dialogs, run 500 ms after the dialog is dismissed.
     */
    public interface IConnectPopListener {
        void onConfirm();
    }

    /**
     * Called by the three-argument showRebootWiFiDialog when the dialog closes without confirm.
     */
    public interface IConnectCancelPopListener {
        void onCancel();
    }

    /**
     * Main page state values and page tags; NO_CONNECTION and MULTILOCAL_ROUTERS occupy separate
     * bits, 0x1 and 0x2.
     */
    public static class MainPageCons {
        public static final int NO_CONNECTION = 0x1;
        public static final int MULTILOCAL_ROUTERS = 0x2;
        public static final String PAGE_TAG_NO_CONNECT = "noconnect";
        public static final String PAGE_TAG_OFFLINE = "offline";
        public static final String PAGE_TAG_UN_LOGIN = "unlogin";
        public static final String PAGE_TAG_LOCAL_SELECT = "localSelect";
        public static final String EXCEPTION_CODE = "exceptioncode";
    }

    /**
     * Bottom select dialog with the reboot-Wi-Fi tip. Cancel only dismisses; confirm dismisses and
     * then calls onConfirm through a 500 ms timer observed on the main thread. With a null
     * listener, confirm is just a dismiss.
     */
    public static void showRebootWiFiDialog(Context context, IConnectPopListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.em_dialog_bottom_select, null);
        TextView tv_bottom_tips = view.findViewById(R.id.tv_bottom_tips);
        tv_bottom_tips.setText(com.obrelor.router.network.R.string.em_dialog_reboot_wifi_tip);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setText(com.obrelor.router.network.R.string.em_confirm);
        DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOnClickListener((dialog, clicked) -> {
                    int vId = clicked.getId();
                    if (vId == R.id.tv_cancel) {
                        dialog.dismiss();
                    } else if (vId == R.id.tv_confirm) {
                        dialog.dismiss();
                        // The timer starts after dismiss() is called, so onConfirm runs once the
                        // dialog is already closing. The subscription is not kept.
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                    if (listener != null) {
                                        listener.onConfirm();
                                    }
                                });
                    }
                })
                .create().show();
    }

    /**
     * Adds a cancel callback that fires on any dismissal other than confirm, because it is driven
     * by the dismiss listener rather than by the cancel button.
     */
    public static void showRebootWiFiDialog(Context context, IConnectPopListener listener, IConnectCancelPopListener cancelListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.em_dialog_bottom_select, null);
        TextView tv_bottom_tips = view.findViewById(R.id.tv_bottom_tips);
        tv_bottom_tips.setText(com.obrelor.router.network.R.string.em_dialog_reboot_wifi_tip);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setText(com.obrelor.router.network.R.string.em_confirm);
        // A one-element array lets both lambdas share and change the flag, since captured locals
        // must be effectively final.
        boolean[] confirmClicked = {false};
        DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOnDismissListener(dialog -> {
                    if (cancelListener != null && !confirmClicked[0]) {
                        cancelListener.onCancel();
                    }
                })
                .setOnClickListener((dialog, clicked) -> {
                    int vId = clicked.getId();
                    if (vId == R.id.tv_cancel) {
                        dialog.dismiss();
                    } else if (vId == R.id.tv_confirm) {
                        // Must be set before dismiss(), because dismissing leads to the dismiss
                        // listener, which checks this flag to skip onCancel.
                        confirmClicked[0] = true;
                        dialog.dismiss();
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                    if (listener != null) {
                                        listener.onConfirm();
                                    }
                                });
                    }
                })
                .create().show();
    }

    /**
     * Same cancel and delayed-confirm flow as showRebootWiFiDialog, but with the tips-confirm
     * layout, the IPTV STB tip and a continue label.
     */
    public static void showChangeIptvConfirmDialog(Context context, IConnectPopListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.em_dialog_bottom_tips_confirm, null);
        TextView tv_bottom_tips = view.findViewById(R.id.tv_bottom_tips);
        tv_bottom_tips.setText(com.obrelor.router.network.R.string.em_iptv_stb_open_tips);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setText(com.obrelor.router.network.R.string.common_continue);
        DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOnClickListener((dialog, clicked) -> {
                    int vId = clicked.getId();
                    if (vId == R.id.tv_cancel) {
                        dialog.dismiss();
                    } else if (vId == R.id.tv_confirm) {
                        dialog.dismiss();
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                    if (listener != null) {
                                        listener.onConfirm();
                                    }
                                });
                    }
                })
                .create().show();
    }

    /**
     * Puts vlanId into the tip through the string's format argument; otherwise it behaves like
     * showChangeIptvConfirmDialog.
     */
    public static void showIPTV_portTipDialog(Context context, int vlanId, IConnectPopListener iConnectPopListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.em_dialog_bottom_tips_confirm, null);
        TextView tv_bottom_tips = view.findViewById(R.id.tv_bottom_tips);
        tv_bottom_tips.setText(context.getString(com.obrelor.router.network.R.string.em_netset_set_to_unifi_manual, vlanId));
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setText(com.obrelor.router.network.R.string.common_continue);
        DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOnClickListener((dialog, clicked) -> {
                    int vId = clicked.getId();
                    if (vId == R.id.tv_cancel) {
                        dialog.dismiss();
                    } else if (vId == R.id.tv_confirm) {
                        dialog.dismiss();
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                    if (iConnectPopListener != null) {
                                        iConnectPopListener.onConfirm();
                                    }
                                });
                    }
                })
                .create().show();
    }

    /**
     * Same flow as showRebootWiFiDialog, but with the device reboot tip instead of the Wi-Fi one.
     */
    public static void showRebootDialog(Context context, IConnectPopListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.em_dialog_bottom_select, null);
        TextView tv_bottom_tips = view.findViewById(R.id.tv_bottom_tips);
        tv_bottom_tips.setText(com.obrelor.router.network.R.string.em_dialog_reboot_tip);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setText(com.obrelor.router.network.R.string.em_confirm);
        DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOnClickListener((dialog, clicked) -> {
                    int vId = clicked.getId();
                    if (vId == R.id.tv_cancel) {
                        dialog.dismiss();
                    } else if (vId == R.id.tv_confirm) {
                        dialog.dismiss();
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                    if (listener != null) {
                                        listener.onConfirm();
                                    }
                                });
                    }
                })
                .create().show();
    }

    /**
     * 底部弹窗模板
     *
     * @param context context
     * @param tips tips
     * @param popText popText
     * @param listener listener
     */
    public static void showBottomDialog(Context context, String tips, String popText, IConnectPopListener listener) {
        // Caller-supplied tips and confirm text replace the fixed strings of the reboot dialogs;
        // cancel and the 500 ms delayed confirm behave the same.
        View view = LayoutInflater.from(context).inflate(R.layout.em_dialog_bottom_select, null);
        TextView tv_bottom_tips = view.findViewById(R.id.tv_bottom_tips);
        tv_bottom_tips.setText(tips);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setText(popText);
        DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOnClickListener((dialog, v) -> {
                    int vId = v.getId();
                    if (vId == R.id.tv_cancel) {
                        dialog.dismiss();
                    } else if (vId == R.id.tv_confirm) {
                        dialog.dismiss();
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                    if (listener != null) {
                                        listener.onConfirm();
                                    }
                                });
                    }
                })
                .create().show();
    }

    /**
     * Adds extra space after each line break. Every "\n" becomes "\n\r", and the added "\r" is
     * drawn as a zero-width image whose height sets the gap. Text without "\n" is set unchanged.
     * text must be non-null.
     */
    public static void setParagraphSpacing(Context context, TextView textView, String text, int paragraphSpacing, int lineSpacing) {
        if(!text.contains("\n")){
            textView.setText(text);
            return;
        }

        String t = text;
        // The added "\r" gives each break a character for the span to cover, so the newline itself
        // still ends the line.
        t = t.replace("\n", "\n\r");

        List<Integer> insertPoint = new ArrayList<>();
        // The first index is added before the loop; it is always found because the text was
        // checked to contain a newline.
        int index = t.indexOf("\n\r");
        insertPoint.add(index);

        while (index != -1) {
            // Searching from index + 2 skips the pair just found, so "a\n\rb\n\rc" yields 1 and 4.
            index = t.indexOf("\n\r", index + 2);
            if (index != -1) {
                insertPoint.add(index);
            }
        }

        float textViewSpHeight = textView.getLineHeight();
        SpannableString spannable = new SpannableString(t);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.paragraph_space);
        float fontSize = context.getResources().getDisplayMetrics().density;
        // Example: a 60 px line height, lineSpacing 6 and paragraphSpacing 10 give (60 - 6) / 1.2
        // + 10 = 55 px of drawable height.
        int height = (int) ((textViewSpHeight - lineSpacing) / 1.2 + paragraphSpacing);
        // Zero width keeps the image from shifting text sideways; only its height enlarges the
        // line.
        drawable.setBounds(0, 0, 0, height);
        // A single drawable is shared by every span, so all gaps get the same bounds.
        for (int i : insertPoint) {
            ImageSpan imageSpan = new ImageSpan(drawable);
            // i + 1 is the "\r", so the span replaces that character and leaves the newline at i
            // in place.
            spannable.setSpan(imageSpan, i + 1, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannable);
    }

    /*
     *不要在这里写跳转，
     */
    public static void saveDelay(IDelayCallback callback) {
        // Uses a 1300 ms default delay; otherwise the same as the two-argument form.
        saveDelay(1300, callback);
    }

    public static void saveDelay(int delayInMS, IDelayCallback callback) {
        // Fires once after delayInMS and runs the callback on the main thread. A null callback
        // makes the timer do nothing, and no handle is returned for cancelling it.
        Observable.timer(delayInMS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    if (callback != null) {
                        callback.onCall();
                    }
                });
    }

    /**
     * Sorts a host's access_type code into guest or main network. The named constants cover codes
     * 0 to 4, and the other codes appear as literals in the two checks.
     */
    public static class HostList {
        /**
         * 无线客户端的接入方式: 0: 有线 1: 2.4G 2: 5G，3: 2.4访客 4: 5g访客 5: 蓝牙 6: 访客模式2.4g 7:访客模式5g
         * access 10:游侠模式2.4g  11: 游侠模式5g  12：闭合模式2.4g 13：闭合模式5g
         */
        public static final int ACCESS_WIRELESS = 0;
        public static final int ACCESS_24G = 1;
        public static final int ACCESS_5G = 2;
        public static final int ACCESS_GUEST_24G = 3;
        public static final int ACCESS_GUEST_5G = 4;

        /**
         * 判断是否为访客网络
         *
         * @param accessType 接入方式
         */
        public static boolean isGuestNet(int accessType){
            // The guest codes are 3, 4, 6, 7, 12 and 13.
            if(accessType == ACCESS_GUEST_24G || accessType == ACCESS_GUEST_5G || accessType ==12 || accessType==13 || accessType == 6 || accessType == 7){
                return true;
            }
            return false;
        }

        /**
         * 判断是否为主网络
         * @param accessType 接入方式
         */
        public static boolean isMasterNet(int accessType){
            // The main-network codes are everything below 3, including 0 and any negative, plus 5,
            // 10 and 11. Any code not listed here is not main.
            if(accessType < ACCESS_GUEST_24G || accessType ==5||accessType ==10||accessType ==11){
                return true;
            }
            // Some codes fall into neither group: 8 and 9 make both isGuestNet and isMasterNet
            // return false.
            return false;
        }

        /**
         * Host实体类
         */
        public static class HostInfo implements Serializable {
            public OlHostDev hostInfo;
            //接入网节点
            public String accessNode;

            @Override
            public String toString() {
                // Reads hostInfo fields directly, so hostInfo must be set before logging. The
                // notify flag is printed inside single quotes.
                return "HostInfo{" +
                        "hostInfo={" +
                        "host_name=" + hostInfo.getHostDeviceName() +
                        ", mac=" + hostInfo.mac +
                        ", ip=" + hostInfo.ip +
                        ", access_type=" + hostInfo.access_type +
                        "}" +
                        ", accessNode=" + accessNode +
                        ", notify_enable=" + "'"+hostInfo.notify_enable+"'"+
                        '}';
            }
        }
    }

    /**
     * Returns a non-empty name unchanged. Otherwise it looks up the MAC in the NetWorkUtils
     * host-name map and uses the localized unknown-product label when the map is missing or empty
     * or holds no non-empty name for that MAC. mac must be non-null when the name is empty and the
     * map has entries.
     */
    public static String getDeviceAlias(String mac, String name) {
        Map<String, String> hostNames = NetWorkUtils.getInstence().getHostNameMap();
        Context mMain = NetWorkUtils.getInstence().getMain();
        // The unknown label is resolved on every call, even when the given name is returned as is.
        String unKnownDevice = mMain.getString(com.obrelor.router.network.R.string.router_devlist_unknown_product);
        if (TextUtils.isEmpty(name)) {
            if (hostNames == null || hostNames.size() <= 0) {
                name = unKnownDevice;
            } else {
                // The lookup upper-cases the MAC, so an entry stored as "AA:BB" is found for
                // "aa:bb", but one stored in lower case never is.
                String n = hostNames.get(mac.toUpperCase());
                if (!TextUtils.isEmpty(n)) {
                    name = n;
                } else if (TextUtils.isEmpty(name)) {
                    name = unKnownDevice;
                }
            }
        }
        return name;
    }
}
