/*
 * Measures the layout against a narrowed width spec and passes the height spec through unchanged.
 * Each spec is logged only when a Timber tree is planted.
 */
package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import timber.log.Timber

class ScaledRelativeLayout : RelativeLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (Timber.treeCount() > 0) {
            Timber.d(widthMeasureSpec.toString())
        }
        if (Timber.treeCount() > 0) {
            Timber.d(heightMeasureSpec.toString())
        }
        // Measures the layout with 70 percent of the offered width, keeping the spec's mode
        val scaleFactor = 0.7
        // For example, an EXACTLY spec of 1001 px gives 700.7, which toInt truncates to 700 under
        // the same EXACTLY mode. An UNSPECIFIED spec of size 0 stays 0.
        val scaledWidth = View.MeasureSpec.getSize(widthMeasureSpec) * scaleFactor

        if (Timber.treeCount() > 0) {
            Timber.d(scaledWidth.toString())
        }
        val scaledWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            scaledWidth.toInt(),
            View.MeasureSpec.getMode(widthMeasureSpec)
        )
        super.onMeasure(
            scaledWidthMeasureSpec,
            heightMeasureSpec
        )
    }

}
