/*
 * Turns cart, shipping, insurance, discount and voucher inputs from the domain layer into checkout
 * request objects, sends each one through CheckoutRepository, and maps the replies into domain
 * models. Every checkout method follows the same path. It rebuilds an OptionShipper from the
 * optional shipping choice, flattens the cart's products into one CartItemRequest per buying
 * option, and picks a request type: plain, COD, discount or ninja. It then calls the matching
 * repository method and maps its result. The class keeps no state beyond the repository, and
 * getCartSummary yields the CartSummary whose discount fields the summary-based checkout methods
 * copy into their requests.
 */
package com.torlevel.android.domain.order.checkout

import com.torlevel.android.data.order.checkout.CheckoutRepository
import com.torlevel.android.data.order.checkout.model.request.CanUseTempoRequest
import com.torlevel.android.data.order.checkout.model.request.CartItemRequest
import com.torlevel.android.data.order.checkout.model.request.CartSummaryRequest
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequest
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequestCOD
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequestDiscount
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequestNinja
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.data.voucher.model.request.VoucherOrderRequest
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.checkout.model.Checkout
import com.torlevel.android.domain.order.checkout.model.CheckoutPayment
import com.torlevel.android.domain.order.checkout.model.InfoDiscount
import com.torlevel.android.domain.payment.model.PaymentMethodCanTempo
import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.util.emptyString
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Its only dependency is the repository; no method reads or writes shared fields, and each call
 * builds its own request objects.
 */
