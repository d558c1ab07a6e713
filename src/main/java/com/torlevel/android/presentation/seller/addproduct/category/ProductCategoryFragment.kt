/*
 * Lets a seller pick a product category one level at a time from a two-column grid. A back bar
 * names the deepest chosen category, and at deeper levels a debounced search box appears. The
 * arguments carry the level one and two list plus the categories already chosen.
 * loadSelectedCategories turns the number chosen into one of four flags, and initUI, initProcess
 * and showCurrentLevel all branch on those flags, so they depend on initIntent having run first.
 * With two or three choices, the children of the deepest choice come from CategoryViewModel, while
 * typed text goes to SellerViewModel and its matches fill the dropdown. Every pick is passed to
 * the host through OnProductCategoryListener rather than handled here.
 */
package com.torlevel.android.presentation.seller.addproduct.category

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.domain.category.model.CategoryQuery
import com.torlevel.android.domain.category.model.ResultCategory
import com.torlevel.android.presentation.catalog.categoryexplore.CategoryItem
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.adapter.ResultCategoryFilterAdapter
import com.torlevel.android.util.emptyString
import com.jakewharton.rxbinding2.widget.RxTextView
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleo.utils.extensions.clicks
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import id.co.grosenia.android.R

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_product_category.*

import org.jetbrains.anko.runOnUiThread
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductCategoryFragment : BaseFragment(), CategoryItem.CategoryExploreListener {

    /**
     * Host-side callbacks for a click on the parent bar, a final pick from the grid or the search,
     * and a request to open a category's children; each carries the category's level.
     */
    interface OnProductCategoryListener {
        fun onParentCategoryClick()
        fun onCategorySelected(category: Category, categoryLevel: Int)
        fun onCategoryExploreRequested(category: Category, categoryLevel: Int)
    }

    companion object {
        @JvmStatic
        fun newInstance(selectedCategories: List<Category>, levelOneAndTwoCategories: List<Category>): ProductCategoryFragment {
            // Both lists are copied into ArrayLists so they can be stored as parcelable lists
            // under the same keys that initIntent reads back.
            val fragment = ProductCategoryFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("category_explore", ArrayList(levelOneAndTwoCategories))
            bundle.putParcelableArrayList("selected_categories", ArrayList(selectedCategories))
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set by the host and cleared in onDetach; every call goes through a safe call, so nothing
     * fires while it is null.
     */
    var listener: OnProductCategoryListener? = null

    /**
     * The chosen category for each level, filled from selectedCategories by index 0 to 3.
     */
    private var levelOneCategory: Category? = null
    private var levelTwoCategory: Category? = null
    private var levelThreeCategory: Category? = null
    private var levelFourCategory: Category? = null
    /**
     * After loadSelectedCategories, exactly one of these is true for zero to three choices; with
     * four or more choices all are false.
     */
    private var hasNoSelection: Boolean = false
    private var hasOneSelection: Boolean = false
    private var hasTwoSelections: Boolean = false
    private var hasThreeSelections: Boolean = false

    private var categoryExplore: List<Category> = ArrayList()
    private var selectedCategories: List<Category> = ArrayList()

    private val categoryViewModel by viewModel<CategoryViewModel>()
    private val sellerViewModel by viewModel<SellerViewModel>()
    private val disposables = CompositeDisposable()
    private val groupAdapter = GroupAdapter<ViewHolder>()
    private val preferenceManager by inject<PreferenceManager>()

    /**
     * Built on first access with the current context; if there is no context at that moment, it
     * stays null and the dropdown is never filled.
     */
    private val adapter by lazy {
        context?.let {
            ResultCategoryFilterAdapter(it, R.layout.item_result_category, arrayListOf())
        }
    }

    override val layoutResource = R.layout.fragment_product_category

    override fun initAction() {
        btnParentCategory.clicks {
            listener?.onParentCategoryClick()
        }
        // Dropdown rows are ResultCategory items, and only their id, name and level carry over
        // into the Category sent to the host; the other fields are blanks and fixed flags.
        autoTvSearch.setOnItemClickListener { parent, _, position, _ ->
            val category = parent.getItemAtPosition(position) as ResultCategory
            listener?.onCategorySelected(
                Category(
                    category.id,
                    emptyString(),
                    category.name,
                    emptyString(),
                    emptyString(),
                    emptyString(),
                    emptyString(),
                    true,
                    category.level,
                    false,
                    arrayListOf(),
                    false,
                    false
                ), category.level
            )
        }
    }

    override fun initLib() {
    }

    override fun onAllSelected(data: Category) {
        // noop
    }

    override fun initIntent() {
        arguments?.let {
            // A missing key falls back to an empty list, which counts as no selection.
            categoryExplore = it.getParcelableArrayList("category_explore") ?: arrayListOf()
            selectedCategories = it.getParcelableArrayList("selected_categories") ?: arrayListOf()
        }
        loadSelectedCategories()
    }

    private fun loadSelectedCategories() {
        if (selectedCategories.isNotEmpty()) {
            // getOrNull keeps the earlier value when the list is shorter: with two choices only
            // levels one and two are assigned, and levels three and four keep whatever they held.
            levelOneCategory = selectedCategories.getOrNull(0) ?: levelOneCategory
            levelTwoCategory = selectedCategories.getOrNull(1) ?: levelTwoCategory
            levelThreeCategory = selectedCategories.getOrNull(2) ?: levelThreeCategory
            levelFourCategory = selectedCategories.getOrNull(3) ?: levelFourCategory
        }

        // Only sizes 0 to 3 set a flag; a list of 4 leaves all four false, so showCurrentLevel
        // matches no branch and the grid is left as it is.
        hasNoSelection = selectedCategories.size == 0
        hasOneSelection = selectedCategories.size == 1
        hasTwoSelections = selectedCategories.size == 2
        hasThreeSelections = selectedCategories.size == 3
    }

    override fun initProcess() {
        initObserver()
        showCurrentLevel()

        // hook autocomplete only for LOWER LEVEL (two selections OR three selections)
        if (hasTwoSelections || hasThreeSelections) {
            // textChanges also emits the current text when it subscribes. Only strings of three or
            // more characters pass, and debounce waits for one second without new input, so typing
            // kopi and pausing sends a single search for kopi. The debounce timer delivers off the
            // main thread, which is why the search hops back with runOnUiThread.
            disposables.add(RxTextView
                .textChanges(autoTvSearch) // returns Observable<CharSequence>
                .map { it.toString() }
                .filter { it.length > 2 }
                .debounce(1000, TimeUnit.MILLISECONDS)
                .subscribe { text ->
                    context?.let {
                        it.runOnUiThread {
                            // prepare the filter category id (parent context)
                            val filterCategoryId = when {
                                // if user selected up to level 2, use that categoryId as filter context
                                hasTwoSelections -> levelTwoCategory?.id ?: emptyString()
                                // if user selected up to level 3, use that categoryId as filter context
                                hasThreeSelections -> levelThreeCategory?.id ?: emptyString()
                                // otherwise no filter
                                else -> emptyString()
                            }

                            // hasTwoSelections is checked before hasThreeSelections, and an empty
                            // id is sent when the category for the matching level is null.
                            sellerViewModel.searchCategoryProduct(text, filterCategoryId)
                        }
                    }
                })
        }
    }

    override fun initUI() {
        setupRecyclerView()
        autoTvSearch.setAdapter(adapter)
        // Uses the same two-or-three rule as the search subscription in initProcess, so the box
        // only shows when typing in it has an effect.
        cpm_cvSearch.visibility = if (hasTwoSelections or hasThreeSelections) View.VISIBLE else View.GONE
    }

    private fun setupRecyclerView() {
        // Two columns; the CategoryItem rows are added later by showCategories.
        rvCategories1.layoutManager = GridLayoutManager(context, 2)
        rvCategories1.adapter = groupAdapter
        rvCategories1.setHasFixedSize(true)
    }

    /**
     * Called by CategoryItem, because showCategories passes this fragment as each item's listener;
     * the item's own level is forwarded to the host.
     */
    override fun onChildCategorySelected(data: Category) {
        listener?.onCategorySelected(data, data.categoryLevel)
    }

    override fun onCategoryExpanded(data: Category) {
        listener?.onCategoryExploreRequested(data, data.categoryLevel)
    }

    private fun initObserver() {
        // Feeds the grid at the two- and three-choice levels, whose data comes from the fetch
        // started in showCurrentLevel.
        categoryViewModel.getCategoryFromApi().observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                    msvCategory.showLoadingState()
                }
                is Result.Failure -> {
                    // The retry action reruns showCurrentLevel, which sends the same fetch again
                    // for the current deepest category.
                    msvCategory.showErrorState(
                        message = result.errorMessage,
                        drawable = resources.getDrawable(R.drawable.ic_img_something_wrong),
                        action = getString(R.string.action_retry) to { showCurrentLevel() }
                    )
                }
                is Result.Success<*> -> {
                    msvCategory.showContentState()
                    // The success data is cast unchecked to a list of Category and replaces the
                    // grid contents.
                    showCategories(result.data as List<Category>)
                }
            }
        }

        // Search results for the dropdown; loading is ignored, and a failure only shows a message,
        // which is empty if none was given.
        sellerViewModel.resultCategory.observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                }
                is Result.Failure -> {
                    showMessage(result.errorMessage ?: "")
                }
                is Result.Success<*> -> {
                    initAutoTextViewSearch(result.data as List<ResultCategory>)
                }
            }
        }
    }

    /**
     * Replaces the whole dropdown list with the latest matches instead of appending to it, and
     * does so on the UI thread.
     */
    private fun initAutoTextViewSearch(datas: List<ResultCategory>) {
        context?.let {
            it.runOnUiThread {
                adapter?.apply {
                    clear()
                    addAll(datas)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * With zero or one choice, the grid reuses the level one and two list from the arguments; with
     * two or three choices, it asks the view model for the children of the deepest choice.
     */
    private fun showCurrentLevel() {
        when {
            // There is no back bar and nothing to load, so the content state is shown straight
            // away.
            hasNoSelection -> {
                containerCategory.gone()
                msvCategory.showContentState()
                showCategories(categoryExplore)
            }
            hasOneSelection -> {
                levelOneCategory?.let {
                    showBackButton(it)
                    showCategories(categoryExplore)
                }
            }
            hasTwoSelections -> {
                levelTwoCategory?.let {
                    showBackButton(it)
                    if (preferenceManager.getBoolean("is_logged_in")) {
                        // Children sit one level below the chosen category: a level 2 category
                        // with id 17 requests level 3 with parentId 17. The logged-in flag decides
                        // between the user request and the guest request.
                        categoryViewModel.fetchCategoryFromApi(
                            CategoryQuery(
                                categoryLevel = it.categoryLevel + 1,
                                parentId = it.id
                            )
                        )
                    } else {
                        categoryViewModel.fetchCategoryGuest(
                            CategoryQuery(
                                categoryLevel = it.categoryLevel + 1,
                                parentId = it.id
                            )
                        )
                    }
                }
            }
            hasThreeSelections -> {
                // Same request as the two-choice branch, one level deeper, with the level three
                // category as parent.
                levelThreeCategory?.let {
                    showBackButton(it)
                    if (preferenceManager.getBoolean("is_logged_in")) {
                        categoryViewModel.fetchCategoryFromApi(
                            CategoryQuery(
                                categoryLevel = it.categoryLevel + 1,
                                parentId = it.id
                            )
                        )
                    } else {
                        categoryViewModel.fetchCategoryGuest(
                            CategoryQuery(
                                categoryLevel = it.categoryLevel + 1,
                                parentId = it.id
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Turns the bar into a back button labelled with the given category's name; its click reaches
     * onParentCategoryClick through initAction.
     */
    private fun showBackButton(category: Category) {
        containerCategory.visible()
        btnParentCategory.setBackgroundResource(R.drawable.selector_category_grey)
        tvParentCategory.apply {
            text = String.format("Kembali Ke %s", category.name)
            setTextColor(Color.parseColor("#00ced1"))
        }
        ivParentCategory.setImageResource(R.drawable.ic_appbar_back_primary)
    }

    private fun showCategories(data: List<Category>) {
        // Clears the adapter first, so repeated calls replace the grid rather than add to it.
        groupAdapter.clear()
        data.forEach { category ->
            groupAdapter.add(CategoryItem(category, this))
        }
    }

    override fun onDestroy() {
        // Ends the search subscription so no search is sent after the fragment is destroyed.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
