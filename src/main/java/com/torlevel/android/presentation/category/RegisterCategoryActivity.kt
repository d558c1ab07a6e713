/*
 * Shows a checkable list of categories fetched through CategoryViewModel, lets the user narrow it
 * by name, and returns the chosen category ids to the launching activity. The launch intent
 * supplies any earlier selection. initProcess subscribes to the view model and requests the
 * unfiltered list. onCategoriesResult hands each successful list to bindCategories, and every
 * checkbox toggle in the adapter calls back into onChanged, which merges the visible state into
 * selectedCategories. Save, close and back all end in confirmSelectionAndFinish, which puts that
 * list into the result intent.
 */
package com.torlevel.android.presentation.category

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.torlevel.android.domain.category.model.SearchCategory
import com.torlevel.android.domain.category.model.SearchCategoryQuery
import com.torlevel.android.presentation.category.adapters.CheckableRegisterCategoryAdapter
import com.torlevel.android.util.PageTitle
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import com.zenbevex.nucleo.utils.extensions.setDisabled
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showFailure
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_register_category.*

import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

class RegisterCategoryActivity : BaseActivity(), CheckableRegisterCategoryAdapter.CheckableCategoryListener {


    private var searchKeyword: String? = null
    private var activityTitle: String? = null
    private lateinit var pageTitle: PageTitle
    /**
     * Set only in bindCategories and read by both collect functions, so onChanged must not run
     * before a list has been bound.
     */
    private lateinit var categories: List<SearchCategory>

    private var listener: Listener? = null
    /**
     * Running selection that survives searches: ids of categories hidden by the current filter
     * stay in it until they are unchecked while visible.
     */
    private var selectedCategories = ArrayList<String>()
    /**
     * A non-empty value switches bindCategories to "restore" mode and lets close/back offer the
     * save dialog instead of an error.
     */
    private var initialSelectedCategories = ArrayList<String>()


    private val viewModel: CategoryViewModel by viewModel()
    /**
     * Size of the last fetched list; reported to the caller only while no search filter is
     * applied.
     */
    private var categoryCount = 0
    private val categoryAdapter by lazy { CheckableRegisterCategoryAdapter(this) }
    /**
     * Unfiltered query; searches derive a filtered copy with withFilterName and never replace this
     * field.
     */
    private var searchQuery = SearchCategoryQuery()
    /**
     * True while the shown list comes from a name filter; it changes how bindCategories marks
     * items and hides the count from the result.
     */
    private var searchActive = false
    override val layoutResource: Int = R.layout.activity_register_category


    /**
     * Ids of the currently bound items whose checkbox is on, in list order.
     */
    private fun collectSelectedCategories(): List<String> {
        val selectedItems = mutableListOf<String>()

        categories.forEach {
            if (!it.selected) return@forEach

            selectedItems += it.id
        }

        return selectedItems
    }

    // Drops unchecked categories from the selection directly; the returned list stays empty
    private fun collectUnselectedCategories(): List<String> {
        val selectedItems = mutableListOf<String>()

        categories.forEach {
            if (it.selected) return@forEach

            selectedCategories.remove(it.id)
        }
        return selectedItems
    }


    /**
     * On an unfiltered load with nothing chosen yet, every fetched id becomes selected, which
     * matches bindCategories checking every item.
     */
    private fun selectAllCategoriesIfEmpty(data: List<SearchCategory>) {
        if (selectedCategories.isEmpty()) {
            data.forEach {
                selectedCategories.add(it.id)
            }
        }
    }

    /**
     * Writes the result without finishing, so the caller still gets the current selection if the
     * activity is closed some other way.
     */
    private fun setResultWithSelection() {
        val result = Intent()
        result.putStringArrayListExtra(PARAM_SELECTED_CATEGORIES, selectedCategories)
        if (!searchActive) result.putExtra(PARAM_COUNT_PRODUCT_CATEGORIES, categoryCount)
        setResult(Activity.RESULT_OK, result)
    }

