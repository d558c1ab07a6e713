/*
 * Robolectric tests that drive the catalog listing screens against a local fake backend. Each test
 * starts an activity, taps rows and buttons, and then checks either the intent of the screen
 * started next or the query parameters of the requests the backend recorded. JUnit builds a new
 * test class instance for each test, so every test gets its own Backend, and tearDown closes it.
 * Robolectric does not return activity results between activities on its own. So screens started
 * for a result are built by hand from the captured intent, and their result intent is handed back
 * to the caller with receiveResult.
 */
package com.torlevel.android.presentation

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.Backend
import com.torlevel.android.shownFragment
import com.torlevel.android.startedForResult
import com.torlevel.android.loadedList
import com.torlevel.android.nextStarted
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.catalog.categoryexplore.CategoryExploreActivity
import com.torlevel.android.presentation.catalog.categoryexplore.CategoryListDialogFragment
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.util.constants.ListingType
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.torlevel.android.presentation.catalog.filter.filters.MultipleSelectionFilterAdapter
import com.torlevel.android.presentation.catalog.listing.ListingShopActivity
import com.torlevel.android.presentation.catalog.listing.ListingShopWithProductActivity
import com.torlevel.android.presentation.catalog.search.SearchActivity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenbevex.nucleo.data.PreferenceManager
import org.koin.core.context.GlobalContext
import com.torlevel.android.presentation.catalog.filter.FilterActivity
import com.torlevel.android.presentation.catalog.listing.categoryexplore.ListingShopCategoryExploreActivity
import com.jaygoo.widget.RangeSeekBar
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import com.torlevel.android.presentation.popular.product.PopularProductActivity
import com.torlevel.android.presentation.popular.shop.PopularShopActivity
import com.torlevel.android.row
import com.torlevel.android.startNext
import com.torlevel.android.waitFor
import id.co.grosenia.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse

@RunWith(RobolectricTestRunner::class)
class CatalogListingScreensTest {
    /**
     * The screens' network calls are read back through backend.requests. answer queues the reply a
     * path gets, so stubs set in one test stay with that test's instance.
     */
    private val backend = Backend()

    @After
    fun tearDown() = backend.close()

    /** The home's "see all" buttons open the popular products and shops, whose rows open their detail. */
    @Test
    fun popularListsOpenFromHomeAndLeadToTheirDetail() {
        // setup() takes the activity through create, start and resume, so the home starts loading
        // its content.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        lateinit var seeAll: View
        // The see-all button may not exist until the home content has loaded, so it is searched
        // for with findViewById on each check. The also block stores it in the lateinit var once
        // it is found.
        waitFor { main.findViewById<View>(R.id.btnSeeAllPopularProduct)?.also { seeAll = it } != null }
        seeAll.performClick()
        // The result is cast to the expected screen, so a different screen fails the test with a
        // ClassCastException.
        val products = startNext() as PopularProductActivity
        val popular = loadedList(products, R.id.rvPopularProduct) { it == 2 }
        // The expected text is built from the same string resource with 2 as the argument, so the
        // check holds whatever the translation says.
        assertEquals(products.getString(R.string.label_minimal_order, 2), row(popular, 1).requireViewById<TextView>(R.id.tvMinBuyAmount).text.toString())
        row(popular, 0).requireViewById<View>(R.id.containerPopularProduct).performClick()
        val detail = nextStarted()
        // nextStarted yields an intent, not a built activity, so only its target class name and
        // extras are checked.
        assertEquals(DetailProductActivity::class.java.name, detail.component!!.className)
        assertEquals("1001", detail.getStringExtra("product_id"))

        // The main activity is still alive after the popular products screen started, so its shop
        // button can be clicked next.
        main.requireViewById<View>(R.id.btnSeeAllPopularShop).performClick()
        val shops = startNext() as PopularShopActivity
        // Moves Robolectric's clock forward two seconds, so anything the shop screen scheduled on
        // a delay can run before its list is read.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        row(loadedList(shops, R.id.recyclerView), 0).requireViewById<View>(R.id.containerPopularShop).performClick()
        val shop = nextStarted()
        assertEquals(ShopDetailActivity::class.java.name, shop.component!!.className)
        assertEquals("501", shop.getStringExtra("shop_id"))
    }
    /** A home category opens its listing; the price filter narrows the listing's request; a shop's "more" tile opens all its products. */
    @Test
    fun homeCategoryListsItsProductsAndFiltersThemByPrice() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        row(loadedList(main, R.id.rvCategory), 0).performClick()
        val listing = startNext() as ListingShopCategoryExploreActivity
        // The first product request must already carry category c2 in filter_categories, before
        // any filter is applied.
        waitFor { backend.requests.any { it.path!!.startsWith("/shops/products/list/guest?") && it.requestUrl!!.queryParameter("filter_categories") == "c2" } }
        // The price button is only tapped once the filter bar has become clickable.
        waitFor { listing.requireViewById<View>(R.id.layoutFilter).isClickable }
        listing.requireViewById<View>(R.id.btnPriceFilter).performClick()
        // startedForResult gives the request the listing made, and its intent is used to build the
        // filter screen by hand.
        val filterIntent = startedForResult(listing, FilterActivity::class.java)
        // A filter screen recreated (as on rotation) still applies what its pages show.
        val filters = Robolectric.buildActivity(FilterActivity::class.java, filterIntent.intent).setup().recreate().get()
        lateinit var seekBar: RangeSeekBar
        waitFor { filters.findViewById<RangeSeekBar>(R.id.rs_price)?.also { seekBar = it } != null }
        // Sets the price range from 70000 to 100000. Only the upper bound is checked below, as
        // filter_price_max.
        seekBar.setValue(70000f, 100000f)
        filters.requireViewById<View>(R.id.btnApply).performClick()
        // Apply must finish the filter screen. Its result intent is then passed to the listing by
        // hand, as if it had returned.
        assertTrue(filters.isFinishing)
        shadowOf(listing).receiveResult(filterIntent.intent, Activity.RESULT_OK, shadowOf(filters).resultIntent)
        // The parameter is parsed to a Double, so both "100000" and "100000.0" pass.
        waitFor { backend.requests.any { it.requestUrl!!.queryParameter("filter_price_max")?.toDouble() == 100000.0 } }

