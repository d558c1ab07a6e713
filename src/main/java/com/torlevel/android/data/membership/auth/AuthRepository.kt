/*
 * Defines the authentication operations of the data layer as Rx streams. Login, OTP resend and
 * verification emit items. Logout, session refresh, account removal and anonymous token requests
 * only signal completion or failure.
 */
package com.torlevel.android.data.membership.auth

import com.torlevel.android.data.membership.auth.model.request.LoginRequest
import com.torlevel.android.data.membership.auth.model.request.RefreshSessionRequest
import com.torlevel.android.data.membership.auth.model.request.VerifyLoginRequest
import com.torlevel.android.data.membership.auth.model.response.FlowItem
import com.torlevel.android.data.membership.auth.model.response.OtpItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single

interface AuthRepository : BaseRepository {
    /**
     * Both services are nullable, so an implementation may leave either out; AuthDataStore sets
     * dbService to null.
     */
    val dbService: LocalDb?

    val webService: WebApi?

    fun login(loginRequest: LoginRequest): Single<OtpItem>

    fun logout(): Completable

    fun refreshSession(refreshSessionRequest: RefreshSessionRequest): Completable

    fun removeAccount(phoneNumber: String): Completable

    fun requestAnonymousToken(): Completable

    fun resendOtp(loginRequest: LoginRequest): Single<OtpItem>

    fun verifyOtp(verifyLoginRequest: VerifyLoginRequest): Single<FlowItem>
}
