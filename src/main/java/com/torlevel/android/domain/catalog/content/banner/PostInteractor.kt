/*
 * Fetches one post from the repository and converts it to the domain Post with PostMapper when the
 * Single emits; repository errors reach the subscriber unmapped.
 */
package com.torlevel.android.domain.catalog.content.banner

import com.torlevel.android.data.catalog.content.banner.PostRepository
import com.torlevel.android.data.catalog.content.banner.model.response.PostItem
import com.torlevel.android.domain.catalog.content.banner.model.Post
import com.torlevel.android.domain.catalog.content.banner.model.PostMapper
import io.reactivex.Single

class PostInteractor(private val apiRepository: PostRepository) : PostUseCase {
    private fun toPost(item: PostItem) = PostMapper.postMapper.invoke(item)
    override fun getPost(): Single<Post> = apiRepository.getPost().map { toPost(it) }
}
