/*
 * Shows one order, fetched by the id from the launching intent, and lets the user pay, confirm
 * receipt, copy the tracking number or payment link, open the invoice or chat with the shop. Each
 * fetch goes through orderHistoryViewModel.fetchOrderDetail. The orderDetailLiveData observer
 * hands the result to bindOrderDetail, which copies it into the activity's fields before
 * bindOrderViews and its helpers read them. The confirm button's label and state are decided in
 * turn by bindPaymentButton, updatePaymentButtons and the status checks in bindOrderDetail.
 * Reloads come from onResume, order update events, the retry action and a successful confirmation.
 */
package com.torlevel.android.presentation.order.orderdetail

import android.app.TaskStackBuilder
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.MenuItem
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.order.helperclasses.Help
import com.torlevel.android.domain.order.history.model.OrderDetail
import com.torlevel.android.domain.order.history.model.OrderStatusLog
import com.torlevel.android.domain.order.history.model.OrderImages
import com.torlevel.android.domain.order.history.model.PaymentDetail
import com.torlevel.android.domain.order.history.model.Shipping
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderHelpAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderImagesAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderInformationAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderStatusLogAdapter
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryActivity
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryViewModel
import com.torlevel.android.presentation.payment.PaymentOptionActivity
import com.torlevel.android.presentation.payment.PaymentResultActivity
import com.torlevel.android.presentation.reusableviews.CallCenterActivity
import com.torlevel.android.presentation.reusableviews.GeneralReusableWebView
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.constants.OrderStatusCode
import com.torlevel.android.util.constants.OrderStatusType
import com.torlevel.android.util.constants.PaymentType
import com.torlevel.android.util.constants.toPaymentButtonText
import com.torlevel.android.util.constants.toPaymentTypeName
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.OrderUpdateEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.getReadableDate
import com.torlevel.android.util.isNotNull
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.c
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.b
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.e
import com.zenbevex.nucleo.utils.extensions.f
import com.zenbevex.nucleo.utils.extensions.i
import com.zenbevex.nucleo.utils.extensions.j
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
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_order_detail.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import unnamed.TorlevelDialogUtils

/**
 * OrderDetailActivity displays comprehensive information about a specific order.
 *
 * @property orderHistoryViewModel Handles fetching order detail and confirming orders
 * @property lorreVexAuthViewModel Manages chat authentication
 */
class OrderDetailActivity : TorlevelBaseActivity() {
    /**
     * Set by subscribeOrderUpdateEvent from initLib and disposed in onPause and onDestroy. Being
     * lateinit, either of those would throw UninitializedPropertyAccessException if reached before
     * it was assigned.
     */
    private lateinit var eventDisposable: Disposable
    companion object {
        /**
         * Threshold for the adapter size checks that decide whether to clear before refilling.
         */
        private const val ZERO = 0
        /**
         * Extra key for the order id; initIntent reads it and falls back to an empty string when
         * it is absent.
         */
        const val ORDER_ID = "order_id"
        private const val PAYMENT_RESULT_TYPE = "payment_result_type"
        /**
         * Read by initIntent, but bindOrderDetail overwrites orderNote with the fetched orderNotes
         * on every successful load.
         */
        private const val ORDER_NOTE = "order_note"

        /**
         * orderId may be null here; initIntent turns a missing id into an empty string.
         */
        fun start(context: Context, orderId: String?) {
            context.startActivity<OrderDetailActivity>(ORDER_ID to orderId)
        }

        /**
         * Starts MainActivity, OrderHistoryActivity and this screen as one stack, so pressing back
         * from the detail goes to the history list and then home. The result string is later
         * forwarded by openPaymentResult.
         */
        fun startFromPaymentResult(context: Context, orderId: String?, result: String?) {
            val homeIntent = Intent(context, MainActivity::class.java)
            val orderHistoryIntent = Intent(context, OrderHistoryActivity::class.java)
            val orderDetailIntent = Intent(context, OrderDetailActivity::class.java)
            orderDetailIntent.putExtra(ORDER_ID, orderId)
            orderDetailIntent.putExtra(PAYMENT_RESULT_TYPE, result)
            // The three intents are added in back-stack order, with home at the bottom and this
            // detail screen on top.
            val builder = TaskStackBuilder.create(context)
            builder.addNextIntent(homeIntent)
            builder.addNextIntent(orderHistoryIntent)
            builder.addNextIntent(orderDetailIntent)
            context.startActivities(builder.intents)
        }
    }

    /**
     * Last successfully fetched detail, null until the first success. The button handlers read it
     * through safe calls, so they do nothing while it is null.
     */
    private var orderDetail: OrderDetail? = null
    /**
     * Status of the last loaded order. It is set before bindOrderDetail runs and read only by the
     * QR observer to choose its message.
     */
    private var currentStatus: Int = 0
    private var paymentDetail: PaymentDetail? = null
    private var shipping: Shipping? = null

