/*
 * Lets a seller set a product's price and minimum quantity ("pcs") and turn multiple buy on or
 * off, then either hands these values back to the calling screen or saves them through
 * SellerViewModel when a product id was supplied. initIntent reads the extras, initUI fills the
 * fields from the passed AddProduct, and form validation switches the save button and the switch
 * on or off. Saving needs either a price above 999 or a confirmed warning dialog. Updates go out
 * through the view model, and the observer on its updateProduct stream shows loading, shows an
 * error dialog, or finishes with the result.
 */
package com.torlevel.android.presentation.seller.addproduct.productprice

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.lifecycle.Observer
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.isIntegerFormat
import com.torlevel.android.util.isPriceDoubleFormat
import com.torlevel.android.util.moreThanZeroPriceValue
import com.torlevel.android.util.notZeroFirstRule
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.validacion.ReactiveFormActivity
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.customRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onTextChange
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hides
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_product_price.*
import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject
import unnamed.TorlevelDialogUtils

class ProductPriceActivity : ReactiveFormActivity() {

    companion object {
        fun start(context: Activity, addProduct: AddProduct?) {
            // The caller receives the result under request code 6614; a null addProduct sends the
            // multiple-buy flag as false, and no "product_id" extra is put here, so this path
            // always ends in setResultAndFinish.
            context.startActivityForResult<ProductPriceActivity>(6614, "add_product" to addProduct,
                    "product_multiple_buy" to (addProduct?.isMultiple == true))
        }
    }

    private var addProduct: AddProduct? = null
    private var price: Double = 0.0
    private var multipleBuy: Boolean = false
    private var priceConfirmed = false
    private var minQty = 1
    private var productId = emptyString()

    private val viewModel by inject<SellerViewModel>()

    /**
     * Fields sent with the final update call; "is_multiple" is never added here but sent in its
     * own call before it.
     */
    private val updateFields = mutableListOf("description", "condition_type_id")

    override val layoutResource = R.layout.activity_product_price

    override fun initAction() {
        btnSave.onClick {
            // A null or zero reading keeps the earlier price, e.g. the value prefilled in initUI,
            // so clearing the field does not reset a known price to 0.
            price = cEdtPrice.getValue()?.toDouble().takeIf { it != 0.0 } ?: price

            // Prices up to 999 are only saved after the user confirmed them
            if (price > 999.0 || priceConfirmed) {
                if (hasProductId()) {
                    addProduct?.let { product ->
                        if (switchMultipleBuy.isChecked) {
                            val isMultipleField = mutableListOf("is_multiple")
                            product.isMultiple = switchMultipleBuy.isChecked
                            viewModel.updateProduct(productId, product.toUpdateProduct(), isMultipleField)
                        } else {
                            product.isMultiple = false
                            viewModel.updateProduct(productId, product.toUpdateProduct(), mutableListOf("is_multiple"))
                        }

                        // Set only after the is_multiple call, so just the second toUpdateProduct
                        // carries the new price pair; toInt depends on validation having accepted
                        // the pcs text, since the save button is enabled only then.
                        product.productPrice =
                                Pair(cEdtPrice.getValue()?.toDouble() ?: 0.0, tilPcs.editText?.text.toString().toInt())

                        viewModel.updateProduct(productId, product.toUpdateProduct(), updateFields)
                    }
                } else {
                    setResultAndFinish()
                }
            } else {
                checkPriceAndAlert()
            }
        }

        // An empty quantity hides the info line instead of formatting it with blank text.
        edtPcs.onTextChange {
            if (it.isNotEmpty()) {
                updateMultipleBuyInfo()
            } else {
                tvInfoMultipleBuy.hides()
            }
        }

        switchMultipleBuy.onClick {
            updateMultipleBuyInfo()
        }
    }

    override fun initIntent() {
        intent?.let {
            addProduct = it.getParcelableExtra<AddProduct>("add_product")
            // Without this extra the id stays empty and hasProductId routes saving to returning a
            // result rather than updating.
            productId = intent.getStringExtra("product_id") ?: emptyString()
            multipleBuy = it.getBooleanExtra("product_multiple_buy", false)
        }
    }

    override fun initProcess() {
        initObserver()
    }

    override fun initUI() {
        btnSave.isEnabled = false

        setupToolbar(toolbar, getString(R.string.label_price_product), true)

        // Only positive stored values are written into the fields, so a product with price 0 or
        // quantity 0 starts with empty inputs.
        addProduct?.let { product ->
            product.productPrice?.apply {
                first?.let {
                    if (it > 0.0) {
                        tilPriceProduct.editText?.setText(it.toFormattedCurrencyNumber())
                        price = it
                    }
                }

                second?.let {
                    if (it > 0) {
                        tilPcs.editText?.setText(it.toString())
                    }
                }
            }

            // The switch follows the intent extra, not product.isMultiple directly; start derives
            // that extra from the same flag.
            switchMultipleBuy.isChecked = multipleBuy
            updateMultipleBuyInfo()
        }
    }

