/*
 * Declares the feed calls that FeedsDataStore implements: the feed comes back as a list, a share
 * as one item, and a like as a Completable with no value.
 */
package com.torlevel.android.data.feeds

import com.torlevel.android.data.feeds.model.response.FeedsItem
import com.torlevel.android.data.feeds.model.response.ShareFeedItem
import com.zenbevex.nucleo.data.BaseRepository
import io.reactivex.Completable
import io.reactivex.Single

interface FeedsRepository : BaseRepository {
    fun getFeeds(skip: Int?, limit: Int?): Single<List<FeedsItem>>
    fun shareFeed(id: String, productType: Int): Single<ShareFeedItem>
    fun updateFeedLike(id: String, context: Int): Completable
}
