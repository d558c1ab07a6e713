/*
 * Exposes one function value that builds a LorreVexAuth from an item's userID and ticket.
 */
package com.torlevel.android.domain.lorrevex.auth.model

import com.torlevel.android.data.lorrevex.auth.model.response.LorreVexAuthItem

object LorreVexAuthMapper {

    val mapAuth = { item: LorreVexAuthItem ->
        LorreVexAuth(item.userID, item.ticket)
    }
}
