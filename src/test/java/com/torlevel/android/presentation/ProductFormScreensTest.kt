package com.torlevel.android.presentation

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.torlevel.android.Backend
import com.torlevel.android.confirmDialog
import com.torlevel.android.dialogText
import com.torlevel.android.loadedList
import com.torlevel.android.pickImage
import com.torlevel.android.row
import com.torlevel.android.shownDialogView
import com.torlevel.android.startNext
import com.torlevel.android.startedForResult
import com.torlevel.android.waitFor
import com.torlevel.android.presentation.seller.addproduct.AddProductActivity
import com.torlevel.android.presentation.seller.addproduct.AddProductTieringPriceActivity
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
import com.torlevel.android.presentation.seller.listing.ListingProductTabActivity
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.data.PreferenceManager
import id.co.grosenia.android.R
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** The seller's product forms: the new product's steps and its save, the product's edit screens and its detail. */
@RunWith(RobolectricTestRunner::class)
class ProductFormScreensTest {
    private val backend = Backend()
    private val preferences = GlobalContext.get().get<PreferenceManager>()

    init {
        preferences.putBoolean("is_logged_in", true)
        preferences.putString("shop_id", "s1")
        backend.answer("sellers/products", java.io.File("stubs/backend/products.json").readText())
    }

    @After
    fun tearDown() = backend.close()

