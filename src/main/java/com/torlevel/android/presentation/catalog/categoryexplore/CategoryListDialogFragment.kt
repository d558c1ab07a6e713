/*
 * Shows a bottom sheet of categories fetched through CategoryViewModel, marks the category passed
 * in as selected, and reports the user's pick to a CategoryBottomSheetListener before dismissing.
 * onViewCreated reads the arguments, wires the adapter, and only then observes and fetches, so the
 * adapter is ready when the first Success arrives. Each Success clears every selected flag,
 * refills the adapter and reapplies the argument's selection. The listener is resolved in
 * onAttach, from the parent fragment or else the host context, and cleared in onDetach.
 */
package com.torlevel.android.presentation.catalog.categoryexplore

import id.co.grosenia.android.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.seller.addproduct.SingleCategoryAdapter
import com.torlevel.android.util.emptyString
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.data.Result
import kotlinx.android.synthetic.main.fragment_category_list_dialog.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CategoryListDialogFragment : BottomSheetDialogFragment(),
    SingleCategoryAdapter.SingleCategoryListener {

    private val viewModel: CategoryViewModel by viewModel()
    private var categories: MutableList<Category> = ArrayList()
    /**
     * The category whose id drives the initial selection; it is assigned only inside readArguments
     * when arguments exist.
     */
    private lateinit var category: Category

    /**
     * Fallback when the bundle holds no category under the key: every string field comes from
     * emptyString(), the level is 1 and the children list is empty.
     */
    private val selectedCategories: Category = Category(
        emptyString(),
        emptyString(),
        emptyString(),
        emptyString(),
        emptyString(),
        emptyString(),
        emptyString(),
        false,
        1,
        false,
        listOf(),
        false,
        false
    )

    /**
     * Lazy because context is only available once attached; the first access is setupRecyclerView,
     * which runs from onViewCreated.
     */
    private val singleCategoryAdapter by lazy {
        SingleCategoryAdapter(context!!)
    }

    private var bottomSheetListener: CategoryBottomSheetListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        readArguments()
        setupRecyclerView()
        loadCategories()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence. Whichever host is used must implement
        // CategoryBottomSheetListener, or the cast throws.
        bottomSheetListener = if (parentFragment != null) {
            parentFragment as CategoryBottomSheetListener
        } else {
            context as CategoryBottomSheetListener
        }
    }

    override fun onDetach() {
        bottomSheetListener = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_category_list_dialog,
            container,
            false
        )
    }

    private fun readArguments() {
        arguments?.run {
            // The key must match the one written in newInstance.
            category = getParcelable<Category>("selected_categories")
                ?: selectedCategories
        }
    }

    private fun loadCategories() {
        observeViewModel()
        viewModel.fetchCategories()
    }

    private fun setupRecyclerView() {
        singleCategoryAdapter.categoryListener = this
        singleCategoryAdapter.setHasStableIds(true)
        rvCategories.layoutManager = LinearLayoutManager(context!!)
        rvCategories.adapter = singleCategoryAdapter
    }

    private fun observeViewModel() {
        // Observed with the fragment as lifecycle owner; Loading and Failure leave the current
        // list as it is.
        viewModel.getCategories().observe(this) {
            when (it) {
                is Result.Loading -> {
                }

                is Result.Success -> {
                    val categories = it.data
                    setCategories(categories.toMutableList())
                }

                is Result.Failure -> {

                }
            }
        }
    }

    /**
     * Clears flags on parents and their direct children only, makes data the backing list, fills
     * the adapter, and then applySelection may refill it.
     */
    private fun setCategories(data: MutableList<Category>) {
        data.forEach { category ->
            category.selected = false
            category.children.forEach { child ->
                child.selected = false
            }
        }
        categories = data
        if (singleCategoryAdapter.datas.size > 0) singleCategoryAdapter.clear()
        singleCategoryAdapter.addAll(data)
        applySelection(data)
    }

    /**
     * Example: if category.id is "12" and child "12" sits under parent "1", both are selected,
     * while a childless parent is selected only on an exact id match. Flags on parents with
     * children are never set false here; setCategories has already cleared them.
     */
    private fun applySelection(data: MutableList<Category>) {
        category.let {
            if (it.id.isNotEmpty()) {
                data.forEach {parent->
                    if (parent.children.isEmpty()) {
                        parent.selected = it.id == parent.id
                    }else{

                        parent.children.forEach{child->
                            child.selected = it.id == child.id
                            //only mark the parent as selected if any child is selected
                            if(child.selected){
                                parent.selected = true
                            }
                        }
                    }
                }

                // Refilled so the adapter shows the flags just set.
                if (singleCategoryAdapter.datas.size > 0) singleCategoryAdapter.clear()
                singleCategoryAdapter.addAll(data)

            }
        }
    }


    companion object {
        fun newInstance(
            categoryBottomSheetListener: CategoryBottomSheetListener,
            category: Category
        ): CategoryListDialogFragment {
            val fragment = CategoryListDialogFragment()
            val bundle = Bundle().apply {
                putParcelable("selected_categories", category)
            }
            fragment.arguments = bundle
            // onAttach reassigns this field, so the value set here is replaced once the fragment
            // attaches.
            fragment.bottomSheetListener = categoryBottomSheetListener
            return fragment
        }
    }

    override fun onCategorySelected(
        categoryId: String,
        categoryName: String,
        parentCategoryPosition: Int,
        levelOneCategory: Category
    ) {
        // Clears all flags and reapplies the argument's selection before this pick is marked.
        setCategories(categories)
        if (categoryId.isNotEmpty()) {
            categories.forEach { parent ->
                if (parent.children.isEmpty()) {
                    parent.selected = categoryId == parent.id
                }
                parent.children.forEach { child ->
                    child.selected = categoryId == parent.id
                }
            }
            if (singleCategoryAdapter.datas.size > 0) singleCategoryAdapter.clear()
            singleCategoryAdapter.addAll(categories)
        }
        // The callback runs before dismiss, while the fragment is still attached and the listener
        // is non-null.
        bottomSheetListener?.onCategoryChosen(levelOneCategory)
        dismiss()
    }

    override fun onSubCategorySelected(
        categoryId: String,
        subCategoryName: String,
        parentCategoryId: String,
        parentCategoryPosition: Int,
        subCategoryPosition: Int,
        levelOneCategory: Category,
        levelTwoCategory: Category
    ) {
        // Example: picking child "12" under parent "1" selects parent "1" and child "12"; children
        // of every other parent keep the flags left by setCategories.
        setCategories(categories)
        if (categoryId.isNotEmpty()) {
            categories.forEach { parent ->
                parent.selected = parentCategoryId == parent.id

                if (parent.selected) {
                    parent.children.forEach { child ->
                        child.selected = categoryId == child.id
                    }
                }
            }
            if (singleCategoryAdapter.datas.size > 0) singleCategoryAdapter.clear()
            singleCategoryAdapter.addAll(categories)
        }
        // Passes both levels of the pick to the host, then closes the sheet.
        bottomSheetListener?.onSubCategoryChosen(levelOneCategory, levelTwoCategory)
        dismiss()
    }

    /**
     * Implemented by the parent fragment or the host activity that opens this sheet.
     */
    interface CategoryBottomSheetListener {
        fun onSubCategoryChosen(levelOneCategory: Category, levelTwoCategory: Category)
        fun onCategoryChosen(levelOneCategory: Category)
    }

}
