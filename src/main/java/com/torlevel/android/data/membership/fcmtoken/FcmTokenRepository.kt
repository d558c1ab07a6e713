/*
 * Declares the contract for push-token updates: a nullable web service, a nullable local service,
 * and one update call that returns a Completable.
 */
package com.torlevel.android.data.membership.fcmtoken

import com.torlevel.android.data.membership.fcmtoken.model.request.FcmTokenRequest
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Completable

import retrofit2.http.Body

interface FcmTokenRepository: BaseRepository {
    val webService:WebApi?
    val dbService:LocalDb?

    fun updateFCMToken(
        @Body fcmTokenRequest: FcmTokenRequest
    ):Completable
}