    /** The product listing as the seller center opens it, once its products are shown. */
    private fun openListing(): Activity {
        ListingProductTabActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get())
        return startNext().also { loadedList(it, R.id.rvListing) }
    }

    /** A new product from the listing's add button. */
    private fun openNewProduct(): Activity {
        openListing().requireViewById<View>(R.id.tvAddProduct).performClick()
        return startNext().also { assertTrue(it is AddProductActivity) }
    }

    /** Builds the screen asked for, with its intent passed through a parcel as Android passes it (lists come back as array lists). */
    private fun <T : Activity> open(asked: ShadowActivity.IntentForResult, type: Class<T>): T {
        val parcel = Parcel.obtain()
        asked.intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get().also { parcel.recycle() }
    }

    /** Opens the step behind this button of the form, fills it and hands its result back to the form. */
    private fun <T : Activity> step(form: Activity, button: Int, type: Class<T>, fill: (T) -> Unit): T {
        form.requireViewById<View>(button).performClick()
        val asked = startedForResult(form, type)
        assertTrue(asked.intent.hasExtra("add_product"))
        val screen = open(asked, type)
        fill(screen)
        waitFor { screen.isFinishing }
        shadowOf(form).receiveResult(asked.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return screen
    }

    private fun text(screen: Activity, id: Int) = screen.requireViewById<TextView>(id).text.toString()

    private fun field(screen: Activity, id: Int) = screen.requireViewById<TextInputLayout>(id).editText!!

    private fun click(screen: Activity, id: Int) = screen.requireViewById<View>(id).performClick()

    /** The category explorer walks from a root category to its child, which is confirmed. */
    private fun chooseCategory(form: Activity) = step(form, R.id.btnCategory, ProductCategoryExploreActivity::class.java) {
        row(loadedList(it, R.id.rvCategories1), 0).requireViewById<View>(R.id.btnChildCategory).performClick()
        val beras = loadedList(it, R.id.rvCategories1) { count -> count == 1 }
        row(beras, 0).requireViewById<View>(R.id.btnChildCategory).performClick()
        confirmDialog()
    }

    /** A new product starts from the listing's add button with Next off; the SKU, price and description steps get the draft and hand their values back to it. */
    @Test
    fun newProductDraftTakesItsSku() {
        val add = openNewProduct()
        assertTrue(!add.requireViewById<View>(R.id.btnNext).isEnabled)
        step(add, R.id.btnSku, ProductSkuActivity::class.java) {
            field(it, R.id.til_product_sku).setText("BRS-5")
            click(it, R.id.btnSave)
        }
        assertEquals("BRS-5", text(add, R.id.tv_product_sku))
        step(add, R.id.btnPrice, ProductPriceActivity::class.java) {
            it.requireViewById<EditText>(R.id.cEdtPrice).setText("65000")
            field(it, R.id.tilPcs).setText("1")
            click(it, R.id.btnSave)
        }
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
        assertEquals("Beras", text(add, R.id.tvCategoryName))
        step(add, R.id.btnWeight, ProductWeightActivity::class.java) {
            waitFor { text(it, R.id.tvConstraintWeight).contains("50000") }
            field(it, R.id.tilWeight).setText("1500")
            waitFor { it.requireViewById<View>(R.id.btnSave).isEnabled }
            click(it, R.id.btnSave)
        }
        assertEquals("1500 Gram", text(add, R.id.tv_product_weight))
        step(add, R.id.btnSpesification, ProductSpesificationActivity::class.java) { spec ->
            row(loadedList(spec, R.id.rvProductAttribute), 0).performClick()
            val asked = startedForResult(spec, ProductAttributeActivity::class.java)
            val attribute = open(asked, ProductAttributeActivity::class.java)
            row(loadedList(attribute, R.id.rvProductAttributeOption), 0).performClick()
            click(attribute, R.id.btnSave)
            shadowOf(spec).receiveResult(asked.intent, shadowOf(attribute).resultCode, shadowOf(attribute).resultIntent)
            click(spec, R.id.btnSave)
        }
        assertEquals(add.getString(R.string.label_total_selected_attributes, 1), text(add, R.id.tv_product_spesification))
    }

    /** With every step done Next turns on, and the save sends the product built from all of them. */
    @Test
    fun newProductIsSavedFromEveryStep() {
        backend.answer("assets", """{"data": {"url": "https://cdn.example/p9.jpg", "file_name": "p9.jpg", "checksum": "abc", "checksum_type": "md5"}}""")
        val add = openNewProduct()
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
        step(add, R.id.btnWeight, ProductWeightActivity::class.java) {
            waitFor { text(it, R.id.tvConstraintWeight).contains("50000") }
            field(it, R.id.tilWeight).setText("2000")
            waitFor { it.requireViewById<View>(R.id.btnSave).isEnabled }
            click(it, R.id.btnSave)
        }
        step(add, R.id.btnVariant, ProductVariantActivity::class.java) { variants ->
            shadowOf(variants).clickMenuItem(R.id.menu_add)
            val asked = startedForResult(variants, AddVariantActivity::class.java)
            val variant = open(asked, AddVariantActivity::class.java)
            field(variant, R.id.tilVariantName).setText("2 kg")
            field(variant, R.id.tilQtyStock).setText("50")
            waitFor { variant.requireViewById<View>(R.id.btnSave).isEnabled }
            click(variant, R.id.btnSave)
            shadowOf(variants).receiveResult(asked.intent, shadowOf(variant).resultCode, shadowOf(variant).resultIntent)
            click(variants, R.id.btnSave)
        }
        val next = add.requireViewById<View>(R.id.btnNext)
        waitFor { next.isEnabled }
        next.performClick()
        lateinit var saved: RecordedRequest
        waitFor { backend.requests.firstOrNull { it.method == "POST" && it.path!!.startsWith("/sellers/products?") }?.also { saved = it } != null }
        val body = saved.body.readUtf8()
        listOf("Beras Merah 2 kg", "\"c11\"", "p9.jpg", "Beras merah organik", "\"min_qty\":2", "2000", "\"2 kg\"", "42000").forEach {
            assertTrue("$it in $body", body.contains(it))
        }
        waitFor { add.isFinishing }
        // The listing hears of the new product and loads again.
        waitFor { backend.requests.indexOfLast { it.path!!.startsWith("/sellers/products?ver=2") } > backend.requests.indexOf(saved) }
    }
}
