/*
 * Converts a response-layer PostItem into the domain Post, filling Post's constructor by position.
 */
package com.torlevel.android.domain.catalog.content.banner.model

import com.torlevel.android.data.catalog.content.banner.model.response.PostItem

object PostMapper {
    /**
     * Absent text fields fall back to an empty string, while qiscusEnabled and the six phone-line
     * fields pass through unchanged. Arguments are positional, so reordering Post's String
     * parameters would shift values between fields without a compile error.
     */
    val postMapper: (PostItem) -> Post = {
        Post(
            it.contact_center_phone_number ?: "",
            it.activeShippingProvider ?: "",
            it.shippingVersion ?: "",
            it.qiscusEnabled,
            it.contactCenterByWa ?: "",
            it.contactCenterByEmail ?: "",
            it.contactCenterByCall ?: "",
            it.cs_phone_line1,
            it.cs_phone_line2,
            it.cs_phone_line3,
            it.wa_phone_line1,
            it.wa_phone_line2,
            it.wa_phone_line3
        )
    }
}
