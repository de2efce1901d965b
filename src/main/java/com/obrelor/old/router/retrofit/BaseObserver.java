package com.obrelor.old.router.retrofit;

/**
 * Told of a cloud call's answer on the main thread, or of the code it failed with.
 */
public abstract class BaseObserver<T> {
    public abstract void onSuccess(T t);

    public abstract void onFailure(int e);
}
