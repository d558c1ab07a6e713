/*
 * Declares an empty singleton object with no members.
 */
package com.zenbevex.kenal

object RefreshTokenWorkManager
