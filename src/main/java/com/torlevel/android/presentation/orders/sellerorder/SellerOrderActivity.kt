/*
 * Shows one seller order by id and lets the seller act on it: accept, reject, call a courier, self
 * drop, open the invoice or shipping label, or chat with the buyer. The order detail, self-drop
 * info and call-courier info are fetched through OrderHistoryViewModel, and each LiveData result
 * goes to its own handle method, which updates the views and the shared state fields. Accepting or
 * rejecting, and a matching activity result, post a SellerOrderUpdateEvent on RxEventBus. This
 * screen also listens to that bus, so each such event fetches all three resources again. Buyer
 * chat first authenticates LorreVex when needed, then finds the buyer's personal room and opens
 * it.
 */
package com.torlevel.android.presentation.orders.sellerorder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.MenuItem

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.history.model.response.SellerOrderCallCourierInfo
import com.torlevel.android.data.order.history.model.response.SellerOrderSelfDropInfo
import com.torlevel.android.domain.order.history.model.SellerOrderHistoryDetail
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth
import com.torlevel.android.presentation.catalog.product.zoom.ZoomActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryViewModel
import com.torlevel.android.presentation.orders.sellerorder.adapter.AirwayBillItem
import com.torlevel.android.presentation.orders.sellerorder.adapter.SellerProductGroupItemDetail
import com.torlevel.android.presentation.orders.sellerorder.adapter.SellerProductGroupieItem
import com.torlevel.android.presentation.orders.sellerorder.adapter.SeparatorGroupieItem
import com.torlevel.android.presentation.orders.sellerorder.adapter.SpaceGroupieItem
import com.torlevel.android.presentation.orders.sellerorder.adapter.TransactionSummaryItem
import com.torlevel.android.presentation.orders.sellerorder.dialog.AcceptOrderDialogFragment
import com.torlevel.android.presentation.orders.sellerorder.dialog.PickupDialogFragment
import com.torlevel.android.presentation.orders.sellerorder.dialog.RejectReasonDialogFragment
import com.torlevel.android.presentation.reusableviews.CallCenterActivity
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.constants.OrderStatusCode
import com.torlevel.android.util.constants.ShippingProviderType
import com.torlevel.android.util.constants.toOrderStatusColor
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.events.SellerOrderUpdateEvent
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.extensions.showCallCourierDialog
import com.torlevel.android.util.extensions.showPickupNumberResultDialog
import com.torlevel.android.util.setVisibilityFromPredicate
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.clicks
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleo.utils.msgError
import com.zenbevex.nucleo.utils.msgWarning
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import id.co.grosenia.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import io.lorrevex.LorreVex.Listener.TapCoreGetContactListener
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager
import io.lorrevex.LorreVex.Manager.TapCoreContactManager
import io.lorrevex.LorreVex.Manager.TapUI
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.LorreVex.Model.TAPUserModel

import kotlinx.android.synthetic.main.activity_seller_order.*

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

/**
 * Acts as the listener for the reject-reason, accept and pickup dialogs, so the user's choice in a
 * dialog comes back through onRejectConfirmed, onAccept or onPickupConfirmed and becomes a view
 * model call.
 */
