/*
 * Feeds a tab navigator: it builds one scaling, colour-changing title view per string in dataList
 * and a GradientIndicator beneath them. Tapping a title moves the bound ViewPager2 to that title's
 * page. Both properties are public vars, so replacing them changes later counts and click targets.
 */
package com.obrelor.base.utils

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.obrelor.base.widget.GradientIndicator
import com.obrelor.base.widget.ScaleTransitionTitleView
import com.obrelor.resource.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class GradientIndicatorAdapter (
    var dataList: List<String>,
    var mPageView: ViewPager2
) : CommonNavigatorAdapter() {
    /**
     * dataList is a non-null List, so this returns dataList.size, which is 0 when empty.
     */
    override fun getCount(): Int = if (dataList.isNullOrEmpty()) {
        0
    } else {
        dataList.size
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        // Throws if the navigator passes a null context.
        val colorTransitionPagerTitleView = ScaleTransitionTitleView(context!!)
        colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(context, R.color.black_454a52)
        colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.black_192029)
        colorTransitionPagerTitleView.text = dataList[index]
        colorTransitionPagerTitleView.textSize = 16F
        colorTransitionPagerTitleView.setOnClickListener {
            // index is captured per view, so each title switches the pager to its own position.
            mPageView.setCurrentItem(index)
        }
        return colorTransitionPagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        // Throws on a null context, as getTitleView does.
        return GradientIndicator(context!!)
    }
}
