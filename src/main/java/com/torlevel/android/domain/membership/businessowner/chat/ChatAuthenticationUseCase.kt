/*
 * Declares ChatAuthenticationUseCase as an empty interface, so implementers need supply no
 * methods.
 */
package com.torlevel.android.domain.membership.businessowner.chat

interface ChatAuthenticationUseCase {
}
