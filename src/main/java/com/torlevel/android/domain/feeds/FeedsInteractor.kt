/*
 * Adapts the feeds repository to FeedsUseCase. Fetching a page of feeds and sharing a feed map the
 * data-layer result into domain models, while updating a like passes the repository's Completable
 * through unchanged. No state is kept, so calls need no set order.
 */
package com.torlevel.android.domain.feeds

import com.torlevel.android.data.feeds.FeedsRepository
import com.torlevel.android.data.feeds.model.response.FeedsItem
import com.torlevel.android.domain.feeds.model.Feeds
import com.torlevel.android.domain.feeds.model.ShareFeed
import io.reactivex.Completable
import io.reactivex.Single

class FeedsInteractor(private val apiRepository: FeedsRepository) : FeedsUseCase {

    override fun getFeeds(skip: Int?, limit: Int?): Single<List<Feeds>> {
        return apiRepository.getFeeds(skip, limit).map { it.toFeedsList() }
    }

    override fun shareFeed(id: String, productType: Int): Single<ShareFeed> {
        return apiRepository.shareFeed(id, productType).map { it.toShareFeed() }
    }

    /**
     * There is no result to map, so completion or an error comes straight from the repository.
     */
    override fun updateFeedLike(id: String, context: Int): Completable {
        return apiRepository.updateFeedLike(id, context)
    }

    private fun List<FeedsItem>.toFeedsList(): List<Feeds> {
        return map { it.toFeeds() }.toMutableList()
    }
}
