/*
 * Edits one router port-forwarding rule: it adds a rule for the device passed in the intent, or
 * modifies or deletes the rule at a given position in the passed rule list. initView reads the
 * intent extras and fills the form, and three bottom-sheet pickers update the shared wan, protocol
 * and port selections. Save and delete both go through isSameInList. It checks the internal and
 * external port text and rejects overlaps with other rules on the same WAN. It then edits
 * mPortList in place and sends the whole list through mRequestService.setPort, opening
 * PortListActivity on success.
 */
package com.obrelor.old.router.Anew.G0.Port;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.obrelor.old.router.Anew.G0.Utils.PopUtil;
import com.obrelor.old.router.Anew.G0.adapter.BottomChoiceDialogAdapter;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.G0ActivityPortRulesBinding;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click listener for header and row views and its own text watcher for the two
 * port fields, so every edit re-evaluates the save button.
 */
public class PortRulesActivity extends BaseActivity<BasePresenter> implements View.OnClickListener, TextWatcher {
    /**
     * These op codes come from the "op" extra; ADD is also used as index 0 into protocols and
     * mTypeArr, which selects TCP&UDP and WAN1 as add-mode defaults.
     */
    private static final int ADD = 0;
    private static final int MODIFY = 1;
    private static final int DELETE = 2;
    private G0ActivityPortRulesBinding mBinding;
    private DialogPlus comPortDialog;
    private DialogPlus protocDialog;
    private DialogPlus wanDialog;
    /**
     * The rule under edit, taken from mPortList at mPosition; it is set only in modify or delete
     * mode.
     */
    private G0.PORT_FWD_INFO mPort;
    private G0.PORT_FWD_INFO newPort;
    private G0.PORT_FWD_LIST portFwdList;
    private G0.USR_INFO mInfo;
    /**
     * The full rule list from the "rule" extra; isSameInList changes it in place and sends all of
     * it, so any edit here reaches the device.
     */
    private List<G0.PORT_FWD_INFO> mPortList;
    private int mOP = ADD;
    /**
     * Stays -1 in add mode, so the self-exclusion test in the conflict loop never skips an
     * existing rule.
     */
    private int mPosition = -1;
    /**
     * Set after the first delete removes the rule, so a second tap after a failed send resends the
     * same list instead of removing the rule that moved into mPosition.
     */
    private boolean mRuleRemoved;

    private String mOut;
    private String mIn;
    /**
     * Holds the first wanNum names of mAllType; e.g. wanNum 2 gives WAN1 and WAN2.
     */
    private String[] mTypeArr;
    private int interPort = 0;
    /**
     * Index into comPorts for the common-port picker; getCom sets it from a stored internal port.
     */
    private int port = 0;
    /**
     * Index into mTypeArr, saved unchanged as the rule's wanInterface and used to pick which rules
     * can conflict.
     */
    private int wan = 0;
    /**
     * Index into protocols (0 TCP&UDP, 1 TCP, 2 UDP), saved unchanged as the rule's protocol.
     */
    private int protocol = 0;
    private String[] mAllType = new String[]{"WAN1", "WAN2", "WAN3", "WAN4"};
    private String[] comPorts;
    private String[] protocols = new String[]{"TCP&UDP", "TCP", "UDP"};

