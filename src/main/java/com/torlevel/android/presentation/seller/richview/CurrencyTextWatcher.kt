/*
 * Formats digits typed into an EditText as a grouped amount after a fixed prefix and keeps the
 * parsed number as a Long. afterTextChanged strips the prefix and separators and skips input that
 * has not changed. It then rewrites the field with dots as grouping separators while detached from
 * it, and moves the cursor to the end, capped at 20.
 */
package com.torlevel.android.presentation.seller.richview

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CurrencyTextWatcher(private val editText: EditText,
                           private val prefix: String) : TextWatcher {

    private var value: Long? = null
    private var lastValue: String? = null
    private val maxLength = 20

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    private fun formatValue(str: String): String {
        val bigDecimal = BigDecimal(str)
        val formatter = DecimalFormat(prefix + "#,###", DecimalFormatSymbols(Locale.US))
        // A "% " prefix skips grouping, so the digits 1500 become "% 1500".
        val formattedValue = if (prefix == "% ") {
            prefix + str
        } else {

            formatter.format(bigDecimal)
        }
        return formattedValue
    }

    private fun clampSelection() {
        if (editText.text.length <= maxLength) {
            editText.setSelection(editText.text.length)
        } else {
            editText.setSelection(maxLength)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val stringInput = s.toString()
        // Restoring the prefix fires this method again, which then takes the prefix-only branch
        // below and sets the value to 0.
        if (stringInput.length < prefix.length) {
            editText.setText(prefix)
            editText.setSelection(prefix.length)
            return
        }

        if (stringInput == prefix) {
            value = 0
            lastValue = null
            return
        }

        // Strip the prefix and all separators to get the plain digits
        val newInput = stringInput.replace(prefix, "")
            .replace("""[,]""".toRegex(), "")
            .replace("""[.]""".toRegex(), "")
            .replace(" ", "")
            .replace(prefix.trim(), "")

        // With prefix "Rp ", the input "Rp 12.3456" strips to 123456, formats to "Rp 123,456" and
        // is shown as "Rp 123.456". "Rp12.345" still yields 12345 because the trimmed prefix is
        // also removed.
        if (newInput == lastValue || newInput.isEmpty()) return

        lastValue = newInput

        val formattedValue = formatValue(newInput)
        // Detaching before setText stops the rewrite from re-entering this watcher.
        editText.removeTextChangedListener(this)
        editText.setText(formattedValue.replace("""[,]""".toRegex(), "."))
        value = newInput.toLong()

        clampSelection()

        editText.addTextChangedListener(this)
    }

    fun getValue(): Long? {
        return value
    }
}
