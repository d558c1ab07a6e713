/*
 * Lists the same fetched categories as checkable rows for registration and sends the checked
 * category and child ids to a Listener on each change. initIntent reads a search keyword from the
 * arguments, initProcess triggers the fetch, and initLib routes each result through handleResult.
 * A Success clears all flags and refills the adapter. collectCheckedNames reads the stored list,
 * so it depends on a prior Success.
 */
package com.torlevel.android.presentation.category.fragment

import id.co.grosenia.android.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.category.adapters.CheckableCategoryAdapter
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class RegisterCategoryFragment : BaseFragment(),
    CheckableCategoryAdapter.CheckableCategoryListener {

    interface Listener {
        fun onCategoriesSelected(keys: List<String>)
    }

    private lateinit var categories: List<Category>

    private var searchKeyword: String? = null
    private var listener: Listener? = null

    private val viewModel: CategoryViewModel by viewModel()

    private val categoryAdapter: CheckableCategoryAdapter by lazy {
        CheckableCategoryAdapter(requireContext())
    }

    override val layoutResource = R.layout.fragment_register_category
    override fun initAction() {}

    override fun onSelectionChanged() {
        // Sends the full current list of checked ids each time, not a diff.
        listener?.onCategoriesSelected(collectCheckedNames())
    }

    override fun initIntent() {
        // Gives null when the fragment has no arguments and emptyString() when arguments exist
        // without this key.
        searchKeyword = arguments?.getString("search_category_keyword", emptyString())
    }

    override fun initProcess() {
        viewModel.fetchCategories()
    }

    private fun onPrepareView() {
    }

    override fun initLib() {
        // A new Success resets the list, so any earlier checks are cleared.
        viewModel.getCategories().observe(this) { result ->
            handleResult(result)
        }
    }

    override fun initUI() {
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

    private fun handleResult(result: Result<*>) {
        // Only Success changes the view, and Loading and Failure are no-ops.
        when (result) {
            is Result.Loading -> {}
            is Result.Success -> setCategories(result.a() as List<Category>)
            is Result.Failure -> {}
        }
    }

    private fun setCategories(data: List<Category>) {
        // Resets only top-level categories and their direct children before showing them.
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

    private fun collectCheckedNames(): List<String> {
        val checked = mutableListOf<String>()
        // Order is each parent's id when it is checked, then its checked children. For example,
        // parent P checked with children A unchecked and B checked yields [P, B].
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

    companion object
}
