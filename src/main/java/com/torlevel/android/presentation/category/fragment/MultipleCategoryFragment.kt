/*
 * Shows the categories fetched by CategoryViewModel as a checkable list and reports the ids of
 * checked categories and children to an optional Listener. initProcess starts the fetch, and
 * initLib observes the result. On Success, handleResult clears every selection flag and refills
 * the adapter. The adapter calls back through onSelectionChanged, which rebuilds the id list from
 * the stored categories, so categories must be assigned by a Success before any selection is
 * reported.
 */
package com.torlevel.android.presentation.category.fragment

import id.co.grosenia.android.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.category.adapters.CheckableCategoryAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class MultipleCategoryFragment : BaseFragment(), CheckableCategoryAdapter.CheckableCategoryListener {

    interface Listener {
        fun onCategoriesSelected(keys: List<String>)
    }

    private lateinit var categories: List<Category>
    private var listener: Listener? = null

    private val viewModel: CategoryViewModel by viewModel()

    private val categoryAdapter: CheckableCategoryAdapter by lazy {
        CheckableCategoryAdapter(requireContext())
    }

    override val layoutResource = R.layout.fragment_multiple_category
    override fun initAction() {}

    /**
     * Recomputes the whole set of checked ids on every change rather than passing only the change,
     * so the listener always gets the current selection.
     */
    override fun onSelectionChanged() {
        listener?.onCategoriesSelected(collectCheckedNames())
    }

    override fun initProcess() {
        viewModel.fetchCategories()
    }

    override fun initIntent() {
    }

    private fun onPrepareView() {
    }

    override fun initLib() {
        // Each Success emission replaces the list and clears its flags, so any earlier checks are
        // dropped.
        viewModel.getCategories().observe(this) { result ->
            handleResult(result)
        }
    }

    override fun initUI() {
        // Without this the adapter has no way to reach onSelectionChanged.
        categoryAdapter.listener = this

        requireView()
            .findViewById<RecyclerView>(com.torlevel.android.R.id.N9)
            .also {
                it.layoutManager = LinearLayoutManager(context)
                it.adapter = categoryAdapter
                it.isNestedScrollingEnabled = false
            }
        onPrepareView()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    private fun handleResult(result: Result<*>) {
        // Loading and Failure change nothing on screen, and only a Success payload, cast to
        // List<Category>, updates the list.
        when (result) {
            is Result.Loading -> {}
            is Result.Success -> setCategories(result.a() as List<Category>)
            is Result.Failure -> {}
        }
    }

    private fun setCategories(data: List<Category>) {
        // Clears flags on top-level categories and their direct children only, one level deep, so
        // the list starts with nothing checked.
        data.forEach { category ->
            category.selected = false
            category.children.forEach { child ->
                child.selected = false
            }
        }
        categories = data
        categoryAdapter.clear()
        categoryAdapter.addAll(data)
    }

    /**
     * Walks parents in order and adds a checked parent's id before its own checked children. For
     * example, parent P unchecked with children A and B checked gives [A, B], and P checked with
     * only B checked gives [P, B].
     */
    private fun collectCheckedNames(): List<String> {
        val checked = mutableListOf<String>()
        categories.map { category ->
            if (category.selected) {
                checked.add(category.id)
            }
            category.children.map { child ->
                if (child.selected) checked.add(child.id)
            }
        }
        checked.forEach {
            Timber.d(it)
        }
        return checked
    }

    companion object {
        fun newInstance(): MultipleCategoryFragment {
            return MultipleCategoryFragment()
        }
    }
}
