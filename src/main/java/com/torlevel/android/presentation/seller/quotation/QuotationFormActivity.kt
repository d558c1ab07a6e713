/*
 * Lets a seller turn a buyer's cart into a quotation with a discount, then posts the created
 * quotation into a personal chat with the buyer. The launcher passes the cart and buyer ids as
 * intent extras; initIntent stores them, and initUI and the watchers read that stored cart. The
 * discount is entered either as an amount or as a percentage. Text watchers, adapter quantity
 * callbacks and variant removal all rewrite the shared discount field and then call updateTotals,
 * which derives netTotal and the shown totals. Submitting passes two checks and a confirmation
 * dialog, and the view model's success result starts the chat message that closes the screen.
 */
package com.torlevel.android.presentation.seller.quotation

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.quotation.model.CreateQuotation
import com.torlevel.android.presentation.order.orderform.OrderFormAdapter
import com.torlevel.android.presentation.quotation.QuotationViewModel
import com.torlevel.android.presentation.quotation.items.QuotationItemModel
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.toFormattedCurrencyValue
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.displayMessage
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.disable
import com.zenbevex.nucleo.utils.extensions.enable
import io.lorrevex.LorreVex.Listener.TapCoreGetContactListener
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Listener.TapCoreSendMessageListener
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager
import io.lorrevex.LorreVex.Manager.TapCoreContactManager
import io.lorrevex.LorreVex.Manager.TapCoreMessageManager
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.LorreVex.Model.TAPUserModel
import kotlinx.android.synthetic.main.activity_quotation_form.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import id.co.grosenia.android.R
import unnamed.TorlevelDialogUtils

/**
 * The activity is also the cart listener of its own adapter, so quantity and deletion events for
 * each buying option come back here.
 */
