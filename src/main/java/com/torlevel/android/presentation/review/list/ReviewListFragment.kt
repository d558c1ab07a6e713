/*
 * Shows a paged, searchable list of reviews of one type, loaded from ReviewViewModel. The first
 * page goes through handleInitialResult, which switches the MultiStateView between loading,
 * content, empty and error. Later pages, requested by the adapter's endless scroll, go through
 * handleLoadMoreResult, which only changes the adapter's footer. Both paths append into the same
 * reviewAdapter. Pull-to-refresh, a search and a ReviewSuccessEvent from RxEventBus each restart
 * from the first page, using the current reviewType and searchQuery.
 */
package com.torlevel.android.presentation.review.list

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.review.model.Review
import com.torlevel.android.presentation.review.EndlessReviewAdapter
import com.torlevel.android.presentation.review.ReviewActivity
import com.torlevel.android.presentation.review.ReviewViewModel
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.ReviewSuccessEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.closeKeyboard
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import id.co.grosenia.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReviewListFragment : TorlevelBaseFragment(),
    EndlessReviewAdapter.ReviewListItemClickListener,
    BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    companion object {
        /**
         * Stores the review type under "review_type" in the fragment's arguments, which initIntent
         * reads back into reviewType.
         */
        fun newInstance(reviewType: String): ReviewListFragment {
            ReviewListFragment()
            val fragment = ReviewListFragment()
            val bundle = Bundle()
            bundle.putString("review_type", reviewType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Review type sent with every list request and passed to the adapter and to ReviewActivity.
     * The value "outstanding" also selects the empty-list message. It is overwritten by
     * initIntent.
     */
    private var reviewType: String = "outstanding"
    /**
     * Current search text; it stays in effect for later pages and refreshes until the next search
     * replaces it.
     */
    private var searchQuery: String = emptyString()
    private val reviewViewModel: ReviewViewModel by viewModel()
    private lateinit var reviewAdapter: EndlessReviewAdapter
    /**
     * Subscription made in subscribeEvent and disposed in onDestroy.
     */
    private lateinit var eventDisposable: Disposable
    private val layoutResId = R.layout.fragment_review_list

    private fun subscribeEvent() {
        // Only ReviewSuccessEvent items pass through. Each one reloads the list from the first
        // page on the main thread, since initLoadReviewList touches the adapter and views.
        eventDisposable = RxEventBus.publisher
            .filter { it is ReviewSuccessEvent }
            .map { it as ReviewSuccessEvent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { initLoadReviewList() }
    }

    private fun initLoadReviewList() {
        // Resets the endless-scroll position and clears old rows first, so the new first page
        // replaces what was shown rather than being appended to it.
        reviewAdapter.resetEndlessScroll()
        if (reviewAdapter.itemCount > 0) {
            reviewAdapter.clear()
        }
        // The first page is always 10 items from offset 0; later pages come through onLoadMore.
        reviewViewModel
            .getReviewList(reviewType, 10, 0, searchQuery)
            .observe(this, Observer(::handleInitialResult))
    }

    private fun handleInitialResult(result: Result<*>) {
        // Runs for every state, Loading included, so the swipe spinner stops as soon as any result
        // arrives and the MultiStateView shows loading instead.
        stopRefreshing()
        when (result) {
            is Result.Loading -> {
                requireView().findViewById<MultiStateView>(ViewIds.msvReview).showLoading()
            }
            is Result.Success -> {
                requireView().findViewById<MultiStateView>(ViewIds.msvReview).showContent()
                // The Success payload is cast, unchecked, to a list of reviews.
                showReviews(result.data as List<Review>)
            }
            is Result.Empty -> {
                // The empty message depends on the type: "outstanding" gets the unreviewed-list
                // text, and any other type gets the reviewed-list text.
                requireView().findViewById<MultiStateView>(ViewIds.msvReview)
                    .showEmpty(
                        if (reviewType == "outstanding") getString(R.string.error_empty_unreview_list)
                        else getString(R.string.error_empty_review_list),
                        getContext()?.resources?.getDrawable(R.drawable.ic_img_err_maintenance)
                    )
            }
            is Result.Failure -> {
                requireView().findViewById<MultiStateView>(ViewIds.msvReview)
                    .showError(
                        getString(R.string.label_error_occurred),
                        result.message,
                        getContext()?.resources?.getDrawable(R.drawable.ic_img_err_maintenance),
                        Pair(getString(R.string.action_retry), {})
                    )
            }
        }
    }

    private fun loadReviews(limit: Int, skip: Int) {
        reviewViewModel
            .getReviewList(reviewType, limit, skip, searchQuery)
            .observe(this, Observer(::handleLoadMoreResult))
    }

    /**
     * Handles pages after the first. Unlike handleInitialResult, it leaves the MultiStateView
     * alone and only changes the adapter's load-more footer, so a failed later page keeps the rows
     * already shown.
     */
    private fun handleLoadMoreResult(result: Result<*>) {
        stopRefreshing()
        when (result) {
            is Result.Loading -> {
                reviewAdapter.showLoadMoreLoading()
            }
            is Result.Success -> {
                reviewAdapter.hideLoadMoreLoading()
                showReviews(result.data as List<Review>)
            }
            is Result.Empty -> {
                // An empty page marks the end of the list for the adapter.
                reviewAdapter.finishLoadMore()
            }
            is Result.Failure -> {
                reviewAdapter.showLoadMoreError()
            }
        }
    }

    private fun showReviews(data: List<Review>) {
        reviewAdapter.addOrUpdate(data)
    }

    private fun stopRefreshing() {
        // Writes isRefreshing only when the spinner is actually showing.
        if (requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshReview).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshReview).isRefreshing = false
        }
    }

    override val layoutResource = layoutResId

    override fun initAction() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshReview).setOnRefreshListener {
            initLoadReviewList()
        }
    }

    override fun initIntent() {
        // A missing argument yields an empty string, replacing the "outstanding" default.
        reviewType  = arguments?.getString("review_type") ?: emptyString()
    }

    override fun initProcess() {
        // reviewAdapter is lateinit and assigned in initUI, so initUI has to run before this call,
        // or the first access throws.
        initLoadReviewList()
        subscribeEvent()
    }

    override fun initUI() {
        // The adapter takes reviewType as it is at this moment; a later change to the field is not
        // passed on to it.
        reviewAdapter =
            EndlessReviewAdapter(
                context,
                ArrayList(), reviewType,
                this
            )

        requireView().findViewById<RecyclerView>(ViewIds.rvReview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = reviewAdapter
        }
        // Endless scroll is bound to the same RecyclerView, and its load-more requests come back
        // through onLoadMore on this fragment.
        reviewAdapter.setEndlessScroll(requireView().findViewById<RecyclerView>(ViewIds.rvReview))
        reviewAdapter.setOnLoadMoreListener(this)

        requireView().findViewById<ImageButton>(ViewIds.btnSearch).apply {
            onClick {
                onActionTriggerSearch(requireView().findViewById<EditText>(ViewIds.edtSearchQuery).text.toString())
            }
        }

        requireView().findViewById<EditText>(ViewIds.edtSearchQuery).apply {
            // Returns true only for the search action, consuming it; other editor actions return
            // false and keep their default handling.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onActionTriggerSearch(text.toString())
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun onActionTriggerSearch(searchQuery: String) {
        // Stores the query before reloading, so the first page and every later page use it.
        this.searchQuery = searchQuery
        initLoadReviewList()
        requireView().findViewById<EditText>(ViewIds.edtSearchQuery).closeKeyboard(context)
    }

    override fun initLib() {

    }

    /**
     * Opens the detail screen with the clicked review and the list's type; position is not used.
     */
    override fun onReviewClick(position: Int, review: Review) {
        ReviewActivity.start(
            context,
            reviewType,
            review
        )
    }

    override fun onDestroy() {
        if (!eventDisposable.isDisposed) eventDisposable.dispose()
        super.onDestroy()
    }

    override fun onLoadMore(
        skip: Int?,
        limit: Int?,
        totalItemsCount: Int?,
        view: RecyclerView?
    ) {
        // Null paging values fall back to 10 items from offset 0, the same as the first page.
        loadReviews(limit ?: 10, skip ?: 0)
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        reviewAdapter.showLoadMoreError()
        loadReviews(limit ?: 10, skip ?: 0)
    }
}
