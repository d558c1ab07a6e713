/*
 * Lets the user set a quantity for each buying option of one product, shows running totals, and
 * sends the chosen options to the cart. The product comes either as a parcel in the intent or,
 * when only an id is given, from ProductViewModel, whose observer binds it into
 * BuyingOptionAdapter. Adapter callbacks change quantities in the adapter's data list and then
 * recompute the price and quantity texts from productDetail's options. The order button hands a
 * filtered product copy to CartViewModel, and a Success result logs analytics, opens the cart and
 * closes this screen.
 */
package com.torlevel.android.presentation.order.orderquantity

import android.content.Context
import android.view.MenuItem
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.presentation.catalog.product.adapters.BuyingOptionAdapter
import com.torlevel.android.presentation.order.cart.CartActivity
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.google.android.material.button.MaterialButton
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.TorlevelDialogUtils

class OrderQuantityActivity : TorlevelBaseActivity(),
    BuyingOptionAdapter.QuantityChangedListener,
    BuyingOptionAdapter.BuyingOptionDeletedListener {

    private val productViewModel: ProductViewModel by viewModel()
    private val cartViewModel: CartViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Created in initUI; initAction registers this activity as its quantity listener, so initUI
     * must run first or the lateinit access throws.
     */
    private lateinit var buyingOptionAdapter: BuyingOptionAdapter
    /**
     * Stays null until it is read from the intent or the fetch succeeds; every reader treats null
     * as nothing to show or buy.
     */
    private var productDetail: DetailProduct? = null
    private var productId: String? = null
    private var isProductListMode: Boolean = false
    override val layoutResource: Int
        get() = id.co.grosenia.android.R.layout.activity_order_quantity

    /**
     * These three hold the home banner extras and are copied into banner before each banner
     * analytics call.
     */
    private var bannerClickId = emptyString()
    private var bannerClickName = emptyString()
    private var bannerClickType = emptyString()
    private var banner = Banner()
    private var businessId = emptyString()

    companion object {
        // Only puts the product parcel, so product_id, list mode and banner extras keep their
        // defaults: list mode false and banner fields set to emptyString().
        fun start(context: Context, order: DetailProduct) {
            context.startActivity<OrderQuantityActivity>("product_data" to order)
        }
    }

    override fun initIntent() {
        productDetail = intent.getParcelableExtra("product_data")
        productId = intent.getStringExtra("product_id")
        isProductListMode = intent.getBooleanExtra("is_product_list_mode", false)
        // A missing extra falls back to emptyString(), so the banner fields are never null.
        bannerClickId = intent.getStringExtra("home_banner_click_id") ?: emptyString()
        bannerClickName = intent.getStringExtra("home_banner_click_name") ?: emptyString()
        bannerClickType = intent.getStringExtra("home_banner_click_type") ?: emptyString()
    }

    override fun initLib() = Unit

    override fun initUI() {
        setupToolbar(findViewById(com.torlevel.android.R.id.toolbar), getString(id.co.grosenia.android.R.string.title_choose_amount), true)
        buyingOptionAdapter = BuyingOptionAdapter(this, variantViewType = 19)
        findViewById<RecyclerView>(com.torlevel.android.R.id.rvVariants).adapter = buyingOptionAdapter
        findViewById<RecyclerView>(com.torlevel.android.R.id.rvVariants).layoutManager = LinearLayoutManager(this)
        // With the animator removed, notifyItemChanged redraws a row at once instead of
        // cross-fading it on every tap.
        findViewById<RecyclerView>(com.torlevel.android.R.id.rvVariants).itemAnimator = null
        bindProduct()
    }

    override fun initAction() {
        initObserver()
        buyingOptionAdapter.setQuantityChangedListener(this)
        // Ordering needs at least one option marked isAddedToCart; otherwise a dialog asks for
        // one. The analytics event is logged on every tap either way.
        findViewById<MaterialButton>(com.torlevel.android.R.id.btnOrder).onClick {
            if (hasSelectedOption()) {
                buyNow()
            } else {
                showMinOneVariantDialog()
            }
            TorlevelAnalytics.logProductDetailChooseQtyAddCartEvent()
        }
    }

    override fun initProcess() {
        loadProduct()
    }

    // Fetches the product only when it was not passed in the intent
    private fun loadProduct() {
        // The cast to String succeeds because the same condition has just checked productId for
        // null.
        if (productDetail == null && productId != null) {
            productViewModel.refreshDetailProduct(productId as String)
        }
    }

    private fun hasSelectedOption(): Boolean {
        // A null productDetail, product or option list gives false, so the button shows the dialog
        // instead of ordering.
        return productDetail?.product?.buyingOptions?.any { it.isAddedToCart } ?: false
    }

    private fun bindProduct() {
        productDetail?.run {
            populateAdapter(this.product)
            updateTotalPrice()
            updateTotalQuantity()
        }
    }

    private fun updateTotalPrice() {
        // Adds up totalPriceInCart over all options; for example, 2 × 5000 plus 1 × 3000 shows
        // 13000 formatted as currency, and 0.0 when no product is loaded.
        findViewById<TextView>(com.torlevel.android.R.id.tvTotalPrice).text =
            (productDetail?.product?.buyingOptions?.map { it.totalPriceInCart }?.sum() ?: 0.0)
                .toFormattedCurrencyNumber()
    }

    private fun updateTotalQuantity() {
        findViewById<TextView>(com.torlevel.android.R.id.tvVariantSelected).text =
            getString(id.co.grosenia.android.R.string.label_total_order_quantitiy,
                productDetail?.product?.buyingOptions?.map { it.qtyInCart }?.sum() ?: 0)
    }

    private fun populateAdapter(product: Product) {
        // The comparison with true accepts a nullable flag, so null is treated as no tiering. With
        // tiering, each option's price is replaced by its first tier price before the rows are
        // added.
        if (product.useTieringPrice == true) {
            product.buyingOptions.forEach { option ->
                option.price = option.productTieringPrice[0].price
            }
        }
        buyingOptionAdapter.add(product.buyingOptions)
    }

    override fun onIncreaseClicked(position: Int, data: BuyingOption) {
        val stock = data.qtyStock
        val qtyMin = data.qtyMin
        val qtyInCart = data.qtyInCart
        // The increase is allowed only while one more unit fits the stock and the stock reaches
        // the minimum. With stock 5 and qtyMin 2, going from 4 to 5 passes, but from 5 the check 6
        // <= 5 fails and the dialog names the variant. With stock 1 and qtyMin 2, every tap shows
        // the dialog.
        if (qtyInCart + 1 <= stock && stock >= qtyMin) {
            // The check reads data, but the change is made on the adapter's item at position,
            // which is then redrawn.
            buyingOptionAdapter.datas[position].increaseQty()
            buyingOptionAdapter.notifyItemChanged(position)
            updateTotalPrice()
            updateTotalQuantity()
            TorlevelAnalytics.logProductDetailChooseQtyIncEvent()
        } else {
            showQtyNotEnoughDialog(data.variantName)
        }
    }

    override fun onDecreaseClicked(position: Int, data: BuyingOption) {
        // No lower bound is checked here; the totals are recomputed right after the change.
        buyingOptionAdapter.datas[position].decreaseQty()
        buyingOptionAdapter.notifyItemChanged(position)
        updateTotalPrice()
        updateTotalQuantity()
        TorlevelAnalytics.logProductDetailChooseQtyDecEvent()
    }

    override fun onDeleteClicked(data: BuyingOption) {
        // Do nothing
    }

    private fun buyNow() {
        productDetail?.run {
            businessId =
                preferenceManager.getString("business_id", emptyString())
            // Sends the shop and a copy of the product whose buyingOptions keep only options
            // marked isAddedToCart; productDetail's own list is left as is.
            cartViewModel.addToCart(
                this.shop,
                this.product.run {
                    copy(
                        buyingOptions = this.buyingOptions.filter { buyingOption ->
                            buyingOption.isAddedToCart
                        }.toMutableList(),
                    )
                },
            )
            // This total adds qtyInCart over every option in the product, not only the filtered
            // ones sent to the cart.
            var totalQtyAddedToCart = 0
            this.product.buyingOptions.forEachIndexed { index, _ ->
                totalQtyAddedToCart += this.product.buyingOptions[index].qtyInCart
            }
            // The buy-now event is logged only when a business id is stored in preferences.
            if (businessId.isNotEmpty() && businessId != emptyString()) {
                TorlevelAnalytics.logProductDetailClickBuyNowEvent(
                    this.product.id,
                    this.product.name,
                    totalQtyAddedToCart,
                    this.product.categoryId,
                    this.shop.id,
                    businessId,
                )
            }
            // Banner status is logged only when the screen was opened with a banner click id, and
            // it uses the single reused banner object.
            if (bannerClickId != emptyString()) {
                banner.apply {
                    id = bannerClickId
                    title = bannerClickName
                    bannerType = bannerClickType
                }
                TorlevelAnalytics.logHomeBannerStatus(banner, true)
            }
        }
    }

    private fun showMinOneVariantDialog() {
        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, getString(id.co.grosenia.android.R.string.title_minal_one_variant))
    }

    private fun showQtyNotEnoughDialog(variantName: String) {
        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, String.format(
            getString(id.co.grosenia.android.R.string.title_qty_not_enough), variantName))
    }

    private fun initObserver() {
        // Only Success is handled, so loading or failed add-to-cart results leave the screen
        // unchanged.
        cartViewModel.getAddToCartResult().observe(this) {
            when (it) {
                is Result.Success -> {
                    toCartActivity()
                }
            }
        }
        // Success shows content, stores the product and binds it; Failure shows an error view
        // whose retry calls loadProduct again; Loading shows the progress state.
        productViewModel.getDetailProduct().observe(this) {
            when (it) {
                is Result.Success -> {
                    findViewById<MultiStateView>(com.torlevel.android.R.id.msvOrderQuantity).showContent()
                    productDetail = it.data
                    bindProduct()
                }
                is Result.Failure -> findViewById<MultiStateView>(com.torlevel.android.R.id.msvOrderQuantity)
                    .showError(it.message, null, resources.getDrawable(id.co.grosenia.android.R.drawable.ic_img_err_no_product),
                        getString(id.co.grosenia.android.R.string.action_retry) to { loadProduct() },
                    )
                is Result.Loading -> findViewById<MultiStateView>(com.torlevel.android.R.id.msvOrderQuantity).showLoading()
            }
        }
    }

    private fun toCartActivity() {
        // run is called on a nullable product, so the null check inside decides whether the
        // add-to-cart event is logged.
        productDetail?.product.run {
            if (this != null) {
                TorlevelAnalytics.logAddToCartEvent(
                    this.id,
                    this.name,
                )
            }
        }
        if (bannerClickId != emptyString()) {
            banner.apply {
                id = bannerClickId
                title = bannerClickName
                bannerType = bannerClickType
            }
            TorlevelAnalytics.logHomeBannerStatus(banner, true)
        }
        // Forwards the list mode flag to the cart and then finishes, so going back from the cart
        // skips this screen.
        CartActivity.startCartInProductListMode(this, isProductListMode)
        finishActivity()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // Clears the banner click id in this activity's intent after the back action.
                intent.putExtra("home_banner_click_id", emptyString())
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
