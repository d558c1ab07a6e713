/*
 * Shows search autocomplete for one keyword: a list of keyword suggestions plus sections for
 * related shops and official shops, all fed by view-model LiveData. initIntent reads the keyword
 * and the starting counts from the arguments. initProcess then registers the observers and starts
 * the keyword and shop loads. The keyword observer records how many suggestions exist and hands
 * the last shop result in again, so the shop observer can set dividers and section visibility from
 * the three shared counts. When keywords, related shops and official shops are all empty, the
 * fragment removes itself and shows search history instead.
 */
package com.torlevel.android.presentation.catalog.search

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.catalog.search.model.Keyword
import com.torlevel.android.domain.catalog.search.model.ShopAutoComplete
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.search.adapters.SearchAutoCompleteAdapter
import com.torlevel.android.presentation.catalog.search.adapters.SearchAutoCompleteListener
import com.torlevel.android.presentation.catalog.search.adapters.SearchOfficialShopHeaderAdapter
import com.torlevel.android.presentation.catalog.search.adapters.SearchRelatedShopHeaderAdapter
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showErrorRetry
import com.zenbevex.nucleo.utils.extensions.showShimmer
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_search_auto_complete.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Besides the keyword listener, it implements both shop header listeners, and each shop callback
 * opens the shop detail screen for the given id without using the position.
 */
