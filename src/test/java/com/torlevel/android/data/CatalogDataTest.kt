package com.torlevel.android.data

import com.torlevel.android.Backend
import com.torlevel.android.data.popular.model.request.PopularRequestQuery
import com.torlevel.android.domain.catalog.content.banner.BannerUseCase
import com.torlevel.android.domain.category.CategoryUseCase
import com.torlevel.android.domain.category.model.CategoryQuery
import com.torlevel.android.domain.popular.PopularUseCase
import com.zenbevex.nucleo.utils.exception.ApiException
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogDataTest {
    private val backend = Backend()
    private val koin = GlobalContext.get()

    @After
    fun tearDown() = backend.close()

    @Test
    fun popularProductsSendTheQueryAndMapItems() {
        val products = koin.get<PopularUseCase>().getPopularProducts(PopularRequestQuery(limit = 5, skip = 10, filterCategories = "c1,c2")).blockingGet()
        val url = backend.last("popular/products").requestUrl
        assertEquals(listOf("5", "10", "c1,c2"), listOf("limit", "skip", "filter_categories").map { url.queryParameter(it) })
        assertEquals("Beras Premium 5 kg", products.first().name)
        assertEquals("Blok A", products.first().locationName)
        backend.answer("popular/products", """{"message": "Server sibuk"}""", 503)
        val error = koin.get<PopularUseCase>().getPopularProducts(PopularRequestQuery()).test().await().errors().single()
        assertEquals("Server sibuk", (error as ApiException).apiError.message)
    }

    @Test
    fun guestBannersMapOneToOneAndAnEmptyListStaysEmpty() {
        val banners = koin.get<BannerUseCase>().getBannersGuest().blockingGet()
        assertEquals(1, banners.size)
        backend.answer("content/banners-by-categories/guest", """{"data": []}""")
        assertTrue(koin.get<BannerUseCase>().getBannersGuest().blockingGet().isEmpty())
    }

    /** With caching, the tree is stored with one level of children and the user's interests come back selected. */
    @Test
    fun cachedCategoriesComeBackAsTheUsersInterests() {
        backend.answer("users/interests", """{"data": [{"id": "c11", "level": 2, "has_children": false, "is_visible": true, "is_iconable": false}]}""")
        val selected = koin.get<CategoryUseCase>().getCategories(CategoryQuery(), true).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(listOf("c11"), selected.map { it.id })
        val stored = koin.get<AppDatabase>().categoryDao().getList().subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(listOf("c1", "c11", "c2"), stored.map { it.id }.sorted())
    }
}
