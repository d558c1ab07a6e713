/*
 * Stores the application context behind initialize so code without one can reach it; initialize
 * must run before any getter, or lateinit throws UninitializedPropertyAccessException, and a later
 * call replaces what is stored.
 */
package com.zenbevex.nucleo.utils

import android.content.Context

/**
 * Holds the application context, set once at start, for code that has no context of its own.
 */
object ContextProvider {

    private lateinit var context: Context

    fun initialize(context: Context) {
        // Keeps the application context even when an activity is passed, so no activity is held
        // here.
        this.context = context.applicationContext
    }

    fun get(): Context = context
    fun getContext(): Context = context
    fun a(): Context = context
    fun instance(): Context = context
}
