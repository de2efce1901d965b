/*
 * Shows and edits the parental control rule for one device, whose MAC comes from the "mac" intent
 * extra. Each onResume fetches the device's rules, creates a default rule locally when none exist,
 * and renders only the first rule. That covers the on/off switch, a time and days summary, and the
 * URL limit state. A switch click saves the first rule with its new flag and reverts the switch if
 * the save fails. The time and URL rows open other screens with that rule as the "rule" extra, and
 * parentInfo holds the last fetch result shared by all these paths.
 */
package com.obrelor.old.router.Anew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.obrelor.old.router.Anew.ParentControlTimeLimit.ParentControlTimeLimitActivity;
import com.obrelor.old.router.Anew.ParentControlUpFragment.ParentControlUpFragment;
import com.obrelor.old.router.Anew.ParentControlUrlLimit.ParentControlUrlLimitActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.NewActivityParentControlBinding;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal1200Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMParentControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParentControlActivity extends BaseActivity<BasePresenter> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * After recreation this refers to the instance restored by the fragment manager under the tag
     * "up".
     */
    ParentControlUpFragment parentControlUpFragment;


    private NewActivityParentControlBinding mBinding;

    String mac;//需要设置家长控制开关的设备的mac地址
    /**
     * Null until the first successful fetch; onClick ignores every click while it is null.
     */
    Protocal1200Parser parentInfo;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding=NewActivityParentControlBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mac =getIntent().getStringExtra("mac");
        initView();
        // After a recreation the fragment manager restores the fragment itself, so adding a new
        // one here would create a second copy. It is only looked up by tag instead.
        if (savedInstanceState == null) {
            initFragment();
        } else {
            parentControlUpFragment = (ParentControlUpFragment) getSupportFragmentManager().findFragmentByTag("up");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume also picks up the rule again when returning from the time or URL
        // limit screens opened here.
        refreshView();
    }

    private void initView() {
        mBinding.idParentControlSwitch.setOnCheckedChangeListener(this);
        mBinding.idParentControlSwitch.setOnClickListener(this);
        mBinding.idParentControlTimeItem.setOnClickListener(this);
        mBinding.idParentControlUrlLimitItem.setOnClickListener(this);
    }

    private void initFragment() {
        parentControlUpFragment = new ParentControlUpFragment();
        // commitAllowingStateLoss lets the commit run even after the state has been saved, at the
        // cost of that transaction possibly being lost.
        getSupportFragmentManager().beginTransaction().add(R.id.id_parent_control_up_contain,parentControlUpFragment,"up").commitAllowingStateLoss();
    }


    private void refreshView(){
        showLoadingDialog();
        mRequestService.getParentControl(UcMParentControl.parent_control_get_param_opt.PARENT_CONTROL_OPT_GET_SPEC, mac, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                // The switch is enabled only after a successful fetch and disabled after a failed
                // one, matching the parentInfo null guard in onClick.
                mBinding.idParentControlSwitch.setEnabled(true);
                parentInfo = (Protocal1200Parser) result;
                if (parentInfo.ruleArray.size() == 0) {
                    //没有家长控制规则时，添加一条默认规则
                    UcMParentControl.parent_control_rule rule = UcMParentControl.parent_control_rule.newBuilder()
                            .setPcFlag(0).setDays("1#2#3#4#5#6#7")
                            .setMac(mac).setDevName("").setTimeDesc("19:00-21:00")
                            .setUrls("").setRestricted(0).build();
                    // The default rule is added both to the protobuf info and to ruleArray, so
                    // both hold an entry at index 0. getRule(0) reads the protobuf info for saving
                    // and for the other screens, while ruleArray drives the display.
                    parentInfo.info = parentInfo.info.toBuilder().addRule(rule).build();

                    OlHostDev olHostDev = new OlHostDev(7);
                    olHostDev.setMac(mac);
                    olHostDev.setDays("1#2#3#4#5#6#7");
                    olHostDev.setTime_desc("19:0-21:0");
                    olHostDev.setUrls("");
                    olHostDev.setRestricted(0);//0表示不限制
                    olHostDev.setPc_flag(0);//家长控制开关
                    parentInfo.ruleArray.add(olHostDev);
                }

                OlHostDev rule = parentInfo.ruleArray.get(0);//只取下标为0的规则
                // Only the first rule drives the screen. Setting the switch also fires
                // onCheckedChanged, which sets the same visibility as the two lines below.
                mBinding.idParentControlSwitch.setChecked(rule.getPc_flag() == 1);
                mBinding.idParentControlTimeItem.setVisibility(rule.getPc_flag() == 1 ? View.VISIBLE : View.GONE);
                mBinding.idParentControlUrlLimitItem.setVisibility(rule.getPc_flag() == 1 ? View.VISIBLE : View.GONE);

                mBinding.idParentControlTimeText.setText(formateLimitTime(rule));
                // Restricted 1 shows the limited text; 0 or any other value shows no limit.
                mBinding.idParentControlUrlLimitText.setText(rule.getRestricted() == 1 ? getString(com.obrelor.router.network.R.string.router_devlist_family_limited) : getString(com.obrelor.router.network.R.string.common_nolimit));
            }

            @Override
            public void onFailure(int retcode) {
                hideLoadingDialog();
                mBinding.idParentControlSwitch.setEnabled(false);
                if (!ErrorHandle.handleRespCode(ParentControlActivity.this, retcode)
                        && (retcode == 4||retcode == 18)) {
                    CustomDialogPlus.showOtherLoginDialog(mContext);
                }
            }
        });
    }

    /**
     * Builds the summary as "<time> | <days>", with the time part from formatParentTime. When the
     * days string splits on '#' into exactly seven parts, the days part is the every-day text.
     * Otherwise each part "1" to "7" adds its own day name and a space, and any other part adds
     * nothing.
     */
    private String formateLimitTime(OlHostDev rule) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatParentTime(rule.getTime_desc())).append(" | ");//2个空格
        String[] days = rule.days.split("#");
        // Only the count is checked, not which days appear, so any seven entries read as every
        // day.
        if (days.length == 7) {
            return sb.append(getString(com.obrelor.router.network.R.string.common_everyday)).toString();
        } else {
            for (String day : days) {
                sb.append(day.equals("1") ? getString(com.obrelor.router.network.R.string.parentcontrol_tip_one) + " " : "");//1个空格
                sb.append(day.equals("2") ? getString(com.obrelor.router.network.R.string.parentcontrol_tip_two) + " " : "");
                sb.append(day.equals("3") ? getString(com.obrelor.router.network.R.string.parentcontrol_tip_three) + " " : "");
                sb.append(day.equals("4") ? getString(com.obrelor.router.network.R.string.parentcontrol_tip_four) + " " : "");
                sb.append(day.equals("5") ? getString(com.obrelor.router.network.R.string.parentcontrol_tip_five) + " " : "");
                sb.append(day.equals("6") ? getString(com.obrelor.router.network.R.string.parentcontrol_tip_six) + " " : "");
                sb.append(day.equals("7") ? getString(com.obrelor.router.network.R.string.parentcontrol_tip_seven) + " " : "");
            }
        }
        String s = sb.toString();
        if (s.length() == 0) return "";
        else s = s.substring(0, s.length() - 2);//去掉末尾两个字符
        return s;
    }

    /**
     * format时间格式 中文整理为如: 07:30-08:30
     */
    private String formatParentTime(String time) {
        // Splits on '-' and then each half on ':', giving a flat list such as [19, 0, 21, 0] for
        // "19:0-21:0".
        List<String> list0 = new ArrayList<>(Arrays.asList(time.split("-")));
        List<String> list = new ArrayList<>();
        for (int i = 0; i < list0.size(); i++) {
            List<String> list1 = new ArrayList<>(Arrays.asList(list0.get(i).split(":")));//按照":"将list0分割为list1
            list.addAll(list1);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Parts below 10 get a leading zero, and separators follow parts 0, 1 and 2, so [19,
            // 0, 21, 0] becomes "19:00-21:00". A part that is not an integer makes Integer.valueOf
            // throw NumberFormatException.
            sb.append(Integer.valueOf(list.get(i)) < 10 ? ("0" + list.get(i)) : list.get(i));
            if (i == 0 || i == 2) sb.append(":");
            else if (i == 1) sb.append("-");
        }
        return sb.toString();
    }




    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only visibility changes here, so the same code runs when the switch is set from a fetch
        // or reverted after a failed save. Saving happens in onClick.
        mBinding.idParentControlTimeItem.setVisibility(isChecked?View.VISIBLE:View.GONE);
        mBinding.idParentControlUrlLimitItem.setVisibility(isChecked?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (parentInfo==null){
            return;
        }
        int id = v.getId();
        if (id == R.id.id_parent_control_switch) {
            // By the time onClick runs, the click has already toggled the switch. isChecked() is
            // therefore the new state, and it is written into rule 0 before that rule is sent.
            parentInfo.setPcSwitch(0,mBinding.idParentControlSwitch.isChecked()? 1 : 0);
            showSaveDialog();
            mRequestService.setParentControl(parentInfo.info.getRule(0), new ICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    hideSaveDialog();
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_success);
                }

                @Override
                public void onFailure(int retcode) {
                    hideSaveDialog();
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_save_failed);
                    // Reverting the switch fires onCheckedChanged, which hides or shows the rows
                    // again. The flag in parentInfo is then set back to match the reverted switch.
                    mBinding.idParentControlSwitch.setChecked(!mBinding.idParentControlSwitch.isChecked());
                    parentInfo.setPcSwitch(0,mBinding.idParentControlSwitch.isChecked()? 1 : 0);
                    // Codes 4 or 18 that handleRespCode leaves unhandled open the other-login
                    // dialog, after the failed toast.
                    if (!ErrorHandle.handleRespCode(ParentControlActivity.this, retcode)
                            && (retcode == 4||retcode == 18)){
                        CustomDialogPlus.showOtherLoginDialog(mContext);
                    }
                }
            });
        } else if (id == R.id.id_parent_control_time_item) {
            Intent intent1=new Intent(this, ParentControlTimeLimitActivity.class);//注意这里，传进去的是规则列表中的第一项
            // Both screens get rule 0 from the protobuf info, not from ruleArray. This screen
            // reads the rule again from the router in onResume when it comes back.
            intent1.putExtra("rule",parentInfo.info.getRule(0));
            startActivity(intent1);
        } else if (id == R.id.id_parent_control_url_limit_item) {
            Intent intent=new Intent(this, ParentControlUrlLimitActivity.class);
            intent.putExtra("rule",parentInfo.info.getRule(0));
            startActivity(intent);
        }
    }
}
