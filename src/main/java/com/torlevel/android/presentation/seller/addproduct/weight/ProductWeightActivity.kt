/*
 * Lets a seller enter a product weight in grams or kilograms, checks it against limits fetched
 * through SellerViewModel, and hands it back to the calling screen. initIntent reads the extras,
 * initUI takes productName and the starting unit from the product, and initProcess then observes
 * the view model and requests the limits, whose result fills the range label and the weight field.
 * The spinner listener converts the field text when the unit changes, the text watcher keeps the
 * field filled and free of stray leading zeros, and form validation turns the save button on and
 * off. Saving either sends a product update through the view model or returns the weight directly
 * in the result intent.
 */
package com.torlevel.android.presentation.seller.addproduct.weight

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer

import com.torlevel.android.domain.seller.model.ProductWeight
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.gramToKilogram
import com.torlevel.android.util.isDoubleFormat
import com.torlevel.android.util.kilogramToGram
import com.torlevel.android.util.moreThanZeroValue
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.validacion.ReactiveFormActivity
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.customRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onClick
import com.torlevel.android.presentation.seller.SellerViewModel
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_product_weight.*

import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject

import unnamed.TorlevelDialogUtils

class ProductWeightActivity : ReactiveFormActivity() {
  companion object {
    /**
     * Both starters use request code 6616; only this one passes product_id, which makes
     * hasProductId() true and can route saving through viewModel.updateProduct.
     */
    fun startWithProduct(context: Activity, product: AddProduct?, productId: String) = context.startActivityForResult<ProductWeightActivity>(
      6616,
      "add_product" to product,
      "product_id" to productId
    )

    fun start(context: Activity, product: AddProduct?) = context.startActivityForResult<ProductWeightActivity>(
      6616,
      "add_product" to product
    )
  }

  private var product: AddProduct? = null
  /**
   * Holds a spinner position and is compared against gramUnit and kilogramUnit, which match
   * spinner positions 0 and 1.
   */
  private var weightUnit = 0
  /**
   * Once read from the field by the save paths, this is in grams: a kilogram entry goes through
   * kilogramToGram first.
   */
  private var productWeight = 0.0
  /**
   * minWeight and maxWeight keep 0.0 unless applyWeightData receives two positive limits; while
   * minWeight is 0, the save button skips the range check.
   */
  private var minWeight = 0.0
  private var maxWeight = 0.0
  private val gramUnit = 0
  private val kilogramUnit = 1
  private var productId = emptyString()
  private var productName = emptyString()

  private val viewModel by inject<SellerViewModel>()

  /**
   * Passed unchanged to viewModel.updateProduct with every update request.
   */
  private val dimensionKeys = mutableListOf<String>("dimensions")
  /**
   * Each failed parse or failed range check sets this to false, and only a passing range check
   * sets it back to true.
   */
  private var canSubmit = true

  override val layoutResource = R.layout.activity_product_weight

  override fun initIntent() {
    intent?.let {
      product = it.getParcelableExtra("add_product")
      productId = intent.getStringExtra("product_id") ?: emptyString()
    }
  }

  override fun initUI() {
    setupToolbar(toolbar, getString(R.string.title_product_weight), true)
    btnSave.isEnabled = false
    spinnerWeightUnit.setSelection(0)

    product?.let {
      if (it.categoryId.isNullOrEmpty()) {
        msvProductWeight.gone()
        tvProductWeightError.visible()
      } else {
        // categoryId becomes productName, which loadProduct uses as the key for
        // fetchProductWeight; an empty categoryId hides the weight view and shows the error text
        // instead.
        productName = it.categoryId!!
        it.productWeight?.let { weightPair ->
          weightPair.second?.let { unit ->
            weightUnit = if (hasProductId()) gramUnit else unit
          }
          weightPair.first?.let { weight ->
            productWeight = weight
          }
          if (wasCalledFromCategory()) {
            tvProductInfo.visible()
            if (it.productName.isNullOrEmpty()) {
              tvProductInfo.text = String.format(getString(R.string.label_set_product_weight_with_category), it.categoryName)
            } else {
              tvProductInfo.text = String.format(getString(R.string.label_set_product_weight_full), it.productName, it.categoryName)
            }
          }
        }
      }
    }
  }

