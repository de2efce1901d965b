/*
 * Collects PPPoE credentials in a guide step. Both edit fields get focus-driven tip lines. check
 * validates and captures the typed values, getWanInfo turns the captured values into a WAN detail
 * builder, and setSuccess records them in NetWorkUtils. These methods share the username and
 * password fields, so check or setPPPOE must run before getWanInfo and setSuccess for them to use
 * the current input.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseFragment;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmFragmentGuideInternetPppoeBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.old.router.view.DividerLineTips;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

import java.util.HashMap;
import java.util.Map;

public class PPPoEFragment extends EasyMeshBaseFragment<EmFragmentGuideInternetPppoeBinding> {
    String username;
    String password;
    /**
     * Maps each edit field's view id to its tip line, so one focus handler serves both fields.
     */
    private Map<Integer, DividerLineTips> mLineMap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mLineMap = new HashMap<>();
        mLineMap.put(R.id.et_pppoe_account, mBinding.tipsPppoeAccount);
        mLineMap.put(R.id.et_pppoe_password, mBinding.tipsPppoePassword);

        mBinding.etPppoeAccount.setFocusChangeListener(this::changeFocus);
        mBinding.etPppoePassword.setOnFocusChangeListener(this::changeFocus);
    }
    private void changeFocus(View view, boolean focused) {
        // Views without an entry in the map are ignored.
        DividerLineTips dividerLineTips = mLineMap.get(view.getId());
        if (dividerLineTips != null) {
            if (focused)
                dividerLineTips.showTips();
            else
                dividerLineTips.lostFocus();
        }
    }

    public void setPPPOE(String username, String password) {
        this.username = username;
        this.password = password;

        // The values are already stored above, so getWanInfo works even if check is never called.
        mBinding. etPppoeAccount.setText(username);
        mBinding.etPppoePassword.setText(password);
    }

    /**
     * Reads both fields into username and password, then validates the account before the
     * password. The first failing one shows its hint toast and the method returns false, so a bad
     * account hides any password problem. The do-while(false) only gives break a way out.
     */
    public boolean check(){
        username  = mBinding.etPppoeAccount.getText().toString();
        password  = mBinding.etPppoePassword.getText().toString();

        boolean result = false;
        do {
            if (TextUtils.isEmpty(username) || !DetectedDataValidation.VerifyPPPOE(username)) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_internet_pppoe_account_hint);
                break;
            }
            if (TextUtils.isEmpty(password) || !DetectedDataValidation.VerifyPPPOE(password)) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.em_internet_pppoe_password_hint);
                break;
            }
            result = true;
        } while (false);

        return result;
    }

    /**
     * Builds from the values captured last, not from the fields directly. The builder is returned
     * unbuilt so the caller can still change it.
     */
    public UcMWan.proto_wan_basic_detail.Builder getWanInfo(){

        UcMWan.proto_adsl_info adsl_info = UcMWan.proto_adsl_info.newBuilder()
                .setName(username)
                .setPwd(password)
                .build();

        UcMWan.proto_wan_basic_detail.Builder wanInfo = UcMWan.proto_wan_basic_detail.newBuilder()
                .setInterface(1)
                .setAdslInfo(adsl_info)
                .setType(UcMWan.NETWORKTYPE.ADSL);

        return wanInfo;
    }

    /**
     * Stores the credentials that check or setPPPOE set last in the NetWorkUtils singleton.
     */
    public void setSuccess(){
        NetWorkUtils.getInstence().SetWizardPppoe(username,password);
    }
}
