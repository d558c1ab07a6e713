/*
 * Takes a search keyword and sends it either to a product result screen or to a shop listing,
 * depending on a search type passed in the launching intent. initIntent reads the type and an
 * optional keyword, and initUI uses that keyword to fill the search field. A history fragment is
 * placed in a container, and history picks and category picks come back through the two listener
 * interfaces. A product search records the query in that history fragment, logs both keyword lists
 * to analytics and opens the result screen. A shop search logs the keywords, opens the shop
 * listing and then closes this screen.
 */
package com.torlevel.android.presentation.catalog.search

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.catalog.listing.ListingShopActivity
import com.torlevel.android.presentation.catalog.listing.ListingShopQuery
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.replaceFragment
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.startActivity

class SearchActivity : TorlevelBaseActivity(),
        SearchCategoryFragment.Listener,
        SearchHistoryFragment.Listener {

    /**
     * Falls back to SEARCH_PRODUCT when the intent has no type. Only the keyboard search action
     * reads it, because the search button always runs a product search.
     */
    private var searchType: Int = SEARCH_PRODUCT

    /**
     * Created lazily, so the instance placed in the container by initProcess is the same one that
     * later gets submitSearchQuery calls.
     */
    private val searchHistoryFragment: SearchHistoryFragment by lazy {
        SearchHistoryFragment.newInstance()
    }

    private var keyword: String = emptyString()

    /**
     * Each list holds only the latest query of its kind. Both lists go to analytics on every
     * search, so a shop search also reports the last product query.
     */
    private var productKeywords: List<String> = emptyList()
    private var shopKeywords: List<String> = emptyList()

    override val layoutResource: Int = R.layout.activity_search

    override fun initIntent() {
        searchType = intent.getIntExtra(KEY_SEARCH_TYPE, SEARCH_PRODUCT)
        keyword = intent.getStringExtra(KEY_SEARCH_KEYWORD) ?: emptyString()
    }

    override fun initUI() {
        // A missing extra has already become an empty string in initIntent, so the field is filled
        // and the soft keyboard raised only when a real keyword was passed.
        if (keyword != emptyString()) {
            edtSearchQuery.setText(keyword)
            edtSearchQuery.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(edtSearchQuery, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun initProcess() {
        replaceFragment(R.id.containerSearchHistory, searchHistoryFragment, false)
    }

    @Suppress("DEPRECATION")
    override fun initAction() {
        // The clear button is visible only while the field has text.
        edtSearchQuery.onTextChanged {
            if (it.isNotEmpty()) btnClearSearchQuery.show()
            else {
                btnClearSearchQuery.hide()
            }
        }

        btnClearSearchQuery.onClick {
            edtSearchQuery.setText(emptyString())
        }

        btnSearch.onClick {
            val query = edtSearchQuery.text.toString()
            // Queries made only of whitespace are ignored here.
            if (query.trim().isNotEmpty())
                searchProduct(query)
        }

        edtSearchQuery.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val query = edtSearchQuery.text.toString()
                    // The query is not trimmed on this path. If searchType is neither constant,
                    // the action is still consumed but nothing happens.
                    when (searchType) {
                        SEARCH_PRODUCT -> searchProduct(query)
                        SEARCH_SHOP -> searchShop(query = query)
                    }
                    return true
                }
                return false
            }
        })

        btnBack.onClick { onBackPressed() }
    }

    override fun initLib() {}

    /**
     * A history keyword always runs as a product search, whatever searchType is.
     */
    override fun onHistoryKeywordSelected(searchHistory: String) {
        searchProduct(searchHistory)
    }

    /**
     * A picked category opens the shop listing with an empty query.
     */
    override fun onCategorySelected(category: Category) {
        searchShop(category)
    }

    private fun searchProduct(query: String) {
        // Only non-empty queries are added to the history list.
        if (query.isNotEmpty())
            searchHistoryFragment.submitSearchQuery(query)

        val listingProductQuery = ListingProductQuery(
                keyword = query,
                name = query
        )

        productKeywords = listOf(query)
        if (productKeywords.isNotEmpty())
            TorlevelAnalytics.logSearchKeyword(
                    query,
                    productKeywords,
                    shopKeywords
            )

        SearchResultActivity.start(this, listingProductQuery)
    }

    /**
     * With no category, the shop query gets an empty-string id and a null name.
     */
    private fun searchShop(category: Category? = null, query: String = emptyString()) {
        val listingShopQuery = ListingShopQuery(
                category?.id ?: "",
                category?.name,
                query
        )

        shopKeywords = listOf(query)
        if (shopKeywords.isNotEmpty())
            TorlevelAnalytics.logSearchKeyword(
                    query,
                    productKeywords,
                    shopKeywords
            )

        ListingShopActivity.start(this, listingShopQuery)
        // Unlike searchProduct, this closes the search screen after starting the listing.
        finishActivity()
    }

    companion object {
        const val KEY_SEARCH_TYPE = "search_type"
        const val KEY_SEARCH_KEYWORD = "search_keyword"
        const val SEARCH_PRODUCT: Int = 0
        const val SEARCH_SHOP: Int = 1
        /**
         * keyword may be null, and initIntent turns that into an empty string.
         */
        fun start(context: Context, searchType: Int, keyword: String?) {
            context.startActivity<SearchActivity>(
                    KEY_SEARCH_TYPE to searchType,
                    KEY_SEARCH_KEYWORD to keyword
            )
        }
    }
}
