/*
 * Renders a router's SIM and mobile-WAN status card inside a RecyclerView row and acts as the view
 * side of a ConnectSim presenter. bind4G07View reads the SIM status codes and picks what the card
 * shows: the data-usage panel, a loading spinner, or an error panel with a tappable tip.
 * updateMobileDate fills in the usage figures and calls setWanStatus to draw either a one-WAN or a
 * two-WAN header. Both methods read the shared failover message from NetWorkUtils to decide
 * whether the router has two WANs. Refreshes are requested through IRefreshListener, which the
 * owner sets. The change-WAN icon sends a toggled main WAN through the presenter, and a refresh is
 * requested whether that succeeds or fails.
 */
package com.obrelor.old.router.Anew.ConnectSim;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.obrelor.old.router.Anew.Mesh.MeshUtils.MyClickText;
import com.obrelor.old.router.Anew.MobileData.MobileDataActivity;
import com.obrelor.old.router.Anew.MobileInternet.MobileInternetActivity;
import com.obrelor.old.router.Anew.SimPin.SimPinActivity;
import com.obrelor.old.router.R;
import com.obrelor.old.router.util.NewUtils;
import com.obrelor.old.router.view.CircleProgressView;
import com.obrelor.old.router.view.RotateImageView;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class ConnectSimViewHolder extends RecyclerView.ViewHolder implements ConnectSimContract.IView {

    private static final String TAG = "ConnectSimViewHolder";
    RelativeLayout mLoadingLayout;
    RotateImageView mRotateImageView;
    TextView mTvConnecting;
    LinearLayout mDataLayout;
    ConstraintLayout mHeaderLayout;
    TextView mTvMobileDataLimit;
    TextView mTvMode;
    TextView mTvModeRight;
    ImageView mIvWanStaRight;
    TextView mTvProfileNameRight;
    TextView tvAllowance;
    TextView tvUsed;
    ImageView mIvStrength;
    TextView mTvName;
    ImageView mIvChange;
    LinearLayout mStatusErrorLayout;
    ImageView mIvResult;
    TextView mTvResult;
    TextView mTvTip;
    CircleProgressView mCircleProgress;
    ConstraintLayout mUseLayout;
    /**
     * Clickable-tip helpers are built lazily on the first bind that needs them and reused
     * afterwards, so later binds only call update() on the existing helper.
     */
    MyClickText connectFailClick;
    MyClickText noSimClick;
    MyClickText pinLockedClick;
    MyClickText pukLockedClick;
    /**
     * Throttles refresh requests from updateMobileDate. It becomes true at the first request and
     * is cleared 2000 ms after the most recent call that arrived without data.
     */
    private boolean isRefreshing = false;
    /**
     * The callback handles no messages. The handler only runs the delayed isRefreshing reset
     * posted in updateMobileDate, on the Looper of the thread that constructed this holder.
     */
    private Handler mRefreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });
    /**
     * Set for 1000 ms after the no-SIM tip is tapped. While it is set, bind4G07View ignores
     * incoming status, so the retry spinner is not replaced straight away by the old no-SIM state.
     */
    private boolean isRefresh;
    /**
     * Created in the constructor with this holder as its view; setPresenter can replace it.
     */
    private ConnectSimContract.IPresenter presenter;
    private Context mContext;
    private IRefreshListener mRefreshListener;
    private OnChangeWanClickedListener mWanClickedListener;

    public ConnectSimViewHolder(View itemView, Context context) {
        super(itemView);
        mLoadingLayout = (RelativeLayout) itemView.findViewById(R.id.loading_layout);
        mRotateImageView = (RotateImageView) itemView.findViewById(R.id.riv_loading);
        mTvConnecting = (TextView) itemView.findViewById(R.id.tv_connecting);
        mDataLayout = (LinearLayout) itemView.findViewById(R.id.sim_mobile_data_layout);
        mHeaderLayout = (ConstraintLayout) itemView.findViewById(R.id.header_layout);
        mTvMobileDataLimit = (TextView) itemView.findViewById(R.id.tv_mobile_data_limit_tip);
        mTvMode = (TextView) itemView.findViewById(R.id.tv_profile_mode);
        mTvModeRight = (TextView) itemView.findViewById(R.id.tv_mode_right);
        mIvWanStaRight = (ImageView) itemView.findViewById(R.id.iv_wan_status_right);
        mTvProfileNameRight = (TextView) itemView.findViewById(R.id.tv_profile_name_right);
        tvAllowance = (TextView) itemView.findViewById(R.id.tv_allowance);
        tvUsed = (TextView) itemView.findViewById(R.id.tv_used);
        mIvStrength = (ImageView) itemView.findViewById(R.id.iv_profile_strength);
        mTvName = (TextView) itemView.findViewById(R.id.tv_profile_name);
        mIvChange = (ImageView) itemView.findViewById(R.id.iv_change_wan);
        mStatusErrorLayout = (LinearLayout) itemView.findViewById(R.id.sim_status_error_layout);
        mIvResult = (ImageView) itemView.findViewById(R.id.iv_sim_detect_result);
        mTvResult = (TextView) itemView.findViewById(R.id.tv_sim_detect_result);
        mTvTip = (TextView) itemView.findViewById(R.id.tv_sim_detect_tip);
        mCircleProgress = (CircleProgressView) itemView.findViewById(R.id.circle_progress);
        mUseLayout = (ConstraintLayout) itemView.findViewById(R.id.cl_allowance_used);
        mContext = context;
        presenter = new ConnectSimPresenter(this);

        // The outside listener is notified first, then the presenter is asked to switch the main
        // WAN.
        mIvChange.setOnClickListener(view -> {
            if (mWanClickedListener != null) mWanClickedListener.changeWan();
            changeMainWan();
        });
        mCircleProgress.setListener(this::onClick);
        // The spinner starts out visible; hideLoading removes it once a status that ends loading
        // has been bound.
        mRotateImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Target of the circle progress listener; it opens the mobile data screen using the holder's
     * context.
     */
    public void onClick(View view) {
        mContext.startActivity(new Intent(mContext, MobileDataActivity.class));
    }

    /**
     * Shows the connection-failed state: error icon and text, a tip whose clickable part opens
     * MobileInternetActivity, loading hidden, and the data panel swapped for the error panel.
     */
    private void showNetError() {
        LogUtils.d("----->showNetError!!!!!!!!!!!!!");
        mIvResult.setImageResource(R.mipmap.ic_net_connect_fail);
        mTvResult.setText(com.obrelor.router.network.R.string.main_menu_sim_net_error_result);
        if (connectFailClick == null) {
            connectFailClick = new MyClickText(mContext, mTvTip, com.obrelor.router.network.R.string.main_menu_sim_net_error_status_tip, com.obrelor.router.network.R.string.main_menu_sim_net_error_status_tip_click);
            connectFailClick.setUnderline(false).setColor(R.color.sim_error_click_text_color)
                    .setItextClick(() -> {
                        LogUtil.d(TAG, "Internet Setting");
                        Intent intent = new Intent(mContext, MobileInternetActivity.class);
                        mContext.startActivity(intent);
                    });
        }
        // Runs on every call, including when the helper was built on an earlier bind.
        connectFailClick.update();
        hideLoading();
        mDataLayout.setVisibility(View.GONE);
        mStatusErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes the connecting state that bind4G07View sets for SIM status 2: the overlay, spinner
     * and label are hidden and the rotation animator is stopped.
     */
    private void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        mRotateImageView.setVisibility(View.GONE);
        mRotateImageView.StopAnimator();
        mTvConnecting.setVisibility(View.GONE);
    }

    /**
     * Chooses the card state from a SIM status. sta 0 and 5 count as normal and show the data
     * panel; any other sta shows the error panel with a reason. On a two-WAN router, two checks
     * come before sta: SIM and ethernet status both 1 gives "disconnected", and ethernet 0 with
     * main WAN 1 and SIM status not 3 gives "unlimited".
     */
    public void bind4G07View(UcMWan.proto_sim_status simStatus) {
        // Returning early while isRefresh is set lets a tap on the no-SIM tip keep its spinner for
        // a full second.
        if (simStatus == null || isRefresh) return;
        isRefresh = false;
        boolean isNormal;
        LogUtil.d(TAG, "Connect sim sta:" + simStatus.getSta());
        isNormal = simStatus.getSta() == 0 || simStatus.getSta() == 5;

        UcMSystem.proto_failover_message message = NetWorkUtils.getInstence().failover_message;
        boolean isDoubleWanDev = message != null && message.hasMainWan() && message.getFailover() == 1;
        // With no failover message mainWan defaults to 2. It is only read together with
        // isDoubleWanDev, which itself requires the message to exist.
        int mainWan = 2;
        if (message != null) {
            mainWan = message.getMainWan();
        }
        // On a two-WAN router netStatus starts as the ethernet status, but the sta 0/5 branch
        // reloads it from the SIM status before testing it.
        int netStatus = simStatus.getStatus();
        if (isDoubleWanDev) {
            isNormal &= simStatus.getSta() == 0 || simStatus.getSta() == 5;
            netStatus = simStatus.getEthernetStatus();
        }
        LogUtil.d(TAG, "----->isNormal:" + isNormal);
        mDataLayout.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        mStatusErrorLayout.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        mTvConnecting.setVisibility(View.GONE);//连接中隐藏
        // The header is forced visible here only on two-WAN routers; otherwise updateMobileDate
        // decides its visibility.
        if (isDoubleWanDev) mHeaderLayout.setVisibility(View.VISIBLE);
        int sta = simStatus.getSta();
        mTvTip.setVisibility(View.VISIBLE);
        LogUtils.d("----->sim_status: sta:" + sta);
        // Example: two WANs, SIM status 1 and ethernet status 1 end up here whatever sta is, and a
        // tap on the header then opens the internet settings.
        if (isDoubleWanDev && simStatus.getStatus() == 1 && simStatus.getEthernetStatus() == 1) {
            mIvResult.setImageResource(R.mipmap.ic_no_connection);
            mTvResult.setText(com.obrelor.router.network.R.string.mobile_internet_setting_disconnect);
            mTvTip.setVisibility(View.GONE);
            mHeaderLayout.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, MobileInternetActivity.class);
                mContext.startActivity(intent);
            });
        } else if (isDoubleWanDev && simStatus.getStatus() != 3 && simStatus.getEthernetStatus() == 0 && mainWan == 1) {
            mIvResult.setImageResource(R.mipmap.ic_unlimited_use);
            mTvResult.setText(com.obrelor.router.network.R.string.lte_data_unlimited);
            mTvTip.setVisibility(View.GONE);
        } else {
            mTvTip.setVisibility(View.VISIBLE);
            // Normal SIM: the card follows the SIM connection status. Status 1 shows the net
            // error, 2 shows connecting, and any other value only clears the spinner.
            if (sta == 0 || sta == 5) {
                netStatus = simStatus.getStatus();
                simStatus.getStatisticsSwitch();
                if (netStatus == 1) { //拨号成功-可能没数据也能上网，特殊状态
                    if (isDoubleWanDev && simStatus.getEthernetStatus() == 1) {
                        mIvResult.setImageResource(R.mipmap.ic_no_connection);
                        mTvResult.setText(com.obrelor.router.network.R.string.mobile_internet_setting_disconnect);
                        mTvTip.setVisibility(View.GONE);
                        mHeaderLayout.setOnClickListener(v -> {
                            Intent intent = new Intent(mContext, MobileInternetActivity.class);
                            mContext.startActivity(intent);
                        });
                    } else if (isDoubleWanDev && simStatus.getEthernetStatus() == 0 && mainWan == 1) {
                        mIvResult.setImageResource(R.mipmap.ic_unlimited_use);
                        mTvResult.setText(com.obrelor.router.network.R.string.lte_data_unlimited);
                        mTvTip.setVisibility(View.GONE);
                    } else {
                        // isNormal is true on this path, so showNetError's own panel swap is what
                        // hides the data panel.
                        showNetError();
                    }
                } else if (netStatus == 2) {
                    //添加连接中状态（及添加加载动画）
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    mRotateImageView.setVisibility(View.VISIBLE);
                    mRotateImageView.StartAnimator();
                    mTvConnecting.setVisibility(View.VISIBLE);
                    mDataLayout.setVisibility(View.GONE);
                    mTvConnecting.setText(com.obrelor.router.network.R.string.mesh_setting_add_node_manual_connecting_android);
                } else {
                    // Any other status, such as 3 which setWanStatus treats as the SIM being up,
                    // only removes the loading state. The data panel was already made visible
                    // above.
                    hideLoading();
                }
            } else if (sta == 1) {
                // no SIM card
                LogUtil.d(TAG, "no sim");
                hideLoading();
                mIvResult.setImageResource(R.mipmap.ic_detect_no_sim);
                mTvResult.setText(com.obrelor.router.network.R.string.sim_guide_detect_no_card_result);
                // The no-SIM tip acts as a retry. It hides both panels, shows the spinner, blocks
                // binds for 1000 ms through isRefresh, and asks the owner to refresh.
                if (noSimClick == null) {
                    noSimClick = new MyClickText(mContext, mTvTip, com.obrelor.router.network.R.string.main_menu_no_sim_status_tip, com.obrelor.router.network.R.string.main_menu_no_sim_status_tip_click);
                    noSimClick.setUnderline(false).setColor(R.color.sim_error_click_text_color).setItextClick(() -> {
                        LogUtil.d(TAG, "refresh...");
                        mDataLayout.setVisibility(View.GONE);
                        isRefresh = true;
                        // Clears isRefresh after one second, whether or not the refresh has
                        // answered by then.
                        Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                            isRefresh = false;
                        });
                        mStatusErrorLayout.setVisibility(View.GONE);
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        mRotateImageView.setVisibility(View.VISIBLE);
                        mRotateImageView.StartAnimator();
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    });
                }
                noSimClick.update();
                LogUtil.d(TAG, "no sim");
            } else if (sta == 2) {
                // SIM card blocked
                hideLoading();
                mIvResult.setImageResource(R.mipmap.ic_detect_sim_locked);
                mTvResult.setText(com.obrelor.router.network.R.string.sim_guide_detect_sim_blocked_result);
                // A blocked SIM gets plain tip text with no clickable action.
                mTvTip.setText(com.obrelor.router.network.R.string.main_menu_sim_pin_blocked_status_tip);
            } else if (sta == 3) {
                // PIN locked
                hideLoading();
                mIvResult.setImageResource(R.mipmap.ic_detect_sim_locked);
                mTvResult.setText(com.obrelor.router.network.R.string.sim_guide_detect_pin_locked_result);
                if (pinLockedClick == null) {
                    pinLockedClick = new MyClickText(mContext, mTvTip, com.obrelor.router.network.R.string.main_menu_sim_pin_locked_status_tip, com.obrelor.router.network.R.string.main_menu_sim_pin_locked_status_tip_click);
                    pinLockedClick.setUnderline(false).setColor(R.color.sim_error_click_text_color).setItextClick(() -> {
                        LogUtil.d(TAG, "unlock PIN");
                        Intent intent = new Intent(mContext, SimPinActivity.class);
                        // Marks SimPinActivity as opened from the main card; the PUK path below
                        // opens it without this extra.
                        intent.putExtra("KEY_FROM_MAIN", true);
                        mContext.startActivity(intent);
                    });
                }
                pinLockedClick.update();
            } else if (sta == 4) {
                // PUK locked
                hideLoading();
                mIvResult.setImageResource(R.mipmap.ic_detect_sim_locked);
                mTvResult.setText(com.obrelor.router.network.R.string.sim_guide_detect_puk_locked_result);
                if (pukLockedClick == null) {
                    pukLockedClick = new MyClickText(mContext, mTvTip, com.obrelor.router.network.R.string.main_menu_sim_puk_locked_status_tip, com.obrelor.router.network.R.string.main_menu_sim_puk_locked_status_tip_click);
                    pukLockedClick.setUnderline(false).setColor(R.color.sim_error_click_text_color).setItextClick(() -> {
                        LogUtil.d(TAG, "unlock PUK");
                        Intent intent = new Intent(mContext, SimPinActivity.class);
                        mContext.startActivity(intent);
                    });
                }
                pukLockedClick.update();
            } else {
                LogUtils.d("----->isDoubleWanDev:" + isDoubleWanDev + " Eth:" + simStatus.getEthernetStatus() + " MainWan:" + mainWan + "sim:" + simStatus.getStatus());
                if (isDoubleWanDev && simStatus.getStatus() == 1 && simStatus.getEthernetStatus() == 1) {
                    mIvResult.setImageResource(R.mipmap.ic_no_connection);
                    mTvResult.setText(com.obrelor.router.network.R.string.mobile_internet_setting_disconnect);
                    mTvTip.setVisibility(View.GONE);
                    mHeaderLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, MobileInternetActivity.class);
                        mContext.startActivity(intent);
                    });
                } else if (isDoubleWanDev && simStatus.getStatus() != 3 && simStatus.getEthernetStatus() == 0 && mainWan == 1) {
                    mIvResult.setImageResource(R.mipmap.ic_unlimited_use);
                    mTvResult.setText(com.obrelor.router.network.R.string.lte_data_unlimited);
                    mTvTip.setVisibility(View.GONE);
                } else {
                    hideLoading();
                    mIvResult.setImageResource(R.mipmap.ic_net_connect_fail);
                    mTvResult.setText(com.obrelor.router.network.R.string.main_menu_sim_net_error_result);
                    if (connectFailClick == null) {
                        connectFailClick = new MyClickText(mContext, mTvTip, com.obrelor.router.network.R.string.main_menu_sim_net_error_status_tip, com.obrelor.router.network.R.string.main_menu_sim_net_error_status_tip_click);
                        connectFailClick.setUnderline(false).setColor(R.color.sim_error_click_text_color)
                                .setItextClick(() -> {
                                    LogUtil.d(TAG, "Internet Setting");
                                    Intent intent = new Intent(mContext, MobileInternetActivity.class);
                                    mContext.startActivity(intent);
                                });
                    }
                    connectFailClick.update();
                }
            }
        }
    }

    public void setWanClickedListener(OnChangeWanClickedListener wanClickedListener) {
        mWanClickedListener = wanClickedListener;
    }

    /**
     * On a failover-enabled router this toggles the main WAN between 1 and 2 (main WAN 1 becomes
     * 2, anything else becomes 1) and sends a rebuilt copy to the presenter. The protobuf message
     * is immutable, so the shared copy keeps its old value. setMainWanSuccess and setMainWanFailed
     * both then request a refresh.
     */
    private void changeMainWan() {
        UcMSystem.proto_failover_message message = NetWorkUtils.getInstence().failover_message;
        if (message != null && message.hasMainWan()) {
            int failoverType = message.getFailover();
            if (failoverType == 1) {
                int sta = message.getMainWan();
                message = message.toBuilder().setMainWan(sta == 1 ? 2 : 1).build();

                presenter.setMainWan(message);
            }

        }
    }

    /**
     * Draws the header. With two WANs the left slot shows the main WAN and the right slot the
     * other one: Ethernet as "Eth" with an on/off icon, the SIM as network, carrier and signal
     * icon. A side is black when its WAN is up (ethernet status 0, SIM status 3) and grey
     * otherwise.
     */
    public void setWanStatus(MobileLteData lteData, UcMWan.proto_sim_status sim_status) {
        if (lteData == null || sim_status == null) return;
        UcMSystem.proto_failover_message message = NetWorkUtils.getInstence().failover_message;
        int imageId;
        if (sim_status.getStatus() == 3) {
            // The icon is chosen by resource name from the two low bits of getSingle, inverted: 0
            // gives ic_sim_signal_3 and 3 gives ic_sim_signal_0. getIdentifier returns 0 when no
            // such mipmap exists.
            imageId = mContext.getResources().getIdentifier("ic_sim_signal_" + (~lteData.getSingle() & 3), "mipmap", mContext.getPackageName());
        } else {
            // Without a connected SIM the ic_sim_signal_0 icon is used.
            imageId = R.mipmap.ic_sim_signal_0;
        }
        if (message != null && message.hasMainWan() && message.getFailover() == 1) {
            int iconId = sim_status.getEthernetStatus() == 0 ? R.mipmap.ic_eth_on : R.mipmap.ic_eth_off;
            int mainWan = message.getMainWan();
            boolean ethOk = sim_status.getEthernetStatus() == 0;
            boolean simOk = sim_status.getStatus() == 3;
            boolean status;
            if (mainWan == 1) {
                status = ethOk;
            } else {
                status = simOk;
            }
            int colorId = status ? R.color.text_black : R.color.em_item_label_999_color;
            mTvMode.setTextColor(ContextCompat.getColor(mContext, colorId));
            mTvName.setTextColor(ContextCompat.getColor(mContext, colorId));
            mTvMode.setText(mainWan == 1 ? "Eth" : lteData.getNetwork());
            // The left carrier line appears only when the SIM is the main WAN and a carrier name
            // is known.
            mTvName.setVisibility(mainWan != 2 || TextUtils.isEmpty(lteData.getCarrier()) ? View.GONE : View.VISIBLE);
            mTvName.setText(mainWan == 1 ? "" : lteData.getCarrier());
            mIvStrength.setImageResource(mainWan == 1 ? iconId : imageId);
            // Switching is offered only when both WANs are up.
            mIvChange.setVisibility(ethOk && simOk ? View.VISIBLE : View.GONE);

            // The right side mirrors the left with the roles swapped.
            if (mainWan == 2) {
                status = ethOk;
            } else {
                status = simOk;
            }
            colorId = status ? R.color.text_black : R.color.em_item_label_999_color;
            mTvModeRight.setTextColor(ContextCompat.getColor(mContext, colorId));
            mTvProfileNameRight.setTextColor(ContextCompat.getColor(mContext, colorId));

            mTvModeRight.setText(mainWan == 2 ? "Eth" : lteData.getNetwork());
            mIvWanStaRight.setImageResource(mainWan == 2 ? iconId : imageId);
            mTvProfileNameRight.setText(mainWan == 2 ? "" : lteData.getCarrier());
            mTvModeRight.setVisibility(View.VISIBLE);
            mIvWanStaRight.setVisibility(View.VISIBLE);
            mTvProfileNameRight.setVisibility(View.VISIBLE);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mHeaderLayout);
            // A bias of 0.5 centres the change icon within its horizontal constraints; the
            // single-WAN branch sets 1 to push it to the end side.
            constraintSet.setHorizontalBias(R.id.iv_change_wan, 0.5f);
            constraintSet.applyTo(mHeaderLayout);
        } else {
            mTvMode.setText(lteData.getNetwork());
            mTvName.setText(lteData.getCarrier());
            mIvStrength.setImageResource(imageId);

            mIvChange.setVisibility(View.GONE);
            mTvModeRight.setVisibility(View.GONE);
            mIvWanStaRight.setVisibility(View.GONE);
            mTvProfileNameRight.setVisibility(View.GONE);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mHeaderLayout);
            constraintSet.setHorizontalBias(R.id.iv_change_wan, 1f);
            constraintSet.applyTo(mHeaderLayout);
        }
    }

    /**
     * Fills the usage texts and the header from fresh data. When either argument is null it
     * requests a refresh instead.
     */
    public void updateMobileDate(MobileLteData lteData, UcMWan.proto_sim_status sim_status) {
        LogUtil.d(TAG, "----->updateMobileDate:" + lteData + " sim_status:" + sim_status);
        if (lteData != null && sim_status != null) {
            tvUsed.setText(mContext.getString(com.obrelor.router.network.R.string.lte_data_used) + ":" + NewUtils.convertByteMaxWith3(lteData.getUsed()));
            // Limited plans show the allowance formatted by convertByteMaxWith6; unlimited plans
            // show the unlimited label.
            tvAllowance.setText(mContext.getString(com.obrelor.router.network.R.string.lte_data_allowed) + ":" + (lteData.isLimit() ? NewUtils.convertByteMaxWith6(lteData.getAllowance()) : mContext.getString(com.obrelor.router.network.R.string.lte_data_unlimited)));
            UcMSystem.proto_failover_message message = NetWorkUtils.getInstence().failover_message;
            boolean isDoubleWanDev = message != null && message.hasMainWan() && message.getFailover() == 1;
            setWanStatus(lteData, sim_status);
            mCircleProgress.setLteData(lteData, isOutOfUse -> {
                LogUtil.d(TAG, " isOutOfUse:" + isOutOfUse + " lteData.getStatus:" + lteData.getStatus() + " failover_message:" + message);
                // The out-of-data tip shows only for a limited plan that has run out, and the
                // used/allowance row takes its place otherwise. The header stays visible for a
                // connected SIM (status 3) or a two-WAN router, and is otherwise INVISIBLE so it
                // keeps its space.
                mTvMobileDataLimit.setVisibility(lteData.isLimit() && isOutOfUse ? View.VISIBLE : View.GONE);
                mUseLayout.setVisibility(mTvMobileDataLimit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                //设置为 拨号连接下-显示頭部信息
                mHeaderLayout.setVisibility(lteData.getStatus() == 3 || isDoubleWanDev ? View.VISIBLE : View.INVISIBLE);
            });
        } else {
            // Expects setRefreshListener to have been called. Only the first call in a burst
            // refreshes, and each call restarts the 2000 ms timer. For example, calls at 0 ms and
            // 1500 ms give one refresh, and requests reopen at 3500 ms.
            if (!isRefreshing) {
                mRefreshListener.onRefresh();
                isRefreshing = true;
            }
            mRefreshHandler.removeCallbacksAndMessages(null);
            mRefreshHandler.postDelayed(() -> {
                isRefreshing = false;
            }, 2000);
        }
    }

    @Override
    public void ErrorHandle(int errorCode) {

    }

    /**
     * Only logs the result; the card is updated through updateMobileDate.
     */
    @Override
    public void getMobileDataSuccess(MobileLteData lteData) {
        LogUtil.d(TAG, "getMobileDataSuccess:" + lteData);
    }

    @Override
    public void toNextActivity(Class clazz) {

    }

    /**
     * Whether the switch succeeded or not, the owner is asked to refresh so the card is rebound
     * from new status.
     */
    @Override
    public void setMainWanSuccess() {
        if (mRefreshListener != null) mRefreshListener.onRefresh();
    }

    @Override
    public void setMainWanFailed() {
        if (mRefreshListener != null) mRefreshListener.onRefresh();
    }

    /**
     * Replaces the presenter created in the constructor; later change-WAN taps go through this
     * one.
     */
    @Override
    public void setPresenter(ConnectSimContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    public void setRefreshListener(IRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Notified when the change icon is tapped, before changeMainWan runs.
     */
    public interface OnChangeWanClickedListener {
        void changeWan();
    }

    /**
     * Asked to reload status by the no-SIM retry, by updateMobileDate when data is missing, and by
     * both set-main-WAN outcomes.
     */
    public interface IRefreshListener {
        void onRefresh();
    }
}
