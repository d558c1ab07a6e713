/*
 * Domain wrapper holding the integer flow code from FlowItem.
 */
package com.torlevel.android.domain.membership.auth.model

data class Flow(val flow: Int)
