/*
 * Shows a product listing scoped to a category path passed in the launching intent, with a sort
 * spinner, price and brand filter buttons and a horizontal strip of the chosen categories.
 * initIntent fills the fields that initUI and initProcess read. Product metadata is then requested
 * from FilterViewModel, with the logged-in or guest variant picked by a preference flag, and each
 * result toggles the filter bar and forwards product and shop counts to the listing fragment. The
 * filter screen hands edited ProductMetadata back through onActivityResult, which updates the
 * count badges, pushes price and brand choices into the fragment and reloads metadata with a
 * narrowed query. Category taps and bottom-sheet choices relaunch either CategoryExploreActivity
 * or this activity and then finish the current one.
 */
package com.torlevel.android.presentation.catalog.listing.categoryexplore

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.filter.model.Metadata
import com.torlevel.android.domain.catalog.filter.model.ProductMetadata
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.catalog.categoryexplore.CategoryExploreActivity
import com.torlevel.android.presentation.catalog.categoryexplore.CategoryListDialogFragment
import com.torlevel.android.presentation.catalog.filter.FilterActivity
import com.torlevel.android.presentation.catalog.filter.FilterViewModel
import com.torlevel.android.presentation.catalog.listing.AllProductFragment
import com.torlevel.android.presentation.catalog.listing.ListingProductFragment
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.search.SearchActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.replaceFragment
import com.torlevel.android.util.extensions.showCategoryExploreBottomSheetDialog
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_listing_shop_category_explore.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Acts as listener both for the category chips in the horizontal strip and for the category bottom
 * sheet, so every navigation choice lands back in this class.
 */
