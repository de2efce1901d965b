package com.obrelor.login.splash

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** One page of the first-run guide; its index picks the page. */
class FragmentFirstGuide : Fragment() {
    companion object {
        fun newInstance(index: Int) = FragmentFirstGuide().apply { arguments = bundleOf("index" to index) }
    }
}
