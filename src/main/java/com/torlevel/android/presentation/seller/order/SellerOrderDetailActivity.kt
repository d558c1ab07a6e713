/*
 * Displays a seller's order fetched by id and offers a chat with the order's business through
 * LorreVex. The order id comes from the intent and is passed to SellerViewModel. Each Result from
 * its sellerOrderDetail LiveData switches the multi-state view between loading, content and error.
 * A successful result is stored in fields, and then every section (date, notes, tracking, payment,
 * help, products, status log, address, images) is rebuilt from those fields. The chat button
 * either opens a room directly or first exchanges the stored phone number and device id for a
 * LorreVex session, which is observed through lorreVexAuthViewModel.
 */
package com.torlevel.android.presentation.seller.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.MenuItem

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.order.helperclasses.Help
import com.torlevel.android.domain.order.history.model.OrderImages
import com.torlevel.android.domain.order.history.model.OrderStatusLog
import com.torlevel.android.domain.order.history.model.PaymentDetail
import com.torlevel.android.domain.order.history.model.Shipping
import com.torlevel.android.domain.seller.model.SellerOrderDetail
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderHelpAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderImagesAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderInformationAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderStatusLogAdapter
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getReadableDate
import com.torlevel.android.util.isNotNull
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.constants.toPaymentTypeName
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleo.utils.toast

import id.co.grosenia.android.R

import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import io.lorrevex.LorreVex.Listener.TapCoreGetContactListener
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager
import io.lorrevex.LorreVex.Manager.TapCoreContactManager
import io.lorrevex.LorreVex.Manager.TapUI
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.LorreVex.Model.TAPUserModel

import kotlinx.android.synthetic.main.activity_seller_order_detail.*

import org.jetbrains.anko.startActivity

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

/**
 * Shows one seller order: its date, notes, tracking, payment summary, products, status log,
 * address and images, plus a chat button that signs the user in to LorreVex if needed. The only way
 * in is start(), which puts the "order_id" extra it needs.
 */
@Deprecated("This class will not used anymore")
class SellerOrderDetailActivity : TorlevelBaseActivity() {

    /**
     * Injected through Koin. It supplies the auth LiveData that observeChatAuthentication
     * subscribes to and that authenticateLorreVex triggers.
     */
    private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()
    /**
     * Holds the "phone_number" used to sign in to chat and receives the "is_logged_in" flag after
     * a successful sign-in.
     */
    private val preferenceManager: PreferenceManager by inject()

    override val layoutResource = R.layout.activity_seller_order_detail