class SearchAutoCompleteFragment :
    BaseFragment(),
    SearchAutoCompleteListener,
    SearchRelatedShopHeaderAdapter.SearchRelatedShopHeaderListener,
    SearchOfficialShopHeaderAdapter.SearchOfficialShopHeaderListener {

    /**
     * Holds the latest non-empty suggestion list and is set only by showKeywordSuggestions.
     */
    private var keywords: List<Keyword>? = null

    /**
     * These counts start from the fragment arguments and are replaced by the sizes of the latest
     * results. They decide the divider visibility and the fall-back to search history.
     */
    private var totalKeywordCount: Int = 0
    private var totalRelatedShopCount: Int = 0
    private var totalOfficialShopCount: Int = 0

    /**
     * Keyword suggestions are read from keywordViewModel.keywords and shop results from
     * shopViewModel.shopAutoComplete, and each observer and retry helper uses its own reference.
     */
    private val keywordViewModel by viewModel<SearchViewModel>()
    private val shopViewModel by viewModel<SearchViewModel>()
    private val searchHistoryViewModel by viewModel<SearchHistoryViewModel>()

    /**
     * Each adapter is created on first access in initUI, starts with an empty list, and only the
     * keyword adapter receives this fragment as its listener.
     */
    private val searchAutoCompleteAdapter by lazy { SearchAutoCompleteAdapter(context, arrayListOf(), this) }
    private val searchRelatedShopAdapter by lazy { SearchRelatedShopHeaderAdapter(context, arrayListOf()) }
    private val searchOfficialShopAdapter by lazy { SearchOfficialShopHeaderAdapter(context, arrayListOf()) }

    /**
     * Comes from the "search_keyword" argument, defaults to empty, and is the query for every load
     * and retry below.
     */
    private var searchKeyword = emptyString()
    /**
     * submitSearch replaces lastSearchKeywords with a one-item list, while lastSearchFilters is
     * never changed here and always reaches analytics empty.
     */
    private var lastSearchKeywords: List<String> = emptyList()
    private var lastSearchFilters: List<String> = emptyList()

    override val layoutResource = R.layout.fragment_search_auto_complete
    override fun initAction() {}

    /**
     * With no arguments bundle every field keeps its default, so the counts start at 0 and the
     * keyword is empty.
     */
    override fun initIntent() {
        arguments?.apply {
            searchKeyword = getString("search_keyword", emptyString())
            totalKeywordCount = getInt("count_total_search_keyword", 0)
            totalRelatedShopCount = getInt("count_total_related_shop", 0)
            totalOfficialShopCount = getInt("count_total_official_shop", 0)
        }
    }

    /**
     * The observers are attached before the loads start so the Loading states they publish reach
     * the shimmer; the retry helpers repeat the same 10, 0 shop request.
     */
    override fun initProcess() {
        initObserver()
        shopViewModel.searchShopAutoComplete(searchKeyword, 10, 0)
        keywordViewModel.loadPopularSearches(searchKeyword, 10)
        onDataReadyHook()
    }

    /**
     * All three lists are vertical and share nothing except the context.
     */
    override fun initUI() {
        rvKeyword.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvKeyword.adapter = searchAutoCompleteAdapter
        rvKeyword.setHasFixedSize(true)

        rvRelatedShop.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvRelatedShop.adapter = searchRelatedShopAdapter
        rvRelatedShop.setHasFixedSize(true)

        rvOfficialShop.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvOfficialShop.adapter = searchOfficialShopAdapter
        rvOfficialShop.setHasFixedSize(true)
    }

    override fun initLib() {
    }

    private fun onDataReadyHook() {
    }

    /**
     * The position is unused, and the activity stack is rebuilt before submitSearch starts the
     * results screen with the chosen keyword.
     */
    override fun onKeywordSelected(keyword: String, position: Int) {
        openSearchResults()
        submitSearch(keyword)
    }

    override fun onShopClick(shopId: String, shopPosition: Int) {
        ShopDetailActivity.start(context, shopId)
    }

    override fun onShopSelected(shopId: String, shopPosition: Int) {
        ShopDetailActivity.start(context, shopId)
    }

    override fun onResume() {
        super.onResume()
        // Every resume re-runs initProcess; initObserver drops the previous observers first,
        // so each keyword or shop result is handled once.
        initProcess()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both observers read and write the three counts, and every keyword result except Failure ends
     * by calling redeliverShops, so dividers are decided again with the latest totalKeywordCount
     * whichever result arrives first.
     */
    fun initObserver() {
        keywordViewModel.keywords.removeObservers(this)
        shopViewModel.shopAutoComplete.removeObservers(this)
        keywordViewModel.keywords.observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> {
                    msvSearchAutoComplete.showShimmer()
                }

                is Result.Empty -> {
                    msvSearchAutoComplete.showEmpty()
                    totalKeywordCount = 0

                    msvSearchAutoComplete.gone()
                    dividerRelatedShop.gone()
                    dividerOfficialShop.gone()
                    redeliverShops()
                }
                is Result.Success -> {
                    msvSearchAutoComplete.showContent()

                    // Example: 3 suggestions make totalKeywordCount 3, and the redelivered shop
                    // result then shows each divider above a non-empty shop section.
                    if (result.data.size > 0) {
                        msvSearchAutoComplete.visible()
                        showKeywordSuggestions(result.data)
                        // The keyword count follows the latest result; an empty list resets it
                        // to zero.
                        totalKeywordCount = result.data.size
                        Bundle().apply {
                            putInt("count_total_search_keyword", totalKeywordCount)
                        }
                    } else {
                        totalKeywordCount = 0
                        msvSearchAutoComplete.gone()
                        dividerRelatedShop.gone()
                        dividerOfficialShop.gone()
                    }
                    redeliverShops()
                }
                is Result.Failure -> {
                    msvSearchAutoComplete.showErrorRetry()
                }
            }
        })

        shopViewModel.shopAutoComplete.observe(this, Observer { result ->
            when (result) {
                is Result.Empty -> {
                    // An empty shop result shows the same empty title and image in both sections
                    // and leaves the shop counts as they were.
                    val drawable = context?.let { ContextCompat.getDrawable(it,R.drawable.ic_img_err_no_order)}
                    val title = getString(R.string.error_credit_status_not_found)

                    msvRelatedShop.showEmpty(title, drawable)

                    val officialDrawable = context?.let { ContextCompat.getDrawable(it,R.drawable.ic_img_err_no_order)}
                    msvOfficialShop.showEmpty(title, officialDrawable)

                }

                is Result.Failure -> {
                    // Each section gets its own retry action, so pressing retry reloads only that
                    // section through its helper.
                    val message = result.message
                    val drawable = context?.let { ContextCompat.getDrawable(it,R.drawable.ic_img_err_no_order) }
                    val buttonTitle = getString(R.string.action_retry)
                    val data = Pair(buttonTitle) { initialLoadRelatedShop() }
                    msvRelatedShop.showErrorRetry(message, drawable = drawable, action = data)

                    val itemDrawable = context?.let { ContextCompat.getDrawable(it,R.drawable.ic_img_err_no_order) }
                    val itemData = Pair(buttonTitle) { initialLoadOfficialShop() }
                    msvOfficialShop.showErrorRetry(message, drawable = itemDrawable, action = itemData)
                }

                is Result.Loading -> {
                    msvRelatedShop.showShimmer()
                    msvOfficialShop.showShimmer()

                }
                is Result.Success -> {
                    // The two sections are handled independently: a section appears only with at
                    // least one shop, and its divider only when keyword suggestions exist.
                    msvRelatedShop.showContent()
                    // A null relatedShops list counts as 0. For example, 2 related shops with no
                    // keywords give a visible section with no divider.
                    if (result.data.relatedShops?.size ?: 0 > 0) {
                        msvRelatedShop.visible()
                        titleRelatedShop.visible()
                        addRelatedShops(result.data)
                        totalRelatedShopCount = result.data?.relatedShops?.size ?: 0
                        Bundle().apply {
                            putInt("count_total_related_shop", totalRelatedShopCount)
                            getInt("count_total_search_keyword", totalKeywordCount)
                        }

                        if (totalKeywordCount > 0) {
                            dividerRelatedShop.visible()
                        } else {
                            dividerRelatedShop.gone()
                        }
                    } else {
                        totalRelatedShopCount = 0
                        titleRelatedShop.gone()
                        dividerRelatedShop.gone()
                        msvRelatedShop.gone()
                    }

                    msvOfficialShop.showContent()
                    // This official-shop branch runs after the related-shop branch above, so
                    // totalRelatedShopCount already reflects this same result.
                    if (result.data.officialShops?.size ?: 0 > 0) {
                        msvOfficialShop.visible()
                        titleOfficialShop.visible()
                        addOfficialShops(result.data)
                        totalOfficialShopCount = result.data?.officialShops?.size ?: 0
                        Bundle().apply {
                            putInt("count_total_official_shop", totalOfficialShopCount)
                            getInt("count_total_related_shop", totalRelatedShopCount)
                            getInt("count_total_search_keyword", totalKeywordCount)
                        }

                        if (totalKeywordCount > 0) {
                            dividerOfficialShop.visible()
                        } else {
                            dividerOfficialShop.gone()
                        }
                    } else {
                        totalOfficialShopCount = 0
                        // This check works only because the related-shop branch above has already
                        // updated totalRelatedShopCount from this same result. While the keywords
                        // are still loading nothing is removed; their result hands this shop
                        // result in again (redeliverShops).
                        if (keywordViewModel.keywords.value !is Result.Loading && totalKeywordCount == 0 && totalRelatedShopCount == 0 && totalOfficialShopCount == 0) {
                            // Example: no suggestions, null relatedShops and an empty
                            // officialShops list make all three counts 0, so the fragment is
                            // removed without a transition animation and the history fragment
                            // takes its place.
                            activity?.supportFragmentManager
                                ?.beginTransaction()
                                ?.remove(this)
                                ?.commit()
                            activity?.overridePendingTransition(0, 0)
                            showSearchHistory()
                        } else {
                            titleOfficialShop.gone()
                            dividerOfficialShop.gone()
                            msvOfficialShop.gone()
                        }
                    }
                }
            }
        })
    }

    /** A shop result that came before the keywords is handled again with their count. */
    private fun redeliverShops() {
        // Setting the LiveData to its own value notifies the active observers again. Only a
        // Success is re-sent, so Loading, Empty and Failure states are not replayed.
        shopViewModel.shopAutoComplete.run { if (value is Result.Success) value = value }
    }

    // Helper Retry Functions
    private fun initialLoadRelatedShop() {
        val dataSet = searchRelatedShopAdapter.datas
        if (dataSet.isNotEmpty()) searchRelatedShopAdapter.clear()
        shopViewModel.searchShopAutoComplete(searchKeyword, 10, 0).observe(this, Observer { result ->
            when (result) {
                is Result.Empty -> {
                    val drawable = context?.let { ContextCompat.getDrawable(it,R.drawable.ic_img_err_no_order) }
                    val buttonTitle = getString(R.string.error_credit_status_not_found)

                    msvRelatedShop.showEmpty(buttonTitle, drawable)
                }

                is Result.Failure -> {
                    val message = result.message
                    val drawable = context?.let { ContextCompat.getDrawable(it,R.drawable.ic_img_err_no_order) }
                    val buttonTitle = getString(R.string.action_retry)
                    val data = Pair(buttonTitle) { initialLoadRelatedShop() }
                    msvRelatedShop.showErrorRetry(message, drawable = drawable, action = data)
                }

                is Result.Loading -> {
                    msvRelatedShop.showShimmer()
                }
                is Result.Success -> {
                    msvRelatedShop.showContent()
                    addRelatedShops(result.data)
                }
            }
        })
    }

    /**
     * Mirrors initialLoadRelatedShop for the official section, and its Failure retry calls itself
     * again.
     */
    private fun initialLoadOfficialShop(){
        val dataSet = searchOfficialShopAdapter.datas
        if (dataSet.isNotEmpty()) searchOfficialShopAdapter.clear()
        shopViewModel.searchShopAutoComplete(searchKeyword, 10, 0).observe(this, Observer { result ->
            when (result) {
                is Result.Empty -> {
                    val drawable = context?.let { ContextCompat.getDrawable(it,R.drawable.ic_img_err_no_order) }
                    val buttonTitle = getString(R.string.error_credit_status_not_found)

                    msvOfficialShop.showEmpty(buttonTitle, drawable)
                }

                is Result.Failure -> {
                    val message = result.message
                    val drawable = context?.let { ContextCompat.getDrawable(it,R.drawable.ic_img_err_no_order) }
                    val buttonTitle = getString(R.string.action_retry)
                    val data = Pair(buttonTitle) { initialLoadOfficialShop() }
                    msvOfficialShop.showErrorRetry(message, drawable = drawable, action = data)
                }

                is Result.Loading -> {
                    msvOfficialShop.showShimmer()
                }
                is Result.Success -> {
                    msvOfficialShop.showContent()
                    addOfficialShops(result.data)
                }
            }
        })
    }

    /**
     * The history fragment replaces whatever is in containerSearchHistory, through the activity's
     * fragment manager rather than a child manager.
     */
    private fun showSearchHistory() {
        val manager = activity?.supportFragmentManager
        val searchHistoryFragment = SearchHistoryFragment.newInstance()
        manager?.beginTransaction()
            ?.replace(R.id.containerSearchHistory, searchHistoryFragment)
            ?.commit()
    }

    /**
     * Only a non-empty keyword is saved to history, and the same text becomes both the category
     * name and the keyword of the results query.
     */
    private fun submitSearch(keyword: String) {
        if (keyword.isNotEmpty()) searchHistoryViewModel.saveSearchQuery(keyword)
        val params = ListingProductQuery(categoryName = keyword, keyword = keyword)

        lastSearchKeywords = listOf(keyword)
        if (lastSearchKeywords.isNotEmpty()) {
            TorlevelAnalytics.logSearchKeyword(keyword, lastSearchKeywords, lastSearchFilters)
        }

        context?.let { SearchResultActivity.start(it, params) }
    }

    /**
     * Both add helpers pass the whole ShopAutoComplete, including a null result, straight to
     * addOrUpdate.
     */
    private fun addOfficialShops(shops: ShopAutoComplete?) {
        searchOfficialShopAdapter.addOrUpdate(shops)
    }

    private fun addRelatedShops(shops: ShopAutoComplete?) {
        searchRelatedShopAdapter.addOrUpdate(shops)
    }

    /**
     * clear followed by addAll replaces the shown suggestions, and the adapter receives only each
     * Keyword's keyword text.
     */
    private fun showKeywordSuggestions(data: List<Keyword>) {
        keywords = data
        searchAutoCompleteAdapter.clear()
        searchAutoCompleteAdapter.addAll(keywords?.map { it.keyword })
    }

    /**
     * finishAffinity closes the activities of this task, then MainActivity and SearchActivity are
     * started with no transition animation. onKeywordSelected relies on the empty default keyword
     * here.
     */
    private fun openSearchResults(keyword: String = emptyString()) {
        activity?.finishAffinity()

        activity?.overridePendingTransition(0, 0)

        activity?.let { MainActivity.start(it, false, 0) }

        context?.let { SearchActivity.start(it, 0, keyword) }

        activity?.overridePendingTransition(0, 0)
    }

    companion object
}
