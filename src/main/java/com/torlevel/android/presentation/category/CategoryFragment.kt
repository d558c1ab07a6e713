/*
 * Shows the top-level category list inside a loading, content and error state container. The page
 * title passed in the arguments fills the header. initAction wires item taps and observes the view
 * model's categories, and initProcess asks for a fetch only while the adapter is empty. Each
 * Result maps to a state view: Success replaces the list. A tap looks up the category at that
 * position and hands its id and name to the listener.
 */
package com.torlevel.android.presentation.category

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.category.adapters.CategoryAdapter
import com.torlevel.android.util.PageTitle
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.presentation.MultiStateFragment
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_parent_category.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CategoryFragment : MultiStateFragment() {

    companion object {

        @JvmStatic
        fun newInstance(pageTitle: PageTitle) = CategoryFragment().apply {
            arguments = Bundle().apply {
                putParcelable("page_title", pageTitle)
            }
        }
    }

    interface Listener {
        fun onCategorySelected(
                categoryId: String,
                categoryName: String)
    }

    /**
     * This is set through setListener by the host. While it is null, taps are ignored.
     */
    private var listener: Listener ?= null
    private var pageTitle : PageTitle ?= null
    private val viewModel: CategoryViewModel by viewModel()
    /**
     * Lazy creation defers requireContext until first use, after attach. The one adapter instance
     * keeps its items when the views are rebuilt.
     */
    private val adapter by lazy { CategoryAdapter(requireContext()) }


    override val layoutResource = R.layout.fragment_parent_category
    override fun initLib() {}
    override fun initUI() {}

    override val errorLayoutId: Int
        get() = R.layout.default_error_layout

    override val emptyLayoutId: Int
        get() = R.layout.default_error_layout

    override val loadingLayoutId: Int
        get() = R.layout.default_loading_layout

    fun setListener(listener: Listener){
        this.listener = listener
    }

    override fun initAction() {
        adapter.setOnItemClickListener{ view, i ->
            onCategoryClicked(view, i) }
        // The fragment itself is passed as the lifecycle owner of this observation.
        viewModel.getCategories().observe(this){ result -> onResultChanged(result) }
    }

    /**
     * The else branch does nothing for any other Result type.
     */
    private fun onResultChanged(result: Result<List<Category>>) = when(result){
        is Result.Loading -> showLoading()
        is Result.Success->{
            showContent()
            setCategories(result.data)
        }
        is Result.Failure ->{
            showError()
        }
        else -> {}
    }

    override fun initIntent() {
        pageTitle = (arguments?.getParcelable("page_title"))
    }

    override fun initProcess() {
        // On first load the adapter is empty, so a fetch starts. If the views are rebuilt while
        // items are already held, nothing is fetched again.
        if (adapter.datas.isEmpty()){
            viewModel.fetchCategories()
        }
    }

    private fun onRetryClicked() {}

    override fun initStateViews() {
        super.initStateViews()
        bindPageTitle()
        // The layout manager and adapter are attached again each time the state views are built.
        categoryRecylerView.layoutManager = LinearLayoutManager(activity)
        categoryRecylerView.adapter = adapter
        categoryRecylerView.isNestedScrollingEnabled = false
    }

    /**
     * This does nothing when no page title was passed. A null title hides tvTitle with gone, but
     * the description is set regardless.
     */
    private fun bindPageTitle() = pageTitle?.apply {
        iconCategory.setImageResource(imgTitleSource)
        imgTitleSource
        if (title != null){
            tvTitle.text = title
            tvTitle.visible()
        }else{
            tvTitle.gone()
        }
        descriptionCategory.text = description
    }

    private fun setCategories(categories: List<Category>) {
        // Clearing first keeps a repeated Success from duplicating rows.
        adapter.clear()
        adapter.addAll(categories)
    }

    private fun onCategoryClicked(view: View, i: Int) {
        // The cast assumes every adapter item is a Category. i is the clicked position.
        val category = adapter.datas[i] as Category
        listener?.onCategorySelected(
                category.id,
                category.name
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
