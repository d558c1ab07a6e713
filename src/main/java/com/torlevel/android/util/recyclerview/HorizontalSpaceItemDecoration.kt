/*
 * Sets left and right item offsets in pixels, converted once from dp.
 */
package com.torlevel.android.util.recyclerview

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces a horizontal list: space dp between items, with start dp before the first and end dp after the last. */
class HorizontalSpaceItemDecoration(space: Int, start: Int, end: Int, context: Context) : RecyclerView.ItemDecoration() {

    private val spacePx = dp(space, context)
    private val startPx = dp(start, context)
    private val endPx = dp(end, context)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With start 16 and space 8, the first item gets 16 dp on its left and every other item 8
        // dp.
        outRect.left = if (position == 0) startPx else spacePx
        if (position == state.itemCount - 1) outRect.right = endPx
    }
}

/**
 * Truncates: 3 dp at density 2.625 is 7.875, giving 7 pixels.
 */
internal fun dp(value: Int, context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
