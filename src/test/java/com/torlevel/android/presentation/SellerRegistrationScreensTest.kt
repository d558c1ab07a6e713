/*
 * Robolectric tests that drive the seller registration and seller center screens through their
 * real views against a stubbed backend. Each test first registers canned answers on `backend` by
 * route, then launches a screen from the bare `host` activity through that screen's static
 * `start`. It picks up the launched activity with `openForResult` or `startNext`, types into
 * fields and clicks buttons. Finally it checks either the result intent, read from the activity's
 * shadow, or the request the backend received. Screens that return data are fed their child
 * screens' results through `receiveResult` instead of running those children.
 */
package com.torlevel.android.presentation

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.torlevel.android.Backend
import com.torlevel.android.confirmDialog
import com.torlevel.android.dialogText
import com.torlevel.android.field
import com.torlevel.android.loadedList
import com.torlevel.android.nextStarted
import com.torlevel.android.openForResult
import com.torlevel.android.pickImage
import com.torlevel.android.presentation.maps.MapPickerActivity
import com.torlevel.android.presentation.maps.PickupLocation
import com.torlevel.android.presentation.membership.businessowner.businessaddress.FormPickupAddressActivity
import com.torlevel.android.presentation.membership.registerseller.BuildingNameSuggestionActivity
import com.torlevel.android.presentation.membership.registerseller.LegalAddress
import com.torlevel.android.presentation.membership.registerseller.PickupAddress
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerAddBusinessAddressActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerAddPickUpAddressActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerActivity
import com.torlevel.android.presentation.membership.registerseller.SubmissionSummaryActivity
import com.torlevel.android.presentation.membership.registerseller.fragment.npwp.Npwp
import com.torlevel.android.presentation.membership.registerseller.fragment.npwp.NpwpActivity
import com.torlevel.android.presentation.membership.submissionhistory.SubmissionHistoryActivity
import com.torlevel.android.row
import androidx.fragment.app.FragmentActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerStatusActivity
import com.torlevel.android.presentation.membership.registerseller.fragment.CommissionInfoDialogFragment
import com.torlevel.android.presentation.seller.temporaryclose.ShopTemporaryCloseForm
import com.zenbevex.nucleo.data.PreferenceManager
import org.koin.core.context.GlobalContext
import com.torlevel.android.startNext
import com.torlevel.android.startedForResult
import com.torlevel.android.waitFor
import id.co.grosenia.android.R
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Robolectric runner supplies the Android framework on the JVM, so activities, views and
 * dialogs run without a device.
 */
