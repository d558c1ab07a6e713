/*
 * Shows the children of the deepest category in the selected path in a two-column grid, and sends
 * each tap either to a new copy of this screen with a longer or shorter path or to the shop
 * listing screen. The path arrives as an intent extra and is split into level fields. Those fields
 * then drive the header, the fetch query and tap handling, and the path's size alone picks
 * two-level or three-level mode. Fetch results come through one observed view-model stream, whose
 * loading, failure and success states drive the state view and the adapter. Every category move
 * calls finishActivity() right after starting the next screen. The search button does not.
 */
package com.torlevel.android.presentation.catalog.categoryexplore

import android.content.Context
import android.graphics.Color
import android.view.MenuItem

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.domain.category.model.CategoryQuery
import com.torlevel.android.presentation.catalog.listing.categoryexplore.ListingShopCategoryExploreActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.search.SearchActivity
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showCategoryExploreBottomSheetDialog
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.e
import com.zenbevex.nucleo.utils.extensions.i
import com.zenbevex.nucleo.utils.extensions.j
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_category_explore.*
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CategoryExploreActivity : TorlevelBaseActivity(), CategoryItem.CategoryExploreListener,
    CategoryListDialogFragment.CategoryBottomSheetListener {

    /**
     * Holds the grid rows. In this class items are only appended or inserted at the front, never
     * cleared.
     */
    private val categoryAdapter = GroupAdapter<ViewHolder>()
    /**
     * Base listing query with a limit of 10. Each listing launch copies it with categories set to
     * one id, so this instance itself never changes.
     */
    private val productQuery = ListingProductQuery(limit = 10)
    private val categoryViewModel by viewModel<CategoryViewModel>()
    private val preference: PreferenceManager by inject()
    /**
     * The category path from the top level down. Exactly 2 entries means two-level mode, and 3 or
     * more means three-level mode. A path of 0 or 1 entries matches neither, so header binding,
     * fetching and size-based tap routing all do nothing.
     */
    private var selectedCategories: ArrayList<Category> = arrayListOf()

    /**
     * These are set only by populateSelectedCategories from path positions 0 to 2. They stay null
     * when the path is shorter than two.
     */
    private var levelOneCategory: Category? = null
    private var levelTwoCategory: Category? = null
    private var levelThreeCategory: Category? = null

    companion object {
        fun start(context: Context, selectedCategories: ArrayList<Category>) {
            // Passes the path as a parcelable list extra under "selected_categories", the same key
            // initIntent reads back.
            AnkoInternals.internalStartActivity(
                context,
                CategoryExploreActivity::class.java,
                arrayOf("selected_categories" to selectedCategories)
            )
        }
    }

    override val layoutResource = R.layout.activity_category_explore

    override fun initIntent() {
        // The extra is required: the !! throws if the activity starts without it.
        selectedCategories =
            intent.getParcelableArrayListExtra<Category>("selected_categories")!!
        // bindHeader and loadCategories read the level fields set here, so this must have run
        // before them.
        populateSelectedCategories()
    }

    override fun initProcess() {
        // The observer is attached here, before loadCategories issues the first fetch.
        initObserver()
        loadCategories()
        TorlevelAnalytics.logCategoryViewEvent(selectedCategories)
    }

    override fun initUI() {
        bindHeader()
        setupRecyclerView()
    }

    override fun initAction() {
        // Opens the bottom sheet for the level-two category. Does nothing while that field is
        // null.
        btnCategoryList.c {
            levelTwoCategory?.let { category ->
                showCategoryExploreBottomSheetDialog(category, this)
            }
        }

        // In two-level mode this opens the listing for the level-two category. In three-level mode
        // it moves up one level, for example path [A, B, C] becomes [A, B] on a new copy of this
        // screen.
        btnParentCategory.c {
            when {
                isTwoLevelSelection() -> openLevelTwoListing()
                isThreeLevelSelection() -> levelOneCategory?.let { levelOne ->
                    levelTwoCategory?.let { levelTwo ->
                        start(this, arrayListOf(levelOne, levelTwo))
                        finishActivity()
                    }
                }
            }
        }

        btnBack.c {
            onBackPressed()
        }

        btnSearchBar.c {
            // Unlike the category taps, this does not finish the current screen.
            SearchActivity.start(this, 0, emptyString())
        }
    }

    override fun initLib() {
    }

    private fun populateSelectedCategories() {
        // Path positions map straight to levels: index 0 is level one, 1 is level two, 2 is level
        // three. Any entries past index 2 are ignored here.
        when {
            isTwoLevelSelection() -> {
                selectedCategories.getOrNull(0)?.let { levelOneCategory = it }
                selectedCategories.getOrNull(1)?.let { levelTwoCategory = it }
            }

            isThreeLevelSelection() -> {
                selectedCategories.getOrNull(0)?.let { levelOneCategory = it }
                selectedCategories.getOrNull(1)?.let { levelTwoCategory = it }
                selectedCategories.getOrNull(2)?.let { levelThreeCategory = it }
            }
        }
    }

    private fun setupRecyclerView() {
        rv_category.apply {
            // Two columns, so fetched categories fill the grid row by row in list order.
            layoutManager = GridLayoutManager(this@CategoryExploreActivity, 2)
            adapter = categoryAdapter
            setHasFixedSize(true)
        }
    }

    private fun bindHeader() {
        when {
            isTwoLevelSelection() -> {
                // Two-level header: it names level two and uses its icon, and the parent button
                // keeps its default look.
                levelTwoCategory?.let { level2 ->
                    tv_category_header.text = level2.name
                    tv_category_helper_search.text = "Cari ${level2.name}"

                    tv_category_allcategory.text = String.format(
                        getString(R.string.action_all_category),
                        level2.name
                    )

                    imgParentCategory.setImageUrl(
                        this,
                        level2.iconUrl,
                        R.drawable.ic_img_default_product_square
                    )
                }
            }

            // The three-level header still names level two. The parent button is restyled with a
            // back icon to act as "back to parent". A synthetic level-three row is inserted at
            // position 0, so it stays ahead of fetched children that are appended later.
            isThreeLevelSelection() -> {
                levelTwoCategory?.let { level2 ->
                    levelThreeCategory?.let { level3 ->
                        tv_category_header.text = level2.name
                        tv_category_helper_search.text = "Cari ${level3.name}"

                        btnParentCategory.setBackgroundResource(R.drawable.selector_category_grey)
                        tv_category_allcategory.setTextColor(Color.parseColor("#00ced1"))

                        tv_category_allcategory.text = String.format(
                            getString(R.string.action_back_to_parent_category),
                            level2.name
                        )
                        imgParentCategory.setImageResource(R.drawable.ic_appbar_back_primary)

                        // The copy keeps level three's id and level, so tapping this row reaches
                        // onCategoryExpanded, which targets the level-three category itself.
                        val currentData = level3.copy(
                            name = "Semua ${level3.name}",
                            hasChildren = false
                        )
                        categoryAdapter.add(
                            0, CategoryItem(
                                currentData,
                                this@CategoryExploreActivity
                            )
                        )
                    }
                }
            }
        }
    }

    private fun isTwoLevelSelection() = selectedCategories.size == 2

    private fun isThreeLevelSelection() = selectedCategories.size > 2

    /**
     * Asks for the children of the deepest level: categoryLevel is one more than that level, and
     * parentId is its id. For example, path [A, B] where B has categoryLevel 2 and id 15 queries
     * categoryLevel 3 with parentId 15. The "is_logged_in" preference only picks the fetch method,
     * not the query.
     */
    private fun loadCategories() {
        if (preference.a("is_logged_in")) {
            when {
                isTwoLevelSelection() -> {
                    levelTwoCategory?.let { level2Category ->
                        categoryViewModel.fetchCategoryFromApi(
                            CategoryQuery(
                                categoryLevel = level2Category.categoryLevel + 1,
                                parentId = level2Category.id
                            )
                        )
                    }
                }
                isThreeLevelSelection() -> {
                    levelThreeCategory?.let { level3Category ->
                        categoryViewModel.fetchCategoryFromApi(
                            CategoryQuery(
                                categoryLevel = level3Category.categoryLevel + 1,
                                parentId = level3Category.id
                            )
                        )
                    }
                }
            }
        } else {
            // Same queries as above, sent through fetchCategoryGuest.
            when {
                isTwoLevelSelection() -> {
                    levelTwoCategory?.let { level2Category ->
                        categoryViewModel.fetchCategoryGuest(
                            CategoryQuery(
                                categoryLevel = level2Category.categoryLevel + 1,
                                parentId = level2Category.id
                            )
                        )
                    }
                }
                isThreeLevelSelection() -> {
                    levelThreeCategory?.let { level3Category ->
                        categoryViewModel.fetchCategoryGuest(
                            CategoryQuery(
                                categoryLevel = level3Category.categoryLevel + 1,
                                parentId = level3Category.id
                            )
                        )
                    }
                }
            }
        }
    }

    private fun initObserver() {
        // Only this stream is observed, whichever of the two fetch methods loadCategories called.
        categoryViewModel.getCategoryFromApi().observe(
            this,
            Observer { result ->
                handleCategoriesResult(result)
            }
        )
    }

    /**
     * On failure, the retry action is bound to loadCategories, which rebuilds and reissues the
     * same query from the level fields.
     */
    private fun handleCategoriesResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                msvCategory.j()
            }

            is Result.Failure -> {
                msvCategory
                    .i(
                        message = result.a(),
                        drawable = resources.getDrawable(R.drawable.ic_img_something_wrong),
                        action = getString(R.string.action_retry) to this::loadCategories
                    )
            }

            is Result.Success -> {
                msvCategory.e()
                // The payload is cast to List<Category> without a check, then appended after any
                // rows already present.
                val categories = result.a() as List<Category>
                addCategoryItems(categories)
            }
        }
    }

    private fun addCategoryItems(data: List<Category>) {
        // Adds one CategoryItem per category in list order. An empty list adds nothing.
        data.forEach { category ->
            categoryAdapter.add(CategoryItem(category, this))
        }
    }

    override fun onCategoryExpanded(data: Category) {
        // Example in two-level mode: with path [A, B], tapping C at level 3 gives path [A, B, C],
        // and this screen restarts in three-level mode.
        when {
            isTwoLevelSelection() -> {
                // Level-4 categories open the product listing instead of another explore screen
                if (data.categoryLevel == 4) {
                    ListingShopCategoryExploreActivity.start(
                        context = this,
                        type = ListingType.LISTING_SHOP_WITH_PRODUCT.type,
                        searchQueries = productQuery.copy(categories = data.id),
                        selectedCategories = ArrayList(selectedCategories),
                        categoryNameLevel3 = data.name
                    )
                    finishActivity()
                } else {
                    // Mutates this activity's own list. The ArrayList copy passed to start keeps
                    // the new screen's path separate.
                    selectedCategories.add(data)
                    start(this, ArrayList(selectedCategories))
                    finishActivity()
                }
            }

            // In three-level mode, every tapped row goes straight to the listing with the path
            // unchanged. This includes the synthetic level-three row.
            isThreeLevelSelection() -> {
                ListingShopCategoryExploreActivity.start(
                    context = this,
                    type = ListingType.LISTING_SHOP_WITH_PRODUCT.type,
                    searchQueries = productQuery.copy(categories = data.id),
                    selectedCategories = ArrayList(selectedCategories),
                    categoryNameLevel3 = data.name
                )
                finishActivity()
            }
        }
    }

    override fun onChildCategorySelected(data: Category) {
        openListingForCategory(data)
    }

    private fun openListingForCategory(data: Category) {
        // Unlike the other listing launches, this appends the chosen category first. For example,
        // [A, B] becomes [A, B, X] before the listing starts.
        selectedCategories.add(data)
        ListingShopCategoryExploreActivity.start(
            context = this,
            type = ListingType.LISTING_SHOP_WITH_PRODUCT.type,
            searchQueries = productQuery.copy(categories = data.id),
            selectedCategories = ArrayList(selectedCategories)
        )
        finishActivity()
    }

    override fun onAllSelected(data: Category) {
        // Ignored unless the path has three or more entries.
        if (isThreeLevelSelection()) {
            ListingShopCategoryExploreActivity.start(
                context = this,
                type = ListingType.LISTING_SHOP_WITH_PRODUCT.type,
                searchQueries = productQuery.copy(categories = data.id),
                selectedCategories = ArrayList(selectedCategories)
            )
            finishActivity()
        }
    }

    override fun onSubCategoryChosen(levelOneCategory: Category, levelTwoCategory: Category) {
        // Builds a new path from the two arguments and ignores the current one. A category with
        // children reopens this screen in two-level mode, and one without goes straight to the
        // listing.
        if (levelTwoCategory.hasChildren) {
            start(this, arrayListOf(levelOneCategory, levelTwoCategory))
            finishActivity()
        } else {
            ListingShopCategoryExploreActivity.start(
                context = this,
                type = ListingType.LISTING_SHOP_WITH_PRODUCT.type,
                searchQueries = productQuery.copy(categories = levelTwoCategory.id),
                selectedCategories = arrayListOf(levelOneCategory, levelTwoCategory)
            )
            finishActivity()
        }
    }

    override fun onCategoryChosen(levelOneCategory: Category) {
        // Starts the listing with a one-entry path made only of the chosen top-level category.
        ListingShopCategoryExploreActivity.start(
            context = this,
            type = ListingType.LISTING_SHOP_WITH_PRODUCT.type,
            searchQueries = productQuery.copy(categories = levelOneCategory.id),
            selectedCategories = arrayListOf(levelOneCategory)
        )
        finishActivity()
    }

    private fun openLevelTwoListing() {
        // Does nothing unless the path has exactly two entries and level two is set.
        if (isTwoLevelSelection()) {
            levelTwoCategory?.let { level2Category ->
                ListingShopCategoryExploreActivity.start(
                    context = this,
                    type = ListingType.LISTING_SHOP_WITH_PRODUCT.type,
                    searchQueries = productQuery.copy(categories = level2Category.id),
                    selectedCategories = ArrayList(selectedCategories)
                )
                finishActivity()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home runs onBackPressed, and the method still returns the superclass result.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

}
