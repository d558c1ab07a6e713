/*
 * Storage keys and the push service name used when saving a Mi Push token.
 */
package com.moengage.mi.internal

/**
 * [MiPushRepository] - Storage
 */
internal const val PUSH_SERVICE_MI_PUSH = "MI_PUSH"
internal const val MI_PUSH_DEVICE_TOKEN = "mi_push_token"
