/*
 * Final screen after seller registration: the done button broadcasts a home refresh, opens the
 * main screen and closes this one; back presses are ignored.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.content.Context
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.util.RxBus
import com.torlevel.android.util.events.RefreshHomeEvent
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_register_seller_done.btnDone
import org.jetbrains.anko.internals.AnkoInternals

class RegisterSellerDoneActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            AnkoInternals.internalStartActivity(context, RegisterSellerDoneActivity::class.java, emptyArray())
        }
    }
    override val layoutResource: Int = R.layout.activity_register_seller_done

    override fun initAction() {
        btnDone.click {
            // Published before navigating so any RxBus subscriber to RefreshHomeEvent can refresh
            // the home content.
            RxBus.publish(RefreshHomeEvent())
            MainActivity.start(this)
            finishActivity()
        }
    }

    override fun initIntent() {
    }

    override fun initLib() {
    }

    override fun initProcess() {
    }

    override fun initUI() {
    }

    /**
     * Empty override without a super call, so the back action does nothing here and the done
     * button is needed to move on.
     */
    override fun onBackPressed() {

    }

}
