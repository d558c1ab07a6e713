/*
 * Drives the seller's product screens under Robolectric against a stubbed backend. Each test opens
 * the product listing, reaches the new-product form or the edit screen from it, and walks their
 * steps. Results don't flow between screens here, so the helpers click a form button, open the
 * started screen by hand, fill it, wait for it to finish and pass its result code and intent back
 * through receiveResult. Every test sets its backend answers before the request that needs them.
 * The asserts then read the screens' texts and result intents, or the bodies the screens sent.
 */
package com.torlevel.android.presentation

import android.app.Activity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.torlevel.android.Backend
import com.torlevel.android.confirmDialog
import com.torlevel.android.dialogText
import com.torlevel.android.field
import com.torlevel.android.open
import com.torlevel.android.openForResult
import com.torlevel.android.text
import com.torlevel.android.loadedList
import com.torlevel.android.nextStarted
import com.torlevel.android.pickImage
import com.torlevel.android.row
import com.torlevel.android.shownDialogView
import com.torlevel.android.startNext
import com.torlevel.android.startedForResult
import com.torlevel.android.waitFor
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.presentation.seller.addproduct.AddProductActivity
import com.torlevel.android.presentation.seller.addproduct.AddProductTieringPriceActivity
import com.torlevel.android.presentation.seller.addproduct.ProductAddTieringPrice
import com.torlevel.android.presentation.seller.addproduct.category.ProductCategoryExploreActivity
import com.torlevel.android.presentation.seller.addproduct.description.ProductDescriptionActivity
import com.torlevel.android.presentation.seller.addproduct.image.ProductImageActivity
import com.torlevel.android.presentation.seller.addproduct.productprice.ProductPriceActivity
import com.torlevel.android.presentation.seller.addproduct.sku.ProductSkuActivity
import com.torlevel.android.presentation.seller.addproduct.spesification.ProductAttributeActivity
import com.torlevel.android.presentation.seller.addproduct.spesification.ProductSpesificationActivity
import com.torlevel.android.presentation.seller.addproduct.variant.AddVariantActivity
import com.torlevel.android.presentation.seller.addproduct.variant.ProductVariantActivity
import com.torlevel.android.presentation.seller.addproduct.weight.ProductWeightActivity
import com.torlevel.android.presentation.seller.addproduct.detail.SellerDetailProductActivity
import com.torlevel.android.presentation.seller.editproduct.ProductMinimumQuantityActivity
import com.torlevel.android.views
import com.torlevel.android.presentation.seller.listing.ListingProductTabActivity
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.data.PreferenceManager
import id.co.grosenia.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The seller's product forms: the new product's steps and its save, the product's edit screens and its detail. */
@RunWith(RobolectricTestRunner::class)
class ProductFormScreensTest {
    /**
     * One stubbed backend per test instance, and JUnit builds a new instance for each test.
     * Answers are set by path and can be replaced mid-test, and the tests below rely on that.
     */
    private val backend = Backend()
    private val preferences = GlobalContext.get().get<PreferenceManager>()

    /**
     * This runs before any screen opens. The screens read the login flag and shop id from these
     * preferences, and the listing's first load needs the products answer. So tests that replace
     * the sellers/products answer do so only after the listing is open.
     */
    init {
        preferences.putBoolean("is_logged_in", true)
        preferences.putString("shop_id", "s1")
        backend.answer("sellers/products", java.io.File("stubs/backend/products.json").readText())
    }

    /**
     * Closes this test's backend once the test ends.
     */
    @After
    fun tearDown() = backend.close()

