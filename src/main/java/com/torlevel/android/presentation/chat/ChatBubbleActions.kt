/*
 * Routes the chat bubble callbacks to screens. Each callback only starts another activity from the
 * activity it is given, and the object holds no state.
 */
package com.torlevel.android.presentation.chat

import android.app.Activity
import com.torlevel.android.domain.quotation.model.CreateQuotation
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.order.paymentorder.PaymentAndDeliveryActivity
import com.torlevel.android.presentation.seller.quotation.QuotationItemQuantityActivity

/**
 * What the chat's listing and quotation bubbles do: the listing's picture opens its product, its
 * create-quotation button starts a quotation of that product for the buyer who shared it, and the
 * quotation's button opens the quotation's checkout.
 */
object ChatBubbleActions : LorreVexCustomBubbleProductListener, LorreVexCustomBubbleQuotationListener {

    /**
     * Opens the product's detail screen.
     */
    override fun onProductSelected(activity: Activity, productId: String) = DetailProductActivity.start(activity, productId)

    /**
     * The arguments are reordered for the quotation screen, which takes the buyer's shop name
     * before the buyer id.
     */
    override fun onBuyerShopSelected(activity: Activity, productId: String, buyerId: String, buyerShopName: String, buyerBusinessId: String) =
        QuotationItemQuantityActivity.start(activity, productId, buyerShopName, buyerId, buyerBusinessId)

    /** The bubble carries no amounts; the checkout takes them from the quotation's checkout detail. */
    override fun sendQuotation(activity: Activity, quotation: CreateQuotation, shopId: String) =
        PaymentAndDeliveryActivity.startWithQuotation(activity, quotation.quotationId, shopId, 0.0, 0.0)
}
