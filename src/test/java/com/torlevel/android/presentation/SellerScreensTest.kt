package com.torlevel.android.presentation

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.torlevel.android.Backend
import com.torlevel.android.presentation.seller.listing.ListingProductActivity
import com.torlevel.android.settle
import com.torlevel.android.layOut
import com.torlevel.android.shownDialogView
import com.torlevel.android.confirmDialog
import com.torlevel.android.openForResult
import com.torlevel.android.waitFor
import com.torlevel.android.presentation.seller.listing.ClosedListingActivity
import com.torlevel.android.nextStarted
import com.torlevel.android.presentation.seller.balance.SearchPaymentDetailActivity
import com.torlevel.android.presentation.seller.balance.SubPaymentDetailActivity
import com.torlevel.android.presentation.seller.listing.ListingProductTabActivity
import com.torlevel.android.presentation.seller.report.ReportSalesActivity
import com.torlevel.android.presentation.seller.balance.SellerPaymentDetailActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import android.widget.TextView
import com.torlevel.android.loadedList
import com.torlevel.android.route
import com.torlevel.android.row
import com.torlevel.android.startNext
import com.torlevel.android.views
import com.torlevel.android.presentation.seller.order.SellerOrderDetailActivity
import com.torlevel.android.presentation.seller.order.SellerOrderListActivity
import com.torlevel.android.presentation.seller.temporaryclose.ShopTemporaryCloseForm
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SellerScreensTest {
    private val backend = Backend()
    private val preferences = GlobalContext.get().get<PreferenceManager>()
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() = backend.close()

    /** Temporary close starts from the shop's status, and the new one is saved and confirmed. */
    @Test
    fun shopIsClosedForAWhile() {
        preferences.putBoolean("is_logged_in", true)
        backend.answer("sellers/open-close/status", """{"data": {"is_temporary_closed": false, "temporary_closed_message": "", "system_message": ""}}""")
        backend.answer("sellers/open-close", """{"data": {"is_temporary_closed": true, "message": "Toko tutup sementara"}}""")
        ShopTemporaryCloseForm.start(host, 123)
        val form = openForResult(host, ShopTemporaryCloseForm::class.java)
        backend.await("sellers/open-close/status")
        val closed = form.requireViewById<Switch>(R.id.switchShopTemporaryCloseForm)
        waitFor { !closed.isChecked }
        closed.isChecked = true
        form.requireViewById<EditText>(R.id.editTextShopTemporaryCloseForm).setText("Libur lebaran")
        form.requireViewById<View>(R.id.btnSave).performClick()
        val sent = org.json.JSONObject(backend.await("sellers/open-close").body.readUtf8())
        assertEquals(true to "Libur lebaran", sent.getBoolean("is_temporary_closed") to sent.getString("message"))
        confirmDialog()
        assertTrue(form.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
    }

    /** The seller's order list (the center's chat entry) opens an order, whose detail shows it from the backend. */
    @Test
    fun sellerOrderListOpensTheOrder() {
        preferences.putBoolean("is_logged_in", true)
        backend.answer("sellers/orders/o1", java.io.File("stubs/backend/orders/o1.json").readText())
        SellerOrderListActivity.start(host)
        val list = startNext()
        row(loadedList(list, R.id.rvOrder), 0).performClick()
        val detail = startNext()
        assertTrue(detail is SellerOrderDetailActivity)
        waitFor { views(detail.window.decorView).any { it is TextView && it.text.toString() == "N-1" } }
    }

    /** Opens the payment details, as the seller center does, with one cash-in from the backend. */
    private fun openPaymentDetails(): org.robolectric.android.controller.ActivityController<SellerPaymentDetailActivity> {
        preferences.putBoolean("is_logged_in", true)
        backend.answer("sellers/cashin", """{"data": [{"datetime": 1700000000, "amount": 65000, "remark": "N-1", "total_commission": 0, "trx_type": "CASH_IN", "detail_payment": []}]}""")
        SellerPaymentDetailActivity.start(host)
        return Robolectric.buildActivity(SellerPaymentDetailActivity::class.java, nextStarted()).setup()
    }

    /** Payment details list the shop's cash-ins for all dates; the week filter asks again for the last seven days, and sorting keeps that window;
     * a picked custom range is applied again from the reopened sheet, and a recreated sort sheet still sorts. */
    @Test
    fun paymentDetailsAreFilteredByDate() {
        val screen = openPaymentDetails()
        val details = screen.get()
        assertEquals("", backend.await("sellers/cashin").requestUrl!!.queryParameter("start_date"))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        details.requireViewById<View>(R.id.btnFilter).performClick()
        val filter = shownDialogView(R.id.cbPaymentDetailWeekBefore)
        filter.performClick()
        waitFor { backend.last("sellers/cashin").requestUrl!!.queryParameter("start_date").orEmpty().isNotEmpty() }
        val week = backend.last("sellers/cashin").requestUrl!!
        assertEquals(7L * 24 * 60 * 60, week.queryParameter("end_date")!!.toLong() - week.queryParameter("start_date")!!.toLong())
        // Sorting by earliest asks again, in the same date window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        details.requireViewById<View>(R.id.btnSort).performClick()
        val earliest = shownDialogView(R.id.cbSortEarliest)
        earliest.performClick()
        waitFor { backend.last("sellers/cashin").requestUrl!!.queryParameter("sort_by") == "earliest" }
        assertEquals(week.queryParameter("start_date"), backend.last("sellers/cashin").requestUrl!!.queryParameter("start_date"))
        // A custom range is picked on the date pickers; the sheet opened again shows it, and applying asks for it again.
        fun tap(view: View) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
            view.performClick()
        }
        fun pick(button: Int, day: Int) {
            tap(shownDialogView(button))
            val picker = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
            picker.updateDate(2026, 7, day)
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        tap(details.requireViewById(R.id.btnFilter))
        tap(shownDialogView(R.id.cbPaymentDetailCustomDate))
        pick(R.id.btnStartDate, 3)
        pick(R.id.btnEndDate, 12)
        waitFor { backend.last("sellers/cashin").requestUrl!!.queryParameter("end_date")!!.toLong() - backend.last("sellers/cashin").requestUrl!!.queryParameter("start_date")!!.toLong() == 9L * 24 * 60 * 60 }
        val custom = backend.last("sellers/cashin").requestUrl!!
        val asked = backend.requests.count { it.route == "sellers/cashin" }
        tap(details.requireViewById(R.id.btnFilter))
        tap(shownDialogView(R.id.btnCustomDate))
        waitFor { backend.requests.count { it.route == "sellers/cashin" } > asked }
        assertEquals(custom.queryParameter("start_date") to custom.queryParameter("end_date"),
            backend.last("sellers/cashin").requestUrl!!.let { it.queryParameter("start_date") to it.queryParameter("end_date") })
        // The sort sheet, recreated with the screen (as on rotation), still sorts.
        tap(details.requireViewById(R.id.btnSort))
        shownDialogView(R.id.cbSortLatest)
        screen.recreate()
        val latest = shownDialogView(R.id.cbSortLatest)
        settle(500)
        val sorted = backend.requests.count { it.route == "sellers/cashin" }
        tap(latest)
        waitFor { backend.requests.count { it.route == "sellers/cashin" } > sorted && backend.last("sellers/cashin").requestUrl!!.queryParameter("sort_by") == "latest" }
    }

    /** The sales report's tabs ask for their reports and list sales by province and city; the two-week filter, on a recreated sheet too, asks again for fourteen days. */
    @Test
    fun salesReportIsFilteredByPeriod() {
        preferences.putBoolean("is_logged_in", true)
        backend.answer("reports", """{"data": [{"province": "DKI Jakarta", "city": "Jakarta Timur", "total_order": 3, "total_order_amount": 195000}]}""")
        ReportSalesActivity.start(host)
        val screen = Robolectric.buildActivity(ReportSalesActivity::class.java, nextStarted()).setup()
        val report = screen.get()
        loadedList(report, R.id.rvLstSalesReport)
        // Each tab (province and city, buyer, product) asks for its own report.
        waitFor { backend.requests.filter { it.path!!.startsWith("/reports") }.map { it.requestUrl!!.queryParameter("context") }.toSet() == setOf("1", "2", "3") }
        report.requireViewById<View>(R.id.tvFilterDateRange).performClick()
        // The sheet is recreated with the screen (as on rotation) and still applies its choice.
        shownDialogView(R.id.cbReportSalesTwoWeeksBefore)
        screen.recreate()
        val twoWeeks = shownDialogView(R.id.cbReportSalesTwoWeeksBefore)
        twoWeeks.performClick()
        waitFor { backend.last("reports").requestUrl!!.let { it.queryParameter("end_date")!!.toLong() - it.queryParameter("start_date")!!.toLong() } > 8L * 24 * 60 * 60 }
    }

    /** The seller's products are listed from the backend and shown; one is removed through its options after confirming. */
    @Test
    fun sellerProductIsRemovedFromItsOptions() {
        preferences.putBoolean("is_logged_in", true)
        preferences.putString("shop_id", "s1")
        backend.answer("sellers/products", java.io.File("stubs/backend/products.json").readText())
        backend.answer("sellers/products/p1/archive", """{"data": {}}""")
        ListingProductTabActivity.start(host)
        val listing = startNext()
        val products = loadedList(listing, R.id.rvListing)
        layOut(listing)
        assertTrue(products.childCount > 0)
        row(products, 0).requireViewById<View>(R.id.btnMoreOptions).performClick()
        val delete = shownDialogView(R.id.btnDeleteProduct)
        delete.performClick()
        confirmDialog()
        assertEquals("PUT", backend.await("sellers/products/p1/archive").method)
    }

    /** The seller's product search shows only the products the backend finds for the keyword, not a page asked for before it. */
    @Test
    fun sellerProductSearchShowsOnlyTheMatches() {
        preferences.putBoolean("is_logged_in", true)
        preferences.putString("shop_id", "s1")
        val products = java.io.File("stubs/backend/products.json").readText()
        backend.answer("sellers/products", products)
        val listing = Robolectric.buildActivity(ListingProductActivity::class.java).setup().get()
        loadedList(listing, R.id.rvProduct) { it == 1 }
        val asked = { backend.requests.count { it.route == "sellers/products" } }
        waitFor { asked() == 2 }
        backend.answer("sellers/products", MockResponse().setBody(products).setBodyDelay(300, TimeUnit.MILLISECONDS))
        listing.requireViewById<View>(R.id.btnSearch).performClick()
        waitFor { asked() == 3 }
        backend.answer("sellers/products", MockResponse().setBodyDelay(1, TimeUnit.SECONDS)
            .setBody(products.replace("\"p1\"", "\"p2\"").replace("Beras Premium 5 kg", "Gula Pasir 1 kg")))
        listing.requireViewById<EditText>(R.id.edtSearch).setText("Gula")
        listing.requireViewById<View>(R.id.btnSearch).performClick()
        waitFor { backend.last("sellers/products").requestUrl!!.toString().contains("Gula") }
        val list = loadedList(listing, R.id.rvProduct) { it == 1 }
        waitFor { views(row(list, 0)).any { it is TextView && it.text.toString() == "Gula Pasir 1 kg" } }
    }

    /** A payment detail row opens its sub-details; the search screen looks payments up by bank account number. */
    @Test
    fun paymentDetailsOpenAndAreSearched() {
        val details = openPaymentDetails().get()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        row(loadedList(details, R.id.recyclerPaymentDetail), 0).performClick()
        assertEquals(SubPaymentDetailActivity::class.java.name, nextStarted().component!!.className)
        details.requireViewById<View>(R.id.btnSearch).performClick()
        val search = startNext()
        assertTrue(search is SearchPaymentDetailActivity)
        search.requireViewById<EditText>(R.id.edtSearchQuery).setText("1234567890")
        search.requireViewById<View>(R.id.btnSearch).performClick()
        waitFor { backend.last("sellers/cashin").requestUrl!!.queryParameter("bank_account_number") == "1234567890" }
        loadedList(search, R.id.rvSearchPaymentDetail)
    }

    /** VIP customers are listed for the shop; a new one is added only with both a name and a number, and one is removed after
     * confirming; the list is asked for again only once the backend has taken either. */
    @Test
    fun vipCustomerIsAddedAndRemoved() {
        preferences.putBoolean("is_logged_in", true)
        preferences.putString("shop_id", "s1")
        val members = """{"data": {"members": [{"id": "m1", "shop_id": "s1", "business_id": "bz9", "avatar_url": null, "business_name": "CV Sari",
            "alias_name": "Bu Sari", "msisdn": "628111111111", "is_registered": true, "created_at": 1, "updated_at": 1}]}}"""
        backend.answer("sellers/closed-listing", members)
        fun listings() = backend.requests.count { it.method == "GET" && it.route == "sellers/closed-listing" }
        ClosedListingActivity.start(host)
        val vip = startNext()
        loadedList(vip, R.id.recyclerView)
        vip.requireViewById<View>(R.id.fabAddClosedListing).performClick()
        val sheet = shownDialogView(R.id.btnSubmit).rootView
        sheet.requireViewById<EditText>(R.id.edtAliasName).setText("Pak Budi")
        sheet.requireViewById<View>(R.id.btnSubmit).performClick()
        settle(500)
        assertTrue(backend.requests.none { it.method == "POST" })
        // The sheet closes on submit; the seller opens it again and gives both.
        vip.requireViewById<View>(R.id.fabAddClosedListing).performClick()
        val again = shownDialogView(R.id.btnSubmit).rootView
        again.requireViewById<EditText>(R.id.edtAliasName).setText("Pak Budi")
        again.requireViewById<EditText>(R.id.edtPhoneNumber).setText("628123456789")
        backend.answer("sellers/closed-listing", MockResponse().setBody(members).setBodyDelay(600, TimeUnit.MILLISECONDS))
        val before = listings()
        again.requireViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(backend.sent("POST", "sellers/closed-listing").contains("Pak Budi"))
        settle(200)
        assertEquals(before, listings())
        waitFor { listings() > before }

        backend.answer("sellers/closed-listing/m1", MockResponse().setBody("{}").setBodyDelay(600, TimeUnit.MILLISECONDS))
        val list = loadedList(vip, R.id.recyclerView)
        val shown = listings()
        row(list, 0).requireViewById<View>(R.id.btnDeleteClosedListing).performClick()
        confirmDialog()
        backend.await("sellers/closed-listing/m1")
        settle(200)
        assertEquals(shown, listings())
        waitFor { listings() > shown }
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().toString().endsWith("Bu Sari"))
    }

    /** VIP customers are searched by the name or number the seller types. */
    @Test
    fun vipCustomersAreSearched() {
        preferences.putBoolean("is_logged_in", true)
        preferences.putString("shop_id", "s1")
        backend.answer("sellers/closed-listing", """{"data": {"members": []}}""")
        ClosedListingActivity.start(host)
        val vip = startNext()
        backend.await("sellers/closed-listing")
        vip.requireViewById<EditText>(R.id.searchView).setText("Sari")
        vip.requireViewById<View>(R.id.btnSearch).performClick()
        waitFor { backend.last("sellers/closed-listing").requestUrl!!.queryParameter("keyword") == "Sari" }
    }

    /** The balance mutations tab asks for the current month; a month picked on the month picker asks for that month. */
    @Test
    fun balanceMutationsFollowThePickedMonth() {
        preferences.putBoolean("is_logged_in", true)
        SellerPaymentDetailActivity.start(host)
        val details = startNext()
        assertEquals((java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1).toString(), backend.await("sellers/mutation").requestUrl!!.queryParameter("filter_month"))
        details.requireViewById<View>(R.id.btnFilterMonthYear).performClick()
        lateinit var picker: android.app.AlertDialog
        waitFor { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.also { picker = it } != null }
        views(picker.window!!.decorView).filterIsInstance<android.widget.NumberPicker>().first { it.maxValue == 11 }.value = 0
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { backend.last("sellers/mutation").requestUrl!!.queryParameter("filter_month") == "1" }
    }
}
