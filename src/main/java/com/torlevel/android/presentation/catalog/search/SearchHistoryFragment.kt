/*
 * Shows a search screen with three lists: the user's past queries, popular keywords and
 * recommended shops. Each list sits inside its own MultiStateView. Three Koin view models publish
 * Result values through LiveData, and the fragment maps each one to a loading, empty, content or
 * error state before clearing and refilling the matching adapter. Tapping a history or popular
 * chip passes its plain text to the host through Listener, which onAttach requires the host to
 * implement. Deleting a history row updates the view model, the adapter and the cached list
 * together, all at the same position.
 */
package com.torlevel.android.presentation.catalog.search

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R
import com.torlevel.android.domain.catalog.search.model.Keyword
import com.torlevel.android.domain.catalog.searchhistory.model.SearchHistory
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.presentation.catalog.listing.ShopViewModel
import com.torlevel.android.presentation.catalog.listing.adapters.ShopAdapter
import com.torlevel.android.presentation.catalog.search.adapters.SearchHistoryAdapter
import com.torlevel.android.presentation.catalog.search.adapters.SearchPopularAdapter
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.extensions.isNotNull
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import id.co.grosenia.android.R as AppR
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SearchHistoryFragment : BaseFragment(), SearchHistoryAdapter.SearchHistoryListener,
        ShopAdapter.ShopListener {

    /**
     * Koin creates each of the three view models lazily on first access, scoped to this fragment.
     */
    private val historyViewModel: SearchHistoryViewModel by viewModel()
    private val searchViewModel: SearchViewModel by viewModel()
    private val shopViewModel: ShopViewModel by viewModel()

    override fun initLib() {

    }

    companion object {
        @JvmStatic
        fun newInstance() =
                SearchHistoryFragment().apply {
                    // An empty Bundle is attached, and nothing in this class reads arguments from
                    // it.
                    arguments = Bundle()
                }
    }

    /**
     * Assigned in onAttach, and never null once onAttach returns without throwing.
     */
    private var listener: Listener? = null

    /**
     * Holds the full domain objects for the history rows, because the adapter keeps only the query
     * strings and deletion needs each entry's id.
     */
    private var searchHistories: List<SearchHistory>? = null
    /**
     * Holds the last successful keyword list, while the adapter receives only each keyword's text.
     */
    private var popularKeywords: List<Keyword>? = null

    /**
     * Each adapter is built on first use with the current context and an empty list, and is later
     * filled by the set* methods.
     */
    private val searchPopularAdapter: SearchPopularAdapter by lazy {
        SearchPopularAdapter(context, arrayListOf())
    }

    private val historyAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter(context, arrayListOf(), this)
    }

    private val shopAdapter: ShopAdapter by lazy {
        ShopAdapter(context, arrayListOf(), this)
    }

    override val layoutResource = AppR.layout.fragment_search_history

    override fun initAction() {
        // Clicks report only a position, which the handlers check against the adapter's own data
        // before using it.
        historyAdapter.setOnItemClickListener { view, position ->
            onHistoryItemClicked(view, position)
        }

        searchPopularAdapter.setOnItemClickListener { view, position ->
            onPopularItemClicked(view, position)
        }
    }

    override fun initProcess() {
        observeViewModels()
        // Popular keywords are requested with an empty query and a limit of 10, and recommended
        // shops also use a limit of 10.
        searchViewModel.loadPopularSearches(emptyString(), 10)
        historyViewModel.loadSearchHistories()
        shopViewModel.loadRecommendedShops(10)
    }

    override fun initUI() {
        shopAdapter.listingType = ListingType.LISTING_RECOMMEND_SHOP.type
        shopAdapter.setShopListener(this)

        // FlowLayoutManager wraps the chips into rows, and auto-measure lets the RecyclerView size
        // itself to its content.
        val layoutManager = FlowLayoutManager().apply {
            isAutoMeasureEnabled = true
        }
        requireView().findViewById<RecyclerView>(R.id.La).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.La).adapter = historyAdapter

        val layoutManagerPop = FlowLayoutManager().apply {
            isAutoMeasureEnabled = true
        }

        requireView().findViewById<RecyclerView>(R.id.Na).layoutManager = layoutManagerPop
        requireView().findViewById<RecyclerView>(R.id.Na).adapter = searchPopularAdapter

        // Recommended shops scroll horizontally in a single row.
        requireView().findViewById<RecyclerView>(R.id.Ta).layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.Ta).adapter = shopAdapter
        requireView().findViewById<RecyclerView>(R.id.Ta).setHasFixedSize(true)
    }

    override fun initIntent() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast yields null when the host does not implement Listener, so the throw makes
        // the mismatch fail at attach time rather than silently dropping clicks later.
        listener = context as? Listener
        if (listener == null) {
            throw ClassCastException("$context must implement SearchHistoryFragment.CategoryBottomSheetListener")
        }
    }

    override fun onResume() {
        super.onResume()
        // Because initProcess runs again here, all three sections reload every time the fragment
        // returns to the foreground.
        initProcess()
    }

    fun observeViewModels() {
        historyViewModel.searchHistories.observe(this, Observer {
            onHistoryResult(it)
        })

        historyViewModel.deleteResult.observe(this, Observer {
            logResult(it)
        })

        // The clear-history result drives the same b8 view as the history list itself.
        historyViewModel.clearHistoryResult.observe(this, Observer {
            onHistoryStateResult(it)

        })

        searchViewModel.keywords.observe(this, Observer {
            onPopularResult(it)
        })

        shopViewModel.recommendedShops.observe(this, Observer {
            onShopRecommendationResult(it)
        })


    }

    /**
     * Success marks j8 as content first and then refills the adapter, so the previous shops stay
     * visible until the new list arrives.
     */
    private fun onShopRecommendationResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.j8)
                multiStateView.showLoadingState()
            }
            is Result.Empty -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.j8)
                multiStateView.showEmptyState()
            }
            is Result.Success -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.j8)
                multiStateView.showContentState()

                // The cast is unchecked and depends on recommendedShops emitting a list of Shop on
                // success.
                setShopRecommendations(result.data as List<Shop>)
            }
            is Result.Failure -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.j8)
                multiStateView.showErrorState()
            }
        }
    }

    private fun setShopRecommendations(data: List<Shop>) {
        shopAdapter.clear()
        shopAdapter.addAll(data)
    }

    /**
     * A successful clear shows the empty state rather than content, because no history remains to
     * display.
     */
    private fun onHistoryStateResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.b8)
                multiStateView.showLoadingState()
            }
            is Result.Success -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.b8)
                multiStateView.showEmptyState()
            }
            is Result.Failure -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.b8)
                multiStateView.showErrorState()
            }
        }
    }

    private fun onPopularResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.d8)
                multiStateView.showLoadingState()
            }

            is Result.Empty -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.d8)
                multiStateView.showEmptyState()
            }

            is Result.Success -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.d8)
                multiStateView.showContentState()
                setPopularKeywords(result.data as List<Keyword>)
            }

            is Result.Failure -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.d8)
                multiStateView.showErrorState()
            }
        }
    }

    /**
     * This has no branch for Result.Empty, so an Empty result leaves b8 in whatever state it was
     * already in.
     */
    private fun onHistoryResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.b8)
                multiStateView.showLoadingState()
            }

            is Result.Success -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.b8)
                multiStateView.showContentState()
                setSearchHistories(result.data as List<SearchHistory>)
            }

            is Result.Failure -> {
                val multiStateView = requireView().findViewById<MultiStateView>(R.id.b8)
                multiStateView.showErrorState()
            }
        }
    }

    /**
     * Only the delete outcome reaches this method. Loading is ignored, and Success and Failure are
     * logged only when at least one Timber tree is planted.
     */
    private fun logResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {

            }

            is Result.Success -> {
                // Only log when a tree is planted
                if (Timber.treeCount() > 0) {
                    Timber.d("dum success")
                }
            }

            is Result.Failure -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("dum failed")
                }
            }
        }
    }

    /**
     * For example, histories with ids 5 and 8 and the queries "shoes" and "bag" become the adapter
     * rows "shoes" and "bag", while the ids stay in searchHistories for deletion.
     */
    private fun setSearchHistories(data: List<SearchHistory>) {
        searchHistories = data

        historyAdapter.clear()
        historyAdapter.addAll(this.searchHistories?.map { it.searchQuery })
    }

    private fun setPopularKeywords(data: List<Keyword>) {
        popularKeywords = data
        searchPopularAdapter.clear()
        searchPopularAdapter.addAll(this.popularKeywords?.map { it.keyword })
    }

    private fun onHistoryItemClicked(view: View, position: Int) {
        // Positions at or beyond the data size are ignored. With 3 rows, position 3 does nothing.
        if (historyAdapter.datas.isNotNull() && position < historyAdapter.datas.size) {
            listener?.onHistoryKeywordSelected(historyAdapter.datas[position])
        }
    }

    private fun onPopularItemClicked(view: View, position: Int) {
        if (searchPopularAdapter.datas.isNotNull() && position < searchPopularAdapter.datas.size) {
            // Popular chips reuse onHistoryKeywordSelected, so the host receives the same callback
            // for both kinds of chip.
            listener?.onHistoryKeywordSelected(searchPopularAdapter.datas[position])
        }
    }

    interface Listener {
        /**
         * Receives the selected text exactly as it appears in the adapter.
         */
        fun onHistoryKeywordSelected(searchHistory: String)
    }

    override fun onHistoryDelete(position: Int) {
        // The id comes from the cached searchHistories list while the row is removed from the
        // adapter, so both drop the same position and stay aligned until the next reload
        // replaces both.
        searchHistories?.getOrNull(position)?.let {
            // When the fragment is detached, nothing is deleted or removed. For example, with
            // cached [a, b, c] and position 1, b's id is deleted, row 1 is removed and the cache
            // becomes [a, c].
            if (!this.isDetached) {
                historyViewModel.deleteSearchHistory(it.id)
                historyAdapter.remove(position)
                searchHistories = searchHistories?.filterIndexed { index, _ -> index != position }
            }
        }
    }

    fun submitSearchQuery(searchQuery: String) {
        if (!this.isDetached) {
            // This only saves the query and does not refresh the history list here, so the new
            // entry appears on the next loadSearchHistories call, such as the one made in
            // onResume.
            historyViewModel.saveSearchQuery(searchQuery)

        }
    }

    override fun onShopClick2(view: View, position: Int, shop: Shop) {
        // Opens the detail screen for the tapped shop, using its id.
        ShopDetailActivity.start(context, shop.id)
    }
}
