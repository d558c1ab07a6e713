/*
 * Makes the height follow the width's measure spec.
 */
package com.torlevel.android.util

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view as tall as it is wide. */
class SquareImageView(context: Context, attributes: AttributeSet?) : AppCompatImageView(context, attributes) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec twice gives both sides one constraint, e.g. an exact 120px width
        // yields a 120px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