class ListingShopCategoryExploreActivity : TorlevelBaseActivity(), ListingCategoryItem.ListingCategoryItemListener,
    CategoryListDialogFragment.CategoryBottomSheetListener {
    /**
     * Required base query from the "search_query" extra; every fragment setup and metadata reload
     * works on a copy of it, so it is never changed in place.
     */
    private lateinit var searchQueries: ListingProductQuery
    private var productQuery: ListingProductQuery? = null
    private lateinit var listingProductFragment: ListingProductFragment
    /**
     * Every use of the two AllProductFragment fields is guarded with isInitialized, and the
     * listing falls back to listingProductFragment otherwise.
     */
    private lateinit var allProductFragment: AllProductFragment
    private lateinit var allProductForShareFragment: AllProductFragment
    /**
     * Set from the first successful metadata result and never replaced afterwards.
     */
    private var initialMetadata: ProductMetadata? = null
    /**
     * Set from the first result like initialMetadata, but overwritten by each metadata returned
     * from the filter screen, so the next filter opening starts from the last edit.
     */
    private var baseMetadata: ProductMetadata? = null
    private var currentMetadata: ProductMetadata? = null
    private val filterViewModel by lazy { getViewModel<FilterViewModel>() }
    /**
     * Display labels for the spinner; a position here must match the same position in the sort
     * query array read in initAction.
     */
    private var sortOptions = listOf<String>()
    private var listingType: Int? = ListingType.LISTING_SHOP_WITH_PRODUCT.type
    private var sortQuery = emptyString()
    private val categoryAdapter: GroupAdapter<ViewHolder> = GroupAdapter()
    /**
     * Ordered category path; the last element's categoryLevel drives the level checks, and index 1
     * is treated as the level-two ancestor.
     */
    private var selectedCategories = listOf<Category>()
    /**
     * When not empty, replaces the last category's name in the labels for level-one and level-two
     * paths.
     */
    private var categoryNameLevel3 = emptyString()
    private val preference: PreferenceManager by inject()

    override val layoutResource: Int = R.layout.activity_listing_shop_category_explore

    override fun initAction() {
        btnSearchBar.onClick {
            SearchActivity.start(this, 0, emptyString())
        }
        btnBack.onClick { onBackPressed() }
        // Nothing happens until a Success result has filled both metadata fields; the trailing 0
        // or 1 is the only difference between the price and brand buttons.
        btnPriceFilter.onClick {
            initialMetadata?.let { initialMetadata ->
                baseMetadata?.let { baseMetadata ->
                    FilterActivity.startForProduct(this, initialMetadata, baseMetadata, 0)
                    TorlevelAnalytics.logProductListFilterPriceEvent()
                }
            }
        }
        btnBrandFilter.onClick {
            initialMetadata?.let { initialMetadata ->
                baseMetadata?.let { baseMetadata ->
                    FilterActivity.startForProduct(this, initialMetadata, baseMetadata, 1)
                    TorlevelAnalytics.logProductListFilterBrandEvent()
                }
            }
        }

        filterViewModel.getProductMetadataResult().observe(this) { result ->
            handleResult(result)
        }

        // Indexed by the spinner position, so this array must be at least as long as sortOptions
        // or a selection throws IndexOutOfBoundsException.
        val sortQueries = resources.getStringArray(R.array.sample_sort_query_product)
        spinnerSort?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sortQuery = sortQueries[position]
                // Share type with its fragment wins first, then any non-shop type with
                // allProductFragment, else listingProductFragment; for example the default shop
                // type always reaches listingProductFragment.
                when {
                    listingType == ListingType.LISTING_ALL_PRODUCT_TO_SHARE.type && ::allProductForShareFragment.isInitialized -> allProductForShareFragment.applySort(sortQuery)
                    listingType != ListingType.LISTING_SHOP_WITH_PRODUCT.type && ::allProductFragment.isInitialized -> allProductFragment.applySort(sortQuery)
                    else -> listingProductFragment.applySort(sortQuery)
                }
                // getOrNull skips the analytics event when the label array is shorter than the
                // position.
                sortOptions.getOrNull(position)?.let { sort ->
                    TorlevelAnalytics.logProductListSortByEvent(sort)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Level one or two opens the sheet for the last category, level three or four for the
        // category at index 1; any other level or an empty path does nothing.
        btnCategoryList.onClick {
            when {
                isLevelOneSelected || isLevelTwoSelected -> {
                    selectedCategories.lastOrNull()?.let { category ->
                        showCategoryExploreBottomSheetDialog(category, this)
                    }
                }
                isLevelThreeSelected || isLevelFourSelected -> {
                    selectedCategories.getOrNull(1)?.let { category ->
                        showCategoryExploreBottomSheetDialog(category, this)
                    }
                }
            }
        }
    }

    /**
     * Runs before the other setup reads these fields; a missing "search_query" extra makes the
     * non-null assertion below throw.
     */
    override fun initIntent() {
        listingType = intent?.getIntExtra(
            "listing_product_type",
            ListingType.LISTING_SHOP_WITH_PRODUCT.type
        )
        searchQueries = intent.getParcelableExtra<ListingProductQuery>("search_query")!!
        productQuery = intent?.getParcelableExtra("product_query")
        // A missing list becomes empty, which makes every isLevel check false and leaves labels
        // and the chip strip blank.
        selectedCategories =
            intent?.getParcelableArrayListExtra("selected_categories") ?: arrayListOf()
        categoryNameLevel3 = intent?.getStringExtra("category_name_level_3") ?: emptyString()
    }

    override fun initProcess() {
        // The same flag picks the endpoint again in onActivityResult, so both loads use the same
        // variant.
        if (preference.getBoolean("is_logged_in")) {
            filterViewModel.loadProductMetadata(searchQueries)
        } else {
            filterViewModel.loadGuestProductMetadata(searchQueries)
        }

        TorlevelAnalytics.logCategoryViewEvent(selectedCategories)
    }

    /**
     * setupListingFragment must have run before the spinner's first selection callback, which
     * dispatches to listingProductFragment.
     */
    override fun initUI() {
        setupSortSpinner()
        updateSearchLabels()
        setupListingFragment()
        btnCategoryFilter.gone()
        btnProvinceFilter.gone()
        setupRecyclerView()
    }

    override fun initLib() {

    }

    /**
     * Adds one chip per category in path order, with this activity as click listener.
     */
    private fun setupRecyclerView() {
        categoryRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        categoryRecyclerView.adapter = categoryAdapter
        selectedCategories.forEach {
            categoryAdapter.add(
                ListingCategoryItem(
                    it,
                    this
                )
            )
        }
    }

    /**
     * For path [A level 1, B level 2] and no override name, both labels show B's name; for [A, B,
     * C level 3] the sub-category label shows B and the suggestion shows C.
     */
    private fun updateSearchLabels() {
        when {
            isLevelOneSelected || isLevelTwoSelected -> {
                selectedCategories.lastOrNull()?.let { category ->
                    if (categoryNameLevel3.isNotEmpty()) {
                        tvSearchSuggestion.text = "Cari $categoryNameLevel3"
                        tvSubCategoryName.text = categoryNameLevel3
                    } else {
                        tvSearchSuggestion.text = "Cari ${category.name}"
                        tvSubCategoryName.text = category.name
                    }
                }
            }
            isLevelThreeSelected || isLevelFourSelected -> {
                selectedCategories.getOrNull(1)?.let { category ->
                    tvSubCategoryName.text = category.name
                }
                selectedCategories.lastOrNull()?.let { category ->
                    tvSearchSuggestion.text = "Cari ${category.name}"
                }
            }
        }
    }

    private fun setupListingFragment() {
        val type = ListingType.LISTING_SHOP_WITH_PRODUCT.type
        // The copy caps the page at 10 items without touching searchQueries.
        val query = searchQueries.copy(limit = 10)

        listingProductFragment = ListingProductFragment.newInstance(
            type, query
        )

        replaceFragment(
            R.id.listingContainer,
            listingProductFragment,
            false
        )
    }

    /**
     * Each check reads only the last category, so an empty path yields false for all four.
     */
    private val isLevelOneSelected: Boolean
        get() = selectedCategories.lastOrNull()?.categoryLevel == 1

    private val isLevelTwoSelected: Boolean
        get() = selectedCategories.lastOrNull()?.categoryLevel == 2

    private val isLevelThreeSelected: Boolean
        get() = selectedCategories.lastOrNull()?.categoryLevel == 3

    private val isLevelFourSelected: Boolean
        get() = selectedCategories.lastOrNull()?.categoryLevel == 4

    private fun setupSortSpinner() {
        // Copies the string array into a list the ArrayAdapter can hold.
        sortOptions = resources.getStringArray(R.array.sample_sort_product).toMutableList()
        ArrayAdapter(this, R.layout.item_sort_spinner, sortOptions).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
            spinnerSort.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Loading, Failure and Empty all block the filter bar; only Success unblocks it and stores
     * metadata.
     */
    private fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                layoutFilter.isClickable = false
                setFilterButtonsEnabled(false)
            }

            is Result.Success -> {
                layoutFilter.isClickable = true
                setFilterButtonsEnabled(true)
                // Assumes the payload is ProductMetadata; any other type throws ClassCastException
                // here.
                currentMetadata = result.data as ProductMetadata
                // The null checks keep the first loaded metadata, so reloads after filtering
                // update only currentMetadata and the counts.
                if (initialMetadata == null) {
                    initialMetadata = result.data as ProductMetadata
                }
                if (baseMetadata == null) {
                    baseMetadata = result.data as ProductMetadata
                }
                updateProductCounts(
                    (result.data as ProductMetadata).count,
                    (result.data as ProductMetadata).shopCount
                )
            }

            is Result.Failure, is Result.Empty -> {
                layoutFilter.isClickable = false
                setFilterButtonsEnabled(false)
            }
        }
    }

    /**
     * Changes only the background colour; clickability is set by the caller before this.
     */
    private fun setFilterButtonsEnabled(isEnable: Boolean) {
        layoutFilter.setBackgroundColor(resources.getColor(if (isEnable) R.color.colorWhite else R.color.colorDisable))
    }

    /**
     * Uses the same fragment precedence as the sort dispatch in initAction.
     */
    private fun updateProductCounts(productCount: Int, shopCount: Int) {
        when {
            listingType == ListingType.LISTING_ALL_PRODUCT_TO_SHARE.type && ::allProductForShareFragment.isInitialized -> allProductForShareFragment.updateCounts(
                productCount,
                shopCount
            )

            listingType != ListingType.LISTING_SHOP_WITH_PRODUCT.type && ::allProductFragment.isInitialized -> allProductFragment.updateCounts(productCount, shopCount)

            else -> listingProductFragment.updateItemCounts(
                productCount,
                shopCount
            )
        }
    }

    /**
     * Price counts as active when the chosen range is narrower than the full bounds: priceMin 0,
     * priceMax 500000 and range (10000, 500000) gives 0 < 10000, so the badge shows "(1)".
     */
    private fun applyLoggedInFilters(productMetadatas: ProductMetadata) {
        val isPriceFilterActive = productMetadatas.priceMin < productMetadatas.priceRange.first ||
                productMetadatas.priceMax > productMetadatas.priceRange.second

        // The brand badge counts selected brands, so three selected show "(3)" and none leaves it
        // empty.
        val selectedBrandsFilter = productMetadatas.brands.filter { it.isSelected }

        tvPriceCount.text = if (isPriceFilterActive) "(1)" else emptyString()
        tvBrandCount.text = if (selectedBrandsFilter.isNotEmpty()) "(${selectedBrandsFilter.size})" else emptyString()

        applyPriceBrandFilters(productMetadatas.priceRange, selectedBrandsFilter)

        // The reload's Success updates currentMetadata and the counts through handleResult but
        // leaves initialMetadata untouched.
        filterViewModel.loadProductMetadata(
            searchQueries.copy(
                priceMin = productMetadatas.priceRange.first,
                priceMax = productMetadatas.priceRange.second,
                brands = selectedBrandsFilter.map { it.id }.joinToString()
            )
        )
    }

    /**
     * Same steps as applyLoggedInFilters, but reloads through the guest metadata call.
     */
    private fun applyGuestFilters(productMetadatas: ProductMetadata) {
        val isPriceFilterActive = productMetadatas.priceMin < productMetadatas.priceRange.first ||
                productMetadatas.priceMax > productMetadatas.priceRange.second

        val selectedBrandsFilter = productMetadatas.brands.filter { it.isSelected }

        tvPriceCount.text = if (isPriceFilterActive) "(1)" else emptyString()
        tvBrandCount.text = if (selectedBrandsFilter.isNotEmpty()) "(${selectedBrandsFilter.size})" else emptyString()

        applyPriceBrandFilters(productMetadatas.priceRange, selectedBrandsFilter)

        filterViewModel.loadGuestProductMetadata(
            searchQueries.copy(
                priceMin = productMetadatas.priceRange.first,
                priceMax = productMetadatas.priceRange.second,
                brands = selectedBrandsFilter.map { it.id }.joinToString()
            )
        )
    }

    /**
     * Has two targets: listingProductFragment when the type is the shop listing or
     * allProductFragment is missing, otherwise allProductFragment; the current sortQuery is passed
     * along so the filter keeps the chosen order.
     */
    private fun applyPriceBrandFilters(priceRangeFilter: Pair<Double, Double>, brandsFilter: List<Metadata>) {
        when {
            listingType == ListingType.LISTING_SHOP_WITH_PRODUCT.type || !::allProductFragment.isInitialized -> listingProductFragment.applyFilter(
                priceRangeFilter,
                brandsFilter,
                sortQuery
            )

            else -> allProductFragment.applyFilter(
                priceRangeFilter,
                brandsFilter,
                sortQuery
            )
        }
    }

    /**
     * Ignores any result that is not RESULT_OK, uses another request code or lacks the metadata
     * extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 900 is the request code of the filter screen
        if (preference.getBoolean("is_logged_in")) {
            if (resultCode == Activity.RESULT_OK && requestCode == 900) {
                val productMetadata = data?.getParcelableExtra<ProductMetadata>("product_metadata")
                productMetadata?.let { metadata ->
                    applyLoggedInFilters(metadata)
                    // Storing the edited metadata as base makes the next filter opening start from
                    // these choices, while initialMetadata still holds the first load.
                    currentMetadata = metadata
                    baseMetadata = metadata
                }
            }
        } else {
            if (resultCode == Activity.RESULT_OK && requestCode == 900) {
                val productMetadata = data?.getParcelableExtra<ProductMetadata>("product_metadata")
                productMetadata?.let { metadata ->
                    applyGuestFilters(metadata)
                    currentMetadata = metadata
                    baseMetadata = metadata
                }
            }
        }
    }

    /**
     * Only chips of level three or four react; the relaunch passes ancestors strictly above the
     * tapped level, so tapping C in [A1, B2, C3] sends [A1, B2].
     */
    override fun onCategoryClick(category: Category) {
        if (category.categoryLevel == 3 || category.categoryLevel == 4) {
            CategoryExploreActivity.start(
                this,
                ArrayList(selectedCategories.filter { it.categoryLevel < category.categoryLevel })
            )
            finishActivity()
        }
    }

    /**
     * A level-two category with children opens the explorer one level deeper; otherwise this
     * activity is relaunched as a shop listing filtered by that category id, with productQuery and
     * the override name left at their defaults.
     */
    override fun onSubCategoryChosen(levelOneCategory: Category, levelTwoCategory: Category) {
        if (levelTwoCategory.hasChildren) {
            CategoryExploreActivity.start(
                this,
                arrayListOf(levelOneCategory, levelTwoCategory)
            )
            finishActivity()
        } else {
            start(
                this,
                ListingType.LISTING_SHOP_WITH_PRODUCT.type,
                searchQueries.copy(
                    categories = levelTwoCategory.id,
                ),
                selectedCategories = arrayListOf(levelOneCategory, levelTwoCategory)
            )
            finishActivity()
        }
    }

    /**
     * Relaunches this activity filtered by the level-one id, with a one-element path so the
     * level-one label branch applies.
     */
    override fun onCategoryChosen(
        levelOneCategory: Category
    ) {
        start(
            this,
            ListingType.LISTING_SHOP_WITH_PRODUCT.type,
            searchQueries.copy(
                categories = levelOneCategory.id,
            ),
            selectedCategories = arrayListOf(levelOneCategory)
        )

        finishActivity()
    }

    companion object {
        /**
         * Packs the extras under the keys initIntent reads; searchQueries is required there, the
         * others fall back to defaults.
         */
        fun start(
            context: Context,
            type: Int?,
            searchQueries: ListingProductQuery,
            productQuery: ListingProductQuery? = null,
            selectedCategories: ArrayList<Category> = arrayListOf(),
            categoryNameLevel3: String = emptyString()
        ) {
            context.startActivity<ListingShopCategoryExploreActivity>(
                "listing_product_type" to type,
                "search_query" to searchQueries,
                "product_query" to productQuery,
                "selected_categories" to selectedCategories,
                "category_name_level_3" to categoryNameLevel3
            )
        }
    }
}
