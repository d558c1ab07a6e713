/*
 * Shows the reviews for one shop as a paged list. The first page (10 items, skip 0) loads at
 * setup, on pull-to-refresh and whenever a ReviewSuccessEvent arrives on RxEventBus. Later pages
 * are requested through the adapter's endless-scroll callback. First-page results switch the
 * multi-state view between loading, content, empty and error, while later-page results only change
 * the adapter's load-more footer. Both paths observe LiveData from the view model with this
 * fragment as lifecycle owner and append results through addReviews, and no request is made while
 * shopId is null.
 */
package com.torlevel.android.presentation.catalog.shop

import android.view.View
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.review.model.ReviewShop
import com.torlevel.android.presentation.catalog.shop.adapters.ReviewShopFragmentAdapter
import com.torlevel.android.presentation.review.ReviewViewModel
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.ReviewSuccessEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_review_for_shop_detail.*
import org.koin.android.ext.android.inject
import kotlin.jvm.JvmStatic

/**
 * Registered in initUI as the adapter's load-more listener, so paging requests arrive through
 * onLoadMore.
 */
class ReviewShopFragment : TorlevelBaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener,
    ReviewShopFragmentAdapter.ReviewListItemClickListener {

    private lateinit var reviewAdapter: ReviewShopFragmentAdapter
    /**
     * Every load is skipped while this is null.
     */
    private var shopId: String? = null
    private val reviewShopViewModel: ReviewViewModel by inject()
    /**
     * Assigned in subscribeEvent and disposed in onDestroy.
     */
    private lateinit var eventDisposable: Disposable

    override val layoutResource = R.layout.fragment_review_for_shop_detail
    override fun initLib() {}

    companion object {
        @JvmStatic
        fun newInstance(shopId: String?) = ReviewShopFragment().apply {
            arguments = Bundle().apply {
                // Stored under the same key that initIntent reads back.
                putString("shop_id", shopId)
            }
        }
    }

    override fun initIntent() {
        // Bundle.getString returns the default when the key is absent or holds null, so shopId
        // stays null only when arguments itself is null.
        shopId = arguments?.getString("shop_id", emptyString())
    }

    private fun onInitDone() {
    }

    override fun initAction() {
        // A refresh restarts from the first page, and the observer's stopRefreshing call hides the
        // spinner once any result arrives.
        srlReviewShopFragment.setOnRefreshListener {
            initLoadReviewList()
        }
    }

    override fun initProcess() {
        initLoadReviewList()
        subscribeEvent()
        onInitDone()
    }

    override fun initUI() {
        reviewAdapter = ReviewShopFragmentAdapter(context, mutableListOf())
        rvReviewShopFragment.apply {
            val linearLayoutManager = LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            adapter = reviewAdapter
        }
        reviewAdapter.setEndlessScroll(rvReviewShopFragment)
        reviewAdapter.setOnLoadMoreListener(this@ReviewShopFragment)
    }

    override fun onDestroy() {
        if (!eventDisposable.isDisposed)
            eventDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Note the argument order is limit then skip, so skip=20 and limit=10 become
     * loadReviewPage(10, 20).
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // Missing paging values fall back to the first page of 10 items
        loadReviewPage(limit ?: 10, skip ?: 0)
    }

    /**
     * Re-requests the page the adapter reports, with the same fallbacks of 10 items from skip 0.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        reviewAdapter.showLoadMoreError()
        loadReviewPage(limit ?: 10, skip ?: 0)
    }

    private fun initLoadReviewList() {
        // Resetting the scroll state and clearing the items makes the list restart from the first
        // page instead of appending to what is shown.
        reviewAdapter.resetEndlessScroll()
        if (reviewAdapter.itemCount > 0) {
            reviewAdapter.clear()
        }
        // Asks for limit 10 and skip 0, the same first page that onLoadMore falls back to.
        shopId?.let { shopId ->
            reviewShopViewModel.getFakeReviewShop(shopId, 10, 0)
                .observe(this, Observer { result ->

                    stopRefreshing()

                    // Success both reveals the content and appends the data, so later pages extend
                    // this first page.
                    when (result) {
                        is Result.Loading -> {
                            msvReviewShopFragment.showLoading()
                        }
                        is Result.Success -> {
                            msvReviewShopFragment.showContent()
                            addReviews(result.data)
                        }
                        is Result.Empty -> {
                            msvReviewShopFragment.showEmpty(
                                getString(R.string.error_review_not_found),
                                context?.resources?.getDrawable(R.drawable.ic_empty_review)
                            )
                        }
                        is Result.Failure -> {

                            // The failure message from the result is shown as the error's detail
                            // text.
                            msvReviewShopFragment.showError(
                                getString(R.string.label_error_occurred),
                                result.message,
                                context?.resources?.getDrawable(R.drawable.ic_img_err_maintenance),
                                getString(R.string.action_retry) to {}
                            )
                        }
                    }
                })
        }
    }

    private fun stopRefreshing() {
        // The spinner is reset only when it is running, since initial loads and event-driven loads
        // also pass through here.
        if (srlReviewShopFragment.isRefreshing) srlReviewShopFragment.isRefreshing = false
    }

    private fun subscribeEvent() {
        // Narrows the shared bus to ReviewSuccessEvent, and each such event reloads the first page
        // on the main thread.
        val observable = RxEventBus.publisher
            .filter { it is ReviewSuccessEvent }
            .map { it as ReviewSuccessEvent }

        // Kept so onDestroy can end the subscription, which otherwise would keep reloading after
        // the fragment is gone.
        eventDisposable = observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                initLoadReviewList()
            }
    }

    private fun loadReviewPage(limit: Int, skip: Int) {
        shopId?.let {
            reviewShopViewModel.getFakeReviewShop(it, limit, skip)
                .observe(this, Observer { result ->

                    stopRefreshing()

                    // Page results affect only the footer: Empty calls finishLoadMore and Success
                    // hides the loader before appending.
                    when (result) {
                        is Result.Loading -> {
                            reviewAdapter.showLoadMoreLoading()
                        }
                        is Result.Empty -> {
                            reviewAdapter.finishLoadMore()
                        }
                        is Result.Failure -> {
                            reviewAdapter.showLoadMoreError()
                        }
                        is Result.Success -> {
                            reviewAdapter.hideLoadMoreLoading()
                            addReviews(result.data)
                        }
                    }
                })
        }
    }

    private fun addReviews(reviews: List<ReviewShop>?) {
        // Both the first-page and the later-page paths add their data through this one call to
        // addOrUpdate.
        reviewAdapter.addOrUpdate(reviews)
    }

    override fun onReviewClick(view: View, orderId: String, rating: Int, review: String) {
        TODO("Not yet implemented")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
