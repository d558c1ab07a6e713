/*
 * Runs a shop search listing screen. It reads a ListingShopQuery from the launching intent, hosts
 * a ListingShopFragment that shows the results, and drives sorting and filtering around that
 * fragment. Shop metadata is loaded through FilterViewModel and observed in handleSearchResult,
 * which switches the filter bar on or off and passes the result count to the fragment. Filter
 * choices come back through onActivityResult, are shown as counts, are pushed to the fragment with
 * the current sort, and start a fresh metadata load. listingShopFragment is lateinit, so every
 * sort, filter or count call depends on initUI having created it first.
 */
package com.torlevel.android.presentation.catalog.listing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.filter.model.Metadata
import com.torlevel.android.domain.catalog.filter.model.ShopMetadata
import com.torlevel.android.presentation.catalog.filter.FilterActivity
import com.torlevel.android.presentation.catalog.filter.FilterViewModel
import com.torlevel.android.presentation.catalog.search.SearchActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.replaceFragment
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.clicks
import com.zenbevex.nucleo.utils.extensions.makeVisible
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_sort_filter.*

import org.koin.androidx.viewmodel.ext.android.viewModel

import org.jetbrains.anko.intentFor

class ListingShopActivity : TorlevelBaseActivity() {

    companion object {
        /**
         * Does nothing when context is null. The query travels under the "search_query" key, which
         * initIntent reads back with a non-null assertion, so launching this activity without that
         * extra throws.
         */
        fun start(context: Context?, searchQueries: ListingShopQuery) {
            if (context != null) {
                val intent = context.intentFor<ListingShopActivity>("search_query" to searchQueries)
                // CLEAR_TOP clears activities stacked above an existing instance, and NEW_TASK
                // lets a non-activity context start it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    private lateinit var listingShopQuery: ListingShopQuery
    private val viewModel by viewModel<FilterViewModel>()

    private var sortOptions = mutableListOf<String>()
    /**
     * Holds the sort key of the last spinner selection and is sent along with every filter change.
     * It stays empty until the spinner reports a selection.
     */
    private var sortQuery: String = emptyString()
    private lateinit var listingShopFragment: ListingShopFragment

    // Metadata of the latest load, and the first one loaded (used to open the filter screen)
    private var latestMetadata: ShopMetadata? = null
    /**
     * initialMetadata is set only by the first successful load or by a returned filter result.
     * Loads started by applyFilters therefore never replace what the filter buttons open with.
     */
    private var initialMetadata: ShopMetadata? = null

    override val layoutResource: Int get() = R.layout.activity_sort_filter

    override fun initIntent() {
        listingShopQuery = intent.getParcelableExtra("search_query")!!
    }

    override fun initProcess() {
        viewModel.loadShopMetadata(listingShopQuery)
    }

    override fun initLib() {
    }

    override fun initUI() {
        initSortSpinner()

        // Categories win: a non-empty category list shows categoryName, while a null or empty list
        // falls back to name.
        if (listingShopQuery.categories?.isNotEmpty() == true) {
            tvResultName.text = listingShopQuery.categoryName
        } else {
            tvResultName.text = listingShopQuery.name
        }

        // The fragment always starts at the first page of 10 items, whatever skip and limit the
        // incoming query carried.
        val query =
                listingShopQuery.copy(skip = 0, limit = 10)
        listingShopFragment = ListingShopFragment.newInstance(query)
        replaceFragment(R.id.listingContainer, listingShopFragment, false)
        btnBrandFilter.makeVisible()
        btnPriceFilter.makeVisible()
    }

    override fun initAction() {
        btnBack.clicks { onBackPressed() }
        // Both filter buttons do nothing until some metadata has loaded. They differ only in the
        // index passed to FilterActivity.
        btnCategoryFilter.clicks { initialMetadata?.let { FilterActivity.startForShop(this, it, 0) } }
        btnProvinceFilter.clicks { initialMetadata?.let { FilterActivity.startForShop(this, it, 1) } }
        btnSearchBar.clicks { SearchActivity.start(this, 1, emptyString()) }

        viewModel.getShopMetadataResult().observe(this) { result ->
            handleSearchResult(result)
        }

        // Sort keys are looked up by spinner position, so this array needs at least as many
        // entries as the label array used in initSortSpinner. Otherwise a selection throws
        // ArrayIndexOutOfBoundsException.
        val sortQueries = resources.getStringArray(R.array.sample_sort_query_shop)
        spSort?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {


            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sortQuery = sortQueries[position]
                listingShopFragment.applySort(sortQueries[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 900 is handled. A result without a "shop_metadata"
        // extra is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 900) {
            data?.getParcelableExtra<ShopMetadata>("shop_metadata")?.let {
                applyFilters(it)
                // The returned metadata replaces both snapshots, so reopening the filter screen
                // starts from the user's current selections.
                latestMetadata = it
                initialMetadata = it
            }
        }
    }

    /**
     * Loading, Failure and Empty disable the filter bar, and only Success enables it again. Empty
     * also logs a no-result event named by the query name, then the category name, then an empty
     * string.
     */
    private fun handleSearchResult(result: Result<ShopMetadata>) {
        when (result) {
            is Result.Loading -> {
                llFilter.isClickable = false
                setFilterButtonsEnabled(false)
            }
            is Result.Success -> {
                llFilter.isClickable = true
                setFilterButtonsEnabled(true)
                latestMetadata = result.data
                if (initialMetadata == null) {
                    initialMetadata = result.data
                }
                updateResultCount(result.data.count)
            }

            is Result.Failure -> {
                llFilter.isClickable = false
                setFilterButtonsEnabled(false)
            }

            is Result.Empty -> {
                llFilter.isClickable = false
                setFilterButtonsEnabled(false)
                val eventName = listingShopQuery.name ?: listingShopQuery.categoryName ?: emptyString()
                TorlevelAnalytics.logSearchNoResultEvent(eventName)
            }
        }
    }

    private fun initSortSpinner() {
        sortOptions =
                resources.getStringArray(R.array.sample_sort_shop).toMutableList()

        val adapter = ArrayAdapter(this, R.layout.item_sort_spinner, sortOptions)
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        spSort.adapter = adapter
        adapter.notifyDataSetChanged()
    }


    /**
     * For example, two selected categories with ids 5 and 7 and no provinces give tvTotalFilter
     * "(2)" and an empty tvTotalSort. The new query then carries categories "5, 7", because
     * joinToString defaults to a ", " separator, and provinces as "".
     */
    private fun applyFilters(data: ShopMetadata) {
        val categoryFilter = data.categories.filter { it.isSelected }
        val provinceFilter = data.provinces.filter { it.isSelected }

        tvTotalFilter.text = if (categoryFilter.isNotEmpty()) {
            "(" + categoryFilter.size.toString() + ")"
        } else emptyString()

        tvTotalSort.text = if (provinceFilter.isNotEmpty()) {
            "(" + provinceFilter.size.toString() + ")"
        } else emptyString()

        pushFiltersToFragment(categoryFilter, provinceFilter)

        // The reload refreshes latestMetadata and the result count in handleSearchResult, but
        // initialMetadata was already set by onActivityResult.
        viewModel.loadShopMetadata(
                listingShopQuery.copy(
                        categories = categoryFilter.map { it.id }.joinToString(),
                        provinces = provinceFilter.map { it.id }.joinToString()
                )
        )

    }

    private fun setFilterButtonsEnabled(isEnable: Boolean) {
        // This changes colour only; clickability is set separately in handleSearchResult.
        llFilter.setBackgroundColor(
                resources.getColor(if (isEnable) R.color.colorWhite else R.color.colorDisable)
        )
    }

    private fun updateResultCount(count: Int) {
        listingShopFragment.setResultCount(count)
    }

    private fun pushFiltersToFragment(
            categoriesFilter: List<Metadata>,
            provincesFilter: List<Metadata>
    ) {
        // The current sortQuery is passed along so that a filter change keeps the chosen sort.
        listingShopFragment.applyFilter(categoriesFilter, provincesFilter, sortQuery)
    }

}
