/*
 * Keeps at most one token per TokenType: saveToken writes the Token as JSON under the type's enum
 * name, replacing any earlier one, getToken parses it back, and clear drops every type at once.
 */
package com.zenbevex.kenal.util

import android.content.Context
import com.google.gson.Gson
import com.zenbevex.kenal.TokenType
import com.zenbevex.kenal.model.Token

/** Stores one token per type, as JSON, in a private preferences file. */
class TokenPreference(context: Context, private val gson: Gson) {

    private val preferences = context.getSharedPreferences("kenal_token", Context.MODE_PRIVATE)

    /**
     * Null until a token of this type is saved, and again after clear; apply makes a save visible
     * here at once, before it reaches disk.
     */
    fun getToken(tokenType: TokenType): Token? =
        preferences.getString(tokenType.name, null)?.let { gson.fromJson(it, Token::class.java) }

    fun saveToken(token: Token, tokenType: TokenType) =
        preferences.edit().putString(tokenType.name, gson.toJson(token)).apply()

    fun clear() = preferences.edit().clear().apply()
}
