/*
 * A numeric on-screen keypad that inflates custom_keyboard_layout into itself and sends every
 * click on its ten digit keys and its backspace key to its own onClick. onClick edits whichever
 * EditText was attached through setWatcherEditText. Until a target is attached, key presses do
 * nothing. Digits are only ever appended at the end, and backspace only removes the last
 * character.
 */
package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.torlevel.android.R
import com.google.android.material.button.MaterialButton
import id.co.grosenia.android.R as AppR

class CustomKeyboardLayout : FrameLayout, View.OnClickListener {

    /**
     * Target of the key presses. It is public and nullable, so it can also be assigned directly,
     * and onClick ignores clicks while it is null.
     */
    var editText: EditText? = null

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout(context)
    }

    /**
     * Called from each constructor. Because attachToRoot is true, the inflated keys become
     * children of this FrameLayout, and the returned view is this layout, so the key lookups below
     * search the keypad.
     */
    private fun inflateLayout(context: Context) {
        val view = LayoutInflater.from(context).inflate(AppR.layout.custom_keyboard_layout, this, true)

        bindKeyClickListeners(view)
    }

    /**
     * Registers this view as the one listener for all keys, so onClick has to tell the keys apart
     * by view id. If an id is absent from the layout, the lookup yields null and the call throws
     * during construction.
     */
    private fun bindKeyClickListeners(view: View) {
        view.findViewById<MaterialButton>(R.id.tvKey1).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.tvKey2).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.tvKey3).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.tvKey4).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.tvKey5).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.tvKey6).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.tvKey7).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.tvKey8).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.tvKey9).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.tvKey0).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.tvKeyBackspace).setOnClickListener(this)
    }

    fun setWatcherEditText(editText: EditText) {
        this.editText = editText
    }

    override fun onClick(view: View?) {
        // Copying the property into a local lets the null check smart-cast even though the
        // property is a mutable var.
        val editText = editText ?: return

        // A click from any view whose id matches none of the branches changes nothing.
        when (view?.id) {
            AppR.id.tvKey1 -> editText.append("1")
            AppR.id.tvKey2 -> editText.append("2")
            AppR.id.tvKey3 -> editText.append("3")
            AppR.id.tvKey4 -> editText.append("4")
            AppR.id.tvKey5 -> editText.append("5")
            AppR.id.tvKey6 -> editText.append("6")
            AppR.id.tvKey7 -> editText.append("7")
            AppR.id.tvKey8 -> editText.append("8")
            AppR.id.tvKey9 -> editText.append("9")
            AppR.id.tvKey0 -> editText.append("0")
            AppR.id.tvKeyBackspace -> {
                // The text is rebuilt without its last character and written back, so "123"
                // becomes "12". Empty text is left as it is.
                val currentText = editText.text.toString()
                if (currentText.isNotEmpty()) {
                    val newText = StringBuilder(currentText).deleteCharAt(currentText.length - 1).toString()
                    editText.setText(newText)
                }
            }
        }
    }
}
