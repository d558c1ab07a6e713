/*
 * Timing for remote config fetches; 3600 seconds is one hour.
 */
package com.torlevel.android.util.constants

object RemoteConfigConstants {
    /** Seconds between fetches of the remote configuration. */
    const val REMOTE_CONFIG_FETCH_INTERVAL = 3600L
}
