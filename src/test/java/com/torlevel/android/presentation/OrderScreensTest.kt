package com.torlevel.android.presentation

import android.app.Activity
import okhttp3.mockwebserver.MockResponse
import android.widget.ScrollView
import android.view.View
import android.widget.TextView
import com.torlevel.android.Backend
import com.torlevel.android.shownFragment
import com.torlevel.android.layOut
import com.torlevel.android.onScreen
import com.torlevel.android.loadedList
import com.torlevel.android.dialogText
import com.torlevel.android.nextStarted
import com.torlevel.android.row
import com.torlevel.android.presentation.order.returnpolicy.ReturnPolicyActivity
import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressListActivity
import com.torlevel.android.presentation.payment.PaymentCODResultActivity
import com.torlevel.android.presentation.order.returnpolicy.ReturnFormWebActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torlevel.android.presentation.order.ReturnOrderActivity
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileActivity
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileActivity
import com.torlevel.android.presentation.membership.shopBlocked.ShopBlockedActivity
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.presentation.order.shipping.ConfirmSelfLogisticOptionDialogFragment
import android.widget.EditText
import com.torlevel.android.views
import com.torlevel.android.presentation.order.ordersummary.AddOrderNoteActivity
import com.torlevel.android.data.order.cart.CartRepository
import com.torlevel.android.presentation.credit.CreditActivity
import com.torlevel.android.presentation.credit.status.CreditStatusActivity
import com.torlevel.android.util.toFormattedCurrencyNumber
import android.content.Intent
import android.webkit.WebView
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.order.orderdetail.OrderDetailActivity
import com.torlevel.android.presentation.payment.PaymentOptionActivity
import com.torlevel.android.presentation.payment.PaymentTempoResultActivity
import com.torlevel.android.presentation.payment.PaymentWebviewActivity
import com.torlevel.android.presentation.reusableviews.GeneralReusableWebView
import com.torlevel.android.presentation.payment.helper.WebJavascriptInterface
import android.content.ClipboardManager
import com.torlevel.android.startedForResult
import com.torlevel.android.presentation.order.shipping.ShippingShipperActivity
import org.robolectric.Shadows.shadowOf
import com.torlevel.android.confirmDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.startNext
import com.torlevel.android.waitFor
import com.torlevel.android.settle
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.order.cart.CartActivity
import com.torlevel.android.presentation.order.paymentorder.PaymentAndDeliveryActivity
import com.zenbevex.nucleo.data.PreferenceManager
import id.co.grosenia.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OrderScreensTest {
    private val backend = Backend()
    private val preferences = GlobalContext.get().get<PreferenceManager>()
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() = backend.close()

    /** Opens the product as a signed-in buyer and puts one unit of its first option in the cart, which then opens. */
    private fun fillCart(): Activity {
        preferences.putBoolean("is_logged_in", true)
        DetailProductActivity.start(host, "p1")
        val detail = startNext()
        waitFor { detail.requireViewById<TextView>(R.id.tv_product_name).text.toString() == "Beras Premium 5 kg" }
        detail.requireViewById<View>(R.id.btnBuyNow).performClick()
        val quantity = startNext()
        val options = loadedList(quantity, R.id.rvVariants)
        quantity.requireViewById<View>(R.id.btnOrder).performClick()
        assertEquals(quantity.getString(R.string.title_minal_one_variant), dialogText(R.id.messageId))
        row(options, 0).requireViewById<View>(R.id.btnIncrease).performClick()
        quantity.requireViewById<View>(R.id.btnOrder).performClick()
        return startNext()
    }

    /** Goes from the filled cart to payment and delivery, once that has asked for its couriers ([shipping], the rates by default). */
    private fun openPaymentAndDelivery(shipping: String = "shipping/rates"): Activity {
        val cart = fillCart()
        assertTrue(cart is CartActivity)
        waitFor { cart.findViewById<TextView>(R.id.tv_shop_name)?.text?.toString() == "Toko Makmur" }
        // The screen reads its shipping version from the global info before the cart summary comes.
        backend.answer("cart", MockResponse().setBody(java.io.File("stubs/backend/cart.json").readText()).setBodyDelay(300, TimeUnit.MILLISECONDS))
        cart.requireViewById<View>(R.id.btnOrder).performClick()
        val payment = startNext()
        assertTrue(payment is PaymentAndDeliveryActivity)
        backend.await(shipping)
        return payment
    }

    /** Picks the first courier on the shipping screen that payment and delivery opens, and hands it back. */
    private fun chooseShipper(payment: Activity) {
        payment.requireViewById<View>(R.id.btnSelectCourier).performClick()
        val asked = startedForResult(payment, ShippingShipperActivity::class.java)
        val shipping = Robolectric.buildActivity(ShippingShipperActivity::class.java, asked.intent).setup().get()
        val shippers = loadedList(shipping, R.id.rvShipper)
        row(row(shippers, 0).requireViewById(R.id.rvSubCategory), 0).performClick()
        shipping.requireViewById<View>(R.id.btnChooseShipper).performClick()
        assertTrue(shipping.isFinishing)
        shadowOf(payment).receiveResult(asked.intent, shadowOf(shipping).resultCode, shadowOf(shipping).resultIntent)
    }

    /** Picks the first option of the option sheet with this tag, once it lists something; [picked] runs right after the tap. */
    private fun chooseOption(screen: Activity, tag: String, position: Int = 0, picked: () -> Unit = {}) {
        lateinit var sheet: Fragment
        waitFor { (screen as FragmentActivity).supportFragmentManager.findFragmentByTag(tag)?.also { sheet = it }?.view != null }
        val options = sheet.requireView().requireViewById<RecyclerView>(R.id.rvOptions)
        waitFor { (options.adapter?.itemCount ?: 0) > position }
        row(options, position).performClick()
        picked()
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        waitFor { !sheet.isAdded }
    }

    /** Answers for the couriers-and-services screen (not the shipper list). */
    private fun answerCouriersAndServices() {
        backend.answer("global-info", java.io.File("stubs/backend/global-info.json").readText().replace("SHIPPINGV2", "SHIPPINGV1"))
        backend.answer("shipping/couriers", """{"data": [{"id": "7", "name": "Kurir Kilat", "provider_key": "kilat"}]}""")
        backend.answer("shipping/services", """{"data": [{"provider_code": "REG", "name": "Reguler", "cost": 15000, "etd": "2-3"}]}""")
    }

    /** Picks the first courier, then its first service, on their sheets. */
    private fun chooseCourierAndService(payment: Activity) {
        settle(300)
        payment.requireViewById<View>(R.id.btnCourier).performClick()
        chooseOption(payment, "courier")
        backend.await("shipping/services")
        settle(300)
        payment.requireViewById<View>(R.id.btnSelectCourierService).performClick()
        chooseOption(payment, "delivery_time")
    }

    /** The quantity screen asks for at least one unit and puts the chosen ones in the cart, which goes on to payment and delivery;
     * ordering there waits for a courier, chosen on the shipping screen, and a payment method, and then sends the checkout. */
    @Test
    fun chosenQuantityIsOrderedThroughTheCartAndPaymentAndDelivery() {
        backend.answer("payments/methods/80000.0", """{"data": [{"id": "1", "logo_url": null, "name": "Transfer Bank", "payment_path": "/payments/va", "max_order_amount": 5000000}]}""")
        backend.answer("orders/payment/disc", """{"data": {"order_id": "o1", "order_no": "N-1", "payment_path": "/payments/va", "logo_url": null}}""")
        backend.answer("orders/o1/payments/va/midtrans", """{"data": {"payment_url": "https://pay.example/o1"}}""")
        val payment = openPaymentAndDelivery()
        // The screen scrolls down to its total.
        val total = payment.requireViewById<TextView>(R.id.txtOrderSummaryTotal)
        layOut(payment)
        (total.parent.parent as ScrollView).scrollTo(0, total.top)
        assertTrue(onScreen(total))
        val order = payment.requireViewById<View>(R.id.btnOrder)
        order.performClick()
        assertEquals(payment.getString(R.string.label_error_courier_not_selected), payment.requireViewById<TextView>(R.id.tvSelectedCourierShipper).text.toString())
        chooseShipper(payment)

        // The order note is written on its own screen and comes back to the order; the return policy has its screen.
        payment.requireViewById<View>(R.id.edtOrderNote).performClick()
        val noteAsked = startedForResult(payment, AddOrderNoteActivity::class.java)
        val note = Robolectric.buildActivity(AddOrderNoteActivity::class.java, noteAsked.intent).setup().get()
        note.requireViewById<EditText>(R.id.edtOrderNote).setText("Kirim pagi")
        shadowOf(note).clickMenuItem(R.id.menu_save)
        shadowOf(payment).receiveResult(noteAsked.intent, shadowOf(note).resultCode, shadowOf(note).resultIntent)
        payment.requireViewById<View>(R.id.btnReturnPolicyDetail).performClick()
        val policy = Robolectric.buildActivity(ReturnPolicyActivity::class.java, nextStarted(ReturnPolicyActivity::class.java)).setup().get()
        assertEquals("Dalam 2 hari", row(loadedList(policy, R.id.rv_return_policy), 0).let { views(it) }.filterIsInstance<TextView>().first().text.toString())

        backend.await("payments/methods/80000.0")
        settle(500)
        payment.requireViewById<View>(R.id.btnChoosePaymentMethod).performClick()
        chooseOption(payment, "payment_method")
        order.performClick()
        confirmDialog()
        val sent = org.json.JSONObject(backend.await("orders/payment/disc").body.readUtf8())
        assertEquals(11, sent.getJSONObject("shipper").getInt("rate_id"))
        assertEquals(1, sent.getInt("payment_method_id"))
        assertEquals("Kirim pagi", sent.getString("notes"))
        assertEquals("bo1", sent.getJSONArray("items").getJSONObject(0).getString("product_buying_opt_id"))
        // The order's payment page opens once the backend gives its address.
        val web = nextStarted(GeneralReusableWebView::class.java)
        assertTrue(web.extras!!.keySet().any { web.extras!!.get(it) == "https://pay.example/o1" })
        // The ordered items leave the cart.
        waitFor { GlobalContext.get().get<CartRepository>().getCart().blockingGet().products.isEmpty() }
    }

    /** With couriers and their services (not the shipper list), the courier and service picked on their sheets go with the order. */
    @Test
    fun courierAndServiceGoWithTheOrder() {
        answerCouriersAndServices()
        backend.answer("payments/methods/65000.0", """{"data": [{"id": "1", "logo_url": null, "name": "Transfer Bank", "payment_path": "/payments/va", "max_order_amount": 5000000}]}""")
        backend.answer("orders/payment/disc", """{"data": {"order_id": "o1", "order_no": "N-1", "payment_path": "/payments/va", "logo_url": null}}""")
        val payment = openPaymentAndDelivery("shipping/couriers")
        chooseCourierAndService(payment)
        payment.requireViewById<View>(R.id.btnChoosePaymentMethod).performClick()
        chooseOption(payment, "payment_method")
        payment.requireViewById<View>(R.id.btnOrder).performClick()
        confirmDialog()
        val sent = org.json.JSONObject(backend.sent("POST", "orders/payment/disc"))
        assertEquals(7 to "REG", sent.getInt("shipping_courier_id") to sent.getString("shipping_service_code"))
    }

    /** Tempo adds its platform fee to the total as soon as it is chosen, and ordering with it checks that total for tempo first. */
    @Test
    fun tempoAddsItsFeeAndIsCheckedOnOrdering() {
        backend.answer("credits", """{"data": {"id": "cr1", "current_balance": 2000000, "limit_amount": 5000000, "top_days": 30, "admin_percentage_fee": 2, "late_penalty_percentage_per_day": 0.1}}""")
        backend.answer("payments/methods/80000.0", """{"data": [{"id": "301", "logo_url": null, "name": "Tempo", "payment_path": "/payments/tempo", "max_order_amount": 5000000}]}""")
        backend.answer("orders/payment/tempo", """{"data": {"payment_method_id": 301, "total_amount": 81600}}""")
        val payment = openPaymentAndDelivery()
        chooseShipper(payment)
        backend.await("payments/methods/80000.0")
        settle(500)
        payment.requireViewById<View>(R.id.btnChoosePaymentMethod).performClick()
        chooseOption(payment, "payment_method")
        assertEquals(81600.0.toFormattedCurrencyNumber(), payment.requireViewById<TextView>(R.id.tvTotalPayment).text.toString())
        payment.requireViewById<View>(R.id.btnOrder).performClick()
        val check = org.json.JSONObject(backend.sent("POST", "orders/payment/tempo"))
        assertEquals(301 to 81600.0, check.getInt("payment_method_id") to check.getDouble("total_amount"))
    }

    /** A quotation from the chat is checked out with the courier chosen for it (rates asked for the quotation's value), then goes to its payment. */
    @Test
    fun quotationIsCheckedOutWithTheChosenCourier() {
        answerQuotation()
        // The screen's total has no cart here, so the methods are asked for the courier's rate.
        backend.answer("payments/methods/15000.0", """{"data": [{"id": "1", "logo_url": null, "name": "Transfer Bank", "payment_path": "/payments/va", "max_order_amount": 5000000}]}""")
        PaymentAndDeliveryActivity.startWithQuotation(host, "q1", "s1", 5000.0, 60000.0)
        val payment = startNext()
        backend.await("shipping/rates")
        chooseShipper(payment)
        assertEquals("60000", backend.last("shipping/rates").requestUrl!!.queryParameter("value_amount"))
        payment.requireViewById<View>(R.id.btnChoosePaymentMethod).performClick()
        chooseOption(payment, "payment_method")
        backend.answer("quotations/q1", """{"data": {"order_id": "o9", "order_no": "N-9"}}""")
        payment.requireViewById<View>(R.id.btnOrder).performClick()
        confirmDialog()
        assertEquals(11, org.json.JSONObject(backend.sent("POST", "quotations/q1")).getJSONObject("shipper").getInt("rate_id"))
        assertEquals("o9", nextStarted(PaymentOptionActivity::class.java).getStringExtra("order_id"))
    }

    private fun answerQuotation() {
        preferences.putBoolean("is_logged_in", true)
        // The quotation and its checkout detail share one address; one answer serves both.
        backend.answer("quotations/q1", java.io.File("stubs/backend/cart.json").readText().replace("\"tax_no\"", """"id": "q1", "no": "Q-1", "net_total": 60000, "expired_at": 0, "created_at": 0, "updated_at": 0,
            "net_total_details": {"total_gross": 65000, "total_discount": 5000, "total_tax_base": 0, "total_vat": 0, "total_order": 60000, "total_shipping_cost": 0, "platform_discount": 0}, "tax_no""""))
    }

    /** With couriers and their services (not the shipper list), a quotation, whose checkout sends a shipper, asks for one instead
     * of checking out; a payment method picked just before the app is left still counts. */
    @Test
    fun quotationWithoutTheShipperListAsksForAShipper() {
        answerQuotation()
        answerCouriersAndServices()
        backend.answer("payments/methods/0.0", """{"data": [{"id": "1", "logo_url": null, "name": "Transfer Bank", "payment_path": "/payments/va", "max_order_amount": 5000000}]}""")
        PaymentAndDeliveryActivity.startWithQuotation(host, "q1", "s1", 5000.0, 60000.0)
        val payment = startNext()
        backend.await("shipping/couriers")
        chooseCourierAndService(payment)
        payment.requireViewById<View>(R.id.btnChoosePaymentMethod).performClick()
        chooseOption(payment, "payment_method") {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(payment, android.os.Bundle())
        }
        (payment as FragmentActivity).onStateNotSaved()
        assertEquals("Transfer Bank", payment.requireViewById<TextView>(R.id.tvPaymentMethodNew).text.toString())
        payment.requireViewById<View>(R.id.btnOrder).performClick()
        assertEquals(payment.getString(R.string.label_error_courier_not_selected), payment.requireViewById<TextView>(R.id.tvSelectedCourierShipper).text.toString())
        settle(300)
        assertTrue(backend.requests.none { it.method == "POST" })
    }

    /** The payment page loads its address into the web view and opens the result that the page reaches, which leads to the order;
     * leaving the page asks first and goes home. */
    @Test
    fun paymentPageOpensTheResultItReaches() {
        val intent = Intent(host, PaymentWebviewActivity::class.java).putExtra("payment_method", "1")
            .putExtra("payment_url", "https://pay.example/o1").putExtra("order_id", "o1")
        val page = Robolectric.buildActivity(PaymentWebviewActivity::class.java, intent).setup().get()
        val web = page.requireViewById<WebView>(R.id.wvPayment)
        assertEquals("https://pay.example/o1", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageFinished(web, "https://pay.example/o1#/success")
        val result = startNext()
        assertEquals(result.getString(R.string.label_payment_success), result.requireViewById<TextView>(R.id.tvPaymentResult).text.toString())
        result.requireViewById<View>(R.id.tvToOrderStatus).performClick()
        val order = nextStarted()
        assertEquals(OrderDetailActivity::class.java.name to "o1", order.component!!.className to order.getStringExtra("order_id"))
        page.onBackPressed()
        confirmDialog()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    /** Paying an order later: a method is required, a transfer opens its payment page, and the deferred (tempo) one is confirmed first. */
    @Test
    fun laterPaymentIsChosenThenOpened() {
        backend.answer("payments/methods", """{"data": [{"id": "1", "logo_url": null, "name": "Transfer Bank", "payment_path": "/payments/va", "max_order_amount": 5000000},
            {"id": "301", "logo_url": null, "name": "Tempo", "payment_path": "/payments/tempo", "max_order_amount": 5000000}]}""")
        backend.answer("orders/o1/payments/va/midtrans", """{"data": {"payment_url": "https://pay.example/o1"}}""")
        PaymentOptionActivity.startActivity(host, "o1")
        val screen = startNext()
        backend.await("payments/methods")
        settle(300)
        screen.requireViewById<View>(R.id.btnPayNow).performClick()
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.tvErrorPaymentMethod).visibility)
        screen.requireViewById<View>(R.id.btnChoosePaymentMethod).performClick()
        chooseOption(screen, "payment_method")
        screen.requireViewById<View>(R.id.btnPayNow).performClick()
        val web = nextStarted()
        assertEquals(GeneralReusableWebView::class.java.name, web.component!!.className)
        assertTrue(web.extras!!.keySet().any { web.extras!!.get(it) == "https://pay.example/o1" })
        // The payment page may copy to the clipboard; a page of another site it leads to may not.
        val page = Robolectric.buildActivity(GeneralReusableWebView::class.java, web).setup().get()
        val view = page.requireViewById<WebView>(R.id.wvGeneralWebView)
        val bridge = shadowOf(view).getJavascriptInterface("NativeAndroid") as WebJavascriptInterface
        val clipboard = page.getSystemService(ClipboardManager::class.java)
        shadowOf(view).webViewClient.onPageStarted(view, "https://other.example/", null)
        bridge.copyToClipboard("VA-1")
        assertFalse(clipboard.hasPrimaryClip())
        shadowOf(view).webViewClient.onPageStarted(view, "https://pay.example/o1", null)
        bridge.copyToClipboard("VA-1")
        assertEquals("VA-1", clipboard.primaryClip!!.getItemAt(0).text)

        screen.requireViewById<View>(R.id.btnChoosePaymentMethod).performClick()
        chooseOption(screen, "payment_method", 1)
        screen.requireViewById<View>(R.id.btnPayNow).performClick()
        confirmDialog()
        val tempo = startNext()
        assertTrue(tempo is PaymentTempoResultActivity)
        tempo.requireViewById<View>(R.id.tvToOrderStatus).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    /** The buyer's credit shows its balance and status filters; a filter lists its credits, whose Pay Now opens the credit payment. */
    @Test
    fun creditIsShownAndItsOverdueOrdersArePaid() {
        preferences.putBoolean("is_logged_in", true)
        backend.answer("credits", """{"data": {"id": "cr1", "current_balance": 2000000, "limit_amount": 5000000, "top_days": 30, "admin_percentage_fee": 1.5, "late_penalty_percentage_per_day": 0.1}}""")
        backend.answer("credits/status/count", """{"data": [{"status": "DUE & OVERDUE", "count": 1}, {"status": "ISSUED", "count": 0}, {"status": "DRAFT", "count": 0}]}""")
        backend.answer("credits/status", """{"data": [{"id": "cr1", "invoice_no": "INV-1", "ref_order_id": "o1", "order_amount": 65000, "total_amount": 66000, "status_code": 2, "status": "ISSUED", "order_no": "N-1",
            "fee_amount": 1000, "penalty_amount": 0, "paid_status": false, "created_at": 1700000000, "due_at": 1702592000, "first_product_name": "Beras Premium 5 kg", "other_product_counter": 0, "admin_fee_percentage": 1.5}]}""")
        CreditActivity.start(host)
        val credit = startNext()
        waitFor { credit.requireViewById<TextView>(R.id.tvCreditAvailable).text.toString() == 3000000L.toFormattedCurrencyNumber() }
        val filters = loadedList(credit, R.id.rvCreditPaymentStatusFilters) { it == 5 }
        row(filters, 0).performClick()
        val status = startNext()
        assertTrue(status is CreditStatusActivity)
        val credits = loadedList(status, R.id.rv_credit_status_list)
        assertEquals("overdue", backend.last("credits/status").requestUrl!!.queryParameter("filter_due"))
        loadedList(status, R.id.rvCreditPaymentStatusFilters)
        row(credits, 0).requireViewById<View>(R.id.cvTempo).performClick()
        assertEquals("o1", nextStarted(OrderDetailActivity::class.java).getStringExtra("order_id"))
        row(credits, 0).requireViewById<View>(R.id.btnCreditStatusPayNow).performClick()
        val payment = nextStarted()
        assertEquals(PaymentOptionActivity::class.java.name, payment.component!!.className)
        assertTrue(payment.getBooleanExtra("is_credit_payment", false) && payment.getStringExtra("order_id") == "o1")
    }

    /** The cart raises a quantity in place, with its total, and is emptied after confirming. */
    @Test
    fun cartQuantityChangesAndTheCartIsEmptied() {
        val cart = fillCart()
        val products = loadedList(cart, R.id.rv_cart_content)
        layOut(cart)
        assertTrue(listOf(R.id.tv_shop_name, R.id.tv_buyer_name, R.id.tv_cart_price).all { onScreen(cart.requireViewById(it)) })
        val options = row(products, 0).requireViewById<RecyclerView>(R.id.rv_buying_option)
        row(options, 0).requireViewById<View>(R.id.btnIncrease).performClick()
        assertTrue(cart.requireViewById<TextView>(R.id.tv_cart_price).text.contains(130000.0.toFormattedCurrencyNumber()))
        val carts = GlobalContext.get().get<CartRepository>()
        waitFor { carts.getCart().blockingGet().products.singleOrNull()?.buyingOptions?.singleOrNull()?.qtyInCart == 2 }
        cart.requireViewById<View>(R.id.btnDeleteCart).performClick()
        confirmDialog()
        waitFor { cart.isFinishing }
        assertTrue(carts.getCart().blockingGet().products.isEmpty())
    }

    /** Shipping by the seller's own logistics is confirmed before it goes back; nothing goes back without a choice. */
    @Test
    fun ownLogisticsShippingIsConfirmedFirst() {
        val own = host.getString(R.string.label_self_logistic)
        backend.answer("shipping/rates", """{"data": [{"name": "$own", "description": "", "min_day": 1, "max_day": 2, "options": [{"name": "$own", "slug_name": "self", "logo_url": "",
            "rate_id": 0, "rate_name": "$own", "finalRate": 0, "insuranceRate": 0, "compulsory_insurance": 0, "min_day": 1, "max_day": 2, "provider_discount": 0, "provider_cost": 0,
            "platform_discount": 0, "shipping_cost": 0, "_s": "", "use_insurance": false, "min_weight": 0, "max_weight": 0, "is_cod": false}]}]}""")
        // What the payment and delivery screen stores and passes when it opens the shipping screen.
        preferences.putString("shipping_weight_valid", "5")
        val intent = Intent(host, ShippingShipperActivity::class.java).putExtra("originLocationId", "L2").putExtra("destLocationId", "L1")
            .putExtra("shipping_weight", 5000L).putExtra("shipping_value_amount", 65000L).putExtra("shop_id", "s1")
        val shipping = Robolectric.buildActivity(ShippingShipperActivity::class.java, intent).setup().get()
        val shippers = loadedList(shipping, R.id.rvShipper)
        shipping.requireViewById<View>(R.id.btnChooseShipper).performClick()
        assertTrue(!shipping.isFinishing)
        row(row(shippers, 0).requireViewById(R.id.rvSubCategory), 0).performClick()
        shipping.requireViewById<View>(R.id.btnChooseShipper).performClick()
        assertTrue(!shipping.isFinishing)
        val confirm = shownFragment<ConfirmSelfLogisticOptionDialogFragment>(shipping)
        confirm.requireView().requireViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(shipping.isFinishing)
        assertEquals(0, shadowOf(shipping).resultIntent.getParcelableExtra<OptionShipper>("options_shipper")!!.rate_id)
    }

    /** The account tab lists the signed-in user's menu, with the store section for a seller, and its rows open their screens;
     * the return form's file picker is answered when cancelled. */
    @Test
    fun accountTabMenuOpensItsScreens() {
        preferences.putBoolean("is_logged_in", true)
        backend.answer("users/home", """{"data": {"avatar_url": null, "full_name": "Budi", "msisdn": "628123456789", "business_id": "bz1",
            "business_name": "Toko Makmur", "shop_id": "s1", "shop_status": "3", "business_logo_url": null, "user_id": "u1"}}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navAccount
        val menu = loadedList(main, R.id.rvMenu) { it == 17 }
        // On a tall screen the list takes the tab's height, so every row is laid out.
        layOut(main, 1600)
        assertEquals(17, menu.childCount)
        val opened = listOf(3, 7, 8, 13).map { position ->
            row(menu, position).performClick()
            nextStarted()
        }
        assertEquals(listOf(ReturnOrderActivity::class.java.name, BusinessProfileActivity::class.java.name,
            BuyerProfileActivity::class.java.name, ShopBlockedActivity::class.java.name), opened.map { it.component!!.className })
        // A return is requested on the return form page, which the web view loads.
        val returns = Robolectric.buildActivity(ReturnOrderActivity::class.java, opened[0]).setup().get()
        returns.requireViewById<View>(R.id.btnRequestReturn).performClick()
        val form = startNext()
        assertTrue(form is ReturnFormWebActivity)
        assertEquals("https://seller.marketplace.example/retur/form169", shadowOf(form.requireViewById<WebView>(R.id.tlw_form_return)).lastLoadedUrl)
        // The page's file picker gets no file when cancelled; results of other requests are not the page's.
        val other = Intent("other")
        form.startActivityForResult(other, 7)
        shadowOf(form).receiveResult(other, Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("content://files/1")))
        val web = form.requireViewById<WebView>(R.id.tlw_form_return)
        val picked = mutableListOf<Array<android.net.Uri>?>()
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, { picked += it }, null)
        val chooser = generateSequence { shadowOf(form).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf<Array<android.net.Uri>?>(null), picked)
    }

    /** A changed delivery address is summarised again; a cash-on-delivery courier sends the order, pays it on delivery and shows the COD result, which leads to the orders. */
    @Test
    fun cashOnDeliveryOrderShowsItsResult() {
        backend.answer("shipping/rates", java.io.File("stubs/backend/shipping/rates.json").readText().replace("\"is_cod\": false", "\"is_cod\": true"))
        backend.answer("payments/methods/80000.0", """{"data": [{"id": "2", "logo_url": null, "name": "COD", "payment_path": "/payments/cod", "max_order_amount": 5000000}]}""")
        backend.answer("orders/payment/disc", """{"data": {"order_id": "o1", "order_no": "N-1", "payment_path": "/payments/cod", "logo_url": null}}""")
        backend.answer("orders/o1/payments/cod", "{}")
        val payment = openPaymentAndDelivery()
        chooseShipper(payment)
        // A delivery address picked from the business addresses asks for the cart summary again, and a courier for it.
        payment.requireViewById<View>(R.id.btnChangeDeliveryAddress).performClick()
        val askedAddress = startedForResult(payment, BusinessAddressListActivity::class.java)
        val addresses = Robolectric.buildActivity(BusinessAddressListActivity::class.java, askedAddress.intent).setup().get()
        row(loadedList(addresses, R.id.rvAddresses), 0).performClick()
        val summaries = backend.requests.count { it.path == "/cart" }
        shadowOf(payment).receiveResult(askedAddress.intent, shadowOf(addresses).resultCode, shadowOf(addresses).resultIntent)
        waitFor { backend.requests.count { it.path == "/cart" } > summaries }
        payment.requireViewById<View>(R.id.btnOrder).performClick()
        assertEquals(payment.getString(R.string.label_error_courier_not_selected), payment.requireViewById<TextView>(R.id.tvSelectedCourierShipper).text.toString())
        chooseShipper(payment)
        backend.await("payments/methods/80000.0")
        settle(500)
        payment.requireViewById<View>(R.id.btnChoosePaymentMethod).performClick()
        chooseOption(payment, "payment_method")
        payment.requireViewById<View>(R.id.btnOrder).performClick()
        confirmDialog()
        assertEquals(2, org.json.JSONObject(backend.await("orders/payment/disc").body.readUtf8()).getInt("payment_method_id"))
        assertEquals("PUT", backend.await("orders/o1/payments/cod").method)
        val result = Robolectric.buildActivity(PaymentCODResultActivity::class.java, nextStarted(PaymentCODResultActivity::class.java)).setup().get()
        result.requireViewById<View>(R.id.tvToOrderStatus).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }
}
