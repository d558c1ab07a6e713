/*
 * Shows a bottom sheet with a list of label and value pairs, taken either from a product's
 * attribute map or from its weight, as chosen by a boolean argument. onCreateView reads the type
 * flag, the attribute map and the dimension map from the fragment arguments and builds both item
 * lists. onViewCreated then sets the title and hands the chosen list to a
 * ProductSpecificationAdapter on the RecyclerView. The item lists are fields that are only filled
 * while they are empty, so recreating the view does not add duplicates.
 */
package com.torlevel.android.presentation.catalog.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.product.model.Dimension
import com.torlevel.android.presentation.catalog.product.adapters.ProductSpecificationAdapter
import com.torlevel.android.util.getReadableWeight
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.co.grosenia.android.R

/**
 * Displays a product's attributes or its weight and dimension
 */
class SpecificationProductFragment : BottomSheetDialogFragment() {
    private lateinit var productSpecificationAdapter: ProductSpecificationAdapter
    private val weightAndDimensionItems = mutableListOf<Pair<String, String>>()
    private val attributeItems = mutableListOf<Pair<String, String>>()
    /**
     * Read from the arguments in onCreateView; it stays null when the argument is missing or is
     * not a HashMap.
     */
    private var productAttributes: HashMap<String, String>? = null
    private var productDimensions: HashMap<String, Dimension>? = null
    /**
     * True shows attributeItems with the attribute title; false shows weightAndDimensionItems with
     * the weight and dimension title.
     */
    private var isSpecificationType: Boolean = false

    /**
     * Creates a new adapter over the given list and attaches it with a vertical
     * LinearLayoutManager and a divider. It needs the fragment's view, so it may only be called
     * from onViewCreated or later.
     */
    private fun setupRecyclerView(list: List<Pair<String, String>>) {
        this.productSpecificationAdapter = ProductSpecificationAdapter(context, list)

        requireView().findViewById<RecyclerView>(ViewIds.rvList).run {
            layoutManager = LinearLayoutManager(this@SpecificationProductFragment.context)
            adapter = productSpecificationAdapter
        }

        requireView().findViewById<RecyclerView>(ViewIds.rvList).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(
            R.layout.layout_list_in_bottom_sheet_dialog,
            container, false
        )

        isSpecificationType = arguments!!.getBoolean(KEY_TYPE_PRODUCT_SPECIFICATION, false)

        val atr = arguments!!.getSerializable(KEY_TYPE_PRODUCT_ATTRIBUTE)
        // The is-check covers only the map type. The key and value types come from the cast, which
        // is not checked at runtime.
        productAttributes = if (atr is HashMap<*, *>) atr as HashMap<String, String> else null

        val dim = arguments!!.getSerializable(KEY_TYPE_PRODUCT_DIMENSION)
        productDimensions = if (dim is HashMap<*, *>) dim as HashMap<String, Dimension> else null

        // Takes the value of whichever entry the HashMap iterator yields first, so the map is
        // expected to hold exactly one entry. On an empty map, next() throws.
        val dimension = productDimensions?.run {
            entries.iterator().next().value
        }

        // Only the weight is added, formatted by getReadableWeight. The isEmpty guard keeps the
        // list from growing when onCreateView runs again on the same instance.
        if (weightAndDimensionItems.isEmpty() && dimension != null) {
            weightAndDimensionItems.add(
                Pair(
                    getString(R.string.label_weight),
                    getReadableWeight(dimension.weight)
                )
            )
        }

        // Each map entry becomes one key-to-value row. productAttributes must be non-null here
        // even when the dialog shows weight.
        if (attributeItems.isEmpty()) {
            attributeItems.addAll(productAttributes!!.toList())
        }

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (isSpecificationType) {
            requireView().findViewById<TextView>(ViewIds.tvTitle).text =
                getString(R.string.title_product_attribute)
            setupRecyclerView(attributeItems)
        } else {
            requireView().findViewById<TextView>(ViewIds.tvTitle).text =
                getString(R.string.title_weight_and_dimension)
            setupRecyclerView(weightAndDimensionItems)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val KEY_TYPE_PRODUCT_SPECIFICATION = "type_product_specification"
        const val KEY_TYPE_PRODUCT_ATTRIBUTE = "type_product_attribute"
        const val KEY_TYPE_PRODUCT_DIMENSION = "type_product_dimension"
    }
}