    /**
     * Four instances of the same adapter type back four separate lists: order date, notes,
     * tracking and payment rows. Each is created lazily on first access.
     */
    private val orderDetailAdapter: OrderInformationAdapter by lazy {
        OrderInformationAdapter(this)
    }
    private val orderRejectNotesAdapter: OrderInformationAdapter by lazy {
        OrderInformationAdapter(this)
    }
    private val orderTrackingIdAdapter: OrderInformationAdapter by lazy {
        OrderInformationAdapter(this)
    }
    private val orderPaymentAdapter: OrderInformationAdapter by lazy {
        OrderInformationAdapter(this)
    }
    private val orderHelpAdapter: OrderHelpAdapter by lazy {
        OrderHelpAdapter(this)
    }
    private val orderAdapter: OrderAdapter by lazy {
        OrderAdapter(this)
    }
    private val orderStatusLogAdapter: OrderStatusLogAdapter by lazy {
        OrderStatusLogAdapter(this)
    }
    private val orderImagesAdapter: OrderImagesAdapter by lazy {
        OrderImagesAdapter(this)
    }

    /**
     * Row lists of title and value pairs, rebuilt by the bind methods on each successful load.
     */
    private var orderDateInfo: List<Pair<String, String>> = emptyList()
    private var notesInfo: List<Pair<String, String>> = emptyList()
    private var paymentInfo: List<Pair<String, String>> = emptyList()
    private var helpItems: List<Help> = emptyList()
    private var products: List<Product> = emptyList()

    /**
     * Combined discount computed by bindPaymentInfo; see the worked example there.
     */
    private var totalDiscount: Double = 0.0
    /**
     * Copied from isPickedUp. A SHIPPED order gets the confirm action only while this is true,
     * both in updateConfirmButton and in handleSuccessPayment.
     */
    private var isConfirmable: Boolean = false
    private var statusLogs: List<OrderStatusLog> = emptyList()

    private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()
    private val preferenceManager: PreferenceManager by inject()
    private val orderHistoryViewModel: OrderHistoryViewModel by viewModel()

    /**
     * Passed unchanged to the detail fetch, order confirmation, QR fetch and payment screens.
     */
    private var orderId = emptyString()
    /**
     * Null when the extra is missing; openPaymentResult substitutes an empty string.
     */
    private var paymentResultType: String? = emptyString()
    private var orderNote: String? = emptyString()

    /** Nomor resi pengiriman untuk pelacakan */
    private var trackingNumber = emptyString()

    /** Nama kurir pengiriman yang ditugaskan untuk memenuhi pesanan ini */
    private var courierName = emptyString()

    /** Jumlah kolom dalam grid yang menampilkan gambar */
    private var imageSpanCount: Int? = 2
    /**
     * Payment invoice link. Whether it is empty decides the button label in bindPaymentButton and
     * the route taken in openPaymentPage.
     */
    private var paymentUrl = emptyString()
    private var invoiceUrl = emptyString()
    private var shippingService = emptyString()

    /** Kode pengenal yang mewakili metode pembayaran */
    private var paymentMethodCode = emptyString()
    /**
     * Filled from the QR response and interpolated into the HTML page that is built there.
     */
    private var qrTotalAmount = emptyString()
    private var qrCodeImage =  emptyString()
    /**
     * A single ACTION_VIEW intent reused by every invoice tap; only its data Uri is replaced each
     * time.
     */
    private val viewIntent = Intent(Intent.ACTION_VIEW)
    /**
     * Text shown on the QR page when the code is no longer active.
     */
    private var qrStatusMessage = emptyString()
    /**
     * Ensures that observeChatAuthentication registers its observer at most once per activity
     * instance.
     */
    private var isChatAuthObserved = false

    /**
     * Layout the base activity inflates; the synthetic view references below all come from it.
     */
    @LayoutRes
    override val layoutResource = R.layout.activity_order_detail

    override fun initUI() {
        val title = getString(R.string.label_detail_order)
        setupToolbar(orderDetailToolbar, title, true)
    }

    /**
     * orderId falls back to an empty string, while paymentResultType and orderNote may stay null.
     */
    override fun initIntent() {
        orderId = intent.getStringExtra(ORDER_ID) ?: emptyString()
        paymentResultType = intent?.getStringExtra(PAYMENT_RESULT_TYPE)
        orderNote = intent?.getStringExtra(ORDER_NOTE)
    }

    /**
     * Subscribes here so that OrderUpdateEvent posts trigger a reload of this order.
     */
    override fun initLib() {
        subscribeOrderUpdateEvent()
    }

    /**
     * Registers only the LiveData observers; the first fetch is started by onResume.
     */
    override fun initProcess() {
        initObserver()
    }

    override fun initAction() {
        // The label set during binding decides what the user expects, but the tap itself is routed
        // by payment status in checkPaymentStatus.
        btnConfirmOrder.c {
            checkPaymentStatus()
        }

        // Copies the trackingNumber field, which holds the raw airwayBill or an empty string, not
        // the fallback text bindTracking may display.
        imgBtnCopy.c {
            val clipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip =
                ClipData.newPlainText(getString(R.string.label_tracking_delivery), trackingNumber)
            clipboardManager.setPrimaryClip(clip)
            val toastMessage = String.format(
                getString(R.string.label_copy_succesfully),
                trackingNumber
            )
            // View.tooltipText exists only from API 26, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imgBtnCopy.tooltipText = toastMessage
            }
            c(toastMessage)
        }

        // Same copy flow as the tracking button, but for paymentUrl.
        imgBtnCopyPaymentInvoice.c {
            val clipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip =
                ClipData.newPlainText(getString(R.string.label_payment_invoice_url), paymentUrl)
            clipboardManager.setPrimaryClip(clip)
            val toastMessage = String.format(
                getString(R.string.label_copy_succesfully),
                paymentUrl
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imgBtnCopyPaymentInvoice.tooltipText = toastMessage
            }
            c(toastMessage)
        }

