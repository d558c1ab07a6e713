/*
 * Groupie list row that shows one quotation product's image and name as a header. getLayout
 * supplies the layout that the ViewHolder's synthetic views come from, and bind fills them from
 * the product given at construction.
 */
package com.torlevel.android.presentation.quotation.items

import android.content.Context
import com.torlevel.android.R
import com.torlevel.android.domain.quotation.model.QuotationProduct
import com.torlevel.android.util.extensions.setImageUrl
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_product_header.*

class ProductHeaderItem(
    private val product: QuotationProduct,
    private val context: Context
): Item(){

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The placeholder drawable is passed to setImageUrl with the product's image URL.
        viewHolder.imgProduct.setImageUrl(context, product.productImageUrl, R.drawable.product_placeholder)

        viewHolder.tvProductHeaderName.text = product.productName
    }

    override fun getLayout(): Int = R.layout.item_product_header

}