    /**
     * Refuses to finish with an empty selection and shows an error toast instead; otherwise
     * returns the ids and the count when unfiltered.
     */
    private fun confirmSelectionAndFinish() {
        if (selectedCategories.isEmpty()) {
            showMessage(getString(R.string.error_select_category))
            return
        }
        val result = Intent()
        result.putStringArrayListExtra(PARAM_SELECTED_CATEGORIES, selectedCategories)
        if (!searchActive) result.putExtra(PARAM_COUNT_PRODUCT_CATEGORIES, categoryCount)
        setResult(Activity.RESULT_OK, result)
        finishActivity()
    }

    /**
     * Decides each item's checked state before it is shown.
     */
    private fun bindCategories(data: List<SearchCategory>) {

        // Once onChanged has run, this list is the same object as selectedCategories, so this
        // branch restores the live selection. It only sets matches to true and leaves other items
        // as they arrived.
        if (initialSelectedCategories.isNotEmpty()) {
            data.forEach { category ->
                initialSelectedCategories.forEach {
                    if (category.id == it) {
                        category.selected = true
                    }
                }
            }
        } else {
            // Filtered results mirror the running selection, so a hidden choice reappears checked
            // when it matches the search again.
            if (searchActive) {
                data.forEach { searchCategory ->
                    searchCategory.selected = selectedCategories.contains(searchCategory.id)
                }
            } else {
                // First unfiltered load with no prior selection: everything starts checked.
                data.forEach { searchCategory ->
                    searchCategory.selected = true
                }
            }
        }

        categories = data
        // Clearing before adding keeps earlier search results from piling up in the adapter.
        categoryAdapter.clear()
        categoryAdapter.addAll(data)
    }

    /**
     * Both LiveData sources are tied to this activity's lifecycle, so callbacks stop after it is
     * destroyed.
     */
    private fun initObserver() {
        viewModel.run {
            getSearchCategories().observe(this@RegisterCategoryActivity, Observer { onCategoriesResult(it) })
            getPostInterestResult().observe(this@RegisterCategoryActivity, Observer { onSaveResult(it) })
        }
    }

    /**
     * Merges the visible checkbox state into the running selection. Example: field [a,b,x],
     * visible a on, b off, c on. The local list is [a,c], and the unselected pass removes b,
     * leaving [a,x]. addCategory is [a,x] minus [a,c], giving [x]. checkCategory is [a,c] minus
     * [a,x], giving [c]. The field becomes [a,x,x,c], then [a,x,c] after the distinct step.
     */
    override fun onChanged() {
        val listener           = listener
        val selectedCategories = collectSelectedCategories()
        Timber.d("SelectCategory selectedCategories $selectedCategories")

        // Called for its side effect of removing unchecked visible ids from the field; its return
        // value is empty.
        val unselectedCategories = collectUnselectedCategories()
        Timber.d("SelectCategory unselectedCategories $unselectedCategories")


        val addCategory = this.selectedCategories.toMutableList()
        addCategory.removeAll(selectedCategories)
        Timber.d("SelectCategory addCategory $addCategory")

        val checkCategory = selectedCategories.toMutableList()
        checkCategory.removeAll(this.selectedCategories)
        Timber.d("SelectCategory checkCategory $checkCategory")

        this.selectedCategories.removeAll(unselectedCategories)
        if (addCategory.isNotEmpty()) this.selectedCategories.addAll(addCategory)
        if (checkCategory.isNotEmpty()) this.selectedCategories.addAll(checkCategory)


        // Converting to a set removes the duplicates the re-adds create while keeping first-seen
        // order.
        val distinctCategories = this.selectedCategories.toSet().toMutableList()
        this.selectedCategories = ArrayList(distinctCategories)
        // After this assignment both fields point to one list, so later edits to either are seen
        // through the other.
        initialSelectedCategories = this.selectedCategories

        Timber.d("SelectCategory distinctCategories $distinctCategories")

        listener?.onCategoriesSelected(this.selectedCategories)

        // Rewrites the launch intent so that later reads of it see the current selection rather
        // than the original one.
        this.intent.putStringArrayListExtra(
            PARAM_SELECTED_CATEGORIES,
            this.selectedCategories
        )
    }

