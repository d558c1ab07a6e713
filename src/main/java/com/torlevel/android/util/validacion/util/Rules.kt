/*
 * Factories for common text rules, all built on customRule, plus click and text-change helpers for
 * fields.
 */
package com.torlevel.android.util.validacion.util

import android.util.Patterns
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.torlevel.android.util.validacion.Rule
import com.zenbevex.nucleo.utils.extensions.onClick as nucleoOnClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged

/** A rule that passes when the check does. */
fun customRule(errorMessage: String, check: (String) -> Boolean): Rule = object : Rule {
    override val errorMessage = errorMessage
    override fun isValid(text: String) = check(text)
}

/**
 * Text of only spaces fails.
 */
fun notEmptyRule(errorMessage: String) = customRule(errorMessage) { it.isNotBlank() }

/**
 * Length counts UTF-16 chars, so an emoji can count as two.
 */
fun minLengthRule(errorMessage: String, minLength: Int) = customRule(errorMessage) { it.length >= minLength }

fun maxLengthRule(errorMessage: String, maxLength: Int) = customRule(errorMessage) { it.length <= maxLength }

/**
 * Both bounds count: with 3 and 5, abc and abcde pass and ab fails.
 */
fun minMaxLengthRule(errorMessage: String, minLength: Int, maxLength: Int) =
    customRule(errorMessage) { it.length in minLength..maxLength }

/**
 * Empty text passes, since all on no characters is true; isDigit also takes non-ASCII Unicode
 * digits.
 */
fun numberOnlyRule(errorMessage: String) = customRule(errorMessage) { text -> text.all { it.isDigit() } }

/**
 * The whole text must match Android's email pattern.
 */
fun emailRule(errorMessage: String) = customRule(errorMessage) { Patterns.EMAIL_ADDRESS.matcher(it).matches() }

fun View.onClick(action: (View) -> Unit) = nucleoOnClick(action)

/** On a TextInputLayout this watches its edit text. */
fun View.onTextChange(action: (String) -> Unit) =
    ((this as? TextInputLayout)?.editText ?: this as TextView).onTextChanged(action)
