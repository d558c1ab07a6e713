/*
 * Carries no fields; as a plain class, two instances compare equal only by identity.
 */
package com.torlevel.android.util.events

class ChatNotificationEvent
