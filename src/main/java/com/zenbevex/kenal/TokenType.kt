/*
 * Lists three token kinds, each paired with a fixed string kept in type.
 */
package com.zenbevex.kenal

enum class TokenType(val type: String) {
    APP("App-level"),
    ANONYMOUS("Anonymous"),
    PURPOSE("Purpose")
}
