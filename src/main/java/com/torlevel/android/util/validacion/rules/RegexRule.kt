/*
 * Wraps a regular expression, compiled once, as a Rule.
 */
package com.torlevel.android.util.validacion.rules

import com.torlevel.android.util.validacion.Rule

/** Passes when the whole text matches the pattern. */
class RegexRule(pattern: String, override val errorMessage: String) : Rule {
    private val regex = Regex(pattern)
    /**
     * The pattern [0-9]+ passes 123 but fails 12a.
     */
    override fun isValid(text: String) = regex.matches(text)
}
