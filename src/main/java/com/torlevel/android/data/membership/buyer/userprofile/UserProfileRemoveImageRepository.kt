/*
 * Declares the repository contract for removing a user's profile image. It pairs an optional local
 * database and web API with one Completable call keyed by phone number.
 */
package com.torlevel.android.data.membership.buyer.userprofile

import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import retrofit2.http.Path

interface UserProfileRemoveImageRepository : BaseRepository {
    val dbService: LocalDb?

    val webService: WebApi?

    fun UserProfileRemoveImageApi(@Path("phone_number") phoneNumber: String): Completable
}
