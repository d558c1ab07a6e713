/*
 * Lets a seller rename an existing product. The product and its id come from the intent. initUI
 * pre-fills the name field and disables save, and the validation callbacks then turn save on or
 * off. A save click copies the typed name into the product and sends it through
 * SellerViewModel.updateProduct. The observed update states drive the loading indicator, closing
 * the screen on success, and an error dialog on failure.
 */
package com.torlevel.android.presentation.seller.addproduct.name

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.validacion.ReactiveFormActivity
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.maxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onClick
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.data.Result
import id.co.grosenia.android.R
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import unnamed.TorlevelDialogUtils

class ProductNameActivity : ReactiveFormActivity() {

    private var product: AddProduct? = null
    private var productId: String = emptyString()
    /**
     * Field names sent with every update call alongside the converted product; only the name is
     * listed here.
     */
    private val validatedFields = mutableListOf("name")
    private val viewModel: SellerViewModel by inject()

    /**
     * Loading shows the indicator, and both terminal states hide it, but only Success closes the
     * screen; a null result matches no branch and is ignored.
     */
    private fun handleResult(result: Result<Any?>?) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Success -> {
                hideTorlevelLoading()
                finishActivity()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.error_change_product_name),
                    result.message,
                    getString(R.string.action_retry),
                    { }
                )
            }
        }
    }

    private fun initObserver() {
        // Registered with this activity as lifecycle owner, so results are handled only through
        // this screen's lifecycle.
        viewModel.updateProduct.observe(this, Observer { result ->
            handleResult(result)
        })
    }

    override val layoutResource = R.layout.activity_product_name

    override fun initAction() {
        val btnContinue = findViewById<MaterialButton>(com.torlevel.android.R.id.btnSave)
        btnContinue.onClick {
            // Without a product from the intent the click does nothing; the product is changed in
            // place, so the new name stays on it even if the update fails.
            product?.let { product ->
                val productName = findViewById<TextInputLayout>(com.torlevel.android.R.id.tilProductName)
                product.productName = productName.editText?.text.toString()
                viewModel.updateProduct(
                    productId,
                    product.toUpdateProduct(),
                    validatedFields
                )
            }
        }
    }

    override fun initIntent() {
        intent?.let { intent ->
            product = intent.getParcelableExtra("add_product")
            productId = intent.getStringExtra("product_id") ?: emptyString()
        }
    }

    override fun initLib() {
        super.initLib()
    }

    override fun initProcess() {
        initObserver()
    }

    override fun initUI() {
        findViewById<Toolbar>(com.torlevel.android.R.id.toolbar).apply {
            val title = getString(R.string.label_product_name)
            this@ProductNameActivity.setupToolbar(this, title, true)
        }
        val buttonProductName = findViewById<MaterialButton>(com.torlevel.android.R.id.btnSave)
        // Starts disabled so saving waits until onValidationSuccess enables it.
        buttonProductName.isEnabled = false
        // Relies on initIntent having run first; otherwise product is still null and the field
        // stays empty.
        product?.let { product ->
            find<AppCompatEditText>(com.torlevel.android.R.id.et_product_name).setText(product.productName)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home still falls through to super, so the base class also sees the event.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onValidationFailed() {
        find<MaterialButton>(com.torlevel.android.R.id.btnSave).isEnabled = false
    }

    override fun onValidationSuccess() {
        find<MaterialButton>(com.torlevel.android.R.id.btnSave).isEnabled = true
    }

    override fun setupFormValidation() {
        val tilProductName = findViewById<TextInputLayout>(com.torlevel.android.R.id.tilProductName)
        // The name must be non-empty and at most 50 characters; a 51-character name fails
        // maxLengthRule and onValidationFailed disables save again.
        addValidation(
            Validation(
                tilProductName,
                listOf(
                    notEmptyRule(getString(R.string.error_product_name_required)),
                    maxLengthRule(getString(R.string.helper_max_50_character), 50)
                )
            )
        )
    }

    companion object {

        fun start(context: Context, productId: String, product: AddProduct?) {
            // These keys must match the ones read in initIntent; a null product is allowed.
            context.startActivity<ProductNameActivity>("product_id" to productId, "add_product" to product)
        }
    }
}
