/*
 * A seller screen for editing a product's minimum purchase quantity and its multiple-buy switch,
 * opened through start() with an AddProduct and a product id. The form hooks read the intent
 * extras, prefill the quantity field and switch, and validate the field so that Save and the
 * switch are enabled only while the input passes. Save sends two view-model requests. Only a
 * successful minimum-quantity update closes the screen and returns the new quantity to the caller.
 */
package com.torlevel.android.presentation.seller.editproduct

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.MotionEvent

import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.isIntegerFormat
import com.torlevel.android.util.notZeroFirstRule
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.validacion.ReactiveFormActivity
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.customRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onClick
import com.torlevel.android.util.validacion.util.onTextChange
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_product_minimum_quantity.*
import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject

import unnamed.TorlevelDialogUtils

class ProductMinimumQuantityActivity : ReactiveFormActivity() {

  override val layoutResource: Int = R.layout.activity_product_minimum_quantity

  /**
   * Nullable; when no product arrives in the intent, Save does nothing because its whole body runs
   * inside product?.run.
   */
  private var product: AddProduct? = null
  private var productId: String = emptyString()
  /**
   * Defaults to 1 when the extra is absent, and start() does not pass it; it is overwritten with
   * the field value just before returning a result.
   */
  private var minQty: Int = 1

  private val viewModel by inject<SellerViewModel>()

  /**
   * Called by the form framework after any rule on tilPcs fails, so Save and the switch stay
   * locked until the text is valid again.
   */
  override fun onValidationFailed() {
    btnSave.isEnabled = false
    switchMultipleBuy.isEnabled = false
  }

  override fun onValidationSuccess() {
    btnSave.isEnabled = true
    switchMultipleBuy.isEnabled = true
  }

  override fun initLib() {
    super.initLib()
  }

  /**
   * Reads product, so it depends on initIntent having already filled it in.
   */
  override fun initUI() {
    btnSave.isEnabled = false
    setupToolbar(toolbar, getString(R.string.label_product_min_quantity), true)
    product?.run {
      // Only a positive stored quantity prefills the field; 0 or null leaves it empty for the user
      // to type.
      productPrice?.second?.takeIf { it > 0 }?.let {
        tilPcs.editText?.setText(it.toString())
      }
      switchMultipleBuy.isChecked = isMultiple
    }
    updateMultipleBuyInfo()
  }

  override fun initIntent() {
    intent?.run {
      product = getParcelableExtra("add_product")
      productId = getStringExtra("product_id") ?: emptyString()
      minQty = getIntExtra("product_min_qty", 1)
    }
  }

  override fun initAction() {
    // Both toInt calls below take the raw text, so they rely on the validation rules having
    // enabled this button only for integer input.
    btnSave.onClick {
      product?.run {
        // Limits the product update to the multiple-buy flag.
        val props = mutableListOf<String>().apply {
          add("is_multiple")
        }
        isMultiple = switchMultipleBuy.isChecked
        val updatedProduct = toUpdateProduct()
        viewModel.updateProduct(productId, updatedProduct, props)
        // Stores the typed quantity as the pair's second element, the same slot initUI reads back
        // for prefill.
        productPrice = 0.0 to tilPcs.editText?.text.toString().toInt()
        viewModel.updateProductMinQty(
            productId,
            tilPcs.editText?.text.toString().toInt()
        )
      }
    }
    // An empty field hides the info text instead of formatting a message with a blank quantity.
    edtPcs.onTextChange {
      if(it.isNotEmpty()) {
        updateMultipleBuyInfo()
      } else {
        tvInfoMultipleBuy.hide()
      }
    }
    switchMultipleBuy.onClick {
      updateMultipleBuyInfo()
    }
    // Swallow drag gestures so the switch only toggles on tap
    switchMultipleBuy.setOnTouchListener { _, event ->
      event.actionMasked == MotionEvent.ACTION_MOVE
    }
  }

  override fun initProcess() {
    initObserver()
  }

  /**
   * Three rules are checked against tilPcs: the field is not empty, it has integer format, and it
   * does not start with zero.
   */
  override fun setupFormValidation() {
    val rule1 = notEmptyRule(getString(R.string.error_empty_field))
    val rule2 = customRule(getString(R.string.error_integer_malformat)) {
      edtPcs.isIntegerFormat()
    }
    val rule3 = customRule(getString(R.string.error_min_payment_more_than_zero)) {
      edtPcs.notZeroFirstRule()
    }

    val rules = listOf(
        rule1, rule2, rule3
    )

    val validation = Validation(tilPcs, rules)
    addValidation(validation)
  }

  private fun initObserver() {
    // Success here is the only path that finishes the screen; the multiple-buy observer below just
    // hides the loader.
    viewModel.updateProductMinQty.observe(this) {
      when(it) {
        is Result.Loading -> this.showTorlevelLoading()
        is Result.Failure -> {
          this.hideTorlevelLoading()
          TorlevelDialogUtils.showTorlevelDialog(
              this,
              getString(R.string.error_change_min_qty_product),
              it.errorMessage,
              getString(R.string.action_retry),
              {})
        }
        is Result.Success -> {
          this.hideTorlevelLoading()
          finishWithMinQty()
        }
      }
    }
    viewModel.updateProduct.observe(this) {
      when(it) {
        is Result.Loading -> this.showTorlevelLoading()
        is Result.Failure -> {
          this.hideTorlevelLoading()
          TorlevelDialogUtils.showTorlevelDialog(
              this,
              getString(R.string.error_change_product_multiple_buy),
              it.errorMessage,
              getString(R.string.action_retry),
              {})
        }
        is Result.Success -> {
          this.hideTorlevelLoading()
        }
      }
    }
  }

  /**
   * For example, with the switch on and "3" typed, "3" is placed into the message's format
   * argument.
   */
  private fun updateMultipleBuyInfo() {
    if (switchMultipleBuy.isChecked) {
      tvInfoMultipleBuy.show()
      tvInfoMultipleBuy.text = getString(R.string.message_active_multiple_buy).format(tilPcs.editText?.text.toString())
    } else {
      tvInfoMultipleBuy.hide()
    }
  }

  /**
   * Reads the quantity again from the field rather than trusting minQty, then returns it under the
   * same extra key initIntent reads.
   */
  private fun finishWithMinQty() {
    minQty = tilPcs.editText?.text.toString().toInt()
    val intent = Intent()
    intent.putExtra("product_min_qty", minQty)
    this.setResult(Activity.RESULT_OK, intent)
    finishActivity()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // Runs the back handling and then still lets the superclass see the home item.
      android.R.id.home -> {
        onBackPressed()
        super.onOptionsItemSelected(item)
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  companion object {
    fun start(context: Activity, addProduct: AddProduct?, productId: String) {
      // The caller receives the result in onActivityResult under this request code.
      context.startActivityForResult<ProductMinimumQuantityActivity>(
          6614,
          "add_product" to addProduct,
          "product_id" to productId
      )
    }
  }
}
