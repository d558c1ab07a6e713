/*
 * Declares the user profile repository: a nullable local database and web API, plus calls to fetch
 * basic data, fetch the full profile and update it. Fetches yield a Single item, while the update
 * only signals completion or error.
 */
package com.torlevel.android.data.membership.buyer.userprofile

import com.torlevel.android.data.membership.buyer.userprofile.model.request.UserProfileRequest
import com.torlevel.android.data.membership.buyer.userprofile.model.response.UserProfileItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body

interface UserProfileRepository : BaseRepository {
    val dbService: LocalDb?

    val webService: WebApi?

    fun getUserDataBasic(): Single<UserProfileItem>

    fun getUserProfile(): Single<UserProfileItem>

    fun updateUserProfile(@Body userProfileRequest: UserProfileRequest): Completable
}