    override fun initLib() {

    }

    override fun initIntent() {
        pageTitle = intent.getParcelableExtra<PageTitle>(
            PARAM_PAGE_TITLE) ?: PageTitle()
        activityTitle = intent.getStringExtra(
            PARAM_ACTIVITY_TITLE)
        searchKeyword = intent.getStringExtra(
            PARAM_SEARCH_CATEGORY_KEYWORD)
        // Both fields start from the same extra; the first drives restore mode and the second is
        // the editable selection.
        initialSelectedCategories = intent.getStringArrayListExtra(PARAM_SELECTED_CATEGORIES)
            ?: ArrayList()
        selectedCategories = intent.getStringArrayListExtra(
            PARAM_SELECTED_CATEGORIES) ?: ArrayList()
    }

    override fun initProcess() {
        initObserver()
        viewModel.fetchSearchCategories(searchQuery)
    }

    override fun initUI() {
        tvTitle.text = getString(R.string.label_choose_category_interest)

        edtSearchQuery.isEnabled = true
        edtSearchQuery.isFocusable = true
        edtSearchQuery.isFocusableInTouchMode = true

        categoryAdapter.listener = this
        rvCategory.run {
            layoutManager = LinearLayoutManager(this@RegisterCategoryActivity)
            adapter =  categoryAdapter
            isNestedScrollingEnabled = false
        }


        // Save stays disabled until a non-empty list arrives in onCategoriesResult.
        btnSave.isEnabled = false
        btnSave.setTextColor(Color.DKGRAY)
        btnSave.setDisabled()

    }

