/*
 * Fetches data for one device, identified by the MAC given at construction, through the inherited
 * mRequestService and pushes each result to the view. start turns on a host-list poll that
 * schedules the next request 5 seconds after each reply or failure, until pause, and fetches the
 * device's rate limit once. getUserGroup finds the device's user id by MAC and then chains
 * getFamilyGroup, which needs that id to pick the family rule name. The remaining calls read the
 * remark list and read or replace the MAC blacklist.
 */
package com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2000Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2002Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2202Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2204Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2334Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Macfilter;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OneDevicePresenter extends BaseModel implements OneDeviceContract.oneDevicePresent {
	private OneDeviceContract.oneDeviceView mView;
	private String mac;
	private boolean isContiune;
	/**
	 * Stays -1 until getUserGroup finds our MAC; until then, getFamilyGroup searches each rule's
	 * user ids for -1.
	 */
	private int devId = -1;
	/**
	 * Holds only the most recently scheduled timer, which is the one pause cancels.
	 */
	private Subscription pollSubscription;

	OneDevicePresenter(OneDeviceContract.oneDeviceView view, String mac) {
		mView = view;
		this.mac = mac;
	}

	/**
	 * start begins the 5-second host-list poll and sends one limit request. pause stops
	 * further rescheduling and cancels a pending poll timer.
	 */
	@Override
	public void start() {
		isContiune = true;
		getHostList();
		getLimit(mac);
	}


	@Override
	public void pause() {
		isContiune = false;
		if (pollSubscription != null) pollSubscription.unsubscribe();
	}

	private void getHostList() {

		mRequestService.GetHostList(new ICompletionListener() {
			@Override
			public void onSuccess(BaseResult baseResult) {
				// Host data reaches the view only when the reply and its host list are present,
				// but the poll is rescheduled either way.
				Protocal2000Parser localResult = (Protocal2000Parser) baseResult;
				if (localResult != null && localResult.getHostLists() != null) {
					List<Onhosts.hostInfo> hostLists = localResult.getHostLists().getHostsList();
					mView.showSuccess(hostLists);
				}
				// The poll is rescheduled after every reply while isContiune is set. pause cancels
				// a timer that is already pending.
				if (isContiune) delayInfo();
			}

			@Override
			public void onFailure(int cmdId) {
				mView.ErrorHandle(cmdId);
				// Failures also reschedule, so polling keeps going through errors until pause.
				if (isContiune) delayInfo();
			}
		});
	}


	private void delayInfo() {
		// The timer fires on the main thread and calls getHostList, whose reply schedules the next
		// timer, which forms the loop.
		pollSubscription = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
				.subscribe(aLong -> getHostList());
	}

	@Override
	public void getRemarkList() {
		mRequestService.GetRemarkList(new ICompletionListener() {
			List<Onhosts.DevicMarks> marksList;

			@Override
			public void onSuccess(BaseResult baseResult) {
				Protocal2002Parser localResult = (Protocal2002Parser) baseResult;
				Onhosts.DeviceMarkList macRemarkList = localResult.getDeviceMarkList();
				// When the mark list is missing, the view first gets showGetError(-1); both
				// branches then call showRemarks with the listener's marksList field.
				if (macRemarkList != null) {
					marksList = macRemarkList.getMarksList();
				} else {
					mView.showGetError(-1);
				}

				mView.showRemarks(marksList);
			}

			@Override
			public void onFailure(int cmdId) {
				mView.showGetError(cmdId);
			}
		});
	}

	@Override
	public void addBlackList(Macfilter.mf_lists blackLits) {
		mRequestService.SetMacfilter(blackLits, new ICompletionListener() {
			@Override
			public void onSuccess(BaseResult baseResult) {
				mView.showAddSuccess();
			}

			@Override
			public void onFailure(int cmdId) {
				mView.showAddError();
			}
		});
	}

	@Override
	public void getBlackList() {
		mRequestService.GetMacfilter(new ICompletionListener() {
			private List<Macfilter.mf_rule> rulesList;

			@Override
			public void onSuccess(BaseResult baseResult) {
				Protocal2100Parser localResult = (Protocal2100Parser) baseResult;
				rulesList = localResult.getMf_lists().getRulesList();
				if (rulesList != null) {
					mView.showBlackList(rulesList);
				} else {
					// A missing rule list is reported with 2100 as the command id.
					mView.showBlackError(2100);
				}
			}

			@Override
			public void onFailure(int cmdId) {
				mView.showBlackError(cmdId);
			}
		});
	}

	@Override
	public void getFamilyGroup() {
		mRequestService.GetFmlyGrp(new ICompletionListener() {

			@Override
			public void onSuccess(BaseResult baseResult) {
				Protocal2204Parser localResult = (Protocal2204Parser) baseResult;
				if (localResult != null && localResult.getFamilyGroup() != null) {
					List<Family.familyRule> familyRuleLists = localResult.getFamilyGroup().getFamilyRuleList();
					String familyName = "";
					for (Family.familyRule familyRule : familyRuleLists) {
						// The first rule whose referenced user ids contain devId gives the name;
						// with no match the name stays empty.
						if (familyRule.getRefUsrIdList().contains(devId)) {
							familyName = familyRule.getName();
							break;
						}
					}
					mView.showFamily(familyName,localResult.getFamilyGroup());
				}else {
					// 546 tells the view that the family group reply was empty.
					mView.showGetError(546);
				}
			}

			@Override
			public void onFailure(int i) {
				mView.ErrorHandle(i);
			}
		});
	}

	@Override
	public void getUserGroup() {
		mRequestService.GetUsrGrp(new ICompletionListener() {
			@Override
			public void onSuccess(BaseResult baseResult) {
				Protocal2202Parser localResult = (Protocal2202Parser) baseResult;
				List<Family.DeviceInfo> devInfoLists = localResult.getUserGroup().getDevList();
				for (Family.DeviceInfo device : devInfoLists) {
					// The first device whose MAC equals ours (case-sensitive) sets devId; with no
					// match, devId keeps its previous value.
					if (mac.equals(device.getEthaddr())) {
						devId = device.getId();
						break;
					}
				}
				mView.showUser(localResult.getUserGroup());
				// The family lookup is chained here because it needs the devId found just above.
				getFamilyGroup();
			}

			@Override
			public void onFailure(int cmdId) {
				mView.ErrorHandle(cmdId);
			}
		});
	}

	@Override
	public void getLimit(String mac) {
		mRequestService.getDevLimit(new ICompletionListener() {
			@Override
			public void onSuccess(BaseResult baseResult) {
				Protocal2334Parser localResult = (Protocal2334Parser) baseResult;
				// Zeros are sent first, so a MAC missing from the list shows as no limit; a
				// matching entry then overwrites them with its limits and the list's total entry
				// count.
				mView.showLimitRateInfo(0,0,0);
				for (Onhosts.DeviceFlowCtrl deviceFlowCtrl : localResult.getDeviceFlowCtrlList().getLimitListList()) {
					if(deviceFlowCtrl.getEthaddr().equals(mac)){
						mView.showLimitRateInfo(deviceFlowCtrl.getUpLimit(),deviceFlowCtrl.getDownLimit(),localResult.getDeviceFlowCtrlList().getLimitListCount());
						break;
					}
				}
			}

			@Override
			public void onFailure(int cmdId) {
				// On failure the view also gets zeros, which it shows as no limit.
				mView.showLimitRateInfo(0,0,0);
			}
		});
	}
}
