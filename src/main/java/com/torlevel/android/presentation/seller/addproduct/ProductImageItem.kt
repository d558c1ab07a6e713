/*
 * Shows one uploaded product image as a Groupie list item. It binds the asset's URL into the image
 * view of its layout.
 */
package com.torlevel.android.presentation.seller.addproduct

import com.torlevel.android.R
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.util.extensions.setImageUrl
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.uploaded_product_image_item.*

class ProductImageItem(private val imageUrl: Asset) : Item() {
    override fun getLayout(): Int = R.layout.uploaded_product_image_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // A null asset url is passed as an empty string, together with the product placeholder
        // drawable and the item view's context.
        viewHolder.imgProduct.setImageUrl(
            viewHolder.itemView.context,
            imageUrl.url.orEmpty(),
            R.drawable.product_image_place_holder
        )
    }
}
