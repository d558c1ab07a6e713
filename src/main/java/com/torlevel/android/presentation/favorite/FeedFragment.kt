/*
 * Shows a paged feed list to logged-in users. The first page of ten is loaded on start, on
 * pull-to-refresh and on retry, and later pages load when the adapter's endless scroll asks for
 * them. First-page results drive the MultiStateView, while later-page results only change the
 * adapter's load-more footer. Like and share taps from the adapter go to FeedsViewModel; share
 * results come back through a LiveData observed once and end in the system share sheet. Both load
 * paths do nothing while the "is_logged_in" preference is false.
 */
package com.torlevel.android.presentation.favorite

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.feeds.model.Feeds
import com.torlevel.android.domain.feeds.model.ShareFeed
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.feeds.FeedsViewModel
import com.torlevel.android.presentation.feeds.adapters.FeedsAdapter
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import org.jetbrains.anko.share
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class FeedFragment : BaseFragment(),
        BaseEndlessRecyclerAdapter.OnLoadMoreListener, FeedsAdapter.FeedsListener {

    private val preferenceManager by inject<PreferenceManager>()

    /**
     * Built lazily with the fragment's context on first use. It starts from an empty mutable list
     * that later pages fill through addOrUpdate.
     */
    private val feedAdapter: FeedsAdapter by lazy {
        FeedsAdapter(context, mutableListOf())
    }

    private val feedsViewModel: FeedsViewModel by viewModel()

    override val layoutResource = R.layout.fragment_feed
    override fun initIntent() {}

    /**
     * Loads a later page for endless scrolling, passing the adapter's skip and limit through
     * unchanged. Each call observes a new LiveData with the fragment as owner. When not logged in
     * nothing is requested, so the footer keeps its current state.
     */
    private fun loadFeeds(skip: Int?, limit: Int?) {
        if (preferenceManager.getBoolean("is_logged_in")) {
            feedsViewModel.loadFeeds(skip, limit).observe(this) { result ->
                onLoadMoreResult(result)
            }
        }
    }

    /**
     * Handles only later-page results, so it updates the footer and never the MultiStateView.
     * Empty ends paging through finishLoadMore, and Success casts the data to List<Feeds> without
     * a check.
     */
    private fun onLoadMoreResult(result: Result<Any>) {
        // Runs for every state, Loading included, so the pull spinner stops as soon as any result
        // arrives.
        hideRefreshing()
        when (result) {
            is Result.Loading -> {
                feedAdapter.showLoadMoreLoading()
            }
            is Result.Empty -> {
                feedAdapter.finishLoadMore()
            }
            is Result.Failure -> {
                feedAdapter.showLoadMoreError()
            }
            is Result.Success -> {
                feedAdapter.hideLoadMoreLoading()
                addOrUpdateFeeds(result.data as List<Feeds>)
            }
        }
    }

    /**
     * Uses requireView, so this must run after the fragment's view exists.
     */
    override fun initAction() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.srlFeeds).setOnRefreshListener {
            onSwipeRefresh()
        }
    }

    override fun initUI() {
        setupRecyclerView()
        // initAdapter calls setupRecyclerView again, so the listener, layout manager, adapter and
        // endless scroll are set a second time.
        initAdapter()
    }

    private fun initAdapter() {
        setupRecyclerView()
    }

    override fun initProcess() {
        // Observers for share and like results are attached before the first load.
        observeViewModel()
        refreshFeeds()
    }

    override fun initLib() {
        // no-op
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        loadFeeds(skip, limit)
    }

    /**
     * Sets the footer to its error state before reloading. The footer then follows whatever result
     * the new request emits.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        feedAdapter.showLoadMoreError()
        loadFeeds(skip, limit)
    }

    private fun addOrUpdateFeeds(data: List<Feeds>) {
        feedAdapter.addOrUpdate(data)
    }

    private fun hideRefreshing() {
        // Writes isRefreshing only when the spinner is showing.
        if (requireView().findViewById<SwipeRefreshLayout>(ViewIds.srlFeeds).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.srlFeeds).isRefreshing = false
        }
    }

    private fun onSwipeRefresh() {
        refreshFeeds()
    }

    /**
     * Restarts paging from the top. It resets the adapter's endless scroll and clears the
     * adapter's backing list in place, then asks for skip 0, limit 10. Results go to onFeedsResult
     * rather than onLoadMoreResult, so the whole-screen states apply.
     */
    private fun refreshFeeds() {
        feedAdapter.resetEndlessScroll()
        if (feedAdapter.getDatas().isNotEmpty()) {
            feedAdapter.getDatas().clear()
        }
        if (preferenceManager.getBoolean("is_logged_in")) {
            feedsViewModel.loadFeeds(0, 10).observe(this) { result ->
                onFeedsResult(result)
            }
        }
    }

    private fun setupRecyclerView() {
        // Registers this fragment as the adapter's item listener and as its load-more listener, so
        // taps and page requests come back to the overrides below.
        feedAdapter.setListener(this)
        requireView().findViewById<RecyclerView>(ViewIds.rvFeeds).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.rvFeeds).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(ViewIds.rvFeeds).adapter = feedAdapter
        feedAdapter.setEndlessScroll(requireView().findViewById<RecyclerView>(ViewIds.rvFeeds))
        feedAdapter.setOnLoadMoreListener(this)
    }

    private fun observeViewModel() {
        // Both LiveData objects are observed once, with the fragment as owner, for as long as it
        // lives.
        feedsViewModel.shareResult.observe(this) { result ->
            onShareResult(result)
        }

        feedsViewModel.likeResult.observe(this) { result ->
            onLikeResult(result)
        }
    }

    /**
     * Only Failure has a visible effect, an error dialog with an OK button whose action is empty.
     * Loading and Success do nothing.
     */
    private fun onLikeResult(result: Result<Any>) {
        when (result) {
            is Result.Loading -> {
                // no-op
            }
            is Result.Failure -> {
                context?.let { it1 ->
                    TorlevelDialogUtils.showTorlevelDialog(
                            it1,
                            getString(R.string.label_error_ocurred),
                            getString(R.string.error_like_feed),
                            getString(R.string.action_ok), {
                    })
                }
            }
            is Result.Success -> {
                // no-op
            }
        }
    }

    /**
     * Shows the loading overlay on Loading and hides it on Failure and Success. On Success the
     * data is cast to ShareFeed and its url is passed to the share sheet.
     */
    private fun onShareResult(result: Result<Any>) {
        when (result) {
            is Result.Loading -> {
                showTorlevelLoading()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                context?.let { it1 ->
                    TorlevelDialogUtils.showTorlevelDialog(
                            it1,
                            getString(R.string.label_error_ocurred),
                            getString(R.string.error_get_sharing_url),
                            getString(R.string.action_ok), {
                    })
                }
            }
            is Result.Success -> {
                hideTorlevelLoading()
                shareFeedUrl((result.data as ShareFeed).url)
            }
        }
    }

    /**
     * Handles first-page results by switching the MultiStateView. Failure passes result.data as
     * the message and adds a retry button that runs refreshFeeds again. Success shows content and
     * adds the items.
     */
    private fun onFeedsResult(result: Result<Any>) {
        hideRefreshing()
        when (result) {
            is Result.Loading -> {
                requireView().findViewById<MultiStateView>(ViewIds.msvFeeds).showLoading()
            }
            is Result.Empty -> {
                requireView().findViewById<MultiStateView>(ViewIds.msvFeeds).showEmpty(
                        getString(R.string.error_empty_feed),
                        resources.getDrawable(R.drawable.ic_img_err_no_product)
                )
            }
            is Result.Failure -> {
                requireView().findViewById<MultiStateView>(ViewIds.msvFeeds).showError(
                        result.data,
                        drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                        action = Pair(getString(R.string.action_retry)) {
                            retryLoadFeeds()
                        }
                )
            }
            is Result.Success -> {
                requireView().findViewById<MultiStateView>(ViewIds.msvFeeds).showContent()
                addOrUpdateFeeds(result.data as List<Feeds>)
            }
        }
    }

    private fun retryLoadFeeds() {
        refreshFeeds()
    }

    /**
     * Asks the ViewModel for a share URL; the answer arrives later through shareResult.
     */
    override fun onShareClick(it: View, adapterPosition: Int, id: String, productType: Int) {
        feedsViewModel.shareFeed(id, productType)
    }

    /**
     * The label string is used twice: as the text with url formatted into it, and unformatted as
     * the subject. Nothing happens if the fragment has no context.
     */
    private fun shareFeedUrl(url: String) {
        context?.let {
            it.share(
                    String.format(getString(R.string.label_content_share_a_feed_new_product), url),
                    getString(R.string.label_content_share_a_feed_new_product)
            )
        }
    }

    /**
     * Sends the like change to the ViewModel and updates the item at adapterPosition without
     * waiting for the reply. viaType 1 marks the item liked and adds one, so a count of 4 becomes
     * 5. viaType 2 unmarks it and subtracts one. Any other value changes nothing locally. The list
     * is cast to MutableList and passed back through addOrUpdate.
     */
    override fun onLikeClick(it: View, adapterPosition: Int, id: String, viaType: Int, datas: List<Feeds>) {
        feedsViewModel.updateFeedLike(id, viaType)
        when (viaType) {
            1 -> {
                datas[adapterPosition].isLiked = true
                datas[adapterPosition].likeCount += 1
                addOrUpdateFeeds(datas as MutableList<Feeds>)
            }
            2 -> {
                datas[adapterPosition].isLiked = false
                datas[adapterPosition].likeCount -= 1
                addOrUpdateFeeds(datas as MutableList<Feeds>)
            }
        }
    }

    override fun onProductImageClick(it: View, adapterPosition: Int, productId: String) {
        DetailProductActivity.start(context, productId)
    }

    override fun onShopClick(it: View, adapterPosition: Int, shop: String) {
        // shop is already a String, so toString passes the same value.
        ShopDetailActivity.start(requireContext(), shop.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
