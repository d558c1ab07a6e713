package com.torlevel.android.presentation

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.Backend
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
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = backend.close()

    private val accounts = """{"data": [{"id": "a1", "account_owner_name": "Budi", "account_no": "123", "bank_id": "b1", "bank_name": "Bank Satu", "is_default": true, "is_verified": true},
        {"id": "a2", "account_owner_name": "Budi", "account_no": "456", "bank_id": "b1", "bank_name": "Bank Satu", "is_default": false, "is_verified": false}]}"""

    private fun openList(selectionType: Int): Pair<BankAccountListActivity, RecyclerView> {
        backend.answer("business/bank-accounts", accounts)
        val intent = Intent(app, BankAccountListActivity::class.java).putExtra("bank_list_type", selectionType)
        val screen = Robolectric.buildActivity(BankAccountListActivity::class.java, intent).setup().get()
        val list = screen.requireViewById<RecyclerView>(R.id.rvBankAccount)
        waitFor { list.adapter?.itemCount == 2 }
        return screen to list
    }

    /** Managing accounts: an unverified one opens for editing, a verified one does not. */
    @Test
    fun bankAccountListOpensOnlyUnverifiedAccountsForEditing() {
        val (_, list) = openList(134)
        row(list, 0).performClick()
        row(list, 1).performClick()
        val edit = nextStarted()
        assertEquals(FormBankAccountActivity::class.java.name, edit.component!!.className)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** Choosing an account hands it back to the screen that asked. */
    @Test
    fun bankAccountListHandsTheChosenAccountBack() {
        val (screen, list) = openList(234)
        row(list, 0).performClick()
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("a1", shadowOf(screen).resultIntent.getParcelableExtra<BankAccount>("bank_account_data")!!.id)
    }
}
