/*
 * Works out which TokenType a header value stands for, either as a bare type string or from the
 * type claim inside a JWT payload, and pairs it with the token that a response returns in its
 * headers; both extract functions end in tokenTypeOf.
 */
package com.zenbevex.kenal.util

import android.util.Base64
import com.zenbevex.kenal.TokenType
import com.zenbevex.kenal.model.Token
import okhttp3.Response
import org.json.JSONObject

/** The JWT claim that names a token's type with one of the TokenType strings. */
private const val TYPE_CLAIM = "type"

/**
 * The type a request's Authorization header asks for: the header may be a type string itself, as
 * the app's requests send it, or a token whose JWT payload names its type. Null otherwise.
 */
fun tokenTypeOf(header: String?): TokenType? {
    if (header.isNullOrBlank()) return null
    TokenType.values().firstOrNull { it.type == header }?.let { return it }
    // Any exception raised here, from bad Base64 to a payload that is not a JSON object, makes the
    // lookup return null rather than escape.
    val type = try {
        // Takes the part after the last space, so a scheme word such as Bearer drops off, then the
        // second dot-separated segment; a value with no dot has no payload and gives null.
        val payload = header.substringAfterLast(' ').split('.').getOrNull(1) ?: return null
        JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
            .optString(TYPE_CLAIM)
    } catch (e: Exception) {
        return null
    }
    return TokenType.values().firstOrNull { it.type == type }
}

/**
 * The token that a response hands back in its "<prefix>-Token" header, with its type; the type is
 * null when the response carries no token of a known type.
 */
fun extractTokenPair(response: Response, responseHeaderPrefix: String): Pair<TokenType?, Token> {
    // A missing header becomes an empty value, which tokenTypeOf maps to a null type, yet a Token
    // is still returned, so callers must check the type; with prefix Auth the header read is
    // Auth-Token.
    val value = response.header("$responseHeaderPrefix-Token").orEmpty()
    return Pair(tokenTypeOf(value), Token(value))
}

fun extractResponseTokenPair(response: retrofit2.Response<*>, responseHeaderPrefix: String): Pair<TokenType?, Token> =
    extractTokenPair(response.raw(), responseHeaderPrefix)
