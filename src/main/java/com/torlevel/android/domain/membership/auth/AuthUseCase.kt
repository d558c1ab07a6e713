/*
 * Declares the authentication operations: phone-number login yielding an Otp, OTP verification
 * yielding a Flow, and logout, anonymous token request and account removal as Completable.
 */
package com.torlevel.android.domain.membership.auth

import com.torlevel.android.domain.membership.auth.model.Flow
import com.torlevel.android.domain.membership.auth.model.Otp

import io.reactivex.Completable
import io.reactivex.Single

interface AuthUseCase {
    fun login(phoneNumber: String, otpProvider: Int, deviceId: String): Single<Otp>
    fun verifyOtp(phoneNumber: String, otpCode: String, otpRequestId: String, deviceId: String, otpProvider: Int): Single<Flow>
    fun logout(): Completable
    fun requestAnonymousToken(): Completable
    fun removeAccount(phoneNumber: String): Completable
}
