/*
 * Hosts a tabbed filter screen started for a result: either a product filter with price and brand
 * pages, or a shop filter with category and province pages, picked by the filter_type extra.
 * initIntent reads the extras, and initUI relies on them to build the matching pager and fill the
 * pages from the metadata. Apply copies each page's values back into that metadata and returns it
 * with RESULT_OK. The four page fragments are handed over across configuration changes, so the
 * pager and the Apply handler work on the same instances.
 */
package com.torlevel.android.presentation.catalog.filter

import android.app.Activity
import android.content.Intent
import android.view.MenuItem

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.filter.model.ProductMetadata
import com.torlevel.android.domain.catalog.filter.model.ShopMetadata
import com.torlevel.android.presentation.catalog.filter.filters.FilterFragment
import com.torlevel.android.presentation.catalog.filter.filters.MultipleSelectionFilterFragment
import com.torlevel.android.presentation.catalog.filter.filters.PriceFilterFragment
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.google.android.material.tabs.TabLayout
import com.zenbevex.nucleo.utils.extensions.onClick

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_filter.*

import org.jetbrains.anko.startActivityForResult

class FilterActivity : TorlevelBaseActivity() {
    /**
     * Holds 456 for product or 324 for shop; any other value gets no tabs in initUI and an empty
     * result intent.
     */
    private var filterType: Int = 0
    private var tabPosition: Int = 0
    private var shopMetadata: ShopMetadata? = null
    private var productMetadata: ProductMetadata? = null
    private var defaultMetadata: ProductMetadata? = null
    private lateinit var pagerAdapter: ViewPagerAdapter
    /**
     * btnApply reads values from these same fields, so the pager must be given these instances and
     * not new ones. A recreated screen takes back the retained instances that its pager restores.
     */
    @Suppress("DEPRECATION")
    private val retainedFragments by lazy { lastCustomNonConfigurationInstance as List<*>? }
    /**
     * Takes slot 0 of the retained list, in the order onRetainCustomNonConfigurationInstance
     * writes it; on a first launch the list is null and a new retained fragment is made.
     */
    private val priceFragment by lazy { retainedFragments?.get(0) as PriceFilterFragment? ?: PriceFilterFragment().apply { retainInstance = true } }
    private val brandFragment by lazy { retainedFragments?.get(1) as MultipleSelectionFilterFragment? ?: MultipleSelectionFilterFragment().apply { retainInstance = true } }
    private val categoryFragment by lazy { retainedFragments?.get(2) as MultipleSelectionFilterFragment? ?: MultipleSelectionFilterFragment().apply { retainInstance = true } }
    private val provinceFragment by lazy { retainedFragments?.get(3) as MultipleSelectionFilterFragment? ?: MultipleSelectionFilterFragment().apply { retainInstance = true } }
    /**
     * Filled in initUI; both lists are built whichever filter type is shown, but only one is
     * handed to a pager.
     */
    private val productFilterFragments = mutableListOf<FilterFragment<*>>()
    private val shopFilterFragments = mutableListOf<FilterFragment<*>>()


    companion object {

        // Request code 900; "filter_type" is 456 for the product filter and 324 for the shop filter
        fun startForProduct(context: Activity, defaultMetadata: ProductMetadata, productMetadata: ProductMetadata, tabPosition: Int) {
            context.startActivityForResult<FilterActivity>(900,
                    "filter_type" to 456,
                    "default_metadata" to defaultMetadata,
                    "product_metadata" to productMetadata,
                    "tab_position" to tabPosition)
        }

        fun startForShop(context: Activity, shopMetadata: ShopMetadata, tabPosition: Int) {
            context.startActivityForResult<FilterActivity>(900,
                    "filter_type" to 324,
                    "shop_metadata" to shopMetadata,
                    "tab_position" to tabPosition)
        }

    }

    override val layoutResource: Int = R.layout.activity_filter

