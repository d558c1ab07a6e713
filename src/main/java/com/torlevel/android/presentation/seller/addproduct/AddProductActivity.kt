/*
 * Runs a multi-step form for adding a product. Each button opens a sub-screen with the shared
 * `product` draft. `onActivityResult` copies the returned extras into that draft, refreshes the
 * summary text and sets the matching flag in `stepCompleted`. The name field is checked through
 * the inherited validation hooks, which own flag 0, and `btnNext` is enabled only while every flag
 * is true. On submit, the draft goes to `SellerViewModel.postAddProduct`. Observers on the view
 * model's `addProduct`, `changeProductStatus` and `sellerDetailProduct` results show loading,
 * error dialogs or the status switch. When a product id arrives by intent, the detail is fetched
 * so the status switch shows the current state.
 */
package com.torlevel.android.presentation.seller.addproduct

import com.torlevel.android.domain.catalog.product.model.ProductCategoryAttribute
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.category.ProductCategoryExploreActivity
import com.torlevel.android.presentation.seller.addproduct.description.ProductDescriptionActivity
import com.torlevel.android.presentation.seller.addproduct.image.ProductImageActivity
import com.torlevel.android.presentation.seller.addproduct.productprice.ProductPriceActivity
import com.torlevel.android.presentation.seller.addproduct.sku.ProductSkuActivity
import com.torlevel.android.presentation.seller.addproduct.spesification.ProductSpesificationActivity
import com.torlevel.android.presentation.seller.addproduct.variant.ProductVariantActivity
import com.torlevel.android.presentation.seller.addproduct.weight.ProductWeightActivity
import com.torlevel.android.util.constants.ProductStatus
import com.torlevel.android.util.convertToAttributeAddProduct
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.ProductAddedEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.gramToKilogram
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.validacion.ReactiveFormActivity
import com.torlevel.android.util.validacion.Rule
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.maxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.enable
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import id.co.grosenia.android.R
import java.util.Locale
import kotlinx.android.synthetic.main.activity_add_product.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class AddProductActivity : ReactiveFormActivity() {

    /**
     * Draft that collects every step's data. It is passed to each sub-screen and turned into the
     * request with `toAddProductModel` on submit. It starts non-null, so the `product?.let` blocks
     * below run unless something sets it to null.
     */
    private var product: AddProduct? = AddProduct()
    /**
     * Groupie adapter behind the horizontal photo strip. It is cleared and refilled each time the
     * image step returns.
     */
    private val adapter = GroupAdapter<ViewHolder>()
    private val sellerViewModel by viewModel<SellerViewModel>()

    /**
     * Overwritten in `initIntent` by the `product_id` extra, which yields null when that extra is
     * absent. A non-null, non-empty value turns on the status switch, its click handler and the
     * detail fetch.
     */
    private var productId: String? = emptyString()
    /**
     * Read in `initIntent` with defaults 1 and false when the extras are missing. The price branch
     * in `onActivityResult` uses its own local values with the same names.
     */
    private var minQty: Int = 1
    private var multipleBuy: Boolean = false


    // [0] product name: done
    // [1] product category: done
    // [2] product image: done
    // [3] product price & multiple buy: done
    // [4] product condition & description: done
    // [5] product weight: done
    // [6] product variants: done
    private val stepCompleted = mutableListOf(false, false, false, false, false, false, false)

    override val layoutResource: Int = R.layout.activity_add_product

    /**
     * The name must be non-empty and at most 50 characters. The outcome arrives in
     * `onValidationSuccess` or `onValidationFailed`, which set flag 0 of `stepCompleted`.
     */
    override fun setupFormValidation() {
        val fields: List<Rule> = listOf(
            notEmptyRule(getString(R.string.error_product_name_required)),
            maxLengthRule(getString(R.string.helper_max_50_character), 50)
        )

        addValidation(
            Validation(tilProductName, fields)
        )
    }

    override fun initIntent() {
        intent?.apply {
            // `getStringExtra` gives null for a missing key, so later checks use `isNullOrEmpty`
            // and `?.let` to cover both null and empty.
            productId = getStringExtra("product_id")
            minQty = getIntExtra("product_min_qty", 1)
            multipleBuy = getBooleanExtra("product_multiple_buy", false)
        }
    }

    override fun initProcess() {
        // Observers are registered before the fetch so the detail result reaches the
        // `sellerDetailProduct` observer. The fetch happens only when an id was passed in.
        initObserver()
        if (!productId.isNullOrEmpty()) {
            productId?.let { sellerViewModel.fetchSellerDetailProduct(it) }
        }
    }

    override fun initUI() {
        // Starts disabled. From here on, only `updateNextButton` changes it, and only after all
        // seven flags are true.
        btnNext.isEnabled = false
        setupToolbar(tb_add_product, getString(R.string.action_add_product), true)
        rvProductPhotos.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvProductPhotos.adapter = adapter
        // The status switch is shown only when an existing product id was supplied, matching the
        // guard on its click handler in `initAction`.
        if (!productId.isNullOrEmpty()) {
            switchProductStatus.visible()
        } else {
            switchProductStatus.gone()
        }
        // Always visible. Its click sends a change only when `productId` is non-null, and its
        // checked state is always copied into the draft on submit.
        switchClosedListing.visible()
    }

    override fun initAction() {
        // Each step screen receives the current draft, so it can show values entered earlier.
        // Their results come back through `onActivityResult`.
        btnCategory.click { ProductCategoryExploreActivity.start(this, product) }
        btnImages.click { ProductImageActivity.start(this@AddProductActivity, product) }
        btnSku.click { ProductSkuActivity.startNew(this@AddProductActivity, product) }
        btnPrice.click { ProductPriceActivity.start(this@AddProductActivity, product) }
        btnDescription.click { ProductDescriptionActivity.startWithProduct(this@AddProductActivity, product) }
        btnSpesification.click { ProductSpesificationActivity.startWithProduct(this@AddProductActivity, product) }
        btnWeight.click { ProductWeightActivity.start(this@AddProductActivity, product) }
        btnVariant.click { ProductVariantActivity.startNew(this@AddProductActivity, product) }
        // After each click, `isManageStock` is set to the switch's checked state. For example,
        // checked gives true and unchecked gives false.
        switchEditQty.click {
            product?.apply {
                isManageStock = if (switchEditQty.isChecked)
                    true
                else
                    false
            }
        }
        // Only the name and the two switch states are read here. Every other field was already
        // written into the draft by `onActivityResult`. The outcome is handled by the `addProduct`
        // observer.
        btnNext.click {
            product?.let {
                it.productName = tilProductName.editText?.text.toString()
                it.isMultiple = switchMultipleBuy.isChecked
                it.isClosedListing = switchClosedListing.isChecked
                sellerViewModel.postAddProduct(it.toAddProductModel())
            }
        }

        if (!productId.isNullOrEmpty()) {
            switchProductStatus.click {
                productId?.let {
                    // The callback is empty. The new status reaches the screen through the
                    // `changeProductStatus` observer, which sets the switch from the returned
                    // status.
                    sellerViewModel.changeProductStatus(it) {
                    }
                }
            }
        }

        switchClosedListing.click {
            // When `productId` is null, the click sends nothing, and the switch value only matters
            // when `btnNext` copies it into the draft.
            productId?.let {
                sellerViewModel.changeClosedListingStatus(it)
            }
        }
    }

    override fun onValidationSuccess() {
        // The list is declared with seven entries and never resized, so index 0 always exists.
        // Index 0 tracks the name step.
        if (stepCompleted.isNotEmpty()) stepCompleted[0] = true
        updateNextButton()
    }

    override fun onValidationFailed() {
        if (stepCompleted.isNotEmpty()) stepCompleted[0] = false
        updateNextButton()
    }

    private fun initObserver() {
        // `Loading` shows the overlay. `Failure` hides it and shows a dialog with the throwable.
        // `Success` finishes the screen and then posts `ProductAddedEvent` with the same draft
        // object.
        sellerViewModel.addProduct.observe(this) {
            when (it) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        getString(R.string.error_failed_add_product),
                        it.throwable,
                        getString(R.string.action_retry),
                        {
                        }
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    finishActivity()
                    product?.let {
                        RxEventBus.post(ProductAddedEvent(it))
                    }
                }
            }
        }

        // On success, the switch is set from the status the server returned rather than from the
        // user's tap.
        sellerViewModel.changeProductStatus.observe(this) {
            when (it) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        getString(R.string.error_change_product_status),
                        it.throwable,
                        getString(R.string.action_retry),
                        {
                        }
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    val data = it.value
                    switchProductStatus.isChecked = isPublished(data.status)
                }
            }
        }

        // Used only to set the status switch for an existing product. The rest of the returned
        // detail is not copied into the draft here.
        sellerViewModel.sellerDetailProduct.observe(this) {
            when (it) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        getString(R.string.error_change_product_status),
                        it.throwable,
                        getString(R.string.action_retry),
                        {
                        }
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    val data = it.value
                    switchProductStatus.isChecked = isPublished(data.product.status)
                }
            }
        }
    }


    /**
     * `PUBLISHED` maps to true. `UNPUBLISHED` and any other status value map to false.
     */
    private fun isPublished(status: Int): Boolean {
        return if (status == ProductStatus.PUBLISHED.type)
            true
        else if (status == ProductStatus.UNPUBLISHED.type)
            false
        else
            false
    }

    private fun updateNextButton() {
        // `all` needs every flag true. For example, six done steps with variants still false keeps
        // the button disabled.
        btnNext.isEnabled = stepCompleted.all { it }
    }

    /**
     * `data?.run` skips the whole handler when the result carries no `Intent`, including cancelled
     * results. Only `RESULT_OK` and `RESULT_CANCELED` are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        product?.let { productData ->
            data?.run {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        when (requestCode) {

                            // The category result also brings default weight, weight bounds and
                            // attributes. It sets flag 1 but not flag 5, so the weight step still
                            // needs its own result.
                            6611 -> { // category
                                val weight = getDoubleExtra("product_weight", 0.0)
                                val unit = getIntExtra("product_weight_unit", 0)
                                val minWeight = getDoubleExtra("min_weight", 0.0)
                                val maxWeight = getDoubleExtra("max_weight", 0.0)

                                productData.categoryId = getStringExtra("product_category_id") ?: ""
                                productData.categoryName = getStringExtra("product_category_name") ?: ""
                                productData.productWeight = Pair(weight, unit)
                                productData.minWeight = minWeight
                                productData.maxWeight = maxWeight
                                // The `!!` makes this extra required: a category result without
                                // `type_product_attribute` throws here.
                                productData.attributeProducts = getParcelableArrayListExtra<AttributeAddProduct>("type_product_attribute")!!

                                // Reset spesifikasi produk if category is changed
                                if (productData.attributeProducts.isEmpty()) {
                                    tv_product_spesification.text = this@AddProductActivity.getString(R.string.hint_product_spesification)
                                    tv_product_spesification.typeface = Typeface.DEFAULT
                                }

                                stepCompleted[1] = true
                                tvCategoryName.visible()
                                tvCategoryName.text = productData.categoryName
                                btnCategory.text = getString(R.string.action_edit)

                                // The weight label is refreshed only for a positive weight. A zero
                                // default from the category leaves the previous text in place.
                                if (weight > 0) {
                                    val wLabel = if (unit == 0) "Gram" else "Kilogram"
                                    val lessThanOne = weight > 0 && weight < 1
                                    // Worked values: 250.0 gives 250 % 250 = 0.0, so it shows "250
                                    // Gram". 2.5 gives 2.5 % 2 = 0.5, so it shows "2.5 Gram". 0.5
                                    // has `lessThanOne` set, so it shows "0.5 Gram" whatever the
                                    // remainder.
                                    val isWholeNumber =
                                        weight % weight.toInt() == 0.0
                                    val wValue = if (unit == 0)
                                        "${if (isWholeNumber && !lessThanOne) "${weight.toInt()}" else "$weight"} $wLabel"
                                    else {
                                        // For a non-zero unit, the value from `gramToKilogram` is
                                        // formatted by the same whole-number and below-one rules
                                        // before "Kilogram" is appended.
                                        val wInKg = weight.gramToKilogram()
                                        val kgLessThanOne = wInKg > 0 && wInKg < 1
                                        val isKgWholeNumber = wInKg % wInKg.toInt() == 0.0
                                        "${if (isKgWholeNumber && !kgLessThanOne) "${wInKg.toInt()}" else "$wInKg"} $wLabel"
                                    }
                                    tv_product_weight.text = wValue
                                    tv_product_weight.typeface = Typeface.DEFAULT_BOLD
                                }
                            }

                            6612 -> { // images
                                // The returned list replaces the previous images and is required
                                // by `!!`. The strip is made visible when at least one item
                                // exists, and this branch never hides it again.
                                productData.images = getParcelableArrayListExtra<Asset>("product_images")!!
                                stepCompleted[2] = true
                                btnImages.text = getString(R.string.action_edit)
                                adapter.clear()
                                productData.images.forEach {
                                    adapter.add(ProductImageItem(it))
                                }

                                if (adapter.itemCount > 0) {
                                    rvProductPhotos.visible()
                                }
                            }

                            6613 -> { // sku
                                // No step flag is set, so SKU does not gate `btnNext`. An empty
                                // SKU is stored but leaves the summary text unchanged.
                                productData.productSku = getStringExtra("product_sku") ?: ""
                                // setup sku
                                val sku = productData.productSku
                                sku?.let {
                                    if (it.isNotEmpty()) {
                                        tv_product_sku.text = it
                                        tv_product_sku.typeface = Typeface.DEFAULT_BOLD
                                    }
                                }
                            }

                            6614 -> { // price
                                val price = getDoubleExtra("product_price", 0.0)
                                val minQty = getIntExtra("product_min_qty", 1)
                                val multipleBuy = getBooleanExtra("product_multiple_buy", false)

                                // The multiple-buy switch is enabled here, so it can be toggled
                                // only after a price result. It is set to the value the price
                                // screen returned.
                                switchMultipleBuy.enable()
                                switchMultipleBuy.isChecked = multipleBuy

                                // The pair stores (price, minimum quantity). For example, min 5
                                // with multiple buy gives "<formatted price>, min 5 pcs,
                                // <multiple-buy label in lower case>".
                                productData.productPrice = Pair(price, minQty)
                                stepCompleted[3] = true
                                // setup price
                                productData.isMultiple = multipleBuy
                                productData.productPrice?.let {
                                    tv_product_price.text = if (productData.isMultiple)
                                        String.format("%s, min %s pcs, %s", price.toFormattedCurrencyNumber(), it.second, getString(R.string.label_multiple_buy).lowercase(Locale.ROOT))
                                    else
                                        String.format("%s, min %s pcs", price.toFormattedCurrencyNumber(), it.second)
                                    tv_product_price.typeface = Typeface.DEFAULT_BOLD
                                }
                            }

                            6615 -> { // condition & description
                                // The condition defaults to true when the extra is missing. The
                                // description may be null and is stored and shown as received.
                                val isNew = getBooleanExtra("product_is_new", true)
                                val description = getStringExtra("product_description")

                                productData.productCondition = Pair(isNew, description)
                                stepCompleted[4] = true
                                tv_product_desc.text = description
                                tv_product_desc.typeface = Typeface.DEFAULT_BOLD
                            }

                            6616 -> { // weight
                                // Sets flag 5 and the weight bounds. Unlike the category branch,
                                // the label is rebuilt even for zero: 0.0 % 0 is NaN, not whole,
                                // so it shows "0.0 Gram".
                                val weight = getDoubleExtra("product_weight", 0.0)
                                val unit = getIntExtra("product_weight_unit", 0)
                                val minWeight = getDoubleExtra("min_weight", 0.0)
                                val maxWeight = getDoubleExtra("max_weight", 0.0)

                                productData.productWeight = Pair(weight, unit)
                                stepCompleted[5] = true
                                productData.minWeight = minWeight
                                productData.maxWeight = maxWeight

                                val wLabel = if (unit == 0) "Gram" else "Kilogram"
                                val lessThanOne = weight > 0 && weight < 1
                                val isWholeNumber =
                                    weight % weight.toInt() == 0.0
                                val wValue = if (unit == 0)
                                    "${if (isWholeNumber && !lessThanOne) "${weight.toInt()}" else "$weight"} $wLabel"
                                else {
                                    val wInKg = weight.gramToKilogram()
                                    val kgLessThanOne = wInKg > 0 && wInKg < 1
                                    val isKgWholeNumber = wInKg % wInKg.toInt() == 0.0
                                    "${if (isKgWholeNumber && !kgLessThanOne) "${wInKg.toInt()}" else "$wInKg"} $wLabel"
                                }

                                tv_product_weight.text = wValue
                                tv_product_weight.typeface = Typeface.DEFAULT_BOLD
                            }

                            6617 -> { // variants
                                // Variants, tiering prices, the tiering toggle and the min/max
                                // price all come from the variant screen. Both lists are required
                                // by `!!`.
                                productData.variants = getParcelableArrayListExtra<VariantAddProduct>("product_variants")!!
                                productData.productTieringPrice = getParcelableArrayListExtra<ProductAddTieringPrice>("product_tiering_price")!!
                                productData.useTieringPrice = getBooleanExtra("use_tiering_price", false)
                                productData.maxPrice = getDoubleExtra("max_price", 0.0)
                                productData.minPrice = getDoubleExtra("min_price", 0.0)

                                stepCompleted[6] = true
                                // The summary is the variant count followed by a fixed literal
                                // suffix. For example, 3 variants start the text with "3".
                                tv_product_variant.text = "${productData.variants.size} varian terdaftar"
                                tv_product_variant.typeface = Typeface.DEFAULT_BOLD
                            }

                            6618 -> { // spesification
                                // Selected attributes are converted to the draft's attribute type.
                                // The specification has no step flag, so it never gates `btnNext`.
                                val attributeProducts: ArrayList<ProductCategoryAttribute> = getParcelableArrayListExtra<ProductCategoryAttribute>("selected_product_attribute")!!
                                productData.attributeProducts = convertToAttributeAddProduct(attributeProducts)

                                // A non-empty selection shows the count through a string resource.
                                // An empty one restores the hint and normal typeface, matching the
                                // reset done when the category changes.
                                if (attributeProducts.size > 0) {
                                    tv_product_spesification.text = String.format(
                                        getString(R.string.label_total_selected_attributes),
                                        attributeProducts.size
                                    )
                                    tv_product_spesification.typeface = Typeface.DEFAULT_BOLD
                                } else {
                                    tv_product_spesification.text = this@AddProductActivity.getString(R.string.hint_product_spesification)
                                    tv_product_spesification.typeface = Typeface.DEFAULT
                                }
                            }
                            else -> {
                            }
                        }
                        // Runs after any `OK` result, including unknown request codes, so the
                        // button always matches the current flags.
                        updateNextButton()
                    }
                    Activity.RESULT_CANCELED -> {
                        when (requestCode) {
                            // A cancelled variant screen still returns a required variant list
                            // into the draft. Flag 6 is cleared and the hint restored, so
                            // `btnNext` is disabled again.
                            6617 -> { // variants
                                productData.variants = getParcelableArrayListExtra<VariantAddProduct>("product_variants")!!
                                stepCompleted[6] = false
                                tv_product_variant.text = this@AddProductActivity.getString(R.string.hint_product_variant)
                                tv_product_variant.typeface = Typeface.DEFAULT
                            }
                        }
                        updateNextButton()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Starts with no extras, so `productId` stays null and the screen runs in new-product mode
         * without the status switch.
         */
        fun start(context: Context) {
            context.startActivity<AddProductActivity>()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow goes through `onBackPressed`. `super` is still called and its
            // result returned.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
