/*
 * Registers a product-message bubble type with LorreVex. Its layout, message type and listener go
 * to the SDK base class, and it builds one view holder per bubble. Each holder gets the shop ID
 * read from preferences.
 */
package com.torlevel.android.presentation.chat

import android.view.ViewGroup
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.PreferenceManager
import io.lorrevex.LorreVex.Helper.TAPBaseCustomBubble
import io.lorrevex.LorreVex.Model.TAPUserModel
import io.lorrevex.LorreVex.View.Adapter.TAPMessageAdapter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LorreVexCustomBubbleProductClass(
    customBubbleLayoutRes: Int,
    messageType: Int,
    listener: LorreVexCustomBubbleProductListener
) : TAPBaseCustomBubble<LorreVexCustomBubbleProductViewHolder, LorreVexCustomBubbleProductListener>(
    customBubbleLayoutRes,
    messageType,
    listener
), KoinComponent {

    private val preferenceManager by inject<PreferenceManager>()
    /**
     * Read once when the object is built, which needs Koin already started. A shop ID saved later
     * is not seen here, and a missing one becomes the empty default.
     */
    private val shopId = preferenceManager.getString("shop_id", emptyString())

    override fun createCustomViewHolder(
        parent: ViewGroup,
        adapter: TAPMessageAdapter,
        activeUser: TAPUserModel?,
        customBubbleListener: LorreVexCustomBubbleProductListener
    ): LorreVexCustomBubbleProductViewHolder {
        return LorreVexCustomBubbleProductViewHolder(
            parent,
            customBubbleLayoutRes,
            customBubbleListener,
            shopId
        )
    }

}
