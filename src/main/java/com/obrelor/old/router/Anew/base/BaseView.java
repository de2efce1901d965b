package com.obrelor.old.router.Anew.base;

/**
 * A screen driven by presenter T.
 */
public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);

    void toNextActivity(Class clazz);

    void ErrorHandle(int errorCode);
}
