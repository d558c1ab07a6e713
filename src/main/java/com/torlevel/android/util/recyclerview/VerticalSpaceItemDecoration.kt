/*
 * Sets a bottom item offset converted once from dp.
 */
package com.torlevel.android.util.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves space dp under every item of a vertical list. */
class VerticalSpaceItemDecoration(space: Int, context: Context) : RecyclerView.ItemDecoration() {

    private val spacePx = dp(space, context)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets it, the last one included, so the list also ends with that gap.
        outRect.bottom = spacePx
    }
}
