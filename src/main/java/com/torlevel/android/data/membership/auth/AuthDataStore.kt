/*
 * Implements AuthRepository purely over the network. Each method calls the matching AuthApi
 * endpoint and lifts the result through apiErrorOperator before shaping it. Calls that return data
 * map the response to its data field. The others drop the body and finish as a Completable. No
 * local database is involved.
 */
package com.torlevel.android.data.membership.auth

import com.torlevel.android.data.membership.auth.model.request.LoginRequest
import com.torlevel.android.data.membership.auth.model.request.RefreshSessionRequest
import com.torlevel.android.data.membership.auth.model.request.VerifyLoginRequest
import com.torlevel.android.data.membership.auth.model.response.FlowItem
import com.torlevel.android.data.membership.auth.model.response.OtpItem
import com.torlevel.android.data.membership.auth.remote.AuthApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Completable
import io.reactivex.Single

class AuthDataStore(
    override val webService: AuthApi
) : AuthRepository {
    /**
     * Always null, because the Nothing? type allows no other value, so nothing here reads local
     * storage.
     */
    override val dbService: Nothing? = null

    /**
     * map { it.data } unwraps the response so callers get the OtpItem itself.
     */
    override fun login(loginRequest: LoginRequest): Single<OtpItem> =
        webService.login(loginRequest).lift(apiErrorOperator()).map { it.data }

    /**
     * ignoreElement discards the success value, so callers see only completion or an error.
     */
    override fun logout(): Completable =
        webService.logout().lift(apiErrorOperator()).ignoreElement()

    override fun refreshSession(refreshSessionRequest: RefreshSessionRequest): Completable =
        webService.refreshSession(refreshSessionRequest).lift(apiErrorOperator()).ignoreElement()

    override fun removeAccount(phoneNumber: String): Completable =
        webService.removeAccount(phoneNumber).lift(apiErrorOperator()).ignoreElement()

    override fun requestAnonymousToken(): Completable =
        webService.requestAnonymousToken().lift(apiErrorOperator()).ignoreElement()

    /**
     * Only the phone number is sent, so otpProvider and deviceId from the request are not passed
     * on.
     */
    override fun resendOtp(loginRequest: LoginRequest): Single<OtpItem> =
        webService.resendOtp(
            phoneNumber = loginRequest.phoneNumber
        ).lift(apiErrorOperator()).map { it.data }

    override fun verifyOtp(verifyLoginRequest: VerifyLoginRequest): Single<FlowItem> =
        webService.verifyOtp(verifyLoginRequest).lift(apiErrorOperator()).map { it.data }
}
