/*
 * Collects a seller's self-drop details for one order (airwaybill, weight, shipping fee and an
 * uploaded receipt photo) and submits them through OrderHistoryViewModel. The form validator's
 * callbacks set formValid, and the asset uploader's callbacks set receiptAsset. updateSubmitButton
 * combines both, so the submit button enables only when all three fields pass and an upload has
 * succeeded. The submit result arrives on selfDropUpdateLiveData, and on success the activity
 * returns RESULT_OK to the activity that launched it through start.
 */
package com.torlevel.android.presentation.orders.sellerorder

import android.app.Activity
import android.view.MenuItem
import android.view.View
import com.torlevel.android.data.seller.model.request.SellerOrderSelfDropRequest
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryViewModel
import com.torlevel.android.presentation.reusableviews.ImagePickerCallback
import com.torlevel.android.util.constants.AssetContext
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.extensions.showImagePickerDialog
import com.torlevel.android.util.utilities.asset.AssetUploader
import com.torlevel.android.util.utilities.asset.OnUploadAssetListener
import com.torlevel.android.util.validacion.ReactiveFormActivity
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.f
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_seller_order_self_drop.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class SellerOrderSelfDropActivity : ReactiveFormActivity(), OnUploadAssetListener, ImagePickerCallback {

    /**
     * Rebuilt from the current field values on every submit tap, and held only so it can be handed
     * to the view model.
     */
    private var selfDropRequest: SellerOrderSelfDropRequest? = null
    /**
     * Holds the validator's latest verdict; it stays false until onValidationSuccess runs.
     */
    private var formValid = false
    private var orderId: String? = ""
    /**
     * Set by a successful upload and cleared by a failed one; its fileName becomes the request's
     * file.
     */
    private var receiptAsset: Asset? = null
    private val assetUploader by inject<AssetUploader>()
    private val orderHistoryViewModel: OrderHistoryViewModel by viewModel()
    private fun hasReceiptAsset(): Boolean {
        return receiptAsset != null
    }
    companion object {
        /**
         * Launches for a result with request code 1489, putting the order id under the same extra
         * key that initIntent reads back.
         */
        fun start(context: Activity, orderId: String?) {
            AnkoInternals.internalStartActivityForResult(
                    context,
                    SellerOrderSelfDropActivity::class.java,
                    1489,
                    arrayOf("seller_order_self_drop_order_id" to orderId)
            )
        }
    }

    override val layoutResource = R.layout.activity_seller_order_self_drop


    override fun initIntent() {
        // Replaces the empty-string default with the extra, which is null if the caller passed no
        // id.
        orderId = intent.getStringExtra("seller_order_self_drop_order_id")
    }

    override fun initUI() {
        setupToolbar(toolbar, "Kirim Sendiri" ,true)
        // The button starts disabled; only updateSubmitButton turns it on.
        btnSubmitSelfDrop.isEnabled = false
    }

    /**
     * Each of the three fields gets only a not-empty rule; none of them gets a format rule.
     */
    override fun setupFormValidation() {
        addValidation(
                Validation(
                        tilAirwaybill,
                        listOf(
                                notEmptyRule(getString(R.string.error_empty_field))
                        )
                )
        )

        addValidation(
                Validation(
                        tilWeight,
                        listOf(
                                notEmptyRule(getString(R.string.error_empty_field))
                        )
                )
        )

        addValidation(
                Validation(
                        tilShippingFee,
                        listOf(
                                notEmptyRule(getString(R.string.error_empty_field))
                        )
                )
        )
    }

    override fun onValidationSuccess() {
        formValid = true
        updateSubmitButton()
    }

    override fun onValidationFailed() {
        formValid = false
        updateSubmitButton()
    }

    override fun initAction() {
        btnSubmitSelfDrop.setOnClickListener { view ->
            submitSelfDrop(view)
        }

        btnPicture.onClick {
            showImagePickerDialog(AssetContext.SELLER_ORDER_RECEIPT, this@SellerOrderSelfDropActivity)
        }
    }


    /**
     * Converts weight with toLong and shipping fee with toInt. It then either sends the request or
     * shows a dialog whose OK listener is empty.
     */
    private fun submitSelfDrop(view: View) {
        selfDropRequest = SellerOrderSelfDropRequest(
                file = receiptAsset?.fileName,
                airwaybill = tilAirwaybill.editText?.text.toString(),
                weight = tilWeight.editText?.text.toString().toLong(),
                shippingFee = tilShippingFee.editText?.text.toString().toInt()
        )

        // Tests the request's file name rather than receiptAsset itself, so an uploaded asset with
        // a null fileName also leads to the dialog.
        if (selfDropRequest?.let { it.file.isNotNull() } == true) {
            orderHistoryViewModel.updateSellerOrderSelfDrop(orderId!!, selfDropRequest!!)
        } else {
            val message = String.format(getString(R.string.message_no_receipt_photo))
            TorlevelDialogUtils.showTorlevelDialog(
                this,
                title = null,
                message = message,
                positive = getString(R.string.action_ok),
                positiveListener = { },
            )
        }
    }

    override fun initProcess() {
        // Registers the observer here so that the results of updateSellerOrderSelfDrop reach
        // handleResult.
        initObserver()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Makes the toolbar's home arrow act as back; the super call still runs afterwards.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onUploadingAsset(assetContext: AssetContext) {
        showTorlevelLoading()
    }

    override fun onUploadAssetSucceed(asset: Asset, assetContext: AssetContext) {
        hideTorlevelLoading()
        // Storing the asset and then recomputing the button lets a successful upload enable submit
        // once the form is already valid.
        receiptAsset = asset
        updateSubmitButton()
    }

    override fun onUploadAssetFailed(message: String, assetContext: AssetContext) {
        hideTorlevelLoading()
        toast(message)
        // Clears any earlier successful receipt, so a failed re-upload disables submit again.
        receiptAsset = null
        updateSubmitButton()
    }

    private fun updateSubmitButton() {
        // Example: if formValid is true but the last upload failed, receiptAsset is null, so the
        // button is disabled.
        btnSubmitSelfDrop.isEnabled = (hasReceiptAsset().and(formValid))
    }

    private fun initObserver() {
        orderHistoryViewModel.selfDropUpdateLiveData.observe(this) {
            handleResult(it)
        }
    }


    /**
     * Loading shows the spinner and Success hides it and closes the screen. Failure only hides the
     * spinner, leaving the form open with no message.
     */
    private fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                showTorlevelLoading()
            }
            is Result.Success -> {
                hideTorlevelLoading()
                finishWithSuccess()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
            }
        }
    }

    private fun finishWithSuccess() {
        // Sets the result before finishing, so the launching activity receives RESULT_OK for
        // request code 1489.
        setResult(Activity.RESULT_OK)
        finishActivity()
    }

    override fun onFilePicked(filePath: String, assetContext: AssetContext?) {
        // Uploads under the receipt context whatever context the picker reports, using the order
        // id's string form; this activity receives the upload callbacks.
        assetUploader.uploadAsset(filePath, AssetContext.SELLER_ORDER_RECEIPT, orderId.toString(), onUploadAssetListener = this, lifecycleOwner = this)
        // Shows the local file as a preview right away, before the upload finishes.
        imgReceipt.setImageUrl(this@SellerOrderSelfDropActivity, filePath)
        btnPicture.a()
        imgReceipt.f()
    }
}
