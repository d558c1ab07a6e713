/*
 * Confirms a cash-on-delivery order. The back button, the toolbar's home arrow and the home button
 * all restart the main screen on its default menu. The order status link opens the main screen on
 * the orders tab.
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

/** Shown once a cash-on-delivery order is placed; every exit goes back through MainActivity. */
class PaymentCODResultActivity : BaseActivity() {

    override val layoutResource = R.layout.activity_payment_cod_result

    override fun initLib() = Unit

    override fun initIntent() = Unit

    override fun initUI() {
        setupToolbar(findViewById<Toolbar>(ViewIds.toolbar), getString(R.string.label_payment_cod_success), true)
    }

    override fun initAction() {
        findViewById<Button>(ViewIds.btnBackToHome).onClick { onBackPressed() }
        findViewById<TextView>(ViewIds.tvToOrderStatus).onClick {
            // Menu position 2 is the orders item of MainActivity's menu list, and 0 selects the
            // first order tab.
            MainActivity.start(this, false, 2, 0)
            finish()
        }
    }

    override fun initProcess() = Unit

    override fun onBackPressed() {
        // Restarts the main screen instead of returning to the screen below, then closes this one.
        MainActivity.start(this, false)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow goes through the same path as back.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity<PaymentCODResultActivity>()
        }
    }
}
