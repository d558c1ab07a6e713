/*
 * Shows results for one search query in two tabs, products and shops, inside a ViewPager.
 * initViewPager needs searchQuery and searchTypeIndex, so initIntent must have filled them before
 * initUI runs. The tab listener stores the selected position under "user_pref_search_type", and
 * initIntent reads that key on the next launch, so the last chosen tab is reopened. Passing a
 * "search_keyword" extra overrides this. The back button, the search button and the search field
 * all call onBackPressed.
 */
package com.torlevel.android.presentation.catalog.search

import android.content.Context
import android.os.Handler
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.presentation.catalog.listing.ProductListFragment
import com.torlevel.android.presentation.catalog.listing.ShopListFragment
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_search_result.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import timber.log.Timber

class SearchResultActivity : TorlevelBaseActivity() {

    companion object {
        fun start(context: Context, searchQuery: ListingProductQuery) {
            // The query travels as the "search_query" extra, so ListingProductQuery must be
            // Parcelable for getParcelableExtra in initIntent to read it back.
            context.startActivity<SearchResultActivity>(
                "search_query" to searchQuery
            )
        }
    }

    // Dependencies
    private val preference: PreferenceManager by inject()

    // Pagination related
    private var tabEventAdapter = SearchResultTabEventAdapter()

    // Variables
    private var searchQuery: ListingProductQuery? = null
    /**
     * Tab to open: 0 selects the product list and 1 the shop list, following the fragment order in
     * initViewPager.
     */
    private var searchTypeIndex: Int = 0

    // View pagers
    private lateinit var pagerAdapter: ViewPagerAdapter
    private lateinit var productListFragment: ProductListFragment
    private lateinit var shopListFragment: ShopListFragment

    // Layout resource
    override val layoutResource: Int = R.layout.activity_search_result

    override fun initLib() {
    }

    override fun initAction() {
        // Initialize event for back button
        btnBack.onClick { onBackPressed() }
        btnSearch.onClick { onBackPressed() }
        edtSearchQuery.onClick { onBackPressed() }
        // The listener fires on both gaining and losing focus, so the field never stays editable
        // on this screen.
        edtSearchQuery.setOnFocusChangeListener { _, _ -> onBackPressed() }
    }

    override fun initIntent() {
        // Initialize default data
        searchQuery =
            intent.getParcelableExtra("search_query")
        searchTypeIndex =
            preference.getInt(
                "user_pref_search_type"
            )

        val args = intent.extras
        if (args != null) {
            val searchKeyword = args.getString(
                "search_keyword"
            )
            // A keyword extra overrides both the parceled query and the stored tab: it forces the
            // product tab and builds a fresh first-page query.
            if (searchKeyword != null) {
                searchTypeIndex = 0
                searchQuery = createSearchQuery(searchKeyword)
            }
        }
    }

    override fun initProcess() {
    }

    override fun initUI() {
        initViewPager()
        // Kotlin's toString on a null value yields "null", so that text appears when the query or
        // its keyword is missing.
        edtSearchQuery.setText(
            searchQuery?.keyword.toString()
        )
    }

    private fun createSearchQuery(keyword: String): ListingProductQuery {
        // First page only: skip 0 and limit 10, e.g. keyword "rice" gives skip=0, limit=10,
        // keyword="rice".
        return ListingProductQuery(
            skip = 0,
            limit = 10,
            keyword = keyword
        )
    }

    private fun initViewPager() {
        // When searchQuery is null nothing is built, so the pager has no adapter and the lateinit
        // fragment fields stay unset.
        searchQuery?.let {
            val searchQuery = it

            productListFragment = ProductListFragment.newInstance(
                searchQuery
            )
            // The shop list gets the original query plus a copy whose name equals the keyword,
            // with every other field unchanged.
            shopListFragment = ShopListFragment.newInstance(
                searchQuery,
                searchQuery.copy(
                    name = searchQuery.keyword
                )
            )

            val fragmentArrayList: List<TorlevelBaseFragment> = listOf(
                productListFragment,
                shopListFragment
            )
            val tabLabelList: List<String> =
                resources.getStringArray(R.array.string_arr_search_type_array).toList()

            pagerAdapter =
                ViewPagerAdapter(
                    supportFragmentManager, fragmentArrayList, tabLabelList
                )
            v_productAndShopPager.adapter = pagerAdapter

            // Posting defers tab setup until the TabLayout's message queue runs, after the current
            // layout work.
            tl_productAndShopTab.post {
                tl_productAndShopTab.setupWithViewPager(
                    v_productAndShopPager
                )
            }
            // The listener is attached before the delayed selection, so the programmatic selection
            // is also written back to preferences.
            tl_productAndShopTab.addOnTabSelectedListener(tabEventAdapter)

            // Select tab delayed
            selectTabDelayed(searchTypeIndex)
        }
    }

    private fun selectTabDelayed(index: Int) {
        // The 100 ms delay lets the posted setupWithViewPager create the tabs first. If selection
        // ran earlier, getTabAt could return null and no tab would be selected.
        Handler().postDelayed({
            val tabView = tl_productAndShopTab.getTabAt(index)
            tabView?.select()
        }, 100)
    }

    inner class SearchResultTabEventAdapter : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                // Skips building the log message when no Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.d("Tab Selected: ${tab.position}"
                    )
                }
                // Stores the position on every selection, including the one made by
                // selectTabDelayed.
                preference.putInt(
                    "user_pref_search_type",
                    tab.position
                )
            }
        }
    }
}