  private fun initObserver() {
    viewModel.run {
      updateProduct.observe(this@ProductWeightActivity, Observer { handleSubmitResult(it) })
      productWeight.observe(this@ProductWeightActivity, Observer { handleWeightResult(it) })
    }
  }

  override fun initAction() {
    spinnerWeightUnit.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onNothingSelected(p0: AdapterView<*>?) {}

      // Converts the field text into the newly selected unit. Gram position treats the current
      // text as kilograms and converts up; the other position treats it as grams and converts
      // down.
      override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val text = edtWeight.text.toString()
        try {
          val currentValue = text.toDouble()

          val currentValueToGram = currentValue.kilogramToGram()
          val currentValueGramToInt = currentValueToGram.toInt()
          // Shows the fractional form only when a fraction remains. For example, a converted 250.0
          // gives 250.0 % 250 = 0.0 and shows "250", while 250.5 leaves 0.5 and shows "250.5". For
          // values under 1, the integer part is 0 and the remainder is NaN, so the decimal form is
          // used.
          val currentValueHasDecimal = (currentValueToGram % currentValueGramToInt) != 0.0
          val isValueMiliOrLess = currentValueToGram > 0 && currentValueToGram < 1

          if (position == gramUnit) {
            tvConstraintWeight.text = String.format(
              getString(R.string.label_product_weight_constraint_in_gram),
              minWeight.toInt().toString(),
              maxWeight.toInt().toString()
            )
            // A zero value shows the zero label rather than a converted 0.0.
            edtWeight.setText(
              if (currentValue == 0.0) getString(R.string.label_zero)
              else if (currentValueHasDecimal || isValueMiliOrLess) currentValueToGram.toString()
              else currentValueGramToInt.toString()
            )
          } else {
            val currentValueNum = currentValue.gramToKilogram()
            val currentValueNumToInt = currentValueNum.toInt()
            val currentValueNumHasDecimal = (currentValueNum % currentValueNumToInt) != 0.0
            val isValueMiliOrLessNum = currentValueNum > 0 && currentValueNum < 1
            tvConstraintWeight.text = String.format(
              getString(R.string.label_product_weight_constraint_in_kilogram),
              minWeight.gramToKilogram().toBigDecimal().stripTrailingZeros().toString(),
              maxWeight.gramToKilogram().toBigDecimal().stripTrailingZeros().toString()
            )
            edtWeight.setText(
              if (currentValue == 0.0) getString(R.string.label_zero)
              else if (currentValueNumHasDecimal || isValueMiliOrLessNum) currentValueNum.toString()
              else currentValueNumToInt.toString()
            )
          }
        } catch (e: NumberFormatException) {
          showMessage(getString(R.string.error_validate_weight))
          canSubmit = false
          // Clearing the field makes the text watcher refill it with the zero label.
          edtWeight.text?.clear()
        }

        if (text != getString(R.string.label_zero)) tilWeight.error = emptyString()
        // Moves the cursor to the end of the rewritten text.
        edtWeight.setSelection(edtWeight.text.toString().length)
      }
    }

    btnSave.onClick {
      try {
        // An empty or non-numeric field throws NumberFormatException, which the catch below turns
        // into a message and a cleared field.
        val value = tilWeight.editText?.text.toString().toDouble()
        val valueUnit = spinnerWeightUnit.selectedItemPosition
        if (minWeight > 0 && maxWeight >= 0) {
          val gramRange = minWeight..maxWeight
          // minWeight and maxWeight are held in grams, so the kilogram bounds are converted before
          // comparing a kilogram entry.
          val kilogramRange = minWeight.gramToKilogram()..maxWeight.gramToKilogram()

          // An out-of-range value shows a message and is not saved; a value in range can be. The
          // range check only runs when a positive minimum was loaded.
          if (valueUnit == gramUnit && !gramRange.contains(value)) {
            showMessage(getString(R.string.error_invalid_weight))
            canSubmit = false
          } else if (valueUnit == kilogramUnit && !kilogramRange.contains(value)) {
            showMessage(getString(R.string.error_invalid_weight))
            canSubmit = false
          } else canSubmit = true
        }
        if (canSubmit) {
          // Only an edit with a product id, when the screen was not opened from the category
          // screen, saves to the server. Every other case returns the weight straight to the
          // caller.
          if (hasProductId() && !wasCalledFromCategory()) {
            product?.let {
              weightUnit = spinnerWeightUnit.selectedItemPosition
              productWeight = if (weightUnit == gramUnit) {
                tilWeight.editText?.text.toString().toDouble()
              } else tilWeight.editText?.text.toString().toDouble().kilogramToGram()

              it.minWeight = minWeight
              it.maxWeight = maxWeight
              // The update stores the weight in grams, paired with the spinner position as the
              // unit.
              it.productWeight = Pair(productWeight, weightUnit)
              viewModel.updateProduct(productId, it.toUpdateProduct(), dimensionKeys)
            }

          } else {
            returnResult()
          }
        }
      } catch (e: NumberFormatException) {
        showMessage(getString(R.string.error_validate_weight))
        canSubmit = false
        edtWeight.text?.clear()
      }
    }

    edtWeight.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        s?.let {
          // Strip a leading zero unless it starts a decimal fraction
          if (it.length > 1 && it.startsWith('0')) {
            val leadingZero = it.subSequence(0, 2)
            if (leadingZero.toString() != "0.") {
              val withoutLeadingZero = it.toString().subSequence(1, it.toString().length)
              edtWeight.setText(withoutLeadingZero)
              edtWeight.setSelection(1)
            }
          }
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // When the field is emptied, it is replaced with the zero label and the cursor is placed
        // after it, so the field is never blank.
        if (count == 0 && s.toString() == emptyString()) {
          edtWeight.setText(getString(R.string.label_zero))
          edtWeight.setSelection(1)
        }
      }
    })
  }

  /**
   * Matches the caller's class name. callingActivity is only set for starts made for a result,
   * which is how both companion starters launch this screen.
   */
  private fun wasCalledFromCategory() =
    callingActivity?.className == "com.torlevel.android.presentation.seller.addproduct.category.ProductCategoryExploreActivity"
  private fun hasProductId() = productId.isNotEmpty()

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) onBackPressed()
    return super.onOptionsItemSelected(item)
  }

  /**
   * The save button is only enabled while the field is non-empty, parses as a double and is
   * greater than zero (see onValidationSuccess and onValidationFailed).
   */
  override fun setupFormValidation() {
    addValidation(
      Validation(
        tilWeight, listOf(
          notEmptyRule(getString(R.string.error_weight_required)),
          customRule(getString(R.string.error_integer_malformat)) { edtWeight.isDoubleFormat() },
          customRule(getString(R.string.error_weight_more_than_zero)) { edtWeight.moreThanZeroValue() }
        )
      )
    )
  }

  override fun onValidationSuccess() {
    btnSave.isEnabled = true
  }

  override fun onValidationFailed() {
    btnSave.isEnabled = false
  }

  /**
   * Observers are attached before loadProduct, so the Loading and result values from the fetch
   * reach handleWeightResult.
   */
  override fun initProcess() {
    initObserver()
    loadProduct()
  }

  private fun loadProduct() {
    // Without a productName no fetch runs, and the limits stay at zero.
    if (productName.isNotEmpty()) viewModel.fetchProductWeight(productName)
  }

  private fun handleSubmitResult(result: Result<*>) {
    // Only Success closes the screen, through returnResult. A Failure hides the loading overlay
    // and shows a dialog with the message from the result.
    if (result is Result.Loading) showTorlevelLoading()
    else if (result is Result.Failure) {
      hideTorlevelLoading()
      TorlevelDialogUtils.showTorlevelDialog(
        this,
        getString(R.string.error_edit_product_weight),
        result.message,
        getString(R.string.action_retry),
        {}
      )
    } else if (result is Result.Success) {
      hideTorlevelLoading()
      returnResult()
    }
  }

  private fun handleWeightResult(result: Result<ProductWeight>) {
    if (result is Result.Loading) msvProductWeight.showLoadingState()
    else if (result is Result.Failure) {
      // The retry action calls loadProduct again with the same productName.
      msvProductWeight.showErrorState(
        getString(R.string.error_get_data),
        drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
        action = Pair(getString(R.string.action_retry)) { loadProduct() }
      )
    } else if (result is Result.Success) {
      msvProductWeight.showContentState()
      applyWeightData(result.data)
    }
  }

  private fun applyWeightData(weight: ProductWeight) {
    weight.let {
      // Limits are stored only when both are positive. The label is written in the unit from
      // initUI, converting gram limits to kilograms and dropping trailing zeros when needed.
      if (it.minWeight > 0 && it.maxWeight > 0) {
        minWeight = it.minWeight
        maxWeight = it.maxWeight
        tvConstraintWeight.run {
          text = if (weightUnit == gramUnit) {
            String.format(
              getString(R.string.label_product_weight_constraint_in_gram),
              minWeight.toInt().toString(),
              maxWeight.toInt().toString()
            )
          } else {
            String.format(
              getString(R.string.label_product_weight_constraint_in_kilogram),
              minWeight.gramToKilogram().toBigDecimal().stripTrailingZeros().toString(),
              maxWeight.gramToKilogram().toBigDecimal().stripTrailingZeros().toString()
            )
          }
          visible()
        }
      }

      if (wasCalledFromCategory()) {
        if (it.defaultWeight > 0) {
          // The default weight is divided by 1000 before display, so 2500 shows as "2.5".
          edtWeight.setText((it.defaultWeight / 1000).toString())
        } else {
          edtWeight.setText(getString(R.string.label_zero))
        }
      } else {
        if (productWeight > 0) {
          // A stored weight in the gram unit is also divided by 1000 (1500 shows as "1.5"). A
          // weight in the other unit is shown as stored. Either way, the spinner is then set to
          // weightUnit.
          val modifiedWeightForDisplay = productWeight.run { if (weightUnit == gramUnit) productWeight / 1000 else productWeight }
          edtWeight.setText(modifiedWeightForDisplay.toString())
          spinnerWeightUnit.setSelection(weightUnit)
        } else if (it.defaultWeight > 0) {
          edtWeight.setText((it.defaultWeight / 1000).toString())
        } else {
          edtWeight.setText(getString(R.string.label_zero))
        }
      }
    }
  }

  private fun returnResult() {
    weightUnit = spinnerWeightUnit.selectedItemPosition
    // The returned weight is recomputed from the field, so product_weight is in grams whichever
    // unit is selected. The min and max limits are returned as they were loaded.
    productWeight = if (weightUnit == gramUnit) tilWeight.editText?.text.toString().toDouble()
    else tilWeight.editText?.text.toString().toDouble().kilogramToGram()
    val returnIntent = Intent().apply {
      putExtra("product_weight", productWeight)
      putExtra("product_weight_unit", weightUnit)
      putExtra("min_weight", minWeight)
      putExtra("max_weight", maxWeight)
    }
    setResult(Activity.RESULT_OK, returnIntent)
    finishActivity()
  }

}
