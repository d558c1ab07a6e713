/*
 * Provides an EditText for currency amounts that keeps a text prefix (default "Rp ") and leaves
 * formatting and parsing to a CurrencyTextWatcher. The watcher is built when attributes are read
 * or setPrefix runs. It is attached only while the view has focus and detached on blur, and
 * getValue reads the parsed amount from it. On gaining focus an empty field is filled with the
 * prefix.
 */
package com.torlevel.android.presentation.seller.richview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.torlevel.android.R

class CurrencyEditTextView : AppCompatEditText {

    private var prefix = "Rp "
    private val maxLength = 20
    private var attributes: AttributeSet? = null
    private var textWatcher: CurrencyTextWatcher? = null

    private fun updatePrefixOnFocus(focused: Boolean) {
        if (focused) {
            if (text!!.toString().isEmpty()) {
                setText(prefix)
                setSelection(prefix.length)
            }
        } else {
            if (text!!.toString() == prefix) {
                setSelection(prefix.length)
            }
        }
    }


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.attributes = attrs
        initFromAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Only this constructor also sets numeric input, uses the prefix as hint and applies the
        // 20-character length filter.
        initFromAttributes(attrs)
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        hint = prefix
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    private fun initFromAttributes(attrs: AttributeSet?) {
        readPrefixAttributes(attrs)
    }

    private fun readPrefixAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CurrencyEditTextView)
            try {
                // Without the first styled attribute the prefix is cleared
                prefix = if (typedArray.getString(0) == null) "" else prefix
                textWatcher = CurrencyTextWatcher(this, prefix)
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * Returns null when no watcher exists, as with the one-argument constructor; otherwise it
     * returns the amount the watcher last parsed.
     */
    fun getValue(): Long? {
        return textWatcher?.getValue()
    }

    override fun onDrawForeground(canvas: Canvas) {
        // Moves the cursor to the end before every draw, so the caret always sits after the
        // formatted digits.
        setSelection(text!!.length)
        super.onDrawForeground(canvas)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            // The watcher is added before updatePrefixOnFocus, so putting the prefix into an empty
            // field runs afterTextChanged. That call sees only the prefix and sets the value to 0.
            textWatcher?.let { addTextChangedListener(it) }
        } else {
            removeTextChangedListener(textWatcher)
        }
        updatePrefixOnFocus(focused)
    }

    fun setPrefix(prefix: String) {
        this.prefix = prefix
        // The replacement watcher is attached the next time the view gains focus.
        textWatcher = CurrencyTextWatcher(this, prefix)
    }
}
