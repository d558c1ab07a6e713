/*
 * Shows the return-order screen: a child toolbar titled with the return menu string and one button
 * that opens the return request form in a web activity, then logs an analytics event. Only initUI
 * and initAction do any setup. The intent, library and process hooks are empty, so the screen
 * needs no extras and start() launches it bare.
 */
package com.torlevel.android.presentation.order

import android.content.Context
import android.view.MenuItem
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.order.returnpolicy.ReturnFormWebActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.validacion.util.onClick
import com.google.android.material.button.MaterialButton
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivity

class ReturnOrderActivity : TorlevelBaseActivity() {

    /**
     * Form address passed unchanged to ReturnFormWebActivity on every tap of the request button.
     */
    private val returnFormUrl = "https://seller.marketplace.example/retur/form169"

    override val layoutResource: Int = R.layout.activity_return_order

    override fun initIntent() {

    }

    override fun initUI() {
        setupToolbar(
            toolbar = findViewById(com.torlevel.android.R.id.toolbar),
            title = getString(R.string.menu_return),
            isChild = true
        )
    }

    override fun initAction() {
        findViewById<MaterialButton>(com.torlevel.android.R.id.btnRequestReturn).onClick {
            ReturnFormWebActivity.start(this, returnFormUrl)
            TorlevelAnalytics.logClickFormRequestReturnEvent()
        }
    }

    override fun initLib() {

    }

    override fun initProcess() {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow, shown because isChild is true, acts as back; super still runs,
            // so its result is what gets returned.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        fun start(context: Context) {
            context.startActivity<ReturnOrderActivity>()
        }
    }
}
