// Stand-in for TimelineView (com.github.vipulasri:timelineview, not served): a vertical line
// through a marker, with the line above and below in their own colours.
package com.github.vipulasri.timelineview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

class TimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var marker: Drawable? = null
    private val startPaint = Paint().apply { strokeWidth = 2f }
    private val endPaint = Paint().apply { strokeWidth = 2f }

    fun setMarker(marker: Drawable?) {
        this.marker = marker
        invalidate()
    }

    fun setLineWidth(width: Int) {
        startPaint.strokeWidth = width.toFloat()
        endPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    /** 0 is a solid line, the only style drawn here. */
    fun setLineStyle(style: Int) = invalidate()

    fun setStartLineColor(color: Int, viewType: Int) {
        startPaint.color = color
        invalidate()
    }

    fun setEndLineColor(color: Int, viewType: Int) {
        endPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        val size = minOf(width, height / 2)
        val top = (height - size) / 2
        canvas.drawLine(centerX, 0f, centerX, top.toFloat(), startPaint)
        canvas.drawLine(centerX, (top + size).toFloat(), centerX, height.toFloat(), endPaint)
        marker?.let {
            it.setBounds((width - size) / 2, top, (width + size) / 2, top + size)
            it.draw(canvas)
        }
    }
}
