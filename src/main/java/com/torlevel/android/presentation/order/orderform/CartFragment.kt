/*
 * Shows one shop's cart in a list and lets the user change quantities, delete variants or the
 * whole cart, add more products, and go on to payment. initProcess asks CartViewModel to load the
 * cart, and handleCartResult stores the result in `cart` and binds it to the views. After that,
 * each edit changes `cart` in place, redraws the total label and sends a copy to the view model
 * through updateCart. A successful clear of the cart finishes the activity. initUI must run before
 * initAction, because initAction uses orderAdapter, and every handler that reads `cart` needs a
 * successful load first.
 */
package com.torlevel.android.presentation.order.orderform

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.presentation.catalog.listing.ListingShopWithProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.order.paymentorder.PaymentAndDeliveryActivity
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.e
import com.zenbevex.nucleo.utils.extensions.g
import com.zenbevex.nucleo.utils.extensions.i
import com.zenbevex.nucleo.utils.extensions.j
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_order_form.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class CartFragment : TorlevelBaseFragment(), OrderFormAdapter.CartItemListener {
    private var listener: CartFragmentListener? = null
    private val cartViewModel by viewModel<CartViewModel>()
    /**
     * When true, the add-product button only notifies the listener. When false, it opens a product
     * listing for the cart's shop and finishes the current activity.
     */
    private var fromProductListBefore: Boolean = true
    private lateinit var orderAdapter: OrderFormAdapter
    /**
     * Set only in the Success branch of handleCartResult, so a handler that reads it before the
     * first successful load throws UninitializedPropertyAccessException.
     */
    private lateinit var cart: Cart
    /**
     * Filled from the fragment arguments in initIntent. An empty id means there is no banner click
     * to report when ordering.
     */
    private var bannerClickId: String = emptyString()
    private var bannerClickName: String = emptyString()
    private var bannerClickType: String = emptyString()
    private var banner: Banner = Banner()

    /**
     * Reset to true and recomputed on every order press before the stock check runs.
     */
    private var qtyValid = true

    fun setFromProductListBefore(fromProductListBefore: Boolean) {
        this.fromProductListBefore = fromProductListBefore
    }

    override val layoutResource = R.layout.fragment_order_form

    override fun initLib() {
    }

    override fun initAction() {
        btnOrder.c {

            qtyValid = true
            // Checks every buying option of every product. Each option over stock shows its own
            // dialog, so two short options show two dialogs. For example, qtyInCart 5 with
            // qtyStock 3 shows the product name together with 3.
            cart.products.forEach { product ->
                product.buyingOptions.forEach {
                    if (it.qtyInCart > it.qtyStock) {
                        qtyValid = false
                        showQtyNotEnoughWithQty(product.name, it.qtyStock)
                    }
                }
            }

            if (qtyValid) {
                // Totals below 10000 are blocked with a dialog that shows the formatted minimum. A
                // total of 9500 stops here, and exactly 10000 goes on to payment.
                if (cart.totalPrice < 10000) {
                    val title = getString(R.string.error_title_order_lest_than_minimum)
                    val msg = getString(R.string.error_order_less_than_minimum)

                    TorlevelDialogUtils.showTorlevelDialog(
                        requireContext(),
                        title,
                        msg.format(10000.toFormattedCurrencyNumber()),
                        getString(R.string.action_ok),
                        {
                            // Writes an empty banner id into the arguments, so a later initIntent
                            // reads no banner click.
                            arguments?.putString("home_banner_click_id", emptyString())
                        }
                    )
                } else {
                    if (bannerClickId != emptyString()) {
                        banner.id = bannerClickId
                        banner.title = bannerClickName
                        banner.bannerType = bannerClickType
                        TorlevelAnalytics.logHomeBannerStatus(banner, true)
                    }

                    PaymentAndDeliveryActivity.start(requireContext())

                    if (bannerClickId != emptyString()) {
                        banner.id = bannerClickId
                        banner.title = bannerClickName
                        banner.bannerType = bannerClickType
                        TorlevelAnalytics.logHomeBannerStatus(banner, true)
                    }
                }
                // Logged whenever the stock check passed, even when the minimum-total dialog
                // stopped the order.
                TorlevelAnalytics.logCartCreateOrderEvent()
            }
        }

        btnDeleteCart.c {
            showAlertOnDeleteOrder()
            TorlevelAnalytics.logCartRemoveAllEvent()
        }

        btnAddProduct.c {
            context?.let {
                if (fromProductListBefore) {
                    listener?.onAddProductClick()
                } else {
                    val shop = cart.shop.id
                    // The query filters on this cart's shop id with a limit of 1.
                    val filter = ListingProductQuery(shops = shop, limit = 1)
                    ListingShopWithProductActivity.startProductListMode(
                        it,
                        ListingType.LISTING_ALL_PRODUCT.type,
                        filter,
                        null,
                        true
                    )

                    this@CartFragment.finishActivity()
                }
            }
            TorlevelAnalytics.logCartClickAddProductEvent()
        }

        // orderAdapter is created in initUI, so this line fails if initUI has not run yet.
        orderAdapter.cartListener = this

        cartViewModel.getCartResult()
            .observe(this, Observer {
                // Every Loading, Success, Empty or Failure emission of the load goes through
                // handleCartResult.
                handleCartResult(it)
            })

        cartViewModel.getClearCartResult()
            .observe(this, Observer {
                // Only a Success of the clear call has an effect, and that effect is finishing the
                // activity.
                handleRefreshResult(it)
            })
    }

    override fun onBuyingOptionDeleted(data: BuyingOption) {
        showAlertOnDeleteVariant(data)
        TorlevelAnalytics.logCartRemoveItemEvent()
    }

    override fun onProductSelectionChanged() {
        TorlevelAnalytics.logCartItemExpandEvent()
    }

    override fun onQuantityIncreased(variant: BuyingOption) {
        // An increase is allowed only if the new quantity fits the stock and the stock meets the
        // minimum. With qtyInCart 4, qtyStock 5 and qtyMin 2, the quantity goes to 5, and a
        // further press gives 6 > 5 and shows the message. Stock below qtyMin blocks every
        // increase.
        if (variant.qtyInCart + 1 <= variant.qtyStock && variant.qtyStock >= variant.qtyMin) {
            variant.increaseQty()
            updateTotalPrice()
            syncCartOnServer()
            TorlevelAnalytics.logCartQtyIncEvent()
        } else {
            showQtyNotEnoughMessage(variant.variantName)
        }
    }

    override fun onQuantityDecreased(variant: BuyingOption) {
        // At 1, or at qtyMin, a decrease would fall below what is allowed, so the user is asked to
        // delete the variant instead. With qtyMin 3 and qtyInCart 3, the delete dialog appears.
        if (variant.qtyInCart == 1 || variant.qtyInCart == variant.qtyMin) {
            showAlertOnDeleteVariant(variant)
        } else {
            qtyValid = variant.qtyInCart - 1 <= variant.qtyStock

            variant.decreaseQty()
            updateTotalPrice()
            syncCartOnServer()
        }
        // Logged in both branches, including when only the delete dialog was shown.
        TorlevelAnalytics.logCartQtyDecEvent()
    }

    override fun initIntent() {
        // Both a missing key and null arguments give an empty string.
        bannerClickId = arguments?.getString("home_banner_click_id", emptyString()) ?: emptyString()
        bannerClickName = arguments?.getString("home_banner_click_name", emptyString()) ?: emptyString()
        bannerClickType = arguments?.getString("home_banner_click_type", emptyString()) ?: emptyString()
    }

    override fun initProcess() {
        cartViewModel.loadCart()
    }

    override fun initUI() {
        orderAdapter = OrderFormAdapter(context)

        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.isItemPrefetchEnabled = false
        rv_cart_content.layoutManager = linearLayoutManager
        rv_cart_content.isNestedScrollingEnabled = false
        rv_cart_content.adapter = orderAdapter
    }

    fun setListener(eventListener: CartFragmentListener) {
        listener = eventListener
    }

    private fun updateTotalPrice() {
        val priceString = getString(
            R.string.label_total_price_plus_shipping_fee,
            cart.totalPrice.toFormattedCurrencyNumber()
        )
        // The total comes straight from cart.totalPrice. This fragment does not recompute it, and
        // format() is called with no arguments on the already filled string.
        tv_cart_price.text = priceString.format()
    }

    private fun refreshCart() {
        cartViewModel.clearCart()
    }

    private fun removeVariant(buyingOption: BuyingOption) {
        var targetProductPosition = -1
        // Removes the option from every product. targetProductPosition ends as the index of the
        // last product that has no options left.
        cart.products.forEachIndexed { i, product ->
            product.buyingOptions.remove(buyingOption)

            if (product.buyingOptions.isEmpty()) {
                targetProductPosition = i
            }
        }

        // Removing product if not containing variant
        if (targetProductPosition > -1) {
            // Removing a product shifts the positions, so the adapter is cleared and filled again
            // from cart.products instead of only being notified.
            cart.products.removeAt(targetProductPosition)
            orderAdapter.clear()
            orderAdapter.addAll(cart.products)
        } else {
            orderAdapter.notifyDataSetChanged()
        }

        // When the last product is gone, the whole cart is cleared on the server instead of
        // synced. Success of that clear then finishes the activity through handleRefreshResult.
        if (hasItems()) {
            syncCartOnServer()
            updateTotalPrice()
        } else {
            refreshCart()
        }
    }

    private fun handleCartResult(result: Result<Any>) {
        when (result) {
            is Result.Loading -> {
                msvCart.j()
            }
            is Result.Success -> {
                msvCart.e()
                // The success payload is cast to Cart, so any other type throws ClassCastException
                // here.
                cart = result.a() as Cart
                bindCart()
            }
            is Result.Empty -> {
                msvCart.g(
                    getString(R.string.error_empty_cart),
                    resources.getDrawable(R.drawable.ic_img_err_no_order)
                )
            }
            is Result.Failure -> {
                msvCart.i(
                    message = result.a(),
                    drawable = resources.getDrawable(R.drawable.ic_img_something_wrong),
                    action = resources.getString(R.string.action_retry) to {
                        // The retry action repeats the same load, and its result comes back
                        // through this method.
                        cartViewModel.loadCart()
                    }
                )
            }
        }
    }

    /**
     * Loading, Empty and Failure results of the clear call are ignored, so a failed clear leaves
     * the screen as it is.
     */
    private fun handleRefreshResult(result: Result<Any>) {
        when (result) {
            is Result.Success -> {
                finishActivity()
            }
        }
    }

    /**
     * Reads `cart`, so it needs the lateinit field to be set.
     */
    private fun hasItems() = cart.products.isNotEmpty()

    private fun showAlertOnDeleteOrder() {
        TorlevelDialogUtils.showTorlevelDialog(
            requireContext(),
            getString(R.string.title_delete_order),
            getString(R.string.message_delete_order),
            getString(R.string.action_delete),
            {
                refreshCart()
                TorlevelAnalytics.logCartRemoveAllConfirmEvent()
            },
            getString(R.string.action_cancel),
            { TorlevelAnalytics.logCartRemoveAllCancelEvent() }
        )
    }

    private fun showAlertOnDeleteVariant(buyingOption: BuyingOption) {
        TorlevelDialogUtils.showTorlevelDialog(
            requireContext(),
            getString(R.string.title_delete_varian),
            getString(R.string.message_delete_variant),
            getString(R.string.action_delete),
            {
                // Runs only on confirm. Cancel only logs, and the variant stays in the cart.
                removeVariant(buyingOption)
                TorlevelAnalytics.logCartRemoveItemConfirmEvent()
            },
            getString(R.string.action_cancel),
            { TorlevelAnalytics.logCartRemoveItemCancelEvent() }
        )
    }

    private fun showQtyNotEnoughMessage(variantName: String){
        var message = getString(R.string.title_qty_not_enough)
        // The string resource's format gets the variant name as its only argument.
        message = message.format(variantName)
        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(requireContext(), message)
    }

    private fun showQtyNotEnoughWithQty(variantName: String, qty: Int) {
        // With no attached context, nothing is shown, although qtyValid has already been set to
        // false by the caller.
        context?.let {
            val title = getString(R.string.title_qty_not_enough_1)

            TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
                it,
                title.format(variantName, qty)
            )
        }
    }

    private fun bindCart() {
        tv_buyer_name.text = cart.buyerName
        tv_shop_name.text = cart.shop.name

        context?.let {
            imgBuyer.setImageUrl(it, cart.buyerImageUrl)
            imgShop.setImageUrl(it, cart.shop.logoUrl)
        }

        updateTotalPrice()
        // Passes the whole products list to the adapter in one call after the header views and the
        // total are filled.
        orderAdapter.add(cart.products)
    }

    private fun syncCartOnServer() {
        // Sends cart.copy() to the view model rather than the instance this fragment keeps
        // editing.
        cartViewModel.updateCart(cart.copy())
    }

    /**
     * Implemented by the host, which receives onAddProductClick only when fromProductListBefore is
     * true.
     */
    interface CartFragmentListener {
        fun onAddProductClick()
    }

    companion object {
        @JvmStatic
        fun newInstance() = CartFragment().apply {
            // Supplies a non-null Bundle, so initIntent can read the banner keys and the
            // minimum-order dialog can write into it.
            arguments = Bundle()
        }
    }
}
