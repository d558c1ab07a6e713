/*
 * Drives the buyer's and seller's order screens under Robolectric against a stub backend, and
 * checks both what the screens show and which requests they send. Each test first writes login and
 * shop values into the shared preference store, then builds or starts a screen. It follows that
 * screen by waiting on views or on recorded requests. Stubbed answers are registered before the
 * screen that asks for them opens. The seller tests share openSellerOrder, which opens the first
 * order of the seller's list. The courier test registers a path's answer again after its first
 * load, so the reload reads the new body.
 */
package com.torlevel.android.presentation

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torlevel.android.Backend
import com.torlevel.android.shownFragment
import com.torlevel.android.confirmDialog
import com.torlevel.android.loadedList
import com.torlevel.android.nextStarted
import com.torlevel.android.row
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryActivity
import com.torlevel.android.presentation.membership.submissionhistory.SubmissionHistoryActivity
import com.torlevel.android.presentation.orders.sellerorder.dialog.OrderResultDialogFragment
import com.torlevel.android.dialogText
import com.torlevel.android.openForResult
import com.torlevel.android.pickImage
import com.torlevel.android.settle
import com.google.android.material.textfield.TextInputLayout
import com.torlevel.android.presentation.orders.sellerorder.SellerOrderSelfDropActivity
import org.robolectric.Shadows.shadowOf
import com.torlevel.android.presentation.orders.sellerorder.dialog.PickupDialogFragment
import com.torlevel.android.presentation.orders.sellerorder.dialog.ShowPickupNumberResultDialogFragment
import android.widget.RadioGroup
import com.torlevel.android.presentation.orders.sellerorder.dialog.RejectReasonDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.torlevel.android.presentation.orders.sellerorder.dialog.AcceptOrderDialogFragment
import com.torlevel.android.views
import com.torlevel.android.presentation.orders.sellerorder.SellerOrderActivity
import com.torlevel.android.startNext
import com.torlevel.android.waitFor
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.order.orderdetail.OrderDetailActivity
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

