/*
 * RelativeLayout that lets its parent decide the width but always measures its height as a fixed
 * 100 pixels.
 */
package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class IdCardRelativeLayout : RelativeLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is always replaced by a fixed value
        val height = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, height)
    }
}
