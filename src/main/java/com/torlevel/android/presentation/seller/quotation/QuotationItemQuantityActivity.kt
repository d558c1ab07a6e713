/*
 * Lets a seller choose quantities for each buying option of one product before building a
 * quotation for a given buyer. The start helper passes the product and buyer identifiers as
 * extras, initIntent reads them, and initProcess asks ProductViewModel for the product detail
 * while observing the result to switch the multi-state view between loading, content and error. On
 * success the product is stored and its buying options go to the adapter. Increase and decrease
 * callbacks change one row's quantity and recompute both totals. The form button proceeds only
 * when some option is marked as added to cart, opening QuotationFormActivity with a one-product
 * Cart.
 */
package com.torlevel.android.presentation.seller.quotation

import android.content.Context
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.presentation.catalog.product.adapters.BuyingOptionAdapter
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_quotation_item_quantity.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class QuotationItemQuantityActivity : BaseActivity(), BuyingOptionAdapter.QuantityChangedListener {

    companion object {
        fun start(
            context: Context,
            productId: String,
            buyerShopName: String,
            buyerId: String,
            buyerBusinessId: String
        ) {
            // These extra keys are the same strings initIntent reads back, so renaming one side
            // alone makes initIntent fail on the missing extra.
            context.startActivity<QuotationItemQuantityActivity>(
                "product_id" to productId,
                "shop_name" to buyerShopName,
                "buyer_id" to buyerId,
                "business_id" to buyerBusinessId
            )
        }
    }

    /**
     * Holds an empty Product from initIntent until a successful load replaces it, so the totals
     * and the selection check see no options before data arrives.
     */
    private lateinit var product: Product
    private lateinit var productId: String
    private lateinit var buyerShopName: String
    private lateinit var buyerId: String
    private lateinit var buyerBusinessId: String
    private val viewModel: ProductViewModel by viewModel()
    private val buyingOptionAdapter by lazy { BuyingOptionAdapter(this, variantViewType = 19) }

    override val layoutResource = R.layout.activity_quotation_item_quantity

    override fun initAction() {
        buyingOptionAdapter.setQuantityChangedListener(this)
        btnQuotationForm.click {
            if (hasSelectedVariant()) {
                openQuotationForm(product)
            } else showMinOneVariantDialog()
        }
    }

    override fun initIntent() {
        product = Product()
        intent?.let {
            // Each !! throws if the extra is absent, so the activity depends on being launched
            // through start with all four values.
            productId = it.getStringExtra("product_id")!!
            buyerShopName = it.getStringExtra("shop_name")!!
            buyerId = it.getStringExtra("buyer_id")!!
            buyerBusinessId = it.getStringExtra("business_id")!!
        }
    }

    override fun initLib() {
    }

    override fun initProcess() {
        viewModel.refreshDetailProduct(productId)
        initObserver()
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_choose_amount), true)
        rv_product_variant.layoutManager = LinearLayoutManager(this)
        rv_product_variant.adapter = buyingOptionAdapter
        // With no item animator, each notifyItemChanged from a quantity tap redraws the row
        // without the default change animation.
        rv_product_variant.itemAnimator = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            onBackPressed()
        // Home is handled by going back, yet the superclass result is still returned rather than
        // true.
        return super.onOptionsItemSelected(item)
    }

    override fun onDecreaseClicked(position: Int, data: BuyingOption) {
        // The row at this position is changed in place and only that row is redrawn. Both totals
        // are then rebuilt from product.buyingOptions rather than from the adapter's list.
        buyingOptionAdapter.datas[position].decreaseQty()
        buyingOptionAdapter.notifyItemChanged(position)
        updateTotalPrice()
        updateTotalQuantity()
    }

    override fun onIncreaseClicked(position: Int, data: BuyingOption) {
        buyingOptionAdapter.datas[position].increaseQty()
        buyingOptionAdapter.notifyItemChanged(position)
        updateTotalPrice()
        updateTotalQuantity()
    }

    private fun openQuotationForm(product: Product) {
        // The cart carries the buyer's shop name and a copy of the current product, whose buying
        // options hold the chosen quantities.
        val cart = Cart(
            buyerName = buyerShopName,
            products = mutableListOf(product.copy())
        )
        QuotationFormActivity.start(this, cart, buyerId, buyerBusinessId)
        finishActivity()
    }

    private fun bindVariants(variants: List<BuyingOption>) {
        // Totals are refreshed right after binding so the labels match the loaded quantities; with
        // no loaded quantities they show zero.
        buyingOptionAdapter.addAll(variants)
        updateTotalPrice()
        updateTotalQuantity()

    }

    private fun showMinOneVariantDialog() {
        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
            this,
            getString(R.string.title_minal_one_variant)
        )
    }

    private fun hasSelectedVariant(): Boolean {
        // An empty option list gives false, so the form button shows the minimum-one-variant
        // dialog instead.
        return product.buyingOptions.any { it.isAddedToCart }
    }

    private fun initObserver() {
        viewModel.getDetailProduct().observe(this) {
            when (it) {
                is Result.Loading -> msvQuotationQuantity.showLoadingState()
                is Result.Success -> {
                    msvQuotationQuantity.showContentState()
                    showData(it.data)
                }
                is Result.Failure -> {
                    msvQuotationQuantity.showErrorState(
                        message = it.message,
                        drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                        action = getString(R.string.action_retry) to {
                            // Retry repeats the same request, and the observer registered in
                            // initObserver handles its outcome again.
                            viewModel.refreshDetailProduct(productId)
                        }
                    )
                }
            }
        }
    }

    private fun showData(data: DetailProduct) {
        this.product = data.product
        bindVariants(data.product.buyingOptions)
    }

    private fun updateTotalQuantity() {
        // Sums qtyInCart over all options, for example 2 and 3 give 5, and an empty list gives 0.
        val total = product.buyingOptions.map { it.qtyInCart }.sum()
        tv_order_amount.text = getString(R.string.label_total_order_quantitiy, total)
    }

    private fun updateTotalPrice() {
        // Sums totalPriceInCart over all options, for example 10000 and 5000 give 15000, which is
        // then shown in currency format.
        val totalPrice = product.buyingOptions.map { it.totalPriceInCart }.sum()
        tv_order_price.text = totalPrice.toFormattedCurrencyNumber()
    }
}
