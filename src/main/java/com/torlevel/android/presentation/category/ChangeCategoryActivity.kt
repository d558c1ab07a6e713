/*
 * Lets the user edit their interest categories. On start it asks CategoryViewModel to fetch
 * categories and shows them in a checkable list. On save it posts the ids of the selected entries
 * back through the same view model. The fetch result drives the msvCategory state view and fills
 * the adapter. The post result shows a loading overlay, then either broadcasts an
 * InterestCategoryUpdateEvent, returns RESULT_OK and finishes, or shows an error dialog. Back and
 * the toolbar home button both go through confirmExit.
 */
package com.torlevel.android.presentation.category

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.category.adapters.CheckableCategoryAdapter
import com.torlevel.android.util.events.InterestCategoryUpdateEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_change_category.*
import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import unnamed.TorlevelDialogUtils

class ChangeCategoryActivity : BaseActivity() {
    /**
     * Assigned only when the categories load succeeds; getSelectedCategoryNames treats it as empty
     * until then.
     */
    private lateinit var categories: List<Category>

    private val viewModel by viewModel<CategoryViewModel>()
    private val adapter by lazy { CheckableCategoryAdapter(this) }

    override val layoutResource = R.layout.activity_change_category

    override fun initIntent() {}

    /**
     * The system back press never finishes the screen directly; it only leaves via the dialog's No
     * button or a successful save.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_change_category), true)

        rv_category_pref.layoutManager = LinearLayoutManager(this)
        rv_category_pref.adapter = adapter
        rv_category_pref.isNestedScrollingEnabled = false
    }

    override fun initAction() {
        with(viewModel) {
            // These observers are bound to this activity's lifecycle, so results are delivered
            // only while it is at least started.
            getCategories().observe(this@ChangeCategoryActivity) { handleCategoriesResult(it) }
            getPostInterestResult().observe(this@ChangeCategoryActivity) { handleSaveResult(it) }
        }
    }

    override fun initProcess() {
        viewModel.fetchCategories()
    }

    override fun initLib() {}

    private fun handleCategoriesResult(result: Result<List<Category>>) {
        when (result) {
            is Result.Success -> {
                msvCategory.showContent()
                // Only this branch assigns categories, so until a load succeeds, save and exit
                // both see an empty selection.
                setCategories(result.data)
            }
            is Result.Loading -> msvCategory.showLoading()
            is Result.Failure -> msvCategory.showError()
        }
    }

    private fun handleSaveResult(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                hideTorlevelLoading()
                // Broadcast on the bus as well as through RESULT_OK, so subscribers other than the
                // calling activity also learn of the change.
                RxEventBus.post(InterestCategoryUpdateEvent())
                setResult(Activity.RESULT_OK)
                finishActivity()
            }
            is Result.Loading -> showTorlevelLoading()
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, getString(R.string.message_error_saving_category_changes))
            }
        }
    }

    private fun setCategories(data: List<Category>) {
        categories = data
        adapter.clear()
        adapter.addAll(data)
    }

    private fun confirmExit() {
        // With nothing selected, back only shows the error and the screen stays open. For example,
        // unchecking every category makes each back press show that dialog.
        if (hasSelectedCategories()) {
            showSaveChangesDialog()
        } else {
            showSelectionError()
        }
    }

    private fun hasSelectedCategories(): Boolean {
        return getSelectedCategoryNames().isNotEmpty()
    }

    private fun saveChanges() {
        if (hasSelectedCategories()) {
            // Spread into a vararg call: selected ids [a, b] are sent as postInterestCategories(a,
            // b), and the outcome arrives in handleSaveResult.
            viewModel.postInterestCategories(*getSelectedCategoryNames().toTypedArray())
        } else {
            showSelectionError()
        }
    }

    /**
     * Collects ids, not display names. A top-level category counts only if it is both selected and
     * isIconable; each child counts when selected, whatever its parent's state. For example,
     * parent P (selected, not iconable) with a selected child C yields [C].
     */
    private fun getSelectedCategoryNames(): MutableList<String> {
        val tag : MutableList<String> = arrayListOf()
        // Checks the lateinit field so this returns an empty list, instead of throwing, before the
        // first successful load.
        if (!::categories.isInitialized) return tag
        categories.map {
            it.run {
                if (selected && isIconable) tag.add(id)
            }
            it.children.map { child ->
                child.run {
                    if (selected) tag.add(id)
                }
            }
        }
        tag.map {
            // log only when a logging tree is planted
            if (Timber.treeCount() > 0) Timber.d(it)
        }
        return tag
    }

    private fun showSelectionError() {
        TorlevelDialogUtils.showSimpleTorlevelDialog(this, getString(R.string.label_error), getString(R.string.message_please_select_category))
    }

    private fun showSaveChangesDialog() {
        // Yes re-checks the selection before saving. No finishes without calling setResult,
        // leaving the default cancelled result.
        TorlevelDialogUtils.showTorlevelDialog(this,
            message = getString(R.string.message_save_category_changes),
            positive = getString(R.string.action_yes),
            positiveListener =  { saveChanges() },
            negative =  getString(R.string.action_no),
            negativeListener =  { finishActivity() })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> confirmExit()
            R.id.menu_save -> saveChanges()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        fun start(context: Activity) {
            with(context) {
                // 92 is the request code the caller gets back in onActivityResult.
                startActivityForResult<ChangeCategoryActivity>(92)
            }
        }
    }
}
