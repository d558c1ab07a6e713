/*
 * Defines the quotation operations the interactor implements as Rx Single or Completable calls:
 * creating a quotation from item models, reading its detail and checkout summary, accepting it,
 * and checking it out through a regular or a COD request.
 */
package com.torlevel.android.domain.quotation

import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.checkout.model.Checkout
import com.torlevel.android.domain.quotation.model.CreateQuotation
import com.torlevel.android.domain.quotation.model.Quotation
import com.torlevel.android.presentation.quotation.items.QuotationItemModel
import io.reactivex.Completable
import io.reactivex.Single

interface QuotationUseCase {
    fun createQuotation(
        buyerId: String,
        notes: String,
        bargainAmount: Double,
        items: List<QuotationItemModel>
    ): Single<CreateQuotation>

    fun getQuotationDetail(quotationId: String): Single<Quotation>
    fun checkoutQuotation(
        cart: Quotation,
        quotationId: String,
        destinationAddressId: String,
        shippingCourierId: Int,
        shippingServiceCode: String,
        notes: String,
        shipper: OptionShipper,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary
    ): Single<Checkout>

    /**
     * Takes the same inputs as checkoutQuotation plus isCOD, which the implementation sends in the
     * request body next to the shipper's own COD fields.
     */
    fun checkoutQuotationCod(
        cart: Quotation,
        quotationId: String,
        destinationAddressId: String,
        shippingCourierId: Int,
        shippingServiceCode: String,
        notes: String,
        shipper: OptionShipper,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary,
        isCOD: Boolean
    ): Single<Checkout>

    /**
     * Emits no value, so subscribers learn only of completion or failure.
     */
    fun acceptQuotation(quotationId: String): Completable
    fun getQuotationCheckoutDetail(
        quotationId: String,
        action: String
    ): Single<CartSummary>
}
