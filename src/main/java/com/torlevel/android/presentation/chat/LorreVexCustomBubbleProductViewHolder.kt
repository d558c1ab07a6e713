/*
 * Renders a chat message carrying product data as a product card bubble in the chat list. onBind
 * reads the product fields from the message's data map and hides the whole item if a required
 * field is missing or has the wrong type. It then places the bubble on the end side for the active
 * user's own messages and on the start side for others. For own messages it picks one
 * delivery-status handler, which recolors the status icon. Taps on the image, and on the quotation
 * button shown only for others' messages, go to the listener.
 */
package com.torlevel.android.presentation.chat

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import id.co.grosenia.android.R

import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.LorreVex.View.Adapter.TAPBaseChatViewHolder

import java.math.BigInteger

class LorreVexCustomBubbleProductViewHolder(
        parent: ViewGroup,
        itemLayoutId: Int,
        private val listener: LorreVexCustomBubbleProductListener,
        private val myShopId: String
) : TAPBaseChatViewHolder(parent, itemLayoutId) {

    /**
     * Views are looked up once per holder and reused on every bind, so each bind must reset every
     * visibility it may have changed on a previous message.
     */
    private val containerLayout: ConstraintLayout = itemView.findViewById(R.id.clContainer)
    private val bubbleLayout: ConstraintLayout = itemView.findViewById(R.id.clBubble)
    private val createQuotationButton: FrameLayout = itemView.findViewById(R.id.flCreateQuotationButton)
    private val productImage: ImageView = itemView.findViewById(R.id.ivProductImage)
    private val messageStatusIcon: ImageView = itemView.findViewById(R.id.ivMessageStatus)
    private val productName: TextView = itemView.findViewById(R.id.tvProductName)
    private val minimumQuantity: TextView = itemView.findViewById(R.id.tvMinimumQuantity)
    private val priceRange: TextView = itemView.findViewById(R.id.tvPriceRange)
    private val messageBody: TextView = itemView.findViewById(R.id.tvMessageBody)
    private val messageStatusText: TextView = itemView.findViewById(R.id.tvMessageStatus)
    private val buttonSeparator: View = itemView.findViewById(R.id.vButtonSeparator)

    /**
     * Each status handler swaps the icon and its tint, but only while the icon is visible; icons
     * hidden for other users' messages are never touched. onBind makes the icon visible before
     * calling one.
     */
    override fun onMessageDelivered(message: TAPMessageModel?) {
        if (messageStatusIcon.visibility != View.VISIBLE) {
            return
        }
        messageStatusIcon.setImageResource(R.drawable.tap_ic_delivered_grey)
        ImageViewCompat.setImageTintList(
                messageStatusIcon,
                ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageDelivered))
        )
    }

    override fun onMessageFailedToSend(message: TAPMessageModel?) {
        if (messageStatusIcon.visibility != View.VISIBLE) {
            return
        }
        messageStatusIcon.setImageResource(R.drawable.background_gradient_purple_cyan)
        ImageViewCompat.setImageTintList(
                messageStatusIcon,
                ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageFailed))
        )
    }

    override fun onMessageRead(message: TAPMessageModel?) {
        if (messageStatusIcon.visibility != View.VISIBLE) {
            return
        }
        messageStatusIcon.setImageResource(R.drawable.tap_ic_read_orange)
        ImageViewCompat.setImageTintList(
                messageStatusIcon,
                ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageRead))
        )
    }

    override fun onMessageSending(message: TAPMessageModel?) {
        if (messageStatusIcon.visibility != View.VISIBLE) {
            return
        }
        messageStatusIcon.setImageResource(R.drawable.tap_ic_sending_grey)
        ImageViewCompat.setImageTintList(
                messageStatusIcon,
                ColorStateList.valueOf(ContextCompat.getColor(itemView.context, io.lorrevex.LorreVex.R.color.tapIconChatRoomMessageSending))
        )
    }

    override fun onMessageSent(message: TAPMessageModel?) {
        if (messageStatusIcon.visibility != View.VISIBLE) {
            return
        }
        messageStatusIcon.setImageResource(R.drawable.tap_ic_sent_grey)
        ImageViewCompat.setImageTintList(
                messageStatusIcon,
                ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageSent))
        )
    }

    override fun onBind(item: TAPMessageModel?, position: Int) {
        super.onBind(item, position)
        // No data map, or no "shop" entry, collapses the item entirely rather than showing an
        // empty bubble.
        if (item == null || item.data?.get("shop") == null) {
            containerLayout.visibility = View.GONE
            return
        }
        val isMessageFromMyself = LorreVex.getLorreVexActiveUser().userID == item.user.userID

        val productId: String
        val title: String
        val imageUrl: String
        val buyerId: String
        val buyerStore: String
        val buyerStoreId: String
        val minimalQty: String
        val price: String

        // Each field is cast to its expected type. A missing required key makes the String cast
        // fail on null, a wrong type fails the cast, and either exception lands in the catch. The
        // item is then hidden instead of crashing the list.
        try {
            // The shop entry is read here only to require it to be a HashMap; its contents are not
            // used below.
            val shop = item.data!!["shop"] as HashMap<*, *>
            productId = item.data!!["id_product"] as String
            title = item.data!!["name_product"] as String
            imageUrl = item.data!!["image"] as String
            buyerId = item.data!!["sender_buyer_id"] as String
            // Buyer shop name and id are optional and become empty strings when absent.
            buyerStore = item.data!!["buyerShopName"] as String? ?: ""
            buyerStoreId = item.data!!["buyerBusinessId"] as String? ?: ""
            // minQty must arrive as a BigInteger; for example 5 becomes "5" for the
            // minimum-quantity label.
            minimalQty = (item.data!!["minQty"] as BigInteger).toString()
            price = item.data!!["price"] as String
        } catch (e: Exception) {
            e.printStackTrace()
            containerLayout.visibility = View.GONE
            return
        }

        containerLayout.visibility = View.VISIBLE

        val params = bubbleLayout.layoutParams as ViewGroup.MarginLayoutParams
        // Own messages get a 64dp start margin and a 16dp end margin, pushing the bubble toward
        // the end; other messages use the mirrored margins. getDimension returns pixels as a
        // float, truncated by toInt.
        if (isMessageFromMyself) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.marginStart = (itemView.context.resources.getDimension(R.dimen.dimen_64dp).toInt())
                params.marginEnd = (itemView.context.resources.getDimension(R.dimen.dimen_16dp).toInt())
            } else {
                params.leftMargin = (itemView.context.resources.getDimension(R.dimen.dimen_64dp).toInt())
                params.rightMargin = (itemView.context.resources.getDimension(R.dimen.dimen_16dp).toInt())
            }
            messageStatusText.gravity = Gravity.END
            messageBody.setTextColor(ContextCompat.getColor(itemView.context, io.lorrevex.LorreVex.R.color.tapRightBubbleMessageBodyColor))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bubbleLayout.background = itemView.context.getDrawable(io.lorrevex.LorreVex.R.drawable.tap_bg_chat_bubble_right_default)
            } else {
                bubbleLayout.background = ContextCompat.getDrawable(itemView.context, io.lorrevex.LorreVex.R.drawable.tap_bg_chat_bubble_right_default)
            }
            buttonSeparator.visibility = (View.GONE)
            // Status checks run in priority order: read, delivered, sent, sending, failed. Sent
            // needs sending to be exactly false and failedSend not true. For example, with isRead
            // false, delivered null, sending false and failedSend true, the sent and sending
            // branches are skipped and the failed icon shows. When every flag is null the icon is
            // hidden.
            if (item.isRead != null && item.isRead!!) {
                messageStatusIcon.visibility = (View.VISIBLE)
                onMessageRead(item)
            } else if (item.delivered != null && item.delivered!!) {
                messageStatusIcon.visibility = (View.VISIBLE)
                onMessageDelivered(item)
            } else if (item.sending != null && !item.sending!! && item.failedSend != true) {
                messageStatusIcon.visibility = (View.VISIBLE)
                onMessageSent(item)
            } else if (item.sending != null && item.sending!!) {
                messageStatusIcon.visibility = (View.VISIBLE)
                onMessageSending(item)
            } else if (item.failedSend != null && item.failedSend!!) {
                messageStatusIcon.visibility = (View.VISIBLE)
                onMessageFailedToSend(item)
            } else {
                messageStatusIcon.visibility = (View.GONE)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.marginStart = (itemView.context.resources.getDimension(R.dimen.dimen_16dp).toInt())
                params.marginEnd = (itemView.context.resources.getDimension(R.dimen.dimen_64dp).toInt())
            } else {
                params.leftMargin = (itemView.context.resources.getDimension(R.dimen.dimen_16dp).toInt())
                params.rightMargin = (itemView.context.resources.getDimension(R.dimen.dimen_64dp).toInt())
            }
            messageStatusText.gravity = Gravity.START
            messageBody.setTextColor(ContextCompat.getColor(itemView.context, io.lorrevex.LorreVex.R.color.tapLeftBubbleMessageBodyColor))
            bubbleLayout.background = ContextCompat.getDrawable(itemView.context, io.lorrevex.LorreVex.R.drawable.tap_bg_chat_bubble_left_default)
            buttonSeparator.visibility = (View.VISIBLE)
            messageStatusIcon.visibility = (View.GONE)
        }
        // Only messages from other users offer the quotation button; own messages hide it.
        if (!isMessageFromMyself) {
            createQuotationButton.visibility = View.VISIBLE
        } else {
            createQuotationButton.visibility = View.GONE
        }

        // The same default product image serves as both placeholder and error image, so a slow or
        // failed load still shows a square product picture, center-cropped.
        val defaultRequestOptions = RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_img_default_product_square)
                .error(R.drawable.ic_img_default_product_square)
        val options: RequestOptions = defaultRequestOptions as RequestOptions
        Glide.with(itemView.context)
                .load(imageUrl)
                .apply(options)
                .into(productImage)
        productName.text = title
        // The minimum quantity string is inserted into the localized label template via
        // String.format.
        minimumQuantity.text = String.format(itemView.context.getString(R.string.label_minimum_quatity), minimalQty)
        priceRange.text = price
        messageStatusText.text = item.messageStatusText

        // message body
        if (item.data?.get("caption") != null) {
            if (item.data?.get("caption").toString().isNotEmpty()) {
                messageBody.text = item.data?.get("caption").toString()
                messageBody.visibility = View.VISIBLE
            } else {
                messageBody.visibility = View.GONE
            }
        } else {
            messageBody.visibility = View.GONE
        }

        markMessageAsRead(item, LorreVex.getLorreVexActiveUser())

        // Listeners are reassigned on every bind so a recycled view captures this message's ids,
        // not those of the message it showed before. Both handlers cast the item's context to
        // Activity, so the list must be inflated with an Activity context.
        productImage.setOnClickListener {
            listener.onProductSelected(itemView.context as Activity, productId)
        }
        createQuotationButton.setOnClickListener {
            listener.onBuyerShopSelected(itemView.context as Activity, productId, buyerId, buyerStore, buyerStoreId)
        }
    }
}
