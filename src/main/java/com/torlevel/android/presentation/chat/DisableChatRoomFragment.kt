/*
 * Shows only its fixed layout in place of chat. ChatRoomFragment swaps it into the container when
 * the remote config value disables chat, and every hook it overrides is empty.
 */
package com.torlevel.android.presentation.chat

import com.torlevel.android.base.TorlevelBaseFragment
import id.co.grosenia.android.R

class DisableChatRoomFragment : TorlevelBaseFragment() {

    companion object {
        fun newInstance() =
            DisableChatRoomFragment()
    }

    override val layoutResource = R.layout.fragment_disable_chat_room
    override fun initIntent() {}

    override fun initUI() {

    }

    override fun initLib() {

    }

    override fun initAction() {
    }

    private fun onReleaseResources() {
    }

    override fun initProcess() {

    }
}
