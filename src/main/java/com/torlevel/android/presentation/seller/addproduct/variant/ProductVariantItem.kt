/*
 * A Groupie list row that shows one product variant's name, price, stock and SKU, and reports taps
 * to a listener. The price text comes from the product as a whole when tiering price is on, and
 * from the variant otherwise. The currency label is set the same way in both cases.
 */
package com.torlevel.android.presentation.seller.addproduct.variant

import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.presentation.seller.addproduct.VariantAddProduct
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.utils.ContextProvider
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.layout_product_variant_item.*

class ProductVariantItem(
        private val variant: VariantAddProduct,
        private val listener: VariantClickListener,
        private val data: AddProduct)
    : Item() {

    override fun getLayout(): Int = R.layout.layout_product_variant_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.product_variant_name.text = variant.variantName
        // With tiering price on, every variant row shows the same product-level range and ignores
        // variant.variantPrice. For example, minPrice 10000 and maxPrice 15000 give the two
        // formatted values joined by " - ".
        if (data.useTieringPrice) {
            viewHolder.product_variant_price.text = "${data.minPrice.toFormattedCurrencyNumber()} - ${data.maxPrice.toFormattedCurrencyNumber()}"
            viewHolder.product_currency.text = String.format("%s", ContextProvider.get().getString(R.string.currency))
        } else {
            viewHolder.product_variant_price.text = variant.variantPrice.toFormattedCurrencyNumber()
            viewHolder.product_currency.text = String.format("%s", ContextProvider.get().getString(R.string.currency))
        }

        // Stock and SKU are shown as a localized label followed by the raw value; the stock text
        // keeps a trailing space.
        viewHolder.product_variant_stock.text = String.format("%s %s ", ContextProvider.get().getString(R.string.label_stock), variant.variantqtyStock)
        viewHolder.product_variant_sku.text = String.format("%s %s", ContextProvider.get().getString(R.string.label_sku), variant.variantSku)

        viewHolder.product_variant_item.apply {
            // adapterPosition is read when the tap happens, not when the row is bound, so it
            // reflects any moves made since binding.
            setOnClickListener { _ ->
                listener.onVariantClick(variant, viewHolder.adapterPosition)
            }
        }
    }

    // Receives the tapped variant together with the row's current adapter position.
    interface VariantClickListener {
        fun onVariantClick(variant: VariantAddProduct, position: Int)
    }
}
