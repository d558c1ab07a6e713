/*
 * Shows a checkable list of parent categories and their children, fetched again from
 * CategoryViewModel on every resume. Each time the list arrives, every flag is reset and then
 * restored, either once from the seller data passed in arguments or from the ids collected earlier
 * in this session. Whenever the adapter reports a selection change, the fragment rebuilds the
 * selected-id list, recounts parents and children, and reports all three to its listener. A button
 * toggles the info text between a long and a short view.
 */
package com.torlevel.android.presentation.membership.registerseller.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.category.adapters.CheckableCategoryAdapter
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_register_seller_category.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterSellerCategoryFragment : BaseFragment(), CheckableCategoryAdapter.CheckableCategoryListener {
    private var listener : RegisterSellerCategoryListener? = null
    private var categoryCount: Int = 0
    private var childCategoryCount : Int = 0
    private var sellerRegistrationStatus : Int = 133
    private var sellerData: RegisterSellerData? = null
    private var sellerDataApplied: Boolean = false
    private val categoryViewModel: CategoryViewModel by viewModel()
    private val layoutId: Int
        get() = R.layout.fragment_register_seller_category

    /**
     * Lazy because requireContext throws before the fragment is attached; it is first touched in
     * initUI.
     */
    private val checkableCategoryAdapter by lazy {
        CheckableCategoryAdapter(requireContext())
    }

    /**
     * Latest fetched list; collectSelectedCategoryNames reads the selected flags from these same
     * objects.
     */
    private var categories: List<Category> = mutableListOf()
    /**
     * Holds category ids, not names, and survives refetches so that a reload can restore the
     * user's checks.
     */
    private var selectedCategoryNames: MutableList<String> = mutableListOf()
    private var expanded: Boolean = false

    override fun initIntent() {
        // Bundle.getInt returns 0 when the key is absent, so any arguments bundle overwrites the
        // default.
        arguments?.getInt("seller_registration_status")?.let {
            sellerRegistrationStatus = it
        }

        arguments?.let {
            sellerData = it.getParcelable<RegisterSellerData>("seller_data")
        }

    }

    override fun onSelectionChanged() {
        listener?.onCategoriesChanged(collectSelectedCategoryNames(), categoryCount, childCategoryCount)
    }

    override fun initAction() {
        btnShowMore.c {
            expanded = !expanded
            btnShowMore.text = getString(if (expanded) { R.string.action_read_more } else { R.string.action_read_less })
            // Expanded shows 8 lines of info text; collapsed shows 2.
            categoryInfoTV.setLines(if (expanded) { 8 } else { 2 })
        }

        // Only Success changes the list; Loading and Failure keep whatever is currently shown.
        categoryViewModel.getCategories().observe(this) {
            when (it) {
                is Result.Loading -> { }
                is Result.Success -> { setCategories(it.a().toMutableList()) }
                is Result.Failure -> {  }
            }
        }
    }

    override fun initLib() {
    }

    override fun initProcess() {

    }

    override fun initUI() {
        checkableCategoryAdapter.listener = this
        categoryRV.layoutManager = LinearLayoutManager(context)
        categoryRV.adapter = checkableCategoryAdapter
        categoryRV.isNestedScrollingEnabled = false
    }

    override val layoutResource = layoutId

    /**
     * Clears every flag first, so the checks that appear come only from applySelectedCategories.
     */
    private fun setCategories(categories: List<Category>) {
        categories.forEach { parent ->
            parent.selected = false
            parent.children.forEach { child ->
                child.selected = false
            }
        }
        this.categories = categories
        if (checkableCategoryAdapter.datas.isNotEmpty()) {
            checkableCategoryAdapter.clear()
        }
        checkableCategoryAdapter.addAll(categories)

        applySelectedCategories(categories)
    }



    /**
     * Restores checked state from sellerData on the first load when it is present, and otherwise
     * from the ids collected in this session.
     */
    private fun applySelectedCategories(categories: List<Category>) {
        // Inisiasi nilai default agar highlightnya sesuai denfan seller data
        sellerData?.takeIf { !sellerDataApplied }?.let { sellerData ->
            sellerDataApplied = true
            // sellerDataApplied is already true here, so seller data with no categories still uses
            // up the one-time restore, and later loads fall back to the session ids.
            if (sellerData.categories.isNotEmpty()) {
                categories.forEach { parent ->
                    parent.selected = sellerData.categories.contains(parent.id)
                    parent.children.forEach { child ->
                        child.selected = sellerData.categories.contains(child.id)
                    }
                }

                if (checkableCategoryAdapter.datas.size > 0) {
                    checkableCategoryAdapter.clear()
                }
                checkableCategoryAdapter.addAll(categories)
                // Recomputes the ids and counts from the restored flags, replacing
                // selectedCategoryNames with the seller's ids.
                onSelectionChanged()
            }
        } ?: kotlin.run {
            // Reached when there is no seller data or it has already been applied; an empty
            // session list leaves everything unchecked.
            if (selectedCategoryNames.isNotEmpty()) {
                categories.forEach { parent ->
                    parent.selected = selectedCategoryNames.contains(parent.id)
                    parent.children.forEach { child ->
                        child.selected = selectedCategoryNames.contains(child.id)
                    }
                }

                if (checkableCategoryAdapter.datas.size > 0) {
                    checkableCategoryAdapter.clear()
                }
                checkableCategoryAdapter.addAll(categories)
                // Reports the stored ids and the counts from the last collection without
                // recounting; the flags were rebuilt from those same ids.
                listener?.onCategoriesChanged(selectedCategoryNames, categoryCount, childCategoryCount)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen reloads the list and re-applies the
        // session selection.
        categoryViewModel.fetchCategories()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setListener(listener: RegisterSellerCategoryListener?) {
        this.listener = listener
    }

    /**
     * Example: parent A is checked with child a1 checked, and parent B is unchecked with child b1
     * checked; the result is [A, a1, b1], categoryCount 1 and childCategoryCount 2.
     */
    private fun collectSelectedCategoryNames() : List<String> {
        selectedCategoryNames.clear()
        categoryCount = 0
        childCategoryCount = 0
        categories.forEach { category ->
            if (category.selected) {
                selectedCategoryNames.add(category.id)
                categoryCount += 1
            }
            category.children.forEach { child ->
                if (child.selected) {
                    childCategoryCount += 1
                    selectedCategoryNames.add(child.id)
                }
            }
        }

        // Returns the fragment's own mutable list, so a list held by the listener changes on the
        // next collection.
        return selectedCategoryNames
    }

    interface RegisterSellerCategoryListener {
        fun onCategoriesChanged(selectedCategories: List<String>, categoryCount: Int, childCategoryCount: Int)
    }

    companion object {
        /**
         * The arguments put here are read back in initIntent.
         */
        @JvmStatic fun newInstance(sellerRegistrationStatus: Int, sellerData: RegisterSellerData?) = RegisterSellerCategoryFragment().apply {
            arguments = Bundle().apply {
                putInt("seller_registration_status", sellerRegistrationStatus)
                putParcelable("seller_data", sellerData)
            }
        }
    }
}
