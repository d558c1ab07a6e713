/*
 * Lets a seller define up to four quantity-based price tiers for a product, then returns them to
 * the calling screen. On open it reads the launch extras and fills the level fields, either from
 * the product's existing tiers or by pre-filling level 1 from the minimum quantity and product
 * price. On save, validateSave checks level 1 and then calls validateLevel2, validateLevel3 and
 * validateLevel4 in turn, each only after the previous level passed. The validators share the
 * per-level quantity, price and flag fields, and formValid decides whether a result is returned.
 * In edit mode the tiers are also sent through SellerViewModel before the activity finishes.
 */
package com.torlevel.android.presentation.seller.addproduct

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import com.torlevel.android.domain.catalog.product.model.ProductTieringPriceModel
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.variant.ProductVariantItem
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.isPriceDoubleFormat
import com.torlevel.android.util.moreThanZeroPriceValue
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.constants.ProductStatus
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.validacion.ReactiveFormActivity
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.customRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleo.data.Result
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_add_tiering_price.*
import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class AddProductTieringPriceActivity : ReactiveFormActivity(), ProductVariantItem.VariantClickListener {

    companion object {
        const val EXTRA_PRODUCT_TIERING_PRICE = "product_tiering_price"
        const val EXTRA_TAB_POSITION = "tab_position"
        const val EXTRA_PRODUCT_PRICE = "product_price"
        const val EXTRA_ADD_PRODUCT = "add_product"
        const val EXTRA_PRODUCT_ID = "product_id"
        const val EXTRA_PRODUCT_MIN_QTY = "product_min_qty"
        const val EXTRA_USE_TIERING_PRICE = "use_tiering_price"
        const val EXTRA_VARIANTS_DATA = "varians_data"
        const val EXTRA_IS_EDIT_MODE = "is_edit_mode"
        const val EXTRA_PRICE_POS = "max_price"
        const val EXTRA_MIN_PRICE_POS = "min_price"

        /**
         * Launches for a variant with request code 8000 and passes the product price. No
         * EXTRA_PRODUCT_ID is sent, so productId stays emptyString() and every returned tier
         * carries that value.
         */
        fun startWithVariant(
            context: Activity,
            addProduct: AddProduct?,
            variant: VariantAddProduct?,
            position: Int,
            minQty: Int,
            productPrice: Double,
            useTieringPrice: Boolean,
            editMode: Boolean
        ) = context.startActivityForResult<AddProductTieringPriceActivity>(
            8000,
            EXTRA_ADD_PRODUCT to addProduct,
            EXTRA_VARIANTS_DATA to variant,
            EXTRA_TAB_POSITION to position,
            EXTRA_PRODUCT_MIN_QTY to minQty,
            EXTRA_PRODUCT_PRICE to productPrice,
            EXTRA_USE_TIERING_PRICE to useTieringPrice,
            EXTRA_IS_EDIT_MODE to editMode
        )

        /**
         * Launches for an existing product with request code 8001. No EXTRA_PRODUCT_PRICE is sent,
         * so initIntent falls back to 10000.0. That value only matters when level 1 is pre-filled
         * for a product with an empty tier list.
         */
        fun startWithProduct(
            context: Activity,
            addProduct: AddProduct?,
            productId: String,
            minQty: Int,
            useTieringPrice: Boolean,
            editMode: Boolean,
            variant: VariantAddProduct?,
            position: Int
        ) = context.startActivityForResult<AddProductTieringPriceActivity>(
            8001,
            EXTRA_ADD_PRODUCT to addProduct,
            EXTRA_PRODUCT_ID to productId,
            EXTRA_PRODUCT_MIN_QTY to minQty,
            EXTRA_USE_TIERING_PRICE to useTieringPrice,
            EXTRA_IS_EDIT_MODE to editMode,
            EXTRA_VARIANTS_DATA to variant,
            EXTRA_TAB_POSITION to position
        )
    }

    /**
     * Parsed values of each level from the last save attempt. maxPriceLevel1 is level 1's price
     * and is the ceiling that level 2's price must stay below.
     */
    private var level4Enabled: Boolean = false
    private var minQtyLevel1: Int = 0
    private var maxQtyLevel1: Int = 0
    private var maxPriceLevel1: Double = 0.0
    private var minQtyLevel2: Int = 0
    private var maxQtyLevel2: Int = 0
    private var priceLevel2: Double = 0.0
    private var minQtyLevel3: Int = 0
    private var maxQtyLevel3: Int = 0
    private var priceLevel3: Double = 0.0
    private var minQtyLevel4: Int = 0
    private var maxQtyLevel4: Int = 0
    private var priceLevel4: Double = 0.0
    /**
     * maxPrice is set to level 1's price. minPrice is overwritten by each later level whose price
     * field has text, so it ends as the lowest filled level's price. For example, 10000 then 9000
     * with level 3 blank gives maxPrice 10000 and minPrice 9000.
     */
    private var maxPrice: Double = 0.0
    private var minPrice: Double = 0.0
    private var addProduct: AddProduct? = null
    private var productPrice: Double = 10000.0
    /**
     * Tiers copied from the incoming AddProduct, read only by populateExistingPrices.
     */
    private val existingPrices: MutableList<ProductAddTieringPrice> = mutableListOf()
    /**
     * Domain models sent to SellerViewModel, built only by finishWithTieringPrices in edit mode.
     */
    private val tieringPriceModels: MutableList<ProductTieringPriceModel> = mutableListOf()
    /**
     * Parcelable tiers put into the result intent in both modes. Entries are appended, but each
     * append is followed by finishing the screen.
     */
    private var tieringPrices: MutableList<ProductAddTieringPrice> = mutableListOf()
    private var productId: String = emptyString()
    private var productMinQty: Int = 1
    private var productStatusType = ProductStatus.PUBLISHED.type
    private val sellerViewModel: SellerViewModel by viewModel()

    override val layoutResource: Int = R.layout.activity_add_tiering_price
    private val adapter: GroupAdapter<ViewHolder> = GroupAdapter()

    /**
     * isEditMode picks which finish method validateSave uses, and tabPosition is echoed back in
     * the edit-mode result.
     */
    private var isEditMode: Boolean = false
    private var isFirstAdd: Boolean = false
    private var tabPosition: Int = 0
    /**
     * formValid is the overall verdict of a save attempt. LevelNFilled means at least one of that
     * level's fields had text. LevelNValid means the level passed every check. LevelNEnabled means
     * the level goes into the result lists.
     */
    private var formValid = false
    private var level1Valid = false
    private var level2Valid = false
    private var level3Valid = false
    private var level4Valid = false
    private var level1Filled = false
    private var level2Filled = false
    private var level3Filled = false
    private var level4Filled = false
    private var level1Enabled = false
    private var level2Enabled = false
    private var level3Enabled = false

    /**
     * Reads launch extras and falls back to defaults when a key is absent. The first-add flag is
     * read with a literal key rather than a companion constant.
     */
    override fun initIntent() {
        addProduct = intent.getParcelableExtra(EXTRA_ADD_PRODUCT)
        productPrice = intent.getDoubleExtra(EXTRA_PRODUCT_PRICE, 10000.0)
        productId = intent.getStringExtra(EXTRA_PRODUCT_ID) ?: emptyString()
        productMinQty = intent.getIntExtra(EXTRA_PRODUCT_MIN_QTY, 1)
        isEditMode = intent.getBooleanExtra(EXTRA_IS_EDIT_MODE, false)
        tabPosition = intent.getIntExtra(EXTRA_TAB_POSITION, 0)
        isFirstAdd =
            intent.getBooleanExtra("is_first_add", false)
    }

    /**
     * Sets the title, then fills the tier fields from the AddProduct read in initIntent. If
     * addProduct is null, nothing is pre-filled.
     */
    override fun initUI() {
        tvTitle.text = getString(R.string.title_add_tiering_price)
        populateExistingPrices(addProduct)
    }

    override fun initProcess() {
        initObserver()
    }

    /**
     * Both observers use the activity as lifecycle owner. Loading shows the progress overlay, and
     * Failure hides it and shows the message in a dialog whose retry button runs an empty lambda.
     * On updateVariant Success the overlay is only hidden.
     */
    private fun initObserver() {
        sellerViewModel.deleteVariant.observe(this) {
            when (it) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }
                is Result.Failure -> {
                    hideTorlevelLoading()

                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal Menghapus Varian",
                        it.message,
                        getString(R.string.action_retry),
                        {}
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()

                    onVariantDeleted()
                }
            }
        }

        sellerViewModel.updateVariant.observe(this) {
            when (it) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }
                is Result.Failure -> {
                    hideTorlevelLoading()

                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal Mengubah Varian",
                        it.message,
                        getString(R.string.action_retry),
                        {}
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                }
            }
        }
    }

    /**
     * Save runs the full validation chain. The back button uses the normal back path, so the
     * caller receives no result intent from this screen.
     */
    override fun initAction() {
        btnSave.onClick {
            validateSave()
        }

        btnBack.onClick {
            onBackPressed()
        }
    }

    /**
     * The pre-fill branch runs only when data is non-null and its tier list is non-null and empty.
     * A null list, or a null data with no tiers, goes to the else branch, which copies nothing and
     * leaves the fields untouched.
     */
    private fun populateExistingPrices(data: AddProduct?) {
        if (data != null && data.productTieringPrice?.isEmpty() == true) {
            tilQtyMin1.editText?.setText(productMinQty.toString())
            tilTieirngPrice1.editText?.setText(productPrice.toFormattedCurrencyNumber())
        } else {
            // Zero quantities and zero prices are left blank rather than written as "0". Each
            // priceTypeN field receives the tier's sort number.
            data?.productTieringPrice?.let { existingPrices.addAll(it) }

            // A level's fields are unlocked once the previous level has been filled
            existingPrices.forEachIndexed { _, item ->
                when {
                    item.sortTiering == 1 -> {
                        if (item.qtyMin != 0) tilQtyMin1.editText?.setText(item.qtyMin.toString())
                        if (item.qtyMax != 0) tilQtyMax1.editText?.setText(item.qtyMax.toString())
                        if (item.price != 0.0) tilTieirngPrice1.editText?.setText(item.price.toFormattedCurrencyNumber())
                        priceType1.editText?.setText(item.sortTiering.toString())
                        level1Filled = true
                    }
                }

                // The levelNFilled flags persist across loop iterations. However, each level's
                // fields are only written in the iteration where the previous flag is already
                // true, so tiers must arrive sorted by sortTiering. For example, with the order
                // [2, 1], the level 2 tier is seen while level1Filled is still false and is never
                // shown.
                if (level1Filled) {
                    tilQtyMin2.isEnabled = true
                    tilQtyMax2.isEnabled = true
                    tilTieirngPrice2.isEnabled = true
                    when {
                        item.sortTiering == 2 -> {
                            if (item.qtyMin != 0) tilQtyMin2.editText?.setText(item.qtyMin.toString())
                            if (item.qtyMax != 0) tilQtyMax2.editText?.setText(item.qtyMax.toString())
                            if (item.price != 0.0) tilTieirngPrice2.editText?.setText(item.price.toFormattedCurrencyNumber())
                            priceType2.editText?.setText(item.sortTiering.toString())
                            level2Filled = true
                        }
                    }
                }

                if (level2Filled) {
                    tilQtyMin3.isEnabled = true
                    tilQtyMax3.isEnabled = true
                    tilTieirngPrice3.isEnabled = true
                    when {
                        item.sortTiering == 3 -> {
                            if (item.qtyMin != 0) tilQtyMin3.editText?.setText(item.qtyMin.toString())
                            if (item.qtyMax != 0) tilQtyMax3.editText?.setText(item.qtyMax.toString())
                            if (item.price != 0.0) tilTieirngPrice3.editText?.setText(item.price.toFormattedCurrencyNumber())
                            priceType3.editText?.setText(item.sortTiering.toString())
                            level3Filled = true
                        }
                    }
                }

                if (level3Filled) {
                    tilQtyMin4.isEnabled = true
                    tilQtyMax4.isEnabled = true
                    tilTieirngPrice4.isEnabled = true
                    when {
                        item.sortTiering == 4 -> {
                            if (item.qtyMin != 0) tilQtyMin4.editText?.setText(item.qtyMin.toString())
                            if (item.qtyMax != 0) tilQtyMax4.editText?.setText(item.qtyMax.toString())
                            if (item.price != 0.0) tilTieirngPrice4.editText?.setText(item.price.toFormattedCurrencyNumber())
                            priceType4.editText?.setText(item.sortTiering.toString())
                            level4Filled = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Level 1 is mandatory. The first empty field among min, max and price is reported in a
     * dialog, and formValid and level1Valid end false.
     */
    private fun validateSave() {
        val qtyMin1 = tilQtyMin1.editText?.text.toString()
        val qtyMax1 = tilQtyMax1.editText?.text.toString()
        val price1 = tilTieirngPrice1.editText?.text.toString()

        if (!(qtyMin1 == emptyString() || qtyMax1 == emptyString() || price1 == emptyString())) {
            val priceFormat = price1.removePrefix("Rp ").replace(".", "")

            minQtyLevel1 = qtyMin1.toInt()
            maxQtyLevel1 = qtyMax1.toInt()
            maxPriceLevel1 = priceFormat.toDouble()
            maxPrice = priceFormat.toDouble()
            minPrice = priceFormat.toDouble()
            level1Filled = true
            level1Enabled = true
            formValid = true
            level1Valid = true

            // Equal minimum and maximum quantities pass here, for example 5 to 5. Later levels use
            // the stricter rule that min must be below max.
            if (minQtyLevel1 > maxQtyLevel1) {
                formValid = false
                level1Valid = false
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    "Gagal",
                    "Qty minimum level 1, $minQtyLevel1 lebih besar dari qty maksimum $maxQtyLevel1",
                    "Silahkan perbaiki dahulu",
                    {}
                )
            }
        } else if (qtyMin1 == emptyString()) {
            level1Filled = false
            formValid = false
            level1Valid = false
            TorlevelDialogUtils.showTorlevelDialog(
                this,
                "Gagal",
                "Qty Minimum level 1 belum diisi",
                "Silahkan perbaiki dahulu",
                {}
            )
        } else if (qtyMax1 == emptyString()) {
            level1Filled = false
            formValid = false
            level1Valid = false
            TorlevelDialogUtils.showTorlevelDialog(
                this,
                "Gagal",
                "Qty Maksimum level 1 belum diisi",
                "Silahkan perbaiki dahulu",
                {}
            )
        } else if (price1 == emptyString()) {
            level1Filled = false
            formValid = false
            level1Valid = false
            TorlevelDialogUtils.showTorlevelDialog(
                this,
                "Gagal",
                "Harga level 1 belum diisi",
                "Silahkan perbaiki dahulu",
                {}
            )
        } else {
            formValid = true
            level1Valid = true
        }

        // Each following level is only checked when the previous one passed
        level2Enabled = false
        level3Enabled = false
        level4Enabled = false
        level2Valid = false
        level3Valid = false
        level4Valid = false
        if (level1Valid) {
            level2Filled = false
            validateLevel2()
        }

        if (level2Valid) {
            level3Filled = false
            validateLevel3()
        }

        if (level3Valid) {
            level4Filled = false
            validateLevel4()
        }

        // A result is produced only when every validated level passed. Edit mode returns the tier
        // list plus the tab position and also sends the tiers to the view model. Otherwise the
        // result adds a use-tiering flag instead.
        if (formValid) {
            if (isEditMode) {
                finishWithTieringPrices()
            } else {
                finishWithUseTieringPrice()
            }
        }
    }

    /**
     * Hooks from ReactiveFormActivity that disable Save while the level 1 rules fail and enable it
     * once they pass.
     */
    override fun onValidationFailed() {
        btnSave.isEnabled = false
    }

    override fun onValidationSuccess() {
        btnSave.isEnabled = true
    }

    /**
     * Only level 1 has live rules. Both quantities must be non-empty, and the price must be
     * non-empty, well formatted and above zero. Levels 2 to 4 are checked only when Save is
     * tapped.
     */
    override fun setupFormValidation() {
        addValidation(
            Validation(
                tilQtyMin1,
                listOf(notEmptyRule(getString(R.string.helper_minimum_qty1)))
            )
        )
        addValidation(
            Validation(
                tilQtyMax1,
                listOf(notEmptyRule(getString(R.string.helper_next_qty_max)))
            )
        )
        addValidation(
            Validation(
                tilTieirngPrice1,
                listOf(
                    notEmptyRule(getString(R.string.error_empty_field)),
                    customRule(getString(R.string.error_price_malformat)) { edtPrice1.isPriceDoubleFormat() },
                    customRule(getString(R.string.error_more_than_zero)) { edtPrice1.moreThanZeroPriceValue() }
                )
            )
        )
    }

    /**
     * Each enabled level becomes one model and one parcelable with the same values. The label is
     * "Level N", the sort number is N, and the first three constructor arguments are null. The
     * levels are added in order 1 to 4.
     */
    private fun finishWithTieringPrices() {
        if (level1Enabled) {
            tieringPriceModels.add(
                ProductTieringPriceModel(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel1,
                    maxQtyLevel1,
                    "Level 1",
                    1,
                    maxPriceLevel1
                )
            )
            tieringPrices.add(
                ProductAddTieringPrice(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel1,
                    maxQtyLevel1,
                    "Level 1",
                    1,
                    maxPriceLevel1
                )
            )
        }
        if (level2Enabled) {
            tieringPriceModels.add(
                ProductTieringPriceModel(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel2,
                    maxQtyLevel2,
                    "Level 2",
                    2,
                    priceLevel2
                )
            )
            tieringPrices.add(
                ProductAddTieringPrice(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel2,
                    maxQtyLevel2,
                    "Level 2",
                    2,
                    priceLevel2
                )
            )
        }
        if (level3Enabled) {
            tieringPriceModels.add(
                ProductTieringPriceModel(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel3,
                    maxQtyLevel3,
                    "Level 3",
                    3,
                    priceLevel3
                )
            )
            tieringPrices.add(
                ProductAddTieringPrice(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel3,
                    maxQtyLevel3,
                    "Level 3",
                    3,
                    priceLevel3
                )
            )
        }
        if (level4Enabled) {
            tieringPriceModels.add(
                ProductTieringPriceModel(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel4,
                    maxQtyLevel4,
                    "Level 4",
                    4,
                    priceLevel4
                )
            )
            tieringPrices.add(
                ProductAddTieringPrice(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel4,
                    maxQtyLevel4,
                    "Level 4",
                    4,
                    priceLevel4
                )
            )
        }

        // Hands the tiers to the view model with productId. The result is set and the screen is
        // finished in this same call, without observing any outcome of that request here.
        sellerViewModel.addProductTieringPrice(productId, tieringPriceModels)

        // The caller receives the tiers, the tab position, and the highest and lowest tier prices
        // under the price keys.
        val intent = Intent().apply {
            putParcelableArrayListExtra(
                EXTRA_PRODUCT_TIERING_PRICE,
                ArrayList(tieringPrices)
            )
            putExtra(EXTRA_TAB_POSITION, tabPosition)
            putExtra(EXTRA_PRICE_POS, maxPrice)
            putExtra(EXTRA_MIN_PRICE_POS, minPrice)
        }
        setResult(Activity.RESULT_OK, intent)
        finishActivity()
    }

    /**
     * Builds the same parcelable tier list as edit mode without calling the view model. It also
     * omits the tab position and sets EXTRA_USE_TIERING_PRICE to true.
     */
    private fun finishWithUseTieringPrice() {
        val intent = Intent()
        if (level1Enabled) {
            tieringPrices.add(
                ProductAddTieringPrice(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel1,
                    maxQtyLevel1,
                    "Level 1",
                    1,
                    maxPriceLevel1
                )
            )
        }
        if (level2Enabled) {
            tieringPrices.add(
                ProductAddTieringPrice(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel2,
                    maxQtyLevel2,
                    "Level 2",
                    2,
                    priceLevel2
                )
            )
        }
        if (level3Enabled) {
            tieringPrices.add(
                ProductAddTieringPrice(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel3,
                    maxQtyLevel3,
                    "Level 3",
                    3,
                    priceLevel3
                )
            )
        }
        if (level4Enabled) {
            tieringPrices.add(
                ProductAddTieringPrice(
                    null,
                    null,
                    null,
                    productId,
                    minQtyLevel4,
                    maxQtyLevel4,
                    "Level 4",
                    4,
                    priceLevel4
                )
            )
        }
        intent.apply {
            putParcelableArrayListExtra(EXTRA_PRODUCT_TIERING_PRICE, ArrayList(tieringPrices))
            putExtra(EXTRA_PRICE_POS, maxPrice)
            putExtra(EXTRA_MIN_PRICE_POS, minPrice)
            putExtra(EXTRA_USE_TIERING_PRICE, true)
        }
        setResult(Activity.RESULT_OK, intent)
        finishActivity()
    }

    override fun onVariantClick(variant: VariantAddProduct, position: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Quantities and price are parsed only when level 1 was enabled and is still valid. Any
     * non-empty field marks the level as filled. The price field goes through the same "Rp " and
     * dot stripping as level 1, so a field holding only "Rp " counts as empty.
     */
    private fun validateLevel2() {
        val qtyMin2 = tilQtyMin2.editText?.text.toString()
        val qtyMax2 = tilQtyMax2.editText?.text.toString()
        val price2 = tilTieirngPrice2.editText?.text.toString()

        val priceFormat2 = price2.removePrefix("Rp ").replace(".", "")

        if (level1Enabled && formValid) {
            if (qtyMin2 != emptyString()) {
                minQtyLevel2 = qtyMin2.toInt()
                level2Filled = true
            }
            if (qtyMax2 != emptyString()) {
                maxQtyLevel2 = qtyMax2.toInt()
                level2Filled = true
            }
            if (priceFormat2 != emptyString()) {
                priceLevel2 = priceFormat2.toDouble()
                level2Filled = true
                minPrice = priceFormat2.toDouble()
            }
        }

        // A partly filled level is rejected as incomplete, and the early return leaves
        // level2Enabled false.
        if (level2Filled) {
            val incompleteFormAction = {}
            when {
                qtyMin2 == emptyString() -> {
                    formValid = false
                    level2Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Form level 2 belum dilengkapi",
                        "Silahkan perbaiki dahulu",
                        incompleteFormAction
                    )
                    return
                }
                qtyMax2 == emptyString() -> {
                    formValid = false
                    level2Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Form level 2 belum dilengkapi",
                        "Silahkan perbaiki dahulu",
                        incompleteFormAction
                    )
                    return
                }
                priceFormat2 == emptyString() -> {
                    formValid = false
                    level2Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Form level 2 belum dilengkapi",
                        "Silahkan perbaiki dahulu",
                        incompleteFormAction
                    )
                    return
                }
            }
        }

        when {
            qtyMin2 == emptyString() && qtyMax2 == emptyString() && priceFormat2 == emptyString() -> {
                return
            }
            minQtyLevel2 < maxQtyLevel1.plus(1) -> {
                formValid = false
                level2Valid = false
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    "Gagal",
                    "Qty minimum level 2 $minQtyLevel2 tidak boleh kecil besar dari ${maxQtyLevel1.plus(
                        1
                    )}",
                    "Silahkan perbaiki dahulu",
                    {}
                )
            }
            minQtyLevel2 > maxQtyLevel1.plus(1) -> {
                formValid = false
                level2Valid = false
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    "Gagal",
                    "Qty minimum level 2 $minQtyLevel2 tidak boleh lebih besar dari ${maxQtyLevel1.plus(
                        1
                    )}",
                    "Silahkan perbaiki dahulu",
                    {}
                )
            }
            minQtyLevel2 >= maxQtyLevel2 -> {
                formValid = false
                level2Valid = false
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    "Gagal",
                    "Qty minimum level 2, $minQtyLevel2 tidak boleh lebih besar atau sama dengan $maxQtyLevel2",
                    "Silahkan perbaiki dahulu",
                    {}
                )
            }
            priceLevel2 >= maxPriceLevel1 -> {
                formValid = false
                level2Valid = false
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    "Gagal",
                    "Harga level 2, Rp.$priceLevel2 Tidak boleh lebih besar atau sama dengan Rp.$maxPriceLevel1",
                    "Silahkan perbaiki dahulu",
                    {}
                )
            }
            priceLevel2 == 0.0 -> {
                formValid = false
                level2Valid = false
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    "Gagal",
                    "Harga level 2 tidak boleh 0",
                    "Silahkan perbaiki dahulu",
                    {}
                )
            }
            level1Valid -> {
                formValid = true
                level2Valid = true
            }
            else -> {
                formValid = false
            }
        }
        // The level is marked enabled even after a failed rule. Such a failure already set
        // formValid false, so validateSave returns no result.
        level2Enabled = true
    }

    /**
     * Mirrors validateLevel2 one step down. It parses only when level 2 was enabled and the form
     * is still valid. Its own fields must be complete, and its minimum must equal level 2's max
     * plus one. Its price must be non-zero and strictly below level 2's price.
     */
    private fun validateLevel3() {
        val qtyMin3 = tilQtyMin3.editText?.text.toString()
        val qtyMax3 = tilQtyMax3.editText?.text.toString()
        val price3 = tilTieirngPrice3.editText?.text.toString()

        val priceFormat3 = price3.removePrefix("Rp ").replace(".", "")

        if (level2Enabled && formValid) {
            if (qtyMin3 != emptyString()) {
                minQtyLevel3 = qtyMin3.toInt()
                level3Filled = true
            }
            if (qtyMax3 != emptyString()) {
                maxQtyLevel3 = qtyMax3.toInt()
                level3Filled = true
            }
            if (priceFormat3 != emptyString()) {
                priceLevel3 = priceFormat3.toDouble()
                level3Filled = true
                minPrice = priceFormat3.toDouble()
            }
        }

        if (level3Filled && level2Enabled) {
            val incompleteFormAction = {}
            when {
                qtyMin3 == emptyString() -> {
                    formValid = false
                    level3Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Form level 3 belum dilengkapi",
                        "Silahkan perbaiki dahulu",
                        incompleteFormAction
                    )
                    return
                }
                qtyMax3 == emptyString() -> {
                    formValid = false
                    level3Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Form level 3 belum dilengkapi",
                        "Silahkan perbaiki dahulu",
                        incompleteFormAction
                    )
                    return
                }
                priceFormat3 == emptyString() -> {
                    formValid = false
                    level3Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Form level 3 belum dilengkapi",
                        "Silahkan perbaiki dahulu",
                        incompleteFormAction
                    )
                    return
                }
            }
        }

        // When level 2 was enabled, the chained rules run. Otherwise any text in level 3 is
        // rejected, because a level cannot follow one that was never set.
        if (level2Enabled) {
            when {
                qtyMin3 == emptyString() && qtyMax3 == emptyString() && priceFormat3 == emptyString() -> {
                    return
                }
                minQtyLevel3 < maxQtyLevel2.plus(1) -> {
                    formValid = false
                    level3Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Qty minimum level 3 $minQtyLevel3 tidak boleh lebih kecil dari ${maxQtyLevel2.plus(
                            1
                        )}",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
                minQtyLevel3 > maxQtyLevel2.plus(1) -> {
                    formValid = false
                    level3Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Qty minimum level 3 $minQtyLevel3 tidak boleh lebih besar dari ${maxQtyLevel2.plus(
                            1
                        )}",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
                minQtyLevel3 >= maxQtyLevel3 -> {
                    formValid = false
                    level3Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Qty minimum level 3, $minQtyLevel3 tidak boleh lebih besar atau sama dengan $maxQtyLevel3",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
                // Prices must strictly decrease by level. For example, with level 2 at 9000, a
                // level 3 price of 9000 is rejected and 8500 is accepted.
                priceLevel3 >= priceLevel2 -> {
                    formValid = false
                    level3Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Harga level 3, Rp.$priceLevel3 Tidak boleh lebih besar atau sama dengan Rp.$priceLevel2",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
                priceLevel3 == 0.0 -> {
                    formValid = false
                    level2Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Harga level 3 tidak boleh 0",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
                // Level 3 is accepted only if levels 1 and 2 are also still marked valid.
                level1Valid && level2Valid -> {
                    formValid = true
                    level3Valid = true
                }
                else -> {
                    formValid = false
                }
            }
            level3Enabled = true
        } else {
            when {
                qtyMin3 == emptyString() && qtyMax3 == emptyString() && priceFormat3 == emptyString() -> {
                    return
                }
                else -> {
                    formValid = false
                    level3Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Harga level 2 belum diisi",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
            }
        }
    }

    /**
     * Mirrors validateLevel3 for the last tier. The incomplete-form check additionally requires
     * levels 2 and 3 to be enabled, and the chained rules run only when level 3 was enabled.
     */
    private fun validateLevel4() {
        val qtyMin4 = tilQtyMin4.editText?.text.toString()
        val qtyMax4 = tilQtyMax4.editText?.text.toString()
        val price4 = tilTieirngPrice4.editText?.text.toString()

        val priceFormat4 = price4.removePrefix("Rp ").replace(".", "")

        if (level3Enabled && formValid) {
            if (qtyMin4 != emptyString()) {
                minQtyLevel4 = qtyMin4.toInt()
                level4Filled = true
            }
            if (qtyMax4 != emptyString()) {
                maxQtyLevel4 = qtyMax4.toInt()
                level4Filled = true
            }
            if (priceFormat4 != emptyString()) {
                priceLevel4 = priceFormat4.toDouble()
                level4Filled = true
                minPrice = priceFormat4.toDouble()
            }
        }

        if (level4Filled && level2Enabled && level3Enabled) {
            val incompleteFormAction = {}
            when {
                qtyMin4 == emptyString() -> {
                    formValid = false
                    level4Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Form level 4 belum dilengkapi",
                        "Silahkan perbaiki dahulu",
                        incompleteFormAction
                    )
                    return
                }
                qtyMax4 == emptyString() -> {
                    formValid = false
                    level4Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Form level 4 belum dilengkapi",
                        "Silahkan perbaiki dahulu",
                        incompleteFormAction
                    )
                    return
                }
                priceFormat4 == emptyString() -> {
                    formValid = false
                    level4Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Form level 4 belum dilengkapi",
                        "Silahkan perbaiki dahulu",
                        incompleteFormAction
                    )
                    return
                }
            }
        }

        // Same order of checks as level 3: blank skip, contiguity with level 3's max plus one, min
        // below max, price below level 3's, then non-zero price.
        if (level3Enabled) {
            when {
                qtyMin4 == emptyString() && qtyMax4 == emptyString() && priceFormat4 == emptyString() -> {
                    return
                }
                minQtyLevel4 < maxQtyLevel3.plus(1) -> {
                    formValid = false
                    level4Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Qty minimum level 4 $minQtyLevel4 tidak boleh lebih kecil dari ${maxQtyLevel3.plus(
                            1
                        )}",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
                minQtyLevel4 > maxQtyLevel3.plus(1) -> {
                    formValid = false
                    level4Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Qty minimum level 4 $minQtyLevel4 tidak boleh lebih besar dari ${maxQtyLevel3.plus(
                            1
                        )}",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
                minQtyLevel4 >= maxQtyLevel4 -> {
                    formValid = false
                    level4Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Qty minimum level 4, $minQtyLevel4 tidak boleh lebih besar atau sama dengan $maxQtyLevel4",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
                priceLevel4 >= priceLevel3 -> {
                    formValid = false
                    level4Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Harga level 4, Rp.$priceLevel4 Tidak boleh lebih besar atau sama dengan Rp.$priceLevel3",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
                priceLevel4 == 0.0 -> {
                    formValid = false
                    level2Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Harga level 4 tidak boleh 0",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
                // Final acceptance needs all three earlier valid flags. level4Enabled is then set,
                // so finish includes the fourth tier.
                level1Valid && level2Valid && level3Valid -> {
                    formValid = true
                    level4Valid = true
                }
                else -> {
                    formValid = false
                }
            }
            level4Enabled = true
        } else {
            // Reached when level 3 was not enabled. A blank level 4 is ignored, while any entered
            // value fails with a dialog.
            when {
                qtyMin4 == emptyString() && qtyMax4 == emptyString() && priceFormat4 == emptyString() -> {
                    return
                }
                else -> {
                    formValid = false
                    level4Valid = false
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        "Gagal",
                        "Harga level sebelumnya belum diisi",
                        "Silahkan perbaiki dahulu",
                        {}
                    )
                }
            }
        }
    }

    private fun onVariantDeleted() {
    }

    /**
     * Inflates the delete menu into the toolbar and lets the base class decide whether the menu is
     * shown.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The toolbar up arrow behaves like Back, so no result intent is set and the caller receives
     * Android's default cancelled result. The item is still passed on to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
}
