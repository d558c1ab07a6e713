/*
 * Turns the feed responses into plain results: each call lifts the core apiErrorOperator over the
 * client's Single and then reads the envelope's data.
 */
package com.torlevel.android.data.feeds

import com.torlevel.android.data.feeds.remote.FeedsApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

/** Remote-only store for the feed. */
class FeedsDataStore(private val feedsApi: FeedsApi) : FeedsRepository {

    /**
     * A missing data list becomes an empty list.
     */
    override fun getFeeds(skip: Int?, limit: Int?) =
        feedsApi.getFeeds(skip, limit).lift(apiErrorOperator()).map { it.data.orEmpty() }

    override fun shareFeed(id: String, productType: Int): io.reactivex.Single<com.torlevel.android.data.feeds.model.response.ShareFeedItem> =
        feedsApi.shareFeed(id, productType).lift(apiErrorOperator()).map { it.data }

    /**
     * ignoreElement drops the body, so a like only reports success or error.
     */
    override fun updateFeedLike(id: String, context: Int) =
        feedsApi.updateFeedLike(id, context).lift(apiErrorOperator()).ignoreElement()
}
