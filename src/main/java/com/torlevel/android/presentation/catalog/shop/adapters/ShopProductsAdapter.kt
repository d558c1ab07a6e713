/*
 * Binds each Product to a compact card: it shows an image, name, price range and a label marking
 * closed listings. ShopListingAdapter uses it as the horizontal list inside each category row. The
 * listing adapter creates one instance per row view and fills it through clear and addAll.
 */
package com.torlevel.android.presentation.catalog.shop.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.util.extensions.setImageResource
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.getCurrencyRange
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_product_no_buy.view.*

class ShopProductsAdapter(context: Context, data: MutableList<Product>) : BaseRecyclerAdapter<Product, ShopProductsAdapter.ShopProductsViewHolder?>(context, data) {

    inner class ShopProductsViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<Product>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Product) {
            itemView.apply {
                // Uses only the first image URL; an empty image list falls through to run and
                // shows the default drawable instead.
                data.images.getOrNull(0)?.let { imageUrl ->
                    imgProduct.setImageUrl(
                        context,
                        imageUrl,
                        pbProduct,
                        R.drawable.ic_img_default_product_detail
                    )
                } ?: run {
                    imgProduct.setImageResource(
                        context,
                        R.drawable.ic_img_default_product_detail,
                        pbProduct)
                }
                tvProductName.text = data.name
                // Formats the min to max price the same way as the category header in
                // ShopListingAdapter.
                tvProductPriceRange.text = getCurrencyRange(data.priceMin, data.priceMax)

                // isClosedListing must be non-null here, because the !! throws otherwise; true
                // shows the label and false hides it, which also resets recycled views.
                when (data.isClosedListing!!) {
                    true -> imgVipLabelNoBuy.visible()
                    false -> imgVipLabelNoBuy.gone()
                }
            }
        }
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        // Every product card uses this one layout, whatever the viewType.
        return R.layout.item_product_no_buy
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopProductsViewHolder {
        // Passes on the base adapter's click listeners, which ShopListingAdapter sets through
        // setOnItemClickListener.
        return ShopProductsViewHolder(mContext, getView(parent, viewType), onItemClickListener, onLongItemClickListener)
    }
}
