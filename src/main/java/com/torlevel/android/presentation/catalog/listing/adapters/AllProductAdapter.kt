/*
 * Feeds a paged product list into a RecyclerView through BaseEndlessRecyclerAdapter. Position 0 is
 * drawn as a header that combines shop details with the first product, later non-null entries as
 * product cards, and null entries as the load-more row. getItemViewType picks the row kind,
 * getItemResourceLayout maps it to a layout, and onCreateViewHolder pairs that layout with a
 * holder. Both product holders read the adapter's shared shop, listingCount, forShare and
 * itemClickListener at bind time, so callers should set these before binding or refresh the list
 * after changing them.
 */
package com.torlevel.android.presentation.catalog.listing.adapters

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.util.SquareImageView
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.getCurrencyRange
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.torlevel.android.util.utilities.toFormattedNumberValue
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlin.Pair
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * forShare decides, for every row, whether the action button reads and behaves as share or as buy.
 * The list passed in may contain null entries, which become load-more rows.
 */
class AllProductAdapter(
    context: Context?,
    data: MutableList<Product>,
    private var forShare: Boolean
) : BaseEndlessRecyclerAdapter<Product, BaseEndlessItemViewHolder<Product>>(context, data), KoinComponent {

    // The first row is a header showing the shop together with the product
    private val shopViewType = 1234

    /**
     * Resolved lazily through Koin on first access, which happens inside bind when a shop is set.
     */
    private val preferenceManager: PreferenceManager by inject()

    /**
     * Only first is read here. It is the count shown, with its digits highlighted, in the header
     * row.
     */
    var listingCount: Pair<Int, Int> = Pair(0, 0)
    /**
     * Shared by every row. When null, the header skips all shop details, the buy button keeps its
     * current visibility, and share clicks do nothing.
     */
    var shop: Shop? = null
    /**
     * Receives the product, buy, share and shop callbacks raised inside the holders' bind methods.
     * This is separate from the base listeners handed to each holder's constructor.
     */
    var itemClickListener: OnAllProductItemClickListener? = null

    /**
     * Unknown view types fall back to the plain product layout.
     */
    override fun getItemResourceLayout(viewType: Int): Int {

        return when (viewType) {

            shopViewType -> R.layout.item_product_with_shop
            CONTENT -> R.layout.item_product_vertical
            LOAD_MORE -> R.layout.item_load_more
            else -> R.layout.item_product_vertical

        }
    }

    /**
     * Position 0 always gets the header type whatever its data. Any other position is a load-more
     * row only when its entry is null.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            shopViewType
        } else {
            if (datas[position] != null)
                CONTENT
            else
                LOAD_MORE
        }

    }

    /**
     * Every branch inflates the layout chosen by getItemResourceLayout for the same view type, so
     * the holder and layout stay in step.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseEndlessItemViewHolder<Product> {

        return when (viewType) {

            shopViewType -> {
                val view = getView(parent, viewType)
                ProductWithShopViewHolder(mContext, view, mItemClickListener, mLongItemClickListener)
            }

            CONTENT -> {
                val view = getView(parent, viewType)
                AllProductViewHolder(mContext, view, mItemClickListener, mLongItemClickListener)
            }

            LOAD_MORE -> {
                val view = getView(parent, viewType)
                // Hands the base adapter's loading flag and paging skip and limit to the load-more
                // row, so it can request the next page.
                LoadMoreViewHolder(mContext, view, mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip.toInt(), loadMoreLimit.toInt())
            }

            else -> {
                val view = getView(parent, viewType)
                ProductWithShopViewHolder(mContext, view, mItemClickListener, mLongItemClickListener)
            }
        }
    }

    /**
     * Implemented by the screen hosting the list. Position is the holder's adapterPosition when
     * the click happens.
     */
    interface OnAllProductItemClickListener {

        fun onProductClicked(product: Product, position: Int)

        /**
         * shopId is an empty string when no shop is set.
         */
        fun onBuyClicked(product: Product, position: Int, shopId: String)

        fun onShareClicked(product: Product, position: Int, shop: Shop)

        /**
         * layoutShop is the clicked shop container view.
         */
        fun onShopClicked(layoutShop: View, position: Int, shop: Shop)

    }

    /**
     * Binds the header row: shop details, the listing count and the first product. context must be
     * non-null, because it is asserted with !! before reaching the base class.
     */
    inner class ProductWithShopViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: OnItemClickListener?,
            longItemClickListener: OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Product>(context!!, itemView, itemClickListener, longItemClickListener) {

        /**
         * Every shop view is updated only inside shop?.let. With no shop set, those views keep
         * whatever the layout or an earlier bind left.
         */
        override fun bind(data: Product?) {
            with(itemView) {
                val text = String.format(context.getString(R.string.label_listing_count), listingCount.first.toString())
                val spannableString = SpannableString(text)
                val yellow = findViewById<android.widget.TextView>(ViewIds.tvListingCount)
                val yellowColor = resources.getColor(R.color.colorAccent)
                // The colour span covers as many leading characters as the count has digits. For
                // example, 25 colours characters 0 to 2, so the label resource must begin with the
                // number.
                spannableString.setSpan(ForegroundColorSpan(yellowColor), 0, listingCount.first.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                yellow.text = spannableString

                shop?.let {
                    findViewById<ImageView>(ViewIds.imgBusiness).setImageUrl(context, it.logoUrl ?: emptyString(), findViewById<ProgressBar>(ViewIds.pbBusiness), R.drawable.img_default_shop)

                    findViewById<TextView>(ViewIds.tvShopLocation).text = it.location
                    findViewById<TextView>(ViewIds.tvShopName).text = it.name

                    // The rating block runs only if both views exist in the inflated layout. A
                    // null review total leaves their visibility untouched.
                    if (findViewById<RatingBar>(ViewIds.ratingShop) != null) {
                        if (findViewById<TextView>(ViewIds.tvValueRating) != null) {
                            val shopReview: Int = it.shopTotalReview ?: 0
                            if (it.shopTotalReview.isNotNull()) {
                                if (shopReview >= 5) {
                                    // Shown only from 5 reviews up, so 4 reviews hides both views.
                                    // shopRating must then be non-null, or the !! throws.
                                    findViewById<RatingBar>(ViewIds.ratingShop).rating = it.shopRating!!.toFloat()
                                    findViewById<RatingBar>(ViewIds.ratingShop).show()
                                    findViewById<TextView>(ViewIds.tvValueRating).text = String.format("(%s)", it.shopTotalReview.toString())
                                    findViewById<TextView>(ViewIds.tvValueRating).show()
                                } else {
                                    findViewById<RatingBar>(ViewIds.ratingShop).gone()
                                    findViewById<TextView>(ViewIds.tvValueRating).gone()
                                }
                            }
                        }
                    }

                    if (it.totalSuccessTransaction.isNotNull()) {
                        val totalTransaction: Int = it.totalSuccessTransaction ?: 0
                        // Needs at least 10 successful transactions. For example, 9 hides the icon
                        // and text, and 10 shows the formatted count followed by the transaction
                        // label.
                        if (totalTransaction >= 10) {
                            findViewById<TextView>(ViewIds.tvValueTotalTransaction).text = String.format("%s %s", totalTransaction.toFormattedNumberValue(), context.getString(R.string.label_transaction))
                            findViewById<TextView>(ViewIds.tvValueTotalTransaction).show()
                            findViewById<ImageView>(ViewIds.imgTotalTransaction).show()
                        } else {
                            findViewById<ImageView>(ViewIds.imgTotalTransaction).gone()
                            findViewById<TextView>(ViewIds.tvValueTotalTransaction).gone()
                        }
                    } else {
                        findViewById<ImageView>(ViewIds.imgTotalTransaction).gone()
                        findViewById<TextView>(ViewIds.tvValueTotalTransaction).gone()
                    }


                    // A null favourite count counts as 0, so the favourite icon and text appear
                    // only from 1 upward.
                    if ((it.totalFavorited ?: 0) >= 1) {
                        findViewById<TextView>(ViewIds.tvValueFavorite).text = it.totalFavorited.toString()
                        findViewById<TextView>(ViewIds.tvValueFavorite).show()
                        findViewById<ImageView>(ViewIds.imgFavorite).show()
                    } else {
                        findViewById<ImageView>(ViewIds.imgFavorite).gone()
                        findViewById<TextView>(ViewIds.tvValueFavorite).gone()
                    }

                    // An official-store value of exactly "Y" shows the official-brand badge and
                    // hides the verified badge. Any other value, null included, does the opposite.
                    // Both badge views must exist for either change.
                    if (it.isOfficialStore == "Y") {
                        if (findViewById<ImageView>(ViewIds.imgVerifiedStore).isNotNull() && findViewById<ImageView>(ViewIds.imgOfficialBrand).isNotNull()) {
                            findViewById<ImageView>(ViewIds.imgOfficialBrand).show()
                            findViewById<ImageView>(ViewIds.imgVerifiedStore).gone()
                        }
                    } else {
                        if (findViewById<ImageView>(ViewIds.imgVerifiedStore).isNotNull() && findViewById<ImageView>(ViewIds.imgOfficialBrand).isNotNull()) {
                            findViewById<ImageView>(ViewIds.imgVerifiedStore).show()
                            findViewById<ImageView>(ViewIds.imgOfficialBrand).gone()
                        }
                    }
                }


                // Requires a non-null product with at least one image. Otherwise the !! or
                // images[0] throws.
                findViewById<SquareImageView>(ViewIds.imgProduct).setImageUrl(context, data!!.images[0], findViewById<ProgressBar>(ViewIds.pbProduct), R.drawable.ic_img_default_product_square)

                findViewById<TextView>(ViewIds.tvProductName).text = data.name
                findViewById<TextView>(ViewIds.tvMinimumQuantity).text = String.format(context.getString(R.string.label_minimum_quatity), data.qtyMin)

                findViewById<TextView>(ViewIds.tvProductPrice).text = getCurrencyRange(data.priceMin, data.priceMax)
                // adapterPosition is read at click time, so the callback gets the row's current
                // position rather than the one it had at bind.
                findViewById<FlexboxLayout>(ViewIds.productContainer).onClick {
                    itemClickListener?.onProductClicked(data, adapterPosition)
                }

                shop?.let {
                    // The button becomes invisible but keeps its space when the stored "shop_id"
                    // preference equals this shop's id, ignoring case. It is shown otherwise.
                    if (preferenceManager.getString("shop_id").equals(other = it.id, ignoreCase = true).not()) {
                        findViewById<MaterialButton>(ViewIds.btnBuy).show()
                    } else {
                        findViewById<MaterialButton>(ViewIds.btnBuy).invisible()
                    }
                }

                // The label and the click action both follow forShare, so the button text always
                // matches the callback it fires.
                findViewById<Button>(ViewIds.btnBuy).apply {
                    this.text = context.getString(if (forShare) R.string.action_share else R.string.action_buy)
                }.onClick {
                    // A share needs a shop, so the click is dropped when shop is null. A buy still
                    // fires, with an empty shop id.
                    if (forShare) {
                        shop?.let { shop ->
                            itemClickListener?.onShareClicked(data, adapterPosition, shop)
                        }
                    } else {
                        itemClickListener?.onBuyClicked(data, adapterPosition, shop?.id ?: emptyString())
                    }
                }

                // The callback gets the clicked container view, which is the click lambda's own
                // parameter, together with the current shop.
                findViewById<ConstraintLayout>(ViewIds.shopInfoContainer).onClick {
                    shop?.let { shop ->
                        itemClickListener?.onShopClicked(it, adapterPosition, shop)
                    }
                }

                // true shows the label and false hides it while keeping its space. A null flag
                // throws IllegalArgumentException, so every bound product must carry this value.
                data.isClosedListing?.let {
                    if (it.isNotNull()) {
                        if (it) {
                            findViewById<FlexboxLayout>(ViewIds.productContainer).findViewById<ImageView>(ViewIds.imgVipLabelVertical).show()
                        } else if (!it) {
                            findViewById<FlexboxLayout>(ViewIds.productContainer).findViewById<ImageView>(ViewIds.imgVipLabelVertical).invisible()
                        } else {
                            findViewById<FlexboxLayout>(ViewIds.productContainer).findViewById<ImageView>(ViewIds.imgVipLabelVertical).invisible()
                        }
                    }
                } ?: throw IllegalArgumentException("is_closed_listing is NULL")
            }
        }
    }

    /**
     * Binds an ordinary product card with the same product, button and label rules as the header,
     * but without shop details. A null product leaves the recycled views unchanged. context must
     * be non-null because of the !!.
     */
    inner class AllProductViewHolder(context: Context?, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?) : BaseEndlessItemViewHolder<Product>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Product?) {
            with(itemView) {
                if (data != null) {
                    val image: SquareImageView = findViewById(ViewIds.imgProduct)
                    val name: TextView = findViewById(ViewIds.tvProductName)
                    val minimum: TextView = findViewById(ViewIds.tvMinimumQuantity)
                    val price: TextView = findViewById(ViewIds.tvProductPrice)

                    // Requires at least one image URL; an empty images list throws here.
                    image.setImageUrl(context, data.images[0], findViewById<ProgressBar>(ViewIds.pbProduct), R.drawable.ic_img_default_product_square)

                    name.text = data.name
                    minimum.text = String.format(context.getString(R.string.label_minimum_quatity), data.qtyMin)

                    price.text = getCurrencyRange(data.priceMin, data.priceMax)
                    findViewById<FlexboxLayout>(ViewIds.productContainer).onClick {
                        itemClickListener?.onProductClicked(data, adapterPosition)
                    }

                    // Without a shop, the buy button keeps the visibility it already had.
                    shop?.let {
                        if (preferenceManager.getString("shop_id").equals(other = it.id, ignoreCase = true).not()) {
                            findViewById<MaterialButton>(ViewIds.btnBuy).show()
                        } else {
                            findViewById<MaterialButton>(ViewIds.btnBuy).invisible()
                        }

                    }

                    // Same rules as the header: share clicks need a shop, and buy clicks send an
                    // empty shop id when none is set.
                    findViewById<Button>(ViewIds.btnBuy).apply {
                        text = context.getString(if (forShare) R.string.action_share else R.string.action_buy)
                    }.onClick {
                        if (forShare) {
                            shop?.let { shop ->
                                itemClickListener?.onShareClicked(data, adapterPosition, shop)
                            }
                        } else {
                            itemClickListener?.onBuyClicked(data, adapterPosition, shop?.id ?: emptyString())
                        }
                    }

                    // A product whose isClosedListing is null throws here and stops the bind.
                    data.isClosedListing?.let {
                        if (it.isNotNull()) {
                            if (it) {
                                findViewById<FlexboxLayout>(ViewIds.productContainer).findViewById<ImageView>(ViewIds.imgVipLabelVertical).show()
                            } else if (!it) {
                                findViewById<FlexboxLayout>(ViewIds.productContainer).findViewById<ImageView>(ViewIds.imgVipLabelVertical).invisible()
                            } else {
                                findViewById<FlexboxLayout>(ViewIds.productContainer).findViewById<ImageView>(ViewIds.imgVipLabelVertical).invisible()
                            }
                        }
                    } ?: throw IllegalArgumentException("is_closed_listing is NULL")

                }
            }
        }
    }

}
