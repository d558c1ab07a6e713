/*
 * Carries a single URL string for sharing a feed.
 */
package com.torlevel.android.domain.feeds.model

class ShareFeed(val url: String)
