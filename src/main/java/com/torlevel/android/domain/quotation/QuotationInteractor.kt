/*
 * Turns quotation actions into repository calls and maps each response into a domain model.
 * Creating a quotation converts presentation item models into request items. Both checkout paths
 * rebuild the chosen shipper with the insurance choice taken from insuranceInfo, wrap it in a
 * request with the address, courier and notes, and post it under the quotation id. Reading the
 * checkout summary or quotation detail passes the ids through and converts the reply, and
 * accepting a quotation returns the repository's Completable as is. No state is kept beyond the
 * repository.
 */
package com.torlevel.android.domain.quotation

import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.data.quotation.QuotationRepository
import com.torlevel.android.data.quotation.model.request.CheckoutQuotationCODRequest
import com.torlevel.android.data.quotation.model.request.CheckoutQuotationRequest
import com.torlevel.android.data.quotation.model.request.CreateQuotationRequest
import com.torlevel.android.data.quotation.model.request.QuotationItem
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.checkout.model.Checkout
import com.torlevel.android.domain.quotation.model.CreateQuotation
import com.torlevel.android.domain.quotation.model.Quotation
import com.torlevel.android.presentation.quotation.items.QuotationItemModel
import io.reactivex.Completable
import io.reactivex.Single

class QuotationInteractor(private val repository: QuotationRepository) : QuotationUseCase {
    override fun checkoutQuotationCod(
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
    ): Single<Checkout> {
        // The shipper is copied field by field so that the insurance flag can be replaced. The
        // positional argument after shipper._s takes insuranceInfo.first, and String.toBoolean
        // gives true only for "true" in any letter case: "TRUE" turns insurance on, while "yes",
        // "1" or "" turn it off. Nullable COD amounts on the source shipper become 0.0, so a null
        // codFee is sent as 0.0, and isCod is copied as is.
        val updateShipper = OptionShipper(
            shipper.name,
            shipper.provider_key,
            shipper.logo_url,
            shipper.rate_id,
            shipper.rate_name,
            shipper.finalRate,
            shipper.insuranceRate,
            shipper.compulsory_insurance,
            shipper.min_day,
            shipper.max_day,
            shipper.provider_discount,
            shipper.provider_cost,
            shipper.platform_discount,
            shipper.shipping_cost,
            shipper._s,
            insuranceInfo.first.toBoolean(),
            isCod = shipper.isCod,
            codFee = shipper.codFee ?: 0.0,
            adminCodFeeRounding = shipper.adminCodFeeRounding ?: 0.0,
            codAdminFeeRoundingInsurance = shipper.codAdminFeeRoundingInsurance ?: 0.0
        )
        // The COD request carries the isCOD argument next to the rebuilt shipper, separate from
        // shipper.isCod.
        return repository.checkoutQuotationCOD(
            quotationId,
            CheckoutQuotationCODRequest(
                destinationAddressId,
                shippingCourierId,
                shippingServiceCode,
                notes,
                updateShipper,
                isCOD
            )
        ).map {
            it.toCheckout()
        }
    }

    /**
     * Nothing is converted here, and completion or error comes straight from the repository.
     */
    override fun acceptQuotation(quotationId: String): Completable {
        return repository.acceptQuotation(quotationId)
    }

    override fun checkoutQuotation(
        cart: Quotation,
        quotationId: String,
        destinationAddressId: String,
        shippingCourierId: Int,
        shippingServiceCode: String,
        notes: String,
        shipper: OptionShipper,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary
    ): Single<Checkout> {
        // This is the same copy as the COD path, but the COD fields are not passed, so they take
        // whatever defaults OptionShipper declares.
        val updateShipper = OptionShipper(
            shipper.name,
            shipper.provider_key,
            shipper.logo_url,
            shipper.rate_id,
            shipper.rate_name,
            shipper.finalRate,
            shipper.insuranceRate,
            shipper.compulsory_insurance,
            shipper.min_day,
            shipper.max_day,
            shipper.provider_discount,
            shipper.provider_cost,
            shipper.platform_discount,
            shipper.shipping_cost,
            shipper._s,
            insuranceInfo.first.toBoolean()
        )
        return repository.checkoutQuotation(
            quotationId,
            CheckoutQuotationRequest(
                destinationAddressId,
                shippingCourierId,
                shippingServiceCode,
                notes,
                updateShipper
            )
        ).map {
            it.toCheckout()
        }
    }

    override fun createQuotation(
        buyerId: String,
        notes: String,
        bargainAmount: Double,
        quotationItems: List<QuotationItemModel>
    ): Single<CreateQuotation> {
        // Each QuotationItemModel becomes a QuotationItem of its buying option id, quantity and
        // notes, in list order, and an empty list sends an empty item list.
        return repository.postCreateQuotation(
            CreateQuotationRequest(
                buyerId,
                notes,
                bargainAmount,
                quotationItems.map {
                    QuotationItem(
                        it.productBuyingOptionId,
                        it.qty,
                        it.notes
                    )
                }
            )
        ).map {
            it.toCreateQuotation()
        }
    }

    override fun getQuotationCheckoutDetail(
        quotationId: String,
        action: String
    ): Single<CartSummary> {
        // The action string is forwarded unchanged, so its accepted values are decided on the
        // repository side.
        return repository.getQuotationCheckoutDetail(quotationId, action).map {
            it.toCartSummary()
        }
    }

    override fun getQuotationDetail(quotationId: String): Single<Quotation> {
        return repository.getQuotationDetail(quotationId).map {
            it.toQuotation()
        }
    }
}
