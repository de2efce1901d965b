// Stand-in for LiveEventBus (io.github.jeremyliao:live-event-bus-x): one LiveData channel per key. The served
// 1.8.0 declares get(String) generic, which the app's `get("key").post(null)` calls can't infer under Kotlin 2.
package com.jeremyliao.liveeventbus;

import com.jeremyliao.liveeventbus.core.Observable;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {
    private static final Map<String, Observable<Object>> CHANNELS = new HashMap<>();

    private LiveEventBus() {
    }

    public static synchronized Observable<Object> get(String key) {
        Observable<Object> channel = CHANNELS.get(key);
        if (channel == null) {
            channel = new Observable<>();
            CHANNELS.put(key, channel);
        }
        return channel;
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> get(String key, Class<T> type) {
        return (Observable<T>) (Observable<?>) get(key);
    }
}
