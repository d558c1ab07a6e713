/*
 * Guest screen whose only behaviour is a login button that opens LoginActivity; every other
 * lifecycle hook is empty.
 */
package com.torlevel.android.presentation.reusableviews

import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.zenbevex.nucleo.utils.extensions.onClick
import android.os.Bundle
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_guest.*
import kotlin.jvm.JvmStatic

class GuestFragment : TorlevelBaseFragment() {

    companion object {
        /**
         * An empty Bundle is attached, so arguments is non-null even though nothing is stored in
         * it.
         */
        @JvmStatic fun newInstance(): GuestFragment = GuestFragment().apply{ arguments= Bundle() }
    }

    override val layoutResource = R.layout.fragment_guest

    override fun initIntent() {

    }

    override fun initLib() {

    }

    override fun initProcess() {
    }

    override fun initUI() {

    }

    override fun initAction() {
        btnLogin.onClick {
            // activity!! throws if the click is handled while the fragment is detached from its
            // activity.
            LoginActivity.start(activity!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
