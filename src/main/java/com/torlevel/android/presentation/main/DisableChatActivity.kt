/*
 * Hosts the disabled-chat screen. It reuses the chat layout but fills its container with a
 * disabled chat room fragment and shows no info message. Only initUI does work among the init
 * hooks.
 */
package com.torlevel.android.presentation.main

import android.content.Context
import android.view.MenuItem
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.chat.DisableChatRoomFragment
import com.torlevel.android.util.extensions.replaceFragment
import id.co.grosenia.android.R
import org.jetbrains.anko.internals.AnkoInternals

class DisableChatActivity : TorlevelBaseActivity(){

    companion object {
        /**
         * A null context is ignored; otherwise the activity starts with no extras.
         */
        fun start(context: Context?) {
            context?.let {
                AnkoInternals.internalStartActivity(
                    it,
                    DisableChatActivity::class.java,
                    arrayOf()
                )
            }
        }
    }

    override val layoutResource = R.layout.activity_chat

    override fun initIntent() {

    }

    override fun initAction() {

    }

    override fun initLib() {

    }

    override fun initProcess() {

    }

    override fun initUI() {
        replaceFragment(R.id.containerChat, DisableChatRoomFragment.newInstance(), false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow triggers back navigation, and super still handles the item.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
