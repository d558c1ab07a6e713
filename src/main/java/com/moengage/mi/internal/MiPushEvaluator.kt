package com.moengage.mi.internal

import com.moengage.core.internal.utils.MoEUtils

internal class MiPushEvaluator {

    /**
     * This method evaluates if the push token is changed and should be sent to the server.
     */
    fun isTokenChanged(savedToken: String, currentToken: String): Boolean {
        // An empty saved token always counts as changed, so the first token received is always
        // sent.
        return if (MoEUtils.isEmptyString(savedToken)) true else savedToken != currentToken
    }
}
