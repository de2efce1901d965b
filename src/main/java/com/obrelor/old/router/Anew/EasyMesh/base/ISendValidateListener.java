package com.obrelor.old.router.Anew.EasyMesh.base;

/**
 * The answer of a read whose data the caller goes on with.
 */
public interface ISendValidateListener<T> {
    void onSuccess(T data);

    void onFailure(int errorCode);
}
