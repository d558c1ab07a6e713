/*
 * Shows a bottom sheet of three sort options for a shop's product search and broadcasts the chosen
 * one. newInstance puts the current sort key into the arguments, and onCreate reads it back.
 * onViewCreated then checks the matching box and hands every label and check box a select call.
 * Choosing an option checks its box, posts a SortListingProductBy event with its key on RxEventBus
 * and dismisses the sheet, so the choice leaves this fragment only through that event.
 */
package com.torlevel.android.presentation.catalog.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.events.SortListingProductBy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.utils.extensions.c
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_sort_search_product_in_shop_option_dialog.*

class SortProductInShopDialogFragment : BottomSheetDialogFragment() {

    // Holds one of the keys "latest", "price_asc" or "price_desc". The default survives only when
    // no arguments were set, because a bundle from newInstance(null) sets it to null.
    private var selectedSortBy: String? = "latest"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            selectedSortBy = it.getString("search_product_in_shop_sort_by")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sort_search_product_in_shop_option_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null or unknown key matches no branch, so the sheet opens with no box checked. For
        // example, newInstance("price_asc") checks cbSortLowestPrice here.
        when (selectedSortBy) {
            "latest" -> applyLatestState()
            "price_asc" -> applyPriceAscState()
            "price_desc" -> applyPriceDescState()
        }
        // Each key goes to both helpers, so its label and its check box each hand c the same
        // select call.
        clickWhole("latest")
        clickCheckBox("latest")
        clickWhole("price_desc")
        clickCheckBox("price_desc")
        clickWhole("price_asc")
        clickCheckBox("price_asc")
        selectSortClose()
        super.onViewCreated(view, savedInstanceState)
    }

    // The three select methods differ only in the key: each sets the box state, posts that key as
    // a SortListingProductBy event and dismisses the sheet.
    private fun selectLatest() {
        applyLatestState()
        RxEventBus.post(SortListingProductBy("latest"))
        dismiss()
    }

    private fun selectPriceDesc() {
        applyPriceDescState()
        RxEventBus.post(SortListingProductBy("price_desc"))
        dismiss()
    }

    private fun selectPriceAsc() {
        applyPriceAscState()
        RxEventBus.post(SortListingProductBy("price_asc"))
        dismiss()
    }

    // Each apply method checks one box and unchecks the other two, also clearing their selected
    // flag; the checked box's selected flag is left as it was.
    private fun applyLatestState() {
        cbSortLatest.isChecked = true
        cbSortHighestPrice.isChecked = false
        cbSortHighestPrice.isSelected = false
        cbSortLowestPrice.isChecked = false
        cbSortLowestPrice.isSelected = false
    }

    private fun applyPriceDescState() {
        cbSortLatest.isChecked = false
        cbSortLatest.isSelected = false
        cbSortHighestPrice.isChecked = true
        cbSortLowestPrice.isChecked = false
        cbSortLowestPrice.isSelected = false
    }

    private fun applyPriceAscState() {
        cbSortLatest.isChecked = false
        cbSortLatest.isSelected = false
        cbSortHighestPrice.isChecked = false
        cbSortHighestPrice.isSelected = false
        cbSortLowestPrice.isChecked = true
    }

    // Tapping the option's label selects the same sort as its check box
    private fun clickWhole(type: String) {
        // In this key-to-label mapping, "price_asc" is the lowest-price label and "price_desc" the
        // highest-price label.
        var view = 0
        when (type) {
            "latest"     -> view = com.torlevel.android.R.id.tvSortLatest
            "price_asc"  -> view = com.torlevel.android.R.id.tvSortLowestPrice
            "price_desc" -> view = com.torlevel.android.R.id.tvSortHighestPrice
        }
        // requireView works here because this runs from onViewCreated, after the view exists.
        requireView().findViewById<TextView>(view)
            .c {
                when (type) {
                    "latest"     -> selectLatest()
                    "price_asc"  -> selectPriceAsc()
                    "price_desc" -> selectPriceDesc()
                }
            }
    }

    private fun clickCheckBox(type: String) {
        // Uses the same key-to-id mapping as clickWhole, but for the check boxes.
        var view = 0
        when (type) {
            "latest"     -> view = com.torlevel.android.R.id.cbSortLatest
            "price_asc"  -> view = com.torlevel.android.R.id.cbSortLowestPrice
            "price_desc" -> view = com.torlevel.android.R.id.cbSortHighestPrice
        }
        requireView().findViewById<AppCompatCheckBox>(view)
            .c {
                when (type) {
                    "latest"     -> selectLatest()
                    "price_asc"  -> selectPriceAsc()
                    "price_desc" -> selectPriceDesc()
                }
            }
    }

    // The close button dismisses without posting any event.
    private fun selectSortClose() {
        requireView().findViewById<ImageButton>(com.torlevel.android.R.id.btnClose)
            .c { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(selectedSortBy: String?): SortProductInShopDialogFragment {
            // The key is stored under "search_product_in_shop_sort_by", the same key onCreate
            // reads; a null argument is stored as null.
            val instance = SortProductInShopDialogFragment()
            val bundle = Bundle()
            bundle.putString("search_product_in_shop_sort_by", selectedSortBy)
            instance.arguments = bundle
            return instance
        }
    }
}
