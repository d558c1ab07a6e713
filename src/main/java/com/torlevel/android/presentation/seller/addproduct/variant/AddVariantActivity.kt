/*
 * Shows a form for adding, editing or deleting one product variant, and returns the outcome to the
 * calling screen as the activity result. The companion starters pack the options into intent
 * extras, initIntent reads them back, and initUI shows the stock and price fields and their rules
 * according to the manage-stock and tiering-price flags. When a product id is present, save and
 * delete go through SellerViewModel, and the observers finish the screen only after the matching
 * call succeeds. Without a product id, the form data is returned at once with no view-model call.
 * Each finish method rebuilds a VariantAddProduct from the form fields and puts it in the
 * "variant" result extra.
 */
package com.torlevel.android.presentation.seller.addproduct.variant

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.VariantAddProduct
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.isPriceDoubleFormat
import com.torlevel.android.util.moreThanZeroPriceValue
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.validacion.ReactiveFormActivity
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.customRule
import com.torlevel.android.util.validacion.util.maxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_add_varaint.*
import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class AddVariantActivity : ReactiveFormActivity() {

    /**
     * Variant passed in for editing; null means a new variant is being added. Just before
     * finishing, it is replaced by the variant rebuilt from the form.
     */
    private var variant: VariantAddProduct? = null
    /**
     * Index of the edited variant on the calling screen, sent back as "tab_position" with update
     * and delete results.
     */
    private var tabPosition: Int = 0
    /**
     * Stock used when stock isn't managed; it stays 0 unless a finish method parses it from the
     * form.
     */
    private var qtyStock: Int = 0
    private var priceConfirmed = false
    /**
     * Variant count of the product as given by the caller; with a product id, deletion is refused
     * when it is below 2.
     */
    private var totalVariant: Int = 0
    private var variantPrice = 0.0
    /**
     * The 10000.0 default is overwritten in initIntent, which falls back to 0.0 when
     * "product_price" is absent, as it is in both edit starters. Save later reuses this field to
     * hold the parsed price.
     */
    private var productPrice = 10000.0
    /**
     * Turned false in initUI when a variant was passed in; it then picks the update path, the edit
     * title and a visible delete button.
     */
    private var isNewVariant: Boolean = true
    /**
     * Empty when started by the NoProduct starters, and hasProductId then routes save and delete
     * to local finishes instead of the view model.
     */
    private var productId: String = emptyString()
    private var minQty: Int = 1
    private var isManageStock: Boolean = true
    private var useTieringPrice: Boolean = true

    private val sellerViewModel: SellerViewModel by viewModel()

    companion object {
        // Request code 7611 is shared by both add starters. The product price given here prefills
        // the price field when tiering is off.
        fun startAddVariant(
            context: Activity,
            productPrice: Double?,
            productId: String,
            totalVariant: Int,
            minQty: Int,
            isManageStock: Boolean,
            useTieringPrice: Boolean
        ) {
            context.startActivityForResult<AddVariantActivity>(
                7611,
                "product_price" to productPrice,
                "product_id" to productId,
                "variant" to totalVariant,
                "product_min_qty" to minQty,
                "is_manage_stock" to isManageStock,
                "use_tiering_price" to useTieringPrice
            )
        }

        // Request code 7612 is shared by both edit starters. No product price is passed, so the
        // price field starts at 0 and shows a price only if the variant's own price is nonzero.
        fun startEditVariant(
            context: Activity,
            variant: VariantAddProduct?,
            position: Int,
            productId: String,
            totalVariant: Int,
            minQty: Int,
            isManageStock: Boolean,
            useTieringPrice: Boolean
        ) {
            context.startActivityForResult<AddVariantActivity>(
                7612,
                "varians_data" to variant,
                "tab_position" to position,
                "product_id" to productId,
                "variant" to totalVariant,
                "product_min_qty" to minQty,
                "is_manage_stock" to isManageStock,
                "use_tiering_price" to useTieringPrice
            )
        }

        // With no product id extra, neither saving nor deleting from this screen reaches the view
        // model.
        fun startAddVariantNoProduct(
            context: Activity,
            productPrice: Double?,
            minQty: Int,
            isManageStock: Boolean,
            useTieringPrice: Boolean
        ) {
            context.startActivityForResult<AddVariantActivity>(
                7611,
                "product_price" to productPrice,
                "product_min_qty" to minQty,
                "is_manage_stock" to isManageStock,
                "use_tiering_price" to useTieringPrice
            )
        }

        // Edits a variant that only exists locally. The result goes back with the same tab
        // position so the caller can match it.
        fun startEditVariantNoProduct(
            context: Activity,
            variant: VariantAddProduct?,
            position: Int,
            minQty: Int,
            isManageStock: Boolean,
            useTieringPrice: Boolean
        ) {
            context.startActivityForResult<AddVariantActivity>(
                7612,
                "varians_data" to variant,
                "tab_position" to position,
                "product_min_qty" to minQty,
                "is_manage_stock" to isManageStock,
                "use_tiering_price" to useTieringPrice
            )
        }
    }

    override val layoutResource = R.layout.activity_add_varaint

    override fun initAction() {
        btnSave.onClick {
            if (!useTieringPrice) {
                // The price text is turned into a number by dropping "Rp " and the dot separators,
                // so "Rp 12.500" becomes "12500" and then 12500.0. This relies on the price rules
                // having passed, since save is enabled only by onValidationSuccess.
                productPrice =
                    cedtVariantPrice.text.toString().removePrefix("Rp ").replace(".", "").toDouble()
            } else {
                productPrice = 0.0
            }

            // A price under 1000, such as "Rp 500" giving 500.0, goes through the confirmation in
            // showPriceAlert. With tiering, the price is set to 0.0 but the check is skipped.
            if (!useTieringPrice && productPrice < 1000) {
                showPriceAlert()
            } else {
                submitVariant()
            }
        }

        btnBack.onClick { onBackPressed() }

        btnDelete.onClick {
            // For a saved product, the last remaining variant can't be deleted: a totalVariant of
            // 1 only shows an information dialog.
            if (hasProductId() && totalVariant < 2) {
                TorlevelDialogUtils.showTorlevelDialog(
                    context = this@AddVariantActivity,
                    title = "Menghapus Varian",
                    message = "Anda harus memiliki minimal satu varian.",
                    positive = getString(R.string.action_ok),
                    positiveListener = { }
                )
            } else {
                TorlevelDialogUtils.showTorlevelDialog(
                    context = this@AddVariantActivity,
                    title = "Menghapus Varian",
                    message = "Anda yakin ingin menghapus varian ini?",
                    positive = getString(R.string.action_delete),
                    positiveListener = {
                        if (hasProductId()) {
                            // Nothing is sent when no variant was passed in. A null variantId is
                            // sent as an empty string, and the outcome arrives through the
                            // deleteVariant observer.
                            variant?.let {
                                sellerViewModel.deleteProductVariant(
                                    productId,
                                    it.variantId ?: emptyString()
                                )
                            }
                        } else {
                            finishWithDeletedVariant()
                        }
                    },
                    negative = getString(R.string.action_cancel),
                    negativeListener = { }
                )
            }
        }
    }

    /**
     * Missing extras fall back to an empty product id, a minimum quantity of 1 and false for both
     * flags. Here the "variant" key holds the variant count, while in results the same key holds
     * the VariantAddProduct.
     */
    override fun initIntent() {
        variant = intent.getParcelableExtra("varians_data")
        productPrice = intent.getDoubleExtra("product_price", 0.0)
        tabPosition = intent.getIntExtra("tab_position", 0)
        productId = intent.getStringExtra("product_id") ?: emptyString()
        totalVariant = intent.getIntExtra("variant", 0)
        minQty = intent.getIntExtra("product_min_qty", 1)
        isManageStock = intent.getBooleanExtra("is_manage_stock", false)
        useTieringPrice = intent.getBooleanExtra("use_tiering_price", false)
    }

    override fun initProcess() {
        initObserver()
    }

    override fun initUI() {
        // Save stays disabled until the validation callbacks report success.
        btnSave.isEnabled = false

        // Both stock views are hidden first and shown only when stock is managed, so the
        // required-stock rule exists only in that mode.
        edtProductQty.hide()
        tilQtyStock.hide()
        if (isManageStock) {
            edtProductQty.show()
            tilQtyStock.show()
            addValidation(
                Validation(
                    view = tilQtyStock,
                    rules = listOf(
                        notEmptyRule(getString(R.string.error_empty_field))
                    )
                )
            )
        }

        // With tiering price, the variant has no single price. The field is hidden, no price rules
        // are added, and save sends 0.0.
        if (useTieringPrice) {
            tilVariantPrice.hide()
        } else {
            tilVariantPrice.show()
            // In add mode this prefills the product price. In edit mode productPrice is 0.0 here,
            // and the variant's price below replaces it when nonzero.
            tilVariantPrice.editText?.setText(productPrice.toFormattedCurrencyNumber())
            addValidation(
                Validation(
                    view = tilVariantPrice,
                    rules = listOf(
                        notEmptyRule(getString(R.string.error_empty_field)),
                        customRule(getString(R.string.error_price_malformat)) {
                            cedtVariantPrice.isPriceDoubleFormat()
                        },
                        customRule(getString(R.string.error_more_than_zero)) {
                            cedtVariantPrice.moreThanZeroPriceValue()
                        }
                    )
                )
            )
        }

        if (variant != null) {
            isNewVariant = false
        }

        tvTitleAction.text = if (isNewVariant) {
            getString(R.string.title_add_product_variant)
        } else {
            "Ubah Varian"
        }

        if (isNewVariant) {
            btnDelete.hide()
        } else {
            btnDelete.show()
        }

        // Inside apply, these names resolve to the passed variant's properties, so variantPrice is
        // the variant's price, not the activity field. An empty name or SKU, a zero price or zero
        // stock leaves that field as it was.
        variant?.apply {
            if ((variantName ?: emptyString()).isNotEmpty()) {
                tilVariantName.editText?.setText(variantName)
            }

            if ((variantSku ?: emptyString()).isNotEmpty()) {
                tilVariantDesc.editText?.setText(variantSku)
            }

            if (variantPrice != 0.0) {
                tilVariantPrice.editText?.setText(variantPrice.toFormattedCurrencyNumber())
            }

            if (variantqtyStock != 0) {
                tilQtyStock.editText?.setText(variantqtyStock.toString())
            }
        }
    }

    private fun initObserver() {
        // All three observers follow one pattern. Loading shows the overlay. Failure hides it and
        // shows a dialog with the returned error text. Success hides it and finishes with a
        // result.
        sellerViewModel.deleteVariant.observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelDialog(
                        context = this@AddVariantActivity,
                        title = "Gagal Menghapus Varian",
                        message = result.error,
                        positive = getString(R.string.action_retry),
                        positiveListener = { }
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    finishWithDeletedVariant()
                }
            }
        }

        sellerViewModel.addVariant.observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelDialog(
                        context = this@AddVariantActivity,
                        title = "Gagal Menambah Varian",
                        message = result.error,
                        positive = getString(R.string.action_retry),
                        positiveListener = { }
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    // The id from the add response goes into the returned variant, so the caller
                    // receives the id the server assigned.
                    finishWithVariant(result.data.variantId)
                }
            }
        }

        sellerViewModel.updateVariant.observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelDialog(
                        context = this@AddVariantActivity,
                        title = "Gagal Mengubah Varian",
                        message = result.error,
                        positive = getString(R.string.action_retry),
                        positiveListener = { }
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    // Update keeps the id of the variant that was passed in, since the form has no
                    // id field.
                    finishWithUpdatedVariant(variant?.variantId)
                }
            }
        }
    }

    private fun hasProductId(): Boolean {
        return productId.isNotEmpty()
    }

    /**
     * Called from save only when tiering is off and the parsed price is under 1000. It re-parses
     * the price, and choosing yes in the dialog goes on to submitVariant.
     */
    private fun showPriceAlert() {
        productPrice =
            cedtVariantPrice.text.toString().removePrefix("Rp ").replace(".", "").toDouble()

        // priceConfirmed is set by submitVariant, so once a low price has been accepted, a later
        // save with a low price submits without asking again. Cancel resets the flag so the next
        // save asks again.
        if (productPrice < 1000 && !priceConfirmed) {
            val message = String.format(
                getString(R.string.message_price_warning),
                productPrice.toInt()
            )

            TorlevelDialogUtils.showTorlevelDialog(
                context = this,
                title = null,
                message = message,
                positive = getString(R.string.action_yes),
                positiveListener = {
                    submitVariant()
                },
                negative = getString(R.string.action_cancel),
                negativeListener = {
                    priceConfirmed = false
                }
            )
        } else {
            submitVariant()
        }
    }

    /**
     * With a product id, this only starts the add or update call, and the screen finishes later in
     * the observer. Without one, it finishes at once with the form data.
     */
    fun submitVariant() {
        priceConfirmed = true

        if (hasProductId()) {
            val name = tilVariantName.editText?.text.toString()
            val description = tilVariantDesc.editText?.text.toString()

            if (!useTieringPrice) {
                // Uses the same "Rp " and dot stripping as the save button; with tiering, 0.0 is
                // sent instead.
                variantPrice =
                    cedtVariantPrice.text.toString().removePrefix("Rp ").replace(".", "").toDouble()
            } else {
                variantPrice = 0.0
            }

            // Stock is parsed only when isManageStock is true; otherwise the field value of 0 is
            // sent.
            val qtyStock = if (isManageStock) tilQtyStock.editText?.text.toString().toInt() else this.qtyStock

            if (isNewVariant) {
                sellerViewModel.addVariant(
                    productId,
                    name,
                    description,
                    variantPrice,
                    minQty,
                    qtyStock
                )
            } else {
                sellerViewModel.updateProductVariant(
                    productId,
                    variant?.variantId ?: emptyString(),
                    name,
                    description,
                    variantPrice,
                    minQty,
                    qtyStock
                )
            }
        } else {
            // Finish to add product without adding a variant to server
            if (isNewVariant) {
                finishWithVariant()
            } else {
                finishWithUpdatedVariant()
            }
        }
    }

    /**
     * Runs after a server add with the returned id, and for a local add with a null id. It returns
     * RESULT_OK without a tab position, because a new variant has none yet.
     */
    private fun finishWithVariant(variantId: String? = null) {
        if (isManageStock) {
            // Stock comes from the form when managed, for example "25" gives 25. Otherwise the
            // qtyStock field, 0 by default, is kept.
            qtyStock = tilQtyStock.editText?.text.toString().toInt()
        }

        if (useTieringPrice) {
            variantPrice = 0.0
        } else {
            variantPrice =
                cedtVariantPrice.text.toString().removePrefix("Rp ").replace(".", "").toDouble()
        }

        variant = VariantAddProduct(
            variantId,
            tilVariantName.editText?.text.toString(),
            tilVariantDesc.editText?.text.toString(),
            variantPrice,
            minQty,
            qtyStock,
            useTieringPrice
        )

        // The caller reads the rebuilt variant from the "variant" extra of this RESULT_OK intent.
        val resultIntent = Intent()
        resultIntent.putExtra("variant", variant)
        setResult(Activity.RESULT_OK, resultIntent)
        finishActivity()
    }

    private fun finishWithDeletedVariant() {
        // The deleted variant is rebuilt from the form fields, not from the loaded variant, and
        // carries no variantId. The caller identifies it by tab_position. Stock is parsed only
        // when stock is managed, and parsing throws if the stock field is empty.
        variant = VariantAddProduct(
            variantName = tilVariantName.editText?.text.toString(),
            variantSku = tilVariantDesc.editText?.text.toString(),
            variantPrice = cedtVariantPrice.getValue()?.toDouble() ?: 0.0,
            variantqtyStock = if (isManageStock) tilQtyStock.editText?.text.toString().toInt() else qtyStock,
            useTieringPrice = useTieringPrice
        )

        val resultIntent = Intent()
        resultIntent.putExtra("variant", variant)
        resultIntent.putExtra("tab_position", tabPosition)
        // Result code telling the caller that the variant was deleted
        setResult(7613, resultIntent)
        finishActivity()
    }

    /**
     * Runs after a server update with the original variant id, and for a local edit with a null
     * id. The returned tab position tells the caller which variant to replace.
     */
    private fun finishWithUpdatedVariant(variantId: String? = null) {
        if (isManageStock) {
            qtyStock = tilQtyStock.editText?.text.toString().toInt()
        }

        // With tiering, the returned price is 0.0, matching what submitVariant sends.
        if (useTieringPrice) {
            variantPrice = 0.0
        } else {
            variantPrice =
                cedtVariantPrice.text.toString().removePrefix("Rp ").replace(".", "").toDouble()
        }

        // Unlike finishWithVariant, this leaves minQty to the constructor default.
        variant = VariantAddProduct(
            variantId,
            tilVariantName.editText?.text.toString(),
            tilVariantDesc.editText?.text.toString(),
            variantPrice,
            variantqtyStock = qtyStock,
            useTieringPrice = useTieringPrice
        )

        val resultIntent = Intent()
        resultIntent.putExtra("variant", variant)
        resultIntent.putExtra("tab_position", tabPosition)
        setResult(Activity.RESULT_OK, resultIntent)
        finishActivity()
    }

    /**
     * Adds the delete menu and returns the superclass result.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home arrow behaves like the back button.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Any failing rule disables save, so the parsing in the save path never runs on a form that
     * has failed validation.
     */
    override fun onValidationFailed() {
        btnSave.isEnabled = false
    }

    /**
     * Save is enabled only when every added rule passes: the name rules, plus the stock and price
     * rules when initUI added them.
     */
    override fun onValidationSuccess() {
        btnSave.isEnabled = true
    }

    /**
     * The name is required and limited to 50 characters in every mode, unlike the stock and price
     * rules, which initUI adds only for some flag values.
     */
    override fun setupFormValidation() {
        addValidation(
            Validation(
                view = tilVariantName,
                rules = listOf(
                    notEmptyRule(getString(R.string.error_empty_field)),
                    maxLengthRule(getString(R.string.helper_max_50_character), maxLength = 50)
                )
            )
        )
    }
}
