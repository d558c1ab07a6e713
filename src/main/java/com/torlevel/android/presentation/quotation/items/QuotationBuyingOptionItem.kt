/*
 * Groupie list row for one quotation buying option, showing the product and variant name, unit
 * price, quantity with unit type, image, and the line total. bind only reads the QuotationProduct
 * given at construction.
 */
package com.torlevel.android.presentation.quotation.items

import android.content.Context
import android.graphics.Paint
import com.torlevel.android.R
import com.torlevel.android.domain.quotation.model.QuotationProduct
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.extensions.setImageUrl
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_quotation_buying_option.*

class QuotationBuyingOptionItem(
    private val data: QuotationProduct,
    private val context: Context
): Item() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.tvProductName.text = "${data.productName} ${data.productVariantName}"
        viewHolder.tvUnitPrice.text = data.unitPrice.toFormattedCurrencyNumber()
        viewHolder.tvOriginalPrice.let {
            // The flag is OR'd into the existing paint flags, so it stays set and the text is
            // always drawn struck through.
            it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // The struck price is unitPrice times qty, which is the same value the total line
            // computes.
            it.text = (data.unitPrice * data.qty).toFormattedCurrencyNumber()

        }
        viewHolder.tvQty.text = "${data.qty} ${data.unitType}"

        viewHolder.imgProduct.setImageUrl(context, data.productImageUrl, R.drawable.product_placeholder)

        // Line total is unitPrice times qty, so a unit price of 2500 with qty 4 shows 10000 after
        // formatting.
        viewHolder.tvTotalPrice.text = (data.unitPrice * data.qty).toFormattedCurrencyNumber()
    }

    override fun getLayout(): Int = R.layout.item_quotation_buying_option
}
