/*
 * Declares a class with no members, constructor parameters or supertype.
 */
package com.zenbevex.kenal

class SessionInvalidException