        // Hands paymentUrl to whatever app handles ACTION_VIEW for that Uri.
        tvPaymentInvoice.c {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(paymentUrl)
            startActivity(intent)
        }

        btnHelp.c {
            CallCenterActivity.start(this)
        }

        // There are three cases. If chat is already authenticated, the room opens directly. If
        // not, authentication starts only when a phone number is stored. With an empty stored
        // number the tap does nothing.
        btnChat.c {
            if (!LorreVex.isAuthenticated()) {
                if ("" != preferenceManager.h("phone_number", "")) {
                    // The observer is registered before the request starts, so the authentication
                    // result has a handler when it arrives.
                    observeChatAuthentication()
                    authenticateLorreVex()
                }
            } else {
                openLorreVexChatRoom()
            }
        }

        // Does nothing while orderDetail is null and shows an error message when the invoice link
        // is empty.
        btnInvoice.c {
            orderDetail?.let {
                if (it.invoiceUrl.isEmpty()) {
                    c(getString(R.string.error_invoice_not_available))
                } else {
                    if (it.invoiceUrl.isNotNull()) {
                        viewIntent.data = Uri.parse(it.invoiceUrl)
                        startActivity(viewIntent)
                    }
                }
            }
        }
    }

    private fun initObserver() {
        // Drives the multi-state view for the order detail. Only a success changes the activity's
        // state.
        orderHistoryViewModel.orderDetailLiveData.observe(this) { result ->

            when (result) {
                is Result.Loading -> {
                    msvOrderDetail.j()
                }

                is Result.Failure -> {
                    // The retry action reruns loadOrderDetail, which emits through this same
                    // observer again.
                    msvOrderDetail.i(
                        message = result.a(),
                        drawable = resources.getDrawable(R.drawable.ic_img_err_no_order),
                        action = Pair(getString(R.string.action_retry), { loadOrderDetail() })
                    )
                }

                is Result.Success -> {
                    msvOrderDetail.e()
                    // Stored before bindOrderDetail so the QR observer can later compare against
                    // the status just loaded.
                    currentStatus = result.a().orderStatus
                    bindOrderDetail(result.a())
                    // The !! requires orderTransactionImages to be non-null; a null list throws
                    // NullPointerException.
                    val imagesList = result.a().orderTransactionImages!!
                    // bindOrderImages runs after bindOrderDetail, whose bindImageGrid has already
                    // used imageSpanCount. The count stored here is therefore applied on the next
                    // successful load.
                    if (imagesList.isNotEmpty()) {
                        layout_list_order_images.f()
                        bindOrderImages(imagesList)
                    } else {
                        layout_list_order_images.a()
                    }
                }
            }
        }

        // Handles the QR image requested by openPaymentPage when the payment method code is
        // "QRIS".
        orderHistoryViewModel.qrisImageLiveData.observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                    msvOrderDetail.j()
                }

                is Result.Failure -> {
                    // On failure, shows a checkout error dialog built from the failure value, then
                    // clears the loading state.
                    msvOrderDetail.e()
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        getString(R.string.error_checkout),
                        result.a().toString(),
                        getString(R.string.action_ok),
                        null
                    )
                    hideTorlevelLoading()
                }

                is Result.Success -> {
                    qrTotalAmount = String.format("%s ", result.a().amount.toFormattedCurrencyNumber())
                    // The response status is compared with the R.string.active_status text. A
                    // match shows the QR code with its expiry; anything else shows a status
                    // message without the code.
                    if (result.a().status.equals(getString(R.string.active_status))) {
                        // Converts the response time from the pattern yyyy-MM-dd'T'HH:mm:ss to
                        // dd-MM-yyyy HH:mm. parse throws ParseException if the text does not match
                        // the source pattern.
                        val originalFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        val desiredFormat = SimpleDateFormat("dd-MM-yyyy HH:mm")
                        val timestampDate = originalFormat.parse(result.a().time)
                        val formattedDate = desiredFormat.format(timestampDate)
                        qrCodeImage =  result.a().imageQris
                        qrTotalAmount = String.format("%s ", result.a().amount.toFormattedCurrencyNumber())
                        // The QR image is embedded as a base64 PNG data URI. The finished page is
                        // passed to GeneralReusableWebView as an HTML string.
                        val html = "<html><body style=\"display: flex; flex-direction: column; justify-content: center; align-items: center; height: 100vh; margin: 0; background-image: url(https://assets.example/contents/bg.png);\">\n" +
                                "    <br><br><br><br><div style=\"text-align: center; margin-left: auto; margin-right: auto;\"> <br><br>\n" +
                                "     <img src=\"https://assets.example/banks/qris.png\" alt=\"Image\" style=\"max-width: 300px; max-height: 300px;\"><br><br>\n" +
                                "    <h2 style=\"font-size: 50px; margin-top: 20px;\">Total</h2>\n" +
                                "    <h2 style=\"font-size: 80px; margin-top: 20px;\">$qrTotalAmount</h2><br><br>\n" +
                                "        <img src=\"data:image/png;base64,$qrCodeImage\" alt=\"QR Code\" style=\"max-width: 1200px; max-height: 1200px;\"><br>\n" +
                                "        <h2 style=\"font-size: 50px; margin-top: 20px;\">Kode QR aktif sampai</h2><br>\n" +
                                "        <h2 style=\"font-size: 50px; margin-top: 20px;\">$formattedDate</h2><br>\n" +
                                "    </div>\n" +
                                "</body></html>"
                        GeneralReusableWebView.start(this, html)
                    } else {
                        // The message comes from the order status last loaded, not from the QR
                        // response. For example, SHIPPED gives payment_qris_success, while PLACED,
                        // REJECTED or CANCELED give payment_qris_fail.
                        qrStatusMessage = if (currentStatus != OrderStatusType.PLACED.type &&
                            currentStatus != OrderStatusType.REJECTED.type &&
                            currentStatus != OrderStatusType.CANCELED.type) {
                            getString(R.string.payment_qris_success)
                        } else {
                            getString(R.string.payment_qris_fail)
                        }
                        // Same layout as the active page, but the expiry lines are replaced by
                        // qrStatusMessage.
                        val html ="<html><body style=\"display: flex; flex-direction: column; justify-content: center; align-items: center; height: 100vh; margin: 0; background-repeat: no-repeat;     " +
                                "background-size: cover; background-image: url(https://assets.example/contents/bg.png);\">\n" +
                                "    <br><br><br><br><div style=\"text-align: center; margin-left: auto; margin-right: auto;\"> <br><br>\n" +
                                "     <img src=\"https://assets.example/banks/qris.png\" alt=\"Image\" style=\"max-width: 300px; max-height: 300px;\"><br><br>\n" +
                                "    <h2 style=\"font-size: 50px; margin-top: 20px;\">Total</h2>\n" +
                                "    <h2 style=\"font-size: 80px; margin-top: 20px;\">$qrTotalAmount</h2><br><br><br>\n" +
                                "    <hidden img src=\"data:image/png;base64,$qrCodeImage\" alt=\"QR Code\" style=\"max-width: 1200px; max-height: 1200px;\"><br>\n" +
                                "    <h1 style=\"font-size: 100px; margin-top: 20px;\">$qrStatusMessage</h1><br><br>\n" +
                                "    </div>\n" +
                                "</body></html>"
                        GeneralReusableWebView.start(this, html)
                    }
                }
            }
        }

        // Tracks the confirmation request started from showConfirmOrderDialog.
        orderHistoryViewModel.confirmOrderLiveData.observe(this) { result ->

            when (result) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }

                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        getString(R.string.error_failed_shipping_confirmation),
                        getString(R.string.error_description_failed_shipping_confirmation),
                        getString(R.string.action_ok),
                        {
                            // DO NOTHING
                        }
                    )
                }

                is Result.Success -> {
                    hideTorlevelLoading()
                    // Reloads so that the new order status re-runs the button logic in
                    // bindOrderDetail.
                    loadOrderDetail()
                }
            }
        }

    }

    /**
     * Keeps only OrderUpdateEvent items and moves delivery to the main thread, because
     * loadOrderDetail leads into LiveData observers that touch views. The event's contents are not
     * read.
     */
    private fun subscribeOrderUpdateEvent() {
        eventDisposable = RxEventBus.publisher
            .filter {
                it is OrderUpdateEvent
            }
            .map {
                (it as OrderUpdateEvent)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loadOrderDetail()
            }
    }

    /**
     * Only starts the fetch; results arrive solely through
     * orderHistoryViewModel.orderDetailLiveData.
     */
    internal fun loadOrderDetail() {
        orderHistoryViewModel.fetchOrderDetail(orderId)
    }

    /**
     * The field copies must happen before bindOrderViews, because every bind helper reads these
     * fields rather than the parameter.
     */
    private fun bindOrderDetail(orderDetailData: OrderDetail) {
        orderDetail = orderDetailData
        statusLogs = orderDetail?.orderStatusLogs ?: emptyList()
        paymentDetail = orderDetail?.paymentDetail
        shipping = orderDetail?.shipping
        // A null detail or null product list yields an empty list.
        products = orderDetail?.buildProductList()?.toMutableList() ?: emptyList()
        orderNote = orderDetail?.orderNotes
        /** Nomor resi pengiriman untuk pelacakan */
        trackingNumber = orderDetail?.airwayBill ?: emptyString()
        /** Nama kurir pengiriman yang ditugaskan untuk memenuhi pesanan ini */
        courierName = orderDetail?.shipping?.courierName ?: emptyString()
        isConfirmable = orderDetail?.isPickedUp ?: false
        paymentUrl = orderDetail?.paymentInvoiceUrl ?: emptyString()
        invoiceUrl = orderDetail?.invoiceUrl ?: emptyString()
        shippingService = orderDetail?.type ?: emptyString()
        paymentMethodCode = orderDetail?.paymentMethodInvoice ?: emptyString()
        // Each adapter is cleared before the new lists are added, so a reload starts from an empty
        // adapter.
        if (orderStatusLogAdapter.datas.size > 0) {
            orderStatusLogAdapter.clear()
        }
        if (orderAdapter.datas.size > 0) {
            orderAdapter.clear()
        }
        orderStatusLogAdapter.addOrUpdate(statusLogs)
        orderAdapter.addOrUpdate(products)
        // Calls f on the confirm button before binding, so each load starts from the same button
        // state whatever the previous load left.
        btnConfirmOrder.f()
        bindOrderViews()
        // The confirm button's final state depends on its label and the order status. This check
        // can only hide the button further after what updatePaymentButtons decided during
        // bindOrderViews.
        if (btnConfirmOrder.text == getString(R.string.label_unknown)  ||
            orderDetailData.orderStatus ==  OrderStatusType.REJECTED.type || orderDetailData.orderStatus ==  OrderStatusType.CANCELED.type) {
            btnConfirmOrder.a()
        }

        // This check uses OrderStatusCode.PLACED, not OrderStatusType. A PLACED order gets a() on
        // chat and invoice; any other status gets f().
        if (orderDetailData.orderStatus == OrderStatusCode.PLACED.type) {
            btnChat.a()
            btnInvoice.a()
        } else {
            btnChat.f()
            btnInvoice.f()
        }
    }

    /**
     * Runs after bindPaymentButton. SUCCESS hands the button to updateConfirmButton, FAILED and
     * CANCELED call a(), and any other status keeps the label and state bindPaymentButton chose.
     */
    private fun updatePaymentButtons() {
        val paymentStatus = orderDetail?.paymentStatus
        if (paymentStatus == PaymentType.SUCCESS.type) {
            updateConfirmButton()
        } else if (paymentStatus == PaymentType.FAILED.type) {
            btnConfirmOrder.a()
        } else if (paymentStatus == PaymentType.CANCELED.type) {
            btnConfirmOrder.a()
        }

        if (btnConfirmOrder.text == getString(R.string.label_unknown)) {
            btnConfirmOrder.a()
        }
    }

    /**
     * Only DELIVERED, or SHIPPED with isConfirmable, for a non-COD order gets f() and the confirm
     * label. Every other combination calls a().
     */
    private fun updateConfirmButton() {
        val isCod = orderDetail?.isCod ?: false
        val orderStatus = orderDetail?.orderStatus
        when (orderStatus) {
            // For example, a non-COD DELIVERED order gets the confirm label, while a COD one does
            // not.
            OrderStatusType.DELIVERED.type -> {
                if (!isCod) {
                    btnConfirmOrder.f()
                    btnConfirmOrder.text =
                        getString(R.string.action_confirm_order)
                } else {
                    btnConfirmOrder.a()
                }
            }

            // For example, isPickedUp true with isCod false gives the confirm label. isPickedUp
            // false calls a() whatever the COD flag is.
            OrderStatusType.SHIPPED.type -> {
                if (isConfirmable) {
                    if (!isCod) {
                        btnConfirmOrder.f()
                        btnConfirmOrder.text =
                            getString(R.string.action_confirm_order)
                    } else {
                        btnConfirmOrder.a()
                    }
                } else {
                    btnConfirmOrder.a()
                }
            }

            else -> btnConfirmOrder.a()
        }
    }

    /**
     * The order matters: bindPaymentButton sets the label first, so updatePaymentButtons can
     * overwrite it with the confirm text or call a().
     */
    private fun bindOrderViews() {
        bindOrderDate()
        bindNotes()
        bindTracking()
        bindPaymentInfo()
        initHelpItems()
        bindOrderProducts()
        bindStatusLogs()
        bindShippingAddress()
        bindPaymentButton()
        updatePaymentButtons()
        // imageSpanCount starts at 2, so a first load lays the grid out with two columns.
        imageSpanCount?.let { bindImageGrid(it) }

    }

    /**
     * Chooses the label from the invoice link and order status, then calls a() for states that
     * must not offer the action.
     */
    private fun bindPaymentButton() {
        // A null payment status leaves the label text null.
        val paymentStatusText = orderDetail?.paymentStatus?.let { it.toPaymentButtonText() }
        val orderStatus = orderDetail?.orderStatus
        // For example, a non-empty paymentUrl with status PAYMENT_PENDING gives the how-to-pay
        // label and underlines the link. An empty paymentUrl falls back to the payment status
        // text.
        if ((paymentUrl != emptyString()
                    && (orderStatus == OrderStatusType.PLACED.type ||
                            orderStatus == OrderStatusType.PAYMENT_REQUESTED.type ||
                            orderStatus == OrderStatusType.PAYMENT_PENDING.type))
        ) {
            btnConfirmOrder.text = getString(R.string.label_view_how_to_pay)
            llPaymentInvoice.f()
            tvPaymentInvoice.paintFlags =
                tvPaymentInvoice.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            btnConfirmOrder.text = paymentStatusText
            llPaymentInvoice.a()
        }
        // A null detail and the REJECTED and CANCELED statuses all end with a() on the button.
        if (orderDetail == null) {
            btnConfirmOrder.a()
        } else {
            when (orderStatus) {
                OrderStatusType.REJECTED.type -> {
                    btnConfirmOrder.a()
                }
                OrderStatusType.CANCELED.type -> {
                    btnConfirmOrder.a()
                }
            }
        }
        // The same unknown-label check also runs in updatePaymentButtons and bindOrderDetail, so
        // it is applied after each stage that may rewrite the text.
        if (btnConfirmOrder.text == getString(R.string.label_unknown)) {
            btnConfirmOrder.a()
        }
    }

    /**
     * The !! requires both orderDetail and orderCreatedAt to be non-null; otherwise it throws
     * NullPointerException.
     */
    private fun bindOrderDate() {
        val detailTitle = getString(R.string.label_order_date)
        val detailValue = getReadableDate(orderDetail?.orderCreatedAt!!)
        orderDateInfo = listOf(Pair(detailTitle, detailValue))

        // Clearing first keeps the date list at exactly one row across reloads.
        if (orderDetailAdapter.datas.size > ZERO) {
            orderDetailAdapter.clear()
        }
        orderDetailAdapter.addAll(orderDateInfo)
        // The layout manager and adapter are reattached on every load.
        rvOrderDetailInformation.setLayoutManager(LinearLayoutManager(this))
        rvOrderDetailInformation.setAdapter(orderDetailAdapter)
        rvOrderDetailInformation.setNestedScrollingEnabled(false)
        rvOrderDetailInformation.setHasFixedSize(true)
        // Shows the order number in the title view.
        tvOrderDetailTitleNoInvoice.text = orderDetail?.orderNo
    }

    /**
     * A null orderNotes also takes the first branch, since null is not equal to an empty string.
     */
    private fun bindNotes() {
        if (orderDetail?.orderNotes != "") {
            tvRejectNotes.text = orderDetail?.orderNotes
            orderRejectNotesAdapter.addAll(notesInfo)
            rvOrderRejectNotes.setLayoutManager(LinearLayoutManager(this))
            rvOrderRejectNotes.setAdapter(orderRejectNotesAdapter)
            rvOrderRejectNotes.setNestedScrollingEnabled(false)
            rvOrderRejectNotes.setHasFixedSize(true)
        } else {
            LayoutNotes.a()
            tvNotes.a()
            tvRejectNotes.a()
            rvOrderRejectNotes.a()
        }
    }

    /**
     * The local trackingNumber shadows the field, so the fallback label is only displayed and
     * never copied.
     */
    private fun bindTracking() {
        val trackingNumber: String?
        if (orderDetail?.airwayBill != emptyString() && !orderDetail?.airwayBill.equals(
                getString(R.string.label_tracking_not_available)
            )
        ) {
            trackingNumber = orderDetail!!.airwayBill
            imgBtnCopy.f()
        } else {
            trackingNumber = getString(R.string.label_tracking_not_available)
            imgBtnCopy.b()
        }
        tvOrderDetailTitleTrackingNumber.text = trackingNumber
        tvOrderDetailTitleCourierName.text = courierName
        rvOrderDetailTracking.setLayoutManager(LinearLayoutManager(this))
        rvOrderDetailTracking.setAdapter(orderTrackingIdAdapter)
        rvOrderDetailTracking.setNestedScrollingEnabled(false)
        rvOrderDetailTracking.setHasFixedSize(true)
    }

    /**
     * While orderDetail is null the block is skipped, and the previous paymentInfo is re-added
     * below.
     */
    private fun bindPaymentInfo() {
        orderDetail?.let {
                // For example, a totalDiscount of 5000 with a platformDiscount of 2000 shows 7000.
                // A totalDiscount of 0 shows only the 2000.
                if (it.netDetails.totalDiscount > 0.0) {
                totalDiscount =
                    it.netDetails.totalDiscount + it.netDetails.platformDiscount
            } else {
                totalDiscount = it.netDetails.platformDiscount
            }

                // COD orders get a sixth row for the COD fee, the sum of adminFeeCod and
                // adminCodFeeRounding; for example, 1500 plus 500 shows 2000. Non-COD orders get
                // the first five rows.
                if (it.isCod) {
                paymentInfo = mutableListOf(
                    Pair(
                        getString(R.string.label_payment_status),
                        it.paymentStatus.toPaymentTypeName()
                    ),
                    Pair(getString(R.string.label_payment_method), it.paymentMethod),
                    Pair(
                        getString(R.string.label_total_gross_price),
                        it.netDetails.totalGross.toFormattedCurrencyNumber()
                    ),
                    Pair(
                        getString(R.string.label_total_discount_price),
                        totalDiscount.toFormattedCurrencyNumber()
                    ),
                    Pair(
                        getString(R.string.label_delivery_cost),
                        it.netDetails.totalShippingCost.toFormattedCurrencyNumber()
                    ),
                    Pair(
                        getString(R.string.label_cod_fee),
                        (it.adminFeeCod + it.adminCodFeeRounding).toFormattedCurrencyNumber()
                    )
                )
            } else {
                paymentInfo = mutableListOf(
                    Pair(
                        getString(R.string.label_payment_status),
                        it.paymentStatus.toPaymentTypeName()
                    ),
                    Pair(getString(R.string.label_payment_method), it.paymentMethod),
                    Pair(
                        getString(R.string.label_total_gross_price),
                        it.netDetails.totalGross.toFormattedCurrencyNumber()
                    ),
                    Pair(
                        getString(R.string.label_total_discount_price),
                        totalDiscount.toFormattedCurrencyNumber()
                    ),
                    Pair(
                        getString(R.string.label_delivery_cost),
                        it.netDetails.totalShippingCost.toFormattedCurrencyNumber()
                    )
                )
            }}

        // Clearing first keeps the payment rows from accumulating across reloads.
        if (orderPaymentAdapter.datas.size > ZERO) {
            orderPaymentAdapter.clear()
        }
        orderPaymentAdapter.addAll(paymentInfo)
        rvOrderDetailPayment.setLayoutManager(LinearLayoutManager(this))
        rvOrderDetailPayment.setAdapter(orderPaymentAdapter)
        rvOrderDetailPayment.setNestedScrollingEnabled(false)
        rvOrderDetailPayment.setHasFixedSize(true)
    }

    /**
     * Rebuilds the three help entries on each load, but adds them only while the adapter is empty,
     * so repeated loads do not duplicate them.
     */
    private fun initHelpItems() {
        val changeOrder = getString(R.string.menu_change_order)
        val callCenter = getString(R.string.menu_grosera_call_center)
        val contactSupplier = getString(R.string.menu_contact_supplier)

        helpItems = mutableListOf(
            Help(changeOrder, R.drawable.ic_chevron_right_black_two),
            Help(callCenter, R.drawable.ic_chevron_right_black_two),
            Help(contactSupplier, R.drawable.ic_telephone)
        )

        if (orderHelpAdapter.datas.isEmpty()) {
            orderHelpAdapter.addAll(helpItems)
        }
    }

    /**
     * The product data itself was already added to orderAdapter in bindOrderDetail.
     */
    private fun bindOrderProducts() {
        rvOrderDetailProducts.setLayoutManager(LinearLayoutManager(this))
        rvOrderDetailProducts.setAdapter(orderAdapter)
        rvOrderDetailProducts.setHasFixedSize(true)
        rvOrderDetailProducts.setNestedScrollingEnabled(false)
    }

    /**
     * resetStatusLogs runs before the adapter is attached, so every log is drawn as active.
     */
    private fun bindStatusLogs() {
        resetStatusLogs()
        rvOrderDetailStatusLog.setHasFixedSize(true)
        rvOrderDetailStatusLog.setLayoutManager(LinearLayoutManager(this))
        rvOrderDetailStatusLog.setAdapter(orderStatusLogAdapter)
        rvOrderDetailStatusLog.setHasFixedSize(true)
        rvOrderDetailStatusLog.setNestedScrollingEnabled(false)
    }

    /**
     * Missing shipping or address data leaves both texts null.
     */
    private fun bindShippingAddress() {
        tvOrderDetailShippingAddressTitle.text = shipping?.destinationAddress?.buildingName
        tvOrderDetailShippingAddressLandmark.text = shipping?.destinationAddress?.addressLine
    }

    /**
     * Vertical, non-reversed grid whose column count comes from imageSpanCount.
     */
    private fun bindImageGrid(spanCount: Int) {
        rvOrderImages.setLayoutManager(GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false))
        rvOrderImages.setAdapter(orderImagesAdapter)
        rvOrderImages.setHasFixedSize(true)
        rvOrderImages.setNestedScrollingEnabled(false)
    }

    /**
     * Only called with a non-empty list; an empty list takes the other branch in the observer.
     */
    private fun bindOrderImages(list: List<OrderImages>) {
        if (orderImagesAdapter.datas.size > ZERO) {
            orderImagesAdapter.clear()
        }
        orderImagesAdapter.addOrUpdate(list)
        // The grid gets one column per image
        imageSpanCount = orderImagesAdapter.datas.size
    }

    /**
     * Sets isActive on the OrderStatusLog objects held in statusLogs, then notifyDataSetChanged
     * redraws every row.
     */
    private fun resetStatusLogs() {
        statusLogs.forEach { it.isActive = true }
        orderStatusLogAdapter.notifyDataSetChanged()
    }

    /**
     * FAILED, CANCELED, a null status and any other value do nothing on tap.
     */
    private fun checkPaymentStatus() {
        when (orderDetail?.paymentStatus) {
            PaymentType.UNPAID.type -> handleUnpaidOrPending()
            PaymentType.PENDING.type,
            PaymentType.PAYMENT_REQUESTED.type -> openPaymentResult()
            PaymentType.SUCCESS.type -> handleSuccessPayment()
        }
    }

    /**
     * DELIVERED always asks for confirmation, and SHIPPED asks only while isConfirmable is true;
     * other statuses do nothing. This mirrors the cases in which updateConfirmButton shows the
     * confirm label.
     */
    private fun handleSuccessPayment() {
        when (orderDetail?.orderStatus) {
            OrderStatusType.DELIVERED.type -> showConfirmOrderDialog()
            OrderStatusType.SHIPPED.type -> if (isConfirmable) showConfirmOrderDialog()
        }
    }

    private fun handleUnpaidOrPending() {
        if (orderDetail?.orderStatus == OrderStatusType.REJECTED.type) {
            if (orderDetail?.orderStatus == OrderStatusType.CANCELED.type ) {
                return
            }
        }
        openPaymentPage()
    }

    /**
     * The finish action calls confirmOrder, whose progress and result come back through
     * confirmOrderLiveData; the back action passes no handler.
     */
    private fun showConfirmOrderDialog() {
        TorlevelDialogUtils.showOrderConfirmMessageTorlevelDialog(
            this, getString(R.string.action_finish), {
                orderHistoryViewModel.confirmOrder(orderId)
            },
            getString(R.string.action_back)
        )
    }

    /**
     * The route is chosen in order. With no payment link the user goes to payment options. A
     * "QRIS" method fetches a QR image for the qrisImageLiveData observer. Otherwise the payment
     * link opens in the in-app web view.
     */
    private fun openPaymentPage() {
        if (paymentUrl == emptyString()) {
            PaymentOptionActivity.startActivity(this, orderId)
        } else if (paymentMethodCode == "QRIS") {
            orderHistoryViewModel.fetchQrisImage(orderId)
        } else {
            GeneralReusableWebView.start(this, paymentUrl)
        }
    }

    /**
     * Forwards the result type the screen was started with, or an empty string when none was
     * given.
     */
    private fun openPaymentResult() {
        PaymentResultActivity.startWithBackStack(this, paymentResultType ?: "", orderId)
    }

    /**
     * Sends the stored phone number and the device's ANDROID_ID. The result comes back through
     * getAuthResult, observed in observeChatAuthentication.
     */
    private fun authenticateLorreVex() {
        val phoneNumber = preferenceManager.h("phone_number", "")
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        lorreVexAuthViewModel.authenticate(phoneNumber, deviceId)
    }

    /**
     * Without the flag, every chat tap or retry would add another observer, and a single success
     * would open the chat room once per observer.
     */
    private fun observeChatAuthentication() {
        if (isChatAuthObserved) return
        isChatAuthObserved = true
        lorreVexAuthViewModel.getAuthResult().observe(this) {
            when (it) {
                is Result.Loading -> {
                    // Logging is skipped when no Timber tree is planted.
                    if (Timber.treeCount() > 0) Timber.d("loading")
                    showLoading()
                }

                is Result.Success -> {
                    if (Timber.treeCount() > 0) Timber.d("chat-setUser-succeed")

                    // The ticket from the backend is exchanged for an authenticated chat session.
                    // Success opens the room; an error offers retry or skip.
                    LorreVex.authenticateWithAuthTicket(it.a().ticket, false, object : TapCommonListener() {
                        override fun onSuccess(successMessage: String?) {
                            hideLoading()
                            onSucceedLogin()
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {
                            if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
                            hideLoading()
                            showLorreVexAuthFailedDialog()
                        }
                    })
                }

                is Result.Failure -> {
                    // The failure dialog appears only when the failure carries a non-null message,
                    // which is also logged to Crashlytics.
                    if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
                    hideLoading()
                    val errorMessage = it.a()
                    errorMessage?.let {
                        FirebaseCrashlytics.getInstance().log(it)
                        if (Timber.treeCount() > 0) Timber.d(it)
                        showLorreVexAuthFailedDialog()
                    }
                }
            }
        }
    }

    /**
     * Also reached from the skip action of the failure dialog, so the room is attempted and the
     * "is_logged_in" value and true are passed to the preference manager even after a failed
     * authentication.
     */
    private fun onSucceedLogin() {
        openLorreVexChatRoom()
        preferenceManager.f("is_logged_in", true)
        RefreshTokenWorkManager.schedule()
    }

    /**
     * Looks up the shop's chat user, then its personal room, then opens that room. Every success
     * and error path calls showHideChatProgressBar(false) to reverse the initial call.
     */
    private fun openLorreVexChatRoom() {
        showHideChatProgressBar(true)
        val contactManager = TapCoreContactManager.getInstance()
        // The chat user id is the fixed "99" prefix followed by the order's shopBusinessId.
        contactManager.getUserDataWithXCUserID("99${orderDetail?.shopBusinessId}", object : TapCoreGetContactListener() {
            override fun onSuccess(tapUserModel: TAPUserModel?) {
                //Open the chat room with returned user model
                TapCoreChatRoomManager.getInstance().getPersonalChatRoom(tapUserModel, object : TapCoreGetRoomListener() {
                    override fun onSuccess(room: TAPRoomModel?) {
                        showHideChatProgressBar(false)
                        TapUI.getInstance().openChatRoomWithRoomModel(this@OrderDetailActivity, room)
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        showHideChatProgressBar(false)
                    }
                })
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                showHideChatProgressBar(false)
            }
        })
    }

    /**
     * Calls f on one of pbInitChat and btnChat and a on the other, swapping them when shown is
     * false.
     */
    internal fun showHideChatProgressBar(shown: Boolean) {
        if (shown) {
            pbInitChat.f()
            btnChat.a()
        } else {
            pbInitChat.a()
            btnChat.f()
        }
    }

    /**
     * Retry reruns authenticateLorreVex, whose result reaches the observer already registered by
     * observeChatAuthentication. The skip action proceeds as if the login had succeeded.
     */
    private fun showLorreVexAuthFailedDialog() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.label_error_ocurred),
            getString(R.string.message_chat_activation_failed),
            getString(R.string.action_pass),
            {
                onSucceedLogin()
            },
            getString(R.string.action_retry),
            {
                authenticateLorreVex()
            }, false
        )
    }

    /**
     * The subscription is not recreated in onResume; onResume reloads the order directly instead.
     */
    override fun onPause() {
        if (!eventDisposable.isDisposed) {
            eventDisposable.dispose()
        }
        super.onPause()
    }

    /**
     * Runs on first start and after every return to this screen, so the order is refetched each
     * time it becomes visible.
     */
    override fun onResume() {
        super.onResume()
        loadOrderDetail()
    }

    /**
     * The isDisposed check covers the usual case in which onPause has already disposed the
     * subscription.
     */
    override fun onDestroy() {
        if (!eventDisposable.isDisposed) {
            eventDisposable.dispose()
        }
        super.onDestroy()
    }

    /**
     * The home arrow calls onBackPressed, and the item is still passed to the superclass, whose
     * result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
