/*
 * Holds an optional logo checksum, checksum type, file name and image URL, each defaulting to
 * null.
 */
package com.torlevel.android.domain.membership.businessowner.businessprofile.model

data class Logo(
    private var checksum: String? = null,
    private var checksumType: String? = null,
    private var fileName: String? = null,
    private var imageUrl: String? = null
)
