package com.zenbevex.kenal.model

/** A token as the server issued it. */
data class Token(val value: String)
