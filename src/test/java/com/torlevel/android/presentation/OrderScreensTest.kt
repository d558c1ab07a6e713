package com.torlevel.android.presentation

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.torlevel.android.Backend
import com.torlevel.android.loadedList
import com.torlevel.android.dialogText
import com.torlevel.android.nextStarted
import com.torlevel.android.row
import com.torlevel.android.presentation.reusableviews.GeneralReusableWebView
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

    /** Picks the first option of the option sheet with this tag, once it lists something. */
    private fun chooseOption(screen: Activity, tag: String) {
        lateinit var sheet: Fragment
        waitFor { (screen as FragmentActivity).supportFragmentManager.findFragmentByTag(tag)?.also { sheet = it }?.view != null }
        val options = sheet.requireView().requireViewById<RecyclerView>(R.id.rvOptions)
        waitFor { (options.adapter?.itemCount ?: 0) > 0 }
        row(options, 0).performClick()
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        waitFor { !sheet.isAdded }
    }

    /** The quantity screen asks for at least one unit and puts the chosen ones in the cart, which goes on to payment and delivery;
     * ordering there waits for a courier, chosen on the shipping screen, and a payment method, and then sends the checkout. */
    @Test
    fun chosenQuantityIsOrderedThroughTheCartAndPaymentAndDelivery() {
        backend.answer("payments/methods/80000.0", """{"data": [{"id": "1", "logo_url": null, "name": "Transfer Bank", "payment_path": "/payments/va", "max_order_amount": 5000000}]}""")
        backend.answer("orders/payment/disc", """{"data": {"order_id": "o1", "order_no": "N-1", "payment_path": "/payments/va", "logo_url": null}}""")
        backend.answer("orders/o1/payments/va/midtrans", """{"data": {"payment_url": "https://pay.example/o1"}}""")
        val cart = fillCart()
        assertTrue(cart is CartActivity)
        waitFor { cart.findViewById<TextView>(R.id.tv_shop_name)?.text?.toString() == "Toko Makmur" }
        cart.requireViewById<View>(R.id.btnOrder).performClick()
        val payment = startNext()
        assertTrue(payment is PaymentAndDeliveryActivity)
        backend.await("shipping/rates")
        val order = payment.requireViewById<View>(R.id.btnOrder)
        order.performClick()
        assertEquals(payment.getString(R.string.label_error_courier_not_selected), payment.requireViewById<TextView>(R.id.tvSelectedCourierShipper).text.toString())

        payment.requireViewById<View>(R.id.btnSelectCourier).performClick()
        val asked = startedForResult(payment, ShippingShipperActivity::class.java)
        val shipping = Robolectric.buildActivity(ShippingShipperActivity::class.java, asked.intent).setup().get()
        val shippers = loadedList(shipping, R.id.rvShipper)
        row(row(shippers, 0).requireViewById(R.id.rvSubCategory), 0).performClick()
        shipping.requireViewById<View>(R.id.btnChooseShipper).performClick()
        assertTrue(shipping.isFinishing)
        shadowOf(payment).receiveResult(asked.intent, shadowOf(shipping).resultCode, shadowOf(shipping).resultIntent)

        backend.await("payments/methods/80000.0")
        settle(500)
        payment.requireViewById<View>(R.id.btnChoosePaymentMethod).performClick()
        chooseOption(payment, "payment_method")
        order.performClick()
        confirmDialog()
        val sent = org.json.JSONObject(backend.await("orders/payment/disc").body.readUtf8())
        assertEquals(11, sent.getJSONObject("shipper").getInt("rate_id"))
        assertEquals(1, sent.getInt("payment_method_id"))
        assertEquals("bo1", sent.getJSONArray("items").getJSONObject(0).getString("product_buying_opt_id"))
        // The order's payment page opens once the backend gives its address.
        val web = nextStarted()
        assertEquals(GeneralReusableWebView::class.java.name, web.component!!.className)
        assertTrue(web.extras!!.keySet().any { web.extras!!.get(it) == "https://pay.example/o1" })
    }
}
