/*
 * A ViewPager whose interception of child touches is decided by a flag set through setSlide.
 */
package com.obrelor.old.router.Anew.G0.APList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSlide extends ViewPager {

    /**
     * Defaults to false, so until setSlide(true) is called the pager never intercepts touches
     * meant for its children.
     */
    private boolean isSlide = false;


    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean isSlide) {
        this.isSlide = isSlide;
    }

    // Touch events are intercepted only while isSlide is set
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSlide;
    }
}