    private fun hasProductId() = productId.isNotEmpty()

    private fun initObserver() {
        viewModel.updateProduct.observe(this, Observer { onResultChanged(it) })
    }

    /**
     * Loading and failure keep the screen open; only Success finishes it with the current field
     * values.
     */
    private fun onResultChanged(result: Result<*>?) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Failure -> {
                hideTorlevelLoading()
                // The retry button only closes the dialog, so the user has to press save again to
                // resend.
                TorlevelDialogUtils.showTorlevelDialog(this@ProductPriceActivity, getString(R.string.error_change_product_price),
                        message = result.message, positive = getString(R.string.action_retry), positiveListener = {})
            }
            is Result.Success -> {
                hideTorlevelLoading()
                setResultAndFinish()
            }
        }
    }

    private fun checkPriceAndAlert() {
        // Same fallback as the save button: 0 or null keeps the previous price.
        price = cEdtPrice.getValue()?.toDouble().takeIf { it != 0.0 } ?: price
        if (!priceConfirmed) {
            // The message shows the price truncated, e.g. 250.75 appears as 250. Choosing yes only
            // sets the flag; the save itself happens on the next button press, when the check in
            // the click handler passes.
            TorlevelDialogUtils.showTorlevelDialog(this@ProductPriceActivity, null,
                    message = String.format(getString(R.string.message_price_warning), price.toInt()),
                    positive = getString(R.string.action_yes),
                    positiveListener = {
                        priceConfirmed = true
                    }, negative = getString(R.string.action_cancel), negativeListener = {
                priceConfirmed = false
            })
        }
    }

    private fun setResultAndFinish() {
        price = cEdtPrice.getValue()?.toDouble().takeIf { it != 0.0 } ?: price
        // Throws if the pcs field is not a whole number; validation is what keeps it numeric
        // before save is enabled.
        minQty = tilPcs.editText?.text.toString().toInt()
        multipleBuy = switchMultipleBuy.isChecked

        val resultIntent = Intent()
        // Keys the caller reads back; the price is the fallback-adjusted value, not necessarily
        // the raw field content.
        resultIntent.putExtra("product_min_qty", minQty)
        resultIntent.putExtra("product_price", price)
        resultIntent.putExtra("product_multiple_buy", multipleBuy)

        setResult(Activity.RESULT_OK, resultIntent)

        finishActivity()
    }

    /**
     * The price field must be non-empty, in price format and above zero; the quantity field must
     * be non-empty, an integer, and pass notZeroFirstRule.
     */
    override fun setupFormValidation() {
        addValidation(
                Validation(tilPriceProduct,
                        listOf(
                                notEmptyRule(getString(R.string.error_empty_field)),
                                customRule(getString(R.string.error_price_malformat)) {
                                    cEdtPrice.isPriceDoubleFormat()
                                },
                                customRule(getString(R.string.error_more_than_zero)) {
                                    cEdtPrice.moreThanZeroPriceValue()
                                })
                )
        )
        addValidation(
                Validation(
                        tilPcs,
                        listOf(
                                notEmptyRule(getString(R.string.error_empty_field)),
                                customRule(getString(R.string.error_integer_malformat)) {
                                    edtPcs.isIntegerFormat()
                                },
                                customRule(getString(R.string.error_more_than_zero)) {
                                    edtPcs.notZeroFirstRule()
                                }
                        )
                )
        )
    }

    override fun onValidationFailed() {
        // Disabling the switch too keeps multiple buy from being toggled while the quantity it
        // describes is invalid.
        btnSave.isEnabled = false
        switchMultipleBuy.isEnabled = false
    }

    override fun onValidationSuccess() {
        btnSave.isEnabled = true
        switchMultipleBuy.isEnabled = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow acts like back, but the call still returns whatever the superclass
            // reports.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateMultipleBuyInfo() {
        if (switchMultipleBuy.isChecked) {
            tvInfoMultipleBuy.show()
            // The quantity text is shown as typed, e.g. "5" when the field holds 5.
            tvInfoMultipleBuy.text =
                    String.format(getString(R.string.message_active_multiple_buy), tilPcs.editText?.text.toString())
        } else {
            tvInfoMultipleBuy.hides()
        }
    }
}
