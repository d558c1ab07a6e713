/*
 * Declares ChatAuthenticationInteractor as a ChatAuthenticationUseCase with no body or behaviour
 * of its own.
 */
package com.torlevel.android.domain.membership.businessowner.chat

class ChatAuthenticationInteractor: ChatAuthenticationUseCase
