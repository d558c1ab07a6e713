/*
 * Checks the app's Room database and search history directly, with no server. The category and
 * cart DAOs save, query and remove rows, and the history use case keeps recent distinct queries.
 * Each test runs its body on an Rx io thread and blocks until it ends. Afterwards the database is
 * closed and the app's Koin and WorkManager state is cleared.
 */
package com.torlevel.android.data

import com.google.gson.Gson
import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.data.category.local.CategoryEntity
import com.torlevel.android.domain.catalog.searchhistory.SearchHistoryUseCase
import com.torlevel.android.data.order.cart.local.CartEntity
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.torlevel.android.endApp
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * Resolved from Koin's global context when the test instance is built, before its test runs.
     */
    private val db = GlobalContext.get().get<AppDatabase>()

    @After
    fun tearDown() {
        db.close()
        endApp()
    }

    /**
     * The id, parent and selection feed the entity; the other arguments are fixed or derived from
     * the id.
     */
    private fun category(id: String, parent: String, selected: Boolean) =
        CategoryEntity(id, "x$id", "Name $id", parent, "", "S$id", 2, false, "", selected, false, true)

    /** Room refuses the main thread, as the app's own calls run on Rx's io threads. */
    private fun offMain(block: () -> Unit) = Completable.fromAction(block).subscribeOn(Schedulers.io()).blockingAwait()

    @Test
    fun categoriesBySelectionAndParent() = offMain {
        val dao = db.categoryDao()
        dao.save(category("a", "p1", true), category("b", "p1", false), category("c", "p2", true))
        assertEquals(listOf("a", "c"), dao.getSelectedCategories().blockingGet().map { it.id }.sorted())
        assertEquals(listOf("a", "b"), dao.getCategoriesByParent("p1").blockingGet().map { it.id }.sorted())
        // Saving a again, now unselected, replaces its row, so only c is still selected.
        dao.save(category("a", "p1", false))
        assertEquals(listOf("c"), dao.getSelectedCategories().blockingGet().map { it.id })
        dao.removeAll()
        assertFalse(dao.isCached().blockingGet())
    }

    @Test
    fun cartKeepsShopAndProductsThroughItsConverters() = offMain {
        val dao = db.cartDao()
        val gson = Gson()
        val shop = gson.fromJson("""{"id": "s1", "name": "Toko Makmur"}""", ShopItem::class.java)
        val products = mutableListOf(gson.fromJson("""{"id": "p1", "name": "Beras"}""", ProductItem::class.java))
        // The shop and the product list go through Room type converters and must come back with
        // their ids. 7 is the key that get and remove use.
        dao.save(CartEntity(7, shop, "Budi", "", products))
        assertTrue(dao.isCached().blockingGet())
        val item = dao.get(7).blockingGet().toItem()
        assertEquals("s1", item.shop.id)
        assertEquals("p1", item.products.single().id)
        dao.remove(7)
        assertFalse(dao.isCached().blockingGet())
    }

    /** The history shows each query once, the ten latest, newest first. */
    @Test
    fun searchHistoryShowsTheTenLatestDistinctQueriesNewestFirst() = offMain {
        val history = GlobalContext.get().get<SearchHistoryUseCase>()
        (1..12).forEach { history.saveSearchQuery("q$it").blockingAwait() }
        // Saving q5 again moves it to the front instead of adding a second entry.
        history.saveSearchQuery("q5").blockingAwait()
        val shown = history.getSearchHistories().blockingGet()
        // Worked through: after q1 to q12 and then q5 again, newest first is q5, q12 down to q6,
        // q4, q3, q2, q1. Keeping ten drops q2 and q1.
        assertEquals(listOf("q5") + (12 downTo 6).map { "q$it" } + listOf("q4", "q3"), shown.map { it.searchQuery })
        // Deleting by the id of the newest entry, q5, leaves q12 as the newest.
        history.deleteSearchHistory(shown.first().id).blockingAwait()
        assertEquals("q12", history.getSearchHistories().blockingGet().first().searchQuery)
    }
}