    /**
     * No presenter is built; the save request goes straight through mRequestService.
     */
    @Override
    protected void initPresenter() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = G0ActivityPortRulesBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // Runs after the binding is set, since initView reads and writes its views.
        initView();

    }

    private void initView() {
        comPorts = getResources().getStringArray(R.array.protocal_list);
        mInfo = (G0.USR_INFO) getIntent().getSerializableExtra("INFO");
        mPortList = (List<G0.PORT_FWD_INFO>) getIntent().getSerializableExtra("rule");
        mOP = getIntent().getIntExtra("op", ADD);
        int intExtra = getIntent().getIntExtra("wanNum", 0);
        mTypeArr = Arrays.copyOfRange(mAllType, 0, intExtra);
        mBinding.header.tvBarMenu.setVisibility(View.VISIBLE);
        mBinding.header.tvBarMenu.setText(com.obrelor.router.network.R.string.common_save);
        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.mesh_setting_port_forwarding_edit_rule);
        // The watchers are attached before the fields are filled below, so the setText calls
        // already run isBtnEnable and set the save button's first state.
        mBinding.tvExternalPort.addTextChangedListener(this);
        mBinding.tvInternalPort.addTextChangedListener(this);
        mBinding.header.ivGrayBack.setOnClickListener(this);
        mBinding.header.tvBarMenu.setOnClickListener(this);
        mBinding.rlCommonPort.setOnClickListener(this);
        mBinding.rlProtocol.setOnClickListener(this);
        mBinding.rlApi.setOnClickListener(this);
        mBinding.tvDelete.setOnClickListener(this);
        // In add mode the form is filled only when a device came in "INFO"; without it the fields
        // stay blank and the save button stays disabled.
        if (mOP == ADD) {
            mBinding.tvDelete.setVisibility(View.GONE);
            if (mInfo != null) {
                int app_icon = Utils.getDeviceLogId(mInfo.getMac());
                mBinding.portDeviceName.setVisibility(View.VISIBLE);
                mBinding.portDeviceType.setImageResource(app_icon == 0 ? R.mipmap.device_logo_other_no_shadow : app_icon);
                mBinding.portDeviceName.setText(TextUtils.isEmpty(mInfo.getDevName()) ? getString(com.obrelor.router.network.R.string.router_devlist_unknown_product) : mInfo.getDevName());
                mBinding.portDeviceIp.setText(mInfo.getIp());
                // Index 4 is the entry that showComChoose maps to port 80, matching the two port
                // fields set next.
                mBinding.tvCommonPort.setText(comPorts[4]);
                mBinding.tvInternalPort.setText("80");
                mBinding.tvExternalPort.setText("80");
                mBinding.tvProtocol.setText(protocols[ADD]);
                mBinding.tvApi.setText(mTypeArr[ADD]);
            }
        } else {
            mBinding.tvDelete.setVisibility(View.VISIBLE);
            // Both mPortList and mPosition come from the caller, and mPosition picks the rule read
            // into mPort.
            mPosition = getIntent().getIntExtra("POSITION", -1);
            if (mPortList != null) {
                mPort = mPortList.get(mPosition);

            }
            //选中修改规则
            if (mPort != null) {
                // Stored WAN and protocol values double as the picker indices, so the labels below
                // are looked up directly with them.
                wan = mPort.getWanInterface();
                protocol = mPort.getProtocol();
                int app_icon = Utils.getDeviceLogId(mPort.getEthaddr());
                mBinding.portDeviceType.setImageResource(app_icon == 0 ? R.mipmap.device_logo_other_no_shadow : app_icon);
                mBinding.portDeviceName.setText(TextUtils.isEmpty(mPort.getName()) ? getString(com.obrelor.router.network.R.string.router_devlist_unknown_product) : mPort.getName());
                mBinding.portDeviceIp.setText(mPort.getIpadr());
                mBinding.tvProtocol.setText(protocols[protocol]);
                mBinding.tvApi.setText(mTypeArr[wan]);
                mBinding.tvInternalPort.setText(mPort.getInPort() + "");
                mBinding.tvExternalPort.setText(mPort.getExtPort() + "");
                // Sets port from the stored internal port; a value outside getCom's table, such as
                // "8080", shows the first common-port entry.
                getCom(mPort.getInPort());
                mBinding.tvCommonPort.setText(comPorts[port]);

            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        isBtnEnable();
    }

    /**
     * Save is allowed only when both port fields hold non-blank text after trimming; full
     * validation waits until save is pressed.
     */
    private void isBtnEnable() {
        boolean isSave = !TextUtils.isEmpty(mBinding.tvInternalPort.getText().toString().trim())
                && !TextUtils.isEmpty(mBinding.tvExternalPort.getText().toString().trim());
        mBinding.header.tvBarMenu.setEnabled(isSave);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; the back button closes the screen without sending anything.
        int i = v.getId();
        if (i == R.id.iv_gray_back) {
            finish();

        } else if (i == R.id.tv_bar_menu) {
            if (mOP == ADD) {
                //新增的时候 保存
                isSameInList(ADD);
            } else {
                //修改的时候 保存
                isSameInList(MODIFY);
            }
        } else if (i == R.id.rl_common_port) {
            //常用端口选择
            showComChoose(port);

        } else if (i == R.id.rl_protocol) {
            //选择协议
            showProtoChoose(protocol);

        } else if (i == R.id.rl_api) {
            //选择WAN口
            showWanTypeChoose(wan);

        } else if (i == R.id.tv_delete) {
            //删除规则
            isSameInList(DELETE);
        }
    }

    private void toNextActivity(Class z) {
        startActivity(new Intent(mContext, z));
    }

    //校验规则并保存（新增、修改、删除）
    private void isSameInList(int s) {
        // Delete skips all port validation and goes straight to sending the shortened list.
        if (s == DELETE) {
            // The rule is removed once before sending. The full remaining list then goes to the device.
            if (!mRuleRemoved) {
                mPortList.remove(mPosition);
                mRuleRemoved = true;
            }
        } else {
            // Each field may hold one port, a ";"-separated list such as "80;443", or one range
            // such as "1000-2000".
            mIn = mBinding.tvInternalPort.getText().toString();
            mOut = mBinding.tvExternalPort.getText().toString();
            // The separator counts choose between the range form and the list form and make both
            // fields use the same shape.
            int inSemi = countStr(mIn, ";");
            int outSemi = countStr(mOut, ";");
            int inLine = countStr(mIn, "-");
            int outLine = countStr(mOut, "-");
            String[] strIn1 = mIn.split(";");
            String[] strIn2 = mIn.split("-");
            String[] strOut1 = mOut.split(";");
            String[] strOut2 = mOut.split("-");
            LogUtil.d("porttest1", strIn2.length + mIn);
            LogUtil.d("porttest2", strOut2.length + mOut);
            LogUtil.d("porttest3", strIn1.length + mIn);
            LogUtil.d("porttest4", strOut1.length + mOut);
            // String.split drops trailing empty parts, so without this test "80;" would split to
            // just "80" and pass.
            if (mIn.endsWith(";") || mIn.endsWith("-") || mOut.endsWith(";") || mOut.endsWith("-")) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip8);
                return;
            }
            // Range form allows exactly one "-" in each field and no ";"; for "1000-2000" strIn2
            // is {"1000","2000"}.
            if (inLine > 0 || outLine > 0) {
                if (inLine > 1 || outLine > 1) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip1);
                    return;
                }
                if (inLine == 1) {
                    //带-的时候，不存在;
                    if (inSemi != 0 || outSemi != 0) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip1);
                        return;
                    }
                }
                if (inLine != outLine) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip6);
                    return;
                }
                // 判定 - 号前后端口的大小关系
                if (parsePort(strIn2[1]) < parsePort(strIn2[0]) ||
                        parsePort(strOut2[1]) < parsePort(strOut2[0])) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip2);
                    return;
                }
                // 判断出入口是否在 1-65535 之间
                if (parsePort(strIn2[0]) < 1 || parsePort(strIn2[0]) > 65535 ||
                        parsePort(strIn2[1]) < 1 || parsePort(strIn2[1]) > 65535) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip3);
                    return;
                }
                // 判断出入口是否在 1-65535 之间
                if (parsePort(strOut2[0]) < 1 || parsePort(strOut2[0]) > 65535 ||
                        parsePort(strOut2[1]) < 1 || parsePort(strOut2[1]) > 65535) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip3);
                    return;
                }
                // Both ranges must be the same text, so "1000-2000" with "1000-2000" passes, while
                // "1000-2000" with "3000-4000" shows tip4.
                if (!mIn.equals(mOut)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip4);
                    return;
                }
            } else {
                // List form needs the same number of ports on both sides, e.g. "80;443" with
                // "8080;8443".
                if (inSemi != outSemi) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip6);
                    return;
                }
                // An inner empty part from ";;" or a leading ";", or any non-number, fails here
                // because parsePort returns -1.
                for (int i = 0; i < strIn1.length; i++) {
                    if (strIn1[i].equals("") || parsePort(strIn1[i]) < 1 || parsePort(strIn1[i]) > 65535) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip3);
                        return;
                    }
                }
                for (int i = 0; i < strOut1.length; i++) {
                    if (strOut1[i].equals("") || parsePort(strOut1[i]) < 1 || parsePort(strOut1[i]) > 65535) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip3);
                        return;
                    }
                }
                // Repeated entries such as "80;80" in either field are rejected before the
                // conflict check.
                if (check(strIn1)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip7);
                    return;
                }
                if (check(strOut1)) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip7);
                    return;
                }
            }
            //不能与任何已存在的外部端口相同
            for (int i = 0; i < mPortList.size(); i++) {
                //排除与自身比较
                if (mPosition != i) {
                    // Only rules on the same WAN can conflict, and only their external ports are
                    // compared; protocol and internal ports play no part.
                    if (wan == mPortList.get(i).getWanInterface()) {
                        String[] split = mPortList.get(i).getExtPort().split("-");
                        //对比1-4>3
                        if (split.length > 1) {
                            // An existing range conflicts when any new external port or range
                            // overlaps it. For "1000-2000", a new "1500" matches and "100" does not.
                            if (overlaps(toRanges(mPortList.get(i).getExtPort()), toRanges(mOut))) {
                                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip5);
                                return;
                            }
                        } else// 对比规则比较 2>1-2-3
                            for (String aStrOut1 : strOut1) {
                                // Each new port or range is compared numerically with the stored
                                // port, e.g. existing "8080" does not match "80".
                                if (overlaps(toRanges(mPortList.get(i).getExtPort()), toRanges(aStrOut1))) {
                                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.g0_port_tip5);
                                    return;
                                }
                            }
                    }
                }

            }
            // DELETE never reaches this switch because its branch skips validation.
            switch (s) {
                case ADD://新增

                    // Device MAC, IP and name come from mInfo, while the ports and selections come
                    // from the form.
                    newPort = G0.PORT_FWD_INFO.newBuilder()
                            .setEthaddr(mInfo.getMac())
                            .setProtocol(protocol)
                            .setInPort(mIn)
                            .setExtPort(mOut)
                            .setIpadr(mInfo.getIp())
                            .setName(mInfo.getDevName())
                            .setWanInterface(wan)
                            .build();
                    // A new rule goes to the end of the list.
                    mPortList.add(newPort);
                    break;
                case MODIFY:
                    //修改

                    G0.PORT_FWD_INFO info = mPortList.remove(mPosition).toBuilder()
                            .setExtPort(mOut)
                            .setInPort(mIn)
                            .setProtocol(protocol)
                            .setWanInterface(wan)
                            .build();
                    // Putting the rebuilt rule back at mPosition keeps the list order; toBuilder
                    // keeps its MAC, IP and name.
                    mPortList.add(mPosition, info);
                    break;
            }
        }
        // The whole list is sent, not just the changed rule, stamped with the current time in
        // milliseconds.
        portFwdList = G0.PORT_FWD_LIST.newBuilder()
                .addAllRule(mPortList)
                .setTimestamp(System.currentTimeMillis())
                .build();

        // The saving popup stays up until one of the callbacks below hides it.
        PopUtil.showSavePop(mContext, getWindow().getDecorView(), com.obrelor.router.network.R.string.common_saving);

        mRequestService.setPort(portFwdList, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                PopUtil.hideSavePop(true, com.obrelor.router.network.R.string.common_save_successfully);
                // On success the list screen below comes back (its launch mode closes this screen).
                toNextActivity(PortListActivity.class);

            }

            @Override
            public void onFailure(int code) {
                // mPortList already holds the change, so a later save starts from that edited
                // list.
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_failed);
                PopUtil.hideSavePop();
            }
        });

    }

    //通过内网端口确定默认选择的端口
    private void getCom(String in) {
        // Maps a stored internal port string to a common-port index; showComChoose holds the
        // reverse table, so the two must change together.
        switch (in) {
            case "21":
                this.port = 0;
                break;
            case "23":
                this.port = 1;
                break;
            case "25":
                this.port = 2;
                break;
            case "53":
                this.port = 3;
                break;
            case "80":
                this.port = 4;
                break;
            case "110":
                this.port = 5;
                break;
            case "1723":
                this.port = 6;
                break;
            case "3389":
                this.port = 7;
                break;
            default:
                this.port = 0;
                break;
        }

    }

    // 统计字符串出现次数的问题
    public static int countStr(String str, String findstr) {
        // Counts occurrences that do not overlap by recursing on the text after each match;
        // countStr("1;2;3", ";") returns 2.
        int count = 0;
        if (str.indexOf(findstr) == -1) {
            return 0;
        } else if (str.indexOf(findstr) != -1) {
            count++;
            count += countStr(str.substring(str.indexOf(findstr) + findstr.length()),
                    findstr);
        }
        return count;
    }

    /**
     * Returns -1 for empty or non-numeric text, so such input fails every 1 to 65535 bounds check.
     */
    private static int parsePort(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Turns port text into closed ranges; "80;443" gives {80,80},{443,443}, and "1000-2000" gives
     * {1000,2000}. The -1 limit keeps an empty end, which then parses to -1.
     */
    private static int[][] toRanges(String ports) {
        String[] parts = ports.split(";");
        int[][] ranges = new int[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            String[] ends = parts[i].split("-", -1);
            ranges[i] = new int[]{parsePort(ends[0]), parsePort(ends[ends.length - 1])};
        }
        return ranges;
    }

    /**
     * Two closed ranges meet when each starts no later than the other ends; {1000,2000} and
     * {1500,1500} meet, and {8080,8080} and {80,80} do not.
     */
    private static boolean overlaps(int[][] a, int[][] b) {
        for (int[] x : a) {
            for (int[] y : b) {
                if (x[0] <= y[1] && y[0] <= x[1]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断数组中是否存在重复项
     */
    public boolean check(String[] str) {
        // Returns true when the set is smaller than the array, meaning at least one string appears
        // twice.
        Set set = new HashSet();
        for (int i = 0; i < str.length; i++) {
            set.add(str[i]);
        }
        if (str.length != set.size()) {
            return true;
        }
        return false;
    }


    private void showWanTypeChoose(int position) {
        // The dialog is built once, so the checked position passed here is used only on the first
        // opening.
        if (wanDialog == null) {
            List<String> types = Arrays.asList(mTypeArr);
            wanDialog = createDialogPlus(getString(com.obrelor.router.network.R.string.g0_port_api_choose), position, types, new BottomChoiceDialogAdapter.ItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // The chosen index becomes the saved wanInterface and narrows the
                            // conflict check to that WAN.
                            wan = position;
                            wanDialog.dismiss();
                            mBinding.tvApi.setText(mTypeArr[position]);
                        }
                    }
                    , new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialogPlus) {

                        }
                    });
        }
        if (!wanDialog.isShowing()) {
            wanDialog.show();
        }
    }

    private void showComChoose(int checkedItem) {
        if (comPortDialog == null) {
            List<String> stringArray = Arrays.asList(comPorts);
            comPortDialog = createDialogPlus(getString(com.obrelor.router.network.R.string.g0_port_choose_port), checkedItem, stringArray,
                    new BottomChoiceDialogAdapter.ItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // Picking an entry writes its port number into both fields; e.g. index
                            // 7 fills both with 3389.
                            port = position;
                            switch (port) {
                                case 0:
                                    interPort = 21;
                                    break;
                                case 1:
                                    interPort = 23;
                                    break;
                                case 2:
                                    interPort = 25;
                                    break;
                                case 3:
                                    interPort = 53;
                                    break;
                                case 4:
                                    interPort = 80;
                                    break;
                                case 5:
                                    interPort = 110;
                                    break;
                                case 6:
                                    interPort = 1723;
                                    break;
                                case 7:
                                    interPort = 3389;
                                    break;
                                default:
                                    interPort = 80;
                                    break;
                            }
                            // These setText calls fire the text watcher, so the save button
                            // updates as well.
                            mBinding.tvExternalPort.setText(interPort + "");
                            mBinding.tvInternalPort.setText(interPort + "");
                            comPortDialog.dismiss();
                            mBinding.tvCommonPort.setText(comPorts[position]);
                        }
                    }, new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialogPlus) {

                        }
                    });
        }
        if (!comPortDialog.isShowing()) {
            comPortDialog.show();
        }
    }

    private void showProtoChoose(int position) {
        if (protocDialog == null) {
            List<String> list = Arrays.asList(protocols);
            protocDialog = createDialogPlus(getString(com.obrelor.router.network.R.string.g0_port_choose_protocol), position, list, new BottomChoiceDialogAdapter.ItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // The picker position is stored directly as the rule's protocol value.
                            protocol = position;
                            protocDialog.dismiss();
                            mBinding.tvProtocol.setText(protocols[position]);
                        }
                    }
                    , new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialogPlus) {

                        }
                    });
        }
        if (!protocDialog.isShowing()) {
            protocDialog.show();
        }
    }
}
