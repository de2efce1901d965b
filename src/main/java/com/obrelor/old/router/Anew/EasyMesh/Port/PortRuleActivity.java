/*
 * Adds or edits one port forwarding rule for a device, then sends the router the whole rule list
 * with the change applied. It starts from a copy of the rule list held by NetWorkUtils and reads
 * from the intent the add or edit mode, the device or rule, and the list index. The device model
 * decides whether one pair of single-port fields or one pair of range fields is shown. The
 * protocol picker screen fills the port fields with a preset value, and typing in the single-port
 * fields updates the preset label. Saving parses and range-checks the ports, rejects external
 * ports that clash with other rules, changes the copy in place and sends it; a failed send reloads
 * the copy from NetWorkUtils.
 */
package com.obrelor.old.router.Anew.EasyMesh.Port;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;

import com.obrelor.old.router.Anew.EasyMesh.Port.PortList.PortListActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityPortRuleBinding;
import com.obrelor.old.router.view.CleanableEditText;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PortRuleActivity extends EasyMeshBaseActivity<BasePresenter> implements TextWatcher {
    /**
     * Intent keys read in initValue. When absent, KEY_IS_ADD defaults to add mode and
     * KEY_RULE_POSITION defaults to -1.
     */
    public static final String KEY_DEVICE_INFO = "key_device_info";
    public static final String KEY_PORT_RULE = "key_port_rule";
    public static final String KEY_SELECT_NAME = "key_select_name";
    public static final String KEY_IS_ADD = "key_is_add";
    public static final String KEY_RULE_POSITION = "key_rule_position";
    private EmActivityPortRuleBinding mBinding;
    /**
     * Protocol codes stored in a rule. When editing, any stored value other than TCP or UDP is
     * shown as TCP/UDP.
     */
    private static final int TCPUDP = 0;
    private static final int TCP = 1;
    private static final int UDP = 2;
    private OlHostDev info;
    private Advance.PortFwdCfg mPort;
    private String hostName;
    private String[] portDesArr;
    private String[] portArr;
    /**
     * Working copy of the router's rule list. Save and delete change it before sending, and
     * onFailure reloads it from NetWorkUtils so a failed send keeps no local change.
     */
    private List<Advance.PortFwdCfg> portList;
    private boolean isAdd;
    /**
     * Index of the edited rule in portList. In add mode, save sets it to the new rule's index.
     */
    private int currentId = -1;
    /**
     * Cleared while a save is in flight, so further save or delete taps are ignored. It is set
     * again only on failure, because success closes the screen.
     */
    private boolean isCanSave = true;
    /**
     * Protocol code of the checked radio button, kept in step by changePort(RadioGroup, int).
     */
    private int mProtocol;
    private Advance.PortFwdCfg newPort;
    /**
     * Start ports of the edited rule, set only in edit mode.
     */
    private int inPort, extPort;
    private boolean isMulti = false;
    private boolean isMX3 = false;//是否为MX3设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityPortRuleBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        //根据不同设备进行显示（单设备）
        isMulti = !EMUtils.getEasyMeshType(NetWorkUtils.getInstence().getBaseInfo().model,"").equals("Mesh6X");
        isMX3 = EMUtils.getEasyMeshType(NetWorkUtils.getInstence().getBaseInfo().model,"").equals("Mesh3X");
        initValue();
        initView();
    }

    private void initValue() {
        portArr = getResources().getStringArray(R.array.em_protocal_list_val);
        portDesArr = getResources().getStringArray(R.array.em_protocal_server);
        portList = new ArrayList<>();
        portList.addAll(NetWorkUtils.getInstence().getmRules());
        info = (OlHostDev) getIntent().getSerializableExtra(KEY_DEVICE_INFO);
        mPort = (Advance.PortFwdCfg) getIntent().getSerializableExtra(KEY_PORT_RULE);
        hostName = getIntent().getStringExtra(KEY_SELECT_NAME);
        isAdd = getIntent().getBooleanExtra(KEY_IS_ADD, true);
        currentId = getIntent().getIntExtra(KEY_RULE_POSITION, -1);
        // Registered before the check calls below so that mProtocol follows the radio button those
        // calls check.
        mBinding.rgDevPort.setOnCheckedChangeListener(this::changePort);
        if (isMulti || isMX3) {
            //多设备
            mBinding.etDevInternalPort.setVisibility(View.GONE);
            mBinding.etDevExternalPort.setVisibility(View.GONE);
            mBinding.etMx12ExternalPort.setVisibility(View.VISIBLE);
            mBinding.etMx12InternalPort.setVisibility(View.VISIBLE);
        } else {
            //单设备
            mBinding.etDevInternalPort.setVisibility(View.VISIBLE);
            mBinding.etDevExternalPort.setVisibility(View.VISIBLE);
            mBinding.etMx12ExternalPort.setVisibility(View.GONE);
            mBinding.etMx12InternalPort.setVisibility(View.GONE);
        }
        // In add mode the delete menu is hidden and the device comes from KEY_DEVICE_INFO. In edit
        // mode the device details come from the rule itself.
        if (isAdd) {
            mBinding.header.tvBarMenu.setVisibility(View.GONE);
            mBinding.rgDevPort.check(R.id.rb_port_tcpudp);
            if (info != null) {
                int ink = Utils.getDeviceLogNoShadowId(info.getMac(), "");
                // A result of 0 means there is no icon for this MAC, so the generic icon is shown.
                if (ink == 0) {
                    mBinding.ivDevIcon.setImageResource(R.mipmap.device_logo_other_no_shadow);
                } else {
                    mBinding.ivDevIcon.setImageResource(ink);
                }
                // hostName wins over the device's own name. The unknown label is used only when
                // both are empty.
                if (TextUtils.isEmpty(hostName) && TextUtils.isEmpty(info.getHostDeviceName())) {
                    mBinding.tvDevAlias.setText(com.obrelor.router.network.R.string.router_devlist_unknown_product);
                } else {
                    mBinding.tvDevAlias.setText(TextUtils.isEmpty(hostName) ? info.getHostDeviceName() : hostName);
                }
                mBinding.tvDevIp.setText(info.getIp());
            }
        } else {
            mBinding.header.tvBarMenu.setVisibility(View.VISIBLE);
            if (mPort != null) {
                String mac_ad = mPort.getEthaddr();
                int ink = Utils.getDeviceLogNoShadowId(mac_ad, "");
                if (ink == 0) {
                    mBinding.ivDevIcon.setImageResource(R.mipmap.device_logo_other_no_shadow);
                    mBinding.devOtherName.setText(Utils.getFiveFormatName(Utils.getDevTypeNmae(mac_ad)));
                } else {
                    mBinding.ivDevIcon.setImageResource(ink);
                }
                if (TextUtils.isEmpty(hostName) && TextUtils.isEmpty(mPort.getName())) {
                    mBinding.tvDevAlias.setText(com.obrelor.router.network.R.string.router_devlist_unknown_product);
                } else {
                    mBinding.tvDevAlias.setText(TextUtils.isEmpty(hostName) ? mPort.getName() : hostName);
                }
                mBinding.tvDevIp.setText(mPort.getIpadr());
                inPort = mPort.getInPort();
                extPort = mPort.getExtPort();
                if (isMulti || isMX3) {
                    //家居组网
                    String in = "", out = "";
                    // An end not above the start shows as one port: external 8080 with end 0 gives
                    // "8080", and with end 8090 gives "8080-8090". The internal side follows the
                    // same rule.
                    if (mPort.getExtPortEnd() <= extPort) {
                        out = String.valueOf(extPort);
                    } else {
                        out = extPort + "-" + mPort.getExtPortEnd();
                    }
                    if (inPort >= mPort.getInPortEnd()) {
                        in = String.valueOf(inPort);
                    } else {
                        in = inPort + "-" + mPort.getInPortEnd();
                    }
                    mBinding.etMx12ExternalPort.setText(out);
                    mBinding.etMx12InternalPort.setText(in);

                } else {
                    //单设备
                    mBinding.etDevInternalPort.setText(String.valueOf(inPort));
                    mBinding.etDevExternalPort.setText(String.valueOf(extPort));
                }
                // Checking the radio button fires changePort(RadioGroup, int), which sets
                // mProtocol from the stored code.
                int prl = mPort.getProtocol();
                switch (prl) {
                    case TCP:
                        mBinding.rgDevPort.check(R.id.rb_port_tcp);
                        break;
                    case UDP:
                        mBinding.rgDevPort.check(R.id.rb_port_udp);
                        break;
                    default:
                        mBinding.rgDevPort.check(R.id.rb_port_tcpudp);
                        break;
                }
            }
        }

        // The tips for each single-port field appear while that field has focus and are dismissed
        // when it loses focus.
        mBinding.etDevInternalPort.setFocusChangeListener(new CleanableEditText.IFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mBinding.tipsIntPort.showTips();
                } else {
                    mBinding.tipsIntPort.lostFocus();
                }
            }
        });
        mBinding.etDevExternalPort.setFocusChangeListener(new CleanableEditText.IFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mBinding.tipsExtPort.showTips();
                } else {
                    mBinding.tipsExtPort.lostFocus();
                }
            }
        });
        // Sets the preset label once for the port values shown at start.
        changePort();
    }

    /**
     * Maps the checked radio button to a protocol code; any id other than TCP or UDP becomes
     * TCPUDP.
     */
    private void changePort(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_port_tcp) {
            mProtocol = TCP;
        } else if (checkedId == R.id.rb_port_udp) {
            mProtocol = UDP;
        } else {
            mProtocol = TCPUDP;
        }
    }

    /**
     * Shows the preset name only when the visible internal and external port fields both equal
     * the same preset value; anything else is labelled custom. In add mode both fields start
     * empty.
     */
    private void changePort() {
        boolean flag = false;
        int index = -1;
        String inText = mBinding.etDevInternalPort.getText().toString();
        String extText = mBinding.etDevExternalPort.getText().toString();
        if (isMulti || isMX3) {
            inText = mBinding.etMx12InternalPort.getText().toString();
            extText = mBinding.etMx12ExternalPort.getText().toString();
        }
        // Example: internal "80" and external "80", with "80" at index 2 of the value array, show
        // the description at index 2. Internal "80" with external "81" shows the custom label.
        for (int i = 0; i < portArr.length; i++) {
            String port = portArr[i];
            if (port.equals(inText) && portArr[i].equals(extText)) {
                flag = true;
                index = i;
                break;
            }
        }
        if (!flag) {
            mBinding.tvDevProtocol.setText(com.obrelor.router.network.R.string.em_custom);
        } else {
            mBinding.tvDevProtocol.setText(portDesArr[index]);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only the two single-port fields have this watcher, registered in initView.
     */
    @Override
    public void afterTextChanged(Editable s) {
        changePort();
    }

    private void initView() {
        mBinding.header.ivGrayBack.setOnClickListener((View v) -> onBackPressed());
        mBinding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_port_rule_title);
        mBinding.header.tvBarMenu.setText(com.obrelor.router.network.R.string.common_delete);
        mBinding.header.tvBarMenu.setTextColor(getResources().getColor(R.color.em_color));
        mBinding.btnSave.setOnClickListener(this::clickSave);
        mBinding.header.tvBarMenu.setOnClickListener(this::clickDelete);
        mBinding.protocolLayout.setOnClickListener(this::clickProtocol);
        mBinding.etDevInternalPort.addTextChangedListener(this);
        mBinding.etDevExternalPort.addTextChangedListener(this);
    }

    /**
     * Passes the visible port texts so the picker can check the matching preset. The pick comes
     * back in onActivityResult.
     */
    private void clickProtocol(View v) {
        Intent intent = new Intent(this, PortProtocolActivity.class);
        String inports = mBinding.etDevInternalPort.getText().toString();
        String outports = mBinding.etDevExternalPort.getText().toString();
        if (isMulti || isMX3) {
            inports = mBinding.etMx12InternalPort.getText().toString();
            outports = mBinding.etMx12ExternalPort.getText().toString();
        }
        intent.putExtra("inport", inports);
        intent.putExtra("outport", outports);
        startActivityForResult(intent, PortProtocolActivity.REQ_CODE);
    }

    /**
     * Turns the visible fields into an internal range start..end and an external range
     * outPortStart..outPortEnd, and requires every bound to lie in 1..65535. It then rejects
     * clashes with other rules, applies the rule to portList and sends the list. Each failure
     * shows a toast and returns without changing portList; the edit path first puts back the rule
     * it removed.
     */
    private void clickSave(View v) {
        int start = 1, end = 65535;
        int inportStart = 1, inportEnd = 65535;
        int outPortStart = 0, outPortEnd = 0;
        if (isMulti || isMX3) {
            //多设备处理端口
            String inports = mBinding.etMx12InternalPort.getText().toString();
            String outports = mBinding.etMx12ExternalPort.getText().toString();
            // The range fields accept only "N" or "N-M". More than one dash, a leading or trailing
            // dash, or an empty field is rejected.
            if (countStr(inports, "-") > 1 || countStr(outports, "-") > 1 || inports.endsWith("-") || outports.endsWith("-") || inports.startsWith("-") || outports.startsWith("-") || inports.isEmpty() || outports.isEmpty()) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_port_port_mx12_range_err);
                return;
            }
            // A range of internal ports cannot map to a single external port.
            if (countStr(inports, "-") == 1 && countStr(outports, "-") == 0) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_port_port_mx12_ext_err);
                return;
            }
            // Example: "80" and "8080" give internal 80..80 and external 8080..8080.
            if (countStr(inports, "-") == 0 && countStr(outports, "-") == 0) {
                //内外网都为单端口
                try {
                    inportStart = inportEnd = Integer.parseInt(inports);
                    outPortStart = outPortEnd = Integer.parseInt(outports);
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_port_port_mx12_range_err);
                    return;
                }

            } else if (countStr(inports, "-") == 0 && countStr(outports, "-") == 1) {
                //内网单端口，外网端口段
                try {
                    // Example: internal "80" with external "8080-8090" gives internal 80..80 and
                    // external 8080..8090. An end below its start is rejected.
                    inportStart = Integer.parseInt(inports);
                    String port[] = outports.split("-");
                    outPortStart = Integer.parseInt(port[0]);
                    outPortEnd = Integer.parseInt(port[1]);
                    if (outPortEnd < outPortStart) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_port_port_mx12_range_err);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_port_port_mx12_range_err);
                    return;
                }
                inportEnd = inportStart;
            } else {
                //内外网都为端口段
                String port[] = inports.split("-");
                String ports[] = outports.split("-");
                try {
                    inportStart = Integer.parseInt(port[0]);
                    inportEnd = Integer.parseInt(port[1]);
                    outPortStart = Integer.parseInt(ports[0]);
                    outPortEnd = Integer.parseInt(ports[1]);
                    if (outPortEnd < outPortStart || inportEnd < inportStart) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_port_port_mx12_range_err);
                        return;
                    }
                    if (outPortEnd != inportEnd || outPortStart != inportStart) {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_port_port_mx12_sum_err);// 外网端口不等于内网端口段
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_port_port_mx12_range_err);
                    return;
                }
            }
            // start and end carry the internal range into the shared bound checks and into the
            // rule built below.
            start = inportStart;
            end = inportEnd;
        } else {
            //单设备处理端口
            String inports = mBinding.etDevInternalPort.getText().toString();
            String outports = mBinding.etDevExternalPort.getText().toString();
            // An empty or unparsable field becomes 0, so the range check below rejects it.
            int inport = parsePort(inports);
            int outport = parsePort(outports);
            start = inport;
            end = inport;
            outPortStart = outport;
            outPortEnd = outport;
        }
        // The bounds are checked once here for both layouts.
        if (start < 1 || start > 65535) {
            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_port_inner_port_rule_range_tip, 1, 65535));// 内部端口范围不符合规则
            return;
        }
        if (end < 1 || end > 65535) {
            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_port_inner_port_rule_range_tip, 1, 65535));// 内部端口范围不符合规则
            return;
        }
        if (outPortStart < 1 || outPortStart > 65535) {
            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_port_outer_port_rule_range_tip, 1, 65535));// 外部端口范围不符合规则
            return;
        }
        if (outPortEnd < 1 || outPortEnd > 65535) {
            CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.em_port_outer_port_rule_range_tip, 1, 65535));// 端口范围不符合规则
            return;
        }
        // A clash means an existing rule's external start port lies within
        // outPortStart..outPortEnd. TCPUDP is compared with every rule, TCP only with TCP or
        // TCPUDP rules, and UDP only with UDP or TCPUDP rules. For example, a new TCP rule for
        // 8000-8100 clashes with a TCPUDP rule starting at 8050, but not with a UDP rule starting
        // there.
        if (isAdd) {
            boolean isHave = false;
            for (Advance.PortFwdCfg p : portList) {
                int p_protocol = p.getProtocol();
                switch (mProtocol) {
                    case TCPUDP:
                        if (outPortEnd >= p.getExtPort() && outPortStart <= p.getExtPort()) {
                            isHave = true;
                        }
                        break;
                    case TCP:
                        if (p_protocol == TCP || p_protocol == TCPUDP) {
                            if (outPortEnd >= p.getExtPort() && outPortStart <= p.getExtPort()) {
                                isHave = true;
                            }
                        }
                        break;
                    case UDP:
                        if (p_protocol == UDP || p_protocol == TCPUDP) {
                            if (outPortEnd >= p.getExtPort() && outPortStart <= p.getExtPort()) {
                                isHave = true;
                            }
                        }
                        break;

                }
                if (isHave) break;
            }
            if (isHave) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_port_outer_port_rule_repeated_tip);
                return;
            }
            // The MAC, IP and name come from the device passed in KEY_DEVICE_INFO.
            newPort = Advance.PortFwdCfg.newBuilder()
                    .setEthaddr(info.getMac())
                    .setProtocol(mProtocol)
                    .setInPort(start)
                    .setExtPort(outPortStart)
                    .setInPortEnd(end)
                    .setExtPortEnd(outPortEnd)
                    .setIpadr(info.getIp())
                    .setName(info.getHostDeviceName())
                    .build();
            portList.add(newPort);
            // Records the index of the new rule, which was appended at the end.
            currentId = portList.size() - 1;
        } else {
            // Taking the edited rule out first stops it from clashing with itself. On a clash it
            // is put back at the same index, so the list order is unchanged.
            Advance.PortFwdCfg p = portList.remove(currentId);
            boolean isHave = false;
            for (Advance.PortFwdCfg portFwdCfg : portList) {
                int p_protocol = portFwdCfg.getProtocol();
                switch (mProtocol) {
                    case TCPUDP:
                        if (outPortEnd >= portFwdCfg.getExtPort() && outPortStart <= portFwdCfg.getExtPort()) {
                            isHave = true;
                        }
                        break;
                    case TCP:
                        if (p_protocol == TCP || p_protocol == TCPUDP) {
                            if (outPortEnd >= portFwdCfg.getExtPort() && outPortStart <= portFwdCfg.getExtPort()) {
                                isHave = true;
                            }
                        }
                        break;
                    case UDP:
                        if (p_protocol == UDP || p_protocol == TCPUDP) {
                            if (outPortEnd >= portFwdCfg.getExtPort() && outPortStart <= portFwdCfg.getExtPort()) {
                                isHave = true;
                            }
                        }
                        break;

                }
                if (isHave) {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_port_outer_port_rule_repeated_tip);
                    portList.add(currentId, p);
                    return;
                }
            }
            // Keeps the rule's other fields, such as address and name, and replaces only the ports
            // and protocol.
            Advance.PortFwdCfg updatedPort = p.toBuilder()
                    .setInPort(start)
                    .setInPortEnd(end)
                    .setExtPort(outPortStart)
                    .setExtPortEnd(outPortEnd)
                    .setProtocol(mProtocol)
                    .build();
            portList.add(currentId, updatedPort);
        }

        // The whole list is sent, not just the changed rule, with the current time as its
        // timestamp.
        saveRule(Advance.PortFwdList.newBuilder()
                .addAllRule(portList)
                .setTimestamp(System.currentTimeMillis())
                .build());
    }

    /**
     * Counts non-overlapping occurrences of str2 by recursing on the text after each match; for
     * example, "1-2-3" with "-" gives 2. str2 must not be empty, since an empty string is found in
     * every string.
     */
    public static int countStr(String str1, String str2) {
        if (!str1.contains(str2)) {
            return 0;
        } else if (str1.contains(str2)) {
            return 1 + countStr(str1.substring(str1.indexOf(str2) + str2.length()), str2);
        }
        return 0;
    }

    /**
     * TextUtils.isEmpty treats null like an empty string, so null also gives 0. Text that does not
     * parse as an int, such as a number past the int range, gives 0 too.
     */
    private static int parsePort(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The menu is shown only in edit mode. This removes the rule at currentId and sends the
     * shortened list.
     */
    private void clickDelete(View v) {
        if (!isCanSave) return;
        portList.remove(currentId);
        Advance.PortFwdList.Builder builder = Advance.PortFwdList.newBuilder()
                .addAllRule(portList)
                .setTimestamp(System.currentTimeMillis());
        saveRule(builder.build());
    }

    /**
     * Shows a saving popup and sends the list. isCanSave blocks a second request until this one
     * fails.
     */
    private void saveRule(Advance.PortFwdList list) {
        if (isCanSave) {
            isCanSave = false;
            PopUtils.showSavePop(mContext, com.obrelor.router.network.R.string.em_pop_saving);
            mRequestService.SetPortFwdCfg(list, new ICompletionListener() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    PopUtils.hideSavePop(true, com.obrelor.router.network.R.string.em_pop_save_success);
                    // After the success popup, waits 1200 ms, then starts PortListActivity with
                    // FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
                    EMUtils.saveDelay(1200, () -> {
                        startActivity(new Intent(mContext, PortListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    });
                }

                @Override
                public void onFailure(int i) {
                    isCanSave = true;
                    // Discards the local add, edit or delete, so a retry starts from the rule list
                    // held in NetWorkUtils.
                    portList.clear();
                    portList.addAll(NetWorkUtils.getInstence().getmRules());
                    PopUtils.changeFailurePop(com.obrelor.router.network.R.string.common_save_failed);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PortProtocolActivity.REQ_CODE && resultCode == PortProtocolActivity.RES_CODE) {
            // Setting the single-port fields triggers afterTextChanged. The range fields have no
            // watcher, so the label is also set directly below.
            int position = data.getIntExtra("port_position", 0);
            mBinding.etDevInternalPort.setText(portArr[position]);
            mBinding.etDevExternalPort.setText(portArr[position]);
            if (isMulti || isMX3) {
                //多设备
                mBinding.etMx12InternalPort.setText(portArr[position]);
                mBinding.etMx12ExternalPort.setText(portArr[position]);
            }
            mBinding.tvDevProtocol.setText(portDesArr[position]);
        }
    }

    @Override
    protected void initPresenter() {

    }
}