    override fun initAction() {
        // Copies the tracking number last stored by bindOrderDetail. Before any order has loaded,
        // that value is still empty.
        imgBtnCopy.onClick {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                getString(R.string.label_tracking_delivery),
                trackingNumber
            )
            clipboard.setPrimaryClip(clip)

            val copiedMessage = String.format("%s berhasil disalin", trackingNumber)
            // View.tooltipText only exists from API 26, so older devices get only the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imgBtnCopy.tooltipText = copiedMessage
            }
            toast(copiedMessage)
        }

        // Chat needs a LorreVex session. Without one, sign-in starts first, and the room opens
        // only after the ticket exchange in handleChatAuthResult succeeds.
        btnChat.onClick {
            if (LorreVex.isAuthenticated()) openLorreVexChatRoom()
            else {
                // If no phone number is stored, the tap does nothing, because authenticateLorreVex
                // would have nothing to send.
                if ("" != preferenceManager.getString("phone_number", "")) {
                    // The observer is attached before authenticate is called, so the Loading and
                    // result emissions from that call reach handleChatAuthResult.
                    observeChatAuthentication()
                    authenticateLorreVex()
                }
            }
        }
    }

    /**
     * The four information adapters share a type, but each is a separate lazy instance, so each
     * list keeps its own rows.
     */
    private val orderDetailAdapter: OrderInformationAdapter by lazy { OrderInformationAdapter(this) }
    private val orderRejectNotesAdapter: OrderInformationAdapter by lazy { OrderInformationAdapter(this) }
    private val orderTrackingIdAdapter: OrderInformationAdapter by lazy { OrderInformationAdapter(this) }
    private val orderPaymentAdapter: OrderInformationAdapter by lazy { OrderInformationAdapter(this) }
    private val orderHelpAdapter: OrderHelpAdapter by lazy { OrderHelpAdapter(this) }
    private val orderAdapter: OrderAdapter by lazy { OrderAdapter(this) }
    private val orderStatusLogAdapter: OrderStatusLogAdapter by lazy { OrderStatusLogAdapter(this) }
    private val orderImagesAdapter: OrderImagesAdapter by lazy { OrderImagesAdapter(this) }
    /**
     * Its sellerOrderDetail LiveData is observed in initObserver and filled by
     * fetchSellerOrderDetail.
     */
    private val sellerViewModel: SellerViewModel by viewModel()

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.label_detail_order), true)
    }

    override fun initLib() {
        initObserver()
    }

    /**
     * loadOrderDetail reads the lateinit orderId, so initIntent must have set it before this runs.
     * Otherwise an UninitializedPropertyAccessException is thrown.
     */
    override fun initProcess() {
        loadOrderDetail()
    }

    private lateinit var orderId: String
    private var orderDateInfo: List<Pair<String, String>> = mutableListOf()
    private var rejectNotesInfo: List<Pair<String, String>> = mutableListOf()
    private var paymentSummary: List<Pair<String, String>> = mutableListOf()

    private var helps: List<Help> = mutableListOf()
    private var products: MutableList<Product> = mutableListOf()
    private var statusLogs: List<OrderStatusLog> = mutableListOf()

    private var defaultText: String? = emptyString()
    private var rejectNotes: String? = emptyString()
    /**
     * Read by the copy button, so it is a plain non-null String rather than nullable.
     */
    private var trackingNumber: String = emptyString()
    private var shippingService: String = emptyString()

    private var sellerOrderDetail: SellerOrderDetail? = null
    private var isVerified = false

    private var paymentDetail: PaymentDetail? = null
    private var discountTotal = 0.0
    /**
     * Starts at 2 and is later replaced by the image count from refreshOrderImages. setupImageGrid
     * uses whatever value it holds at the time refreshAllSections runs.
     */
    private var imageSpanCount: Int? = 2
    private var shipping: Shipping? = null

    override fun initIntent() {
        intent?.let {
            // The !! throws if the "order_id" extra is missing. start() always puts it.
            orderId = it.getStringExtra("order_id")!!
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is handled here by finishActivity, and the item is still passed
        // to super.
        if (item.itemId == android.R.id.home) finishActivity()
        return super.onOptionsItemSelected(item)
    }

    private fun initObserver() {
        // The observer is bound to this activity's lifecycle, so results arrive only while it is
        // started. Retries reuse this single registration.
        sellerViewModel.sellerOrderDetail.observe(
            this,
            Observer { result ->
                handleOrderResult(result)
            }
        )
    }

    private fun loadOrderDetail() {
        sellerViewModel.fetchSellerOrderDetail(orderId)
    }

    private fun setupHelpMenu() {
        helps = mutableListOf(
            Help(
                getString(R.string.menu_change_order),
                R.drawable.ic_chevron_right_black_two
            ),
            Help(
                getString(R.string.menu_grosera_call_center),
                R.drawable.ic_chevron_right_black_two
            ),
            Help(
                getString(R.string.menu_contact_supplier),
                R.drawable.ic_telephone
            )
        )

        if (orderHelpAdapter.datas.isEmpty()) {
            orderHelpAdapter.addAll(helps)
        }
    }

    private fun handleOrderResult(result: Result<SellerOrderDetail>) {
        when (result) {
            is Result.Loading -> msvSellerOrderDetail.showLoadingState()
            is Result.Success -> {
                msvSellerOrderDetail.showContentState()
                bindOrderDetail(result.data)
                // The image section is shown only for a non-null, non-empty list. For example, 3
                // images makes it visible and refreshes the adapter, while null or an empty list
                // hides it with gone.
                if (!result.data.orderTransactionImages.isNullOrEmpty()) {
                    layout_list_order_images.visible()
                    // Non-null here, because the check above already excluded null.
                    val orderImages = result.data.orderTransactionImages!!
                    refreshOrderImages(orderImages)
                } else {
                    layout_list_order_images.gone()
                }
            }
            is Result.Failure -> {
                // The retry action calls loadOrderDetail again, and its new Result comes back
                // through the observer registered in initObserver.
                msvSellerOrderDetail.showErrorState(
                    message = result.message,
                    drawable = resources.getDrawable(R.drawable.ic_img_something_wrong),
                    action = Pair(getString(R.string.action_retry), { loadOrderDetail() })
                )
            }
        }
    }
    private fun setupProductList() {
        rvProductListDetail.apply {
            // Nested scrolling is turned off, as in the other lists here, so these RecyclerViews
            // scroll as part of their parent.
            layoutManager = LinearLayoutManager(this@SellerOrderDetailActivity)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = orderAdapter
        }
    }

    private fun setupOrderDateSection() {
        orderDateInfo = mutableListOf(
            Pair(
                first = getString(R.string.label_order_date),
                second = getReadableDate(sellerOrderDetail?.orderCreatedAt!!)
            )
        )

        // addAll adds to whatever the adapter already holds. No clear is done first.
        orderDetailAdapter.addAll(orderDateInfo)

        rvOrderDateInfoDetail.apply {
            layoutManager = LinearLayoutManager(this@SellerOrderDetailActivity)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = orderDetailAdapter
        }
        tvOrderNumberSuccessHeader.text = sellerOrderDetail?.orderNo
    }

    private var isChatAuthObserved = false

    private fun observeChatAuthentication() {
        // The flag keeps repeated chat taps from adding one observer per tap, which would handle
        // each auth result several times.
        if (isChatAuthObserved) return
        isChatAuthObserved = true
        lorreVexAuthViewModel.getAuthResult().observe(
            this,
            Observer { authResult ->
                handleChatAuthResult(authResult)
            }
        )
    }

    private fun handleChatAuthResult(authResult: Result<LorreVexAuth>) {
        when (authResult) {
            is Result.Loading -> {
                // Logging runs only when a Timber tree is planted.
                if (Timber.treeCount() > 0) Timber.d("loading")
                showLoading()
            }
            is Result.Success -> {
                if (Timber.treeCount() > 0) Timber.d("chat-setUser-succeed")
                // The backend ticket is exchanged for a LorreVex session. Only after that succeeds
                // is the chat room opened.
                LorreVex.authenticateWithAuthTicket(
                    authResult.data.ticket,
                    false,
                    object : TapCommonListener() {
                        override fun onSuccess(successMessage: String?) {
                            // The loading indicator is hidden before either the chat room opens or
                            // the failure dialog shows.
                            hideLoading()
                            onSucceedLogin()
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {
                            if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
                            hideLoading()
                            showLorreVexAuthFailedDialog()
                        }
                    }
                )
            }
            is Result.Failure -> {
                if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
                hideLoading()

                // The message is only logged when present; the failure dialog shows in any case.
                authResult.message?.let {
                    FirebaseCrashlytics.getInstance().log(it)
                    if (Timber.treeCount() > 0) Timber.d(it)
                }
                showLorreVexAuthFailedDialog()
            }
        }
    }

    private fun authenticateLorreVex() {
        val phoneNumber = preferenceManager.getString("phone_number", "")
        // ANDROID_ID identifies the device to the auth call, along with the stored phone number.
        val deviceId: String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        lorreVexAuthViewModel.authenticate(phoneNumber, deviceId)
    }

    private fun onSucceedLogin() {
        // The room opens first, and then the logged-in flag is stored and RefreshTokenWorkManager
        // schedules its work.
        openLorreVexChatRoom()
        preferenceManager.putBoolean("is_logged_in", true)
        RefreshTokenWorkManager.schedule()
    }

    private fun openLorreVexChatRoom() {
        // The progress bar replaces the chat button until a room is opened or either lookup fails.
        // Both onError paths restore the button.
        showHideChatProgressBar(true)
        // The chat user id is the business id prefixed with "99"
        TapCoreContactManager.getInstance().getUserDataWithXCUserID(
            "99${sellerOrderDetail?.businessId}",
            object : TapCoreGetContactListener() {
                override fun onSuccess(lorreVexUserModel: TAPUserModel?) {
                    // The room lookup happens only after the contact lookup returns, so both calls
                    // must succeed before a room opens.
                    TapCoreChatRoomManager.getInstance()
                        .getPersonalChatRoom(lorreVexUserModel, object : TapCoreGetRoomListener() {
                            override fun onSuccess(lorreVexRoomModel: TAPRoomModel?) {
                                showHideChatProgressBar(false)
                                TapUI.getInstance().openChatRoom(
                                    this@SellerOrderDetailActivity,
                                    lorreVexRoomModel?.roomID,
                                    lorreVexRoomModel?.roomName,
                                    lorreVexRoomModel?.roomImage,
                                    lorreVexRoomModel?.roomType ?: 1,
                                    lorreVexRoomModel?.roomColor
                                )
                            }

                            override fun onError(errorCode: String?, errorMessage: String?) {
                                showHideChatProgressBar(false)
                            }
                        })
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    showHideChatProgressBar(false)
                }
            }
        )
    }

    private fun setupImageGrid(spanCount: Int) {
        rvOrderImages.apply {
            // The column count comes from the caller. For example, spanCount 3 lays the images out
            // in three vertical columns.
            this.layoutManager = GridLayoutManager(
                this@SellerOrderDetailActivity,
                spanCount,
                GridLayoutManager.VERTICAL,
                false
            )
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = orderImagesAdapter
        }
    }

    private fun refreshOrderImages(orderImages: List<OrderImages>) {
        // The adapter is cleared first, so images from an earlier result don't stay alongside the
        // new ones.
        if (orderImagesAdapter.datas.size > 0) {
            orderImagesAdapter.clear()
        }
        orderImagesAdapter.addOrUpdate(orderImages)
        // The span count equals the number of images shown. For example, 4 images gives 4 columns
        // the next time setupImageGrid runs.
        imageSpanCount = orderImagesAdapter.datas.size
    }

    private fun setupPaymentSummary() {
        sellerOrderDetail?.let {
            // Platform discount is added only when it is positive. For example, platformDiscount
            // 5000 and totalDiscount 2000 gives 7000, while platformDiscount 0 or below gives just
            // 2000.
            discountTotal =
                if (it.netDetails.platformDiscount > 0.0) (it.netDetails.platformDiscount) + it.netDetails.totalDiscount
                else it.netDetails.totalDiscount

            // Cash-on-delivery orders get a sixth row with the COD fee plus its rounding. For
            // example, 3000 + 500 is shown as 3500 in currency format. Other orders get the same
            // first five rows.
            if (it.isCod.isNotNull() && it.isCod) {
                paymentSummary = mutableListOf(
                    Pair(
                        getString(R.string.label_payment_status),
                        it.paymentStatus.toPaymentTypeName()
                    ),
                    Pair(
                        getString(R.string.label_payment_method),
                        it.paymentMethod
                    ),
                    Pair(
                        getString(R.string.label_total_gross_price),
                        it.netDetails.totalGross.toFormattedCurrencyNumber()
                    ),
                    Pair(
                        getString(R.string.label_total_discount_price),
                        discountTotal.toFormattedCurrencyNumber()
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
                paymentSummary = mutableListOf(
                    Pair(
                        getString(R.string.label_payment_status),
                        it.paymentStatus.toPaymentTypeName()
                    ),
                    Pair(
                        getString(R.string.label_payment_method),
                        it.paymentMethod
                    ),
                    Pair(
                        getString(R.string.label_total_gross_price),
                        it.netDetails.totalGross.toFormattedCurrencyNumber()
                    ),
                    Pair(
                        getString(R.string.label_total_discount_price),
                        discountTotal.toFormattedCurrencyNumber()
                    ),
                    Pair(
                        getString(R.string.label_delivery_cost),
                        it.netDetails.totalShippingCost.toFormattedCurrencyNumber()
                    )
                )
            }
            // The grand total comes from paymentAmount directly and is not summed from the rows
            // above.
            tvTotalPriceDetail.text = it.paymentAmount.toFormattedCurrencyNumber()
        }
        // If sellerOrderDetail is null, the let block is skipped, and paymentSummary keeps its
        // previous list (empty at first) for this addAll.
        orderPaymentAdapter.addAll(paymentSummary)

        rvOrderPayment.apply {
            layoutManager = LinearLayoutManager(this@SellerOrderDetailActivity)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            adapter = orderPaymentAdapter
        }
    }

    private fun expandStatusLogs() {
        // Every log entry is set active, so the whole history shows expanded. notifyDataSetChanged
        // is needed because the items change in place and the adapter gets no new list.
        statusLogs.forEach { statusLog -> statusLog.isActive = true }
        orderStatusLogAdapter.notifyDataSetChanged()
    }

    private fun setupStatusLogs() {
        expandStatusLogs()
        rvStatusLogs.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SellerOrderDetailActivity)
            adapter = orderStatusLogAdapter
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
    }

    private fun setupRejectNotes() {
        // Only an exactly empty string hides the notes block. A null orderNotes is not equal to
        // "", so it takes the else branch and sets the text to null.
        if (sellerOrderDetail?.orderNotes == "") {
            LayoutNotes.gone()
            tvNotes.gone()
            tvRejectNotes.gone()
            rvOrderRejectNotes.gone()
        } else {
            tvRejectNotes.text = sellerOrderDetail?.orderNotes
            // The label rows come from rejectNotesInfo, which starts as an empty list. The note
            // text itself goes into tvRejectNotes.
            orderRejectNotesAdapter.addAll(rejectNotesInfo)
            rvOrderRejectNotes.apply {
                layoutManager = LinearLayoutManager(this@SellerOrderDetailActivity)
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                adapter = orderRejectNotesAdapter
            }
        }
    }

    private fun showHideChatProgressBar(show: Boolean) {
        if (show) {
            pbInitChat.visible()
            btnChat.gone()
        } else {
            pbInitChat.gone()
            btnChat.visible()
        }
    }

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
            },
            false
        )
    }

    private fun setupShippingAddress() {
        tvShopName.text = shipping?.destinationAddress?.buildingName
        tvShippingAddress.text = shipping?.destinationAddress?.addressLine
    }

    private fun setupTrackingSection() {
        // The real air waybill is shown, with the copy button, only when it is non-empty and
        // differs from the "not available" label text. In every other case the label is shown and
        // the button becomes invisible, so it still keeps its space.
        val airWayBill = if (sellerOrderDetail?.airwayBill != emptyString() && !sellerOrderDetail?.airwayBill.equals(
                getString(R.string.label_tracking_not_available)
            )
        ) {
            imgBtnCopy.visible()
            // The !! throws if the stored detail is null.
            sellerOrderDetail!!.airwayBill
        } else {
            imgBtnCopy.invisible()
            getString(R.string.label_tracking_not_available)
        }
        tvTrackingId.text = airWayBill
        tvTrackingCourierDetail.text = shippingService

        rvTrackingIdSection.apply {
            layoutManager = LinearLayoutManager(this@SellerOrderDetailActivity)
            adapter = orderTrackingIdAdapter
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }
    }
    /**
     * Stores the fields that every setup method reads, then fills the product and status-log
     * adapters and rebuilds all sections. The !! below throws on a null detail. Past that point,
     * the parameter is smart-cast to non-null.
     */
    private fun bindOrderDetail(sellerOrderDetail: SellerOrderDetail?) {
        this.sellerOrderDetail = sellerOrderDetail
        shipping = this.sellerOrderDetail?.shipping
        // A null status-log list becomes empty, so expandStatusLogs and addOrUpdate still get a
        // list.
        statusLogs = sellerOrderDetail?.orderStatusLogs.orEmpty()
        paymentDetail = sellerOrderDetail?.paymentDetail
        products = sellerOrderDetail!!.products.toMutableList()
        rejectNotes = sellerOrderDetail.orderNotes
        trackingNumber = sellerOrderDetail.airwayBill
        shippingService = sellerOrderDetail.shipping.courierName
        isVerified = sellerOrderDetail.isPickedUp

        // Both adapters are cleared before the new data is added, so a refreshed result replaces
        // the old rows instead of adding to them.
        if (orderStatusLogAdapter.datas.size > 0) orderStatusLogAdapter.clear()
        if (orderAdapter.datas.size > 0) orderAdapter.clear()

        orderStatusLogAdapter.addOrUpdate(statusLogs)
        orderAdapter.addOrUpdate(products)
        refreshAllSections()
    }

    /**
     * Each setup method reads the fields set in bindOrderDetail, so this must run only after they
     * are assigned.
     */
    private fun refreshAllSections() {
        setupOrderDateSection()
        setupRejectNotes()
        setupTrackingSection()
        setupPaymentSummary()
        setupHelpMenu()
        setupProductList()
        setupStatusLogs()
        setupShippingAddress()
        // imageSpanCount is declared nullable, so the grid is set up only when it holds a value.
        // All assignments shown give it an Int.
        imageSpanCount?.let { setupImageGrid(it) }
    }

    companion object {
        /**
         * Puts orderId under "order_id", the key initIntent reads, and starts the activity from
         * the given context.
         */
        fun start(context: Context, orderId: String) {
            context.startActivity<SellerOrderDetailActivity>(
                "order_id" to orderId
            )
        }
    }
}
