/*
 * Binds a list of Shop items into one RecyclerView whose row layout and holder depend on the
 * adapter-wide listingType, with a load-more row for null entries. getItemViewType turns
 * listingType and position into a private view-type key, and getItemResourceLayout and
 * onCreateViewHolder turn that key into a layout and one of the inner holders, whose bind fills
 * the views from the Shop. Product-carrying holders host a nested horizontal rvProduct backed by
 * ProductAdapter and share one RecycledViewPool. When a shop has no products and no errorMessage,
 * they ask ShopProductListener to load them. Rating, transaction, favourite and badge views are
 * shown or hidden by fixed thresholds.
 */
package com.torlevel.android.presentation.catalog.listing.adapters

import android.content.Context
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.util.SquareImageView
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.torlevel.android.util.loadmore.diffutil.BaseEndlessDiffUtilAdapter
import com.torlevel.android.util.utilities.toFormattedNumberValue
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R as AppR

/**
 * Both listeners are optional. shopListener receives row taps from the product, search,
 * product-with-header and recommendation holders. shopProductListener decides at bind time whether
 * a nested product list gets an adapter at all. DiffUtil matching uses the id, and content
 * comparison uses toString.
 */
class ShopAdapter(
        context: Context?,
        data: MutableList<Shop>,
        private var shopListener: ShopListener? = null,
        private var shopProductListener: ShopProductListener? = null
) : BaseEndlessDiffUtilAdapter<Shop, BaseEndlessItemViewHolder<Shop>>(context, data) {

    /**
     * Total shop count written into the header row of the plain shop listing. It is read only when
     * that row binds, so a later change shows after the header is rebound.
     */
    var shopCount: Int = 0
    /**
     * View-type keys. Each only has to differ from the others and from LOAD_MORE, because
     * getItemViewType, getItemResourceLayout and onCreateViewHolder compare against these fields
     * and nothing else.
     */
    private val shopWithHeaderType: Int = 910
    private val shopType: Int = 911

    /**
     * productType and productInHomeType map to the same layout and holder. Because they are
     * distinct view types, RecyclerView keeps separate recycled pools for them.
     */
    private val productWithHeaderType: Int = 810
    private val productType: Int = 811
    private val productInHomeType: Int = 710
    private val favoriteShopType: Int = 717
    private val productSearchType: Int = 711

    /**
     * Key for the recommendation card built by ShopRecommendationViewHolder.
     */
    private val recommendShopType: Int = 922

    /**
     * getItemViewType reads this on every call, so after changing it the adapter must be notified
     * before rows already on screen switch layout.
     */
    var listingType: Int = ListingType.LISTING_SHOP_WITH_PRODUCT.type

    /**
     * One pool handed to every nested rvProduct, so product item views from one shop row can be
     * reused in another. The holders also clear this same pool before refilling a list.
     */
    val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * The two numbers written into the product-with-header row's supplier text, both coloured with
     * colorAccent. The default is (0, 0).
     */
    var supplierRange = Pair<Int, Int>(0, 0)

    /**
     * The click lambdas read shopListener when a tap happens, so a replacement also applies to
     * rows that are already bound.
     */
    fun setShopListener(listener: ShopListener) {
        shopListener = listener
    }

    /**
     * Product holders read this at bind time, and a null value means no ProductAdapter is created
     * for that bind. Load, buy and product-tap callbacks read it at call time, so setting it late
     * leaves earlier rows without a product list until they rebind.
     */
    fun setShopProductListener(listener: ShopProductListener) {
        shopProductListener = listener
    }

    /**
     * Falls back to the position when the slot is null (the load-more row) or has no id. Otherwise
     * the String id is parsed with toLong, so it must be numeric or a NumberFormatException is
     * thrown.
     */
    override fun getItemId(position: Int): Long =
            items.getOrNull(position)?.id?.toLong() ?: position.toLong()

    /**
     * Every key not matched here, LOAD_MORE included, gets the load-more layout.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == shopWithHeaderType) {
            AppR.layout.item_shop_with_header
        } else if (viewType == shopType) {
            AppR.layout.item_shop
        } else if (viewType == recommendShopType) {
            AppR.layout.item_recommend_shop
        } else if (viewType == productWithHeaderType) {
            AppR.layout.item_shop_with_product_and_header
        } else if (viewType == productType || viewType == productInHomeType) {
            AppR.layout.item_shop_with_product
        } else if (viewType == productSearchType) {
            AppR.layout.item_shop_with_product_search
        } else {
            AppR.layout.item_load_more
        }
    }

    /**
     * Picks a row kind from the entry at the position and the current listingType. The result must
     * be a key known to getItemResourceLayout and onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = LOAD_MORE

        // A null entry stands for the load-more footer and keeps LOAD_MORE whatever listingType
        // is.
        if (items[position] != null) {
            viewType = if (listingType == ListingType.LISTING_SHOP_WITH_PRODUCT_IN_HOME.type) {
                productInHomeType
            } else if (listingType == ListingType.LISTING_SHOP.type) {
                // Only the first shop of a plain shop listing gets the header layout that shows
                // shopCount. Every later shop uses the plain layout.
                if (position == 0) shopWithHeaderType else shopType
            } else if (listingType == ListingType.LISTING_SHOP_WITH_PRODUCT.type) {
                // General shop-with-product listings never produce productWithHeaderType here,
                // only productType.
                productType
            } else if (listingType == ListingType.LISTING_SHOP_WITH_PRODUCT_SEARCH.type) {
                productSearchType
            } else if (listingType == ListingType.LISTING_FAVORITE_SHOP.type) {
                // Favourite shops use the plain shop layout and holder, with no header row.
                shopType
            } else if (listingType == ListingType.LISTING_RECOMMEND_SHOP.type) {
                recommendShopType
            } else {
                // An unrecognised listingType turns real shops into load-more rows as well.
                LOAD_MORE
            }
        }

        return viewType
    }

    /**
     * Compares string forms, so any field that appears in Shop's toString output counts as a
     * content change and triggers a rebind of the matched row.
     */
    override fun areContentsEquals(oldItem: Shop, newItem: Shop): Boolean {
        return oldItem.toString() == newItem.toString()
    }

    /**
     * Rows are the same item when ids match. A reordered or refreshed shop with the same id is
     * moved or updated, not removed and reinserted.
     */
    override fun areItemsEquals(oldItem: Shop, newItem: Shop): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Every holder gets the adapter's context and item click listeners. Holders force the context
     * non-null, so a null context given to the adapter throws as soon as any shop row is created.
     */
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): BaseEndlessItemViewHolder<Shop> {

        val holder: BaseEndlessItemViewHolder<Shop>

        if (viewType == shopWithHeaderType) {
            holder = ShopWithHeaderViewHolder(
                    mContext,
                    getView(parent, viewType),
                    mItemClickListener,
                    mLongItemClickListener
            )
        } else if (viewType == recommendShopType) {
            holder = ShopRecommendationViewHolder(
                    mContext,
                    getView(parent, viewType),
                    mItemClickListener,
                    mLongItemClickListener
            )
        } else if (viewType == shopType) {
            holder = ShopViewHolder(
                    mContext,
                    getView(parent, viewType),
                    mItemClickListener,
                    mLongItemClickListener
            )
        } else if (viewType == productWithHeaderType) {
            holder = ProductWithHeaderViewHolder(
                    mContext,
                    getView(parent, viewType),
                    mItemClickListener,
                    mLongItemClickListener
            )
        } else if (viewType == productType || viewType == productInHomeType) {
            holder = ProductViewHolder(
                    mContext,
                    getView(parent, viewType),
                    mItemClickListener,
                    mLongItemClickListener
            )
        } else if (viewType == productSearchType) {
            holder = ProductSearchViewHolder(
                    mContext,
                    getView(parent, viewType),
                    mItemClickListener,
                    mLongItemClickListener
            )
        } else if (viewType == LOAD_MORE) {
            // The load-more holder also receives the load-more listener, the loading value and the
            // current skip and limit converted to Int.
            holder = LoadMoreViewHolder(
                    mContext,
                    getView(parent, viewType),
                    mItemClickListener,
                    mLongItemClickListener,
                    mOnLoadMoreListener,
                    loading,
                    loadMoreSkip.toInt(),
                    loadMoreLimit.toInt()
            )
        } else {
            // Unknown keys fall back to the same load-more holder, in step with the layout
            // fallback in getItemResourceLayout.
            holder = LoadMoreViewHolder(
                    mContext,
                    getView(parent, viewType),
                    mItemClickListener,
                    mLongItemClickListener,
                    mOnLoadMoreListener,
                    loading,
                    loadMoreSkip.toInt(),
                    loadMoreLimit.toInt()
            )
        }

        return holder
    }

    /**
     * Shared stats binder for the header, shop, product and product-with-header rows, run on the
     * row's root view. Each stat is shown only above a threshold and hidden otherwise, so a
     * recycled row never keeps another shop's values. For example, shopTotalReview 4 hides the
     * rating, while 5 shows "(5)" and sets the bar to shopRating.
     */
    private fun View.bindShopStats(data: Shop) {
        val tvValueRating = findViewById<TextView>(R.id.tvValueRating)
        val ratingShop = findViewById<RatingBar>(R.id.ratingShop)
        if (data.shopTotalReview >= 5) {
            tvValueRating.text = String.format("(%s)", data.shopTotalReview.toString())
            tvValueRating.visible()
            ratingShop.visible()
            findViewById<RatingBar>(R.id.ratingShop).rating = data.shopRating.toFloat()
        } else {
            ratingShop.gone()
            tvValueRating.gone()
        }

        // A total of 10 or more shows the formatted count followed by the transaction label. A
        // total of 9 or less hides both the text and its icon.
        if (data.totalSuccessTransaction.isNotNull() && data.totalSuccessTransaction >= 10) {
            val tvValueTotalTransaction = findViewById<TextView>(R.id.tvValueTotalTransaction)
            val imgTransactions = findViewById<ImageView>(R.id.imgTotalTransaction)

            tvValueTotalTransaction.text = String.format("%s %s", data.totalSuccessTransaction.toFormattedNumberValue(), context.getString(AppR.string.label_transaction))
            tvValueTotalTransaction.visible()
            imgTransactions.visible()
        } else {
            val tvValueTotalTransaction = findViewById<TextView>(R.id.tvValueTotalTransaction)
            val imgTransactions = findViewById<ImageView>(R.id.imgTotalTransaction)

            imgTransactions.gone()
            tvValueTotalTransaction.gone()
        }

        // A single favourite is enough to show the count. Zero or a negative value hides the text
        // and the icon.
        if (data.totalFavorited >= 1) {
            val tvValueFavorite = findViewById<TextView>(R.id.tvValueFavorite)
            tvValueFavorite.text = data.totalFavorited.toString()
            tvValueFavorite.visible()
            findViewById<ImageView>(R.id.imgFavorite).visible()
        } else {
            findViewById<ImageView>(R.id.imgFavorite).gone()
            findViewById<TextView>(R.id.tvValueFavorite).gone()
        }

        // Badges change only when the layout contains both badge views; otherwise both are left
        // untouched. An isOfficialStore of exactly "Y" shows the official-brand badge, any other
        // value shows the verified badge, and the two are never shown together.
        if(data.isOfficialStore == "Y" && findViewById<ImageView>(R.id.imgVerifiedStore).isNotNull() && findViewById<ImageView>(R.id.imgOfficialBrand).isNotNull()) {
            findViewById<ImageView>(R.id.imgOfficialBrand).visible()
            findViewById<ImageView>(R.id.imgVerifiedStore).gone()
        } else if(findViewById<ImageView>(R.id.imgVerifiedStore).isNotNull() && findViewById<ImageView>(R.id.imgOfficialBrand).isNotNull()) {
            findViewById<ImageView>(R.id.imgVerifiedStore).visible()
            findViewById<ImageView>(R.id.imgOfficialBrand).gone()
        }
    }

    /**
     * Header row of the plain shop listing. It shows the same shop details as ShopViewHolder plus
     * a line built from the adapter's shopCount, and sets no click handler of its own.
     */
    inner class ShopWithHeaderViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Shop>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Shop?) {
            // A null item returns without touching the views, so a recycled row keeps whatever it
            // last showed.
            data?.run {
                itemView.findViewById<ImageView>(R.id.imgBusiness).setImageUrl(
                        itemView.context, logoUrl, itemView.findViewById(R.id.pbBusiness),
                        AppR.drawable.img_default_shop
                )
                itemView.findViewById<TextView>(R.id.tvLocation).text = location
                itemView.findViewById<TextView>(R.id.tvContent).text = name
                itemView.findViewById<TextView>(R.id.tvOwner).text = owner
                itemView.findViewById<TextView>(R.id.tvCategory).text = category

                // The product-count block is always hidden in this row.
                itemView.findViewById<LinearLayout>(R.id.llProductCount).gone()

                // The colour span covers characters from 0 to the length of this number, so the
                // label resource must begin with the count. For example, shopCount 125 colours
                // characters 0 to 2 of the formatted text.
                val shopCountNumber = shopCount.toString()
                val shopCountLabel = itemView.context.getString(AppR.string.label_business_count)

                val serviceFeeText = String.format(shopCountLabel, shopCountNumber)

                val serviceFeeSpan = SpannableString(serviceFeeText)

                serviceFeeSpan.setSpan(
                        ForegroundColorSpan(itemView.resources.getColor(AppR.color.colorAccent)),
                        0,
                        shopCountNumber.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                itemView.findViewById<TextView>(R.id.tvAvailableSupplier).text = serviceFeeSpan

                //Set Shop Stats
                itemView.bindShopStats(this)
            }
        }
    }

    /**
     * Plain shop row, used for every shop after the first in a shop listing and for favourite
     * shops. Unlike the product holders, it sets no onClick of its own.
     */
    inner class ShopViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Shop>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Shop?) {
            data?.run {
                itemView.findViewById<ImageView>(R.id.imgBusiness).setImageUrl(
                        itemView.context, logoUrl, itemView.findViewById(R.id.pbBusiness),
                        AppR.drawable.img_default_shop
                )

                itemView.findViewById<TextView>(R.id.tvLocation).text = location
                itemView.findViewById<TextView>(R.id.tvContent).text = name
                itemView.findViewById<TextView>(R.id.tvOwner).text = owner
                itemView.findViewById<TextView>(R.id.tvCategory).text = category

                itemView.findViewById<LinearLayout>(R.id.llProductCount).gone()

                //Set Shop Stats
                itemView.bindShopStats(this)
            }
        }
    }

    /**
     * Row for general and home shop-with-product listings. Unlike the search and header holders,
     * it builds a new ProductAdapter and layout manager on every bind instead of reusing the
     * adapter already attached to rvProduct.
     */
    inner class ProductViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Shop>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Shop?) {
            data?.run {
                itemView.findViewById<ImageView>(R.id.imgBusiness).setImageUrl(
                        itemView.context, logoUrl, itemView.findViewById(R.id.pbBusiness),
                        AppR.drawable.img_default_shop
                )
                itemView.findViewById<TextView>(R.id.tvLocation).text = location
                itemView.findViewById<TextView>(R.id.tvContent).text = name

                itemView.findViewById<LinearLayout>(R.id.llProductCount).gone()

                // adapterPosition is read when the tap happens, so the listener gets the row's
                // position at that moment, not at bind time.
                itemView.onClick { it ->
                    shopListener?.onShopClick2(it, adapterPosition, this@run)
                }

                // Attaching the adapter-wide pool lets every nested product list draw from the
                // same recycled views.
                itemView.findViewById<RecyclerView>(R.id.rvProduct).apply {
                    setRecycledViewPool(this@ShopAdapter.recycledViewPool)
                }

                // No ProductAdapter is created while shopProductListener is null, so rvProduct
                // gets a null adapter and lists nothing. The adapter receives this shop's id and
                // count as well as the Shop itself.
                val productAdapter = if (shopProductListener != null) ProductAdapter(mContext, mutableListOf(), this.id, this.count, this) else null

                productAdapter?.listingType = listingType

                val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                itemView.findViewById<RecyclerView>(R.id.rvProduct).setLayoutManager(linearLayoutManager)
                itemView.findViewById<RecyclerView>(R.id.rvProduct).adapter = productAdapter

                // The loading layout is set first, so every branch below starts from the same
                // state and a recycled row never keeps the previous shop's list visible.
                itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).visible()
                itemView.findViewById<RecyclerView>(R.id.rvProduct).gone()

                // Three states decide the product area. Products with no error show the list. No
                // products and no error request a load and show the progress bar. A non-empty
                // errorMessage shows that message even when products exist.
                if (!products.isNullOrEmpty() && errorMessage.isNullOrEmpty()) {

                    productAdapter?.apply {

                        // rvProduct was given the shared pool, so this clears recycled product
                        // views for every shop row, not only this one.
                        itemView.findViewById<RecyclerView>(R.id.rvProduct).recycledViewPool.clear()
                        // Clearing before addAll makes the nested list hold exactly this shop's
                        // products, in their given order.
                        clear()
                        addAll(products)

                        itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).gone()
                        itemView.findViewById<RecyclerView>(R.id.rvProduct).visible()

                        itemView.findViewById<RecyclerView>(R.id.rvProduct).setHasFixedSize(true)

                        productItemClickListener = object : ProductAdapter.OnProductItemClickListener {
                            override fun onProductClick(view: View, position: Int, product: Product, shopId: String) {

                                // Only the first product of a shop whose count is 10 or more, with
                                // a shopId that differs from emptyString(), is a featured click.
                                // For example, count 12 at position 0 goes to
                                // onFeaturedProductClick, while count 9 or position 1 goes to
                                // onProductSecondaryClick.
                                if (position == 0 && this@run.count >= 10 && shopId != emptyString()) {
                                    shopProductListener?.onFeaturedProductClick(product, this@run.id)
                                } else {
                                    shopProductListener?.onProductSecondaryClick(product)
                                }
                            }

                            // The buy action always reports the product with the id of the shop
                            // bound to this row.
                            override fun onBuyClick(view: View, position: Int, product: Product) {
                                shopProductListener?.onProductItemClick(product, this@run.id)
                            }
                        }
                    }
                } else if(errorMessage.isNullOrEmpty()) {
                    // Every bind of a row that still has no products and no error sends another
                    // load request, using the row's current adapterPosition.
                    shopProductListener?.onShopProductsLoad(this.id, adapterPosition)
                    itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).visible()
                    itemView.findViewById<RecyclerView>(R.id.rvProduct).gone()
                    itemView.findViewById<ProgressBar>(R.id.pbProduct).visible()
                    itemView.findViewById<TextView>(R.id.tvErrorProduct).gone()
                } else {
                    // The error branch hides the progress bar and list and shows errorMessage in
                    // tvErrorProduct.
                    itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).visible()
                    itemView.findViewById<ProgressBar>(R.id.pbProduct).gone()
                    itemView.findViewById<RecyclerView>(R.id.rvProduct).gone()
                    itemView.findViewById<TextView>(R.id.tvErrorProduct).visible()
                    itemView.findViewById<TextView>(R.id.tvErrorProduct).text = errorMessage
                }
                //Set Shop Stats
                itemView.bindShopStats(this)
            }
        }
    }

    /**
     * Row for search listings. It reuses a ProductAdapter already attached to rvProduct, treats
     * every product tap as a secondary click, and binds stats inline with view-existence checks
     * instead of calling bindShopStats.
     */
    inner class ProductSearchViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Shop>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Shop?) {
            data?.run {
                itemView.findViewById<ImageView>(R.id.imgBusiness).setImageUrl(
                        itemView.context, logoUrl, itemView.findViewById(R.id.pbBusiness),
                        AppR.drawable.img_default_shop
                )
                itemView.findViewById<TextView>(R.id.tvLocation).text = location
                itemView.findViewById<TextView>(R.id.tvContent).text = name

                itemView.findViewById<LinearLayout>(R.id.llProductCount).gone()

                itemView.onClick {
                    shopListener?.onShopClick2(it, adapterPosition, this@run)
                }

                itemView.findViewById<RecyclerView>(R.id.rvProduct).apply {
                    setRecycledViewPool(this@ShopAdapter.recycledViewPool)
                }

                // The cast expects any adapter already on rvProduct to be a ProductAdapter. When
                // reused for another shop, the adapter keeps the id, count and Shop it was built
                // with, while clear and addAll below replace only its items.
                var productAdapter = itemView.findViewById<RecyclerView>(R.id.rvProduct).adapter as ProductAdapter?
                if (productAdapter == null) {

                    // A new adapter is created only when none is attached and shopProductListener
                    // is set. Otherwise the row stays without one and tries again on the next
                    // bind.
                    productAdapter = if (shopProductListener != null) ProductAdapter(mContext, mutableListOf(), this.id, this.count, this) else null
                    productAdapter?.listingType = listingType

                    val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    itemView.findViewById<RecyclerView>(R.id.rvProduct).setLayoutManager(linearLayoutManager)
                    itemView.findViewById<RecyclerView>(R.id.rvProduct).adapter = productAdapter
                }

                // The loading layout is reset before choosing a state, as in ProductViewHolder, so
                // no list from a previous shop stays visible.
                itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).visible()
                itemView.findViewById<RecyclerView>(R.id.rvProduct).gone()

                if (!products.isNullOrEmpty() && errorMessage.isNullOrEmpty()) {

                    productAdapter?.apply {

                        // This clears the adapter-wide pool shared with every other shop row.
                        itemView.findViewById<RecyclerView>(R.id.rvProduct).recycledViewPool.clear()
                        clear()
                        addAll(products)

                        itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).gone()
                        itemView.findViewById<RecyclerView>(R.id.rvProduct).visible()

                        itemView.findViewById<RecyclerView>(R.id.rvProduct).setHasFixedSize(true)

                        productItemClickListener = object : ProductAdapter.OnProductItemClickListener {
                            // Search rows have no featured product: any tap position reports a
                            // secondary click.
                            override fun onProductClick(view: View, position: Int, product: Product, shopId: String) {
                                shopProductListener?.onProductSecondaryClick(product)
                            }

                            override fun onBuyClick(view: View, position: Int, product: Product) {
                                shopProductListener?.onProductItemClick(product, this@run.id)
                            }
                        }
                    }
                } else if(errorMessage.isNullOrEmpty()) {
                    // A repeated bind without products or error asks the listener again with the
                    // current position.
                    shopProductListener?.onShopProductsLoad(this.id, adapterPosition)
                    itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).visible()
                    itemView.findViewById<RecyclerView>(R.id.rvProduct).gone()
                    itemView.findViewById<ProgressBar>(R.id.pbProduct).visible()
                    itemView.findViewById<TextView>(R.id.tvErrorProduct).gone()
                } else {
                    itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).visible()
                    itemView.findViewById<ProgressBar>(R.id.pbProduct).gone()
                    itemView.findViewById<RecyclerView>(R.id.rvProduct).gone()
                    itemView.findViewById<TextView>(R.id.tvErrorProduct).visible()
                    itemView.findViewById<TextView>(R.id.tvErrorProduct).text = errorMessage
                }

                //Set Shop Stats
                val tvValueRating = itemView.findViewById<TextView>(R.id.tvValueRating)
                val ratingShop = itemView.findViewById<RatingBar>(R.id.ratingShop)

                // Same review threshold as bindShopStats: at least 5 reviews shows the count in
                // brackets and the rating bar, fewer hides both.
                if (shopTotalReview >= 5) {
                    tvValueRating.text = String.format("(%s)", shopTotalReview.toString())
                    tvValueRating.visible()
                    ratingShop.visible()
                    itemView.findViewById<RatingBar>(R.id.ratingShop).rating = shopRating.toFloat()
                } else {
                    ratingShop.gone()
                    tvValueRating.gone()
                }

                // Transaction stats are touched only when the layout holds both the icon and the
                // text view. Then 10 or more transactions show the formatted count with the
                // transaction label.
                if (itemView.findViewById<ImageView>(R.id.imgTotalTransaction).isNotNull()) {

                    if (itemView.findViewById<TextView>(R.id.tvValueTotalTransaction).isNotNull()) {

                        val tvValueTotalTransaction = itemView.findViewById<TextView>(R.id.tvValueTotalTransaction)
                        val imgTransactions = itemView.findViewById<ImageView>(R.id.imgTotalTransaction)

                        if (totalSuccessTransaction.isNotNull() && totalSuccessTransaction >= 10) {
                            tvValueTotalTransaction.text = String.format("%s %s", totalSuccessTransaction.toFormattedNumberValue(), itemView.context.getString(AppR.string.label_transaction))
                            tvValueTotalTransaction.visible()
                            imgTransactions.visible()
                        } else {
                            imgTransactions.gone()
                            tvValueTotalTransaction.gone()
                        }
                    }
                }

                // Favourites follow the same existence check: both views must be present before a
                // count of 1 or more is shown or the pair is hidden.
                if (itemView.findViewById<ImageView>(R.id.imgFavorite).isNotNull()) {

                    if (itemView.findViewById<TextView>(R.id.tvValueFavorite).isNotNull()) {

                        val tvValueFavorite = itemView.findViewById<TextView>(R.id.tvValueFavorite)
                        val imgLike = itemView.findViewById<ImageView>(R.id.imgFavorite)

                        if (totalFavorited >= 1) {
                            tvValueFavorite.text = totalFavorited.toString()
                            tvValueFavorite.visible()
                            imgLike.visible()
                        } else {
                            imgLike.gone()
                            tvValueFavorite.gone()
                        }
                    }
                }

                // Badge rule matches bindShopStats: "Y" shows the official-brand badge, and any
                // other value shows the verified badge when both views exist.
                if(isOfficialStore == "Y" && itemView.findViewById<ImageView>(R.id.imgVerifiedStore).isNotNull() && itemView.findViewById<ImageView>(R.id.imgOfficialBrand).isNotNull()) {
                    itemView.findViewById<ImageView>(R.id.imgOfficialBrand).visible()
                    itemView.findViewById<ImageView>(R.id.imgVerifiedStore).gone()
                } else if(itemView.findViewById<ImageView>(R.id.imgVerifiedStore).isNotNull() && itemView.findViewById<ImageView>(R.id.imgOfficialBrand).isNotNull()) {
                    itemView.findViewById<ImageView>(R.id.imgVerifiedStore).visible()
                    itemView.findViewById<ImageView>(R.id.imgOfficialBrand).gone()
                }
            }
        }
    }

    /**
     * Product-listing row with a supplier-range header. It attaches a ProductAdapter only when
     * rvProduct has none, and merges products into it with addOrUpdate.
     */
    inner class ProductWithHeaderViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Shop>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Shop?) {
            data?.run {
                itemView.findViewById<ImageView>(R.id.imgBusiness).setImageUrl(
                        itemView.context, logoUrl, itemView.findViewById(R.id.pbBusiness),
                        AppR.drawable.img_default_shop
                )

                itemView.findViewById<TextView>(R.id.tvLocation).text = location
                itemView.findViewById<TextView>(R.id.tvContent).text = name

                itemView.findViewById<LinearLayout>(R.id.llProductCount).gone()

                // The tap reports the position at tap time together with the bound Shop.
                itemView.onClick {
                    shopListener?.onShopClick2(it, adapterPosition, this@run)
                }

                // The two numbers come from supplierRange and are coloured separately inside one
                // formatted string whose pattern takes the first number, the label and the second
                // number in that order.
                val serviceFeeNumber = supplierRange.first.toString()
                val serviceFeeNumber2 = supplierRange.second.toString()
                val serviceFeeLabel = itemView.context.getString(AppR.string.label_listing_from)
                val serviceFeeTxt = itemView.context.getString(AppR.string.label_supliers)

                val serviceFeeText = String.format(serviceFeeTxt, serviceFeeNumber, serviceFeeLabel, serviceFeeNumber2)

                val serviceFeeSpan = SpannableString(serviceFeeText)

                // The first span assumes the formatted text starts with the first number. For
                // example, supplierRange (12, 340) colours characters 0 to 1.
                serviceFeeSpan.setSpan(
                        ForegroundColorSpan(itemView.resources.getColor(AppR.color.colorAccent)),
                        0,
                        serviceFeeNumber.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The second span starts after the first number, the label and two more
                // characters. With a 2-digit first number and a 4-character label, it starts at 8
                // and ends before 11, covering "340". This lines up only if the string resource
                // has exactly two characters around the label before the second number.
                serviceFeeSpan.setSpan(
                        ForegroundColorSpan(itemView.resources.getColor(AppR.color.colorAccent)),
                        serviceFeeNumber.length + serviceFeeLabel.length + 2,
                        serviceFeeNumber.length + serviceFeeLabel.length + 2 + serviceFeeNumber2.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                itemView.findViewById<TextView>(R.id.tvAvailableSupplier).text = serviceFeeSpan

                itemView.findViewById<RecyclerView>(R.id.rvProduct).apply {
                    setRecycledViewPool(this@ShopAdapter.recycledViewPool)
                }

                var productAdapter = itemView.findViewById<RecyclerView>(R.id.rvProduct).adapter as ProductAdapter?
                if (productAdapter == null) {
                    // Created once per attached list, and only while shopProductListener is set.
                    // The id, count and Shop passed in come from the shop bound at that moment.
                    productAdapter = if (shopProductListener != null) ProductAdapter(mContext, mutableListOf(), this.id, this.count, this) else null
                    productAdapter?.listingType = listingType

                    val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    itemView.findViewById<RecyclerView>(R.id.rvProduct).setLayoutManager(linearLayoutManager)
                    itemView.findViewById<RecyclerView>(R.id.rvProduct).adapter = productAdapter
                }

                itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).visible()
                itemView.findViewById<RecyclerView>(R.id.rvProduct).gone()

                if (!products.isNullOrEmpty() && errorMessage.isNullOrEmpty()) {
                    productAdapter?.apply {

                        itemView.findViewById<RecyclerView>(R.id.rvProduct).recycledViewPool.clear()
                        // Unlike the other product holders, the existing items are not cleared
                        // first. addOrUpdate is applied to whatever the reused adapter already
                        // holds.
                        addOrUpdate(products)

                        itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).gone()
                        itemView.findViewById<RecyclerView>(R.id.rvProduct).visible()

                        productItemClickListener = object : ProductAdapter.OnProductItemClickListener {
                            override fun onProductClick(view: View, position: Int, product: Product, shopId: String) {

                                // Featured rule without the shopId check used in
                                // ProductViewHolder: position 0 with a count of 10 or more is
                                // featured, and everything else is secondary.
                                if (position == 0 && this@run.count >= 10) {
                                    shopProductListener?.onFeaturedProductClick(product, this@run.id)
                                } else {
                                    shopProductListener?.onProductSecondaryClick(product)
                                }
                            }

                            override fun onBuyClick(view: View, position: Int, product: Product) {
                                shopProductListener?.onProductItemClick(product, this@run.id)
                            }
                        }
                    }
                } else if(errorMessage.isNullOrEmpty()) {
                    // No products and no error: request a load for this shop and show the progress
                    // bar until a later bind supplies products or an errorMessage.
                    shopProductListener?.onShopProductsLoad(this.id, adapterPosition)
                    itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).visible()
                    itemView.findViewById<RecyclerView>(R.id.rvProduct).gone()
                    itemView.findViewById<ProgressBar>(R.id.pbProduct).visible()
                    itemView.findViewById<TextView>(R.id.tvErrorProduct).gone()
                } else {
                    itemView.findViewById<FrameLayout>(R.id.productIndicatorContainer).visible()
                    itemView.findViewById<ProgressBar>(R.id.pbProduct).gone()
                    itemView.findViewById<RecyclerView>(R.id.rvProduct).gone()
                    itemView.findViewById<TextView>(R.id.tvErrorProduct).visible()
                    itemView.findViewById<TextView>(R.id.tvErrorProduct).text = errorMessage
                }

                //Set Shop Stats
                itemView.bindShopStats(this)
            }
        }
    }

    /**
     * Recommendation card with its own view ids. It uses the same thresholds as bindShopStats: at
     * least 5 reviews, 10 transactions and 1 favourite.
     */
    inner class ShopRecommendationViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Shop>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Shop?) {
            data?.run {
                itemView.findViewById<TextView>(R.id.tvRecommendedShopName).text = name

                // An empty location hides both the text and its icon. location must be non-null
                // here because isNotEmpty is called on it directly.
                if(location.isNotEmpty()) {
                    itemView.findViewById<TextView>(R.id.tvShopLocationRecommended).text = location
                    itemView.findViewById<TextView>(R.id.tvShopLocationRecommended).visible()
                    itemView.findViewById<ImageView>(R.id.imgLocationIcon).visible()
                } else {
                    itemView.findViewById<TextView>(R.id.tvShopLocationRecommended).gone()
                    itemView.findViewById<ImageView>(R.id.imgLocationIcon).gone()
                }

                itemView.findViewById<SquareImageView>(R.id.imgShopRecommended).setImageUrl(
                        itemView.context, logoUrl, itemView.findViewById(R.id.pbShopRecommended),
                        AppR.drawable.img_default_shop
                )
                itemView.onClick {
                    shopListener?.onShopClick2(it, adapterPosition, this@run)
                }

                // Too few reviews hides the rating bar with invisible() but the count text with
                // gone(), unlike the shared binder, which uses gone() for both.
                if (shopTotalReview >= 5) {
                    itemView.findViewById<RatingBar>(R.id.ratingShopRecommended).visible()
                    itemView.findViewById<RatingBar>(R.id.ratingShopRecommended).rating = shopRating.toFloat()
                    itemView.findViewById<TextView>(R.id.tvValueRatingRecommended).text = String.format("(%s)", shopTotalReview.toString())
                    itemView.findViewById<TextView>(R.id.tvValueRatingRecommended).visible()
                } else {
                    itemView.findViewById<RatingBar>(R.id.ratingShopRecommended).invisible()
                    itemView.findViewById<TextView>(R.id.tvValueRatingRecommended).gone()
                }

                // Transactions show only the formatted number, without the transaction label used
                // in other rows. Below 10, the icon is gone and the text is invisible().
                if (totalSuccessTransaction.isNotNull() && totalSuccessTransaction >= 10) {
                    itemView.findViewById<TextView>(R.id.tvValueTotalTransactionRecommended).text = totalSuccessTransaction.toFormattedNumberValue()
                    itemView.findViewById<TextView>(R.id.tvValueTotalTransactionRecommended).visible()
                    itemView.findViewById<ImageView>(R.id.imgTotalTransactionRecommended).visible()
                } else {
                    itemView.findViewById<ImageView>(R.id.imgTotalTransactionRecommended).gone()
                    itemView.findViewById<TextView>(R.id.tvValueTotalTransactionRecommended).invisible()
                }

                // A single favourite shows the count. Zero hides both the text and the icon.
                if (totalFavorited >= 1) {
                    itemView.findViewById<TextView>(R.id.tvValueFavoriteRecommended).text = totalFavorited.toString()
                    itemView.findViewById<TextView>(R.id.tvValueFavoriteRecommended).visible()
                    itemView.findViewById<ImageView>(R.id.imgFavoriteRecommended).visible()
                } else {
                    itemView.findViewById<ImageView>(R.id.imgFavoriteRecommended).gone()
                    itemView.findViewById<TextView>(R.id.tvValueFavoriteRecommended).gone()
                }

                //Set Shop Stats
                if(isOfficialStore == "Y" && itemView.findViewById<ImageView>(R.id.imgVerifiedStoreRecommended).isNotNull() && itemView.findViewById<ImageView>(R.id.imgOfficialBrandRecommended).isNotNull()) {
                    itemView.findViewById<ImageView>(R.id.imgOfficialBrandRecommended).visible()
                    itemView.findViewById<ImageView>(R.id.imgVerifiedStoreRecommended).gone()
                } else if(itemView.findViewById<ImageView>(R.id.imgVerifiedStoreRecommended).isNotNull() && itemView.findViewById<ImageView>(R.id.imgOfficialBrandRecommended).isNotNull()) {
                    // Any isOfficialStore value other than "Y" shows the verified badge, but only
                    // when both recommendation badge views exist in the layout.
                    itemView.findViewById<ImageView>(R.id.imgVerifiedStoreRecommended).visible()
                    itemView.findViewById<ImageView>(R.id.imgOfficialBrandRecommended).gone()
                }
            }
        }
    }

    /**
     * Product-row callbacks. onShopProductsLoad asks for a shop's products along with the row
     * position, and onProductItemClick comes from a buy tap. onFeaturedProductClick comes from
     * tapping the first product of a shop with a count of 10 or more, and onProductSecondaryClick
     * comes from other product taps.
     */
    interface ShopProductListener {
        fun onShopProductsLoad(shopId: String, position: Int)
        fun onProductItemClick(product: Product, shopId: String)
        fun onProductSecondaryClick(product: Product)
        fun onFeaturedProductClick(product: Product, shopId: String)
    }

    /**
     * Row tap callback from the product, search, product-with-header and recommendation holders.
     * It carries the tapped view, the position at tap time and the bound Shop.
     */
    interface ShopListener {
        fun onShopClick2(
                view: View,
                position: Int,
                shop: Shop
        )
    }

    /**
     * Adds a fixed gap after each item of a list: below the item for vertical lists, to its right
     * otherwise.
     */
    class SpaceItemDecoration(
            private val spaceValue: Int,
            private val orientation: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            // Only VERTICAL adds bottom space, and any other orientation value, HORIZONTAL
            // included, adds right space. Every item, the last included, receives the offset.
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.bottom = spaceValue
            } else {
                outRect.right = spaceValue
            }
        }
    }
}
