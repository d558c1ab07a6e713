/*
 * Robolectric tests that drive the membership screens end to end: login, OTP by SMS and missed
 * call, buyer registration, profile, account removal, blocked shops, invitations and submission
 * history. Each test first queues canned answers on a Backend keyed by request path, then builds
 * an activity, types into or clicks its views, and reads back the requests the screen sent. A test
 * then checks the dialog text or which activity was launched next. Answers must be queued before
 * the screen sends the matching request. The `flow` number in a verify answer decides the route: 1
 * signs an existing buyer in, 2 sends the number to registration, and 3 lets a registration go
 * ahead.
 */
package com.torlevel.android.presentation

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.torlevel.android.Backend
import com.torlevel.android.presentation.category.MultipleCategoryActivity
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.auth.otp.OtpActivity
import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfile
import com.torlevel.android.presentation.membership.buyer.pendinginvitation.PendingInvitationActivity
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileActivity
import com.torlevel.android.presentation.membership.buyer.register.FirstVersionRegisterBuyerActivity
import com.torlevel.android.presentation.membership.buyer.register.RegisterBuyerActivity
import com.torlevel.android.presentation.membership.buyer.register.SuccessBuyerRegistration
import com.torlevel.android.presentation.membership.buyer.profile.RemoveAccountActivity
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileActivity
import com.torlevel.android.presentation.membership.otpmethod.OtpMethodActivity
import com.torlevel.android.presentation.membership.otpmethod.OtpMethodRegisterActivity
import com.torlevel.android.presentation.membership.otpmethod.otpmisscall.OtpMissCallActivity
import com.torlevel.android.presentation.membership.otpmethod.otpmisscall.OtpMissCallRegisterActivity
import com.torlevel.android.presentation.membership.otpmethod.otpsms.OtpSmsActivity
import com.torlevel.android.presentation.membership.otpmethod.otpsms.OtpSmsRegisterActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerActivity
import com.torlevel.android.presentation.membership.shopBlocked.ShopBlockedActivity
import com.torlevel.android.presentation.membership.submissionhistory.SubmissionHistoryActivity
import com.torlevel.android.confirmDialog
import com.torlevel.android.dialogText
import com.torlevel.android.nextStarted
import com.torlevel.android.row
import com.torlevel.android.settle
import com.torlevel.android.startNext
import com.torlevel.android.waitFor
import com.zenbevex.nucleo.data.PreferenceManager
import id.co.grosenia.android.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.TimeUnit
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The Robolectric runner gives each test a simulated Android runtime, so activities, loopers and
 * the started-activity queue can be inspected without a device.
 */
