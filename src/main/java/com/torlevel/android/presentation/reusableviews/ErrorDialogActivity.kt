/*
 * Shows a crash screen built from the CustomActivityOnCrash config carried by the launching
 * intent, with a single button that either restarts or closes the app. The config is read from the
 * intent once and shared by the setup hooks. initLib closes the screen when no config is present.
 * initUI fills in the fixed image, title and message. initAction picks the button's label and
 * click action from the config.
 */
package com.torlevel.android.presentation.reusableviews

import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_error.*

class ErrorDialogActivity : BaseActivity() {

    // Read lazily on first use and then reused, so initLib and initAction see the same object; it
    // is null when the intent carries no crash config.
    private val config by lazy { CustomActivityOnCrash.getConfigFromIntent(intent) }

    override val layoutResource: Int
        get() = R.layout.activity_error

    override fun initIntent() {}

    override fun initLib() {
        // finish() does not stop the remaining setup hooks from running; later code copes with a
        // missing config only through the null-safe call in initAction.
        if (config == null) {
            finish()
        }
    }

    override fun initUI() {
        // The button is always shown, but its label and click handler come only from initAction.
        btn_error.visible()
        img_error.setImageResource(R.drawable.ic_img_something_wrong)
        tv_error_title.text = "Oppss"
        tv_error_message.text = getString(R.string.error_activity_error_occurred_explanation)
    }

    override fun initAction() {
        // With a null config this block is skipped, leaving the button visible with no label and
        // no click handler.
        config?.apply {
            when {
                // Both branches pass this config to CustomActivityOnCrash. The restart label is
                // used only when the restart button is on and a restart activity is set.
                isShowRestartButton && restartActivityClass != null -> {
                    btn_error.run {
                        text = getString(R.string.action_restart_application)
                        onClick {
                            CustomActivityOnCrash.restartApplication(
                                this@ErrorDialogActivity,
                                this@apply
                            )
                        }
                    }
                }
                else -> btn_error.run {
                    text = getString(R.string.action_close_application)
                    onClick {
                        CustomActivityOnCrash.closeApplication(
                            this@ErrorDialogActivity,
                            this@apply
                        )
                    }
                }
            }
        }
    }

    override fun initProcess() {}

}
