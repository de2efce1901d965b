/*
 * Gives each subclass fragment a view binding found by reflection. onCreateView reads the concrete
 * subclass's generic superclass to learn the binding class VB, calls that class's static
 * inflate(LayoutInflater, ViewGroup, boolean) and returns the binding's root. mContext is the
 * hosting activity from onCreate on, and mApp is the application.
 */
package com.obrelor.old.router.Anew.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.obrelor.router.network.net.NetWorkUtils;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

/**
 * Base of the older routers' fragments: inflates binding VB (the type argument) as the view.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected VB mBinding;
    protected Activity mContext;
    protected Application mApp = NetWorkUtils.getInstence().getMain();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast needs the subclass to extend BaseFragment directly with a concrete type
        // argument. A raw or further-derived subclass makes getGenericSuperclass return a plain
        // Class and this cast throws ClassCastException.
        Class<?> cls = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            Method inflate = cls.getDeclaredMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            // The receiver is null because inflate is static. false leaves attaching the view to
            // the fragment manager.
            mBinding = (VB) inflate.invoke(null, inflater, container, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inflate " + cls, e);
        }
        return mBinding.getRoot();
    }

    /**
     * The fragment's root view.
     */
    public View getFragmentView() {
        // mBinding is set only in onCreateView, so this is valid from then on.
        return mBinding.getRoot();
    }
}
