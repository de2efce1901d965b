package com.obrelor.old.router.Anew.base;

/**
 * A screen's presenter, started in onResume and paused in onPause.
 */
public interface BasePresenter {
    void start();

    void pause();
}
