/*
 * Backs PreferenceManager with one SharedPreferences file picked by name, so instances made with
 * different names keep separate keys; every write opens its own editor and applies it, which
 * updates memory at once and the file later.
 */
package com.zenbevex.nucleo.data

import android.content.Context
import com.google.gson.Gson

/**
 * PreferenceManager over the private SharedPreferences file of the given name.
 */
class PreferenceManagerImpl(context: Context, name: String, private val gson: Gson) : PreferenceManager {

    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * The elvis only satisfies the non-null return type, since the platform call returns a
     * nullable String even when given a non-null default.
     */
    override fun getString(key: String, defaultValue: String): String =
        preferences.getString(key, defaultValue) ?: defaultValue

    /**
     * Reading a key with the wrong getter, such as getBoolean on a stored string, throws
     * ClassCastException from SharedPreferences.
     */
    override fun getBoolean(key: String, defaultValue: Boolean) = preferences.getBoolean(key, defaultValue)

    override fun getInt(key: String, defaultValue: Int) = preferences.getInt(key, defaultValue)

    override fun getFloat(key: String, defaultValue: Float) = preferences.getFloat(key, defaultValue)

    /**
     * SharedPreferences treats a null value as removing the key, so later reads return their
     * default.
     */
    override fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    override fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    override fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    /**
     * No typed getter reads this back; callers take getString and parse it with Gson into the
     * class they stored.
     */
    override fun putObject(key: String, value: Any) = putString(key, gson.toJson(value))
}
