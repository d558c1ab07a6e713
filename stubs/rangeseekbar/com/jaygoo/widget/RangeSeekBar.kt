// Stand-in for RangeSeekBar (com.jaygoo.widget, not served): two thumbs on one track that pick a
// range between a minimum and a maximum.
package com.jaygoo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnRangeChangedListener {
        fun onRangeChanged(view: RangeSeekBar?, min: Float, max: Float, isFromUser: Boolean)
        fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean)
        fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean)
    }

    private var listener: OnRangeChangedListener? = null
    private var rangeMin = 0f
    private var rangeMax = 100f
    var leftValue = 0f
        private set
    var rightValue = 100f
        private set
    private var draggingLeft: Boolean? = null
    /**
     * Color, stroke and thumb radius are fixed, there are always two thumbs, and no rsb_ XML
     * attribute is read. The library styles and sets up the bar from those attributes.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 8f; color = 0xFF00CED1.toInt() }

    fun setOnRangeChangedListener(listener: OnRangeChangedListener) {
        this.listener = listener
    }

    fun setRange(min: Float, max: Float) {
        rangeMin = min
        rangeMax = max
        setValue(min, max)
    }

    fun setValue(left: Float, right: Float) {
        leftValue = left.coerceIn(rangeMin, rangeMax)
        rightValue = right.coerceIn(leftValue, rangeMax)
        invalidate()
        listener?.onRangeChanged(this, leftValue, rightValue, false)
    }

    private fun xOf(value: Float) =
        paddingLeft + (width - paddingLeft - paddingRight) * if (rangeMax > rangeMin) (value - rangeMin) / (rangeMax - rangeMin) else 0f

    private fun valueOf(x: Float): Float {
        val span = (width - paddingLeft - paddingRight).coerceAtLeast(1)
        return (rangeMin + (x - paddingLeft) / span * (rangeMax - rangeMin)).coerceIn(rangeMin, rangeMax)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                draggingLeft = abs(event.x - xOf(leftValue)) <= abs(event.x - xOf(rightValue))
                listener?.onStartTrackingTouch(this, draggingLeft!!)
            }
            MotionEvent.ACTION_MOVE -> {
                val value = valueOf(event.x)
                if (draggingLeft == true) leftValue = minOf(value, rightValue) else rightValue = maxOf(value, leftValue)
                invalidate()
                listener?.onRangeChanged(this, leftValue, rightValue, true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                draggingLeft?.let { listener?.onStopTrackingTouch(this, it) }
                draggingLeft = null
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(xOf(leftValue), y, xOf(rightValue), y, paint)
        canvas.drawCircle(xOf(leftValue), y, 16f, paint)
        canvas.drawCircle(xOf(rightValue), y, 16f, paint)
    }
}
