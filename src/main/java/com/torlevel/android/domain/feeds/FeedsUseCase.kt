/*
 * Declares the feed operations: a paged fetch by skip and limit, sharing a feed by id and product
 * type, and updating a feed's like.
 */
package com.torlevel.android.domain.feeds

import com.torlevel.android.domain.feeds.model.Feeds
import com.torlevel.android.domain.feeds.model.ShareFeed
import io.reactivex.Completable
import io.reactivex.Single

interface FeedsUseCase {
    fun getFeeds(skip: Int?, limit: Int?): Single<List<Feeds>>
    fun shareFeed(id: String, productType: Int): Single<ShareFeed>
    fun updateFeedLike(id: String, context: Int): Completable
}
