/*
 * Declares fetching a single domain Post as a one-shot stream.
 */
package com.torlevel.android.domain.catalog.content.banner

import com.torlevel.android.domain.catalog.content.banner.model.Post
import io.reactivex.Single

interface PostUseCase {
    fun getPost(): Single<Post>
}
