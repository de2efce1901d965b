package com.obrelor.old.router.Anew.EasyMesh.base;

import androidx.viewbinding.ViewBinding;

import com.obrelor.old.router.Anew.base.BaseFragment;

/**
 * Base of the EasyMesh fragments: a BaseFragment showing binding VB.
 */
public abstract class EasyMeshBaseFragment<VB extends ViewBinding> extends BaseFragment<VB> {
}