class CheckoutInteractor(
  private val repository: CheckoutRepository
) : CheckoutUseCase {
  /**
   * Places a COD-capable order with the fixed payment method id 1 and no voucher, taking the
   * platform discount fields from a CartSummary such as the one getCartSummary yields.
   */
  override fun checkoutWithInsurance(
    cart: Cart,
    shippingAddressId: String,
    shippingInfo: OptionShipper?,
    notes: String,
    insuranceInfo: Triple<String, String, String>,
    cartSummary: CartSummary
  ): Single<Checkout> {
    // Copies every field of shippingInfo into a new OptionShipper so the insurance flag can be set
    // from insuranceInfo. When shippingInfo is null, all positional fields become null, while the
    // COD fields fall back to false and 0.0. The flag uses String.toBoolean(), which is true only
    // for "true" in any letter case: "TRUE" gives true, and "yes" or "1" gives false.
    val shipper = OptionShipper(
      shippingInfo?.name,
      shippingInfo?.provider_key,
      shippingInfo?.logo_url,
      shippingInfo?.rate_id,
      shippingInfo?.rate_name,
      shippingInfo?.finalRate,
      shippingInfo?.insuranceRate,
      shippingInfo?.compulsory_insurance,
      shippingInfo?.min_day,
      shippingInfo?.max_day,
      shippingInfo?.provider_discount,
      shippingInfo?.provider_cost,
      shippingInfo?.platform_discount,
      shippingInfo?.shipping_cost,
      shippingInfo?._s,
      insuranceInfo.first.toBoolean(),
      isCod = shippingInfo?.isCod ?: false,
      codFee = shippingInfo?.codFee ?: 0.0,
      adminCodFeeRounding = shippingInfo?.adminCodFeeRounding ?: 0.0,
      codAdminFeeRoundingInsurance = shippingInfo?.codAdminFeeRoundingInsurance ?: 0.0
    )
    // Every item in cart.products is sent under this single shop id.
    val shopId = cart.shop.id
    // The value from emptyString() is named orderId here but is sent as buyerTaxNo.
    val orderId = emptyString()
    // Flattens products into one item per buying option: two products with three and one options
    // give four items, and an empty cart gives an empty list. The order note is repeated on every
    // item and also set on the request, and each item carries its product's updatedAt.
    val productCartItemRequests = cart.products.flatMap { product ->
      product.buyingOptions.map {
        CartItemRequest(
          productBuyingOptId = it.buyingOptionId,
          notes = notes,
          qty = it.qtyInCart,
          price = it.price,
          updatedAt = product.updatedAt,
          useTieringPrice = it.useTieringPrice
        )
      }
    }
    // These three summary fields go into the request unchanged; nothing here checks them against
    // the cart.
    val platformDiscount = cartSummary.platformDiscount
    val checkS = cartSummary.checkS
    val platformDiscountId = cartSummary.platformDiscountId
    // Read from the rebuilt shipper rather than from shippingInfo, so a null shippingInfo yields
    // false instead of null.
    val isCOD = shipper.isCod
    val request = CheckoutRequestCOD(
      buyerTaxNo = orderId,
      destAddressId = shippingAddressId,
      items = productCartItemRequests,
      notes = notes,
      paymentMethodId = 1,
      shopId = shopId,
      shipper = shipper,
      platformDiscount = platformDiscount,
      checkS = checkS,
      platformDiscountId = platformDiscountId,
      isCod = isCOD,
      voucher = null
    )
    // When the Single emits, toCheckout() turns the repository reply into a Checkout; repository
    // errors pass through map unchanged.
    return repository.postCheckoutOrderWithCOD(request).map { it.toCheckout()}
  }

  /**
   * Works like checkoutWithInsurance, except that the caller picks the payment method, a voucher
   * is attached, and the reply comes from the COD-and-payment endpoint as a CheckoutPayment.
   */
  override fun checkoutPaymentWithInsurance(
    cart: Cart,
    shippingAddressId: String,
    shippingInfo: OptionShipper?,
    notes: String,
    insuranceInfo: Triple<String, String, String>,
    cartSummary: CartSummary,
    paymentMethodId: Int,
    usedVoucher: Voucher?
  ): Single<CheckoutPayment> {
    val shipper = OptionShipper(
      shippingInfo?.name,
      shippingInfo?.provider_key,
      shippingInfo?.logo_url,
      shippingInfo?.rate_id,
      shippingInfo?.rate_name,
      shippingInfo?.finalRate,
      shippingInfo?.insuranceRate,
      shippingInfo?.compulsory_insurance,
      shippingInfo?.min_day,
      shippingInfo?.max_day,
      shippingInfo?.provider_discount,
      shippingInfo?.provider_cost,
      shippingInfo?.platform_discount,
      shippingInfo?.shipping_cost,
      shippingInfo?._s,
      insuranceInfo.first.toBoolean(),
      isCod = shippingInfo?.isCod ?: false,
      codFee = shippingInfo?.codFee ?: 0.0,
      adminCodFeeRounding = shippingInfo?.adminCodFeeRounding ?: 0.0,
      codAdminFeeRoundingInsurance = shippingInfo?.codAdminFeeRoundingInsurance ?: 0.0
    )

    // Copies the voucher field by field. When usedVoucher is null, every field is null, yet this
    // object is still sent, unlike in checkoutPaymentWithShippingPair, which sends null instead.
    val voucherOrderRequest = VoucherOrderRequest(
      id = usedVoucher?.id,
      voucherCode = usedVoucher?.voucherCode,
      voucherType = usedVoucher?.voucherType,
      useVoucherBudget = usedVoucher?.useVoucherBudget,
      useVoucherQuota = usedVoucher?.useVoucherQuota,
      nominalAmountVoucher = usedVoucher?.nominalAmountVoucher,
      percentage = usedVoucher?.percentage,
      maximalPercentageAmount = usedVoucher?.maximalPercentageAmount,
      totalQuotaVoucher = usedVoucher?.totalQuotaVoucher,
      totalUsageQuotaVoucher = usedVoucher?.totalUsageQuotaVoucher,
      totalVoucherAmount = usedVoucher?.totalVoucherAmount,
      totalUsageVoucherAmount = usedVoucher?.totalUsageVoucherAmount,
      minimalAmount = usedVoucher?.minimalAmount,
      startDate = usedVoucher?.startDate,
      endDate = usedVoucher?.endDate
    )

    val shopId = cart.shop.id
    val orderId = emptyString()
    val productCartItemRequests = cart.products.flatMap { product ->
      product.buyingOptions.map {
        CartItemRequest(
          productBuyingOptId = it.buyingOptionId,
          notes = notes,
          qty = it.qtyInCart,
          price = it.price,
          updatedAt = product.updatedAt,
          useTieringPrice = it.useTieringPrice
        )
      }
    }
    val platformDiscount = cartSummary.platformDiscount
    val checkS = cartSummary.checkS
    val platformDiscountId = cartSummary.platformDiscountId
    val isCOD = shipper.isCod
    // Differs from the request in checkoutWithInsurance only in paymentMethodId and voucher.
    val request = CheckoutRequestCOD(
      buyerTaxNo = orderId,
      destAddressId = shippingAddressId,
      items = productCartItemRequests,
      notes = notes,
      paymentMethodId = paymentMethodId,
      shopId = shopId,
      shipper = shipper,
      platformDiscount = platformDiscount,
      checkS = checkS,
      platformDiscountId = platformDiscountId,
      isCod = isCOD,
      voucher = voucherOrderRequest
    )
    // toCheckoutPayment() runs on the emitted reply; errors from the repository reach the
    // subscriber unchanged.
    return repository.postCheckoutOrderWithCODAndPayment(request)
      .map { it.toCheckoutPayment()}
  }

  /**
   * Places an order whose shipping choice is a pair of strings: first is the rate id, second is
   * the cost, which is forwarded as a string without parsing. No insurance, discount or COD data
   * is sent.
   */
  override fun checkoutWithShippingPair(
    cart: Cart,
    shippingAddressId: String,
    shippingInfo: Pair<String, String>,
    notes: String
  ): Single<Checkout> {
    val shopId = cart.shop.id
    // toInt() throws NumberFormatException for text such as "abc" or "12.5". Because this runs
    // while the request is built, the exception leaves this method directly instead of arriving as
    // a Single error.
    val shippingRateId = shippingInfo.first.toInt()
    val shippingCost = shippingInfo.second
    val orderId = emptyString()
    val productCartItemRequests = cart.products.flatMap { product ->
      product.buyingOptions.map {
        CartItemRequest(
          productBuyingOptId = it.buyingOptionId,
          notes = notes,
          qty = it.qtyInCart,
          price = it.price,
          updatedAt = product.updatedAt,
          useTieringPrice = it.useTieringPrice
        )
      }
    }

    // The arguments are positional, so their order must match CheckoutRequestNinja's constructor:
    // orderId, address, items, notes, payment method 1, rate id, cost, shop id, then null for the
    // voucher.
    val ninjaRequest = CheckoutRequestNinja(
      orderId,
      shippingAddressId,
      productCartItemRequests,
      notes,
      1,
      shippingRateId,
      shippingCost,
      shopId,
      null
    )
    // The ninja endpoint's reply maps to the same Checkout model as the other non-payment
    // checkouts.
    return repository.postCheckoutOrderNinja(ninjaRequest)
      .map { it.toCheckout()}
  }

  /**
   * Plain checkout without a cart summary: the request carries no platform discount or COD fields,
   * the payment method is fixed at 1, and no voucher is sent.
   */
  override fun checkoutWithInsuranceNoSummary(
    cart: Cart,
    shippingAddressId: String,
    shippingInfo: OptionShipper?,
    notes: String,
    insuranceInfo: Triple<String, String, String>
  ): Single<Checkout> {
    // The COD arguments are not passed here, so isCod, codFee and both rounding fields take
    // whatever defaults OptionShipper declares, even when shippingInfo carries values for them.
    val shipper = OptionShipper(
      shippingInfo?.name,
      shippingInfo?.provider_key,
      shippingInfo?.logo_url,
      shippingInfo?.rate_id,
      shippingInfo?.rate_name,
      shippingInfo?.finalRate,
      shippingInfo?.insuranceRate,
      shippingInfo?.compulsory_insurance,
      shippingInfo?.min_day,
      shippingInfo?.max_day,
      shippingInfo?.provider_discount,
      shippingInfo?.provider_cost,
      shippingInfo?.platform_discount,
      shippingInfo?.shipping_cost,
      shippingInfo?._s,
      insuranceInfo.first.toBoolean()
    )
    val shopId = cart.shop.id
    val orderId = emptyString()
    val cartItems = cart.products.flatMap { product ->
      product.buyingOptions.map {
        CartItemRequest(
          productBuyingOptId = it.buyingOptionId,
          notes = notes,
          qty = it.qtyInCart,
          price = it.price,
          updatedAt = product.updatedAt,
          useTieringPrice = it.useTieringPrice
        )
      }
    }
    // CheckoutRequest has no discount or COD parameters, so the plain order endpoint receives only
    // shipper, items, address, shop and payment method 1.
    val request = CheckoutRequest(
      buyerTaxNo = orderId,
      destAddressId = shippingAddressId,
      items = cartItems,
      notes = notes,
      paymentMethodId = 1,
      shopId = shopId,
      shipper = shipper,
      voucher = null
    )
    return repository.postCheckoutOrder(request)
      .map { it.toCheckout()}
  }

  /**
   * Payment variant of checkoutWithShippingPair: the caller chooses the payment method and may
   * attach a voucher, and the same toInt() rule applies to the rate id in shippingInfo.first.
   */
  override fun checkoutPaymentWithShippingPair(
    cart: Cart,
    shippingAddressId: String,
    shippingInfo: Pair<String, String>,
    notes: String,
    paymentMethodId: Int,
    usedVoucher: Voucher?
  ): Single<CheckoutPayment> {
    // Passed to the ninja request only when usedVoucher is not null.
    val voucherOrderRequest = VoucherOrderRequest(
      id = usedVoucher?.id,
      voucherCode = usedVoucher?.voucherCode,
      voucherType = usedVoucher?.voucherType,
      useVoucherBudget = usedVoucher?.useVoucherBudget,
      useVoucherQuota = usedVoucher?.useVoucherQuota,
      nominalAmountVoucher = usedVoucher?.nominalAmountVoucher,
      percentage = usedVoucher?.percentage,
      maximalPercentageAmount = usedVoucher?.maximalPercentageAmount,
      totalQuotaVoucher = usedVoucher?.totalQuotaVoucher,
      totalUsageQuotaVoucher = usedVoucher?.totalUsageQuotaVoucher,
      totalVoucherAmount = usedVoucher?.totalVoucherAmount,
      totalUsageVoucherAmount = usedVoucher?.totalUsageVoucherAmount,
      minimalAmount = usedVoucher?.minimalAmount,
      startDate = usedVoucher?.startDate,
      endDate = usedVoucher?.endDate
    )

    val shopId = cart.shop.id
    // As in checkoutWithShippingPair, a non-integer rate id throws here, before any request is
    // made.
    val shippingRateId = shippingInfo.first.toInt()
    val shippingCost = shippingInfo.second
    val orderId = emptyString()
    val productCartItemRequests = cart.products.flatMap { product ->
      product.buyingOptions.map {
        CartItemRequest(
          productBuyingOptId = it.buyingOptionId,
          notes = notes,
          qty = it.qtyInCart,
          price = it.price,
          updatedAt = product.updatedAt,
          useTieringPrice = it.useTieringPrice
        )
      }
    }

    val ninjaRequest = CheckoutRequestNinja(
      orderId,
      shippingAddressId,
      productCartItemRequests,
      notes,
      paymentMethodId,
      shippingRateId,
      shippingCost,
      shopId,
      if (usedVoucher != null) voucherOrderRequest else null
    )
    // The ninja request ends with the voucher data, or with null when no voucher is used.
    return repository.postCheckoutOrderAndPaymentNinja(ninjaRequest)
      .map { it.toCheckoutPayment() }
  }

  /**
   * Builds a CartSummaryRequest from a seller shop, a buyer address and a product list, and maps
   * the reply into a CartSummary. The summary-based checkout methods copy that type's
   * platformDiscount, checkS and platformDiscountId fields.
   */
  override fun getCartSummary(
    sellerShopId: String,
    buyerAddressId: String,
    products: List<Product>
  ): Single<CartSummary> {
    // Uses the same flattening as the checkout methods, but each item's notes come from
    // emptyString(), since this method takes no notes parameter.
    val cartItems = products.flatMap { product ->
      product.buyingOptions.map {
        CartItemRequest(
          productBuyingOptId = it.buyingOptionId,
          notes = emptyString(),
          qty = it.qtyInCart,
          price = it.price,
          updatedAt = product.updatedAt,
          useTieringPrice = it.useTieringPrice
        )
      }
    }

    // The arguments are positional: shop id, address id, then items.
    val request = CartSummaryRequest(
      sellerShopId,
      buyerAddressId,
      cartItems
    )

    return repository.getCartSummary(request)
      .map { it.toCartSummary()}
  }

  /**
   * Discount checkout without COD: sends the summary's discount fields through
   * CheckoutRequestDiscount with payment method 1 and no voucher. Its shipper leaves out the COD
   * fields, just as checkoutWithInsuranceNoSummary does.
   */
  override fun checkoutWithSummary(
    cart: Cart,
    shippingAddressId: String,
    shippingInfo: OptionShipper?,
    notes: String,
    insuranceInfo: Triple<String, String, String>,
    cartSummary: CartSummary
  ): Single<Checkout> {

    val shipper = OptionShipper(
      shippingInfo?.name,
      shippingInfo?.provider_key,
      shippingInfo?.logo_url,
      shippingInfo?.rate_id,
      shippingInfo?.rate_name,
      shippingInfo?.finalRate,
      shippingInfo?.insuranceRate,
      shippingInfo?.compulsory_insurance,
      shippingInfo?.min_day,
      shippingInfo?.max_day,
      shippingInfo?.provider_discount,
      shippingInfo?.provider_cost,
      shippingInfo?.platform_discount,
      shippingInfo?.shipping_cost,
      shippingInfo?._s,
      insuranceInfo.first.toBoolean()
    )
    val shopId = cart.shop.id
    val orderId = emptyString()
    val productCartItemRequests = cart.products.flatMap { product ->
      product.buyingOptions.map {
        CartItemRequest(
          productBuyingOptId = it.buyingOptionId,
          notes = notes,
          qty = it.qtyInCart,
          price = it.price,
          updatedAt = product.updatedAt,
          useTieringPrice = it.useTieringPrice
        )
      }
    }
    val platformDiscount = cartSummary.platformDiscount
    val checkS = cartSummary.checkS
    val platformDiscountId = cartSummary.platformDiscountId

    // CheckoutRequestDiscount matches CheckoutRequestCOD's fields except for isCod, so COD
    // information reaches this endpoint only inside the shipper.
    val request = CheckoutRequestDiscount(
      buyerTaxNo = orderId,
      destAddressId = shippingAddressId,
      items = productCartItemRequests,
      notes = notes,
      paymentMethodId = 1,
      shopId = shopId,
      shipper = shipper,
      platformDiscount = platformDiscount,
      checkS = checkS,
      platformDiscountId = platformDiscountId,
      voucher = null
    )

    return repository.postCheckoutOrderWithDiscount(request)
      .map { it.toCheckout()}
  }

  /**
   * Looks up a platform discount by id, such as a CartSummary's platformDiscountId, and maps the
   * reply through toInfoDiscount().
   */
  override fun getInfoDiscount(platformDiscountId: Long): Single<InfoDiscount> {
    return repository.getInfoDiscount(platformDiscountId)
      .map { it.toInfoDiscount()}
  }

  /**
   * Sends only paymentMethodId and totalAmount from the given object. The emitted
   * PaymentMethodCanTempo comes from the repository reply through duplicate(), not from the input
   * object.
   */
  override fun validatePaymentMethodCanTempo(paymentMethodCanTempo: PaymentMethodCanTempo): Single<PaymentMethodCanTempo> {
    val request = CanUseTempoRequest(
      paymentMethodId = paymentMethodCanTempo.paymentMethodId,
      totalAmount = paymentMethodCanTempo.totalAmount
    )

    return repository.getCanUseTempo(request)
      .map { it.duplicate() }
  }

  /**
   * Discount checkout with payment: like checkoutWithSummary, but it sends the caller's payment
   * method id and a voucher object, and the reply maps to CheckoutPayment.
   */
  override fun checkoutPaymentWithVoucher(
    cart: Cart,
    shippingAddressId: String,
    shippingInfo: OptionShipper?,
    notes: String,
    insuranceInfo: Triple<String, String, String>,
    cartSummary: CartSummary,
    paymentMethodId: Int,
    usedVoucher: Voucher?
  ): Single<CheckoutPayment> {
    // As in checkoutWithSummary, only the insurance flag and the positional shipping fields are
    // set; the COD fields keep OptionShipper's defaults.
    val shipper = OptionShipper(
      shippingInfo?.name,
      shippingInfo?.provider_key,
      shippingInfo?.logo_url,
      shippingInfo?.rate_id,
      shippingInfo?.rate_name,
      shippingInfo?.finalRate,
      shippingInfo?.insuranceRate,
      shippingInfo?.compulsory_insurance,
      shippingInfo?.min_day,
      shippingInfo?.max_day,
      shippingInfo?.provider_discount,
      shippingInfo?.provider_cost,
      shippingInfo?.platform_discount,
      shippingInfo?.shipping_cost,
      shippingInfo?._s,
      insuranceInfo.first.toBoolean()
    )
    // Built even when usedVoucher is null, in which case the request carries a voucher whose
    // fields are all null.
    val voucherOrderRequest = VoucherOrderRequest(
      id = usedVoucher?.id,
      voucherCode = usedVoucher?.voucherCode,
      voucherType = usedVoucher?.voucherType,
      useVoucherBudget = usedVoucher?.useVoucherBudget,
      useVoucherQuota = usedVoucher?.useVoucherQuota,
      nominalAmountVoucher = usedVoucher?.nominalAmountVoucher,
      percentage = usedVoucher?.percentage,
      maximalPercentageAmount = usedVoucher?.maximalPercentageAmount,
      totalQuotaVoucher = usedVoucher?.totalQuotaVoucher,
      totalUsageQuotaVoucher = usedVoucher?.totalUsageQuotaVoucher,
      totalVoucherAmount = usedVoucher?.totalVoucherAmount,
      totalUsageVoucherAmount = usedVoucher?.totalUsageVoucherAmount,
      minimalAmount = usedVoucher?.minimalAmount,
      startDate = usedVoucher?.startDate,
      endDate = usedVoucher?.endDate
    )

    val shopId = cart.shop.id
    val orderId = emptyString()
    val productCartItemRequests = cart.products.flatMap { product ->
      product.buyingOptions.map {
        CartItemRequest(
          productBuyingOptId = it.buyingOptionId,
          notes = notes,
          qty = it.qtyInCart,
          price = it.price,
          updatedAt = product.updatedAt,
          useTieringPrice = it.useTieringPrice
        )
      }
    }
    val platformDiscount = cartSummary.platformDiscount
    val checkS = cartSummary.checkS
    val platformDiscountId = cartSummary.platformDiscountId

    val request = CheckoutRequestDiscount(
      buyerTaxNo = orderId,
      destAddressId = shippingAddressId,
      items = productCartItemRequests,
      notes = notes,
      paymentMethodId = paymentMethodId,
      shopId = shopId,
      shipper = shipper,
      platformDiscount = platformDiscount,
      checkS = checkS,
      platformDiscountId = platformDiscountId,
      voucher = voucherOrderRequest
    )

    // Goes to the discount-and-payment endpoint, whose reply maps to CheckoutPayment rather than
    // Checkout.
    return repository.postCheckoutOrderWithDiscountAndPayment(request)
      .map { it.toCheckoutPayment() }
  }

  /**
   * Passes the order id straight to the repository; completion or error comes from the
   * repository's Completable without mapping.
   */
  override fun putCheckoutCOD(orderId: String): Completable {
    return repository.putCheckoutCOD(orderId)
  }
}
