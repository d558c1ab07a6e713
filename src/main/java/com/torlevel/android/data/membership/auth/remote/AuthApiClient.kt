/*
 * Declares the Retrofit endpoints for anonymous tokens, buyer login and OTP verification, logout,
 * account removal and session refresh. Paths are relative to the Retrofit base URL. Each call
 * yields a Single wrapping Response<ApiResponse<...>>, so a non-2xx reply still succeeds with
 * isSuccessful false, and only transport or conversion failures reach onError.
 */
package com.torlevel.android.data.membership.auth.remote

import com.torlevel.android.data.membership.auth.model.request.LoginRequest
import com.torlevel.android.data.membership.auth.model.request.RefreshSessionRequest
import com.torlevel.android.data.membership.auth.model.request.VerifyLoginRequest
import com.torlevel.android.data.membership.auth.model.response.FlowItem
import com.torlevel.android.data.membership.auth.model.response.OtpItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AuthApiClient {

    @POST("auth/app")
    fun requestAnonymousToken(): Single<Response<ApiResponse<Model>>>

    /**
     * The ver=2 query is fixed in the path, so every verification request carries it.
     */
    @POST("buyers/login/verify?ver=2")
    fun verifyOtp(@Body verifyLoginRequest: VerifyLoginRequest): Single<Response<ApiResponse<FlowItem>>>

    @POST("buyers/login")
    fun login(@Body loginRequest: LoginRequest): Single<Response<ApiResponse<OtpItem>>>

    @POST("users/logout")
    fun logout(): Single<Response<ApiResponse<Model>>>

    /**
     * phoneNumber replaces {msisdn}, and Retrofit URL-encodes it because encoded = true is not
     * set.
     */
    @POST("users/remove-account/{msisdn}")
    fun removeAccount(@Path("msisdn") phoneNumber: String): Single<Response<ApiResponse<Model>>>

    /**
     * Unlike the other calls this one uses PUT, and the fixed query string selects the refresh
     * action.
     */
    @PUT("users/session?action=refresh")
    fun refreshSession(@Body refreshSessionRequest: RefreshSessionRequest): Single<Response<ApiResponse<Model>>>

    @POST("")
    fun resendOtp(phoneNumber: String): Single<Response<ApiResponse<OtpItem>>>
}
