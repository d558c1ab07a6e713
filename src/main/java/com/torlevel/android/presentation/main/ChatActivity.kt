/*
 * Hosts the chat screen: it inflates the chat layout, shows a remote config info message and puts
 * a chat room fragment in the container. Setup runs through the base activity's init hooks, and
 * only initUI does any work.
 */
package com.torlevel.android.presentation.main

import android.content.Context
import android.view.MenuItem
import android.widget.TextView
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.chat.ChatRoomFragment
import com.torlevel.android.util.extensions.replaceFragment
import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import id.co.grosenia.android.R
import org.jetbrains.anko.internals.AnkoInternals

class ChatActivity : TorlevelBaseActivity() {

    companion object {
        /**
         * Does nothing when context is null; otherwise it starts this activity with no extras.
         */
        fun start(context: Context?) {
            context?.let {
                AnkoInternals.internalStartActivity(
                    it,
                    ChatActivity::class.java,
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
        val info = FirebaseRemoteConfigWrapper.getInstance().getInfoMessage()
        // The string template turns the remote config value into text before it is shown.
        findViewById<TextView>(com.torlevel.android.R.id.infoText).text = "${info}"
        replaceFragment(R.id.containerChat, ChatRoomFragment.newInstance(), false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like back, but the item still goes to super and super's result is
        // returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
