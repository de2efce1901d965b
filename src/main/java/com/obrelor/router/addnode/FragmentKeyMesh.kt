package com.obrelor.router.addnode

import com.obrelor.base.base.BaseFragment
import com.obrelor.router.databinding.FragmentKeyMeshBinding

/**
 * How to add a node with the mesh button: a page of tips on the add-node screen.
 */
class FragmentKeyMesh : BaseFragment<FragmentKeyMeshBinding>() {
    override fun lazyInit() {}
}
