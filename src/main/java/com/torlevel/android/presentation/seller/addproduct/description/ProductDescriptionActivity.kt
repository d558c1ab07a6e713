/*
 * Collects a product's description and its new/used switch, then hands both back to the calling
 * screen as an activity result. Callers start it for a result with request code 6615, passing the
 * product and, optionally, its id. With an id, Save first sends the update through SellerViewModel
 * and returns only once the observer sees Success; without one, it returns straight away. Save
 * stays disabled until the description passes a minimum-length rule of 20.
 */
package com.torlevel.android.presentation.seller.addproduct.description

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.lifecycle.Observer
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.minLengthTextAreaRule
import com.torlevel.android.util.validacion.ReactiveFormActivity
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleo.data.Result
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_product_description.*
import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject
import unnamed.TorlevelDialogUtils

class ProductDescriptionActivity : ReactiveFormActivity() {

  companion object {
    /**
     * Passing an id makes Save update the product through the view model before returning.
     */
    fun startWithProductId(context: Activity, product: AddProduct?, productId: String) {
      context.startActivityForResult<ProductDescriptionActivity>(6615,
        "add_product" to product,
        "product_id" to productId)
    }

    /**
     * Without an id, productId stays empty, so Save returns the values directly.
     */
    fun startWithProduct(context: Activity, product: AddProduct?) {
      context.startActivityForResult<ProductDescriptionActivity>(6615,
        "add_product" to product)
    }
  }

  /**
   * Field names sent to updateProduct along with the converted product.
   */
  private val fieldNames = mutableListOf("description", "condition_type_id")
  private val viewModel: SellerViewModel by inject()

  private var product: AddProduct? = null
  /**
   * Stays empty unless an id extra arrives; emptiness selects the no-update path.
   */
  private var productId: String = emptyString()
  private var description: String? = null
  private var productIsNew: Boolean = true

  override val layoutResource = R.layout.activity_product_description

  override fun initAction() {
    btnSave.onClick {
      // An existing product is updated on the server first; a new one returns its values directly
      if (hasDescriptionText()) {
        product?.let { product ->
          product.productCondition = Pair(swStatusCondition.isChecked, tilDescription.editText?.text.toString())
          viewModel.updateProduct(productId, product.toUpdateProduct(), fieldNames)
        }
      } else {
        saveResult()
      }
    }
  }

  override fun initIntent() {
    intent?.let {
      product = it.getParcelableExtra("add_product")
      // A missing extra falls back to an empty id.
      productId = intent.getStringExtra("product_id") ?: emptyString()
    }
  }

  override fun initProcess() {
    // Restores earlier choices: a null first value leaves the switch at its layout default, and an
    // empty description leaves the field blank.
    product?.productCondition?.let { condition ->
      if (null != condition.first) {
        swStatusCondition.isChecked = condition.first as Boolean
      }
      if (!condition.second.isNullOrEmpty()) {
        tilDescription.editText?.setText(condition.second)
      }
    }
    initObserver()
  }

  override fun initUI() {
    setupToolbar(toolbar, getString(R.string.label_product_description), true)
    // Starts disabled; only the validation callbacks below turn it on or off.
    btnSave.isEnabled = false
  }

  override fun setupFormValidation() {
    val formRules = listOf(minLengthTextAreaRule(getString(R.string.helper_twenty_character), 20))
    addValidation(Validation(tilDescription, formRules))
  }

  private fun hasDescriptionText(): Boolean {
    // True only when an id was supplied.
    return productId.isNotEmpty()
  }

  private fun initObserver() {
    viewModel.updateProduct.observe(this, Observer { result ->
      when (result) {
        is Result.Loading -> {
          showTorlevelLoading()
        }
        is Result.Failure -> {
          hideTorlevelLoading()
          // On failure the screen stays open with the typed text, and the dialog's action does
          // nothing, so the user must press Save again.
          TorlevelDialogUtils.showTorlevelDialog(
                  this,
                  "Gagal Mengubah Deskripsi Produk",
                  result.message,
                  getString(R.string.action_retry),
                  { }
          )
        }
        is Result.Success -> {
          hideTorlevelLoading()
          // Returns the values only after the server update reports success.
          saveResult()
        }
      }
    })
  }

  private fun saveResult() {
    // Values are read from the views at return time and sent back under "product_description" and
    // "product_is_new".
    description = tilDescription.editText?.text.toString()
    productIsNew = swStatusCondition.isChecked
    val intent = Intent()
    intent.putExtra("product_description", description)
    intent.putExtra("product_is_new", productIsNew)
    this.setResult(Activity.RESULT_OK, intent)
    finishActivity()
  }

  override fun initLib() {
    super.initLib()
  }

  override fun onValidationSuccess() {
    btnSave.isEnabled = true
  }

  override fun onValidationFailed() {
    btnSave.isEnabled = false
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        // The toolbar's home arrow behaves like the back button.
        onBackPressed()
      }
    }
    return super.onOptionsItemSelected(item)
  }

}
