/*
 * Shows a list of Product items in one of several layouts, chosen by a single adapter-wide
 * listingType rather than per item. getItemViewType returns that value for every position;
 * getItemResourceLayout maps it to a layout resource and onCreateViewHolder maps it to a holder
 * class. Each holder's bind fills the image, name, price and sold count, and sends taps to
 * productItemClickListener. Product taps pass an empty shop id, while taps on the "more" tile that
 * ProductViewHolder adds at position 0 pass shop.id. Set listingType and the listener before the
 * list is laid out, because holders read both when they are created and bound.
 */
package com.torlevel.android.presentation.catalog.listing.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getCurrencyRange
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageResource
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.utilities.toFormattedNumberValue
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.item_popular_product_search.view.containerPopularProduct
import kotlinx.android.synthetic.main.item_popular_product_search.view.tvPrice
import kotlinx.android.synthetic.main.item_product_horizontal.view.*

import org.koin.core.component.KoinComponent

/**
 * countProduct decides whether the first item shows the "more" tile, and shop supplies the id
 * passed from that tile's clicks. The data list and context go to BaseRecyclerAdapter, and the
 * holders' non-null assertion on context throws if it is null.
 */
class ProductAdapter(
    context: Context?,
    data: List<Product>,
    val shopId: String,
    val countProduct: Int,
    val shop: Shop
) : BaseRecyclerAdapter<Product, BaseItemViewHolder<Product>>(context, data), KoinComponent {

    /**
     * When this is null, every product, "more" and buy tap is ignored, because each handler calls
     * it through a safe call.
     */
    var productItemClickListener: OnProductItemClickListener? = null

    /**
     * Holders already created keep the layout and class chosen from the earlier value, so changing
     * this alone does not restyle rows that are already shown.
     */
    var listingType = ListingType.LISTING_SHOP_WITH_PRODUCT.type

    /**
     * Passing null clears the listener, so later taps do nothing.
     */
    fun setOnProductItemClickListener(listener: OnProductItemClickListener?) {
        productItemClickListener = listener
    }

    /**
     * LISTING_SHOP_WITH_PRODUCT_MORE has no branch here, so like any unknown type it gets the
     * horizontal layout.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        return when (viewType) {
            ListingType.LISTING_SHOP_WITH_PRODUCT.type -> R.layout.item_product_horizontal
            ListingType.LISTING_SHOP_WITH_PRODUCT_IN_HOME.type -> R.layout.item_product_horizontal
            ListingType.LISTING_ALL_PRODUCT.type -> R.layout.item_product_vertical
            ListingType.LISTING_FAVORITE_SHOP.type -> R.layout.item_product_horizontal
            ListingType.LISTING_SHOP_WITH_PRODUCT_SEARCH.type -> R.layout.item_popular_product_search
            else -> R.layout.item_product_horizontal
        }
    }

    /**
     * Every position reports the same type, so one adapter cannot mix layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return listingType
    }

    /**
     * LISTING_ALL_PRODUCT, LISTING_SHOP_WITH_PRODUCT and LISTING_SHOP_WITH_PRODUCT_IN_HOME fall to
     * the else branch, so they share ProductViewHolder even though LISTING_ALL_PRODUCT has a
     * vertical layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<Product> {
        return when (viewType) {
            ListingType.LISTING_FAVORITE_SHOP.type -> ProductViewHolder(
                context,
                getView(parent, viewType),
                onItemClickListener,
                onLongItemClickListener
            )
            ListingType.LISTING_SHOP_WITH_PRODUCT_SEARCH.type -> ProductSearchViewHolder(
                context,
                getView(parent, viewType), onItemClickListener, onLongItemClickListener)
            ListingType.LISTING_SHOP_WITH_PRODUCT_MORE.type -> ProductHomeViewHolder(
                context,
                getView(parent, viewType), onItemClickListener, onLongItemClickListener)
            else -> ProductViewHolder(context, getView(parent, viewType), onItemClickListener, onLongItemClickListener)
        }
    }

    /**
     * Its constructor passes null for context, view and both listeners to BaseItemViewHolder, and
     * onCreateViewHolder never returns this class. Its bind writes the price to tvPriceRange and
     * hides the sold count with gone, unlike the other holders.
     */
    inner class SimpleProductViewHolder protected constructor() : BaseItemViewHolder<Product>(null, null, null, null) {
        override fun bind(data: Product) {
            with (itemView) {
                imgProduct.setImageUrl(
                    context,
                    data.images.getOrNull(0) ?: emptyString(),
                    pbProduct,
                    R.drawable.ic_img_default_product_square
                )
                // Equal bounds show one price; otherwise the range shows as "min - max", so a
                // minimum of 10000 and a maximum of 15000 gives the two formatted values joined by
                // " - ".
                if (data.priceMin == data.priceMax) {
                    tvPriceRange.text = data.priceMax.toFormattedCurrencyNumber()
                } else {
                    tvPriceRange.text = String.format("%s - %s", data.priceMin.toFormattedCurrencyNumber(), data.priceMax.toFormattedCurrencyNumber())
                }

                tvProductName.text = data.name

                // The sold-count block runs only when isNotNull holds for both views, so a layout
                // without them skips it.
                if (tvTransactionCount.isNotNull() && icSoldTransaction.isNotNull()) {
                    // Only counts above 10 are shown: 11 shows the label, while 10 hides both
                    // views with gone, which also frees their space.
                    if (data.totalSold > 10 && data.totalSold.isNotNull()) {
                        icSoldTransaction.visible()
                        tvTransactionCount.visible()
                        tvTransactionCount.text = String.format(
                            context.getString(R.string.label_sold),
                            data.totalSold.toFormattedNumberValue()
                        )
                    } else {
                        icSoldTransaction.gone()
                        tvTransactionCount.gone()
                    }
                }

                // The tap handler covers the whole row and passes an empty shop id, which marks it
                // as a plain product tap.
                onClick {
                    productItemClickListener?.onProductClick(it, adapterPosition, data, emptyString())
                }

            }
        }
    }

    /**
     * Although deprecated, onCreateViewHolder still returns this holder for
     * LISTING_SHOP_WITH_PRODUCT_MORE, so changes here still affect that listing.
     */
    @Deprecated("this view holder is not used anymore")
    inner class ProductHomeViewHolder(context: Context?, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?) :
        BaseItemViewHolder<Product>(context!!, itemView, itemClickListener, longItemClickListener)
    {
        override fun bind(data: Product) {
            with (itemView) {
                // If there is no first image URL, the default square drawable is loaded instead.
                val image = data.images.getOrNull(0)
                if (image != null) {
                    imgProduct.setImageUrl(context, image, pbProduct, R.drawable.ic_img_default_product_square)
                } else {
                    imgProduct.setImageResource(context, R.drawable.ic_img_default_product_square, pbProduct)
                }
                tvProductName.text = data.name

                // The label_minimum_quatity format string receives qtyMin as its argument.
                tvMinimumItem.text = String.format(context.getString(R.string.label_minimum_quatity), data.qtyMin)

                tvPriceRange.text = getCurrencyRange(data.priceMin, data.priceMax)

                // A null isClosedListing throws and stops the bind. true shows the VIP label, and
                // false makes it invisible while keeping its space.
                val closedListing = data.isClosedListing?: throw IllegalArgumentException("is_closed_listing is NULL")
                if (closedListing.isNotNull()) {
                    when {
                        closedListing -> imgVipLabelHorizontal.visible()
                        !closedListing -> imgVipLabelHorizontal.invisible()
                        else -> imgVipLabelHorizontal.invisible()
                    }
                }
                // Unlike SimpleProductViewHolder, counts of 10 or fewer use invisible, so the row
                // height stays the same.
                if (tvTransactionCount.isNotNull()) {
                    if (data.totalSold > 10) {
                        icSoldTransaction.visible()
                        tvTransactionCount.visible()
                        tvTransactionCount.text = String.format(
                            context.getString(R.string.label_sold),
                            data.totalSold.toFormattedNumberValue()
                        )
                    } else {
                        icSoldTransaction.invisible()
                        tvTransactionCount.invisible()
                    }
                }
            }
        }
    }

    /**
     * This is the default holder. On top of a normal product card, it can turn position 0 into a
     * "more products" tile, and it shows a buy button whose visibility depends on listingType.
     */
    inner class ProductViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<Product>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Product) {
            with(itemView) {
                val image = data.images.getOrNull(0)
                // randomImageUrl is used only for the "more" tile image, where it comes before the
                // product's own first image.
                val imageRandom = data.randomImageUrl

                tvProductName.text = data.name
                tvMinimumItem.text = String.format(context.getString(R.string.label_minimum_quatity), data.qtyMin)
                tvPriceRange.text = getCurrencyRange(data.priceMin, data.priceMax)

                // The first item doubles as a "view more" tile when the shop has many products
                if (adapterPosition == 0) {
                    // The tile appears only when countProduct is over 10: with 12 it shows and
                    // reads "+12", and with 10 or fewer it is hidden.
                    if (countProduct > 10) {
                        llMoreContainer.visible()

                        // The tile image uses the random URL if it is not the empty string, then
                        // the first product image, and finally the default drawable.
                        if (imageRandom != emptyString()) {
                            imgProductMore.setImageUrl(
                                itemView.context,
                                imageRandom,
                                pbProductMore,
                                R.drawable.ic_img_default_product_square
                            )
                        } else if (image != null) {
                            imgProductMore.setImageUrl(
                                itemView.context,
                                image,
                                pbProduct,
                                R.drawable.ic_img_default_product_square
                            )
                        } else {
                            imgProductMore.setImageResource(
                                itemView.context,
                                R.drawable.ic_img_default_product_square,
                                pbProduct
                            )
                        }

                        // View.foreground can only be set from API 23, so older devices show the
                        // tile without the dark overlay.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            imgProductMore.foreground = itemView.resources.getDrawable(R.drawable.bg_black_foreground_transparent)
                        }
                        // The text has two leading spaces and a line break, so the label sits
                        // under "+N", for example "  +12" and then the product label.
                        tvCount.text = String.format("  +%d\n%s", countProduct, context.getString(R.string.label_product))

                        // All four tile views report shop.id instead of the empty string that
                        // product taps pass, so the listener can tell a tile tap from a product
                        // tap.
                        imgProductMore.onClick {
                            productItemClickListener?.onProductClick(it, adapterPosition, data, shop.id)
                        }

                        productMoreContainer.onClick {
                            productItemClickListener?.onProductClick(it, adapterPosition, data, shop.id)
                        }

                        tvCount.onClick {
                            productItemClickListener?.onProductClick(it, adapterPosition, data, shop.id)
                        }

                        tvViewMoreProduct.onClick {
                            productItemClickListener?.onProductClick(it, adapterPosition, data, shop.id)
                        }
                    } else {
                        // Hiding the tile in both else branches matters because a recycled holder
                        // that was once at position 0 would otherwise keep showing it.
                        llMoreContainer.gone()
                    }
                } else {
                    llMoreContainer.gone()
                }

                imgProduct.visible()
                if (image != null) {
                    imgProduct.setImageUrl(
                        itemView.context,
                        image,
                        pbProduct,
                        R.drawable.ic_img_default_product_square
                    )
                } else {
                    imgProduct.setImageResource(
                        itemView.context,
                        R.drawable.ic_img_default_product_square,
                        pbProduct
                    )
                }

                // Every bind first makes these views visible again, because a recycled holder may
                // still have them hidden from earlier data. The VIP label and sold-count views are
                // then reset from this item's data below.
                tvProductName.visible()
                imgVipLabelHorizontal.visible()
                tvPriceRange.visible()
                icSoldTransaction.visible()
                tvTransactionCount.visible()
                flProduct.visible()

                imgProduct.onClick {
                    productItemClickListener?.onProductClick(it, adapterPosition, data, emptyString())
                }

                productContainer.onClick {
                    productItemClickListener?.onProductClick(it, adapterPosition, data, emptyString())
                }

                // Buy-button visibility is set only for these two types: a product the user owns
                // hides it, and others show it. For any other type, the button keeps whatever
                // visibility it already had.
                if (listingType == ListingType.LISTING_ALL_PRODUCT.type || listingType == ListingType.LISTING_SHOP_WITH_PRODUCT_SEARCH.type) {
                    shopId
                    if(data.isOwnProduct) {
                        btnBuy.invisible()
                    } else {
                        btnBuy.visible()
                    }
                }

                // Buy taps go to onBuyClick, which, unlike onProductClick, takes no shop id.
                btnBuy.onClick {
                    productItemClickListener?.onBuyClick(it, adapterPosition, data)
                }

                // This runs after the visibility rules above, so favorite-shop listings always
                // remove the buy button.
                if (listingType == ListingType.LISTING_FAVORITE_SHOP.type) {
                    btnBuy.gone()
                }

                // A null isClosedListing throws IllegalArgumentException here too, so the product
                // data must always set it.
                val closedListing = data.isClosedListing
                if (closedListing != null) {
                    if (closedListing.isNotNull()) {
                        when {
                            closedListing -> imgVipLabelHorizontal.visible()
                            !closedListing -> imgVipLabelHorizontal.invisible()
                            else -> imgVipLabelHorizontal.invisible()
                        }
                    }
                } else {
                    throw IllegalArgumentException("is_closed_listing is NULL")
                }

                // Counts of 10 or fewer make both views invisible, which undoes the visible()
                // calls made earlier in this bind.
                if (tvTransactionCount.isNotNull()) {
                    if (data.totalSold > 10) {
                        icSoldTransaction.visible()
                        tvTransactionCount.visible()
                        tvTransactionCount.text = String.format(
                            context.getString(R.string.label_sold),
                            data.totalSold.toFormattedNumberValue()
                        )
                    } else {
                        icSoldTransaction.invisible()
                        tvTransactionCount.invisible()
                    }
                }
            }
        }
    }

    /**
     * Used for LISTING_SHOP_WITH_PRODUCT_SEARCH. It reads tvPrice and containerPopularProduct from
     * item_popular_product_search.
     */
    inner class ProductSearchViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<Product>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Product) {
            with (itemView) {
                // When there are no images, an empty string is passed as the URL together with the
                // default drawable.
                imgProduct.setImageUrl(
                    context,
                    data.images.getOrNull(0) ?: emptyString(),
                    pbProduct,
                    R.drawable.ic_img_default_product_square
                )

                if (data.priceMin == data.priceMax) {
                    tvPrice.text = data.priceMax.toFormattedCurrencyNumber()
                } else {
                    tvPrice.text = String.format("%s - %s", data.priceMin.toFormattedCurrencyNumber(), data.priceMax.toFormattedCurrencyNumber())
                }

                tvProductName.text = data.name

                // Only the container handles taps here, and it passes an empty shop id.
                containerPopularProduct.onClick {
                    productItemClickListener?.onProductClick(it, adapterPosition, data, emptyString())
                }

                if (tvTransactionCount.isNotNull() && icSoldTransaction.isNotNull()) {
                    if (data.totalSold > 10) {
                        icSoldTransaction.visible()
                        tvTransactionCount.visible()
                        tvTransactionCount.text = String.format(
                            context.getString(R.string.label_sold),
                            data.totalSold.toFormattedNumberValue()
                        )
                    } else {
                        icSoldTransaction.invisible()
                        tvTransactionCount.invisible()
                    }
                }
            }
        }
    }

    /**
     * shopId in onProductClick is shop.id for "more" tile taps and the empty string for plain
     * product taps. onBuyClick fires only from btnBuy in ProductViewHolder.
     */
    interface OnProductItemClickListener {
        fun onProductClick (view: View, position: Int, data: Product, shopId: String)
        fun onBuyClick(view: View, position: Int, data: Product)
    }
}
