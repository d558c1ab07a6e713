/*
 * Shows one row of an OTP verification screen as a Groupie list item: getLayout supplies the row
 * layout, and bind fills its icon, title and message from the constructor values.
 */
package com.torlevel.android.util.otpverification

import android.content.Context
import com.torlevel.android.R
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_otp_verification.*

class OtpVerificationItem(val context: Context, private val title: String, private val message: String, private val icon: Int): Item() {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.apply {
            imageViewIcon.setImageResource(icon)
            textViewTitle.text = title
            textViewMessage.text = message
        }
    }

    override fun getLayout(): Int = R.layout.item_otp_verification
}
