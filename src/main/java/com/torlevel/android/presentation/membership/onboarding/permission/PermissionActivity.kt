/*
 * Shows a screen with three buttons, and each one opens the main screen and then finishes this
 * one. Only the ask-permission button passes true to MainActivity.start; the done and close
 * buttons pass false.
 */
package com.torlevel.android.presentation.membership.onboarding.permission

import android.content.Context
import android.content.Intent
import com.torlevel.android.presentation.main.MainActivity
import com.zenbevex.nucleo.utils.extensions.clickWithDebounce
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_permission.*

class PermissionActivity : BaseActivity() {

    override val layoutResource: Int
        get() = R.layout.activity_permission

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PermissionActivity::class.java)
            // Clearing the task makes this activity the only one on a fresh task, so pressing back
            // here cannot return to an earlier screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    override fun initLib() {

    }

    override fun initUI() {

    }

    override fun initProcess() {

    }

    override fun initAction() {
        btnAskPermission.clickWithDebounce {
            MainActivity.start(this, true)
            finishActivity()
        }

        btnDone.clickWithDebounce {
            MainActivity.start(this, false)
            finishActivity()
        }

        btnClose.clickWithDebounce {
            MainActivity.start(this, false)
            finishActivity()
        }
    }

    override fun initIntent() {

    }
}
