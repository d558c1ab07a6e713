/*
 * Declares a source for one PostItem, with nullable database and web service properties that
 * implementations may leave unused.
 */
package com.torlevel.android.data.catalog.content.banner

import com.torlevel.android.data.catalog.content.banner.model.response.PostItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Single

interface PostRepository : BaseRepository {

    val dbService: LocalDb?

    val webService: WebApi?

    fun getPost(): Single<PostItem>

}
