/*
 * Shows the result of a payment. The status and order id come in through the intent, and the
 * status text picks the title and image. Back, the home arrow and the home button go to the main
 * screen. The order button opens the order detail with the same status.
 */
package com.torlevel.android.presentation.payment

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.order.orderdetail.OrderDetailActivity
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivity

/**
 * Result of a payment page: "success", "failed" or "pending" with the order it paid for. Leaving
 * goes home, and the order button opens the order with this result.
 */
class PaymentResultActivity : BaseActivity() {

    private var status = ""
    private var orderId = ""

    override val layoutResource = R.layout.activity_payment_result

    override fun initLib() = Unit

    override fun initIntent() {
        // Missing extras become empty strings, so an empty status shows the failed result.
        status = intent.getStringExtra("payment_status").orEmpty()
        orderId = intent.getStringExtra("order_id").orEmpty()
    }

    override fun initUI() {
        // Checked as substrings in this order: "payment_success" shows success, "pending" shows
        // pending, and anything else shows failed.
        val (title, image) = when {
            status.contains("success") -> R.string.label_payment_success to R.drawable.ic_payment_success
            status.contains("pending") -> R.string.label_payment_pending to R.drawable.ic_payment_pending
            else -> R.string.label_payment_failed to R.drawable.ic_payment_failed
        }
        setupToolbar(findViewById<Toolbar>(ViewIds.toolbar), getString(title), true)
        findViewById<TextView>(ViewIds.tvPaymentResult).text = getString(title)
        findViewById<ImageView>(ViewIds.imgPaymentResult).setImageResource(image)
    }

    override fun initAction() {
        findViewById<Button>(ViewIds.btnBackToHome).onClick { onBackPressed() }
        findViewById<TextView>(ViewIds.tvToOrderStatus).onClick {
            // The order detail gets the status as received, even when the screen shows failed.
            OrderDetailActivity.startFromPaymentResult(this, orderId, status)
            finish()
        }
    }

    override fun initProcess() = Unit

    override fun onBackPressed() {
        // Leaving always restarts the main screen on its default menu.
        MainActivity.start(this, false)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow goes through the same path as back.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * The order id must not be null here.
         */
        fun start(context: Context, status: String, orderId: String) {
            context.startActivity<PaymentResultActivity>("payment_status" to status, "order_id" to orderId)
        }

        /** Opens the result over the screen that asks for it again, such as the order detail. */
        fun startWithBackStack(context: Context, status: String, orderId: String?) {
            // Unlike start, this one accepts a null order id, which initIntent reads back as an
            // empty string.
            context.startActivity(
                Intent(context, PaymentResultActivity::class.java)
                    .putExtra("payment_status", status).putExtra("order_id", orderId)
            )
        }
    }
}