@RunWith(RobolectricTestRunner::class)
class SellerRegistrationScreensTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own `Backend`
     * with no answers left over from another test.
     */
    private val backend = Backend()
    /**
     * The host is taken through create, start and resume by `setup()`. It serves only as the
     * caller that starts screens and receives their results.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Closing after every test keeps a test's backend from outliving it.
     */
    @After
    fun tearDown() = backend.close()


    /** Chooses the first area that the postal code resolves to. */
    private fun pickArea(screen: Activity, group: Int) {
        // Every stub used with `pickArea` lists a single location, so the group is expected to
        // hold exactly one radio button.
        val areas = screen.requireViewById<RadioGroup>(group)
        // Areas appear only after the postal code is looked up. A stub that listed two areas would
        // never satisfy this wait.
        waitFor { areas.childCount == 1 }
        areas.check(areas.getChildAt(0).id)
    }

    /** The tax card: Next waits for an uploaded picture, which goes through the picker and the crop to the asset upload. */
    @Test
    fun taxCardIsFilledWithItsUploadedPicture() {
        // The upload answer's `url` is what the returned card must carry at the end of the test.
        backend.answer("assets", """{"data": {"url": "https://cdn.example/card.jpg", "file_name": "card.jpg", "checksum": "abc", "checksum_type": "md5"}}""")
        NpwpActivity.start(host, null)
        val npwp = openForResult(host, NpwpActivity::class.java)
        field(npwp, R.id.tilKtpSimNumber).setText("3175012345678901")
        field(npwp, R.id.tilKtpSimName).setText("Budi Santoso")
        val next = npwp.requireViewById<View>(R.id.btnNext)
        // With the number and name typed but no picture uploaded, Next stays disabled.
        assertTrue(!next.isEnabled)
        npwp.requireViewById<View>(R.id.btnPicture).performClick()
        pickImage(npwp)
        // The upload request must reach the backend before Next can turn enabled.
        backend.await("assets")
        waitFor { next.isEnabled }
        next.performClick()
        val card = shadowOf(npwp).resultIntent.getParcelableExtra<Npwp>("npwp_data")!!
        // Comparing pairs checks the number and the uploaded URL in one assertion.
        assertEquals("3175012345678901" to "https://cdn.example/card.jpg", card.taxAccountId to card.taxAccountCardAssetUrl)
    }

    /** A saved tax card opens filled in, and Next takes it without retyping. */
    @Test
    fun savedTaxCardIsTakenAsItIs() {
        // Handing in a saved card that already has an asset URL lets Next be enabled from the
        // start.
        NpwpActivity.start(host, Npwp("3175012345678901", "Budi Santoso", "card.png", "https://img/card.png", "", 0))
        val npwp = openForResult(host, NpwpActivity::class.java)
        val next = npwp.requireViewById<View>(R.id.btnNext)
        assertTrue(next.isEnabled)
        next.performClick()
        assertEquals("3175012345678901", shadowOf(npwp).resultIntent.getParcelableExtra<Npwp>("npwp_data")!!.taxAccountId)
    }

    /** A rejected registration reopens with its revision: the shop profile step is filled in and lets the seller go on without retyping. */
    @Test
    fun revisedRegistrationKeepsItsFilledProfile() {
        RegisterSellerActivity.startWithRevision(host, 134, "r1")
        val registration = startNext()
        val next = registration.requireViewById<View>(R.id.btnNext)
        // A category, here the row at position 1, is chosen before leaving the first step.
        row(loadedList(registration, R.id.categoryRV), 1).performClick()
        next.performClick()
        lateinit var shopName: TextInputLayout
        // The profile step's views exist only after the step changes, so the layout is polled for
        // and captured when it appears.
        waitFor { registration.findViewById<TextInputLayout>(R.id.tilShopName)?.also { shopName = it } != null }
        assertEquals("Toko Makmur", shopName.editText!!.text.toString())
        assertTrue(next.isEnabled)
        // Left with its name cleared and opened again, the profile judges only the fields it shows.
        shopName.editText!!.setText("")
        // Going back leaves the profile with its name cleared, and the test waits for Next on the
        // previous step to be enabled again.
        registration.onBackPressed()
        waitFor { next.isEnabled }
        next.performClick()
        val left = shopName
        // The reopened step must show a new layout instance. Reusing `left` would test the
        // detached view from the earlier visit.
        waitFor { registration.findViewById<TextInputLayout>(R.id.tilShopName)?.takeIf { it !== left }?.also { shopName = it } != null }
        shopName.editText!!.setText("Toko Makmur")
        // Retyping the one cleared field is enough to enable Next again.
        assertTrue(next.isEnabled)
    }

    /** Building names: suggestions come from the backend, confirming needs a picked one, and a picked one goes back. */
    @Test
    fun buildingNameIsPickedFromTheSuggestions() {
        backend.answer("building", """{"data": [{"id": "bd1", "name": "Pasar Induk"}]}""")
        BuildingNameSuggestionActivity.start(host, "Pasar")
        val screen = openForResult(host, BuildingNameSuggestionActivity::class.java)
        // The typed prefix passed to `start` reaches the backend as the `keyword` query parameter.
        assertEquals("Pasar", backend.await("building").requestUrl!!.queryParameter("keyword"))
        val list = loadedList(screen, R.id.rbnsRvResult)
        screen.requireViewById<View>(R.id.btnConfirmBuildingName).performClick()
        // Confirming with nothing picked shows the `error_pick_building` message in a dialog and
        // does not close the screen.
        assertEquals(screen.getString(R.string.error_pick_building), dialogText(R.id.messageId))
        row(list, 0).performClick()
        // Tapping a suggestion closes the screen at once, without pressing confirm.
        assertTrue(screen.isFinishing)
        assertEquals("bd1", shadowOf(screen).resultIntent.getStringExtra("building_id"))
    }

    /** The registration's company address: refused without an area, then handed back with the picked building and area. */
    @Test
    fun registrationCompanyAddressIsHandedBack() {
        backend.answer("locations", """{"data": [{"id": "L1", "district": "Cakung", "sub_district": "Pulo Gebang"}]}""")
        RegisterSellerAddBusinessAddressActivity.start(host, null)
        val form = openForResult(host, RegisterSellerAddBusinessAddressActivity::class.java)
        form.requireViewById<View>(R.id.edtShopName).performClick()
        val suggestion = startedForResult(form, BuildingNameSuggestionActivity::class.java)
        // The building picker's result is delivered as `RESULT_OK` with both a name and an id, as
        // the form expects.
        shadowOf(form).receiveResult(suggestion.intent, Activity.RESULT_OK, Intent().putExtra("building_name", "Ruko Kantor").putExtra("building_id", "bd2"))
        field(form, R.id.tilShopAddress).setText("Jl. Kantor No. 2")
        field(form, R.id.tilShopCity).setText("Jakarta Timur")
        field(form, R.id.tilShopPhoneNumber).setText("8123456789")
        form.requireViewById<View>(R.id.btnSave).performClick()
        // Without a postal code and an area, Save leaves the form open.
        assertTrue(!form.isFinishing)
        field(form, R.id.tilShopPostalCode).setText("13950")
        pickArea(form, R.id.r_b_group_locations)
        form.requireViewById<View>(R.id.btnSave).performClick()
        assertTrue(form.isFinishing)
        // The postal code comes back as the number 13950, and the location id is the one from the
        // stubbed area.
        assertEquals(LegalAddress("Ruko Kantor", "Jl. Kantor No. 2", "Jakarta Timur", 13950, "8123456789", "L1", "bd2"),
            shadowOf(form).resultIntent.getParcelableExtra<LegalAddress>("legal_address"))
    }

    /** The registration's pickup address is refused without an area, then goes back with the area and the map point. */
    @Test
    fun registrationPickupAddressTakesTheMapPoint() {
        backend.answer("locations", """{"data": [{"id": "L1", "district": "Cakung", "sub_district": "Pulo Gebang"}]}""")
        RegisterSellerAddPickUpAddressActivity.start(host, null)
        val form = openForResult(host, RegisterSellerAddPickUpAddressActivity::class.java)
        field(form, R.id.tilBuildingName).setText("Gudang Utama")
        field(form, R.id.tilAddress).setText("Jl. Pasar Induk No. 1")
        field(form, R.id.tilCity).setText("Jakarta Timur")
        field(form, R.id.tilPic).setText("Budi")
        field(form, R.id.tilPhoneNumber).setText("8123456789")
        // This first Save runs before any map point or area is given, and its outcome is not
        // checked.
        form.requireViewById<View>(R.id.btnSave).performClick()
        form.requireViewById<View>(R.id.tvAddress).performClick()
        val map = startedForResult(form, MapPickerActivity::class.java)
        // The map result arrives under the `SELLER_PICKUP_LOCATION` key as a `PickupLocation`.
        shadowOf(form).receiveResult(map.intent, Activity.RESULT_OK, Intent().putExtra("SELLER_PICKUP_LOCATION", PickupLocation(106.9, -6.2, "Pasar", "Jl. Pasar")))
        // A map point alone does not finish the form, because an area is still missing.
        assertTrue(!form.isFinishing)
        field(form, R.id.tilPostalCode).setText("13950")
        pickArea(form, R.id.rgRegisterSellerListLocation)
        form.requireViewById<View>(R.id.btnSave).performClick()
        assertTrue(form.isFinishing)
        val address = shadowOf(form).resultIntent.getParcelableExtra<PickupAddress>("seller_pickup_address")!!
        // Checks the building name, the area id from the stub and the map point's place name
        // together.
        assertEquals(Triple("Gudang Utama", "L1", "Pasar"), Triple(address.buildingName, address.locationId, address.location!!.placeName))
    }

    /** A submitted registration opens from the history as a read-only summary of the revision and its bank account. */
    @Test
    fun submittedRegistrationIsSummarised() {
        backend.answer("shops/status/logs", """{"data": [{"id": "r1", "status": 1, "notes": null, "updated_at": 1}]}""")
        // The history screen is built directly rather than started from the host.
        val history = Robolectric.buildActivity(SubmissionHistoryActivity::class.java).setup().get()
        val list = loadedList(history, R.id.rc_submission)
        // Each history row has its own View Data button, and that button opens the summary.
        row(list, 0).requireViewById<View>(R.id.btnViewData).performClick()
        val summary = startNext()
        assertEquals(SubmissionSummaryActivity::class.java.name, summary.componentName.className)
        lateinit var shopName: TextInputLayout
        waitFor { summary.findViewById<TextInputLayout>(R.id.tilShopName)?.also { shopName = it } != null }
        assertEquals("Toko Makmur", shopName.editText!!.text.toString())
        // A disabled field is how the summary shows that it is read-only.
        assertTrue(!shopName.isEnabled)
        // The bank account line fills in after the rest of the screen, so it is polled for.
        waitFor { summary.requireViewById<TextView>(R.id.tv_bank_account).text.toString() == "Bank Satu | 1234567890" }
        assertEquals("Ruko Kantor", summary.requireViewById<TextView>(R.id.tv_pick_up_point).text.toString())
    }

    /** The seller's pickup address change is confirmed, then requested with the picked area and building. */
    @Test
    fun pickupAddressChangeIsRequestedAfterConfirming() {
        backend.answer("locations", """{"data": [{"id": "L1", "district": "Cakung", "sub_district": "Pulo Gebang"}]}""")
        // The change request only needs any successful answer, here an empty JSON object.
        backend.answer("sellers/request-change-pickup", MockResponse().setBody("{}"))
        FormPickupAddressActivity.start(host, 3, null, false)
        val form = openForResult(host, FormPickupAddressActivity::class.java)
        field(form, R.id.tilName).setText("Gudang Utama")
        field(form, R.id.tilFullAddress).setText("Jl. Pasar Induk No. 1, Blok A")
        field(form, R.id.tilContactPerson).setText("Budi")
        field(form, R.id.tilPhoneNumber).setText("8123456789")
        form.requireViewById<View>(R.id.edtShopNameBuilding).performClick()
        val suggestion = startedForResult(form, BuildingNameSuggestionActivity::class.java)
        shadowOf(form).receiveResult(suggestion.intent, Activity.RESULT_OK, Intent().putExtra("building_name", "Pasar Induk").putExtra("building_id", "bd1"))
        field(form, R.id.tilZipCode).setText("13950")
        pickArea(form, R.id.txtRadioGroupLocationResolver)
        form.requireViewById<View>(R.id.btnSave).performClick()
        // The request is sent only after the confirmation dialog is accepted, so the await below
        // depends on this step.
        confirmDialog()
        // The request body is parsed as JSON to read the ids the form sent.
        val sent = org.json.JSONObject(backend.await("sellers/request-change-pickup").body.readUtf8())
        assertEquals("L1" to "bd1", sent.getString("location_id") to sent.getString("building_id"))
    }

    /** A verified seller's center lists the seller's tools, which open their screens, and explains the seller type. */
    @Test
    fun verifiedSellerCenterLeadsToTheSellersTools() {
        // The logged-in flag is written through the `PreferenceManager` held by Koin, the same
        // instance the screens read.
        GlobalContext.get().get<PreferenceManager>().putBoolean("is_logged_in", true)
        backend.answer("shops/status/logs", """{"data": [{"id": "r1", "status": 3, "notes": null, "updated_at": 1}]}""")
        backend.answer("shops/status", """{"data": {"status": 3, "notes": null, "updated_at": 1700000000}}""")
        RegisterSellerStatusActivity.start(host)
        val center = startNext()
        // The menu counts as loaded once it has more than one row.
        val menu = loadedList(center, R.id.rvSellerCenter) { it > 1 }
        // Each row is clicked in turn and paired with the class of the next activity started for a
        // result. Robolectric's `nextStartedActivityForResult` takes that launch off the queue, so
        // a row that starts nothing maps to null.
        val opened = (0 until menu.adapter!!.itemCount).associate { position ->
            row(menu, position).performClick()
            position to shadowOf(center).nextStartedActivityForResult?.intent?.component?.className
        }
        assertTrue(opened.values.contains(FormPickupAddressActivity::class.java.name))
        assertTrue(opened.values.contains(ShopTemporaryCloseForm::class.java.name))
        center.requireViewById<View>(R.id.imgSellerTypeInfo).performClick()
        val fragments = (center as FragmentActivity).supportFragmentManager
        // The seller type info opens as a dialog fragment under the `COMMISSION_INFO_TAG` tag, so
        // the test waits for it to be added.
        waitFor { fragments.findFragmentByTag("COMMISSION_INFO_TAG") is CommissionInfoDialogFragment }
        fragments.findFragmentByTag("COMMISSION_INFO_TAG")!!.requireView().requireViewById<View>(R.id.btnClose).performClick()
        // Close must remove the fragment, not just hide it.
        waitFor { fragments.findFragmentByTag("COMMISSION_INFO_TAG") == null }
    }
}
