/*
 * Robolectric tests for the product, shop, search, category, review, sync, deep-link and
 * map-picker screens, each run against the local Backend stub. A shared host activity starts
 * screens through their start methods; startNext, nextStarted or openForResult then yields the
 * launched screen or its intent. Assertions check the views, the extras handed on, or the method,
 * query and body of the requests Backend recorded. The signed-in flag is written to the
 * PreferenceManager before a screen is opened, because the tests expect it to be read when the
 * screen loads. openProduct and openShop return only once the stubbed name is shown.
 */
package com.torlevel.android.presentation

import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import com.torlevel.android.presentation.category.MultipleCategoryActivity
import java.util.Locale
import android.location.Address
import android.location.Geocoder
import com.torlevel.android.domain.review.model.Review
import com.torlevel.android.presentation.review.ReviewActivity
import com.torlevel.android.open
import com.torlevel.android.startedForResult
import com.torlevel.android.presentation.main.MainActivity
import android.app.Activity
import android.content.Intent
import android.view.View
import android.provider.Settings
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.confirmDialog
import com.torlevel.android.dialogText
import com.torlevel.android.row
import com.torlevel.android.runWork
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Manager.TapChatRoomActivity
import android.widget.TextView
import android.widget.RadioGroup
import android.widget.RatingBar
import com.google.android.material.textfield.TextInputLayout
import com.torlevel.android.presentation.review.ReportsReviewActivity
import com.torlevel.android.presentation.sync.SyncMasterDataActivity
import com.torlevel.android.presentation.review.ReviewOptionDialogFragment
import com.torlevel.android.presentation.review.list.ReviewListActivity
import org.json.JSONObject
import android.widget.EditText
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.search.SearchActivity
import com.torlevel.android.presentation.catalog.search.SearchResultActivity
import com.torlevel.android.presentation.catalog.search.SearchProductInShopActivity
import com.torlevel.android.presentation.catalog.search.SortProductInShopDialogFragment
import com.torlevel.android.presentation.catalog.shop.ShopInformationDialogFragment
import com.torlevel.android.Backend
import com.torlevel.android.text
import com.torlevel.android.shownFragment
import com.torlevel.android.openForResult
import com.torlevel.android.views
import com.torlevel.android.layOut
import com.torlevel.android.loadedList
import com.torlevel.android.nextStarted
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.chat.SharePreviewActivity
import com.torlevel.android.presentation.deeplink.RouteDispatcherActivity
import com.torlevel.android.presentation.maps.MapPickerActivity
import com.torlevel.android.presentation.maps.PickupLocation
import com.torlevel.android.presentation.category.ChangeCategoryActivity
import com.torlevel.android.presentation.category.CategoryActivity
import com.torlevel.android.presentation.category.RegisterCategoryActivity
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.util.PageTitle
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.order.orderquantity.OrderQuantityActivity
import com.torlevel.android.startNext
import com.torlevel.android.waitFor
import com.zenbevex.nucleo.data.PreferenceManager
import id.co.grosenia.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.TimeUnit
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CatalogScreensTest {
    /**
     * JUnit creates a new instance of the class for each test, so each test gets its own Backend,
     * and tearDown closes it.
     */
    private val backend = Backend()
    /**
     * The PreferenceManager registered in Koin; the tests write the signed-in flag, the phone
     * number and read the category version through it.
     */
    private val preferences = GlobalContext.get().get<PreferenceManager>()
    /**
     * A plain activity built when the class is created. It serves only as the context and caller
     * for the screens' start methods and for openForResult.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() = backend.close()


    /**
     * Opens product p1 and waits until the name from the product stub is shown, so callers get a
     * loaded screen.
     */
    private fun openProduct(): DetailProductActivity {
        DetailProductActivity.start(host, "p1")
        val detail = startNext() as DetailProductActivity
        waitFor { text(detail, R.id.tv_product_name) == "Beras Premium 5 kg" }
        return detail
    }

    /** Product detail from the backend; signed out, buying asks for login; the shop header opens the shop; sharing asks for the link. */
    @Test
    fun productDetailShowsTheProductAndSharesItsLink() {
        // The share-link stub for p1; the same link must appear in the chooser's text below.
        backend.answer("products/p1/share-link", """{"data": {"share_link": "https://s.example/p1"}}""")
        val detail = openProduct()
        assertEquals("Toko Makmur", text(detail, R.id.tv_shop_name))

        detail.requireViewById<View>(R.id.btnBuyNow).performClick()
        // No signed-in flag is set in this test, so buying opens login instead of ordering.
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        detail.requireViewById<View>(R.id.rlHeaderShop_v2).performClick()
        val shop = nextStarted()
        assertEquals(ShopDetailActivity::class.java.name, shop.component!!.className)
        // The shop id may sit under any extra key, so every extra is checked for the value s1.
        assertTrue(shop.extras!!.keySet().any { shop.extras!!.get(it) == "s1" })

        // clickMenuItem fires the options menu item as a tap would. Sharing then fetches the link
        // and starts a chooser.
        shadowOf(detail).clickMenuItem(R.id.menu_share)
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent in EXTRA_INTENT, and the link must be in that intent's
        // EXTRA_TEXT.
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://s.example/p1"))
    }

    /** Signed in, buying opens the quantity screen, chat the listing preview; the variant tab lists the buying options and an image opens the zoom. */
    @Test
    fun signedInBuyerOrdersNegotiatesAndLooksCloser() {
        // Set before the screen opens, so the buy and chat buttons take their signed-in paths.
        preferences.putBoolean("is_logged_in", true)
        val detail = openProduct()
        detail.requireViewById<View>(R.id.btnBuyNow).performClick()
        assertEquals(OrderQuantityActivity::class.java.name, nextStarted().component!!.className)
        detail.requireViewById<View>(R.id.btnChat).performClick()
        val preview = nextStarted()
        assertEquals(SharePreviewActivity::class.java.name, preview.component!!.className)
        assertEquals("share_buyer_listing", preview.getStringExtra("share_type"))

        detail.requireViewById<View>(R.id.rlVariantDetailProductTab).performClick()
        val variants = startNext()
        waitFor { variants.requireViewById<RecyclerView>(R.id.buying_option_rv).adapter?.itemCount == 2 }
        // The image pager is measured and laid out at 480 by 480, so its first page exists as
        // child 0 and can be clicked.
        val pager = detail.requireViewById<androidx.viewpager.widget.ViewPager>(R.id.vpImages_v2)
        pager.measure(0, 0)
        pager.layout(0, 0, 480, 480)
        pager.getChildAt(0).requireViewById<View>(R.id.imgProductImage).performClick()
        val zoom = startNext()
        // The zoom pager must hold one image.
        waitFor { zoom.requireViewById<androidx.viewpager.widget.ViewPager>(R.id.slZoom).adapter?.count == 1 }
    }

    /** The quantity screen opened with a product id alone loads that product's buying options. */
    @Test
    fun quantityScreenLoadsAProductFromItsId() {
        // Built directly with only product_id in its intent, so the quantity screen has to load
        // the product's buying options itself.
        val quantity = Robolectric.buildActivity(OrderQuantityActivity::class.java, Intent(host, OrderQuantityActivity::class.java).putExtra("product_id", "p1")).setup().get()
        loadedList(quantity, R.id.rvVariants)
    }

    /** A product that can't be loaded shows the error state, whose action asks again. */
    @Test
    fun missingProductShowsTheErrorAndRetries() {
        // A 404 whose body carries a message; the error state must show that message as it is.
        backend.answer("products/p1", """{"message": "Produk tidak ditemukan"}""", 404)
        DetailProductActivity.start(host, "p1")
        val detail = startNext()
        lateinit var retry: View
        waitFor { detail.findViewById<View>(R.id.btn_state_action)?.also { retry = it } != null }
        waitFor { detail.findViewById<TextView>(R.id.tv_state_message)?.text.toString() == "Produk tidak ditemukan" }
        // Counts the detail requests before the retry, so the wait after it needs exactly one
        // more.
        val before = backend.requests.count { it.path!!.startsWith("/products/p1?") }
        retry.performClick()
        waitFor { backend.requests.count { it.path!!.startsWith("/products/p1?") } == before + 1 }
    }
    /**
     * Opens shop s1 and waits for the stubbed shop name, so callers get a loaded screen.
     */
    private fun openShop(): ShopDetailActivity {
        ShopDetailActivity.start(host, "s1")
        val shop = startNext() as ShopDetailActivity
        waitFor { text(shop, R.id.txtShopName) == "Toko Makmur" }
        return shop
    }

    /** The shop from the backend with its products and reviews; chat opens the seller's room, favouriting sends the toggle. */
    @Test
    fun shopDetailListsItsProductsAndReviewsAndReachesTheSeller() {
        // A fixed device id, the signed-in flag and a phone number are set before the screen
        // opens. The chat auth stub answers with a user id and a ticket, which the chat button
        // needs.
        Settings.Secure.putString(host.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        preferences.putBoolean("is_logged_in", true)
        preferences.putString("phone_number", "628123456789")
        backend.answer("buyers/auth/lorrevex", """{"data": {"userID": "u1", "ticket": "t-1"}}""")
        // The favourite toggle stub answers is_favorited true.
        backend.answer("users/favorites/s1", """{"is_favorited": true}""")
        // A review may come without its product pictures.
        backend.answer("shops/s1/review", java.io.File("stubs/backend/shops/s1/review.json").readText().replace(""""product_image_files": {"filenames": []}, """, ""))
        val shop = openShop()
        val products = loadedList(shop, R.id.rvProductListing)
        row(products, 0).performClick()
        assertEquals("p1", nextStarted().getStringExtra("product_id"))
        // The review stub has two reviews, and the first must name its product.
        val reviews = loadedList(shop, R.id.rvShopReview) { it == 2 }
        assertEquals("Beras Premium 5 kg", row(reviews, 0).requireViewById<TextView>(R.id.tvProductNameInReview).text.toString())
        // The description starts collapsed; read more opens it up.
        val readMore = shop.requireViewById<TextView>(R.id.btnReadMore)
        assertEquals(shop.getString(R.string.action_read_more), readMore.text.toString())
        readMore.performClick()
        // Read more turns into read less and raises the description's maxLines to 100. Pairing the
        // values lets one assert check both.
        assertEquals(shop.getString(R.string.action_read_less) to 100, readMore.text.toString() to shop.requireViewById<TextView>(R.id.txtShopDescription).maxLines)

        shop.requireViewById<View>(R.id.btnChat).performClick()
        val room = nextStarted()
        assertEquals(TapChatRoomActivity::class.java.name, room.component!!.className)
        assertTrue(room.getStringExtra(TapChatRoomActivity.ROOM_ID)!!.contains("99b-s1"))

        // The label changes to unfavourite right away. The request itself comes from work tagged
        // toggle_favorite_seller_tag, which runWork runs before the PUT is awaited.
        shop.requireViewById<View>(R.id.btnFavorite).performClick()
        assertEquals(shop.getString(R.string.action_unfavorite_seller), text(shop, R.id.txtSellerFavorite))
        runWork("toggle_favorite_seller_tag")
        assertEquals("PUT", backend.await("users/favorites/s1").method)
        // Clears what the chat library stored during this test, so its signed-in state doesn't
        // reach later tests.
        LorreVex.logoutAndClearAllLorreVexData()
    }

    /** Sharing a shop hands its link to the share sheet; blocking it asks first, then posts the block and, once it is done, reopens the shop. */
    @Test
    fun shopIsSharedAndBlocked() {
        backend.answer("shops/s1/share-link", """{"data": {"share_link": "https://s.example/s1"}}""")
        // The block answer is held back 300 ms, so the shop can be checked while it is still open
        // and the request is pending.
        backend.answer("shop/blokir/s1", MockResponse().setBody("{}").setHeadersDelay(300, TimeUnit.MILLISECONDS))
        val shop = openShop()
        shop.requireViewById<View>(R.id.btnShareShop).performClick()
        val chooser = nextStarted()
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://s.example/s1"))

        shop.requireViewById<View>(R.id.btnShopReport).performClick()
        // Blocking first shows a dialog whose message is checked; confirmDialog then accepts it,
        // and only after that is the POST sent.
        assertEquals(shop.getString(R.string.message_blockir_shop), dialogText(R.id.messageId))
        confirmDialog()
        assertEquals("POST", backend.await("shop/blokir/s1").method)
        // The shop reopens only once the block is done.
        assertTrue(!shop.isFinishing)
        waitFor { shop.isFinishing }
        // Once the block is done, the shop screen starts a new shop detail screen and finishes
        // itself.
        assertEquals(ShopDetailActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(shop.isFinishing)
    }
    /**
     * Checks that the intent opens search results and returns the keyword from its
     * ListingProductQuery extra.
     */
    private fun searchedKeyword(intent: Intent): String? {
        assertEquals(SearchResultActivity::class.java.name, intent.component!!.className)
        return intent.getParcelableExtra<ListingProductQuery>("search_query")!!.keyword
    }

    /** Search shows popular keywords and shops; a typed search opens the results and joins the history, whose rows search again. */
    @Test
    fun searchKeepsItsHistoryAndOpensResults() {
        SearchActivity.start(host, SearchActivity.SEARCH_PRODUCT, null)
        val search = startNext()
        // Two lists on the search screen must fill with two entries and one entry from the stubs.
        waitFor { search.requireViewById<RecyclerView>(R.id.Na).adapter?.itemCount == 2 }
        waitFor { search.requireViewById<RecyclerView>(R.id.Ta).adapter?.itemCount == 1 }
        // A query of spaces is searched first. The next started intent still carries the keyword
        // beras, so the blank search opened nothing.
        search.requireViewById<EditText>(R.id.edtSearchQuery).setText("  ")
        search.requireViewById<View>(R.id.btnSearch).performClick()
        search.requireViewById<EditText>(R.id.edtSearchQuery).setText("beras")
        search.requireViewById<View>(R.id.btnSearch).performClick()
        assertEquals("beras", searchedKeyword(nextStarted()))

        // A second search screen must show the history saved by the first search: one row, which
        // searches beras again.
        SearchActivity.start(host, SearchActivity.SEARCH_PRODUCT, null)
        val again = startNext()
        val history = again.requireViewById<RecyclerView>(R.id.La)
        waitFor { history.adapter?.itemCount == 1 }
        row(history, 0).performClick()
        assertEquals("beras", searchedKeyword(nextStarted()))
    }

    /** Results list the products and the shops matching the keyword. */
    @Test
    fun searchResultsListProductsAndShopsForTheKeyword() {
        SearchResultActivity.start(host, ListingProductQuery(keyword = "beras", name = "beras"))
        val results = startNext()
        // The ?: 0 treats a list without an adapter yet as empty.
        waitFor { results.requireViewById<RecyclerView>(R.id.rvProductList).adapter?.itemCount ?: 0 > 0 }
        // layOut gives the screen a size, so the product list has child views to count.
        layOut(results)
        assertTrue(results.requireViewById<RecyclerView>(R.id.rvProductList).childCount > 0)
        assertTrue(backend.requests.any { it.path!!.startsWith("/products/guest?") && it.requestUrl!!.queryParameter("filter_product_keyword") == "beras" })
        // The shop results send their own request, with the keyword as filter_name.
        assertEquals("beras", backend.await("shops").requestUrl!!.queryParameter("filter_name"))
        results.requireViewById<androidx.viewpager.widget.ViewPager>(R.id.v_productAndShopPager).currentItem = 1
        // The shop page is found by walking every view for a RecyclerView whose adapter is a
        // ShopAdapter with items.
        waitFor { views(results.window.decorView).any { it is RecyclerView && it.adapter is com.torlevel.android.presentation.catalog.listing.adapters.ShopAdapter && it.adapter!!.itemCount > 0 } }
    }
    /** Search in a shop: the shop's search bar opens it, a keyword narrows the categories and products, and a sort order fetches them again sorted. */
    @Test
    fun shopSearchNarrowsAndSortsTheShopsProducts() {
        val shop = openShop()
        // The search bar is tapped only once it has become enabled.
        waitFor { shop.requireViewById<View>(R.id.btnSearchBar).isEnabled }
        shop.requireViewById<View>(R.id.btnSearchBar).performClick()
        val search = startNext() as SearchProductInShopActivity
        assertEquals("s1", search.intent.getStringExtra("shop_id"))
        search.requireViewById<EditText>(R.id.edtSearchQuery).setText("beras")
        search.requireViewById<View>(R.id.btnSearch).performClick()
        waitFor { backend.requests.any { it.path!!.startsWith("/products/guest?") && it.requestUrl!!.queryParameter("filter_product_keyword") == "beras" } }
        // The category metadata for the search is limited to this shop through filter_shops.
        assertEquals("s1", backend.last("products/metadata/categories/guest").requestUrl!!.queryParameter("filter_shops"))

        search.requireViewById<View>(R.id.btnSortOptions).performClick()
        // The sort sheet is a fragment added to the search screen; the first one found is used.
        waitFor { search.supportFragmentManager.fragments.any { it is SortProductInShopDialogFragment } }
        val sort = search.supportFragmentManager.fragments.first { it is SortProductInShopDialogFragment }
        sort.requireView().requireViewById<View>(R.id.tvSortLowestPrice).performClick()
        waitFor { backend.requests.any { it.path!!.startsWith("/products/guest?") && it.requestUrl!!.queryParameter("sort_by") == "price_asc" } }
    }

    /** The shop's information dialog shows its commission tier and closes. */
    @Test
    fun shopInformationShowsTheCommissionTier() {
        val shop = openShop()
        shop.requireViewById<View>(R.id.btnInfoShopDetail).performClick()
        val info = shownFragment<ShopInformationDialogFragment>(shop)
        val tier = info.requireView().requireViewById<TextView>(R.id.tvShopCommissionInfo)
        // The tier view must be visible and show premium formatted into
        // label_commission_account_type.
        assertEquals(View.VISIBLE to shop.getString(R.string.label_commission_account_type, "premium"), tier.visibility to tier.text.toString())
        info.requireView().requireViewById<View>(R.id.btnClose).performClick()
        // Close must remove the dialog fragment from the shop's fragment manager.
        waitFor { shop.supportFragmentManager.fragments.none { it is ShopInformationDialogFragment } }
    }
    /** Interests from the home: the categories are listed, saving none is refused, a chosen one is posted and the home shows it. */
    @Test
    fun interestCategoriesAreChosenAndSaved() {
        preferences.putBoolean("is_logged_in", true)
        // Saving interests posts to users/interests, and the stub accepts it.
        backend.answer("users/interests", """{"status": "success", "data": {}}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        lateinit var changeButton: View
        // The change button may appear only after the home has loaded, so it is looked up again on
        // each check until found.
        waitFor { main.findViewById<View>(R.id.btnChangeCategory)?.also { changeButton = it } != null }
        changeButton.performClick()
        val asked = startedForResult(main, ChangeCategoryActivity::class.java)
        // open builds the change screen from the request the home made.
        val change = open(asked, ChangeCategoryActivity::class.java)
        val list = change.requireViewById<RecyclerView>(R.id.rv_category_pref)
        waitFor { list.adapter?.itemCount == 2 }
        // Saving with nothing ticked shows the please-select message in a dialog.
        shadowOf(change).clickMenuItem(R.id.menu_save)
        assertEquals(change.getString(R.string.message_please_select_category), dialogText(R.id.messageId))

        row(list, 1).performClick()
        shadowOf(change).clickMenuItem(R.id.menu_save)
        waitFor { change.isFinishing }
        // sent gives what was POSTed to users/interests, and it must include c2, the category in
        // the tapped row.
        assertTrue(backend.sent("POST", "users/interests").contains("c2"))
        // The stub is replaced with the saved interests before the result is returned, so the
        // home's reload shows Minuman.
        backend.answer("users/interests", java.io.File("stubs/backend/users/interests.json").readText())
        // The change screen's result code goes back to the home with no data intent.
        shadowOf(main).receiveResult(asked.intent, shadowOf(change).resultCode, null)
        val home = loadedList(main, R.id.rvCategory)
        assertTrue(views(row(home, 0)).any { it is TextView && it.text.toString() == "Minuman" })
    }
    /** The category picker lists the main categories; one opens its subcategories, and a tapped one is handed back. */
    @Test
    fun categoryPickerHandsBackTheChosenSubcategory() {
        CategoryActivity.start(host, PageTitle(description = "Pick one"), "Categories", false)
        // openForResult builds the picker from the start request the host made.
        val picker = openForResult(host, CategoryActivity::class.java)
        val main = picker.requireViewById<RecyclerView>(R.id.categoryRecylerView)
        waitFor { main.adapter?.itemCount == 2 }
        row(main, 0).performClick()
        val sub = loadedList(picker, R.id.rvSubCategory) { it == 1 }
        row(sub, 0).performClick()
        assertTrue(picker.isFinishing)
        // The chosen subcategory comes back as Category parcelables under selected_categories.
        val chosen = shadowOf(picker).resultIntent.getParcelableArrayListExtra<Category>("selected_categories")!!
        assertEquals(listOf("c11"), chosen.map { it.id })
    }
    /** The registration form's category picker lists the categories; a ticked one enables Choose and is handed back. */
    @Test
    fun multipleCategoryPickerHandsBackTheTickedOnes() {
        MultipleCategoryActivity.start(host, PageTitle(description = "Pick"), null)
        val picker = openForResult(host, MultipleCategoryActivity::class.java)
        val list = loadedList(picker, R.id.N9) { it == 2 }
        row(list, 0).performClick()
        // Choose must be enabled once one category is ticked, and it is checked before the click.
        picker.requireViewById<View>(R.id.btnChoose).apply { assertTrue(isEnabled) }.performClick()
        // This picker returns ids as a string list, not as Category objects.
        assertEquals(listOf("c1"), shadowOf(picker).resultIntent.getStringArrayListExtra("selected_categories"))
    }
    /** The registration's interest picker starts with every category chosen, searches by name, and hands the choice back. */
    @Test
    fun registrationInterestsStartAllChosenAndAreHandedBack() {
        RegisterCategoryActivity.start(host, PageTitle())
        val picker = openForResult(host, RegisterCategoryActivity::class.java)
        val list = picker.requireViewById<RecyclerView>(R.id.rvCategory)
        waitFor { list.adapter?.itemCount == 2 }
        picker.requireViewById<EditText>(R.id.edtSearchQuery).setText("Minum")
        picker.requireViewById<View>(R.id.btnSearch).performClick()
        // The first load already asked this path; the search is the request after it.
        waitFor { backend.last("products/categories").requestUrl!!.queryParameter("filter_name") == "Minum" }
        picker.requireViewById<View>(R.id.btnSave).performClick()
        assertTrue(picker.isFinishing)
        // The search does not change the choice: both categories, chosen from the start, are
        // handed back.
        assertEquals(listOf("c1", "c2"), shadowOf(picker).resultIntent.getStringArrayListExtra("selected_categories"))
    }
    /** Reviews to write are listed and searched; one opens its form, whose rating and text are posted. */
    @Test
    fun outstandingReviewIsWrittenAndPosted() {
        preferences.putBoolean("is_logged_in", true)
        // One order still to be reviewed, with a null rating.
        backend.answer("orders/shop-review/list", """{"data": [{"order_id": "o1", "order_no": "INV-1", "shop_id": "s1", "shop_name": "Toko Makmur", "shop_location": "Pasar Induk", "order_date": 1700000000, "rating": null}]}""")
        backend.answer("orders/o1/reviews/shops", """{"status": "success", "data": {}}""")
        ReviewListActivity.start(host)
        val reviews = startNext()
        val list = loadedList(reviews, R.id.rvReview)
        // The search field sits outside the list, so it is found from the list's root view.
        val page = list.rootView
        page.requireViewById<EditText>(R.id.edtSearchQuery).setText("Makmur")
        page.requireViewById<View>(R.id.btnSearch).performClick()
        // The search term only has to appear somewhere in the request path.
        waitFor { backend.requests.any { it.path!!.startsWith("/orders/shop-review/list") && it.path!!.contains("Makmur") } }

        waitFor { list.adapter?.itemCount ?: 0 > 0 }
        row(list, 0).performClick()
        val form = startNext()
        assertEquals("Toko Makmur", text(form, R.id.tvShopName))
        // Send starts disabled and is only clicked after a rating and a note are given.
        assertTrue(!form.requireViewById<View>(R.id.btnReview).isEnabled)
        form.requireViewById<RatingBar>(R.id.rbReview).rating = 4f
        form.requireViewById<TextInputLayout>(R.id.tilNotice).editText!!.setText("Cepat sampai")
        form.requireViewById<View>(R.id.btnReview).performClick()
        // await returns the POST, and its JSON body must hold the rating 4 and the note.
        val body = JSONObject(backend.await("orders/o1/reviews/shops").body.readUtf8())
        assertEquals(4, body.getInt("rating"))
        assertTrue(body.toString().contains("Cepat sampai"))
        // Confirming the success dialog must close the form.
        confirmDialog()
        assertTrue(form.isFinishing)
    }

    /** A reviewed order opens its review to read: its text and stars are shown and cannot be changed or sent. */
    @Test
    fun reviewedOrderOpensReadOnly() {
        // Opened in reviewed mode with a review whose rating is the string "4" and whose note is
        // Cepat sampai.
        ReviewActivity.start(host, "reviewed", Review("o1", "INV-1", "s1", "Toko Makmur", "Pasar Induk", 1700000000, "", "Cepat sampai", "4"))
        val review = startNext()
        val notice = review.requireViewById<EditText>(R.id.etxtNotice)
        assertEquals("Cepat sampai" to false, notice.text.toString() to notice.isEnabled)
        // The stars show 4 while the send button is gone.
        assertEquals(4f to View.GONE, review.requireViewById<RatingBar>(R.id.rbReview).rating to review.requireViewById<View>(R.id.btnReview).visibility)
    }

    /** A shop review is reported from its option sheet, recreated too; a report needs a reason, then it is posted, and thanked once taken. */
    @Test
    fun shopReviewIsReportedWithAReason() {
        preferences.putBoolean("is_logged_in", true)
        backend.answer("reportReview", """{"status": "success", "data": {}}""")
        ShopDetailActivity.start(host, "s1")
        // The controller is kept as screen so the activity can be recreated below; the intent
        // comes from the start request.
        val screen = Robolectric.buildActivity(ShopDetailActivity::class.java, nextStarted()).setup()
        val reviews = loadedList(screen.get(), R.id.rvShopReview)
        row(reviews, 0).requireViewById<View>(R.id.btnReport).performClick()
        // Searches both the top-level fragments and their child fragments for an option sheet that
        // has a view, so the sheet is found wherever it is attached.
        fun sheet(): androidx.fragment.app.Fragment {
            lateinit var sheet: androidx.fragment.app.Fragment
            waitFor { screen.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }.firstOrNull { it is ReviewOptionDialogFragment && it.view != null }?.also { sheet = it } != null }
            return sheet
        }
        // The first call only waits for the sheet to open before the screen is recreated.
        sheet()
        // The sheet is recreated with the screen (as on rotation) and still reports.
        screen.recreate()
        sheet().requireView().requireViewById<View>(R.id.btnReportReview).performClick()
        val report = startNext() as ReportsReviewActivity
        assertEquals("o1", report.intent.getStringExtra("order_id"))

        // Reporting with no reason chosen shows error_reason_empty.
        report.requireViewById<View>(R.id.btnReportNow).performClick()
        assertEquals(report.getString(R.string.error_reason_empty), dialogText(R.id.messageId))
        val reasons = report.requireViewById<RadioGroup>(R.id.rg_report)
        // Picks the third reason; the posted body must then contain Spam.
        reasons.check(reasons.getChildAt(2).id)
        // A refused report shows the server's message; a taken one the thanks.
        backend.answer("reportReview", """{"message": "Sudah dilaporkan"}""", 409)
        report.requireViewById<View>(R.id.btnReportNow).performClick()
        waitFor { dialogText(R.id.messageId) == "Sudah dilaporkan" }
        backend.answer("reportReview", """{"status": "success", "data": {}}""")
        report.requireViewById<View>(R.id.btnReportNow).performClick()
        waitFor { dialogText(R.id.messageId) == "Review telah dilaporkan, terima kasih" }
        // await returns the accepted report; its body must name the reason and carry rating 5.
        val sent = JSONObject(backend.await("reportReview").body.readUtf8())
        assertTrue(sent.toString().contains("Spam"))
        assertEquals(5, sent.getInt("rating"))
    }
    /** The category sync: a failure offers retry, a retried sync stores the new version and closes. */
    @Test
    fun categorySyncRetriesAndStoresTheNewVersion() {
        preferences.putBoolean("is_logged_in", true)
        // The sync endpoint fails with a 500 first, so the retry button appears.
        backend.answer("products/categories/interest", """{"message": "down"}""", 500)
        val sync = Robolectric.buildActivity(SyncMasterDataActivity::class.java,
            Intent(host, SyncMasterDataActivity::class.java).putExtra("category_version", 2)).setup().get()
        waitFor { sync.requireViewById<View>(R.id.btnRetry).visibility == View.VISIBLE }
        assertEquals(sync.getString(R.string.error_sync_masterdata), text(sync, R.id.tv_error_title))

        // The retry gets the interests stub file and succeeds.
        backend.answer("products/categories/interest", java.io.File("stubs/backend/guest/interests.json").readText())
        sync.requireViewById<View>(R.id.btnRetry).performClick()
        // The screen stores the version a moment after the sync, then closes.
        waitFor(30000) { preferences.getInt("category_version", 0) == 2 }
        waitFor { sync.isFinishing }
    }
    /** Links: a signed-in user's product and shop links open those screens over main; signed out, a link opens login. */
    @Test
    fun deepLinksOpenTheirScreens() {
        // Builds the dispatcher with a VIEW intent for the link, as a tapped link would deliver
        // it.
        fun open(link: String) = Robolectric.buildActivity(RouteDispatcherActivity::class.java,
            Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))).setup().get()
        // While signed out, the product link opens login.
        open("https://info.marketapp.example/products/p1")
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)

        preferences.putBoolean("is_logged_in", true)
        // Once signed in, the dispatcher must finish after it has routed the link.
        assertTrue(open("https://info.marketapp.example/products/p1").isFinishing)
        val product = nextStarted()
        assertEquals(DetailProductActivity::class.java.name, product.component!!.className)
        assertEquals("p1", product.getStringExtra("product_id"))
        // A custom-scheme link with the seller-profile path opens shop s1.
        open("marketapp://info.marketapp.example/seller-profile/s1")
        val shop = nextStarted()
        assertEquals(ShopDetailActivity::class.java.name, shop.component!!.className)
        assertEquals("s1", shop.getStringExtra("shop_id"))
    }
    /** The platform's geocoder, knowing one place for every point. */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        /**
         * Replaces Geocoder.getFromLocation, so any coordinates and any maxResults give the same
         * single address.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) =
            listOf(Address(Locale("id")).apply { featureName = "Pasar Induk"; setAddressLine(0, "Jl. Pasar Induk 1, Jakarta") })
    }

    /** The map picker hands the chosen pickup point back to the address form, named by the geocoder. */
    @Test
    @Config(shadows = [PlaceGeocoder::class])
    fun mapPickerHandsBackThePickupPoint() {
        // Started through its start method and then built from the request the host made.
        MapPickerActivity.start(host)
        val picker = openForResult(host, MapPickerActivity::class.java)
        // The chosen point is named by the shadow geocoder, so its place name and address must
        // match that address.
        picker.requireViewById<View>(R.id.btnChooseLocation).performClick()
        assertTrue(picker.isFinishing)
        val point = shadowOf(picker).resultIntent.getParcelableExtra<PickupLocation>("SELLER_PICKUP_LOCATION")!!
        assertEquals("Pasar Induk" to "Jl. Pasar Induk 1, Jakarta", point.placeName to point.placeAddress)
    }
}