@RunWith(RobolectricTestRunner::class)
class OrdersScreensTest {
    /**
     * A new Backend per test instance. JUnit builds a fresh instance for each test, so stubbed
     * answers and recorded requests don't carry over, and tearDown closes it.
     */
    private val backend = Backend()
    /**
     * Fetched from Koin's global context when the instance is built, so the app's Koin graph must
     * already be running. Values written here are what the screens read when they are set up.
     */
    private val preferences = GlobalContext.get().get<PreferenceManager>()
    /**
     * A bare activity used only as the context that fires OrderDetailActivity.start; the screen it
     * asks for is then built by startNext.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() = backend.close()

    /** The orders tab of a buyer lists all orders, searches them by keyword, and an order opens its detail. */
    @Test
    fun buyerOrdersAreListedSearchedAndOpened() {
        // Written before MainActivity is built, since the activity's setup is where the screen
        // reads it.
        preferences.putBoolean("is_logged_in", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting the selected item switches to the orders tab the same way a tap on the bottom
        // bar would.
        main.requireViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navOrders
        // Waits for the first, unfiltered load, so the keyword request checked below is a later
        // one.
        val orders = loadedList(main, R.id.rvHistory)
        main.requireViewById<EditText>(R.id.edtSearchQuery).setText("beras")
        main.requireViewById<View>(R.id.btnSearch).performClick()
        // Waits on the request, not the list: the most recent orders request must carry
        // keyword=beras.
        waitFor { backend.last("orders").requestUrl!!.queryParameter("keyword") == "beras" }
        // The list is looked up again after the search before its first row is tapped.
        row(loadedList(main, R.id.rvHistory), 0).performClick()
        val detail = nextStarted()
        // Class name and order_id extra are compared as one pair, so a failure shows both; o1 is
        // the first row the backend lists.
        assertEquals(OrderDetailActivity::class.java.name to "o1", detail.component!!.className to detail.getStringExtra("order_id"))
    }

    /** A delivered, paid order shows its number and, once confirmed, tells the backend it arrived. */
    @Test
    fun deliveredOrderIsConfirmed() {
        preferences.putBoolean("is_logged_in", true)
        // The detail comes from the stub file. The next test reuses that file with one field
        // changed.
        backend.answer("orders/o1", java.io.File("stubs/backend/orders/o1.json").readText())
        OrderDetailActivity.start(host, "o1")
        // start only sends the intent from the host; startNext builds the activity that intent
        // names.
        val detail = startNext()
        // The title showing N-1 means the detail has loaded and been bound, so the confirm button
        // reflects the loaded order.
        waitFor { detail.requireViewById<TextView>(R.id.tvOrderDetailTitleNoInvoice).text.toString() == "N-1" }
        detail.requireViewById<View>(R.id.btnConfirmOrder).performClick()
        // The confirmation dialog must be accepted; the PUT is only awaited after it.
        confirmDialog()
        // The confirm action travels as a query parameter on a PUT to the order's own path.
        waitFor { backend.requests.any { it.method == "PUT" && it.path == "/orders/o1?action=confirm-success" } }
    }

    /** An order whose payment state the app does not know offers no payment button. */
    @Test
    fun orderOfAnUnknownPaymentStateOffersNoPaymentButton() {
        preferences.putBoolean("is_logged_in", true)
        // A plain text replace on the stub, so it depends on the stub file spelling the field
        // exactly with that spacing. Everything else in the order stays the same.
        backend.answer("orders/o1", java.io.File("stubs/backend/orders/o1.json").readText().replace("\"payment_status\": 10", "\"payment_status\": 99"))
        OrderDetailActivity.start(host, "o1")
        val detail = startNext()
        // Waiting for the title first makes sure the button is checked on a loaded order, not on
        // the empty layout.
        waitFor { detail.requireViewById<TextView>(R.id.tvOrderDetailTitleNoInvoice).text.toString() == "N-1" }
        // Any visibility other than VISIBLE passes, so GONE and INVISIBLE both count as no button.
        assertTrue(detail.requireViewById<View>(R.id.btnConfirmOrder).visibility != View.VISIBLE)
    }

    /** Presses a button of the dialog fragment of this type that the screen shows, once it is there. */
    private inline fun <reified T : Fragment> pressInSheet(screen: Activity, button: Int) {
        // T is reified so shownFragment can find the shown fragment by type. requireView throws if
        // that fragment has not created its view yet.
        shownFragment<T>(screen).requireView().requireViewById<View>(button).performClick()
    }

    /** Opens the seller's orders tab and the first order in it. */
    private fun openSellerOrder(): Activity {
        // These preferences make the orders tab show the seller's list, rvHistoryOrder, instead of
        // the buyer's rvHistory.
        preferences.putBoolean("is_logged_in", true)
        preferences.putInt("shop_status", 3)
        preferences.putString("shop_id", "s1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navOrders
        row(loadedList(main, R.id.rvHistoryOrder), 0).performClick()
        // Returns whatever activity the row started, typed only as Activity; callers check its
        // class themselves.
        return startNext()
    }

    /** A seller's new order opens from the seller tab with its buyer, and is accepted after confirming. */
    @Test
    fun sellerAcceptsANewOrder() {
        // Registered before the order opens, so the accept request finds its answer whenever it is
        // sent.
        backend.answer("orders/o1/accept", "{}")
        val order = openSellerOrder()
        assertTrue(order is SellerOrderActivity)
        // The whole view tree is searched, since the buyer name can sit in any text view once the
        // order has loaded.
        waitFor { views(order.window.decorView).any { it is TextView && it.text.toString() == "Budi" } }
        order.requireViewById<View>(R.id.btnAccept).performClick()
        pressInSheet<AcceptOrderDialogFragment>(order, R.id.btnPositive)
        // await blocks until the accept request arrives, and the method it was sent with must be
        // PUT.
        assertEquals("PUT", backend.await("orders/o1/accept").method)
    }

    /** Rejecting needs one of the backend's reasons, which goes with the rejection; its result sheet closes the order. */
    @Test
    fun sellerRejectsAnOrderWithAReason() {
        // The backend offers two reasons; the first one is the reason picked below.
        backend.answer("sellers/orders/reject-reason", """{"data": ["Stok habis", "Toko tutup"]}""")
        backend.answer("orders/o1/reject", "{}")
        val order = openSellerOrder()
        // Waits for the order's own load before Reject is pressed.
        backend.await("sellers/orders/o1")
        order.requireViewById<View>(R.id.btnReject).performClick()
        pressInSheet<RejectReasonDialogFragment>(order, R.id.btnPositive)
        // With no reason chosen, pressing the positive button sends nothing to any reject path.
        assertTrue(backend.requests.none { it.path!!.startsWith("/orders/o1/reject") })
        // RadioGroup.check takes a view id, so this relies on the sheet giving its first reason
        // button the id 0.
        shownFragment<RejectReasonDialogFragment>(order).requireView().requireViewById<RadioGroup>(R.id.rgReason).check(0)
        pressInSheet<RejectReasonDialogFragment>(order, R.id.btnPositive)
        // The reject body, read as UTF-8, must include the text of the chosen reason.
        assertTrue(backend.await("orders/o1/reject").body.readUtf8().contains("Stok habis"))
        // The result sheet leads back to the order list.
        pressInSheet<OrderResultDialogFragment>(order, R.id.btnAction)
        assertTrue(order.isFinishing)
        // The result code is read through the shadow, because Activity does not expose the code it
        // was finished with.
        assertEquals(Activity.RESULT_OK, shadowOf(order).resultCode)
    }

    /** Calling the courier posts the pickup and then shows the pickup number that the order now has. */
    @Test
    fun sellerCallsTheCourierAndSeesThePickupNumber() {
        backend.answer("pickup/o1", """{"data": {}}""")
        val order = openSellerOrder()
        // After the first load, the order's answer is replaced by one with pickup number PU-1. The
        // reload that follows the pickup then shows it. The replace depends on the stub spelling
        // that field exactly.
        backend.await("sellers/orders/o1")
        backend.answer("sellers/orders/o1", java.io.File("stubs/backend/sellers/orders/o1.json").readText().replace("\"pickup_number\": null", "\"pickup_number\": \"PU-1\""))
        order.requireViewById<View>(R.id.btnCallCourier).performClick()
        // The pickup sheet has its own button with the same id as the screen's button; this
        // presses the sheet's one.
        pressInSheet<PickupDialogFragment>(order, R.id.btnCallCourier)
        assertEquals("POST", backend.await("pickup/o1").method)
        val result = shownFragment<ShowPickupNumberResultDialogFragment>(order)
        // The result sheet may show before its number is filled in, so the text is waited for.
        waitFor { result.requireView().requireViewById<TextView>(R.id.tvPickupNumber).text.toString() == "PU-1" }
    }

    /** Self drop: the form asks for the receipt photo, which is picked, cropped and uploaded, and then the drop is sent and handed back. */
    @Test
    fun sellerDropsTheOrderOffWithItsReceipt() {
        backend.answer("selfdrop/o1/info", """{"data": {"can_self_drop": true}}""")
        // The upload answer's file_name is what the self-drop body is expected to carry as
        // filename.
        backend.answer("assets", """{"data": {"url": "https://cdn.example/receipt.jpg", "file_name": "receipt.jpg", "checksum": "abc", "checksum_type": "md5"}}""")
        backend.answer("selfdrop/o1", """{"data": {}}""")
        val order = openSellerOrder()
        backend.await("selfdrop/o1/info")
        settle(300)
        order.requireViewById<View>(R.id.btnSelfDrop).performClick()
        // openForResult builds the SellerOrderSelfDropActivity that the order screen asked for.
        val drop = openForResult(order, SellerOrderSelfDropActivity::class.java)
        drop.requireViewById<TextInputLayout>(R.id.tilAirwaybill).editText!!.setText("AWB123")
        drop.requireViewById<TextInputLayout>(R.id.tilWeight).editText!!.setText("5")
        drop.requireViewById<TextInputLayout>(R.id.tilShippingFee).editText!!.setText("15000")
        drop.requireViewById<View>(R.id.btnSubmitSelfDrop).performClick()
        // Submitting with every field filled but no photo shows the no-receipt message, not a
        // request.
        assertEquals(drop.getString(R.string.message_no_receipt_photo), dialogText(R.id.messageId))
        drop.requireViewById<View>(R.id.btnPicture).performClick()
        pickImage(drop)
        // Picking the image starts an upload to assets, which must arrive before the second
        // submit.
        backend.await("assets")
        settle(300)
        drop.requireViewById<View>(R.id.btnSubmitSelfDrop).performClick()
        // The self-drop body is parsed as JSON, so the check reads fields instead of matching raw
        // text.
        val sent = org.json.JSONObject(backend.await("selfdrop/o1").body.readUtf8())
        // filename comes from the upload answer and airwaybill from the typed field; both are
        // compared as one pair.
        assertEquals("receipt.jpg" to "AWB123", sent.getString("filename") to sent.getString("airwaybill"))
        waitFor { drop.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(drop).resultCode)
    }

    /** A buyer without a shop sees the seller invitation in the orders tab; with a pending submission it leads to the history. */
    @Test
    fun buyerWithAPendingSubmissionIsLedToItsHistory() {
        preferences.putBoolean("is_logged_in", true)
        // The shop status answered here is what turns the invitation button into the
        // submission-history entry.
        backend.answer("shops/status", """{"data": {"status": 1, "notes": null, "updated_at": 1700000000}}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navOrders
        lateinit var invite: TextView
        // The button may not exist until the tab's fragment is in place, so findViewById is
        // null-checked. The view is kept once its text matches the history label.
        waitFor { main.findViewById<TextView>(R.id.btnRegisterSeller)?.also { invite = it }?.text?.toString() == main.getString(R.string.menu_submission_history) }
        invite.performClick()
        assertEquals(SubmissionHistoryActivity::class.java.name, nextStarted().component!!.className)
    }

    /** The order history screen, under an order opened from a payment result, lists the orders, and one opens its detail. */
    @Test
    fun orderHistoryScreenOpensAnOrder() {
        preferences.putBoolean("is_logged_in", true)
        // Built directly, without going through a payment result, and lists orders from the
        // default backend answer.
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        row(loadedList(history, R.id.rvHistory), 0).performClick()
        assertEquals(OrderDetailActivity::class.java.name, nextStarted().component!!.className)
    }
}
