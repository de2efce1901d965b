// Stand-in for LiveEventBus's Observable: an event channel whose events reach observers on the main thread.
package com.jeremyliao.liveeventbus.core;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public class Observable<T> {
    private final List<Observer<T>> observers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Delivers the value to every observer on the main thread; null is a valid event. */
    public void post(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(value);
        } else {
            main.post(() -> dispatch(value));
        }
    }

    private void dispatch(T value) {
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    public void observeForever(Observer<T> observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

}
