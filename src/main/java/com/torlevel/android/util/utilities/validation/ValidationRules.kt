package com.torlevel.android.util.utilities.validation

import com.torlevel.android.util.validacion.util.customRule

/** Like maxLengthRule, with each line break counted as the two characters of a CRLF terminator. */
fun maxLengthRuleWithlineTerminator(errorMessage: String, maxLength: Int) =
    customRule(errorMessage) { text -> text.length + text.count { it == '\n' } <= maxLength }
