/*
 * Backs a ViewPager2 with a mutable list of ready-made fragments and uses each fragment's hashCode
 * as its item id. This lets pages be added, removed or the whole list replaced while the pager
 * keeps or discards the matching fragment states.
 */
package com.obrelor.base.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentAdapter(fm: FragmentManager, lifecycle: Lifecycle, private var fragments: ArrayList<Fragment>)
    : FragmentStateAdapter(fm, lifecycle) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    // Each page's id is its fragment's, so a page replaced at the same position is created anew.
    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    /**
     * FragmentStateAdapter drops the fragment whose id this no longer finds in the list.
     */
    override fun containsItem(itemId: Long): Boolean {
        return fragments.any { it.hashCode().toLong() == itemId }
    }
    //删除当前页面
    fun removeCurPage(){
        // Removes the last page, whichever page is on screen; on an empty list, fragments[-1]
        // throws IndexOutOfBoundsException.
        val pos = itemCount -1
        fragments.remove(fragments[pos])
        notifyItemRemoved(pos)
        notifyItemRangeChanged(pos,itemCount)
    }
    //重置页面
    fun resetPage(newList:ArrayList<Fragment>){
        fragments = newList
        notifyDataSetChanged()
    }
    //添加页面
    fun addPage(fragment: Fragment){
        fragments.add(fragment)
        notifyItemInserted(itemCount - 1)
        notifyItemChanged(itemCount - 1)
    }
}
