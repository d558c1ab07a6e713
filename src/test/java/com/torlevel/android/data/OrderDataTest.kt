package com.torlevel.android.data

import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.order.cart.CartUseCase
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderDataTest {
    private val cart = GlobalContext.get().get<CartUseCase>()

    @After
    fun tearDown() = stopKoin()

    /** The cart holds one shop: products of that shop are added, another shop's product starts a new cart. */
    @Test
    fun cartKeepsOneShopAtATime() {
        val io = Schedulers.io()
        cart.addToCart(Shop(id = "s1"), Product(id = "p1")).subscribeOn(io).blockingAwait()
        cart.addToCart(Shop(id = "s1"), Product(id = "p2")).subscribeOn(io).blockingAwait()
        assertEquals(listOf("p1", "p2"), cart.getCart().subscribeOn(io).blockingGet().products.map { it.id })
        cart.addToCart(Shop(id = "s2"), Product(id = "p3")).subscribeOn(io).blockingAwait()
        val current = cart.getCart().subscribeOn(io).blockingGet()
        assertEquals("s2" to listOf("p3"), current.shop.id to current.products.map { it.id })
        val blocking = Single.fromCallable { listOf("s1", "s2").map { cart.hasBlockingCart(it) } }.subscribeOn(io).blockingGet()
        assertEquals(listOf(true, false), blocking)
        cart.clearCart().subscribeOn(io).blockingAwait()
        assertTrue(cart.getCart().subscribeOn(io).blockingGet().products.isEmpty())
    }
}