        // Each listing row is a shop that holds its own product list. The view-more tile sits in
        // the first row of the first shop's nested list.
        val shopRow = row(loadedList(listing, R.id.rv_list), 0)
        row(shopRow.requireViewById(R.id.rvProduct), 0).requireViewById<View>(R.id.tvViewMoreProduct).performClick()
        val allProducts = startNext() as ListingShopWithProductActivity
        loadedList(allProducts, R.id.recyclerViewAllProductListing)
        // The all-products screen must ask the product endpoint for shop 501, the shop whose tile
        // was tapped.
        assertTrue(backend.requests.any { it.path!!.startsWith("/products/guest?") && it.requestUrl!!.queryParameter("filter_shops") == "501" })
    }
    /** All products of a shop come in the order the listing chose; a next page that fails offers a retry, which asks for it again. */
    @Test
    fun allProductsOfAShopKeepTheChosenOrder() {
        // Takes the product stub file and keeps the text between its first "[" and its last "]",
        // which is the product object, so it can be copied.
        val product = java.io.File("stubs/backend/products/guest.json").readText().substringAfter("[").substringBeforeLast("]")
        // Ten copies, with "p1" replaced by p1 to p10, make a first page of ten distinct products.
        val page = (1..10).joinToString(",") { product.replace("\"p1\"", "\"p$it\"") }
        backend.answer("products/guest", """{"data": [$page]}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // price_asc is the chosen order, and every page request below must carry it.
        ListingShopWithProductActivity.start(host, ListingType.LISTING_ALL_PRODUCT.type, ListingProductQuery(shops = "501", sortBy = "price_asc"))
        val list = loadedList(startNext(), R.id.recyclerViewAllProductListing) { it == 10 }
        // Queued after the first page has loaded, so the next page request gets a 500. The 300 ms
        // header delay keeps that request pending for a while.
        backend.answer("products/guest", MockResponse().setResponseCode(500).setBody("{}").setHeadersDelay(300, TimeUnit.MILLISECONDS))
        // Scrolling to the last of the 10 rows and then measuring and laying out the list at 480
        // by 800 makes it bind that row. Binding the last row is what asks for the next page;
        // without a layout no row would be bound.
        list.scrollToPosition(9)
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        // Counts the requests for the second page, which skip the 10 products already shown. It is
        // a lambda so every wait reads the current count.
        val secondPage = { backend.requests.count { it.path!!.startsWith("/products/guest?") && it.requestUrl!!.queryParameter("skip") == "10" } }
        // Exactly one request before the retry and exactly two after it, so any extra automatic
        // request fails one of the checks.
        waitFor { secondPage() == 1 }
        // The first check lays the row out while the page still loads; the failure then rebinds it.
        val retry = { list.scrollToPosition(10); row(list, 10).requireViewById<View>(R.id.btnRetryLoadMore) }
        // retry scrolls and looks the row up again on every check, because the failure rebinds
        // position 10 and a view kept from before could be out of date.
        waitFor { retry().visibility == View.VISIBLE }
        retry().performClick()
        waitFor { secondPage() == 2 }
        val pages = backend.requests.filter { it.path!!.startsWith("/products/guest?") }
        // isNotEmpty is checked because all is true for an empty list.
        assertTrue(pages.isNotEmpty() && pages.all { it.requestUrl!!.queryParameter("sort_by") == "price_asc" })
    }
    /** The favourites tab: the feed's like is sent and counted, its product opens; the favourite shops list opens a shop. */
    @Test
    fun favoritesTabShowsFeedsAndFavoriteShops() {
        // Sets the signed-in flag on the PreferenceManager registered in Koin before MainActivity
        // is built, so the favourites tab loads signed-in content.
        GlobalContext.get().get<PreferenceManager>().putBoolean("is_logged_in", true)
        // The like endpoint for feed f1 answers with success.
        backend.answer("feeds/f1/like", """{"status": "success", "data": {}}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting the selected item id switches to the favourites tab as a tap would.
        main.requireViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navFavorite
        val feed = row(loadedList(main, R.id.rvFeeds), 0)
        assertEquals("Toko Makmur", feed.requireViewById<TextView>(R.id.tvShopName).text.toString())
        feed.requireViewById<View>(R.id.ivLikeButton).performClick()
        // await returns the like request once it arrives; the like must be sent as PUT.
        assertEquals("PUT", backend.await("feeds/f1/like").method)
        // The first row is looked up again on every check because the like rebinds the list. The
        // tag on the like count view, not its text, must become 4.
        waitFor { row(loadedList(main, R.id.rvFeeds), 0).requireViewById<TextView>(R.id.tvLikeCount).tag == 4 }
        row(loadedList(main, R.id.rvFeeds), 0).requireViewById<View>(R.id.ivProductImage).performClick()
        assertEquals("p1", nextStarted().getStringExtra("product_id"))

        // Page 1 of the favourites pager holds the favourite shops list.
        main.requireViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // Two seconds on the simulated clock let delayed work on the shops page run before its
        // list is read.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        row(loadedList(main, R.id.rvSeller), 0).performClick()
        assertEquals("501", nextStarted().getStringExtra("shop_id"))
    }
    /** A shop search lists the matching shops; a province chosen in the filter narrows the request. */
    @Test
    fun shopSearchListsShopsAndFiltersThemByProvince() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The search is opened in shop mode from a bare host, so a search leads to the shop
        // listing.
        SearchActivity.start(host, SearchActivity.SEARCH_SHOP, null)
        val search = startNext()
        search.requireViewById<EditText>(R.id.edtSearchQuery).apply {
            setText("makmur")
            // Sends the IME search action straight to the field, as the keyboard's search key
            // would.
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val shops = startNext() as ListingShopActivity
        // The search screen finishes once it has opened the shop listing.
        assertTrue(search.isFinishing)
        loadedList(shops, R.id.rvShop)
        // last gives the most recent shops request; its filter_name must hold the typed query
        // unchanged.
        assertEquals("makmur", backend.last("shops").requestUrl!!.queryParameter("filter_name"))
        waitFor { shops.requireViewById<View>(R.id.llFilter).isClickable }
        shops.requireViewById<View>(R.id.btnProvinceFilter).performClick()
        val filterIntent = startedForResult(shops, FilterActivity::class.java)
        val filters = Robolectric.buildActivity(FilterActivity::class.java, filterIntent.intent).setup().get()
        // Page 1 of the filter pager is the province page, and its fragment creates the list that
        // the wait below finds.
        filters.requireViewById<ViewPager>(R.id.torlevelViewPager).currentItem = 1
        lateinit var provinces: RecyclerView
        // All fragments of the filter screen are searched for a list_member list whose first entry
        // is DKI Jakarta. This tells the province list apart from lists on other pages that share
        // the same id.
        waitFor { filters.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.list_member) }
                .firstOrNull { it.adapter?.itemCount ?: 0 > 0 && (it.adapter as MultipleSelectionFilterAdapter).datas[0].name == "DKI Jakarta" }?.also { provinces = it } != null }
        row(provinces, 0).performClick()
        // Reset clears the tick; the province is ticked again before applying.
        filters.requireViewById<View>(R.id.btnReset).performClick()
        assertTrue(!row(provinces, 0).requireViewById<android.widget.CheckBox>(R.id.checkbox).isChecked)
        row(provinces, 0).performClick()
        filters.requireViewById<View>(R.id.btnApply).performClick()
        shadowOf(shops).receiveResult(filterIntent.intent, Activity.RESULT_OK, shadowOf(filters).resultIntent)
        waitFor { backend.requests.any { it.path!!.startsWith("/shops?") && it.requestUrl!!.queryParameter("filter_provinces") == "31" } }
    }
    /** A home category with subcategories opens the category explorer, which lists them and the whole category tree; a subcategory opens its listing. */
    @Test
    fun homeCategoryWithChildrenIsExploredDownToItsListing() {
        // The home's categories come from guest/interests: one level-2 category, c11, with an
        // empty children list.
        backend.answer("guest/interests", """{"data": [{"id": "c11", "name": "Beras", "level": 2, "children": []}]}""")
        // The category stub is rewritten so that level-2 entries report has_children true. This is
        // what sends a tapped home category to the explorer.
        backend.answer("products/categories", java.io.File("stubs/backend/products/categories.json").readText()
            .replace(""""level": 2, "has_children": false""", """"level": 2, "has_children": true"""))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val categories = loadedList(main, R.id.rvCategory)
        // Stubbed only after the home list has loaded, so this answer goes to the explorer's
        // request for the children of c11.
        backend.answer("products/categories", """{"data": [{"id": "c111", "name": "Beras Premium", "parent_id": "c11", "parent_name": "Beras", "level": 3, "has_children": false, "children": [], "is_visible": true, "is_iconable": false}]}""")
        row(categories, 0).performClick()
        val explore = startNext() as CategoryExploreActivity
        assertEquals("Beras", explore.requireViewById<TextView>(R.id.tv_category_header).text.toString())
        val children = loadedList(explore, R.id.rv_category)
        // The explorer asks for the children of the tapped category through filter_parent_id.
        assertEquals("c11", backend.last("products/categories").requestUrl!!.queryParameter("filter_parent_id"))
        explore.requireViewById<View>(R.id.btnCategoryList).performClick()
        val sheet = shownFragment<CategoryListDialogFragment>(explore)
        // The sheet lists the whole category tree, which has two entries in the stub.
        waitFor { sheet.view?.findViewById<RecyclerView>(R.id.rvCategories)?.adapter?.itemCount == 2 }

        // The child row's button opens the category listing, and its query must carry c111 as the
        // categories.
        row(children, 0).requireViewById<View>(R.id.btnChildCategory).performClick()
        val listing = nextStarted()
        assertEquals(ListingShopCategoryExploreActivity::class.java.name, listing.component!!.className)
        assertEquals("c111", listing.getParcelableExtra<ListingProductQuery>("search_query")!!.categories)
    }
    /** An endless list asks for the next page, skipping what it shows, once it is scrolled to its end. */
    @Test
    fun popularProductsLoadTheNextPageAtTheEnd() {
        // Twelve products with ids 1001 to 1012 (1000 plus 1 to 12), so the next page must skip
        // 12.
        val page = (1..12).joinToString(",") { """{"product_id": "${1000 + it}", "product_name": "Produk $it", "price_min": 1000, "price_max": 1000, "image_urls": [], "min_buy": 1, "shop_name": "Toko Makmur"}""" }
        backend.answer("popular/products", """{"data": [$page]}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PopularProductActivity.start(host, "c2")
        val products = loadedList(startNext(), R.id.rvPopularProduct)
        // At least 12 rows must be in the adapter before the list is scrolled to index 11.
        waitFor { products.adapter!!.itemCount >= 12 }
        // As in the all-products test, scrolling and a manual layout make the last row bind, which
        // is what asks for the next page.
        products.scrollToPosition(11)
        products.measure(0, 0)
        products.layout(0, 0, 480, 800)
        // skip 12 shows that the next page starts right after the twelve products shown.
        waitFor { backend.requests.any { it.path!!.startsWith("/popular/products?") && it.requestUrl!!.queryParameter("skip") == "12" } }
    }
}
