/*
 * Loads categories through CategoryViewModel, shows them in a list and passes the tapped one to
 * the hosting context, which must implement Listener. initAction observes the result stream and
 * switches msv between loading, content and error. On success it replaces the adapter contents and
 * caches the list. initProcess fetches only when nothing is cached, and onAttach throws at attach
 * time if the host is missing the interface.
 */
package com.torlevel.android.presentation.catalog.search

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.catalog.search.adapters.SearchCategoryAdapter
import com.torlevel.android.presentation.category.CategoryViewModel
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_search_business_category.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchCategoryFragment : BaseFragment() {

    private var listener: Listener? = null
    /**
     * Stays null until the first successful load. Once set, initProcess skips the fetch.
     */
    private var categories: List<Category>? = null
    private val categoryViewModel: CategoryViewModel by viewModel()
    private val categoryAdapter: SearchCategoryAdapter by lazy {
        // Built on first access and needs an attached fragment, because a null context throws
        // here.
        SearchCategoryAdapter(context!!)
    }

    override val layoutResource: Int = R.layout.fragment_search_business_category

    override fun initIntent() {}

    override fun initLib() {}

    override fun initAction() {
        categoryViewModel.getCategories().observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> msv.showLoading()
                is Result.Success -> {
                    msv.showContent()
                    showCategories(result.data)
                }
                is Result.Failure -> msv.showError(result.throwable)
            }
        })

        categoryAdapter.setOnItemClickListener(fun(
                _: View,
                position: Int
        ) {
            // Taps are ignored when there is no listener. The position indexes the adapter's
            // current data, so the item matches what is displayed.
            listener?.let {
                val item = categoryAdapter.datas[position]
                it.onCategorySelected(item)
                return
            }
        })
    }

    override fun initProcess() {
        if (categories == null)
            categoryViewModel.fetchCategories()
    }

    override fun initUI() {
        rv_data_fit_grid.layoutManager = LinearLayoutManager(context)
        rv_data_fit_grid.adapter = categoryAdapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast gives null for a host without the interface, and that null is turned into
        // an exception here so the failure happens at attach rather than on the first tap.
        listener = context as? Listener
        if (listener == null) {
            throw ClassCastException("$context must implement SearchCategoryFragment.CategoryBottomSheetListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showCategories(data: List<Category>) {
        categories = data
        // Clearing before adding means a repeated success replaces the list instead of appending
        // to it.
        categoryAdapter.clear()
        categoryAdapter.addAll(data)
    }

    interface Listener {

        fun onCategorySelected(category: Category)
    }

    companion object {}
}
