// Stand-in for input-mask-android (com.redmadrobot.inputmask, not served): formats an EditText's
// digits into a mask such as "[00]{.}[000]", where [0] takes a digit and {x} is a fixed
// character, and reports the digits, the formatted text and whether the mask is full.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MaskedTextChangedListener(
    private val format: String,
    private val field: EditText,
    private val valueListener: ValueListener?
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private var editing = false

    /** The mask as slots: null takes a digit, a character stands fixed. */
    private val slots: List<Char?> = Regex("""\[(0+)]|\{(.)}""").findAll(format).flatMap { match ->
        match.groupValues[1].takeIf { it.isNotEmpty() }?.map { null as Char? }
            ?: listOf(match.groupValues[2].first())
    }.toList()

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (editing) return
        // Unlike the library, only digits and the [0] and {x} parts of the mask count here, and
        // other parts are dropped. The extracted value is the digits alone, without the characters
        // in braces.
        val digits = s.toString().filter { it.isDigit() }.take(slots.count { it == null })
        val formatted = StringBuilder()
        var next = 0
        for (slot in slots) {
            if (next == digits.length) break
            if (slot == null) formatted.append(digits[next++]) else formatted.append(slot)
        }
        editing = true
        s?.replace(0, s.length, formatted)
        editing = false
        valueListener?.onTextChanged(digits.length == slots.count { it == null }, digits, formatted.toString())
    }

    companion object {
        @JvmStatic
        fun installOn(editText: EditText, format: String, valueListener: ValueListener?): MaskedTextChangedListener =
            MaskedTextChangedListener(format, editText, valueListener).also { editText.addTextChangedListener(it) }
    }
}
