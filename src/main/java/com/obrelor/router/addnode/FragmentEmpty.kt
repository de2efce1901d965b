package com.obrelor.router.addnode

import com.obrelor.base.base.BaseFragment
import com.obrelor.router.databinding.FragmentEmptyLayoutBinding

/**
 * An empty pager page; the add-node screen shows the chosen page's content beside the pager.
 */
class FragmentEmpty : BaseFragment<FragmentEmptyLayoutBinding>() {
    override fun lazyInit() {}
}
