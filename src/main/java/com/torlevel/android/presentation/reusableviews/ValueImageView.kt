/*
 * An image view with a private string map.
 */
package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view that keeps string values by key, for the banner pages that read them back on a tap. */
class ValueImageView(context: Context, attributes: AttributeSet?) : AppCompatImageView(context, attributes) {

    private val values = HashMap<String, String>()

    /**
     * A value stored under an existing key replaces the old one.
     */
    fun putValue(key: String, value: String) {
        values[key] = value
    }

    /**
     * A key that was never stored gives an empty string, not null.
     */
    fun getValue(key: String): String = values[key] ?: ""
}
