/*
 * Shows the success screen after a tempo payment: it sets the toolbar title and up arrow, and
 * waits for the user to leave. Each exit restarts MainActivity and then finishes this activity, so
 * the user never comes back here. The exits are the home button, the order-status link, hardware
 * back and the toolbar's home item.
 */
package com.torlevel.android.presentation.payment

import android.content.Context
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivity

class PaymentTempoResultActivity : BaseActivity() {

    override val layoutResource = R.layout.activity_payment_tempo_result

    override fun initIntent() = Unit

    override fun initUI() {
        setupToolbar(
            findViewById<Toolbar>(ViewIds.toolbar),
            getString(R.string.label_payment_tempo_success),
            true
        )
    }

    override fun initLib() = Unit

    override fun initAction() {
        // Finishing right after starting MainActivity removes this screen from the back stack, so
        // back from MainActivity cannot reopen the result.
        findViewById<Button>(ViewIds.btnBackToHome).onClick {
            MainActivity.start(this, false)
            finish()
        }
        findViewById<TextView>(ViewIds.tvToOrderStatus).onClick {
            // Same as the home button except for the extra arguments 2 and 0, which are the only
            // difference between the two exits.
            MainActivity.start(this, false, 2, 0)
            finish()
        }
    }

    override fun initProcess() = Unit

    /**
     * Overridden so back opens MainActivity and does not return to whatever activity launched this
     * one.
     */
    override fun onBackPressed() {
        MainActivity.start(this, false)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow goes through onBackPressed, so it acts the same as back; super is
        // still called and its result returned.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Starts with no extras, which matches initIntent reading nothing.
         */
        fun start(context: Context) {
            context.startActivity<PaymentTempoResultActivity>()
        }
    }
}
