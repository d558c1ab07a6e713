/*
 * Hosts MultipleCategoryFragment so the user can pick several categories, then hands the picks
 * back to the caller. The fragment reports every change through onCategoriesSelected, which stores
 * a copy of the list and enables the choose button only when the list is non-empty. Pressing the
 * button puts that list under "selected_categories" with RESULT_OK and finishes. The header is
 * filled from the PageTitle extra, and the toolbar shows only when an activity title was passed.
 * The view model's post result is also observed and, on success, returns the same result intent.
 */
package com.torlevel.android.presentation.category

import android.app.Activity
import android.content.Intent
import android.view.View
import com.torlevel.android.presentation.category.fragment.MultipleCategoryFragment
import com.torlevel.android.util.PageTitle
import com.torlevel.android.util.extensions.replaceFragment
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_multiple_category.*
import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class MultipleCategoryActivity : BaseActivity(), MultipleCategoryFragment.Listener {

    /**
     * Created when the activity is constructed, so the same instance gets this listener in
     * initIntent and is placed into containerCategory in initUI.
     */
    private val categoryFragment = MultipleCategoryFragment.newInstance()
    private lateinit var pageTitle: PageTitle
    private var activityTitle: String? = null

    private var selectedCategories: ArrayList<String> = arrayListOf()

    private val viewModel by viewModel<CategoryViewModel>()

    override val layoutResource = R.layout.activity_multiple_category

    override fun initIntent() {
        categoryFragment.setListener(this)
        // The !! makes a missing page_title extra throw; start passes one on every launch.
        pageTitle = intent.getParcelableExtra<PageTitle>("page_title")!!
        activityTitle = intent.getStringExtra("activity_title")
    }

    override fun initUI() {
        // A null activity title hides the toolbar instead of showing an empty one.
        activityTitle?.run {
            setupToolbar(toolbar, this, true)
        } ?: run {
            toolbar.hide()
        }

        bindPageTitle()

        replaceFragment(R.id.containerCategory, categoryFragment, false)

        // Stays disabled until the fragment reports a non-empty selection.
        btnChoose.isEnabled = false
    }

    override fun initAction() {
        btnChoose.onClick { finishWithSelection() }
    }

    override fun initProcess() {
        initObserver()
    }

    override fun initLib() {}

    private fun handleSelectionResult(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                setLoading(false)
                val resultIntent = Intent()
                // Uses the same extra key and list as finishWithSelection, so the caller reads
                // both results the same way.
                resultIntent.putStringArrayListExtra("selected_categories", selectedCategories)
                setResult(Activity.RESULT_OK, resultIntent)
                finishActivity()
            }
            is Result.Loading -> setLoading(true)
            is Result.Failure -> {
                setLoading(false)
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, getString(R.string.message_error_saving_category_changes))
            }
        }
    }

    private fun finishWithSelection() {
        val resultIntent = Intent()
        resultIntent.putStringArrayListExtra("selected_categories", selectedCategories)
        setResult(Activity.RESULT_OK, resultIntent)
        finishActivity()
    }

    private fun bindPageTitle() {
        with(pageTitle) {
            img_title.setImageResource(imgTitleSource)
            // Without a title, tvTitle is set to gone, so it takes no layout space.
            if (null != title) {
                tvTitle.text = title
                tvTitle.visible()
            } else {
                tvTitle.gone()
            }
            tv_page_desc.text = description
        }
    }

    private fun initObserver() {
        viewModel.getPostInterestResult().observe(this) { handleSelectionResult(it) }
    }

    /**
     * While the progress bar is visible the choose button is gone, so it can't be pressed during a
     * pending post.
     */
    fun setLoading(isShow: Boolean) {
        vProgressBar.visibility = if (isShow) View.VISIBLE else View.GONE
        btnChoose.visibility = if (isShow) View.GONE else View.VISIBLE
    }

    override fun onCategoriesSelected(strings: List<String>) {
        btnChoose.isEnabled = strings.isNotEmpty()
        // Copied into a new ArrayList because putStringArrayListExtra takes an ArrayList; the copy
        // is not affected by later changes to the list the fragment passed in.
        selectedCategories = ArrayList(strings)
    }

    companion object {
        fun start(context: Activity, pageTitle: PageTitle, activityTitle: String?) {
            with(context) {
                // 614 is the request code returned to the caller. A null activityTitle is allowed
                // and hides the toolbar.
                startActivityForResult<MultipleCategoryActivity>(
                    614,
                    "page_title" to pageTitle,
                    "activity_title" to activityTitle
                )
            }
        }
    }
}
