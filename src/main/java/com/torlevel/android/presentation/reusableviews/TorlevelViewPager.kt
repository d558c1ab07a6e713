/*
 * ViewPager whose swiping can be switched off at runtime. When swipeEnabled is false, both touch
 * hooks return false without calling super, so drags neither intercept children's touches nor
 * change pages.
 */
package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class TorlevelViewPager(context: Context, attributes: AttributeSet): ViewPager(context, attributes) {

    /**
     * Defaults to true, which gives normal ViewPager behaviour.
     */
    var swipeEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (swipeEnabled) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (swipeEnabled) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

}
