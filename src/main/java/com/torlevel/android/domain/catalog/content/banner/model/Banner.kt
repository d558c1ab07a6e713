/*
 * Holds one banner's display text, image and link data as a domain model; every field has a
 * default, so a Banner can be built empty or set field by field.
 */
package com.torlevel.android.domain.catalog.content.banner.model

import com.torlevel.android.util.emptyString

data class Banner(
        var id: String = emptyString(),
        var title: String = emptyString(),
        val imageUrl: String = emptyString(),
        val bannerURL: String = emptyString(),
        var bannerType: String? = emptyString(),
        val bannerParameter: String? = emptyString()
        ) {
    /**
     * Prints every field in declaration order; a null bannerType or bannerParameter prints as
     * "null".
     */
    override fun toString(): String =
            "Banner(id=${id}, title=${title}, imageUrl=${imageUrl}, bannerURL=${bannerURL}, bannerType=${bannerType}, bannerParameter=${bannerParameter})"
}
