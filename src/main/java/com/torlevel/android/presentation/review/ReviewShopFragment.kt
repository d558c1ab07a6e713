/*
 * Shows a paged list of reviews for one shop, fetched through the injected view model using the
 * shop id passed in the fragment arguments. The first page (limit 10, skip 0) is requested on
 * start, on swipe-to-refresh, from the failure retry action and whenever a ReviewSuccessEvent
 * arrives on the event bus. Later pages are requested by the adapter's endless-scroll callback.
 * First-page results drive the MultiStateView, while later-page results only change the adapter's
 * load-more footer, and both kinds append items through addReviews. Clicking a review opens an
 * option dialog, and choosing an option starts ReportsReviewActivity with that review's values.
 */
package com.torlevel.android.presentation.review

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.review.model.ReviewShop
import com.torlevel.android.presentation.catalog.shop.showReviewOptionDialog
import com.torlevel.android.presentation.catalog.shop.adapters.ReviewShopFragmentAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.ReviewSuccessEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.e
import com.zenbevex.nucleo.utils.extensions.g
import com.zenbevex.nucleo.utils.extensions.h
import com.zenbevex.nucleo.utils.extensions.j
import id.co.grosenia.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject

class ReviewShopFragment : TorlevelBaseFragment(),
    BaseEndlessRecyclerAdapter.OnLoadMoreListener,
    ReviewShopFragmentAdapter.ReviewListItemClickListener,
    ReviewOptionDialogFragment.OnReviewOptionListener {

    private val viewModel: ReviewViewModel by inject()

    /**
     * Read from the "shop_id" argument in initIntent; while it is null, loadReviews and
     * reloadReviews request nothing.
     */
    private var shopId: String? = null

    private lateinit var reviewAdapter: ReviewShopFragmentAdapter

    /**
     * Assigned only in subscribeToEvents, which initProcess calls; onDestroy reads it, so the
     * subscription has to exist by then.
     */
    private lateinit var eventDisposable: Disposable

    /**
     * Defaults to the fragment itself; onReviewClick hands it to the option dialog and does
     * nothing while it is null.
     */
    private var reviewOptionListener: ReviewOptionDialogFragment.OnReviewOptionListener? = this

    override val layoutResource = R.layout.fragment_review_for_shop_detail

    override fun initAction() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.srlShopReview).run {
            setOnRefreshListener { reloadReviews() }
        }
    }

    override fun initIntent() {
        // A missing or null "shop_id" value falls back to emptyString(), so shopId stays null only
        // when the arguments bundle itself is null.
        shopId = arguments?.getString("shop_id", emptyString())
    }

    /**
     * reloadReviews touches reviewAdapter, so initUI must have run before this.
     */
    override fun initProcess() {
        reloadReviews()
        subscribeToEvents()
    }

    override fun initUI() {
        reviewAdapter = ReviewShopFragmentAdapter(context, mutableListOf())
        requireView().findViewById<RecyclerView>(ViewIds.rvShopReview).run {
            layoutManager = LinearLayoutManager(context)
            adapter = reviewAdapter
            // Endless scroll is tied to this RecyclerView, and the adapter then calls onLoadMore
            // with the skip and limit for the next page.
            reviewAdapter.setEndlessScroll(this)
            reviewAdapter.setOnLoadMoreListener(this@ReviewShopFragment)
            reviewAdapter.listener = this@ReviewShopFragment
        }
    }

    override fun initLib() {}

    override fun onDestroy() {
        // Disposing ends the bus subscription, so a later ReviewSuccessEvent no longer reloads
        // this list.
        if (!eventDisposable.isDisposed)
            eventDisposable.dispose()
        super.onDestroy()
    }

    override fun onLoadMore(
        skip: Int?,
        limit: Int?,
        totalItemsCount: Int?,
        recyclerView: RecyclerView?
    ) {
        // Null paging values fall back to limit 10 and skip 0, the same page size reloadReviews
        // uses.
        loadReviews(limit ?: 10, skip ?: 0)
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        reviewAdapter.showLoadMoreError()
        loadReviews(limit ?: 10, skip ?: 0)
    }

    private fun subscribeToEvents() {
        eventDisposable = RxEventBus.publisher
            .filter { it is ReviewSuccessEvent }
            .map { it as ReviewSuccessEvent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { reloadReviews() }
    }

    private fun loadReviews(limit: Int, skip: Int) {
        shopId?.let {
            // Every emission of the returned result goes to handleLoadMoreResult, which changes
            // only the footer state and appends items on success.
            viewModel.getReviewShopList(it, limit, skip).observe(this) { res ->
                handleLoadMoreResult(res)
            }
        }
    }

    private fun reloadReviews() {
        // Resetting endless scroll and clearing the items first makes the first page replace the
        // list instead of being appended after stale entries; the clear is skipped when the
        // adapter is already empty.
        reviewAdapter.resetEndlessScroll()
        if (reviewAdapter.itemCount > 0) reviewAdapter.clear()

        shopId?.let {
            viewModel.getReviewShopList(
                it, 10, 0
            ).observe(this) { res -> handleFirstPageResult(res) }
        }
    }

    private fun handleFirstPageResult(result: Result<*>?) {
        // Runs for every result state, including Loading, so the swipe spinner stops as soon as
        // any result arrives.
        hideRefreshing()

        when (result) {
            is Result.Loading -> {
                requireView().findViewById<MultiStateView>(ViewIds.msvReviewShopFragment).j()
            }
            is Result.Success -> {
                requireView().findViewById<MultiStateView>(ViewIds.msvReviewShopFragment).e()
                // The cast is unchecked; a Success here is assumed to carry a List<ReviewShop>.
                val data = result.a() as List<ReviewShop>
                addReviews(data)
            }
            is Result.Empty -> {
                requireView().findViewById<MultiStateView>(ViewIds.msvReviewShopFragment).g(
                    getString(R.string.error_review_not_found),
                    context?.resources?.getDrawable(R.drawable.ic_empty_review)
                )
            }
            is Result.Failure -> {
                // The retry action restarts from the first page through reloadReviews rather than
                // retrying a later page.
                requireView().findViewById<MultiStateView>(ViewIds.msvReviewShopFragment).h(
                    getString(R.string.label_error_occurred),
                    result.a(),
                    context?.resources?.getDrawable(R.drawable.ic_img_err_maintenance),
                    Pair(getString(R.string.action_retry), { reloadReviews() })
                )
            }
        }
    }

    private fun handleLoadMoreResult(result: Result<*>?) {
        hideRefreshing()

        when (result) {
            is Result.Loading -> {
                reviewAdapter.showLoadMoreLoading()
            }
            is Result.Empty -> {
                // Empty on a later page ends paging through finishLoadMore instead of switching
                // the whole view to the empty state.
                reviewAdapter.finishLoadMore()
            }
            is Result.Failure -> {
                reviewAdapter.showLoadMoreError()
            }
            is Result.Success -> {
                reviewAdapter.hideLoadMoreLoading()
                val data = result.a() as List<ReviewShop>
                addReviews(data)
            }
        }
    }

    private fun addReviews(data: List<ReviewShop>) {
        // Both first-page and later-page items go through addOrUpdate; after reloadReviews has
        // cleared the adapter, the first page fills an empty list.
        reviewAdapter.addOrUpdate(data)
    }

    private fun hideRefreshing() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.srlShopReview).run {
            if (isRefreshing) isRefreshing = false
        }
    }

    override fun onReviewClick(view: View, orderId: String, rating: Int, review: String) {
        // The dialog is shown only when a listener is set and the fragment still has a context.
        reviewOptionListener?.let { listener ->
            context?.let {
                showReviewOptionDialog(orderId, rating, review, listener)
            }
        }
    }

    companion object {
        fun newInstance(shopId: String?) =
            ReviewShopFragment().apply {
                // The shop id is stored under "shop_id", the key initIntent reads back.
                arguments = Bundle().apply {
                    putString("shop_id", shopId)
                }
                // the fragment handles its own review option callbacks
                setReviewOptionListener(this)
            }
    }

    override fun onReviewOptionSelected(orderId: String, rating: Int, review: String) {
        val intent = Intent(activity, ReportsReviewActivity()::class.java)
        // The "order_id", "rating" and "review" extras pass the selected review's values to
        // ReportsReviewActivity.
        intent.putExtra("order_id", orderId)
        intent.putExtra("rating", rating)
        intent.putExtra("review", review)
        startActivity(intent)
    }

    /**
     * Replaces the listener given to the option dialog; onReviewOptionSelected on this fragment
     * runs only while the fragment itself is that listener.
     */
    fun setReviewOptionListener(reviewListener: ReviewOptionDialogFragment.OnReviewOptionListener) {
        this.reviewOptionListener = reviewListener
    }
}