class SellerOrderActivity : TorlevelBaseActivity(),
    RejectReasonDialogFragment.RejectReasonListener,
    AcceptOrderDialogFragment.AcceptOrderListener,
    PickupDialogFragment.PickupListener {

    /**
     * Holds the RxEventBus subscription made in subscribeOrderUpdates; onDestroy disposes it so
     * later events do not call refreshOrderData on a destroyed screen.
     */
    private var eventSubscription: Disposable? = null
    /**
     * Null until the first successful detail result, so the invoice and shipping-label buttons and
     * onPickupConfirmed do nothing before then; each later success replaces it.
     */
    private var orderDetail: SellerOrderHistoryDetail? = null
    /**
     * Copied from paymentDetail.totalWeight in bindOrderDetail and passed on to the call-courier
     * dialog.
     */
    private var totalWeight = 0.0
    // 1 when the order is paid by COD, 0 otherwise
    private var deliveryMode = 0
    /**
     * Source of every order request and of the LiveData observed in initObserver.
     */
    private val orderHistoryViewModel: OrderHistoryViewModel by viewModel()
    /**
     * One ACTION_VIEW intent is shared by the invoice and shipping-label buttons; each tap
     * overwrites its data Uri before starting it.
     */
    private val viewIntent = Intent(Intent.ACTION_VIEW)
    /**
     * Read from the "order_id" extra in initIntent and used for every fetch and dialog; it stays
     * empty if the extra is missing.
     */
    private var orderId = emptyString()
    /**
     * Set from orderNo on each detail bind and shown in the reject and result dialogs; empty until
     * the detail loads.
     */
    private var orderCode = emptyString()
    /**
     * The summary, airway-bill and product adapters are kept for the screen's lifetime and cleared
     * before each bind, so a refreshed detail replaces their rows.
     */
    private var summaryAdapter = GroupAdapter<ViewHolder>()
    private var courierNoteAdapter = GroupAdapter<ViewHolder>()
    private var productAdapter = GroupAdapter<ViewHolder>()
    private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()
    private val preferenceManager: PreferenceManager by inject()
    private var buyerName = emptyString()
    /**
     * Buyer id as text, taken from each detail result and used by openLorreVexChatRoom for the
     * contact lookup.
     */
    private var xcUserId = emptyString()
    /**
     * Updated only by a self-drop info result that carries a non-null value; with deliveryMode it
     * decides the self-drop button state.
     */
    private var canSelfDrop = false
    var fromNotif = false

    override val layoutResource = R.layout.activity_seller_order

    override fun initLib() {
    }

    /**
     * Uses the orderId passed by the pickup dialog, which hides the field. The pickup-number
     * dialog is shown only for NINJAVAN or SHIPPER shipments, and only once a detail has loaded.
     */
    override fun onPickupConfirmed(orderId: String) {
        orderDetail?.let {
            if (it.shipping.providerId == ShippingProviderType.NINJAVAN.type || it.shipping.providerId == ShippingProviderType.SHIPPER.type) {
                showPickupNumberResultDialog(orderId)
            }
        }
    }

    override fun initAction() {
        // An empty invoiceUrl shows an error message; any other value is parsed as a Uri and
        // opened by whatever app handles ACTION_VIEW.
        btnInvoice.clicks {
            orderDetail?.let { orderDetail ->
                if (orderDetail.invoiceUrl.isEmpty()) {
                    getString(R.string.error_invoice_not_available).msgError()
                } else if (orderDetail.invoiceUrl.isNotNull()) {
                    viewIntent.data = Uri.parse(orderDetail.invoiceUrl)
                    startActivity(viewIntent)
                }
            }
        }
        // Handled the same way as the invoice, with shippingLabelUrl and its own error text.
        btnShippingLabel.clicks {
            orderDetail?.let { orderDetail ->
                if (orderDetail.shippingLabelUrl.isEmpty()) {
                    getString(R.string.error_shipping_label_not_available).msgError()
                } else if (orderDetail.shippingLabelUrl.isNotNull()) {
                    viewIntent.data = Uri.parse(orderDetail.shippingLabelUrl)
                    startActivity(viewIntent)
                }
            }
        }
        btnHelp.clicks {
            CallCenterActivity.start(this@SellerOrderActivity)
        }
        btnReject.clicks {
            // Rejecting takes two steps: this fetches the reasons, handleOrderListResult shows the
            // reason dialog, and onRejectConfirmed then sends the rejection.
            orderHistoryViewModel.fetchRejectReasons()
        }
        btnAccept.clicks {
            // The accept dialog reports back through onAccept, which sends the acceptance request.
            showAcceptOrderDialog(orderId, this@SellerOrderActivity)
        }
        // The chat opens straight away only when LorreVex is already authenticated. Otherwise
        // authentication is attempted only if a phone number is stored. With no stored number, the
        // tap does nothing.
        btnChatBuyer.clicks {
            if (!LorreVex.isAuthenticated()) {
                if (preferenceManager.getString("phone_number",
                        "") != "") {
                    // The observer is attached before authenticating so the Loading and result
                    // emissions are not missed. Any earlier observer from this screen on
                    // authResult is removed first.
                    observeChatAuthentication()
                    authenticateLorreVex()
                }
            } else {
                openLorreVexChatRoom()
            }
        }
        btnCallCourier.clicks {
            // Passes the current order code, weight and delivery mode, so values from the latest
            // detail bind are used; before the detail loads these are empty and zero.
            showCallCourierDialog(
                orderId,
                orderCode,
                totalWeight,
                deliveryMode,
                this@SellerOrderActivity
            )
        }

        btnSelfDrop.clicks {
            // The button only acts for a non-COD order that the self-drop info allows;
            // updateSelfDropButtons disables it for COD orders.
            if (deliveryMode == 0 && canSelfDrop) {
                SellerOrderSelfDropActivity.start(this@SellerOrderActivity, orderId)
            }
        }

    }

    override fun initIntent() {
        // The key matches the one used by start.
        orderId = intent.getStringExtra("order_id") ?: emptyString()
        fromNotif = intent.getBooleanExtra("from_notif", false)
    }

    override fun initProcess() {
        // Observers are registered first, then the detail, self-drop info and call-courier info
        // are requested in parallel, and last the screen subscribes to update events.
        initObserver()
        orderHistoryViewModel.fetchSellerOrderDetail(orderId)
        orderHistoryViewModel.fetchSellerOrderSelfDropInfo(orderId)
        orderHistoryViewModel.requestCallCourierInfo(orderId)
        subscribeOrderUpdates()
        // Runs with the defaults (deliveryMode 0, canSelfDrop false), which hides both self-drop
        // views until results arrive.
        updateSelfDropButtons()
    }

    override fun initUI() {
        setupToolbar(toolbar,
            getString(R.string.title_order_detail), true)
        // Selecting the text view lets it scroll as a marquee if the layout sets ellipsize to
        // marquee.
        tvCannotCallCourier.isSelected = true
        updateSelfDropButtons()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code with RESULT_OK counts as an order change; posting the event makes
        // subscribeOrderUpdates reload the data.
        if (resultCode == Activity.RESULT_OK && requestCode == 1489) {
            RxEventBus.post(SellerOrderUpdateEvent())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Toolbar up arrow behaves like the back button.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // Runs on every return to the screen, so the buttons follow the current deliveryMode and
        // canSelfDrop.
        updateSelfDropButtons()
        super.onResume()
    }

    override fun onDestroy() {
        eventSubscription?.dispose()
        super.onDestroy()
    }

    override fun onAccept(orderId: String) {
        // The result arrives through acceptOrderLiveData and is handled in
        // handleAcceptOrderResult.
        orderHistoryViewModel.acceptSellerOrder(orderId)
    }

    override fun onRejectConfirmed(orderId: String, note: String) {
        // The result arrives through rejectOrderLiveData and is handled in
        // handleRejectOrderResult.
        orderHistoryViewModel.rejectSellerOrder(orderId, note)
    }

    /**
     * Triggered by each SellerOrderUpdateEvent; it repeats the three fetches from initProcess
     * without registering observers again, because those from initObserver stay attached.
     */
    private fun refreshOrderData() {
        orderHistoryViewModel.fetchSellerOrderDetail(orderId)
        orderHistoryViewModel.fetchSellerOrderSelfDropInfo(orderId)
        orderHistoryViewModel.requestCallCourierInfo(orderId)
    }

    private fun authenticateLorreVex() {
        // Reads the same stored phone number checked by the chat button, and sends it with the
        // device ANDROID_ID to the LorreVex auth view model; the result comes back to the observer
        // from observeChatAuthentication.
        val phoneNumber = preferenceManager.getString("phone_number", "")
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        lorreVexAuthViewModel.authenticate(phoneNumber, deviceId)
    }

    private fun initObserver() {
        // Each LiveData is observed with this activity as lifecycle owner, so results arrive only
        // while the screen is started and stop after it is destroyed.
        orderHistoryViewModel.sellerOrderDetailLiveData.observe(this) { handleOrderDetailResult(it) }
        orderHistoryViewModel.rejectReasonsLiveData.observe(this) { handleOrderListResult(it) }
        orderHistoryViewModel.acceptOrderLiveData.observe(this) {
            handleAcceptOrderResult(it)
        }
        orderHistoryViewModel.rejectOrderLiveData.observe(this) {
            handleRejectOrderResult(it)
        }
        orderHistoryViewModel.selfDropInfoLiveData.observe(this) { handleSelfDropInfoResult(it) }
        orderHistoryViewModel.callCourierInfoLiveData.observe(this) { handleCallCourierResult(it) }
    }

    /**
     * Three cases. A non-COD order that may self drop gets an enabled button and no notice. A COD
     * order that may self drop gets a disabled button and the notice, and the button keeps
     * whatever visibility it had. Any other case, including canSelfDrop false, hides both. For
     * example, deliveryMode 1 with canSelfDrop true takes the second case.
     */
    private fun updateSelfDropButtons() {
        if (deliveryMode == 0 && canSelfDrop) {
            btnSelfDrop
                .visible()
            btnSelfDrop.isEnabled = true
            tvCannotSelfDrop.gone()
        } else if (deliveryMode == 1 && canSelfDrop) {
            btnSelfDrop.isEnabled = false
            tvCannotSelfDrop.visible()
        } else {
            btnSelfDrop.gone()
            tvCannotSelfDrop.gone()
        }
    }

    private fun observeChatAuthentication() {
        // Removing first keeps a second chat tap from adding a second observer, which would run
        // the ticket exchange twice for one result.
        lorreVexAuthViewModel.getAuthResult().removeObservers(this)
        lorreVexAuthViewModel.getAuthResult().observe(this, handleLorreVexAuthResult())
    }

    /**
     * A successful backend result is only the first step. Its uuid is then exchanged through
     * LorreVex.authenticateWithAuthTicket, and the chat room opens only after that second call
     * succeeds.
     */
    private fun handleLorreVexAuthResult(): (Result<LorreVexAuth>?) -> Unit {
        // Logging below is guarded by treeCount, so the Timber calls run only when a tree is
        // planted.
        return { result ->
            when (result) {
                is Result.Loading -> {
                    if (Timber.treeCount() > 0) {
                        Timber.d("loading")
                    }
                    showLoading()
                }
                is Result.Success -> {
                    if (Timber.treeCount() > 0) {
                        Timber.d("chat-setUser-succeed")
                    }
                    // The ticket from the backend result goes to LorreVex; the listener's
                    // callbacks hide the loading shown for the Loading state, then either log in
                    // or show the failure dialog.
                    LorreVex.authenticateWithAuthTicket(result.value.ticket,
                        false,
                        object : TapCommonListener() {
                            override fun onSuccess(successMessage: String?) {
                                hideLoading()
                                onSucceedLogin()
                            }

                            override fun onError(errorCode: String?, errorMessage: String?) {
                                if (Timber.treeCount() > 0) {
                                    Timber.d("chat-setUser-failed")
                                }
                                hideLoading()
                                showLorreVexAuthFailedDialog()
                            }
                        })
                }
                is Result.Failure -> {
                    if (Timber.treeCount() > 0) {
                        Timber.d("chat-setUser-failed")
                    }
                    hideLoading()
                    // A Failure without a message logs nothing to Crashlytics; the dialog shows in
                    // any case.
                    result.message?.let {
                        FirebaseCrashlytics.getInstance().log(it)
                        if (Timber.treeCount() > 0) {
                            Timber.d(it)
                        }
                    }
                    showLorreVexAuthFailedDialog()
                }
            }
        }
    }

    /**
     * The dialog is not cancelable. Its first action skips activation and still runs
     * onSucceedLogin, which opens the chat and stores the logged-in flag. Its second action
     * retries authentication, and the result reaches the observer that is still attached.
     */
    private fun showLorreVexAuthFailedDialog() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            this.getString(R.string.label_error_ocurred),
            this.getString(R.string.message_chat_activation_failed),
            this.getString(R.string.action_pass),
            {
                onSucceedLogin()
            },
            this.getString(R.string.action_retry),
            {
                authenticateLorreVex()
            },
            false
        )
    }

    /**
     * Opens the chat, then stores the logged-in flag and schedules the token refresh work.
     */
    private fun onSucceedLogin() {
        openLorreVexChatRoom()
        preferenceManager.putBoolean("is_logged_in", true)
        RefreshTokenWorkManager.schedule()
    }

    private fun openLorreVexChatRoom() {
        showTorlevelLoading()
        // Two nested async lookups: the buyer's contact by the "99"-prefixed xcUserId, then the
        // personal room for that user, then the room opens. An error at either step only hides the
        // loading, so the user sees no message.
        TapCoreContactManager.getInstance()
            .getUserDataWithXCUserID("99" + xcUserId,
                object : TapCoreGetContactListener() {
                    override fun onSuccess(tapUser: TAPUserModel?) {
                        TapCoreChatRoomManager.getInstance()
                            .getPersonalChatRoom(tapUser,
                                object : TapCoreGetRoomListener() {
                                    override fun onSuccess(room: TAPRoomModel?) {
                                        hideTorlevelLoading()
                                        TapUI.getInstance()
                                            .openChatRoomWithRoomModel(this@SellerOrderActivity, room)
                                    }

                                    override fun onError(errorCode: String?, errorMessage: String?) {
                                        hideTorlevelLoading()
                                    }
                                })
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        this@SellerOrderActivity.hideTorlevelLoading()
                    }
                })
    }

    private fun bindOrderDetail(detail: SellerOrderHistoryDetail) {
        // Sets the shared weight and delivery mode first and refreshes the self-drop buttons,
        // since both depend on these values; isCod true gives deliveryMode 1 and false gives 0.
        totalWeight = detail.paymentDetail.totalWeight
        deliveryMode = when (detail.isCod) {
            true -> 1
            else -> 0
        }
        updateSelfDropButtons()

        orderCode = detail.orderNo
        tvOrderNumber.text = detail.orderNo
        // An unpaid (PLACED) order hides invoice, label and chat, and shows a fixed literal
        // instead of orderStatusName; every status gets its background from toOrderStatusColor.
        if (detail.orderStatus == OrderStatusCode.PLACED.type) {
            btnInvoice.gone()
            btnShippingLabel.gone()
            btnChatBuyer.gone()
            tvOrderStatus.setText("Menunggu Pembayaran")
            tvOrderStatus.setBackgroundColor(toOrderStatusColor(detail.orderStatus))
        } else {
            tvOrderStatus.setText(detail.orderStatusName)
            tvOrderStatus.setBackgroundColor(toOrderStatusColor(detail.orderStatus))
        }

        tvRejectedReason.text =
            if (detail.rejectNote.isNotEmpty()) detail.rejectNote else "-"
        tvNotPay.text = getString(R.string.sample_not_payed)
        containerOrderReview.setVisibilityFromPredicate(detail.orderStatus == OrderStatusCode.SUCCESS.type)
        // A rating of exactly 0.0 counts as not reviewed for both the text and the review message,
        // while the bar still shows 0 stars.
        ratingBarOrder.rating = detail.orderRating.rating.toFloat()
        tvRating.text = if (detail.orderRating.rating == 0.0) {
            getString(R.string.label_not_review)
        } else {
            detail.orderRating.rating.toString()
        }
        tvReview.text = if (detail.orderRating.rating == 0.0) {
            getString(R.string.label_not_review)
        } else {
            detail.orderRating.message
        }
        imgCourier.setImageUrl(this,
            detail.shipping.logoUrl,
            R.drawable.img_default_shop)
        // The range label gets shippingCost for both ends, so the range starts and ends at the
        // same value.
        tvCourierPrice.text = String.format(
            getString(R.string.label_range_price),
            detail.paymentDetail.shippingCost,
            detail.paymentDetail.shippingCost
        )
        tvCourierDuration.text = String.format(
            getString(R.string.label_counted_day),
            detail.shipping.etd
        )

        // Container visibility by status: PLACED shows only the unpaid notice; PAYMENT_OK hides
        // all six containers; REJECTED or CANCELED shows pickup number, shipping number and reject
        // reason; any other status shows the two numbers, plus self-drop and pickup status for
        // SHIPPED, DELIVERED or SUCCESS.
        if (detail.orderStatus == OrderStatusCode.PLACED.type) {
            containerPickupNumber.gone()
            containerShippingNumber.gone()
            containerRejectedReason.gone()
            containerStatusSelfDrop.gone()
            containerStatusPickup.gone()
            containerNotPay.visible()
        } else if (detail.orderStatus == OrderStatusCode.PAYMENT_OK.type) {
            containerPickupNumber.gone()
            containerShippingNumber.gone()
            containerRejectedReason.gone()
            containerStatusSelfDrop.gone()
            containerStatusPickup.gone()
            containerNotPay.gone()
        } else if (detail.orderStatus == OrderStatusCode.REJECTED.type
            || detail.orderStatus == OrderStatusCode.CANCELED.type
        ) {
            containerPickupNumber.visible()
            containerShippingNumber.visible()
            containerRejectedReason.visible()
            containerStatusSelfDrop.gone()
            containerStatusPickup.gone()
            containerNotPay.gone()
        } else {
            containerPickupNumber.visible()
            containerShippingNumber.visible()
            containerRejectedReason.gone()
            containerStatusSelfDrop.gone()
            containerStatusPickup.gone()
            containerNotPay.gone()
            if (detail.orderStatus == OrderStatusCode.SHIPPED.type
                || detail.orderStatus == OrderStatusCode.DELIVERED.type
                || detail.orderStatus == OrderStatusCode.SUCCESS.type
            ) {
                containerStatusSelfDrop.visible()
                containerStatusPickup.visible()
                if (detail.isSelfDrop) {
                    tvStatusSelfDrop.text = getString(R.string.label_yes)
                } else {
                    tvStatusSelfDrop.text = getString(R.string.label_no)
                }
                if (detail.isPickedUp) {
                    tvStatusPickup.text = getString(R.string.label_already_pickedup)
                } else {
                    tvStatusPickup.text = getString(R.string.label_not_pickedup)
                }
            }
        }

        // NINJAVAN and SHIPPER show the courier logo, and TRADITIONAL and INDAH show the manual
        // shipping section with airway-bill images. Any other provider leaves both views as they
        // were.
        when (detail.shipping.providerId) {
            ShippingProviderType.NINJAVAN.type, ShippingProviderType.SHIPPER.type -> {
                imgCourier.visible()
                containerTraditionalShippingDetail.gone()
            }
            ShippingProviderType.TRADITIONAL.type, ShippingProviderType.INDAH.type -> {
                imgCourier.gone()
                containerTraditionalShippingDetail.visible()
                rvTraditionalShippingNote.setVisibilityFromPredicate(
                    detail.shipping.airwaybillImgUrl.isNotEmpty()
                )
                rvTraditionalShippingNote.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                rvTraditionalShippingNote.adapter = courierNoteAdapter
                // courierNoteAdapter is cleared first, so binding the detail again replaces the
                // airway bill items rather than appending them.
                courierNoteAdapter.clear()
                // Each entry of airwaybillImgUrl becomes one item. Tapping one opens ZoomActivity
                // at that position with a copy of the whole list, so tapping the second of three
                // images opens position 1 of the three.
                if (!detail.shipping.airwaybillImgUrl
                        .isNullOrEmpty()) {
                    detail.shipping.airwaybillImgUrl.forEach { trackingNumber ->
                        courierNoteAdapter.add(AirwayBillItem(trackingNumber) { _, position ->
                            ZoomActivity.start(
                                this,
                                position,
                                ArrayList(detail.shipping.airwaybillImgUrl)
                            )
                        })
                    }
                }
            }
        }
        // Empty pickup and shipping numbers fall back to the not-available label.
        tvPickupNumber.text = if (detail.shipping.pickupNumber.isNotEmpty()) {
            detail.shipping.pickupNumber
        } else {
            getString(R.string.label_not_available)
        }
        tvShippingNumber.text = if (detail.shipping.shippingNumber.isNotEmpty()) {
            detail.shipping.shippingNumber
        } else {
            getString(R.string.label_not_available)
        }

        tvBuyerNote.text = detail.note
        containerBuyerNote.setVisibilityFromPredicate(detail.note.isNotEmpty())

        // For an unpaid order the phone shows its first five characters followed by eight
        // asterisks, so it must hold at least five characters; after payment the full number is
        // shown.
        if (detail.orderStatus == OrderStatusCode.PLACED.type) {
            tvBuyerName.text = detail.shippingDetail.recipientName
            tvBuyerPhoneNumber.text =
                detail.shippingDetail.recipientPhone.substring(0, 5) + "********"
            tvBuyerAddress.text = detail.shippingDetail.recipientAddress
        } else {
            tvBuyerName.text = detail.shippingDetail.recipientName
            tvBuyerPhoneNumber.text = detail.shippingDetail.recipientPhone
            tvBuyerAddress.text = detail.shippingDetail.recipientAddress
        }
        tvPickupAddressName.text = detail.pickupInfo.pic
        tvPickupAddress.text = detail.pickupInfo.picAddress
        tvPickupCity.text = detail.pickupInfo.building
        tvPickupPhoneNumber.text = detail.pickupInfo.picPhone

        rvProducts.layoutManager = LinearLayoutManager(this)
        ViewCompat.setNestedScrollingEnabled(rvProducts, false)
        rvProducts.adapter = productAdapter
        // Cleared before adding, so a refresh replaces the rows; unpaid orders use the detail item
        // type and all other statuses use the standard product item.
        productAdapter.clear()
        if (detail.orderStatus == OrderStatusCode.PLACED.type) {
            detail.products.forEach { product ->
                productAdapter.add(SellerProductGroupItemDetail(product))
            }
        } else {
            detail.products.forEach { product ->
                productAdapter.add(SellerProductGroupieItem(product))
            }
        }
        // This button is always hidden on this screen.
        btnSeeAllOrder.run {
            gone()
            clicks {
            }
        }
        // containerAction is shown for every status except PAYMENT_OK. containerConfirmOrder is
        // shown only for PAYMENT_OK and containerCallCourier only for ACCEPTED, so accept and
        // reject appear before acceptance and call courier after it.
        if (detail.orderStatus == OrderStatusCode.PAYMENT_OK.type) {
            containerAction.gone()
        } else {
            containerAction.visible()
        }

        containerConfirmOrder.setVisibilityFromPredicate(detail.orderStatus == OrderStatusCode.PAYMENT_OK.type)
        containerCallCourier.setVisibilityFromPredicate(detail.orderStatus == OrderStatusCode.ACCEPTED.type)

        rvTransactionSummary.layoutManager = LinearLayoutManager(this)
        ViewCompat.setNestedScrollingEnabled(rvTransactionSummary, false)
        rvTransactionSummary.adapter = summaryAdapter
        summaryAdapter.clear()
        // Rows are added in a fixed order: order amount, seller discount, commission if above
        // zero, separator, seller received, space, three shipping rows for the four known
        // providers, COD fee for COD orders, platform discount, separator, buyer paid. A non-COD
        // SHIPPER order with zero commission gets 11 rows.
        detail.paymentDetail.let { transaction ->
            summaryAdapter.add(
                TransactionSummaryItem(
                    key = String.format(
                        getString(R.string.label_transaction_order_amount),
                        detail.paymentDetail.totalItems
                    ),
                    value = transaction.totalOrderAmount
                )
            )
            summaryAdapter.add(
                TransactionSummaryItem(
                    key = getString(R.string.label_transaction_seller_discount),
                    value = transaction.sellerDiscountAmount,
                    type = 3
                )
            )
            // A commission of 0 or less adds no row.
            if (transaction.totalCommission > 0) {
                summaryAdapter.add(
                    TransactionSummaryItem(
                        key = getString(R.string.label_transaction_commission_cut),
                        value = transaction.totalCommission,
                        type = 5
                    )
                )
            }
            summaryAdapter.add(SeparatorGroupieItem(1))
            summaryAdapter.add(
                TransactionSummaryItem(
                    key = getString(R.string.label_transaction_seller_received),
                    value = transaction.sellerReceiveAmount,
                    type = 1
                )
            )
            summaryAdapter.add(SpaceGroupieItem())

            // Shipping cost, insurance and shipping discount rows are added only for these four
            // providers; the cost label includes the total weight.
            if (detail.shipping.providerId == ShippingProviderType.SHIPPER.type ||
                detail.shipping.providerId == ShippingProviderType.NINJAVAN.type ||
                detail.shipping.providerId == ShippingProviderType.TRADITIONAL.type ||
                detail.shipping.providerId == ShippingProviderType.INDAH.type
            ) {
                summaryAdapter.add(
                    TransactionSummaryItem(
                        key = String.format(
                            getString(R.string.label_transaction_total_shipping_cost),
                            transaction.totalWeight
                        ),
                        value = transaction.shippingCost
                    )
                )
                summaryAdapter.add(
                    TransactionSummaryItem(
                        key = getString(R.string.label_transaction_insurance),
                        value = transaction.insuranceAmount
                    )
                )
                summaryAdapter.add(
                    TransactionSummaryItem(
                        key = getString(R.string.label_transaction_discount_shipping_cost),
                        value = transaction.shippingCostDiscount,
                        type = 3
                    )
                )
            }
            // The COD fee row adds the two amounts, so adminFeeCod 2000 plus adminCodFeeRounding
            // 500 shows 2500.
            if (detail.isCod) {
                summaryAdapter.add(
                    TransactionSummaryItem(
                        key = getString(R.string.label_cod_fee),
                        value = detail.adminFeeCod + detail.adminCodFeeRounding
                    )
                )
            }
            summaryAdapter.add(
                TransactionSummaryItem(
                    key = getString(R.string.label_transaction_platform_discount),
                    value = transaction.platformDiscountAmount,
                    type = 3
                )
            )
            summaryAdapter.add(SeparatorGroupieItem())
            summaryAdapter.add(
                TransactionSummaryItem(
                    key = getString(R.string.label_total_buyer_pay),
                    value = transaction.buyerPaidAmount,
                    type = 1
                )
            )
        }
    }

    /**
     * Drives the multi-state view. A success stores the detail and buyer ids before binding, a
     * failure shows the error state with the message and an image, and loading shows its spinner.
     */
    private fun handleOrderDetailResult(it: Result<*>?) {
        when (it) {
            is Result.Success -> {
                msvSellerOrderDetail.showContent()
                // The value is cast without a check, so the LiveData must carry a
                // SellerOrderHistoryDetail on success.
                val detail = it.value as SellerOrderHistoryDetail
                orderDetail = detail
                buyerName = detail.shippingDetail.recipientName
                // The buyer id is taken from the latest detail result. openLorreVexChatRoom uses it
                // later, so chatting before the detail loads looks up "99" with an empty id.
                xcUserId = detail.shippingDetail.buyerId.toString()
                bindOrderDetail(detail)
            }
            is Result.Failure -> {
                msvSellerOrderDetail.showError(
                    it.message,
                    drawable = ContextCompat.getDrawable(this@SellerOrderActivity,
                        R.drawable.ic_img_err_no_order),
                    action = getString(R.string.action_retry) to {
                    })
            }
            is Result.Loading -> {
                msvSellerOrderDetail.showLoading()
            }
        }
    }

    /**
     * Handles the reject-reason fetch. A success copies the reasons into a mutable list and opens
     * the reason dialog with this activity as listener, and a failure shows its message or the
     * default error.
     */
    private fun handleOrderListResult(it: Result<*>?) {
        when (it) {
            is Result.Success -> {
                hideTorlevelLoading()

                this@SellerOrderActivity.showRejectReasonDialog(
                    (it.value as List<String>).toMutableList(),
                    orderId,
                    orderCode,
                    this
                )
            }
            is Result.Loading -> {
                showTorlevelLoading()
            }
            is Result.Failure -> {
                hideTorlevelLoading()

                msgWarning(it.message ?: getString(R.string.error_default))
            }
        }
    }

    /**
     * A success posts SellerOrderUpdateEvent, which this screen also receives, so the detail
     * reloads and the action containers switch from accept/reject to call courier; the result
     * dialog's action does nothing more.
     */
    private fun handleAcceptOrderResult(it: Result<*>?) {
        when (it) {
            is Result.Success -> {
                hideTorlevelLoading()
                RxEventBus.post(SellerOrderUpdateEvent())
                showOrderResultDialog(
                    getString(R.string.label_order_accepted),
                    R.drawable.ic_succes_accent_check_list,
                    getString(R.string.message_succes_accept_order),
                    orderCode,
                    getString(R.string.action_continue)
                ) {
                }
            }
            is Result.Loading -> {
                showTorlevelLoading()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                // The failure dialog is not cancelable and its OK action does nothing more, so the
                // user stays on the current detail.
                TorlevelDialogUtils.showCustomConfirmationDialog(
                    this,
                    R.mipmap.ic_launcher,
                    getString(R.string.label_order_accept_failed),
                    it.message,
                    getString(R.string.action_ok),
                    {

                    },
                    cancelable = false)
            }
        }
    }

    /**
     * As with accepting, a success posts the update event; the dialog's action then returns
     * RESULT_OK to the caller and closes this screen.
     */
    private fun handleRejectOrderResult(it: Result<*>?) {
        when (it) {
            is Result.Success -> {
                hideTorlevelLoading()
                RxEventBus.post(SellerOrderUpdateEvent())
                showOrderResultDialog(
                    getString(R.string.label_reason_reject),
                    R.drawable.ic_succes_accent_check_list,
                    getString(R.string.message_succes_reject_order),
                    orderCode,
                    getString(R.string.action_back_to_order_list)
                ) {
                    this@SellerOrderActivity.setResult(Activity.RESULT_OK)
                    this@SellerOrderActivity.finish()
                }
            }
            is Result.Loading -> {
                showTorlevelLoading()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showCustomConfirmationDialog(
                    this,
                    R.mipmap.ic_launcher,
                    getString(R.string.label_order_reject_failed),
                    it.message,
                    getString(R.string.action_ok),
                    {

                    },
                    cancelable = false)
            }
        }
    }

    /**
     * The button is swapped for a progress bar while loading. On success a null canSelfDrop keeps
     * the previous value, the guideline splits the action row in half only when self drop is
     * allowed, and updateSelfDropButtons then sets the final button state.
     */
    private fun handleSelfDropInfoResult(it: Result<*>?) {
        when (it) {
            is Result.Loading -> {
                showSelfDropLoading(true)
            }
            is Result.Success -> {
                showSelfDropLoading(false)
                val info = it.value as SellerOrderSelfDropInfo
                info.canSelfDrop?.let {
                    canSelfDrop = it
                }
                if (canSelfDrop) {
                    guidelineAction.setGuidelinePercent(0.5f)
                } else {
                    guidelineAction.setGuidelinePercent(1.0f)
                    btnSelfDrop.gone()
                }

                updateSelfDropButtons()
            }
            is Result.Failure -> {
                showSelfDropLoading(false)
                it.message?.msgError()
            }
        }
    }

    /**
     * Only canCallCourier equal to true enables the button, so false or null disables it and shows
     * the notice.
     */
    private fun handleCallCourierResult(it: Result<*>?) {
        when (it) {
            is Result.Loading -> {
                showCallCourierLoading(true)
            }
            is Result.Success -> {
                showCallCourierLoading(false)

                if ((it.value as SellerOrderCallCourierInfo).canCallCourier == true) {
                    btnCallCourier.isEnabled = true
                    tvCannotCallCourier.gone()
                } else {
                    btnCallCourier.isEnabled = false
                    tvCannotCallCourier.visible()
                }
            }
            is Result.Failure -> {
                showCallCourierLoading(false)
                it.message?.msgError()
            }
        }
    }

    /**
     * Swaps the call-courier button with its progress bar; calling with false always makes the
     * button visible again.
     */
    private fun showCallCourierLoading(show: Boolean) {
        if (show) {
            btnCallCourier.gone()
            pbCallCourierActionButtonLoading.visible()
        } else {
            btnCallCourier.visible()
            pbCallCourierActionButtonLoading.gone()
        }
    }

    /**
     * Swaps the self-drop button with its progress bar; handleSelfDropInfoResult then sets the
     * button's final state after a success.
     */
    private fun showSelfDropLoading(show: Boolean) {
        if (show) {
            btnSelfDrop.gone()
            pbSelfDropActionButtonLoading.visible()
        } else {
            btnSelfDrop.visible()
            pbSelfDropActionButtonLoading.gone()
        }
    }

    private fun subscribeOrderUpdates() {
        // Events may be posted from any thread, so they are moved to the main thread before
        // refreshOrderData touches the view model.
        eventSubscription = RxEventBus.subscribe<SellerOrderUpdateEvent>()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                refreshOrderData()
            }
    }

    companion object {
        /**
         * Sets only "order_id", so fromNotif stays false for screens opened this way.
         */
        fun start(context: Context, orderId: String) {
            context.startActivity<SellerOrderActivity>("order_id" to orderId)
        }
    }
}
