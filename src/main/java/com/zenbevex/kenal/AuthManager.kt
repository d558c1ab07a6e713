/*
 * Declares the contract for reading, storing and refreshing typed authentication tokens.
 */
package com.zenbevex.kenal

import com.zenbevex.kenal.model.Token
import java.io.IOException

interface AuthManager {
    fun getToken(tokenType: TokenType): Token?
    fun saveToken(token: Token, tokenType: TokenType)
    @Throws(IOException::class)
    fun refreshToken()
}
