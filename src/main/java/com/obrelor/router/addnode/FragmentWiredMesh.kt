package com.obrelor.router.addnode

import com.obrelor.base.base.BaseFragment
import com.obrelor.router.databinding.FragmentWiredMeshBinding

/**
 * How to add a node with a network cable: a page of tips on the add-node screen.
 */
class FragmentWiredMesh : BaseFragment<FragmentWiredMeshBinding>() {
    override fun lazyInit() {}
}
