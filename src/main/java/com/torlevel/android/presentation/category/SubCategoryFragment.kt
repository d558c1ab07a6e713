/*
 * Shows the child categories of one parent category in a list and reports the user's choice
 * through a Listener. newInstance puts the parent id, name and selection mode into the arguments,
 * and initIntent reads them back. initProcess asks the view model to fetch the children, and the
 * observer in initAction turns each Result into the loading, error or content state. In single
 * mode a tap reports one category at once. In multiple mode a Continue button reports every row
 * marked selected. initStateViews creates the adapter, so it must run before initAction and before
 * any result arrives.
 */
package com.torlevel.android.presentation.category

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.category.adapters.SubCategoryAdapter
import com.torlevel.android.util.emptyString
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.presentation.MultiStateFragment
import com.zenbevex.nucleo.utils.extensions.runIfCheckDebounce
import id.co.grosenia.android.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubCategoryFragment : MultiStateFragment() {

	/**
	 * Gets exactly one category from a single-mode tap, or every selected row from the Continue
	 * button, which may be none.
	 */
	interface Listener {
		fun onCategoriesSelected(vararg selectedCategories: Category)
	}

	private val viewModel : CategoryViewModel by viewModel()
    private var listener: Listener? = null
    /**
     * Created in initStateViews; reading it earlier throws because it is lateinit.
     */
    private lateinit var subCategoryAdapter: SubCategoryAdapter
	private var multipleSelection = false

	/**
	 * Both header fields fall back to an empty string when the arguments lack them.
	 */
	private lateinit var parentCategoryName : String
    private lateinit var parentCategoryId : String

	override val layoutResource = R.layout.fragment_sub_category
	override fun initLib() {}
	override fun initUI() {}

	override val errorLayoutId: Int = R.layout.default_error_layout
	/**
	 * The empty state reuses the error layout.
	 */
	override val emptyLayoutId: Int = R.layout.default_error_layout
	override val loadingLayoutId: Int = R.layout.default_loading_layout

	override fun initAction() {
		// If no row is selected, the listener is called with an empty vararg.
		requireView().findViewById<MaterialButton>(ViewIds.btnContinue).runIfCheckDebounce {
			listener?.onCategoriesSelected(
				*subCategoryAdapter.datas.filter { it.selected }.toTypedArray()
			)
		}
        subCategoryAdapter.setOnItemClickListener { _, position -> onSubCategoryClick(position) }
		// Observing with the view lifecycle as owner removes the observer when the view is
		// destroyed, not just the fragment.
		viewModel.getChildCategories().observe(viewLifecycleOwner) { onCategoriesResult(it) }

	}

	// In single selection mode a tap on a row selects that category right away.
	private fun onSubCategoryClick(position: Int) {
		// In multiple mode a tap reports nothing here; only the Continue button reports.
		if (!multipleSelection) {
			listener?.onCategoriesSelected(subCategoryAdapter.datas[position])
		}
	}

	override fun initIntent() {
        // These keys must match the ones written in newInstance, or the fields get the fallback
        // values.
        parentCategoryId = arguments?.getString("parent_category_id") ?: emptyString()
        parentCategoryName = arguments?.getString("category_name") ?: emptyString()
		// The elvis operator covers null arguments; a missing key already reads as false.
		multipleSelection = arguments?.getBoolean("multiple_selection") ?: false
	}

	override fun initProcess() {
        viewModel.fetchChildCategories(parentCategoryId)
	}

	override fun initStateViews() {
		super.initStateViews()
		bindHeaderViews()
		// The button only matters in multiple mode, so it is hidden otherwise.
		requireView().findViewById<MaterialButton>(ViewIds.btnContinue)
			.setVisibility(if (multipleSelection) View.VISIBLE else View.GONE)
		requireActivity().let { activity ->
			subCategoryAdapter = SubCategoryAdapter(activity, multipleSelection)
			requireView().findViewById<RecyclerView>(ViewIds.rvSubCategory).apply {
				layoutManager = LinearLayoutManager(activity)
				adapter = subCategoryAdapter
				isNestedScrollingEnabled = false
			}
		}
	}

	private fun onAfterDataLoaded() {}

	override fun onDestroyView() {
		super.onDestroyView()
	}

    private fun bindHeaderViews() {
        requireView().findViewById<ImageView>(ViewIds.ivHeader)
            .setImageResource(R.drawable.ic_img_register_buyer)
        requireView().findViewById<TextView>(ViewIds.tvCategoryName).apply {
            text = parentCategoryName
        }
		// Both strings take the parent name as a format argument.
		val labelResId = if (multipleSelection) R.string.label_sub_category_desc_multiple else R.string.label_sub_category_desc
		val description = getString(labelResId, parentCategoryName)
        requireView().findViewById<TextView>(ViewIds.tvCategoryDesc).apply {
            text = description
        }
    }

	private fun onCategoriesResult(result: Result<*>) {
		when (result) {
			is Result.Loading -> showLoading()
			is Result.Failure -> showError()
			is Result.Success<*> -> {
				showContent()
				// The data is cast to a list of Category before it is handed to the adapter.
				appendCategories(result.data as List<Category>)
			}
		}
	}

	private fun appendCategories(categories: List<Category>) {
		subCategoryAdapter.addAll(categories)
	}

    /**
     * Without a listener, selections are silently dropped by the safe calls.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

	companion object {

		@JvmStatic
		fun newInstance(parentCategoryId: String, parentCategoryName: String, isMultipleSelection : Boolean): SubCategoryFragment =
			SubCategoryFragment().apply {
				// Writes the keys that initIntent reads.
				arguments = Bundle().apply {
					putString("parent_category_id", parentCategoryId)
					putString("category_name", parentCategoryName)
					putBoolean("multiple_selection", isMultipleSelection)
				}
			}
	}
}
