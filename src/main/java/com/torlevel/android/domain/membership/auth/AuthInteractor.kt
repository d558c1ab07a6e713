/*
 * Implements AuthUseCase over AuthRepository. login sends a LoginRequest and maps the reply to an
 * Otp. verifyOtp sends a VerifyLoginRequest and maps the reply to a Flow, with AuthMapper
 * converting each response item. Logout, the anonymous token request and account removal go
 * straight to the repository as Completable.
 */
package com.torlevel.android.domain.membership.auth

import com.torlevel.android.data.membership.auth.AuthRepository
import com.torlevel.android.data.membership.auth.model.request.LoginRequest
import com.torlevel.android.data.membership.auth.model.request.VerifyLoginRequest
import com.torlevel.android.data.membership.auth.model.response.FlowItem
import com.torlevel.android.data.membership.auth.model.response.OtpItem
import com.torlevel.android.domain.membership.auth.model.AuthMapper
import com.torlevel.android.domain.membership.auth.model.Flow
import com.torlevel.android.domain.membership.auth.model.Otp

import io.reactivex.Completable
import io.reactivex.Single

class AuthInteractor(private val repository: AuthRepository) : AuthUseCase {

    /**
     * These lambdas wrap AuthMapper so they can be handed to Single.map.
     */
    private val mapOtp:(OtpItem) -> Otp = {
        AuthMapper.mapOtp(it)
    }

    private val mapFlow:(FlowItem) -> Flow = {
        AuthMapper.mapFlow(it)
    }

    /**
     * The three arguments go into LoginRequest by position, so their order must match its
     * constructor.
     */
    override fun login(phoneNumber: String, otpProvider: Int, deviceId: String): Single<Otp> =
            repository.login(LoginRequest(phoneNumber, otpProvider, deviceId)).map(mapOtp)

    /**
     * deviceId is passed by position and the rest use named arguments; phoneNumber is sent as
     * msisdn.
     */
    override fun verifyOtp(phoneNumber: String, otpCode: String, otpRequestId: String, deviceId: String, otpProvider: Int): Single<Flow> =
            repository.verifyOtp(VerifyLoginRequest(deviceId, msisdn = phoneNumber, otpCode = otpCode, otpRequestId = otpRequestId, otpProvider = otpProvider))
                    .map(mapFlow)

    override fun logout(): Completable = repository.logout()

    override fun requestAnonymousToken(): Completable = repository.requestAnonymousToken()

    override fun removeAccount(phoneNumber: String): Completable = repository.removeAccount(phoneNumber)

}
