/*
 * Gives callers typed reads with fallback defaults and typed writes, plus putObject for storing
 * any value as JSON; every other member is a default method that forwards to one of these, so an
 * implementation supplies only the eight abstract ones.
 */
package com.zenbevex.nucleo.data

/**
 * Key-value storage for the app's session and settings. The short and alternative names are the
 * ones the app's callers use for the same reads and writes.
 */
interface PreferenceManager {
    /**
     * Without a default, a missing key reads as an empty string, false, 0 or 0f.
     */
    fun getString(key: String, defaultValue: String = ""): String
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean
    fun getInt(key: String, defaultValue: Int = 0): Int
    fun getFloat(key: String, defaultValue: Float = 0f): Float
    /**
     * Only the string write takes null, so the way a null is stored is left to the implementation.
     */
    fun putString(key: String, value: String?)
    fun putBoolean(key: String, value: Boolean)
    fun putInt(key: String, value: Int)
    /** Stores the object as JSON under the key. */
    fun putObject(key: String, value: Any)

    /**
     * The two get operators differ in type: prefs[key, default] reads a String, while prefs[key]
     * at the alias below reads a Boolean whose default is false.
     */
    operator fun get(key: String, defaultValue: String): String = getString(key, defaultValue)
    fun getStringOrDefault(key: String, defaultValue: String): String = getString(key, defaultValue)
    fun h(key: String, defaultValue: String): String = getString(key, defaultValue)
    fun d(key: String): String = getString(key)
    operator fun get(key: String): Boolean = getBoolean(key)
    fun getValue(key: String): Boolean = getBoolean(key)
    fun getBooleanObject(key: String): Boolean = getBoolean(key)
    fun a(key: String): Boolean = getBoolean(key)
    fun put(key: String, value: String) = putString(key, value)
    fun setString(key: String, value: String) = putString(key, value)
    fun i(key: String, value: String) = putString(key, value)
    /**
     * set is not marked operator, so index assignment such as prefs[key] = true does not compile;
     * call it by name.
     */
    fun set(key: String, value: Boolean) = putBoolean(key, value)
    fun saveBoolean(key: String, value: Boolean) = putBoolean(key, value)
    fun f(key: String, value: Boolean) = putBoolean(key, value)
    fun setInt(key: String, value: Int) = putInt(key, value)
    fun g(key: String, value: Int) = putInt(key, value)
    fun saveObject(key: String, value: Any) = putObject(key, value)
    fun b(key: String, value: Any) = putObject(key, value)
}