class QuotationFormActivity : TorlevelBaseActivity(), OrderFormAdapter.CartItemListener {
    companion object {
        /**
         * The extra keys used here must match the ones read in initIntent, where each value is
         * asserted non-null.
         */
        fun start(
            context: Context,
            cart: Cart,
            buyerId: String,
            buyerBusinessId: String
        ) {
            context.startActivity<QuotationFormActivity>(
                "selected_item_for_quotation" to cart,
                "buyer_id" to buyerId,
                "business_id" to buyerBusinessId
            )
        }
    }
    private val viewModel: QuotationViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()
    private lateinit var orderAdapter: OrderFormAdapter
    /**
     * The cart being quoted. Its product list is changed in place when variants are removed, and
     * its totalPrice is the base for every discount and total.
     */
    private lateinit var selectedQuotationItem: Cart
    private lateinit var buyerId: String
    private lateinit var buyerBusinessId: String
    /**
     * Discount in currency units, shared by both modes. Percentage mode stores the rounded amount
     * here, and this is the value submitted.
     */
    private var discount = 0.0
    /**
     * Last parsed percentage, kept so applyPercentageDiscount can recompute the amount when
     * quantities or variants change.
     */
    private var discountPercentage = 0.0
    /**
     * Total minus discount, written only in updateTotals and checked against the minimum on
     * submit.
     */
    private var netTotal = 0.0
    override val layoutResource: Int = R.layout.activity_quotation_form
    override fun initAction() {
        // Switching mode fills the chosen field with only its prefix and disables the other field.
        // The setText calls fire the watchers before the reset below runs.
        rgDiscount.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbAmount -> {
                    tvInputDescription.text = getString(R.string.hint_input_nominal)
                    cedtDiscount.setText("Rp ")
                    cedtDiscount.enable()
                    cedtDiscount.requestFocus()
                    cedtDiscountPercentage.disable()
                    btnCreateQuotation.isEnabled = true
                }
                R.id.rbPercentage -> {
                    tvInputDescription.text = getString(R.string.hint_input_percent)
                    cedtDiscountPercentage.setText("% ")
                    cedtDiscountPercentage.setPrefix("% ")
                    cedtDiscount.disable()
                    cedtDiscountPercentage.enable()
                    cedtDiscountPercentage.requestFocus()
                    btnCreateQuotation.isEnabled = true
                }
            }
            // The reset runs after the watchers triggered above, so a value from the previous mode
            // never carries over.
            discount = 0.0
            updateTotals()
        }
        // Checking the amount button fires the listener once, so the screen starts in amount mode
        // with a zero discount.
        rbAmount.isChecked = true
        cedtDiscount.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The amount is parsed only while amount mode is checked. In percentage mode this
            // watcher just refreshes the totals.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when(rgDiscount.checkedRadioButtonId) {
                    R.id.rbAmount -> {
                        s?.let {
                            val totalPrice = selectedQuotationItem.totalPrice

                            // Text of three characters or fewer is only the "Rp " prefix and
                            // counts as zero. Longer text has the prefix, commas and dots removed
                            // before parsing, so "Rp 12.500" becomes 12500.0.
                            discount = if (it.length <= 3) {
                                0.0
                            } else {
                                s.replace("Rp ".toRegex(),"")
                                    .replace("[,]".toRegex(),"")
                                    .replace("[.]".toRegex(),"").toDouble()
                            }
                            // An amount above the cart total is clamped by rewriting the field
                            // with the total. The return skips updateTotals in this pass, but
                            // setText re-enters this watcher, and that pass refreshes the totals.
                            if (discount > selectedQuotationItem.totalPrice) {
                                cedtDiscount.setText("Rp ${totalPrice.toFormattedCurrencyValue()}")
                                discount = totalPrice
                                return
                            }
                        } ?: run {
                            discount = 0.0
                        }
                    }
                }
                updateTotals()
            }
        })
        cedtDiscountPercentage.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when(rgDiscount.checkedRadioButtonId) {
                    R.id.rbPercentage -> {
                        // Only text longer than the "% " prefix is parsed here; shorter text
                        // resets the percentage to zero.
                        if ((s?.length ?: 0) > 2 && s.isNullOrEmpty().not()) {
                            // The prefix is stripped and the rest parsed, so "% 15" gives 15.0.
                            discountPercentage = "% "
                                .toRegex()
                                .replace(s!!, "")
                                .toDouble()
                            // A value above 100 is replaced by the max-percent label text. The
                            // return leaves discount and the totals untouched for this pass, and
                            // setText runs this watcher again on the new text.
                            if (discountPercentage > 100.0) {
                                cedtDiscountPercentage.setText("% ${getString(R.string.label_max_percent)}")
                                return
                            }
                        } else {
                            discountPercentage = 0.0
                        }
                        // Worked example: a total of 250000 at 15 percent gives 37500.0. At 12.5
                        // percent of 99999, the raw 12499.875 rounds to 12500.0.
                        discount = selectedQuotationItem.totalPrice.times(discountPercentage).div(100)
                        discount = Math.round(discount).toDouble()
                    }
                }
                updateTotals()
            }
        })
        // A net total under 10000 is rejected first, then a discount below 1. Only after both
        // checks is the confirmation dialog shown, and submission happens from that dialog.
        btnCreateQuotation.click {
            when {
                // Example: a total of 12000 with a 3000 discount gives a net of 9000, which stops
                // here.
                netTotal < 10000 -> {
                    val title = getString(R.string.error_title_quotation_lest_than_minimum)

                    val message = String.format(
                        getString(R.string.error_quotation_less_than_minimum),
                        10000.toFormattedCurrencyNumber()
                    )

                    TorlevelDialogUtils.showTorlevelDialog(
                        this, title, message,
                        getString(R.string.action_ok),
                        { }
                    )
                }
                else -> {
                    // Any discount below 1, zero included, blocks the quotation, so a discount is
                    // required.
                    if (discount < 1) {
                        TorlevelDialogUtils.showTorlevelDialog(
                            this,
                            getString(R.string.error_title_discount_zero),
                            getString(R.string.error_discount_zero),
                            getString(R.string.action_ok),
                            {}
                        )
                    } else {
                        showAlertCreateQuotation()
                    }
                }
            }
        }
        // Cancel goes through onBackPressed, so it asks for the same confirmation as the back key.
        btnCancelQuotation.click {
            onBackPressed()
        }
    }
    override fun initIntent() {
        // Each extra is asserted non-null, so a launch without these keys fails here.
        selectedQuotationItem = intent.getParcelableExtra<Cart>("selected_item_for_quotation")!!
        buyerId = intent.getStringExtra("buyer_id")!!
        buyerBusinessId = intent.getStringExtra("business_id")!!
    }
    private fun initObserver() {
        viewModel.createQuotationResult.observe(this) {
            when(it) {
                is Result.Loading -> showLoading()
                is Result.Success -> {
                    hideLoading()
                    // Success only passes the created quotation to the chat step. The screen stays
                    // open until that step finishes.
                    sendQuotationIdToBuyer(it.data)
                }
                is Result.Failure -> {
                    hideLoading()
                    // On failure the form stays open with its current items and discount, so the
                    // seller can submit again.
                    displayMessage("Fail to create quotation")
                }
                is Result.Empty -> {
                    hideLoading()
                }
            }
        }
    }
    override fun initLib() {
    }
    override fun initProcess() {
        initObserver()
    }
    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_quotation_form), true)
        tvBuyerName.text = selectedQuotationItem.buyerName
        orderAdapter = OrderFormAdapter(this)
        // Prefetch and nested scrolling are turned off for the product list. The adapter reports
        // quantity and delete events back through cartListener.
        LinearLayoutManager(this).apply {
            isItemPrefetchEnabled = false
            rvProducts.let {
                it.layoutManager = this
                it.isNestedScrollingEnabled = false
                it.adapter = orderAdapter.apply {
                    cartListener = this@QuotationFormActivity
                }
            }
        }
        loadItems()
    }
    /**
     * Every back action, including toolbar home and the cancel button, opens a confirmation
     * dialog. Only its yes action closes the screen.
     */
    override fun onBackPressed() {
        showAlertOnBack()
    }
    override fun onBuyingOptionDeleted(data: BuyingOption) {
        showAlertOnDeleteVariant(data)
    }
    override fun onQuantityDecreased(variant: BuyingOption) {
        // At one unit, or at the option's minimum quantity, a decrease asks to remove the variant
        // instead of going lower.
        if (variant.qtyInCart == 1 || variant.qtyInCart == variant.qtyMin) {
            showAlertOnDeleteVariant(variant)
        } else {
            variant.decreaseQty()
            // In percentage mode the amount is recomputed from the stored percentage and the
            // cart's totalPrice before the totals refresh. In amount mode the typed amount stays
            // as it is.
            applyPercentageDiscount()
            updateTotals()
        }
    }
    override fun onQuantityIncreased(variant: BuyingOption) {
        // Increases have no upper check here, and the same recompute-then-refresh follows.
        variant.increaseQty()
        applyPercentageDiscount()
        updateTotals()
        applyPercentageDiscount()
    }
    override fun onProductSelectionChanged() {
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // The superclass result is returned even after a home press, so this method does not
        // itself mark the event as handled.
        return super.onOptionsItemSelected(item)
    }
    /**
     * Amount mode is left alone. Only percentage mode derives discount, with the same rounding as
     * the percentage watcher.
     */
    private fun applyPercentageDiscount() {
        if (rgDiscount.checkedRadioButtonId == R.id.rbPercentage) {
            discount = selectedQuotationItem.totalPrice.times(discountPercentage).div(100)
            discount = Math.round(discount).toDouble()
        }
    }
    private fun loadItems() {
        // The totals are shown before the adapter receives the products.
        updateTotals()
        orderAdapter.add(selectedQuotationItem.products)
    }
    /**
     * Example: a total of 100000 with a 25000 discount gives a netTotal of 75000. Each value goes
     * into both its label view and its price view, and the create button is disabled only when the
     * discount exceeds the total.
     */
    private fun updateTotals() {
        val total = selectedQuotationItem.totalPrice
        netTotal = selectedQuotationItem.totalPrice - discount
        btnCreateQuotation.isEnabled = netTotal >= 0
        tvTotalLabel.text = total.toFormattedCurrencyNumber()
        tvTotalPrice.text = total.toFormattedCurrencyNumber()
        tvDiscountLabel.text = "- ${discount.toFormattedCurrencyNumber()}"
        tvDiscountPrice.text = "- ${discount.toFormattedCurrencyNumber()}"
        tvNetTotalLabel.text = netTotal.toFormattedCurrencyNumber()
        tvNetTotalPrice.text = netTotal.toFormattedCurrencyNumber()
    }
    /**
     * Removes the option from each product's list. If a product is left without options, the
     * recorded index is removed and the adapter is rebuilt from the cart; otherwise the adapter is
     * only redrawn.
     */
    private fun removeVariantFromAlert(variant: BuyingOption) {
        var idxToRemove = -1
        selectedQuotationItem.products.forEachIndexed { i, product ->
            product.buyingOptions.remove(variant)
            if (product.buyingOptions.isNullOrEmpty()) {
                idxToRemove = i
            }
        }
        if (idxToRemove > -1) {
            selectedQuotationItem.products.removeAt(idxToRemove)
            orderAdapter.clear()
            orderAdapter.addAll(selectedQuotationItem.products)
        } else {
            orderAdapter.notifyDataSetChanged()
        }
        // Once no products remain, the screen closes without creating a quotation; otherwise
        // totals refresh with the percentage reapplied.
        if (hasItems()) {
            applyPercentageDiscount()
            updateTotals()
        } else {
            finishActivity()
        }
    }
    private fun hasItems(): Boolean {
        // True only when the product list is neither null nor empty.
        return selectedQuotationItem.products.isNullOrEmpty().not()
    }
    private fun showAlertCreateQuotation() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.title_confirm_quotation),
            getString(R.string.message_confirm_quotation),
            getString(R.string.action_create_quotation),
            { submitQuotationFromAlert() },
            getString(R.string.action_cancel),
            { }
        )
    }
    private fun submitQuotationFromAlert() {
        // Items are read from the adapter's data rather than from the cart. The request carries
        // buyerId and the current discount, and the result arrives through the observer set up in
        // initObserver.
        val items = arrayListOf<QuotationItemModel>().apply {
            // Every product in the adapter is sent, with only its options with a positive
            // quantity.
            orderAdapter.datas.flatMap { it.buyingOptions }.filter { it.qtyInCart > 0 }.forEach {
                add(
                    QuotationItemModel(
                        it.buyingOptionId,
                        it.qtyInCart,
                        emptyString()
                    )
                )
            }
        }
        viewModel.createQuotation(
            buyerId,
            emptyString(),
            discount,
            items
        )
    }
    private fun showAlertOnBack() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.title_cancel_quotation),
            getString(R.string.message_cancel_quotation),
            getString(R.string.action_yes),
            { finishActivity() },
            getString(R.string.action_no),
            { }
        )
    }
    private fun showAlertOnDeleteVariant(variant: BuyingOption) {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.title_delete_varian),
            getString(R.string.message_delete_variant),
            getString(R.string.action_delete),
            { removeVariantFromAlert(variant) },
            getString(R.string.action_cancel)
        )
    }
    private fun sendQuotationIdToBuyer(quotationDetail: CreateQuotation) {
        // The payload carries the quotation id, its number and the shop id stored in preferences,
        // and it is attached to the custom chat message.
        val data = hashMapOf<String, Any?>().apply {
            put("quotation_id", quotationDetail.quotationId)
            put("quotation_no", quotationDetail.quotationNo)
            put("sender_shop_id", preferenceManager.getString("shop_id"))
        }
        // The chat user is looked up by the buyer business id with a fixed prefix. Room lookup and
        // sending are nested, so each step starts only from the success callback of the one
        // before.
        TapCoreContactManager.getInstance()
            .getUserDataWithXCUserID("99$buyerBusinessId", object : TapCoreGetContactListener() {
                override fun onSuccess(user: TAPUserModel?) {
                    TapCoreChatRoomManager.getInstance()
                        .getPersonalChatRoom(user, object: TapCoreGetRoomListener() {
                            override fun onSuccess(room: TAPRoomModel?) {
                                val message = TapCoreMessageManager.getInstance()
                                    .constructLorreVexMessageModel(
                                        "\uD83E\uDDFE Penawaran",
                                        room!!,
                                        3002,
                                        data
                                    )
                                TapCoreMessageManager.getInstance().sendCustomMessage(message, object: TapCoreSendMessageListener() {
                                    override fun onSuccess(message: TAPMessageModel?) {
                                        // The form closes after the message is sent. On
                                        // failure a message is shown and the form also closes,
                                        // because the quotation was already created.
                                        finishActivity()
                                    }

                                    // Sending failures are reported and the form closes
                                    override fun onError(message: TAPMessageModel?, errorCode: String?, errorMessage: String?) {
                                        displayMessage(errorMessage ?: "Fail to send quotation")
                                        finishActivity()
                                    }
                                })
                            }
                        })
                }
            })
    }
}