    /** The product listing as the seller center opens it, once its products are shown. */
    private fun openListing(): Activity {
        // The listing's start method takes a launching activity, so a bare Robolectric activity is
        // built and set up for it. startNext then opens the intent that launch recorded, and the
        // helper returns only once rvListing has loaded.
        ListingProductTabActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get())
        return startNext().also { loadedList(it, R.id.rvListing) }
    }

    /** A new product from the listing's add button. */
    private fun openNewProduct(): Activity {
        // The form is opened from the listing's add button, and the assert fails the test if that
        // button leads to any other screen.
        openListing().requireViewById<View>(R.id.tvAddProduct).performClick()
        return startNext().also { assertTrue(it is AddProductActivity) }
    }

    /** Opens the step behind this button of the form, fills it and hands its result back to the form. */
    private fun <T : Activity> step(form: Activity, button: Int, type: Class<T>, fill: (T) -> Unit): T {
        form.requireViewById<View>(button).performClick()
        // The click only records an intent. It must be one started for a result of this type, and
        // it must carry the draft under add_product, which every step opened through this helper
        // is expected to receive.
        val asked = startedForResult(form, type)
        assertTrue(asked.intent.hasExtra("add_product"))
        val screen = open(asked, type)
        fill(screen)
        // A step's save can finish the screen after a backend answer or a dialog, so the result
        // code and intent are read only once the screen is finishing.
        waitFor { screen.isFinishing }
        // Robolectric does not carry results between activities, so the form gets the step's
        // result through its shadow, as onActivityResult would. The form's summary texts are
        // asserted only after this.
        shadowOf(form).receiveResult(asked.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return screen
    }

    private fun click(screen: Activity, id: Int) = screen.requireViewById<View>(id).performClick()

    /** The category explorer walks from a root category to its child, which is confirmed. */
    private fun chooseCategory(form: Activity) = step(form, R.id.btnCategory, ProductCategoryExploreActivity::class.java) {
        // The first root row's child button opens that category's children in the same list.
        row(loadedList(it, R.id.rvCategories1), 0).requireViewById<View>(R.id.btnChildCategory).performClick()
        // The list is rebuilt with the children. Waiting for exactly one row keeps the next click
        // off the old root rows, and that single child is the one confirmed. The tests expect it
        // to show as Beras with id c11.
        val beras = loadedList(it, R.id.rvCategories1) { count -> count == 1 }
        row(beras, 0).requireViewById<View>(R.id.btnChildCategory).performClick()
        confirmDialog()
    }

    /** The weight step, once it shows the category's weight range, takes this weight in grams. */
    private fun setWeight(form: Activity, grams: String) = step(form, R.id.btnWeight, ProductWeightActivity::class.java) {
        // The range text appears only after the chosen category's weight limits load, and the
        // tests expect it to include 50000.
        waitFor { text(it, R.id.tvConstraintWeight).contains("50000") }
        field(it, R.id.tilWeight).setText(grams)
        // Save turns on only after the typed weight passes the screen's checks.
        waitFor { it.requireViewById<View>(R.id.btnSave).isEnabled }
        click(it, R.id.btnSave)
    }

    /** Adds a variant from the variant step's add menu (with this price, else the product's) and saves the step; [saving] runs once the variant's save is pressed. */
    private fun addVariant(form: Activity, name: String, price: String? = null, saving: (Activity) -> Unit = {}) = step(form, R.id.btnVariant, ProductVariantActivity::class.java) { variants ->
        shadowOf(variants).clickMenuItem(R.id.menu_add)
        // The add menu item starts AddVariantActivity for a result, which is opened by hand as in
        // step. It gets this name and a stock of 50.
        val asked = startedForResult(variants, AddVariantActivity::class.java)
        val variant = open(asked, AddVariantActivity::class.java)
        field(variant, R.id.tilVariantName).setText(name)
        field(variant, R.id.tilQtyStock).setText("50")
        // With a null price the price field is left as the screen fills it.
        price?.let { field(variant, R.id.tilVariantPrice).setText(it) }
        waitFor { variant.requireViewById<View>(R.id.btnSave).isEnabled }
        click(variant, R.id.btnSave)
        // saving runs right after the save click and before the result goes back. This lets a test
        // answer a dialog the save raises while the variant screen is still open.
        saving(variant)
        // The variant's result reaches the variant list the same way step hands results to the
        // form. The list's own save then finishes it, and step passes the list's result to the
        // form.
        shadowOf(variants).receiveResult(asked.intent, shadowOf(variant).resultCode, shadowOf(variant).resultIntent)
        click(variants, R.id.btnSave)
    }

    /** The specification screen lists the category's attributes; the first option of the first one is picked on its own screen. */
    private fun chooseAttribute(form: Activity) = step(form, R.id.btnSpesification, ProductSpesificationActivity::class.java) { spec ->
        row(loadedList(spec, R.id.rvProductAttribute), 0).performClick()
        // Tapping the first attribute row starts its option screen for a result. The first option
        // is picked and saved there, its result goes back to the specification list, and the
        // list's save ends the step.
        val asked = startedForResult(spec, ProductAttributeActivity::class.java)
        val attribute = open(asked, ProductAttributeActivity::class.java)
        row(loadedList(attribute, R.id.rvProductAttributeOption), 0).performClick()
        click(attribute, R.id.btnSave)
        shadowOf(spec).receiveResult(asked.intent, shadowOf(attribute).resultCode, shadowOf(attribute).resultIntent)
        click(spec, R.id.btnSave)
    }

    /** Two levels down, the category explorer searches within the category chosen there, and a category found is offered to confirm. */
    @Test
    fun categoryIsSearchedTwoLevelsDown() {
        // The tree has one root, c3, whose only child c31 sits on level 2 and has children of its
        // own. That gives the search a second-level category to filter by.
        backend.answer("products/categories", """{"data": [{"id": "c3", "name": "Bumbu", "level": 1, "has_children": true, "is_visible": true, "is_iconable": true,
            "children": [{"id": "c31", "name": "Bumbu Dapur", "parent_id": "c3", "level": 2, "has_children": true, "children": [], "is_visible": true, "is_iconable": false}]}]}""")
        // The search answer holds a single level-3 category, and only its name is checked later.
        backend.answer("sellers/category/search", """{"data": [{"id": "c311", "name": "Merica Bubuk", "caption": "Bumbu Dapur", "level": 3}]}""")
        val add = openNewProduct()
        click(add, R.id.btnCategory)
        // The explorer is opened from the form's recorded start and kept open; this test never
        // hands its result back.
        val explorer = openForResult(add, ProductCategoryExploreActivity::class.java)
        // The search box is in the explorer's fragment, which is added after the screen opens.
        waitFor { explorer.findViewById<View>(R.id.autoTvSearch) != null }
        // At the root level the search box exists but is hidden.
        assertTrue(!explorer.requireViewById<View>(R.id.autoTvSearch).isShown)
        for (name in listOf("Bumbu", "Bumbu Dapur")) {
            lateinit var item: View
            // After each click the list is rebuilt, so the first row is polled until one of its
            // text views shows the expected name. runCatching covers the moments when the list has
            // no row yet, and the row found is kept in item for the click.
            waitFor { runCatching { row(explorer.requireViewById(R.id.rvCategories1), 0) }.getOrNull()?.takeIf { views(it).any { v -> v is TextView && v.text == name } }?.also { item = it } != null }
            item.requireViewById<View>(R.id.btnChildCategory).performClick()
        }
        lateinit var search: AutoCompleteTextView
        // The box is shown once the second level is open, and only a shown box is kept for typing.
        waitFor { explorer.findViewById<AutoCompleteTextView>(R.id.autoTvSearch)?.takeIf { it.isShown }?.also { search = it } != null }
        search.setText("mer")
        waitFor { backend.requests.any { it.path!!.startsWith("/sellers/category/search") } }
        // The search is filtered by c31, the category opened at the second level, not by the root
        // c3.
        assertEquals("c31", backend.last("sellers/category/search").requestUrl!!.queryParameter("filter_category_id"))
        // One result in the answer gives one suggestion in the box's adapter.
        waitFor { search.adapter.count == 1 }
        // The suggestion shows in the box's drop-down list and is tapped there.
        search.showDropDown()
        // The listener gets a new ListView holding the box's own adapter, so position 0 resolves
        // to the one suggestion without touching the popup's list.
        search.onItemClickListener.onItemClick(ListView(explorer).apply { adapter = search.adapter }, null, 0, 0)
        // Picking the suggestion asks to confirm it, and the dialog names the category found.
        waitFor { dialogText(R.id.messageId)?.contains("Merica Bubuk") == true }
    }

    /** A new product starts from the listing's add button with Next off; the SKU, price and description steps get the draft and hand their values back to it. */
    @Test
    fun newProductDraftTakesItsSku() {
        val add = openNewProduct()
        // A fresh draft has no steps filled, so Next starts off.
        assertTrue(!add.requireViewById<View>(R.id.btnNext).isEnabled)
        step(add, R.id.btnSku, ProductSkuActivity::class.java) {
            field(it, R.id.til_product_sku).setText("BRS-5")
            click(it, R.id.btnSave)
        }
        // The form shows the SKU exactly as typed once the step's result is received.
        assertEquals("BRS-5", text(add, R.id.tv_product_sku))
        step(add, R.id.btnPrice, ProductPriceActivity::class.java) {
            it.requireViewById<EditText>(R.id.cEdtPrice).setText("65000")
            field(it, R.id.tilPcs).setText("1")
            click(it, R.id.btnSave)
        }
        // The expected price is built with the app's own currency formatter, so the assert holds
        // whatever grouping that formatter applies.
        assertTrue(text(add, R.id.tv_product_price).contains(65000.0.toFormattedCurrencyNumber()))
        step(add, R.id.btnDescription, ProductDescriptionActivity::class.java) {
            field(it, R.id.tilDescription).setText("Beras pulen kemasan 5 kg, panen baru.")
            click(it, R.id.btnSave)
        }
        assertEquals("Beras pulen kemasan 5 kg, panen baru.", text(add, R.id.tv_product_desc))
    }

    /** The category comes from the explorer; its weight range and attributes then drive the weight and specification steps. */
    @Test
    fun newProductCategoryLeadsItsWeightAndSpecification() {
        val add = openNewProduct()
        chooseCategory(add)
        // Beras is the child picked by chooseCategory, shown on the form once the explorer's
        // result comes back.
        assertEquals("Beras", text(add, R.id.tvCategoryName))
        setWeight(add, "1500")
        // The form shows the weight with a Gram suffix.
        assertEquals("1500 Gram", text(add, R.id.tv_product_weight))
        chooseAttribute(add)
        // One attribute was picked, so the summary is label_total_selected_attributes formatted
        // with 1.
        assertEquals(add.getString(R.string.label_total_selected_attributes, 1), text(add, R.id.tv_product_spesification))
    }

    /** With every step done Next turns on, and the save sends the product built from all of them. */
    @Test
    fun newProductIsSavedFromEveryStep() {
        // The image step uploads the picked file through assets, and the file name in this answer
        // is what the product body must later carry.
        backend.answer("assets", """{"data": {"url": "https://cdn.example/p9.jpg", "file_name": "p9.jpg", "checksum": "abc", "checksum_type": "md5"}}""")
        val add = openNewProduct()
        // The products answer is replaced only after the listing has loaded with the full stub, so
        // this empty answer serves the product's POST.
        backend.answer("sellers/products", """{"data": {}}""")
        field(add, R.id.tilProductName).setText("Beras Merah 2 kg")
        chooseCategory(add)
        step(add, R.id.btnImages, ProductImageActivity::class.java) {
            click(it, R.id.btnUploadProductPhoto)
            pickImage(it)
            loadedList(it, R.id.rvProductImage)
            click(it, R.id.btnSave)
        }
        step(add, R.id.btnPrice, ProductPriceActivity::class.java) {
            it.requireViewById<EditText>(R.id.cEdtPrice).setText("42000")
            field(it, R.id.tilPcs).setText("2")
            click(it, R.id.btnSave)
        }
        step(add, R.id.btnDescription, ProductDescriptionActivity::class.java) {
            field(it, R.id.tilDescription).setText("Beras merah organik, kemasan 2 kg.")
            click(it, R.id.btnSave)
        }
        setWeight(add, "2000")
        addVariant(add, "2 kg")
        val next = add.requireViewById<View>(R.id.btnNext)
        waitFor { next.isEnabled }
        next.performClick()
        val body = backend.sent("POST", "sellers/products")
        // Each value traces back to a step: the name typed on the form, the category id from the
        // explorer, the uploaded file name, the description, the 2 from the price step sent as
        // min_qty, the weight 2000, the variant name and the price 42000. condition_type 1 is
        // expected too, though no step here sets it.
        listOf("Beras Merah 2 kg", "\"c11\"", "p9.jpg", "Beras merah organik", "\"condition_type\":1", "\"min_qty\":2", "2000", "\"2 kg\"", "42000").forEach {
            assertTrue("$it in $body", body.contains(it))
        }
        // The form finishes only after the save.
        waitFor { add.isFinishing }
        // The listing hears of the new product and loads again.
        waitFor { backend.requests.dropWhile { !(it.method == "POST" && it.path!!.startsWith("/sellers/products?")) }.any { it.path!!.startsWith("/sellers/products?ver=2") } }
    }

    /** Tier prices: a second level must start right after the first one ends; the tiers then go back with the variants. */
    @Test
    fun tierPricesFollowEachOther() {
        val add = openNewProduct()
        // The product price of 65000 becomes the first tier's default price.
        step(add, R.id.btnPrice, ProductPriceActivity::class.java) {
            it.requireViewById<EditText>(R.id.cEdtPrice).setText("65000")
            field(it, R.id.tilPcs).setText("1")
            click(it, R.id.btnSave)
        }
        val variants = step(add, R.id.btnVariant, ProductVariantActivity::class.java) { variants ->
            click(variants, R.id.switchUseTieringPrice)
            click(variants, R.id.btnAddTieringPrice)
            val asked = startedForResult(variants, AddProductTieringPriceActivity::class.java)
            val tiers = open(asked, AddProductTieringPriceActivity::class.java)
            // The first level starts at quantity 1 with the product price filled in.
            assertEquals("1" to 65000.0.toFormattedCurrencyNumber(), field(tiers, R.id.tilQtyMin1).text.toString() to field(tiers, R.id.tilTieirngPrice1).text.toString())
            field(tiers, R.id.tilQtyMax1).setText("10")
            // The second level starts at 5, inside the first level's 1 to 10.
            field(tiers, R.id.tilQtyMin2).setText("5")
            field(tiers, R.id.tilQtyMax2).setText("20")
            field(tiers, R.id.tilTieirngPrice2).setText("60000")
            waitFor { tiers.requireViewById<View>(R.id.btnSave).isEnabled }
            click(tiers, R.id.btnSave)
            // The save is refused with a message naming 11, one above the first level's maximum of
            // 10, and the screen stays open for a new minimum.
            assertTrue(dialogText(R.id.messageId)!!.contains("11"))
            // With 11 the levels meet end to start, and the save goes through.
            field(tiers, R.id.tilQtyMin2).setText("11")
            click(tiers, R.id.btnSave)
            shadowOf(variants).receiveResult(asked.intent, shadowOf(tiers).resultCode, shadowOf(tiers).resultIntent)
            click(variants, R.id.btnSave)
        }
        // The variant screen's result carries the tiers back: levels 1 to 10 and 11 to 20, tiering
        // on, and the highest and lowest prices, 65000 from the first level and 60000 from the
        // second.
        val result = shadowOf(variants).resultIntent
        val tiers = result.getParcelableArrayListExtra<ProductAddTieringPrice>("product_tiering_price")!!
        assertEquals(listOf(1 to 10, 11 to 20), tiers.map { it.qtyMin to it.qtyMax })
        assertEquals(Triple(true, 65000.0, 60000.0), Triple(result.getBooleanExtra("use_tiering_price", false), result.getDoubleExtra("max_price", 0.0), result.getDoubleExtra("min_price", 0.0)))
    }

    /** A variant priced under a thousand is only added once the seller confirms the price. */
    @Test
    fun cheapVariantIsConfirmedFirst() {
        val add = openNewProduct()
        addVariant(add, "Sachet", "500") { variant ->
            assertEquals(variant.getString(R.string.message_price_warning, 500), dialogText(R.id.messageId))
            assertTrue(!variant.isFinishing)
            confirmDialog()
        }
        // After confirmation the variant is added, and the form counts it.
        assertEquals("1 varian terdaftar", text(add, R.id.tv_product_variant))
    }

    /** The weight step needs a category first, then a weight above zero and within the category's range. */
    @Test
    fun weightNeedsACategoryAndMoreThanZero() {
        val add = openNewProduct()
        click(add, R.id.btnWeight)
        val none = openForResult(add, ProductWeightActivity::class.java)
        // Without a category, the weight screen opens with its error shown.
        assertEquals(View.VISIBLE, none.requireViewById<View>(R.id.tvProductWeightError).visibility)
        chooseCategory(add)
        click(add, R.id.btnWeight)
        val weight = openForResult(add, ProductWeightActivity::class.java)
        // After a category is chosen, the range loads and the error goes.
        waitFor { text(weight, R.id.tvConstraintWeight).contains("50000") }
        assertEquals(View.GONE, weight.requireViewById<View>(R.id.tvProductWeightError).visibility)
        field(weight, R.id.tilWeight).setText("5")
        waitFor { weight.requireViewById<View>(R.id.btnSave).isEnabled }
        // A weight above zero such as 5 enables save. Then 0 sets the more-than-zero error and
        // turns save off.
        field(weight, R.id.tilWeight).setText("0")
        waitFor { weight.requireViewById<TextInputLayout>(R.id.tilWeight).error == weight.getString(R.string.error_weight_more_than_zero) }
        assertTrue(!weight.requireViewById<View>(R.id.btnSave).isEnabled)
        // 60000 passes the field check and enables save, but it is above the 50000 shown in the
        // range, so the save keeps the screen open. 1500 lies within the range and finishes the
        // screen.
        field(weight, R.id.tilWeight).setText("60000")
        waitFor { weight.requireViewById<View>(R.id.btnSave).isEnabled }
        click(weight, R.id.btnSave)
        assertTrue(!weight.isFinishing)
        field(weight, R.id.tilWeight).setText("1500")
        click(weight, R.id.btnSave)
        assertTrue(weight.isFinishing)
    }

    /** The product's edit screen, opened from its options in the listing, once it shows the product's draft. */
    private fun openEdit(): Activity {
        // The listing and the product are both answered from stubs. The edit screen is reached
        // through the first row's options dialog, and it counts as ready once the stub's product
        // name shows.
        backend.answer("sellers/products/p1", java.io.File("stubs/backend/products/p1.json").readText())
        row(loadedList(openListing(), R.id.rvListing), 0).requireViewById<View>(R.id.btnMoreOptions).performClick()
        shownDialogView(R.id.btnEditProduct).performClick()
        return startNext().also { edit -> waitFor { text(edit, R.id.product_name) == "Beras Premium 5 kg" } }
    }

    /** The edit screen shows the draft; its name, description, weight, images and minimum quantity screens each save their part. */
    @Test
    fun productIsEditedStepByStep() {
        val edit = openEdit()
        // The draft's category path and SKU come straight from the product stub.
        assertEquals("Sembako > Beras" to "BRS-5", text(edit, R.id.tvCategoryName) to text(edit, R.id.product_sku))
        click(edit, R.id.btnName)
        // The name screen is opened directly, not through step, and it sends its own PUT before
        // finishing.
        val name = startNext()
        field(name, R.id.tilProductName).setText("Beras Premium Pulen")
        waitFor { name.requireViewById<View>(R.id.btnSave).isEnabled }
        click(name, R.id.btnSave)
        assertTrue(backend.sent("PUT", "sellers/products/p1").contains("Beras Premium Pulen"))
        waitFor { name.isFinishing }
        step(edit, R.id.btnDescription, ProductDescriptionActivity::class.java) {
            field(it, R.id.tilDescription).setText("Beras pulen, panen bulan ini, kemasan 5 kg.")
            click(it, R.id.btnSave)
        }
        // The description save sends more than the changed text: the body also carries
        // condition_type_id.
        assertTrue(backend.sent("PUT", "sellers/products/p1").let { it.contains("panen bulan ini") && it.contains("condition_type_id") })
        setWeight(edit, "6000")
        // The weight PUT carries dimensions along with the weight.
        assertTrue(backend.sent("PUT", "sellers/products/p1").let { it.contains("6000") && it.contains("dimensions") })
        // Images are saved on their own endpoint. With no new pick, the save sends the images
        // already in the draft, p1.png among them.
        backend.answer("sellers/products/p1/images", """{"data": {}}""")
        step(edit, R.id.btnImages, ProductImageActivity::class.java) {
            loadedList(it, R.id.rvProductImage)
            click(it, R.id.btnSave)
        }
        assertTrue(backend.sent("PUT", "sellers/products/p1/images").contains("p1.png"))
        backend.answer("sellers/products/p1/minqty", """{"data": {}}""")
        // On a saved product the price button opens the minimum quantity screen. That screen sends
        // the new quantity and also returns it as product_min_qty.
        val minimum = step(edit, R.id.btnPrice, ProductMinimumQuantityActivity::class.java) {
            field(it, R.id.tilPcs).setText("5")
            waitFor { it.requireViewById<View>(R.id.btnSave).isEnabled }
            click(it, R.id.btnSave)
        }
        assertTrue(backend.sent("PUT", "sellers/products/p1/minqty").contains("5"))
        assertEquals(5, shadowOf(minimum).resultIntent.getIntExtra("product_min_qty", 0))
    }

    /** A saved product's variant is changed on the backend; its only variant can't be deleted. */
    @Test
    fun savedProductVariantIsChanged() {
        val edit = openEdit()
        click(edit, R.id.btnVariant)
        val variants = openForResult(edit, ProductVariantActivity::class.java)
        // The variant list first asks the backend for the tiering setting, and the test waits for
        // that request before tapping a row.
        backend.await("sellers/products/p1/manage-use-tiering")
        row(loadedList(variants, R.id.rv_variants), 0).requireViewById<View>(R.id.product_variant_item).performClick()
        val asked = startedForResult(variants, AddVariantActivity::class.java)
        val variant = open(asked, AddVariantActivity::class.java)
        // The variant screen opens filled from the draft's variant: name 5 kg and stock 100.
        assertEquals("5 kg" to "100", field(variant, R.id.tilVariantName).text.toString() to field(variant, R.id.tilQtyStock).text.toString())
        click(variant, R.id.btnDelete)
        // Deleting the product's only variant is refused with this message.
        assertEquals("Anda harus memiliki minimal satu varian.", dialogText(R.id.messageId))
        backend.answer("sellers/products/p1/variants/v1", """{"data": {"product_variant_id": "v1"}}""")
        field(variant, R.id.tilVariantName).setText("5 kg Pulen")
        waitFor { variant.requireViewById<View>(R.id.btnSave).isEnabled }
        click(variant, R.id.btnSave)
        // The edited variant is sent with a PUT to its own path, and the screen finishes once the
        // answer arrives.
        assertTrue(backend.sent("PUT", "sellers/products/p1/variants/v1").contains("5 kg Pulen"))
        waitFor { variant.isFinishing }
        shadowOf(variants).receiveResult(asked.intent, shadowOf(variant).resultCode, shadowOf(variant).resultIntent)
        // After the result is handed back, the list row shows the new name.
        assertTrue(views(row(loadedList(variants, R.id.rv_variants), 0)).any { it is TextView && it.text.toString() == "5 kg Pulen" })
        // Tier prices are switched on the backend, and the screen starts again to read them.
        backend.answer("sellers/products/p1/manage-use-tiering", """{"data": {"use_tiering_price": true}}""")
        click(variants, R.id.switchUseTieringPrice)
        backend.sent("PUT", "sellers/products/p1/manage-use-tiering")
        // The PUT is sent before the screen finishes, and the restarted screen gets p1 as its
        // product_id.
        assertTrue(variants.isFinishing)
        assertEquals("p1", nextStarted(ProductVariantActivity::class.java).getStringExtra("product_id"))
    }

    /** A saved product's SKU, specification and category are saved from their screens; moving a weighted product to another category asks for its weight first. */
    @Test
    fun savedProductSkuSpecificationAndCategoryAreSaved() {
        val edit = openEdit()
        step(edit, R.id.btnSku, ProductSkuActivity::class.java) {
            field(it, R.id.til_product_sku).setText("BRS-5P")
            click(it, R.id.btnSave)
        }
        // Each PUT names the changed field in a list, here sku, beside the new value.
        assertTrue(backend.sent("PUT", "sellers/products/p1").let { it.contains("BRS-5P") && it.contains("[\"sku\"]") })
        chooseAttribute(edit)
        // The attributes PUT is expected to include 71 in its body.
        assertTrue(backend.sent("PUT", "sellers/products/p1").let { it.contains("[\"attributes\"]") && it.contains("71") })
        chooseCategory(edit)
        // Choosing the same child as before sends category_id with c11.
        assertTrue(backend.sent("PUT", "sellers/products/p1").let { it.contains("[\"category_id\"]") && it.contains("c11") })
        click(edit, R.id.btnCategory)
        val explorer = openForResult(edit, ProductCategoryExploreActivity::class.java)
        // This time the second row is taken. After its confirm, a product with a weight asks to
        // confirm the move, and the second confirm starts the weight step with a draft already
        // moved to c2.
        row(loadedList(explorer, R.id.rvCategories1), 1).requireViewById<View>(R.id.btnChildCategory).performClick()
        confirmDialog()
        waitFor { dialogText(R.id.messageId) == explorer.getString(R.string.label_change_product_category_with_weight_confirmation) }
        confirmDialog()
        assertEquals("c2", startedForResult(explorer, ProductWeightActivity::class.java).intent.getParcelableExtra<AddProduct>("add_product")!!.categoryId)
    }

    /** A saved product whose draft has no variants, and so no weight, saves a new category at once. */
    @Test
    fun savedProductWithoutWeightSavesItsCategory() {
        // The draft stub is read and its variants emptied before the edit screen loads it. With no
        // variants the product has no weight, so the category is saved without the weight
        // confirmation.
        val draft = org.json.JSONObject(java.io.File("stubs/backend/sellers/products/p1/draft.json").readText())
        draft.getJSONObject("data").put("variants", org.json.JSONArray())
        backend.answer("sellers/products/p1/draft", draft.toString())
        chooseCategory(openEdit())
        assertTrue(backend.sent("PUT", "sellers/products/p1").let { it.contains("[\"category_id\"]") && it.contains("c11") })
    }

    /** A product row in the listing opens the seller's view of the product. */
    @Test
    fun sellerSeesTheProduct() {
        backend.answer("sellers/products/p1", java.io.File("stubs/backend/products/p1.json").readText())
        row(loadedList(openListing(), R.id.rvListing), 0).performClick()
        val detail = startNext()
        assertTrue(detail.javaClass.name, detail is SellerDetailProductActivity)
        waitFor { text(detail, R.id.tvProductName) == "Beras Premium 5 kg" }
        // The price shows with dot grouping, as 65.000.
        assertTrue(text(detail, R.id.tvProductPrice).contains("65.000"))
    }

    /** The edit screen's switches send each change and then show what the backend answers, not the tap. */
    @Test
    fun savedProductSwitchesShowTheBackendsAnswer() {
        val edit = openEdit()
        val switches = listOf(R.id.switchProductStatus, R.id.switchClosedListing, R.id.switchEditQty).map { edit.requireViewById<CompoundButton>(it) }
        // The switches take their states from backend reads. The stock request is awaited, then
        // its switch is polled until it turns on.
        backend.await("sellers/products/p1/manage-stock")
        waitFor { switches[2].isChecked }
        // Starting states: status and closed listing off, stock managing on.
        assertEquals(listOf(false, false, true), switches.map { it.isChecked })
        // Each answer holds the state its switch should end in, which is its state before the tap,
        // not the tapped one.
        backend.answer("sellers/products/p1/status", """{"data": {"status": 4}}""")
        backend.answer("sellers/products/p1/closed-listing-status", """{"data": {"is_closed": false}}""")
        backend.answer("sellers/products/p1/manage-stock", """{"data": {"is_manage_stock": true}}""")
        switches.forEach { it.performClick() }
        // Right after the taps, the switches show the flipped states.
        assertEquals(listOf(true, true, false), switches.map { it.isChecked })
        // Each switch sends its own PUT.
        listOf("status", "closed-listing-status", "manage-stock").forEach { backend.sent("PUT", "sellers/products/p1/$it") }
        // Once the answers land, each switch goes back to what the backend said.
        waitFor { switches.map { it.isChecked } == listOf(false, false, true) }
    }
}
