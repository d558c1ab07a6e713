package com.zenbevex.kenal.model

/** The body of a token response; the tokens themselves come in its headers. */
open class Model
