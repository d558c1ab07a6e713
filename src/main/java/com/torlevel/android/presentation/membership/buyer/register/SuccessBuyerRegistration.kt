/*
 * Confirmation screen shown after a buyer registers. It shows a seller-invitation image whose URL
 * comes from Firebase Remote Config and offers two buttons: one goes to the home screen and one
 * opens seller registration. The system back key and the toolbar home button both start
 * MainActivity and finish this screen, so leaving never returns the user to the registration flow
 * behind it.
 */
package com.torlevel.android.presentation.membership.buyer.register

import android.content.Context
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerActivity
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivity

class SuccessBuyerRegistration : BaseActivity() {

    override val layoutResource: Int
        get() = R.layout.activity_success_buyer_registration

    override fun initIntent() {

    }

    override fun initLib() {

    }

    override fun initUI() {
        // The seller-registration button is made visible unconditionally, whatever the remote
        // config holds.
        findViewById<TextView>(com.torlevel.android.R.id.btnSellerRegistration).visible()

        var sellerRegistrationImageUrl: String = FirebaseRemoteConfigWrapper.getInstance().sellerInvitationImageUrl

        val imageResult: ImageView = findViewById(com.torlevel.android.R.id.imgBuyerRegistrationResult)
        // The remote URL and a local drawable are both passed to setImageUrl, with this activity
        // as the context.
        imageResult.setImageUrl(this, sellerRegistrationImageUrl, R.drawable.bg_payment_cod)
    }

    override fun initAction() {
        findViewById<Button>(com.torlevel.android.R.id.btnGoToHome).onClick {
            MainActivity.start(this, false)
            // Finishing here drops this screen from the back stack once home has been started.
            finishActivity()
        }
        findViewById<TextView>(com.torlevel.android.R.id.btnSellerRegistration).onClick {
            // This screen is not finished here, so pressing back in seller registration returns to
            // it.
            RegisterSellerActivity.start(this)
        }
    }

    override fun initProcess() {

    }

    override fun onBackPressed() {
        MainActivity.start(this, false)
        finishActivity()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button reuses the back behaviour. The call still falls through to the
        // superclass, whose return value is passed back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        fun start(context: Context) {
            // Starts with no extras, which matches initIntent reading nothing.
            context.startActivity<SuccessBuyerRegistration>()
        }
    }
}
