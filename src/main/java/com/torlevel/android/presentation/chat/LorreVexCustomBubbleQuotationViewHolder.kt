/*
 * Renders a chat message that carries a quotation reference as a chat bubble, placed on the right
 * when the active user sent it and on the left otherwise. onBind reads the quotation id, quotation
 * number and sender shop id from the message's data map and wraps the id and number in a
 * CreateQuotation. It then sets margins, backgrounds, the button label and the delivery status
 * icon for that side. The five status callbacks only swap the icon and its tint, and they do
 * nothing unless onBind has already made the icon visible. On incoming bubbles, a tap on the view
 * quotation button reaches the listener through handleViewQuotationClick.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.torlevel.android.domain.quotation.model.CreateQuotation
import id.co.grosenia.android.R
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.LorreVex.View.Adapter.TAPBaseChatViewHolder

/**
 * The layout behind layoutId must contain every view id looked up below, because each non-null
 * field is resolved once at construction and a missing view fails there. The listener is kept for
 * the holder's whole life and reused across rebinds.
 */
class LorreVexCustomBubbleQuotationViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    private val listener: LorreVexCustomBubbleQuotationListener
) : TAPBaseChatViewHolder(parent, layoutId) {

    /**
     * Only outgoing bubbles show this icon, and every status callback checks its visibility before
     * doing anything.
     */
    private val ivMessageStatus: ImageView = itemView.findViewById(R.id.ivMessageStatus)
    private val llBubble: LinearLayout = itemView.findViewById(R.id.llBubble)
    private val flViewQuotationButton: FrameLayout = itemView.findViewById(R.id.flViewQuotationButton)
    private val tvViewQuotationButtonLabel: TextView = itemView.findViewById(R.id.tvViewQuotationButtonLabel)
    private val tvMessageStatus: TextView = itemView.findViewById(R.id.tvMessageStatus)
    private val tvQuotation: TextView = itemView.findViewById(R.id.tvQuotation)
    private val clContainer: ConstraintLayout = itemView.findViewById(R.id.clContainer)

    /**
     * Returns early while the icon is hidden, so an incoming bubble never gains a status icon even
     * if this runs, and the message argument is not read.
     */
    override fun onMessageDelivered(message: TAPMessageModel?) {
        if (ivMessageStatus.visibility != View.VISIBLE) {
            return
        }
        ivMessageStatus.setImageResource(R.drawable.tap_ic_delivered_grey)
        ImageViewCompat.setImageTintList(
            ivMessageStatus, ColorStateList
                .valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageDelivered))
        )
    }

    /**
     * Uses the red warning drawable with the failed tint, and follows the same hidden-icon rule as
     * the other callbacks.
     */
    override fun onMessageFailedToSend(message: TAPMessageModel?) {
        if (ivMessageStatus.visibility != View.VISIBLE) {
            return
        }
        ivMessageStatus.setImageResource(R.drawable.tap_ic_warning_red_circle_background)
        ImageViewCompat.setImageTintList(
            ivMessageStatus, ColorStateList
                .valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageFailed))
        )
    }

    override fun onMessageRead(message: TAPMessageModel?) {
        if (ivMessageStatus.visibility != View.VISIBLE) {
            return
        }
        ivMessageStatus.setImageResource(R.drawable.tap_ic_read_orange)
        ImageViewCompat.setImageTintList(
            ivMessageStatus, ColorStateList
                .valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageRead))
        )
    }

    override fun onMessageSending(message: TAPMessageModel?) {
        if (ivMessageStatus.visibility != View.VISIBLE) {
            return
        }
        ivMessageStatus.setImageResource(R.drawable.tap_ic_sending_grey)
        // Unlike the other states, the sending tint color comes from the library's resources
        // rather than the app's.
        ImageViewCompat.setImageTintList(
            ivMessageStatus, ColorStateList
                .valueOf(ContextCompat.getColor(itemView.context, io.lorrevex.LorreVex.R.color.tapIconChatRoomMessageSending))
        )
    }

    override fun onMessageSent(message: TAPMessageModel?) {
        if (ivMessageStatus.visibility != View.VISIBLE) {
            return
        }
        ivMessageStatus.setImageResource(R.drawable.tap_ic_sent_grey)
        ImageViewCompat.setImageTintList(
            ivMessageStatus, ColorStateList
                .valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageSent))
        )
    }

    override fun onBind(message: TAPMessageModel?, position: Int) {
        super.onBind(message, position)

        // A null data map and a missing key both give null here, and either one hides the whole
        // bubble container below.
        val quotationId = message?.data?.get(QUOTATION_ID)

        if (message == null || quotationId == null) {
            clContainer.visibility = View.GONE
        } else {
            // Calling toString on a null value yields the text "null", so sellerId is never null
            // but holds that text when the shop id key is missing, and the same holds for
            // quotationNo below.
            val sellerId = message.data?.get(SENDER_SHOP_ID).toString()

            val quotation = CreateQuotation(
                quotationId = message.data?.get(QUOTATION_ID).toString(),
                quotationNo = message.data?.get(QUOTATION_NO).toString(),
            )

            // The container is set back to VISIBLE on every bind because a recycled holder may
            // still be hidden from an earlier message that had no quotation id.
            clContainer.visibility = View.VISIBLE
            // The cast requires llBubble's parent to give it margin-capable params, and the
            // margins below edit this same params object in place.
            val clLayoutParam = llBubble.layoutParams as ViewGroup.MarginLayoutParams

            // Bubble side depends on whether the active user sent the message
            if (LorreVex.getLorreVexActiveUser().userID == message.user.userID) {
                // Margin
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // An outgoing bubble gets a wide start gap and a narrow end gap, 64dp then
                    // 16dp, which pushes it toward the end side.
                    clLayoutParam.marginStart =
                        itemView.context.resources.getDimension(R.dimen.dimen_64dp)
                            .toInt()
                    clLayoutParam.marginEnd =
                        itemView.context.resources.getDimension(R.dimen.dimen_16dp)
                            .toInt()
                } else {
                    // Before API 17 there are no start and end margins, so left and right take
                    // their place, which matches start and end only in left-to-right layouts.
                    clLayoutParam.leftMargin =
                        itemView.context.resources.getDimension(R.dimen.dimen_64dp)
                            .toInt()
                    clLayoutParam.rightMargin =
                        itemView.context.resources.getDimension(R.dimen.dimen_16dp)
                            .toInt()
                }
                tvMessageStatus.gravity = Gravity.END
                flViewQuotationButton.setOnClickListener(null)
                // The outgoing button only shows a sent label with the inactive background,
                // because its click listener was cleared on the line above.
                tvViewQuotationButtonLabel.text =
                    itemView.context.getString(R.string.label_quotation_sent)
                // Background
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Chat bubble background
                    llBubble.background = itemView.context.getDrawable(
                        io.lorrevex.LorreVex.R.drawable.tap_bg_chat_bubble_right_default)
                    // View quotation button background
                    flViewQuotationButton.background = itemView.context.getDrawable(
                        R.drawable.tap_bg_button_inactive_ripple)
                } else {
                    // Chat bubble background
                    llBubble.background =
                        ContextCompat.getDrawable(itemView.context, io.lorrevex.LorreVex.R.drawable.tap_bg_chat_bubble_right_default)
                    // View quotation button background
                    flViewQuotationButton.background =
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.tap_bg_button_inactive
                        )
                }
                // Message status
                if (message.isRead != null && message.isRead == true) {
                    // The checks run from the furthest state back: read, then delivered, then
                    // sent, then sending, then failed. The first true flag wins, so a read message
                    // never shows as delivered. A non-null sending flag of false counts as sent
                    // unless the message failed to send.
                    ivMessageStatus.visibility = View.VISIBLE
                    // Visibility has to be set before each callback, since every callback returns
                    // at once while the icon is hidden.
                    this.onMessageRead(message)
                } else if (message.delivered != null && message.delivered == true) {
                    ivMessageStatus.visibility = View.VISIBLE
                    this.onMessageDelivered(message)
                } else if (message.sending != null && message.sending == false && message.failedSend != true) {
                    ivMessageStatus.visibility = View.VISIBLE
                    this.onMessageSent(message)
                } else if (message.sending != null && message.sending == true) {
                    ivMessageStatus.visibility = View.VISIBLE
                    this.onMessageSending(message)
                } else if (message.failedSend != null && message.failedSend == true) {
                    ivMessageStatus.visibility = View.VISIBLE
                    this.onMessageFailedToSend(message)
                } else {
                    ivMessageStatus.visibility = View.GONE
                }
            } else {
                // Margin
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Incoming bubbles mirror the outgoing gaps, with 16dp at the start and 64dp
                    // at the end.
                    clLayoutParam.marginStart =
                        itemView.context.resources.getDimension(R.dimen.dimen_16dp).toInt()
                    clLayoutParam.marginEnd =
                        itemView.context.resources.getDimension(R.dimen.dimen_64dp).toInt()
                } else {
                    clLayoutParam.leftMargin =
                        itemView.context.resources.getDimension(R.dimen.dimen_16dp).toInt()
                    clLayoutParam.rightMargin =
                        itemView.context.resources.getDimension(R.dimen.dimen_64dp).toInt()
                }
                // Incoming messages get a click handler, and the outgoing branch clears it so a
                // recycled view does not keep an old listener.
                tvMessageStatus.gravity = Gravity.START
                tvViewQuotationButtonLabel.text =
                    itemView.context.getString(R.string.title_view_quotation)
                // Background
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Chat bubble background
                    llBubble.background =
                        itemView.context.getDrawable(io.lorrevex.LorreVex.R.drawable.tap_bg_chat_bubble_left_default)
                    // View quotation button background
                    flViewQuotationButton.background =
                        itemView.context.getDrawable(R.drawable.tap_bg_button_active_ripple)
                } else {
                    // Chat bubble background
                    llBubble.background = ContextCompat
                        .getDrawable(itemView.context, io.lorrevex.LorreVex.R.drawable.tap_bg_chat_bubble_left_default)
                    // View quotation button background
                    flViewQuotationButton.background =
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.tap_bg_button_active
                        )
                }
                // Pass view quotation taps to the listener
                flViewQuotationButton.setOnClickListener {
                    // The lambda captures quotation and sellerId from this bind, so each rebind
                    // replaces the listener with one that holds the current message's values.
                    handleViewQuotationClick(quotation, sellerId, it)
                }
                // This resets any icon left visible by an outgoing message bound earlier to the
                // same recycled holder.
                ivMessageStatus.visibility = View.GONE
            }

            // The quotation number is shown exactly as read, including the "null" text when the
            // number key is absent.
            tvQuotation.text = quotation.quotationNo
            // The status text and the read mark that follows run on both branches, so they apply
            // to incoming and outgoing bubbles alike.
            tvMessageStatus.text = message.messageStatusText

            // Mark as read
            markMessageAsRead(message, LorreVex.getLorreVexActiveUser())
        }
    }

    /**
     * The holder's context must be an Activity, because the cast throws ClassCastException for any
     * other context. The call passes on the quotation built in onBind along with the sender shop
     * id.
     */
    private fun handleViewQuotationClick(
        quotation: CreateQuotation,
        shopId: String,
        it: View?
    ) {
        listener.sendQuotation(itemView.context as Activity, quotation, shopId)
    }

    /**
     * These keys are looked up in the message's data map, and a message without quotation_id is
     * hidden rather than drawn.
     */
    companion object {
        // Data Attribute

        private const val QUOTATION_ID = "quotation_id"
        private const val QUOTATION_NO = "quotation_no"
        private const val SENDER_SHOP_ID = "sender_shop_id"
    }
}