    override fun initAction() {
        // Reset reaches every attached FilterFragment through the fragment manager, not only the
        // pages of the current filter type.
        btnReset.onClick {
            supportFragmentManager.fragments.forEach {
                when (it) {
                    is FilterFragment<*> -> it.restoreDefault()
                }
            }
        }

        // Shop metadata takes categories and provinces, and product metadata takes price range and
        // brands. The null-safe calls leave missing metadata untouched, and the result then
        // carries null.
        btnApply.onClick {
            when (filterType) {
                324 -> {
                    shopMetadata?.categories = categoryFragment.getMetadatas()
                    shopMetadata?.provinces = provinceFragment.getMetadatas()

                }
                456 -> {
                    productMetadata?.priceRange = priceFragment.getPriceRange()
                    productMetadata?.brands = brandFragment.getMetadatas()
                }
            }
            setResultAndFinish()
        }

        tabFilter.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {}
            override fun onTabUnselected(p0: TabLayout.Tab?) {}

            // Any tab other than 0 logs the brand-tab event, including shop filter tabs.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 0) {
                    TorlevelAnalytics.logProductListFilterPriceTabEvent()
                } else {
                    TorlevelAnalytics.logProductListFilterBrandTabEvent()
                }
            }
        })
    }

    override fun initIntent() {
        // With no filter_type extra the screen defaults to the product filter, 456.
        filterType = intent.getIntExtra("filter_type", 456)
        tabPosition = intent.getIntExtra("tab_position", 0)
        shopMetadata = intent.getParcelableExtra("shop_metadata")
        productMetadata = intent.getParcelableExtra("product_metadata")
        defaultMetadata = intent.getParcelableExtra("default_metadata")
    }

    override fun initLib() {

    }

    override fun initProcess() {

    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_filter), true)
        // All four lazy fragments are resolved here, so retained ones are picked up before any
        // pager is built.
        productFilterFragments.addAll(listOf(priceFragment, brandFragment))
        shopFilterFragments.addAll(listOf(categoryFragment, provinceFragment))
        when (filterType) {
            456 -> setupProductTabs()
            324 -> setupShopTabs()
        }

        // An out-of-range tab_position gives null, and no tab is selected.
        tabFilter.getTabAt(tabPosition)?.select()

        shopMetadata?.run {
            categoryFragment.displayMetadatas(categories)
            provinceFragment.displayMetadatas(provinces)
        }
        // Price and brand pages are filled only when both default and product metadata are
        // present; the defaults give the price bounds and the product metadata the current choice.
        defaultMetadata?.let { dm ->
            productMetadata?.let { pm ->
                priceFragment.setInitialPrice(dm.priceMin, dm.priceMax)
                priceFragment.showPriceRange(pm.priceRange)
                brandFragment.displayMetadatas(pm.brands)
            }
        }
    }

    @Deprecated("Keeps the pages for the recreated screen")
    override fun onRetainCustomNonConfigurationInstance(): Any = listOf(priceFragment, brandFragment, categoryFragment, provinceFragment)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home takes the same path as back and so skips setResultAndFinish.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun setResultAndFinish() {
        // For example, filterType 324 returns the edited shopMetadata under shop_metadata, the
        // same key startForShop used.
        val resultIntent = when (filterType) {
            456 -> Intent().putExtra("product_metadata", productMetadata)
            324 -> Intent().putExtra("shop_metadata", shopMetadata)
            else -> Intent()
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finishActivity()
    }

    private fun setupProductTabs() {
        val titles = resources.getStringArray(R.array.string_arr_tab_title_product_filter_array).toList()
        pagerAdapter = ViewPagerAdapter(supportFragmentManager, productFilterFragments, titles)
        // Swiping is off, so pages change only through the tabs.
        torlevelViewPager.swipeEnabled = false
        torlevelViewPager.adapter = pagerAdapter
        tabFilter.setupWithViewPager(torlevelViewPager)
    }

    private fun setupShopTabs() {
        val titles = resources.getStringArray(R.array.string_arr_tab_title_shop_filter_array).toList()
        pagerAdapter = ViewPagerAdapter(supportFragmentManager, shopFilterFragments, titles)
        torlevelViewPager.swipeEnabled = false
        torlevelViewPager.adapter = pagerAdapter
        tabFilter.setupWithViewPager(torlevelViewPager)
    }

}
