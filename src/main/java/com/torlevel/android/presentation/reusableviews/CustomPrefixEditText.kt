/*
 * An edit text that draws its tag string as a fixed prefix in front of the typed text. On the
 * first measure pass it widens the left padding by the prefix's pixel width, so typed text starts
 * after the prefix, and remembers the original compound left padding. onDraw then paints the
 * prefix at that original x position on the first line's baseline, in the colour read from XML
 * when that colour is not transparent. The view's tag must hold a String before it is measured or
 * drawn.
 */
package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.torlevel.android.R

class CustomPrefixEditText : AppCompatEditText {

    var tagTextColor: Int? = null
    /**
     * A value of -1 means the prefix padding has not been applied yet. After that, it holds the
     * original left inset at which the prefix is drawn.
     */
    var mOriginalLeftPadding: Float = -1F
    private var attributes: AttributeSet? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        attributes = attrs
        initAttributes(attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        attributes = attrs
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        readTagTextColor(attrs)
    }

    /**
     * Reads index 0 of the CustomPrefixEditText styleable. Transparent is the default, and onDraw
     * treats it as "keep the current paint colour". The typed array is recycled even if reading
     * throws.
     */
    private fun readTagTextColor(attrs: AttributeSet?) {
        attrs ?: return
        context.obtainStyledAttributes(attrs, R.styleable.CustomPrefixEditText).apply {
            tagTextColor = try {
                getColor(0, Color.TRANSPARENT)
            } finally {
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tagText = tag as String
        // The prefix is drawn with the view's own text paint, so it shares the text size and
        // typeface of the typed text.
        val paint = paint
        tagTextColor?.let { color ->
            if (color != Color.TRANSPARENT) {
                paint.color = color
            }
        }
        canvas.drawText(
            tagText,
            mOriginalLeftPadding,
            getLineBounds(0, null).toFloat(),
            paint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        applyTagPadding()
    }

    private fun applyTagPadding() {
        // The block runs once. Without this guard, every measure pass would add the prefix width
        // on top of the already widened padding.
        if (mOriginalLeftPadding == -1F) {
            val tagText = tag as String
            var totalTextWidth = 0f
            val textCharArray = tagText.length
            val widths = FloatArray(textCharArray)
            // The per-character widths are summed. For example, a two-character prefix measuring
            // 10px and 12px gives 22px, so with an original padding of 16px the new left padding
            // becomes 38.
            paint.getTextWidths(tagText, widths)
            for (w in widths) {
                totalTextWidth += w
            }
            mOriginalLeftPadding = compoundPaddingLeft.toFloat()
            setPadding(
                (totalTextWidth + mOriginalLeftPadding).toInt(),
                paddingTop,
                paddingRight,
                paddingBottom
            )
        }
    }

}
