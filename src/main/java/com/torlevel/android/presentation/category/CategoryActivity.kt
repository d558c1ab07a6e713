/*
 * Runs a two-step category picker that is launched for a result. start packs the page title, the
 * optional toolbar title and the multiple-selection flag into the launch intent, and initIntent
 * reads them back. initUI shows the toolbar only when a title was given, then puts the top-level
 * category list into the container. Tapping a category swaps in a sub-category list, and that swap
 * passes true where the first list passed false. When the sub-category screen reports its choice,
 * the chosen categories go back to the caller under "selected_categories" with RESULT_OK, and the
 * activity finishes.
 */
package com.torlevel.android.presentation.category

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.util.PageTitle
import com.torlevel.android.util.extensions.replaceFragment
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_category.*
import org.jetbrains.anko.startActivityForResult

class CategoryActivity : BaseActivity(), CategoryFragment.Listener, SubCategoryFragment.Listener {

    /**
     * A null title hides the toolbar and makes onOptionsItemSelected ignore the home button.
     */
    private var activityTitle : String ?= null
    /**
     * This flag is passed on to each sub-category fragment. It is false when the launch intent
     * lacks the extra.
     */
    private var multipleSelection : Boolean = false
    private var categoryFragment : CategoryFragment ?= null
    private var subCategoryFragment : SubCategoryFragment ?= null
    private lateinit var pageTitle: PageTitle
    companion object{
        fun start(context: Activity,
                  pageTitle: PageTitle,
                  activityTitle: String?,
                  isMultipleSelection : Boolean){
            // 614 is the request code the caller receives the selected categories with
            context.startActivityForResult<CategoryActivity>(614,
                    Pair("page_title", pageTitle),
                    Pair("activity_title", activityTitle),
                    Pair("multiple_selection", isMultipleSelection)
            )
        }
    }

    /**
     * The vararg lets one or several picks share this path. The spread copies them into the
     * ArrayList the extra needs. An empty call still returns RESULT_OK, with an empty list.
     */
    override fun onCategoriesSelected(vararg selectedCategories: Category) {
        val detailIntent = Intent()
        detailIntent.putParcelableArrayListExtra("selected_categories",
                arrayListOf(*selectedCategories))
        setResult((Activity.RESULT_OK), detailIntent)
        finishActivity()

    }

    override val layoutResource: Int
        get() = R.layout.activity_category

    override fun initIntent() {
        // The !! throws if the activity was started without "page_title", so launch it through
        // start.
        pageTitle = intent.getParcelableExtra<PageTitle>("page_title")!!
        activityTitle = intent.getStringExtra("activity_title")
        multipleSelection = intent.getBooleanExtra("multiple_selection", false)
    }

    override fun initLib() {

    }

    override fun initUI() {
        if (activityTitle != null){
            setupToolbar(toolbar, activityTitle!!, true)
        }else{
            toolbar.hide()
        }
        // This reuses the fragment instance already held, if there is one.
        categoryFragment = ensureCategoryFragment()
        replaceFragment(R.id.fragmentContainer, categoryFragment!!, false)
    }

    override fun initAction() {

    }

    override fun initProcess() {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is handled only when the toolbar is shown. The super result is returned either way.
        if (activityTitle != null && item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The elvis operator returns an existing fragment untouched. Only a newly created one gets the
     * listener and retainInstance set.
     */
    private fun ensureCategoryFragment() = categoryFragment
            ?: CategoryFragment.newInstance(pageTitle).apply {
        setListener(this@CategoryActivity)
        retainInstance = true
    }

    // CategoryFragment onCategorySelected
    override fun onCategorySelected(categoryId: String, categoryName: String) {
        // Each tap builds a new sub-category fragment and overwrites the previous reference.
        subCategoryFragment = createSubCategoryFragment(categoryId, categoryName)
        replaceFragment(R.id.fragmentContainer, subCategoryFragment!!, true)
    }

    private fun createSubCategoryFragment(categoryId: String, categoryName: String) =
            (SubCategoryFragment.newInstance(
                    categoryId,
                    categoryName,
                    multipleSelection))
                    .apply {
                        setListener(this@CategoryActivity)
                        retainInstance = true
                    }

}
