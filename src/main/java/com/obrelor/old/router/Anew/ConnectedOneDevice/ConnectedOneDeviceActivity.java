/*
 * Hosts one device's screen: it reads the device MAC from the list's extras, places the rate,
 * information and action fragments, and binds a presenter for that MAC to the rate fragment. When
 * the activity is recreated, the fragment manager restores the fragments by tag, so only a new
 * presenter is attached.
 */
package com.obrelor.old.router.Anew.ConnectedOneDevice;

import android.os.Bundle;

import com.obrelor.old.router.Anew.ConnectDevicesList.ConnectDevicesListFragment;
import com.obrelor.old.router.Anew.ConnectedOneDeviceInfo.ConnectedOneDeviceInfoFragment;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.ActivityConnectedOneDeviceBinding;

/**
 * One connected device (extras of the device list: ip, mac, imageKey, intentTitle, bgId, access):
 * its name and rates, its information, and what can be done with it.
 */
public class ConnectedOneDeviceActivity extends BaseActivity<BasePresenter> {
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the fragments are added, because the action list fetches it through getMac
        // when its view is created.
        mac = getIntent().getStringExtra(ConnectDevicesListFragment.macTag);
        ActivityConnectedOneDeviceBinding binding = ActivityConnectedOneDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A fragment tagged "up" means the three fragments came back from saved state, and adding
        // them again would stack duplicates in the containers. Presenters are not restored, so
        // this one is rebuilt.
        ConnectedOneDeviceSpeedFragment speed = (ConnectedOneDeviceSpeedFragment) getSupportFragmentManager().findFragmentByTag("up");
        if (speed != null) {
            new ConnectedOneDevicePresente(speed, mac);
            return;
        }
        speed = new ConnectedOneDeviceSpeedFragment();
        new ConnectedOneDevicePresente(speed, mac);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.id_connect_one_device_up_contain, speed, "up")
                .add(R.id.id_connect_one_device_down_contain, new ConnectedOneDeviceInfoFragment(), "downInfo")
                .add(R.id.id_connect_one_device_bottom_contain, new ConnectedOneDeviceActionListFragment(), "actions")
                .commitAllowingStateLoss();
    }

    public String getMac() {
        return mac;
    }

    /**
     * There is no activity-level presenter; the only one is made for the speed fragment in
     * onCreate.
     */
    @Override
    protected void initPresenter() {
    }
}
