package com.obrelor.router.speed

import com.obrelor.router.network.net.data.RouterData
import rx.Subscriber

/**
 * The LAN search after the phone's Wi-Fi changed: once the managed router (its sn) is found again
 * the test may start at once, else the search goes on.
 */
class LocalRouterSubscriber(private val activity: SpeedPrepareActivity) : Subscriber<List<RouterData>>() {
    override fun onNext(list: List<RouterData>?) {
        if (list?.any { it.sn == activity.mSn } == true) {
            activity.isWiFiChange = false
        } else {
            activity.loopLocalSearch()
        }
    }

    override fun onCompleted() {}

    override fun onError(e: Throwable?) {
        activity.loopLocalSearch()
    }
}
