package com.torlevel.android.presentation

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.Backend
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfile
import com.torlevel.android.presentation.membership.buyer.pendinginvitation.PendingInvitationActivity
import com.torlevel.android.presentation.membership.buyer.profile.RemoveAccountActivity
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileActivity
import com.torlevel.android.presentation.membership.otpmethod.OtpMethodActivity
import com.torlevel.android.presentation.membership.otpmethod.otpsms.OtpSmsActivity
import com.torlevel.android.presentation.membership.shopBlocked.ShopBlockedActivity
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MembershipScreensTest {
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = backend.close()

    /** Login takes the number without its leading zero, then the OTP method list leads to the SMS code screen. */
    @Test
    fun loginLeadsThroughTheOtpMethodToTheSmsScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        backend.await("auth/app")
        login.requireViewById<EditText>(R.id.edtPhoneNumber).setText("08123456789")
        login.requireViewById<View>(R.id.btnLogin).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val methods = startNext() as OtpMethodActivity
        assertEquals("628123456789", methods.intent.getStringExtra("phone_no"))
        val list = methods.requireViewById<RecyclerView>(R.id.rv_otp_method)
        waitFor { list.adapter?.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButtonId)!!.performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(OtpSmsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text?.toString()

    /** The code is asked for on opening; a wrong code shows the server's message, the right one signs in to chat and opens main. */
    @Test
    fun smsCodeIsVerifiedAndAWrongCodeShowsTheServersMessage() {
        backend.answer("buyers/login", """{"data": {"otp_code_length": 4, "otp_next_event_wait": 60, "otp_pin_expiry": 300, "otp_request_id": "r1"}}""")
        backend.answer("buyers/login/verify", """{"message": "Kode OTP salah"}""", 422)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        val intent = Intent(app, OtpSmsActivity::class.java).putExtra("key_phone_number", "628123456789").putExtra("key_otp_method", "SMS")
        val otp = Robolectric.buildActivity(OtpSmsActivity::class.java, intent).setup().get()
        assertEquals("628123456789", JSONObject(backend.await("buyers/login").body.readUtf8()).getString("msisdn"))
        val code = otp.requireViewById<EditText>(R.id.edtOtpCode)
        code.setText("1234")
        val sent = JSONObject(backend.await("buyers/login/verify").body.readUtf8())
        assertEquals("1234" to "r1", sent.getString("otp_code") to sent.getString("otp_request_id"))
        waitFor { dialogText(R.id.messageId) == "Kode OTP salah" }
        assertEquals(otp.getString(R.string.label_error_ocurred), dialogText(R.id.textViewId))
        backend.answer("buyers/login/verify", """{"data": {"flow": 1}}""")
        backend.answer("buyers/auth/lorrevex", """{"data": {"userID": "u1", "ticket": "t-1"}}""")
        code.setText("")
        code.setText("4321")
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(GlobalContext.get().get<PreferenceManager>().getBoolean("is_logged_in"))
    }

    /** Blocked shops are listed; unblocking one sends the delete and reopens the list. */
    @Test
    fun blockedShopIsListedAndUnblocked() {
        backend.answer("shop/blockedShop", """{"data": [{"id": "b7", "shop_id": "s1", "user_id": "u1", "shop_name": "Toko Makmur", "logo_file": null}]}""")
        backend.answer("shop/blockedShop/b7", "{}")
        val screen = Robolectric.buildActivity(ShopBlockedActivity::class.java).setup().get()
        val list = screen.requireViewById<RecyclerView>(R.id.rvBlockedShop)
        waitFor { list.adapter?.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButtonId)!!.performClick()
        assertEquals("DELETE", backend.await("shop/blockedShop/b7").method)
        assertEquals(ShopBlockedActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** The first pending invitation is shown; accepting it answers 2 and opens the business profile. */
    @Test
    fun pendingInvitationIsShownAndAccepted() {
        backend.answer("users/invitations", """{"data": [{"id": "i1", "business_id": "bz1", "business_name": "CV Makmur", "business_logo": null, "created_at": 1, "updated_at": 1}]}""")
        backend.answer("users/invitations/i1", "{}")
        val screen = Robolectric.buildActivity(PendingInvitationActivity::class.java).setup().get()
        waitFor { screen.requireViewById<TextView>(R.id.tvShopName).text.toString() == "CV Makmur" }
        screen.requireViewById<View>(R.id.btnAccept).performClick()
        val respond = backend.await("users/invitations/i1")
        assertEquals("PUT" to "respond=2", respond.method to respond.body.readUtf8())
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(BusinessProfileActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Removal asks for the account's own number: a different one is refused, the right one removes and signs out. */
    @Test
    fun accountIsRemovedOnlyForItsOwnNumber() {
        val profile = UserProfile("", "Budi", "628123456789", "", "", "", "u1", "", "")
        val intent = Intent(app, RemoveAccountActivity::class.java).putExtra("user_profile", profile)
        val screen = Robolectric.buildActivity(RemoveAccountActivity::class.java, intent).setup().get()
        screen.requireViewById<android.widget.CheckBox>(R.id.cb_agree).isChecked = true
        val number = screen.requireViewById<EditText>(R.id.edtPhoneNumberRemove)
        number.setText("81299999999")
        screen.requireViewById<View>(R.id.btnDeleteAccount).performClick()
        waitFor { dialogText(R.id.messageId) == screen.getString(R.string.message_wrong_phone_number) }
        backend.answer("users/remove-account/628123456789", "{}")
        number.setText("8123456789")
        screen.requireViewById<View>(R.id.btnDeleteAccount).performClick()
        waitFor { dialogText(R.id.textViewId) == screen.getString(R.string.label_confirmation) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButtonId)!!.performClick()
        assertEquals("POST", backend.await("users/remove-account/628123456789").method)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
