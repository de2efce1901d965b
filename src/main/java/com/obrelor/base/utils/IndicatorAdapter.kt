/*
 * Supplies a MagicIndicator navigator with one scaling title view per string in dataList and a
 * single ImageIndicator. Tapping a title moves the given ViewPager2 to that page, so dataList
 * order must match the pager's page order.
 */
package com.obrelor.base.utils

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.obrelor.base.widget.ImageIndicator
import com.obrelor.base.widget.ScaleTransitionTitleView
import com.obrelor.resource.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class IndicatorAdapter(var dataList: List<String>, var mPageView: ViewPager2) : CommonNavigatorAdapter() {


    override fun getCount(): Int {
        return if(dataList.isEmpty()) 0 else dataList.size
    }

    /**
     * The context is asserted non-null with !!, and index goes straight into dataList, so it must
     * stay below getCount().
     */
    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val pagerTitleView = ScaleTransitionTitleView(context!!)
        pagerTitleView.setNormalColor(ContextCompat.getColor(context,R.color.black_454a52))
        pagerTitleView.setSelectedColor(ContextCompat.getColor(context,R.color.black_192029))
        pagerTitleView.text = dataList[index]
        pagerTitleView.textSize = 16f
        pagerTitleView.setOnClickListener { mPageView.setCurrentItem(index) }
        return pagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        return ImageIndicator(context!!)
    }
}