    override fun initAction() {
        btnSave.onClick {
                confirmSelectionAndFinish()
        }

        btnClose.onClick(
            action = {
                if (initialSelectedCategories.isNotEmpty()) {
                    TorlevelDialogUtils.showTorlevelDialog(
                        this@RegisterCategoryActivity,
                        message =  getString(R.string.message_save_category_changes),
                        positive = getString(R.string.action_yes),
                        positiveListener = { confirmSelectionAndFinish() },
                        negative = getString(R.string.action_no),
                        negativeListener = { finishActivity() }
                    )
                } else {
                    showMessage(getString(R.string.error_select_category))
                }
            }
        )

        // Only the keyboard's search action is consumed. A blank or whitespace-only query falls
        // back to the unfiltered list and clears searchActive.
        edtSearchQuery.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val fieldText = edtSearchQuery?.text.toString()
                if (fieldText.trim().isNotEmpty()) {
                    searchActive = true
                    viewModel.fetchSearchCategories(searchQuery.withFilterName(fieldText))
                    overridePendingTransition(0,0)
                } else {
                    searchActive = false
                    viewModel.fetchSearchCategories(searchQuery)
                }
                true
            } else {
                false
            }
        }

        edtSearchQuery.onTextChanged {
            if (it.isNotEmpty()) btnClearSearchQuery.show() else btnClearSearchQuery.hide()
        }

        // Resets the filter, stores the current selection as the result, then reloads the full
        // list.
        btnClearSearchQuery.onClick {
            edtSearchQuery.setText(emptyString())
            searchActive = false
            setResultWithSelection()
            viewModel.fetchSearchCategories(searchQuery)
        }

        // Same filtering rule as the keyboard search action.
        btnSearch.onClick {
                val fieldText = edtSearchQuery?.text.toString()
                if (fieldText.trim().isNotEmpty()) {
                    searchActive = true
                    viewModel.fetchSearchCategories(searchQuery.withFilterName(fieldText))
                    overridePendingTransition(0,0)
                } else {
                    searchActive = false
                    viewModel.fetchSearchCategories(searchQuery)
                }
        }
    }


    /**
     * Replaces the default back behaviour, so back never finishes directly and always goes through
     * the dialog or the error message.
     */
    override fun onBackPressed() {
        if (initialSelectedCategories.isNotEmpty()) {
            TorlevelDialogUtils.showTorlevelDialog(
                this@RegisterCategoryActivity,
                message =  getString(R.string.message_save_category_changes),
                positive = getString(R.string.action_yes),
                positiveListener = { confirmSelectionAndFinish() },
                negative = getString(R.string.action_no),
                negativeListener = { finishActivity() }
            )
        } else {
            showMessage(getString(R.string.error_select_category))
        }

    }

    /**
     * Maps fetch states to the view: Save is hidden while loading or when no list is shown.
     */
    private fun onCategoriesResult(result: Result<List<SearchCategory>>) {
        when (result) {
            is Result.Loading -> {
                btnSave.hide()
            }
            is Result.Success -> {
                categoryCount = result.data.size

                val intent = Intent()
                // Auto-selection happens only on unfiltered loads, so a search with an empty
                // selection does not check every result.
                if (!searchActive) {
                    intent.putExtra(PARAM_COUNT_PRODUCT_CATEGORIES, categoryCount)
                    selectAllCategoriesIfEmpty(result.data)
                }

                // A successful but empty list is shown as "not found", the same as Result.Empty.
                if (categoryCount == 0) {
                    msvCategory.showError(message = getString(R.string.error_category_not_found),
                        drawable = ContextCompat.getDrawable(this, R.drawable.ic_img_err_no_product))
                    btnSave.hide()
                } else {
                    msvCategory.showContent()

                    bindCategories(result.data)
                    btnSave.isEnabled = true
                    btnSave.show()
                }
            }
            is Result.Failure -> {
                categoryCount = 0
                msvCategory.showFailure()
                btnSave.hide()
            }
            is Result.Empty   -> {
                categoryCount = 0
                btnSave.hide()
                msvCategory.showError(message = getString(R.string.error_category_not_found),
                    drawable = ContextCompat.getDrawable(this, R.drawable.ic_img_err_no_product))
            }
        }
    }

    /**
     * The progress bar and Save button swap visibility, so Save cannot be pressed while a save is
     * in progress.
     */
    fun setLoading(isShow: Boolean){
        progressBar.visibility = if (isShow) View.VISIBLE else View.GONE
        btnSave.visibility = if (isShow) View.GONE else View.VISIBLE
    }

    /**
     * A successful save returns the current selection and finishes. A failure leaves the screen
     * open with an error dialog; other states are ignored.
     */
    private fun onSaveResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                setLoading(true)
            }
            is Result.Success -> {
                setLoading(false)
                val intent = Intent()
                intent.putStringArrayListExtra(PARAM_SELECTED_CATEGORIES, selectedCategories)
                setResult(Activity.RESULT_OK, intent)
                finishActivity()
            }
            is Result.Failure -> {
                setLoading(false)
                val msg = getString(R.string.message_error_saving_category_changes)
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, msg)
            }
        }
    }

    interface Listener {
        fun onCategoriesSelected(productCategoryIds: List<String>)
    }

    companion object {
        private const val PARAM_SELECTED_CATEGORIES = "selected_categories"

        private const val PARAM_PAGE_TITLE = "page_title"
        private const val PARAM_ACTIVITY_TITLE = "activity_title"
        private const val PARAM_COUNT_PRODUCT_CATEGORIES = "count_product_categories"
        private const val PARAM_SEARCH_CATEGORY_KEYWORD = "search_category_keyword"
        /**
         * Launches for a result with request code 614, which the caller matches in
         * onActivityResult. Its selectedCategories default to an empty list, which starts the
         * screen in "select all" mode.
         */
        fun start(
            context: Activity,
            pageTitle: PageTitle,
            activityTitle: String? = null,
            keyword: String? = null,
            selectedCategories: ArrayList<String> = arrayListOf()
        ) = context.startActivityForResult<RegisterCategoryActivity>(
            614,
            PARAM_PAGE_TITLE to pageTitle,
            PARAM_ACTIVITY_TITLE to activityTitle,
            PARAM_SEARCH_CATEGORY_KEYWORD to keyword,
            PARAM_SELECTED_CATEGORIES to selectedCategories)
    }
}
