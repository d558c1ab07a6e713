/*
 * Rating plus review text; review_text keeps snake_case as its own property name.
 */
package com.torlevel.android.data.review.model.request

import com.zenbevex.nucleosnucleo.RequestModel

data class ReviewRequest(
    var rating: Int,
    var review_text: String
) : RequestModel()
