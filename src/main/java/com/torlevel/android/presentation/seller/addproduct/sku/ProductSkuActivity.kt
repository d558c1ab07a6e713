/*
 * Edits a product SKU and returns the entered value to the calling activity as a result. Callers
 * use one of two launchers, both with request code 6613, and only startWithProductId passes a
 * product id. On save, a non-empty id leads to SellerViewModel.updateProduct, and the SKU is
 * returned only after the observed result is Success. Without an id, the typed value is returned
 * at once. The result intent carries it under product_sku with RESULT_OK.
 */
package com.torlevel.android.presentation.seller.addproduct.sku

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.setOnClick
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject
import unnamed.TorlevelDialogUtils

class ProductSkuActivity : BaseActivity() {

    private var sku: String = emptyString()

    private var productId: String = emptyString()

    private var product: AddProduct? = null

    private val viewModel: SellerViewModel by inject()

    /**
     * Field names sent with the update call; only the SKU is listed.
     */
    private val requiredFields = mutableListOf(
        "sku"
    )

    /**
     * Selects the save path; productId keeps its initial value when no product_id extra is sent,
     * as with startNew.
     */
    private fun hasProductId() : Boolean {
        return productId.isNotEmpty()
    }

    /**
     * Loading shows the indicator, Success hides it and hands the SKU back, and Failure hides it
     * and shows a dialog while the screen stays open; a null result is ignored.
     */
    private fun handleResult(result: Result<Any?>?) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Success -> {
                hideTorlevelLoading()
                returnSku()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    "Gagal Mengubah SKU Produk",
                    result.message,
                    getString(R.string.action_retry),
                    { }
                )
            }
        }
    }

    private fun initObserver() {
        viewModel.updateProduct.observe(this, Observer { result ->
            handleResult(result)
        })
    }

    override val layoutResource = R.layout.activity_product_status

    override fun initAction() {
        findViewById<MaterialButton>(com.torlevel.android.R.id.btnSave).setOnClick {
            // An existing product is updated first; otherwise the SKU is only handed back to the caller
            if (hasProductId()) {
                // With an id but no product the click does nothing, so no result is set and the
                // screen stays open.
                product?.let { product ->
                    val productSku = findViewById<TextInputLayout>(com.torlevel.android.R.id.til_product_sku)
                    product.productSku = productSku.editText?.text.toString()
                    viewModel.updateProduct(
                        productId,
                        product.toUpdateProduct(),
                        requiredFields
                    )
                }

            } else {
                returnSku()
            }

        }
    }

    override fun initIntent() {
        intent?.let { intent ->
            product = intent.getParcelableExtra("add_product")
            // getIntent() returns the same object as the intent captured above.
            productId = getIntent().getStringExtra("product_id") ?: emptyString()
        }
    }

    override fun initProcess() {
        initObserver()
    }

    override fun initUI() {
        findViewById<Toolbar>(com.torlevel.android.R.id.toolbar).apply {
            val title = getString(R.string.title_sku_product)
            setupToolbar(this, title, true)
        }

        product?.let { product ->
            if (!product.productSku.isNullOrEmpty()) {
                findViewById<TextInputLayout>(com.torlevel.android.R.id.til_product_sku).editText?.setText(product.productSku)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initLib() {
    }

    private fun returnSku() {
        // Reads the field rather than the product, so the caller gets the currently typed text on
        // both save paths.
        sku = findViewById<TextInputLayout>(com.torlevel.android.R.id.til_product_sku).editText?.text.toString()

        // The result is set before finishing so the caller's onActivityResult receives it with the
        // SKU.
        Intent().apply {
            putExtra("product_sku", sku)
            setResult(Activity.RESULT_OK, this)
            finishActivity()
        }

    }

    companion object {

        fun startWithProductId(
            context: Activity,
            product: AddProduct?,
            productId: String
        ) {
            // Both launchers use 6613, so the caller cannot tell them apart by request code and
            // reads product_sku in either case.
            context.startActivityForResult<ProductSkuActivity>(
                6613, "add_product" to product,
                "product_id" to productId
            )
        }

        fun startNew(context: Activity, product: AddProduct?) {
            context.startActivityForResult<ProductSkuActivity>(
                6613, "add_product" to product
            )
        }
    }


}
