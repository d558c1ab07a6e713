/*
 * Drives the business owner and seller registration screens under Robolectric, with the Backend
 * answering the paths the screens call. Each test starts an activity directly, or through its
 * start method from a bare host Activity. It waits with waitFor until the asynchronous loads reach
 * the views, then clicks rows, buttons and menu items. The checks read what the screens leave
 * behind: the next started intent through Robolectric's shadows, result codes and extras, field
 * errors, and the bodies the Backend recorded.
 */
package com.torlevel.android.presentation

import com.torlevel.android.presentation.membership.registerseller.fragment.npwp.Npwp
import com.torlevel.android.presentation.membership.registerseller.fragment.npwp.NpwpActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerStatusActivity
import com.torlevel.android.presentation.membership.submissionhistory.SubmissionHistoryActivity
import com.zenbevex.nucleo.data.PreferenceManager
import org.koin.core.context.GlobalContext
import com.torlevel.android.confirmDialog
import android.widget.RadioGroup
import android.widget.TextView
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.maps.PickupLocation
import com.torlevel.android.presentation.membership.registerseller.LegalAddress
import com.torlevel.android.presentation.membership.registerseller.PickupAddress
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerAddBusinessAddressActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerAddPickUpAddressActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerDoneActivity
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.presentation.membership.businessowner.businessaddress.FormBusinessAddressActivity
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.torlevel.android.startNext
import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressListActivity
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileActivity
import com.torlevel.android.presentation.membership.businessowner.profile.EditBusinessActivity
import com.torlevel.android.presentation.membership.businessowner.teammember.InviteTeamMemberFragment
import com.torlevel.android.presentation.membership.businessowner.teammember.TeamMemberActivity
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertTrue
import android.app.Activity
import com.kennyc.view.MultiStateView
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.Backend
import com.torlevel.android.shownFragment
import com.torlevel.android.startedForResult
import com.torlevel.android.openForResult
import com.torlevel.android.views
import com.torlevel.android.loadedList
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.BankAccountListActivity
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.FormBankAccountActivity
import com.torlevel.android.nextStarted
import com.torlevel.android.row
import com.torlevel.android.waitFor
import id.co.grosenia.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BusinessOwnerScreensTest {
    /**
     * JUnit builds one instance per test method, so each test gets its own Backend, closed in
     * tearDown.
     */
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = backend.close()

    /**
     * Two accounts of one bank: a1 is default and verified, a2 is neither, which is what the list
     * tests tell apart.
     */
    private val accounts = """{"data": [{"id": "a1", "account_owner_name": "Budi", "account_no": "123", "bank_id": "b1", "bank_name": "Bank Satu", "is_default": true, "is_verified": true},
        {"id": "a2", "account_owner_name": "Budi", "account_no": "456", "bank_id": "b1", "bank_name": "Bank Satu", "is_default": false, "is_verified": false}]}"""

    /**
     * Queues the accounts, opens the list with the given bank_list_type and returns once both rows
     * are in the adapter; the two list tests differ only in that number.
     */
    private fun openList(selectionType: Int): Pair<BankAccountListActivity, RecyclerView> {
        backend.answer("business/bank-accounts", accounts)
        val intent = Intent(app, BankAccountListActivity::class.java).putExtra("bank_list_type", selectionType)
        val screen = Robolectric.buildActivity(BankAccountListActivity::class.java, intent).setup().get()
        val list = screen.requireViewById<RecyclerView>(R.id.rvBankAccount)
        // Waits for both rows, so no tap hits a list that is still empty from its first layout.
        waitFor { list.adapter?.itemCount == 2 }
        return screen to list
    }

    /** Managing accounts: an unverified one opens for editing, a verified one does not. */
    @Test
    fun bankAccountListOpensOnlyUnverifiedAccountsForEditing() {
        // Under type 134, a tap on an unverified row opens the form, as the assertions below show.
        val (_, list) = openList(134)
        // Both rows are tapped, the verified a1 first, yet only one activity may start.
        row(list, 0).performClick()
        row(list, 1).performClick()
        val edit = nextStarted()
        assertEquals(FormBankAccountActivity::class.java.name, edit.component!!.className)
        // A null next start shows that the tap on the verified row started nothing.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** Choosing an account hands it back to the screen that asked. */
    @Test
    fun bankAccountListHandsTheChosenAccountBack() {
        // Under type 234, a tap picks the account instead of opening it.
        val (screen, list) = openList(234)
        row(list, 0).performClick()
        // The screen finishes after the tap, so the wait ends once isFinishing is true.
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The chosen account comes back as a parcelable under bank_account_data; a1 is the first
        // row.
        assertEquals("a1", shadowOf(screen).resultIntent.getParcelableExtra<BankAccount>("bank_account_data")!!.id)
    }
    /** The business profile shows the business, its owner, address and account, and leads to each of their screens. */
    @Test
    fun businessProfileShowsTheBusinessAndLeadsToItsParts() {
        // The bare Activity is only the context that start launches from; startNext gives the
        // started activity.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BusinessProfileActivity.start(host)
        val profile = startNext()
        // Each text is searched for in the whole window, so the check does not depend on which
        // view shows it.
        listOf("Toko Makmur", "1234567890", "Jl. Pasar Induk 1", "Sari").forEach { shown ->
            waitFor { ArrayList<View>().also { profile.window.decorView.findViewsWithText(it, shown, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        }
        listOf(R.id.btnSeeAllTeamMember to TeamMemberActivity::class.java, R.id.btnSeeAllAddress to BusinessAddressListActivity::class.java,
            R.id.btnSeeAllBankAccounts to BankAccountListActivity::class.java).forEach { (button, screen) ->
            // The address and account rows repeat the screen's buttons; the screen's own one is the one with a listener.
            views(profile.window.decorView).first { it.id == button && it.hasOnClickListeners() }.performClick()
            assertEquals(screen.name, nextStarted().component!!.className)
        }
        // The edit action sits in the options menu and is clicked through the shadow without
        // opening the menu.
        shadowOf(profile).clickMenuItem(R.id.menu_edit)
        assertEquals(EditBusinessActivity::class.java.name, nextStarted().component!!.className)
    }

    /** Editing the business: the form starts from the profile, refuses an empty name and saves the change. */
    @Test
    fun businessIsEditedAndSaved() {
        // The profile answer is read from a stub file; its business name is the text the form
        // waits for below.
        backend.answer("business/profile", MockResponse().setBody(java.io.File("stubs/backend/business/profile.json").readText()))
        val edit = Robolectric.buildActivity(EditBusinessActivity::class.java).setup().get()
        val name = edit.requireViewById<TextInputLayout>(R.id.tilBusinessName)
        // The form is filled only once the profile arrives, so clearing the name must come after
        // this wait.
        waitFor { name.editText!!.text.toString() == "Toko Makmur" }
        name.editText!!.setText("")
        edit.requireViewById<View>(R.id.btnSave).performClick()
        // An empty name leaves an error on the name layout.
        assertTrue(name.error != null)
        name.editText!!.setText("Toko Makmur Jaya")
        edit.requireViewById<View>(R.id.btnSave).performClick()
        // sent finds the PUT to business/profile, whose body must hold the new name.
        assertTrue(backend.sent("PUT", "business/profile").contains("Toko Makmur Jaya"))
    }

    /** Team members: joined and invited are listed, and listed again when one joins; the invite sheet, recreated, refuses a short number and sends a valid one with the country code. */
    @Test
    fun teamMembersAreListedAndInvited() {
        // The first member must land in the team list and the second in the pending list, as
        // checked below.
        backend.answer("business/members", """{"data": [{"user_id": "u1", "full_name": "Budi", "status": 2, "role": 1, "joined_at": 1, "created_at": 1, "updated_at": 1},
            {"user_id": "u2", "full_name": "Sari", "status": 1, "role": 2, "joined_at": 0, "created_at": 1, "updated_at": 1}]}""")
        val screen = Robolectric.buildActivity(TeamMemberActivity::class.java).setup()
        val team = screen.get()
        // names waits for the list through loadedList, then reads the title of every row.
        fun names(list: Int) = loadedList(team, list).let { rows -> (0 until rows.adapter!!.itemCount).map { row(rows, it).requireViewById<TextView>(R.id.textViewTitle).text.toString() } }
        assertEquals(listOf("Budi") to listOf("Sari"), names(R.id.recyclerViewTeamMember) to names(R.id.recyclerViewPendingMember))
        // Once the last invited member has joined, the pending list is empty again.
        backend.answer("business/members", """{"data": [{"user_id": "u1", "full_name": "Budi", "status": 2, "role": 1, "joined_at": 1, "created_at": 1, "updated_at": 1},
            {"user_id": "u2", "full_name": "Sari", "status": 2, "role": 2, "joined_at": 2, "created_at": 1, "updated_at": 1}]}""")
        // Pausing and resuming makes the screen load the members again, now from the second
        // answer.
        screen.pause().resume()
        waitFor { team.requireViewById<RecyclerView>(R.id.recyclerViewTeamMember).adapter!!.itemCount == 2 }
        // Both members now count as joined, so the pending list is empty.
        assertEquals(0, team.requireViewById<RecyclerView>(R.id.recyclerViewPendingMember).adapter!!.itemCount)
        shadowOf(team).clickMenuItem(R.id.menu_add)
        // The sheet is recreated with the screen (as on rotation) and still sends the invite.
        val sheet = shownFragment<InviteTeamMemberFragment>(screen.recreate().get())
        val phone = sheet.requireView().requireViewById<EditText>(R.id.edtPhoneNumber)
        phone.setText("812")
        sheet.requireView().requireViewById<View>(R.id.btnAdd).performClick()
        // Three digits are too short, so no POST reaches the Backend.
        assertTrue(backend.requests.none { it.method == "POST" })
        phone.setText("8123456789")
        sheet.requireView().requireViewById<View>(R.id.btnAdd).performClick()
        // The number, typed from its leading 8, goes out with 62 in front.
        assertTrue(backend.sent("POST", "business/members").contains("628123456789"))
    }
    /** Addresses: managed ones open in the form with their data; picked ones are handed back. */
    @Test
    fun addressListEditsOrHandsBackAnAddress() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BusinessAddressListActivity.start(host, 2)
        // openForResult gives the activity that start launched for a result from the host.
        val manage = openForResult(host, BusinessAddressListActivity::class.java)
        val list = manage.requireViewById<RecyclerView>(R.id.rvAddresses)
        waitFor { list.adapter?.itemCount == 1 }
        row(list, 0).performClick()
        // With type 2, a tap starts the form for a result, carrying the row's address under
        // address_data.
        val form = shadowOf(manage).nextStartedActivityForResult.intent
        assertEquals(FormBusinessAddressActivity::class.java.name, form.component!!.className)
        assertEquals("ad1", form.getParcelableExtra<BusinessAddress>("address_data")!!.id)

        // Type 1 turns the same list into a picker.
        BusinessAddressListActivity.start(host, 1)
        val pick = openForResult(host, BusinessAddressListActivity::class.java)
        val choices = pick.requireViewById<RecyclerView>(R.id.rvAddresses)
        waitFor { choices.adapter?.itemCount == 1 }
        row(choices, 0).performClick()
        // Picking finishes the list at once, with the address as its result.
        assertTrue(pick.isFinishing)
        assertEquals("ad1", shadowOf(pick).resultIntent.getParcelableExtra<BusinessAddress>("address_data")!!.id)
    }

    /** A new address: empty fields are refused; the postal code offers its areas, and the chosen one is saved with the contact. */
    @Test
    fun newAddressIsCheckedThenSavedWithItsArea() {
        backend.answer("locations", """{"data": [{"id": "L1", "district": "Cakung", "sub_district": "Pulo Gebang"}]}""")
        backend.answer("business/addresses", MockResponse().setBody("{}"))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FormBusinessAddressActivity.start(host, 2)
        val form = openForResult(host, FormBusinessAddressActivity::class.java)
        fun field(id: Int) = form.requireViewById<TextInputLayout>(id).editText!!
        // Saving the empty form sets an error on the name field and sends nothing.
        form.requireViewById<View>(R.id.btnSave).performClick()
        assertTrue(form.requireViewById<TextInputLayout>(R.id.tilName).error != null)
        assertTrue(backend.requests.none { it.method == "POST" })

        field(R.id.tilName).setText("Gudang Utama")
        field(R.id.tilFullAddress).setText("Jl. Pasar Induk No. 1, Blok A")
        field(R.id.tilPic).setText("Budi")
        field(R.id.tilPhoneNumber).setText("8123456789")
        field(R.id.tilZipCode).setText("13950")
        // Typing the postal code alone sends the locations request; backend.await waits for it.
        assertEquals("13950", backend.await("locations").requestUrl!!.queryParameter("postal_code"))
        val areas = form.requireViewById<RadioGroup>(R.id.rgStoreLocation)
        // One location in the answer gives one radio button.
        waitFor { areas.childCount == 1 }
        // RadioGroup.check takes a view id, so the child's own id is passed.
        areas.check(areas.getChildAt(0).id)
        form.requireViewById<View>(R.id.btnSave).performClick()
        val sent = org.json.JSONObject(backend.sent("POST", "business/addresses"))
        assertEquals("L1", sent.getString("location_id"))
        // The phone, typed without a prefix, is saved with +62 in front.
        assertEquals("+628123456789", sent.getString("contact_phone"))
    }
    /** A new bank account: the bank list comes from the backend, an empty name is refused, a full form is posted and closes on confirmation. */
    @Test
    fun bankAccountIsAddedAfterItsChecks() {
        backend.answer("banks", """{"data": [{"id": "b1", "name": "Bank Satu", "code": "001", "logo_url": null}]}""")
        backend.answer("business/bank-accounts", MockResponse().setBody("{}"))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FormBankAccountActivity.start(host, 124, isFirstAdd = true)
        val form = openForResult(host, FormBankAccountActivity::class.java)
        // The spinner fills from the banks answer; the wait makes sure a bank exists before
        // saving.
        waitFor { form.requireViewById<android.widget.Spinner>(R.id.spBank).adapter?.count == 1 }
        val name = form.requireViewById<TextInputLayout>(R.id.tilBankAccountName)
        form.requireViewById<TextInputLayout>(R.id.tilBankAccountNumber).editText!!.setText("1234567890")
        form.requireViewById<View>(R.id.btnSave).performClick()
        // A number without a name leaves an error on the name field.
        assertTrue(name.error != null)
        name.editText!!.setText("Budi Santoso")
        form.requireViewById<View>(R.id.btnSave).performClick()
        val sent = org.json.JSONObject(backend.sent("POST", "business/bank-accounts"))
        // The only bank in the spinner is the one sent.
        assertEquals("b1", sent.getString("bank_id"))
        // The form finishes with RESULT_OK only after the confirmation dialog is accepted.
        confirmDialog()
        assertTrue(form.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
    }
    /** The seller center of a user with no submission offers registration, which opens the seller registration; a pending one offers its history. */
    @Test
    fun sellerCenterFollowsTheRegistrationStatus() {
        // The seller center is opened as a logged-in user, a flag set through the
        // PreferenceManager from Koin.
        GlobalContext.get().get<PreferenceManager>().putBoolean("is_logged_in", true)
        backend.answer("shops/status/logs", """{"data": []}""")
        // With this status, the single menu row leads to registration.
        backend.answer("shops/status", """{"data": {"status": 0, "notes": null, "updated_at": 1700000000}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RegisterSellerStatusActivity.start(host)
        val center = startNext()
        val menu = center.requireViewById<RecyclerView>(R.id.rvSellerCenter)
        waitFor { menu.adapter?.itemCount == 1 }
        row(menu, 0).performClick()
        assertEquals(RegisterSellerActivity::class.java.name, nextStarted().component!!.className)

        // A new status for the second start, while the history logs stay empty.
        backend.answer("shops/status", """{"data": {"status": 1, "notes": null, "updated_at": 1700000000}}""")
        RegisterSellerStatusActivity.start(host)
        val pending = startNext()
        val pendingMenu = pending.requireViewById<RecyclerView>(R.id.rvSellerCenter)
        // The wait also needs a second status request, so the row is not clicked on a menu built
        // from the first answer.
        waitFor { pendingMenu.adapter?.itemCount == 1 && backend.requests.count { it.path == "/shops/status" } >= 2 }
        row(pendingMenu, 0).performClick()
        assertEquals(SubmissionHistoryActivity::class.java.name, nextStarted().component!!.className)
    }
    /** Seller registration: Next waits for a category, a valid shop profile with its tax card and bank account, and both addresses; the summary is then submitted, and the done screen leads home. */
    @Test
    fun sellerRegistrationIsFilledStepByStepAndSubmitted() {
        // Registration is opened as a logged-in user.
        GlobalContext.get().get<PreferenceManager>().putBoolean("is_logged_in", true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RegisterSellerActivity.start(host)
        val registration = startNext() as RegisterSellerActivity
        val next = registration.requireViewById<View>(R.id.btnNext)
        // loadedList waits until the category list has two rows.
        val categories = loadedList(registration, R.id.categoryRV) { it == 2 }
        assertTrue(!next.isEnabled)
        row(categories, 1).performClick()
        assertTrue(next.isEnabled)
        next.performClick()

        lateinit var profile: View
        waitFor { registration.findViewById<View>(R.id.tilShopName)?.also { profile = it.rootView } != null }
        fun field(id: Int) = profile.requireViewById<TextInputLayout>(id)
        field(R.id.tilShopName).editText!!.setText("Toko Makmur")
        field(R.id.tilShopEmail).editText!!.setText("bukan-email")
        field(R.id.tilAboutShop).editText!!.setText("Grosir beras dan minyak goreng di Pasar Induk.")
        // Validation runs on every change, so the malformed email shows its error without any
        // click.
        assertTrue(field(R.id.tilShopEmail).error != null)
        field(R.id.tilShopEmail).editText!!.setText("toko@makmur.id")

        profile.requireViewById<View>(R.id.btnKtpSim).performClick()
        val npwp = startedForResult(registration, NpwpActivity::class.java)
        // The tax card is fed back as the activity result through the shadow, as if NpwpActivity
        // had returned it.
        shadowOf(registration).receiveResult(npwp.intent, Activity.RESULT_OK, Intent().putExtra("npwp_data", Npwp("3175", "Budi", "card.png", "https://img/card.png", "", 0)))
        // With the card but no bank account, Next stays disabled.
        assertTrue(!next.isEnabled)
        profile.requireViewById<View>(R.id.btnBankAccount).performClick()
        val bank = startedForResult(registration, BankAccountListActivity::class.java)
        shadowOf(registration).receiveResult(bank.intent, Activity.RESULT_OK, Intent().putExtra("bank_account_data",
            BankAccount("a1", "Budi", "1234567890", "Bank Satu", "b1", "", isDefault = true, isVerified = true)))
        // All parts of the profile are in, so Next is enabled.
        assertTrue(next.isEnabled)
        next.performClick()

        // Addresses: Next waits for both, which come back from their forms.
        waitFor { registration.findViewById<View>(R.id.btnStorageAddress) != null }
        // Next is disabled until both addresses are back.
        assertTrue(!next.isEnabled)
        registration.requireViewById<View>(R.id.btnStorageAddress).performClick()
        shadowOf(registration).receiveResult(startedForResult(registration, RegisterSellerAddPickUpAddressActivity::class.java).intent, Activity.RESULT_OK,
            Intent().putExtra("seller_pickup_address", PickupAddress("Gudang Utama", "Jl. Pasar Induk 1", "Jakarta Timur", 13950, "8123456789", "Budi", PickupLocation(106.9, -6.2), "L1", "bd1")))
        registration.requireViewById<View>(R.id.btnShopAddress).performClick()
        shadowOf(registration).receiveResult(startedForResult(registration, RegisterSellerAddBusinessAddressActivity::class.java).intent, Activity.RESULT_OK,
            Intent().putExtra("legal_address", LegalAddress("Ruko Kantor", "Jl. Kantor 2", "Jakarta Timur", 13950, "8123456789", "L1", "bd2")))
        assertTrue(next.isEnabled)
        next.performClick()
        // The commission step offers the backend's groups, and Next waits for a choice; the summary shows what was filled, and Next submits it.
        lateinit var groups: RadioGroup
        // The commission step is ready once its group holds two buttons.
        waitFor { registration.findViewById<RadioGroup>(R.id.rgCommissionOptions)?.takeIf { it.childCount == 2 }?.also { groups = it } != null }
        assertTrue(!next.isEnabled)
        groups.getChildAt(0).performClick()
        assertTrue(next.isEnabled)
        // The step's MultiStateView shows content, not a loading or error state.
        assertEquals(MultiStateView.ViewState.CONTENT, registration.requireViewById<MultiStateView>(R.id.msvRegisterSeller).viewState)
        next.performClick()
        // The summary is bound once it shows the pickup address name.
        waitFor { registration.findViewById<TextView>(R.id.tv_warehouse)?.text?.toString() == "Gudang Utama" }
        // The shop answer is queued only now, right before the click that submits.
        backend.answer("business/shop", MockResponse().setBody("{}"))
        next.performClick()
        val sent = org.json.JSONObject(backend.await("business/shop").body.readUtf8())
        // The body carries the shop name typed in the profile step and a commission_group_id of 1.
        assertEquals("Toko Makmur" to 1, sent.getString("name") to sent.getInt("commission_group_id"))
        // The done screen is built from the intent that the submit started.
        val done = Robolectric.buildActivity(RegisterSellerDoneActivity::class.java, nextStarted(RegisterSellerDoneActivity::class.java)).setup().get()
        done.requireViewById<View>(R.id.btnDone).performClick()
        // Done leads to MainActivity.
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }
}
