package com.torlevel.android.base

import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

/** The app's fragments: the core BaseFragment steps. */
abstract class TorlevelBaseFragment : BaseFragment() {

    /** Whether the remote config picks the Qiscus chat engine over the in-app chat SDK. */
    fun isQiscusEnabled() = FirebaseRemoteConfigWrapper.getInstance().chatEngine == "qiscus"
}
