/*
 * Checks the catalog use cases against Backend. Each test calls a use case from Koin, reads the
 * last request to a route for its query, path, method or body, and compares the mapped result.
 * Routes with no answer set are served from their JSON files, as for popular products and guest
 * banners. Error cases answer a status with a message and expect an ApiException that carries it.
 * Null or absent text fields are expected as empty strings.
 */
package com.torlevel.android.data

import com.torlevel.android.Backend
import com.torlevel.android.data.popular.model.request.PopularRequestQuery
import com.torlevel.android.domain.catalog.content.banner.BannerUseCase
import com.torlevel.android.domain.catalog.content.banner.PostUseCase
import com.torlevel.android.domain.catalog.content.popular.PopularCategoryUseCase
import com.torlevel.android.domain.catalog.content.popular.model.PopularCategory
import com.torlevel.android.domain.catalog.filter.FilterUseCase
import com.torlevel.android.domain.catalog.product.ProductUseCase
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.search.PopularCategoryQuery
import com.torlevel.android.domain.category.CategoryUseCase
import com.torlevel.android.domain.category.model.CategoryQuery
import com.torlevel.android.domain.catalog.search.SearchUseCase
import com.torlevel.android.domain.catalog.shop.ShopUseCase
import com.torlevel.android.domain.popular.PopularUseCase
import com.torlevel.android.domain.review.ReportsReviewUseCase
import com.torlevel.android.domain.review.ReviewUseCase
import com.torlevel.android.domain.voucher.VoucherUseCase
import com.torlevel.android.presentation.voucher.VoucherQuery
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
        // No answer is set, so popular/products is served from its JSON file, whose first item
        // gives the name and location checked below.
        val products = koin.get<PopularUseCase>().getPopularProducts(PopularRequestQuery(limit = 5, skip = 10, filterCategories = "c1,c2")).blockingGet()
        val url = backend.last("popular/products").requestUrl
        // limit, skip and the comma-joined categories go out unchanged as query text.
        assertEquals(listOf("5", "10", "c1,c2"), listOf("limit", "skip", "filter_categories").map { url.queryParameter(it) })
        assertEquals("Beras Premium 5 kg", products.first().name)
        assertEquals("Blok A", products.first().locationName)
        backend.answer("popular/products", """{"message": "Server sibuk"}""", 503)
        // The failing call uses a default query; only the status and message are checked.
        val error = koin.get<PopularUseCase>().getPopularProducts(PopularRequestQuery()).test().await().errors().single()
        assertEquals("Server sibuk", (error as ApiException).apiError.message)
    }

    @Test
    fun guestBannersMapOneToOneAndAnEmptyListStaysEmpty() {
        // Served from the JSON file for the guest banners route, which maps to exactly one banner.
        val banners = koin.get<BannerUseCase>().getBannersGuest().blockingGet()
        assertEquals(1, banners.size)
        // An empty data array must give an empty list, not an error.
        backend.answer("content/banners-by-categories/guest", """{"data": []}""")
        assertTrue(koin.get<BannerUseCase>().getBannersGuest().blockingGet().isEmpty())
    }

    /** With caching, the tree is stored with one level of children and the user's interests come back selected. */
    @Test
    fun cachedCategoriesComeBackAsTheUsersInterests() {
        // Only users/interests is answered here; the category tree comes from its JSON file. With
        // the second argument true, the call returns the interests, here c11 alone.
        backend.answer("users/interests", """{"data": [{"id": "c11", "level": 2, "has_children": false, "is_visible": true, "is_iconable": false}]}""")
        // The call writes to the database, which Room refuses on the main thread, so it runs on an
        // io thread.
        val selected = koin.get<CategoryUseCase>().getCategories(CategoryQuery(), true).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(listOf("c11"), selected.map { it.id })
        val stored = koin.get<AppDatabase>().categoryDao().getList().subscribeOn(Schedulers.io()).blockingGet()
        // The stored ids include c11 as well as c1 and c2, so a level below the top is saved along
        // with it.
        assertEquals(listOf("c1", "c11", "c2"), stored.map { it.id }.sorted())
    }

    @Test
    fun popularKeywordsSendKeywordAndLimitAsText() {
        backend.answer("search/popular-keywords", """{"data": [{"keyword": "beras", "count": 12}, {"keyword": "beras merah"}]}""")
        val keywords = koin.get<SearchUseCase>().getPopularKeywords("ber", 10).blockingGet()
        val url = backend.last("search/popular-keywords").requestUrl
        // Both go out as strings, so limit 10 becomes "10".
        assertEquals("ber" to "10", url.queryParameter("keyword") to url.queryParameter("limit"))
        // A keyword with no count maps to 0.
        assertEquals(listOf("beras" to 12, "beras merah" to 0), keywords.map { it.keyword to it.count })
    }

    /** A review without text is posted with empty text; the unreviewed counter reads total_count. */
    @Test
    fun shopReviewIsPostedToItsOrderAndTheCounterRead() {
        backend.answer("orders/o1/reviews/shops", "{}")
        koin.get<ReviewUseCase>().submitShopReview("o1", 4, null).blockingAwait()
        // The order id goes in the path, and a null text is sent as an empty review_text.
        assertEquals("""{"rating":4,"review_text":""}""", backend.last("orders/o1/reviews/shops").body.readUtf8())
        backend.answer("orders/shop-review/count-outstanding", """{"data": {"total_count": 3}}""")
        // The counter is read from data.total_count.
        assertEquals(3, koin.get<ReviewUseCase>().getShopUnreviewedCounter().blockingGet())
        backend.answer("orders/o1/reviews/shops", """{"message": "Sudah diulas"}""", 409)
        val error = koin.get<ReviewUseCase>().submitShopReview("o1", 4, "ok").test().await().errors().single()
        assertEquals("Sudah diulas", (error as ApiException).apiError.message)
    }

    @Test
    fun shopVouchersAreAskedForByShop() {
        backend.answer("data/voucher", """{"data": [{"id": "v1", "voucher_code": "HEMAT10", "voucher_type": "percentage", "percentage": 10, "maximal_percentage_amount": 20000, "start_date": "2026-12-01", "end_date": "2026-12-31", "status": "active", "terms_and_conds": ""}]}""")
        val vouchers = koin.get<VoucherUseCase>().fetchVouchers(VoucherQuery("s1")).blockingGet()
        // The query's shop id goes out as shop_id.
        assertEquals("s1", backend.last("data/voucher").requestUrl.queryParameter("shop_id"))
        assertEquals(listOf("HEMAT10" to 10), vouchers.map { it.voucherCode to it.percentage })
        backend.answer("data/voucher", """{"message": "Toko tidak ditemukan"}""", 404)
        val error = koin.get<VoucherUseCase>().fetchVouchers(VoucherQuery("s9")).test().await().errors().single()
        assertEquals("Toko tidak ditemukan", (error as ApiException).apiError.message)
    }

    /** The global info's missing contact texts become empty strings. */
    @Test
    fun globalInfoMapsMissingContactsToEmptyText() {
        backend.answer("global-info", """{"data": {"contact_center_phone_number": "1500", "shipping_version": "2", "qiscus_enabled": 1, "cs_phone_line1": "1", "cs_phone_line2": "2", "cs_phone_line3": "3", "wa_phone_line1": "4", "wa_phone_line2": "5", "wa_phone_line3": "6"}}""")
        val post = koin.get<PostUseCase>().getPost().blockingGet()
        // Only four fields are checked: the contact center number as given, shipping_version as
        // shippingVersion, and activeShippingProvider and contactCenterByWa, which the answer
        // lacks, as empty strings.
        assertEquals(listOf("1500", "", "2", ""), listOf(post.contact_center_phone_number, post.activeShippingProvider, post.shippingVersion, post.contactCenterByWa))
    }

    /** Popular categories are asked for by location, 200 unless given. */
    @Test
    fun popularCategoriesAreAskedForByLocation() {
        backend.answer("products/categories/popular", """{"data": [{"id": "c11", "name": "Beras", "parent_name": null, "count": 9}]}""")
        // A default PopularCategoryQuery sends location_id 200.
        val categories = koin.get<PopularCategoryUseCase>().fetchPopularCategories(PopularCategoryQuery()).blockingGet()
        assertEquals("200", backend.last("products/categories/popular").requestUrl.queryParameter("location_id"))
        // The null parent_name and the field the answer lacks both become empty strings in the
        // result.
        assertEquals(listOf(PopularCategory("c11", "Beras", "", "", 9)), categories)
    }

    @Test
    fun shopDetailComesFromItsPathAndAShopIsBlockedByPost() {
        backend.answer("shops/s1", """{"data": {"id": "s1", "name": "Toko Makmur", "owner": null}}""")
        val shop = koin.get<ShopUseCase>().getDetailShop("s1").blockingGet()
        // A null owner maps to an empty string.
        assertEquals(Triple("s1", "Toko Makmur", ""), Triple(shop.id, shop.name, shop.owner))
        backend.answer("shop/blokir/s1", "{}")
        koin.get<ShopUseCase>().putBlockirShop("s1").blockingAwait()
        // putBlockirShop sends a POST with the shop id in the path, and the body is not checked.
        assertEquals("POST", backend.last("shop/blokir/s1").method)
        backend.answer("shops/s2", """{"message": "Toko tidak aktif"}""", 404)
        val error = koin.get<ShopUseCase>().getDetailShop("s2").test().await().errors().single()
        assertEquals("Toko tidak aktif", (error as ApiException).apiError.message)
    }

    /** The listing's filters become the query of version 4 of "products". */
    @Test
    fun productListingSendsItsFilters() {
        backend.answer("products", """{"data": [{"id": "p1", "name": "Beras Premium 5 kg"}]}""")
        val query = ListingProductQuery(categories = "c11", sortBy = "price_asc", keyword = "beras")
        val products = koin.get<ProductUseCase>().getListingProduct(query).blockingGet()
        val url = backend.last("products").requestUrl
        // Paging that is left unset defaults to limit 100 and skip 0, and ver is 4. The three
        // filters given map to filter_categories, sort_by and filter_product_keyword.
        assertEquals(listOf("4", "c11", "price_asc", "beras", "100", "0"), listOf("ver", "filter_categories", "sort_by", "filter_product_keyword", "limit", "skip").map { url.queryParameter(it) })
        assertEquals(listOf("p1" to "Beras Premium 5 kg"), products.map { it.id to it.name })
    }

    /** The price filter's range starts at 0 when every product has the same price. */
    @Test
    fun filterMetadataWidensASinglePriceRange() {
        val filter = koin.get<FilterUseCase>()
        backend.answer("products/metadata", """{"data": {"count": 3, "shop_count": 2, "price_min": 50.0, "price_max": 50.0, "brands": null}}""")
        val single = filter.fetchProductFilterMetadata(ListingProductQuery(categories = "c11")).blockingGet()
        // The metadata call also sends ver 4 and carries the query's categories.
        assertEquals("4" to "c11", backend.last("products/metadata").requestUrl.let { it.queryParameter("ver") to it.queryParameter("filter_categories") })
        // Equal min and max of 50.0 give the range 0.0 to 50.0, and a null brands list is
        // accepted.
        assertEquals(0.0 to 50.0, single.priceRange)
        backend.answer("products/metadata", """{"data": {"count": 3, "shop_count": 2, "price_min": 20.0, "price_max": 50.0}}""")
        // When min and max differ, for example 20.0 and 50.0, the range is kept as given.
        assertEquals(20.0 to 50.0, filter.fetchProductFilterMetadata(ListingProductQuery()).blockingGet().priceRange)
    }

    @Test
    fun reviewReportIsPostedWithItsReasons() {
        backend.answer("reportReview", "{}")
        koin.get<ReportsReviewUseCase>().submitReportsReview("o1", "barang rusak", 1, "damaged", "").blockingAwait()
        // Exact body text: the fields in this order, with the empty another_reason included.
        assertEquals("""{"order_id":"o1","review":"barang rusak","rating":1,"reason":"damaged","another_reason":""}""", backend.last("reportReview").body.readUtf8())
        backend.answer("reportReview", "{}", 500)
        // A 500 with an empty object still fails as an ApiException.
        assertTrue(koin.get<ReportsReviewUseCase>().submitReportsReview("o1", "", 1, "", "").test().await().errors().single() is ApiException)
    }
}
