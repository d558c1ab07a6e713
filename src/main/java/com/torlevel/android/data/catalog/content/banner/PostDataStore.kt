/*
 * Fetches one PostItem only from the remote API: the API's Single is lifted through
 * apiErrorOperator, then mapped to the response's data field.
 */
package com.torlevel.android.data.catalog.content.banner

import com.torlevel.android.data.catalog.content.banner.model.response.PostItem
import com.torlevel.android.data.catalog.content.banner.remote.PostApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Single

class PostDataStore(api: PostApi) : PostRepository {

    /**
     * Always null, since no local store backs posts.
     */
    override val dbService: Nothing? = null

    override val webService: PostApi = api

    override fun getPost(): Single<PostItem> {
        return webService
            .getPost()
            .lift(apiErrorOperator())
            .map { it.data }
    }

}