@RunWith(RobolectricTestRunner::class)
class MembershipScreensTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own Backend with an
     * empty answer and request record; it is closed in tearDown.
     */
    private val backend = Backend()
    /**
     * The Robolectric application context is used to build intents, write secure settings and read
     * the queue of started activities.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, whether it passed or failed, so one test's backend does not carry
     * over into the next.
     */
    @After
    fun tearDown() = backend.close()

    /** Login takes the number without its leading zero, then the OTP method list leads to the SMS code screen. */
    @Test
    fun loginLeadsThroughTheOtpMethodToTheSmsScreen() {
        // setup() takes the activity through create, start and resume; the screen then sends an
        // auth/app request, which the test awaits before typing.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        backend.await("auth/app")
        // The number is typed in local form; the assertion below shows it is sent on as 62 plus
        // the digits after the leading zero: 08123456789 becomes 628123456789.
        login.requireViewById<EditText>(R.id.edtPhoneNumber).setText("08123456789")
        login.requireViewById<View>(R.id.btnLogin).performClick()
        // The cast fails unless the launched activity is the OTP method list, so it also checks
        // where the login button leads.
        val methods = startNext() as OtpMethodActivity
        assertEquals("628123456789", methods.intent.getStringExtra("phone_no"))
        val list = methods.requireViewById<RecyclerView>(R.id.rv_otp_method)
        // The list fills asynchronously, so the test waits for both methods to be present before
        // picking the second row, index 1, which is the SMS method.
        waitFor { list.adapter?.itemCount == 2 }
        row(list, 1).performClick()
        // Choosing a method first shows a confirmation dialog, and the SMS screen opens only after
        // it is accepted.
        confirmDialog()
        assertEquals(OtpSmsActivity::class.java.name, nextStarted().component!!.className)
    }

    /** The code is asked for on opening; a wrong code shows the server's message, the right one signs in to chat and opens main. */
    @Test
    fun smsCodeIsVerifiedAndAWrongCodeShowsTheServersMessage() {
        // The login answer sets a four-digit code and request id r1; the verify request is
        // expected to echo r1 back.
        backend.answer("buyers/login", """{"data": {"otp_code_length": 4, "otp_next_event_wait": 60, "otp_pin_expiry": 300, "otp_request_id": "r1"}}""")
        // The first verify attempt receives HTTP 422 with a message body, which the screen is
        // expected to show as is.
        backend.answer("buyers/login/verify", """{"message": "Kode OTP salah"}""", 422)
        // A fixed secure ANDROID_ID is written before the OTP screen is created, so the screen
        // reads a known device id during this flow.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        val intent = Intent(app, OtpSmsActivity::class.java).putExtra("key_phone_number", "628123456789").putExtra("key_otp_method", "SMS")
        // Opening the screen requests a code by itself, with no button press, and the next
        // assertion reads that request.
        val otp = Robolectric.buildActivity(OtpSmsActivity::class.java, intent).setup().get()
        assertEquals("628123456789", JSONObject(backend.await("buyers/login").body.readUtf8()).getString("msisdn"))
        val code = otp.requireViewById<EditText>(R.id.edtOtpCode)
        // No submit button is pressed: typing the fourth digit, matching otp_code_length 4, is
        // enough to send the verify request.
        code.setText("1234")
        val sent = JSONObject(backend.await("buyers/login/verify").body.readUtf8())
        // Comparing pairs checks the typed code and the request id from the login answer in a
        // single assertion.
        assertEquals("1234" to "r1", sent.getString("otp_code") to sent.getString("otp_request_id"))
        waitFor { dialogText(R.id.messageId) == "Kode OTP salah" }
        // The error dialog uses a fixed title string, while its message comes from the server's
        // answer.
        assertEquals(otp.getString(R.string.label_error_ocurred), dialogText(R.id.textViewId))
        // New answers for the second attempt: flow 1 routes to the signed-in path, and the
        // lorrevex answer provides the chat user id and ticket.
        backend.answer("buyers/login/verify", """{"data": {"flow": 1}}""")
        backend.answer("buyers/auth/lorrevex", """{"data": {"userID": "u1", "ticket": "t-1"}}""")
        // The field is cleared before the new code is typed, so the second verify is sent for a
        // fresh four-digit entry and not for text appended to 1234.
        code.setText("")
        code.setText("4321")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        // A successful flow-1 verify has to leave the is_logged_in preference set in the
        // Koin-provided PreferenceManager.
        assertTrue(GlobalContext.get().get<PreferenceManager>().getBoolean("is_logged_in"))
    }

    /** Blocked shops are listed; unblocking one sends the delete and, once it is done, reopens the list. */
    @Test
    fun blockedShopIsListedAndUnblocked() {
        // One blocked shop with id b7; that id, not shop_id, forms the path of the unblock
        // request.
        backend.answer("shop/blockedShop", """{"data": [{"id": "b7", "shop_id": "s1", "user_id": "u1", "shop_name": "Toko Makmur", "logo_file": null}]}""")
        // Delaying the response headers by 300 ms keeps the delete in flight long enough to check
        // that nothing has been launched yet.
        backend.answer("shop/blockedShop/b7", MockResponse().setBody("{}").setHeadersDelay(300, TimeUnit.MILLISECONDS))
        val screen = Robolectric.buildActivity(ShopBlockedActivity::class.java).setup().get()
        val list = screen.requireViewById<RecyclerView>(R.id.rvBlockedShop)
        waitFor { list.adapter?.itemCount == 1 }
        row(list, 0).performClick()
        confirmDialog()
        // The unblock is sent as an HTTP DELETE to the blocked-shop entry's own path.
        assertEquals("DELETE", backend.await("shop/blockedShop/b7").method)
        // The list reopens only once the delete is done.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        // Polls until the delayed delete completes and the screen starts the next activity.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The blocked-shop screen starts itself again, which is how the list is reloaded after an
        // unblock.
        assertEquals(ShopBlockedActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** The first pending invitation is shown; accepting it answers 2 and opens the business profile. */
    @Test
    fun pendingInvitationIsShownAndAccepted() {
        // Only one invitation is returned; the screen shows its business_name in the shop name
        // field.
        backend.answer("users/invitations", """{"data": [{"id": "i1", "business_id": "bz1", "business_name": "CV Makmur", "business_logo": null, "created_at": 1, "updated_at": 1}]}""")
        backend.answer("users/invitations/i1", "{}")
        val screen = Robolectric.buildActivity(PendingInvitationActivity::class.java).setup().get()
        // The name appears only after the invitations response is handled, so the test polls
        // rather than reading it right after setup.
        waitFor { screen.requireViewById<TextView>(R.id.tvShopName).text.toString() == "CV Makmur" }
        screen.requireViewById<View>(R.id.btnAccept).performClick()
        val respond = backend.await("users/invitations/i1")
        // Accepting sends a PUT to the invitation's own path with the form body respond=2.
        assertEquals("PUT" to "respond=2", respond.method to respond.body.readUtf8())
        assertEquals(BusinessProfileActivity::class.java.name, nextStarted().component!!.className)
    }

    /** Removal asks for the account's own number: a different one is refused, the right one removes and signs out. */
    @Test
    fun accountIsRemovedOnlyForItsOwnNumber() {
        // The profile's number 628123456789 is the one a typed number is compared with, and it is
        // also the number in the remove-account path.
        val profile = UserProfile("", "Budi", "628123456789", "", "", "", "u1", "", "")
        val intent = Intent(app, RemoveAccountActivity::class.java).putExtra("user_profile", profile)
        val screen = Robolectric.buildActivity(RemoveAccountActivity::class.java, intent).setup().get()
        // The agreement box is ticked first, so the only thing that can refuse the first attempt
        // is the wrong number.
        screen.requireViewById<android.widget.CheckBox>(R.id.cb_agree).isChecked = true
        val number = screen.requireViewById<EditText>(R.id.edtPhoneNumberRemove)
        // 81299999999 does not match the account's number, so removal is refused with the
        // wrong-number message and no request is sent.
        number.setText("81299999999")
        screen.requireViewById<View>(R.id.btnDeleteAccount).performClick()
        waitFor { dialogText(R.id.messageId) == screen.getString(R.string.message_wrong_phone_number) }
        // The remove answer is queued only after the refused attempt, right before the attempt
        // that is expected to send it.
        backend.answer("users/remove-account/628123456789", "{}")
        // 08123456789 normalises to 628123456789, the profile's own number, so this attempt passes
        // on to a confirmation dialog.
        number.setText("08123456789")
        screen.requireViewById<View>(R.id.btnDeleteAccount).performClick()
        waitFor { dialogText(R.id.textViewId) == screen.getString(R.string.label_confirmation) }
        confirmDialog()
        // Removal is sent as a POST, and after it the screen opens login.
        assertEquals("POST", backend.await("users/remove-account/628123456789").method)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    /** A rejected latest submission offers a revision, which reopens the seller registration form. */
    @Test
    fun rejectedSubmissionOpensTheRevisionForm() {
        // Two history entries, with the newest first; the row at index 0 is the entry with status
        // 4 and notes, so it is the one that shows the revise action.
        backend.answer("shops/status/logs", """{"data": [{"id": "h2", "status": 4, "notes": "Foto buram", "updated_at": 2}, {"id": "h1", "status": 1, "notes": null, "updated_at": 1}]}""")
        val screen = Robolectric.buildActivity(SubmissionHistoryActivity::class.java).setup().get()
        val list = screen.requireViewById<RecyclerView>(R.id.rc_submission)
        waitFor { list.adapter?.itemCount == 2 }
        // The action button is looked up inside the first row's own view, not on the whole screen.
        val button = row(list, 0).requireViewById<TextView>(R.id.btnViewData)
        assertEquals(screen.getString(R.string.action_revise), button.text.toString())
        button.performClick()
        assertEquals(RegisterSellerActivity::class.java.name, nextStarted().component!!.className)
    }

    /** The profile shows the signed-in user; logging out posts the logout, clears the session and opens login. */
    @Test
    fun profileShowsTheUserAndLogsOut() {
        // The flag is set to true before the screen opens, so the final check proves that logout
        // cleared it.
        GlobalContext.get().get<PreferenceManager>().putBoolean("is_logged_in", true)
        backend.answer("users/profile", """{"data": {"avatar_url": null, "full_name": "Budi", "msisdn": "628123456789", "user_id": "u1"}}""")
        backend.answer("users/logout", "{}")
        val screen = Robolectric.buildActivity(BuyerProfileActivity::class.java).setup().get()
        // Polls until the profile answer has filled the name, then checks the number on the same
        // screen.
        waitFor { screen.requireViewById<TextView>(R.id.txtUserName).text.toString() == "Budi" }
        assertEquals("628123456789", screen.requireViewById<TextView>(R.id.txtPhoneNumber).text.toString())
        screen.requireViewById<View>(R.id.btnLogout).performClick()
        confirmDialog()
        // Logout is sent as a POST only after the confirmation dialog is accepted.
        assertEquals("POST", backend.await("users/logout").method)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(false, GlobalContext.get().get<PreferenceManager>().getBoolean("is_logged_in"))
    }

    /** Registration from login: name, number and terms lead to the OTP method screen with the full number. */
    @Test
    fun buyerRegistrationFromLoginLeadsToTheOtpMethod() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // On the login screen, the terms-and-conditions view is what opens the buyer registration
        // form.
        login.requireViewById<View>(R.id.termsAndCondition).performClick()
        val form = startNext()
        // The exact class is compared, so a subclass of the registration form would fail this
        // check.
        assertEquals(RegisterBuyerActivity::class.java, form.javaClass)
        form.requireViewById<TextInputLayout>(R.id.tilFullName).editText!!.setText("Budi")
        form.requireViewById<EditText>(R.id.edtPhoneNumber).setText("08123456789")
        form.requireViewById<android.widget.CheckBox>(R.id.cbTermsAndCondition).isChecked = true
        form.requireViewById<View>(R.id.btnNext).performClick()
        val next = nextStarted()
        assertEquals(OtpMethodRegisterActivity::class.java.name, next.component!!.className)
        // The form passes the number in 62 form along with the name to the OTP method screen as
        // intent extras.
        assertEquals("628123456789" to "Budi", next.getStringExtra("phone_no") to next.getStringExtra("fullName"))
    }

    /** The name dialog opens with the current name; saving sends only the new name. */
    @Test
    fun nameIsEditedFromTheProfile() {
        // A profile answer with only name and number is enough for the screen to show the name and
        // allow editing.
        backend.answer("users/profile", """{"data": {"full_name": "Budi", "msisdn": "628123456789"}}""")
        val screen = Robolectric.buildActivity(BuyerProfileActivity::class.java).setup().get()
        waitFor { screen.requireViewById<TextView>(R.id.txtUserName).text.toString() == "Budi" }
        screen.requireViewById<View>(R.id.btnEditName).performClick()
        // Fragment transactions commit asynchronously, so the test waits until the dialog tagged
        // edit_username has its view before reading it.
        waitFor { screen.supportFragmentManager.findFragmentByTag("edit_username")?.view != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("edit_username")!!.requireView()
        val name = dialog.requireViewById<TextInputLayout>(R.id.tilChangeName).editText!!
        assertEquals("Budi", name.text.toString())
        name.setText("Budi Santoso")
        dialog.requireViewById<View>(R.id.btnSave).performClick()
        // The rename request is found by its PUT method among all recorded requests, since the
        // profile GET is recorded too.
        waitFor { backend.requests.any { it.method == "PUT" } }
        // The body must be exactly the JSON with full_name and no other fields, so adding fields
        // to the rename request breaks this check.
        assertEquals("""{"full_name":"Budi Santoso"}""", backend.requests.last { it.method == "PUT" }.body.readUtf8())
    }

    /** The missed-call screen asks for a call on opening and verifies the digits against that request. */
    @Test
    fun missedCallCodeIsVerifiedAgainstItsRequest() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        // Request id r9 from this answer must come back in the verify body.
        backend.answer("buyers/login", """{"data": {"otp_code_length": 4, "otp_next_event_wait": 60, "otp_pin_expiry": 300, "otp_request_id": "r9"}}""")
        backend.answer("buyers/login/verify", """{"data": {"flow": 1}}""")
        backend.answer("buyers/auth/lorrevex", """{"data": {"userID": "u1", "ticket": "t-1"}}""")
        val intent = Intent(app, OtpMissCallActivity::class.java).putExtra("key_phone_number", "628123456789")
        val screen = Robolectric.buildActivity(OtpMissCallActivity::class.java, intent).setup().get()
        // The missed-call screen requests its code with otp_provider 1 when it opens.
        assertEquals(1, JSONObject(backend.await("buyers/login").body.readUtf8()).getInt("otp_provider"))
        // Lets the login answer reach the screen, so the request id is known before the code is
        // typed.
        settle(500)
        screen.requireViewById<EditText>(R.id.edtOtpCode).setText("5678")
        val sent = JSONObject(backend.await("buyers/login/verify").body.readUtf8())
        // getString turns the numeric provider into "1", so all three fields are compared as
        // strings in one list.
        assertEquals(listOf("5678", "r9", "1"), listOf("otp_code", "otp_request_id", "otp_provider").map { sent.getString(it) })
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    /** A new number's verified code registers the buyer with the form's data and shows the success screen. */
    @Test
    fun registrationCodeRegistersTheBuyer() {
        // The device id is fixed the same way as in the SMS login test before the registration
        // code screen opens.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        backend.answer("buyers/login", """{"data": {"otp_code_length": 4, "otp_next_event_wait": 60, "otp_pin_expiry": 300, "otp_request_id": "r5"}}""")
        // Flow 3 on verify lets the registration request go ahead, and an empty buyers answer
        // counts as success.
        backend.answer("buyers/login/verify", """{"data": {"flow": 3}}""")
        backend.answer("buyers", "{}")
        backend.answer("buyers/auth/lorrevex", """{"data": {"userID": "u1", "ticket": "t-1"}}""")
        // The arguments are passed in order; the assertions below show that the number, "Budi" and
        // "dev-1" become msisdn, full_name and device_id in the registration body.
        OtpSmsRegisterActivity.start(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), "628123456789", "SMS", "Budi", "", "", "00000", "Pixel", "Google", "dev-1", arrayListOf("c1"))
        // The registration code screen is started from a plain host activity, and startNext gives
        // the activity that was launched.
        val screen = startNext()
        backend.await("buyers/login")
        settle(500)
        screen.requireViewById<EditText>(R.id.edtOtpCode).setText("1234")
        val registration = JSONObject(backend.await("buyers").body.readUtf8())
        // The registration body is built from the values the screen was started with, not from
        // anything the verify answer returned.
        assertEquals(listOf("628123456789", "Budi", "dev-1"), listOf("msisdn", "full_name", "device_id").map { registration.getString(it) })
        val started = mutableListOf<String>()
        // The started-activity queue can hold several intents, such as a main screen and the
        // success screen, so each poll drains it into a list that keeps what earlier polls found.
        waitFor {
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it.component!!.className }
            SuccessBuyerRegistration::class.java.name in started
        }
    }

    /** A registration the server refuses shows its message; the buyer is not signed in and no success screen opens. */
    @Test
    fun refusedRegistrationShowsTheServersMessage() {
        // Unlike the successful registration test, no lorrevex answer is queued and no device id
        // is set, since the flow has to stop at the refused registration.
        backend.answer("buyers/login", """{"data": {"otp_code_length": 4, "otp_next_event_wait": 60, "otp_pin_expiry": 300, "otp_request_id": "r5"}}""")
        backend.answer("buyers/login/verify", """{"data": {"flow": 3}}""")
        // HTTP 409 with a message: the screen must show this text and go no further.
        backend.answer("buyers", """{"message": "Nomor sudah terdaftar"}""", 409)
        OtpSmsRegisterActivity.start(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), "628123456789", "SMS", "Budi", "", "", "00000", "Pixel", "Google", "dev-1", arrayListOf("c1"))
        val screen = startNext()
        backend.await("buyers/login")
        settle(500)
        screen.requireViewById<EditText>(R.id.edtOtpCode).setText("1234")
        // The registration request is awaited so the dialog check below runs after the refusal has
        // arrived.
        backend.await("buyers")
        waitFor { dialogText(R.id.messageId) == "Nomor sudah terdaftar" }
        // A refused registration must not set is_logged_in.
        assertTrue(!GlobalContext.get().get<PreferenceManager>().getBoolean("is_logged_in"))
        // Drains every started intent and checks that none of them is the success screen.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == SuccessBuyerRegistration::class.java.name })
    }

    /** The missed-call screen's SMS button asks first, then opens the SMS code screen for the same number. */
    @Test
    fun missedCallScreenChangesToSms() {
        val intent = Intent(app, OtpMissCallActivity::class.java).putExtra("key_phone_number", "628123456789")
        // The missed-call screen requests a code on opening, so the login answer is queued before
        // the screen is built.
        backend.answer("buyers/login", """{"data": {"otp_code_length": 4, "otp_next_event_wait": 60, "otp_pin_expiry": 300, "otp_request_id": "r9"}}""")
        val screen = Robolectric.buildActivity(OtpMissCallActivity::class.java, intent).setup().get()
        backend.await("buyers/login")
        settle(500)
        screen.requireViewById<View>(R.id.btnChangeMethod).performClick()
        confirmDialog()
        // The class is passed to nextStarted here, and the result is read as an intent for its
        // extras.
        val sms = nextStarted(OtpSmsActivity::class.java)
        // The SMS screen receives the same number, and the method extra is SMS.
        assertEquals("628123456789" to "SMS", sms.getStringExtra("key_phone_number") to sms.getStringExtra("key_otp_method"))
        // Switching method closes the missed-call screen, so going back does not return to it.
        assertTrue(screen.isFinishing)
    }

    /** After registering, the success screen offers the seller registration or the home screen. */
    @Test
    fun successScreenLeadsToSellerRegistrationOrHome() {
        val screen = Robolectric.buildActivity(SuccessBuyerRegistration::class.java).setup().get()
        screen.requireViewById<View>(R.id.btnSellerRegistration).performClick()
        // Each button's launch is read straight after its click, so the two checks do not mix up
        // the two intents.
        assertEquals(RegisterSellerActivity::class.java.name, nextStarted().component!!.className)
        screen.requireViewById<View>(R.id.btnGoToHome).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        // The screen is finishing once home has been opened.
        assertTrue(screen.isFinishing)
    }

    /** The earlier OTP screen's resend asks for a new code once the countdown ends, and the code is verified against that
     * request; a number with no account goes to registration. */
    @Test
    fun earlierOtpScreenSendsUnknownNumbersToRegistration() {
        backend.answer("buyers/login/verify", """{"data": {"flow": 2}}""")
        backend.answer("buyers/login", """{"data": {"otp_code_length": 4, "otp_next_event_wait": 60, "otp_pin_expiry": 300, "otp_request_id": "r4"}}""")
        // The intent brings an old request id, r3, and the resend is expected to replace it with
        // r4 from the new login answer.
        val intent = Intent(app, OtpActivity::class.java).putExtra("key_phone_number", "628123456789").putExtra("otp_request_id", "r3")
        val screen = Robolectric.buildActivity(OtpActivity::class.java, intent).setup().get()
        // Advancing the main looper by 121 seconds runs the full two-minute countdown, so the
        // resend button takes taps again.
        ShadowLooper.idleMainLooper(121, java.util.concurrent.TimeUnit.SECONDS)
        screen.requireViewById<View>(R.id.btnTime).performClick()
        // Only checks that the resend body contains the number; the body is not parsed as JSON
        // here.
        assertTrue(backend.await("buyers/login").body.readUtf8().contains("628123456789"))
        settle(300)
        screen.requireViewById<EditText>(R.id.edtOtpCode).setText("1234")
        // The verify carries r4, the id from the resend, not r3 from the intent.
        assertEquals("r4", JSONObject(backend.await("buyers/login/verify").body.readUtf8()).getString("otp_request_id"))
        // Flow 2 means the number has no account, so the screen opens the buyer registration form.
        assertEquals(RegisterBuyerActivity::class.java.name, nextStarted().component!!.className)
    }

    /** The earlier registration form checks its fields, picks categories, then registers the buyer with them. */
    @Test
    fun earlierRegistrationFormRegistersWithThePickedCategories() {
        backend.answer("buyers", "{}")
        val intent = Intent(app, FirstVersionRegisterBuyerActivity::class.java).putExtra("key_phone_number", "628123456789")
        val form = Robolectric.buildActivity(FirstVersionRegisterBuyerActivity::class.java, intent).setup().get()
        form.requireViewById<TextInputLayout>(R.id.tilFullName).editText!!.setText("Budi")
        form.requireViewById<TextInputLayout>(R.id.tilBusinessName).editText!!.setText("Warung Budi")
        // A three-digit postal code, 102, is too short, so the form must not move on to category
        // picking.
        form.requireViewById<TextInputLayout>(R.id.tilZipCode).editText!!.setText("102")
        form.requireViewById<View>(R.id.btnNext).performClick()
        // Gives a rejected submit time to launch something before the queue is checked for the
        // category picker.
        settle(500)
        // Drains the started queue; a null result means the category picker was not opened for the
        // short code.
        assertEquals(null, generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == MultipleCategoryActivity::class.java.name })
        form.requireViewById<TextInputLayout>(R.id.tilZipCode).editText!!.setText("10250")
        form.requireViewById<View>(R.id.btnNext).performClick()
        // The category picker is started for a result, so it is looked for in the form's own queue
        // of results, not the application's started queue.
        waitFor { shadowOf(form).peekNextStartedActivityForResult()?.intent?.component?.className == MultipleCategoryActivity::class.java.name }
        val categories = shadowOf(form).nextStartedActivityForResult
        assertEquals(MultipleCategoryActivity::class.java.name, categories.intent.component!!.className)
        // Feeding back RESULT_OK with two selected categories is what triggers the registration
        // request.
        shadowOf(form).receiveResult(categories.intent, android.app.Activity.RESULT_OK, Intent().putStringArrayListExtra("selected_categories", arrayListOf("c1", "c2")))
        val sent = JSONObject(backend.await("buyers").body.readUtf8())
        // Postal code 10250, the corrected five-digit value, is the one sent along with the name
        // and business name.
        assertEquals(listOf("628123456789", "Budi", "Warung Budi", "10250"), listOf("msisdn", "full_name", "business_name", "postal_code").map { sent.getString(it) })
        // The selected categories are sent as a JSON array named interests, in the order they were
        // picked.
        assertEquals("[\"c1\",\"c2\"]", sent.getJSONArray("interests").toString())
    }

    /** Registration's method list leads to the missed-call screen; a number that already has an account is refused there. */
    @Test
    fun registrationMissedCallRefusesAnExistingAccount() {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The register method list is started with positional form values, as in the SMS
        // registration tests.
        OtpMethodRegisterActivity.start(from, "628123456789", "Budi", "", "", "00000", "Pixel", "Google", "dev-1", arrayListOf("c1"))
        val methods = startNext()
        val list = methods.requireViewById<RecyclerView>(R.id.otp_menu_recycler_view)
        waitFor { list.adapter?.itemCount == 2 }
        // In the registration list, index 0 is the missed-call method, whereas login picks SMS at
        // index 1 of its own list.
        row(list, 0).performClick()
        confirmDialog()
        // Answers are queued after the method is confirmed but before startNext hands over the
        // missed-call screen, whose opening sends the login request.
        backend.answer("buyers/login", """{"data": {"otp_code_length": 4, "otp_next_event_wait": 60, "otp_pin_expiry": 300, "otp_request_id": "r7"}}""")
        // Flow 1 means the number already has an account, which the registration screen refuses.
        backend.answer("buyers/login/verify", """{"data": {"flow": 1}}""")
        val missedCall = startNext() as OtpMissCallRegisterActivity
        assertEquals(1, JSONObject(backend.await("buyers/login").body.readUtf8()).getInt("otp_provider"))
        settle(500)
        missedCall.requireViewById<EditText>(R.id.edtOtpCode).setText("1234")
        assertEquals("r7", JSONObject(backend.await("buyers/login/verify").body.readUtf8()).getString("otp_request_id"))
        // The refusal shows the registration error title, and its message says the number is
        // already registered.
        waitFor { dialogText(R.id.textViewId) == missedCall.getString(R.string.label_error_register) }
        assertEquals(missedCall.getString(R.string.error_cannot_already_register), dialogText(R.id.messageId))
        // No request whose path begins with /buyers and a query string was recorded, so no
        // registration was sent after the refusal.
        assertTrue(backend.requests.none { it.path.startsWith("/buyers?") })
    }

    /** The resend button counts down the two minutes, ignores taps meanwhile, then asks for a new code. */
    @Test
    fun smsCodeCanBeResentOnlyAfterTheCountdown() {
        // The first login request is sent on opening, so the count of login requests starts at
        // one.
        backend.answer("buyers/login", """{"data": {"otp_code_length": 4, "otp_next_event_wait": 60, "otp_pin_expiry": 300, "otp_request_id": "r1"}}""")
        val intent = Intent(app, OtpSmsActivity::class.java).putExtra("key_phone_number", "628123456789").putExtra("key_otp_method", "SMS")
        val otp = Robolectric.buildActivity(OtpSmsActivity::class.java, intent).setup().get()
        backend.await("buyers/login")
        settle(500)
        val button = otp.requireViewById<TextView>(R.id.btnTime)
        // Ten simulated seconds into the countdown; the button then shows the seconds left, which
        // the range 105 to 111 allows for the time spent settling.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(button.text.toString().toInt() in 105..111)
        // A tap during the countdown must be ignored, so the login count stays at one.
        button.performClick()
        settle(300)
        assertEquals(1, backend.requests.count { it.path == "/buyers/login" })
        // 121 seconds passes the two-minute mark, and the button text changes to the resend
        // action.
        ShadowLooper.idleMainLooper(121, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(otp.getString(R.string.action_resend_otp), button.text.toString())
        button.performClick()
        // After the countdown, a tap sends a second login request for a new code.
        waitFor { backend.requests.count { it.path == "/buyers/login" } == 2 }
    }

    /** The forms' checks: a too-short login number shows its error, registration without the terms is refused. */
    @Test
    fun loginAndRegistrationFormsRefuseWhatTheyCheck() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A four-digit number, 0812, is too short to be accepted as a phone number.
        login.requireViewById<EditText>(R.id.edtPhoneNumber).setText("0812")
        login.requireViewById<View>(R.id.btnLogin).performClick()
        settle(300)
        // The field error is the invalid-number string followed by a single space, so the
        // comparison includes that trailing space.
        assertEquals(login.getString(R.string.error_phone_number_not_valid) + " ", login.requireViewById<TextInputLayout>(R.id.tilPhoneNumber).error.toString())
        // Drains the started queue to check that the OTP method screen was not opened.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == OtpMethodActivity::class.java.name })
        val form = Robolectric.buildActivity(RegisterBuyerActivity::class.java).setup().get()
        form.requireViewById<TextInputLayout>(R.id.tilFullName).editText!!.setText("Budi")
        // The number is typed without its leading zero and the terms box is left unticked, so the
        // form stops at the terms dialog.
        form.requireViewById<EditText>(R.id.edtPhoneNumber).setText("8123456789")
        form.requireViewById<View>(R.id.btnNext).performClick()
        waitFor { dialogText(R.id.messageId) == form.getString(R.string.message_please_check_terms_and_condition) }
        // The refused form must not open the registration OTP method screen.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == OtpMethodRegisterActivity::class.java.name })
    }
}
