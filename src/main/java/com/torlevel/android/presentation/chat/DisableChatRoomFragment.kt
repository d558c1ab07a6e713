package com.torlevel.android.presentation.chat

import com.torlevel.android.base.TorlevelBaseFragment
import id.co.grosenia.android.R

/**
 * Static placeholder that is shown in place of the chat when remote config turns chat off. It has
 * no behaviour of its own.
 */
class DisableChatRoomFragment : TorlevelBaseFragment() {

    companion object {
        fun newInstance() =
            DisableChatRoomFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_disable_chat_room
    }

    override fun onPrepareViews() {

    }

    override fun onBindData() {

    }

    override fun onRegisterListeners() {
    }

    override fun onReleaseResources() {
    }

    override fun refreshContent() {

    }
}
