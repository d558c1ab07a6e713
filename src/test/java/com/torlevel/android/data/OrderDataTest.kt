/*
 * Checks the order-side use cases from Koin against the primed Backend: couriers, the cart, order
 * history, quotations and checkout. The cart test primes no reply and subscribes every call on the
 * io scheduler, each step building on the cart the previous one left. The other tests prime a
 * path, make one call, then read the recorded request and the mapped model. Failing replies must
 * end the stream with one ApiException, and a body that is not JSON yields the message Invalid
 * Response.
 */
package com.torlevel.android.data

import com.torlevel.android.Backend
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.order.cart.CartUseCase
import com.torlevel.android.domain.order.checkout.CheckoutUseCase
import com.torlevel.android.domain.order.history.OrderHistoryUseCase
import com.torlevel.android.domain.order.shipping.ShippingUseCase
import com.torlevel.android.domain.quotation.QuotationUseCase
import com.torlevel.android.domain.quotation.model.CreateQuotation
import com.torlevel.android.presentation.quotation.items.QuotationItemModel
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryQuery
import com.zenbevex.nucleo.utils.exception.ApiException
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderDataTest {
    private val backend = Backend()
    /**
     * Taken from Koin when the instance is built, which needs Koin already started.
     */
    private val cart = GlobalContext.get().get<CartUseCase>()

    @After
    fun tearDown() = backend.close()

    @Test
    fun couriersMapWithEmptyTextForMissingFieldsOrFail() {
        // provider_key is null and must map to empty text.
        backend.answer("shipping/couriers", """{"data": [{"id": "k1", "name": "Kurir Kilat", "provider_key": null}]}""")
        val couriers = GlobalContext.get().get<ShippingUseCase>().getShippingCouriers().blockingGet()
        assertEquals(listOf(Triple("k1", "Kurir Kilat", "")), couriers.map { Triple(it.id, it.name, it.providerKey) })
        // The plain-text 502 body cannot be read as JSON, so the expected message is the fixed
        // text Invalid Response, not anything from the body.
        backend.answer("shipping/couriers", "Bad Gateway", 502)
        val error = GlobalContext.get().get<ShippingUseCase>().getShippingCouriers().test().await().errors().single()
        assertEquals("Invalid Response", (error as ApiException).apiError.message)
    }

    /** The cart holds one shop: products of that shop are added, another shop's product starts a new cart. */
    @Test
    fun cartKeepsOneShopAtATime() {
        val io = Schedulers.io()
        cart.addToCart(Shop(id = "s1"), Product(id = "p1")).subscribeOn(io).blockingAwait()
        cart.addToCart(Shop(id = "s1"), Product(id = "p2")).subscribeOn(io).blockingAwait()
        assertEquals(listOf("p1", "p2"), cart.getCart().subscribeOn(io).blockingGet().products.map { it.id })
        // Another option of a product already in the cart is kept beside the saved one.
        val option = { id: String -> BuyingOption(buyingOptionId = id, qtyInCart = 2, isMultiple = false) }
        cart.addToCart(Shop(id = "s1"), Product(id = "p2", buyingOptions = mutableListOf(option("a")))).subscribeOn(io).blockingAwait()
        cart.addToCart(Shop(id = "s1"), Product(id = "p2", buyingOptions = mutableListOf(option("b")))).subscribeOn(io).blockingAwait()
        // p2 is the second product, hence index 1, and its options hold a from the first add and b
        // from the second.
        assertEquals(listOf("a", "b"), cart.getCart().subscribeOn(io).blockingGet().products[1].buyingOptions.map { it.buyingOptionId })
        // A product from shop s2 replaces the whole cart, so afterwards it holds s2 with only p3.
        cart.addToCart(Shop(id = "s2"), Product(id = "p3")).subscribeOn(io).blockingAwait()
        val current = cart.getCart().subscribeOn(io).blockingGet()
        assertEquals("s2" to listOf("p3"), current.shop.id to current.products.map { it.id })
        // hasBlockingCart returns a plain Boolean, so Single.fromCallable runs it on the io
        // scheduler like the other cart calls. With s2 in the cart, s1 gets true and s2 false:
        // only a cart from another shop blocks.
        val blocking = Single.fromCallable { listOf("s1", "s2").map { cart.hasBlockingCart(it) } }.subscribeOn(io).blockingGet()
        assertEquals(listOf(true, false), blocking)
        // After clearing, getCart still succeeds and returns an empty product list.
        cart.clearCart().subscribeOn(io).blockingAwait()
        assertTrue(cart.getCart().subscribeOn(io).blockingGet().products.isEmpty())
    }

    /** Orders of several statuses: one request per status, the lists joined in query order. */
    @Test
    fun ordersOfSeveralStatusesAreJoined() {
        // One reply serves every status, so three queries yield three copies of the same order.
        backend.answer("orders", """{"data": [{"shop_name": "Toko Makmur", "id": "o1", "order_no": "N-1", "payment_amount": 25000, "order_status": 1}]}""")
        val queries = listOf("1", "2", "3").map { OrderHistoryQuery(limit = 10, filterStatus = it) }
        val orders = GlobalContext.get().get<OrderHistoryUseCase>().getMultipleStatusHistory(queries).blockingGet()
        assertEquals(3, orders.size)
        // payment_amount 25000 comes back as the Double 25000.0.
        assertEquals("N-1" to 25000.0, orders.first().orderNumber to orders.first().paymentAmount)
        // The statuses are compared as a set, so the order in which the three requests arrive is
        // not checked.
        assertEquals(setOf("1", "2", "3"), backend.requests.map { it.requestUrl.queryParameter("filter_status") }.toSet())
        backend.answer("orders", "{}", 500)
        assertTrue(GlobalContext.get().get<OrderHistoryUseCase>().getMultipleStatusHistory(queries).test().await().errors().single() is ApiException)
    }

    /** A quotation goes out with each item's buying option, quantity and notes (version 2). */
    @Test
    fun quotationIsCreatedWithItsItems() {
        backend.answer("quotations", """{"data": {"quotation_id": "q1", "quotation_no": null}}""")
        // The arguments are buyer id, notes, bargain amount and items, and each item gives its
        // buying-option id, quantity and notes.
        val created = GlobalContext.get().get<QuotationUseCase>().createQuotation("b1", "kirim pagi", 95000.0, listOf(QuotationItemModel("bo1", 3, "yang besar"))).blockingGet()
        val request = backend.last("quotations")
        assertEquals("2", request.requestUrl.queryParameter("ver"))
        assertEquals("""{"buyer_id":"b1","notes":"kirim pagi","bargain_amount":95000.0,"items":[{"product_buying_opt_id":"bo1","qty":3,"notes":"yang besar"}]}""", request.body.readUtf8())
        // quotation_no is null and must map to empty text in CreateQuotation.
        assertEquals(CreateQuotation("q1", ""), created)
        backend.answer("quotations", """{"message": "Harga tawar terlalu rendah"}""", 422)
        // Empty notes and no items are still sent, and the 422 message is what comes back.
        val error = GlobalContext.get().get<QuotationUseCase>().createQuotation("b1", "", 1.0, emptyList()).test().await().errors().single()
        assertEquals("Harga tawar terlalu rendah", (error as ApiException).apiError.message)
    }

    @Test
    fun platformDiscountIsReadAndCashOnDeliveryConfirmedByPut() {
        val checkout = GlobalContext.get().get<CheckoutUseCase>()
        // The discount id goes into the path; the id and the max amount map to Long and the
        // percentage to Int.
        backend.answer("discount/77", """{"data": {"platform_discount_id": 77, "platform_discount_percentage": 10, "platform_discount_max_discount_amount": 20000}}""")
        val discount = checkout.getInfoDiscount(77).blockingGet()
        assertEquals(Triple(77L, 10, 20000L), Triple(discount.platformDiscountId, discount.platformDiscountPercentage, discount.platformDiscountMaxDiscountAmount))
        backend.answer("orders/o1/payments/cod", "{}")
        // Cash on delivery is confirmed with a PUT to the order's payment path, and the body is
        // not checked.
        checkout.putCheckoutCOD("o1").blockingAwait()
        assertEquals("PUT", backend.last("orders/o1/payments/cod").method)
        backend.answer("orders/o1/payments/cod", """{"message": "COD tidak tersedia"}""", 422)
        assertEquals("COD tidak tersedia", (checkout.putCheckoutCOD("o1").test().await().errors().single() as ApiException).apiError.message)
    }
}
