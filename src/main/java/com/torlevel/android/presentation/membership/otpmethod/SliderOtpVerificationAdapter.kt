/*
 * Feeds a ViewPager one page per entry of otpMessageList, reading each entry as title, description
 * and image resource id. Each page is inflated when the pager asks for it and removed when the
 * pager discards it.
 */
package com.torlevel.android.presentation.membership.otpmethod

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_otp_verification.view.*

class SliderOtpVerificationAdapter(
    private val context: Context,
    private val otpMessageList: List<Triple<String, String, Int>>
) : PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // This works because instantiateItem returns the inflated view itself as the page key.
        return view == obj
    }

    override fun getCount(): Int {
        return otpMessageList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context).inflate(R.layout.item_otp_verification, null)

        // A position past the end of the list leaves the inflated page with its layout defaults
        // instead of throwing.
        otpMessageList.getOrNull(position)?.let { message ->
            inflater.iv_verification.setImageResource(message.third)
            inflater.tv_title.text = message.first
            inflater.tv_desc.text = message.second
        }

        (container as ViewPager).addView(inflater, 0)
        // The returned view is the key that the pager later passes to isViewFromObject and
        // destroyItem.
        return inflater
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }
}
