/*
 * Lets a seller read and change the shop's temporary-close state and message. Loading is requested
 * through the view model. Observers on its two LiveData streams toggle the loading indicator, show
 * error text, and either fill the form or confirm a save. The switch listener mirrors the toggle
 * into temporarilyClosed, which submitStatusUpdate sends along with the message text. After a
 * confirmed save, the user's OK sets RESULT_OK and finishes the screen.
 */
package com.torlevel.android.presentation.seller.temporaryclose

import android.app.Activity
import android.view.MenuItem
import android.widget.EditText
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.seller.model.request.UpdateSellerOpenCloseStatusRequest
import com.torlevel.android.data.seller.model.response.ShopTemporaryCloseStatus
import com.torlevel.android.data.seller.model.response.UpdateShopTemporaryCloseStatusResponse
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.showMessage
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject
import unnamed.TorlevelDialogUtils

class ShopTemporaryCloseForm: TorlevelBaseActivity() {

    private val viewModel: SellerViewModel by inject()
    override val layoutResource: Int = R.layout.activity_shop_temporary_close_form
    /**
     * Starts false and changes only through the switch listener, so a save before loading
     * completes sends false unless the user toggled the switch.
     */
    private var temporarilyClosed: Boolean = false

    override fun initProcess() {

    }

    override fun initUI() {
        setupToolbar(findViewById<Toolbar>(com.torlevel.android.R.id.toolbarShopTemporaryCloseForm), getString(R.string.menu_open_or_close_shop), true)
    }

    override fun initAction() {
        findViewById<MaterialButton>(com.torlevel.android.R.id.btnSave).onClick {
            submitStatusUpdate()
        }
        bindSwitchListener()
    }

    override fun initIntent() {
        loadTemporaryCloseStatus()
    }

    override fun initLib() {
        initObserver()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Home still falls through to the superclass handler after onBackPressed.
        return super.onOptionsItemSelected(item)
    }

    private fun loadTemporaryCloseStatus() {
        viewModel.fetchSellerOpenCloseStatus()
    }

    private fun bindSwitchListener() {
        findViewById<Switch>(com.torlevel.android.R.id.switchShopTemporaryCloseForm).setOnCheckedChangeListener { _, isChecked ->
            temporarilyClosed = isChecked
        }
    }

    private fun submitStatusUpdate() {
        // The message is read from the field at submit time, so loaded text is sent back unchanged
        // unless the user edited it.
        val request = UpdateSellerOpenCloseStatusRequest(
            isTemporaryClosed = temporarilyClosed,
            message = findViewById<EditText>(com.torlevel.android.R.id.editTextShopTemporaryCloseForm).text.toString()
        )
        viewModel.updateSellerOpenCloseStatus(request)
    }

    private fun initObserver() {
        viewModel.sellerOpenCloseStatus.observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    // Failures show the error object's string form and leave the form as it was.
                    showMessage(result.error.toString())
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    val data = result.data as ShopTemporaryCloseStatus
                    // A blank loaded message leaves whatever the field already holds.
                    if (data.message.isNotBlank()) {
                        findViewById<EditText>(com.torlevel.android.R.id.editTextShopTemporaryCloseForm).setText(data.message)
                    }
                    // Changing isChecked fires the listener from bindSwitchListener when the state
                    // differs, which updates temporarilyClosed to the loaded value.
                    findViewById<Switch>(com.torlevel.android.R.id.switchShopTemporaryCloseForm).isChecked = data.isTemporaryClosed
                }
            }
        }

        viewModel.updateOpenCloseStatus.observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    showMessage(result.error.toString())
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    val response = result.data as UpdateShopTemporaryCloseStatusResponse
                    // The dialog's OK button, not the response itself, ends the screen.
                    showUpdateSuccessAlert(response.message)
                }
            }
        }
    }

    private fun showUpdateSuccessAlert(message: String) {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = null,
            message = message,
            positive = getString(R.string.action_ok),
            positiveListener = { setResultAndFinish() }
        )
    }

    private fun setResultAndFinish() {
        setResult(Activity.RESULT_OK)
        // RESULT_OK is set before finishing so the launching activity sees it in its result.
        finishActivity()
    }

    companion object {
        fun start(context: Activity, state: Int) {
            // Started for result with request code 123; the caller receives RESULT_OK only through
            // setResultAndFinish after a confirmed update.
            context.startActivityForResult<ShopTemporaryCloseForm>(123)
        }
    }
}
