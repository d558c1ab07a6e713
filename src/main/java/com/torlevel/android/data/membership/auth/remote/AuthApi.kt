/*
 * Forwards every authentication call to the injected AuthApiClient without changing arguments or
 * results. It implements both WebApi and AuthApiClient, so it can be passed to code that expects
 * either type, while the Retrofit-backed client does the actual work. Each method returns the
 * client's Single as it is, so a request starts only when that Single is subscribed, and checking
 * the HTTP status is left to whoever reads the Response.
 */
package com.torlevel.android.data.membership.auth.remote

import com.torlevel.android.data.membership.auth.model.request.LoginRequest
import com.torlevel.android.data.membership.auth.model.request.RefreshSessionRequest
import com.torlevel.android.data.membership.auth.model.request.VerifyLoginRequest
import com.torlevel.android.data.membership.auth.model.response.FlowItem
import com.torlevel.android.data.membership.auth.model.response.OtpItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response

class AuthApi(private val apiClient: AuthApiClient) : WebApi, AuthApiClient {
    override fun resendOtp(phoneNumber: String): Single<Response<ApiResponse<OtpItem>>> {
        return apiClient.resendOtp(phoneNumber)
    }

    override fun requestAnonymousToken(): Single<Response<ApiResponse<Model>>> {
        return apiClient.requestAnonymousToken()
    }

    /**
     * Login and resendOtp both answer with an OtpItem, so callers can handle a first request and a
     * resend the same way.
     */
    override fun login(loginRequest: LoginRequest): Single<Response<ApiResponse<OtpItem>>> {
        return apiClient.login(loginRequest)
    }

    /**
     * Verification answers with a FlowItem rather than an OtpItem, so its result is read
     * differently from the login step.
     */
    override fun verifyOtp(verifyLoginRequest: VerifyLoginRequest): Single<Response<ApiResponse<FlowItem>>> {
        return apiClient.verifyOtp(verifyLoginRequest)
    }

    override fun logout(): Single<Response<ApiResponse<Model>>> {
        return apiClient.logout()
    }

    override fun removeAccount(phoneNumber: String): Single<Response<ApiResponse<Model>>> {
        return apiClient.removeAccount(phoneNumber)
    }

    override fun refreshSession(refreshSessionRequest: RefreshSessionRequest): Single<Response<ApiResponse<Model>>> {
        return apiClient.refreshSession(refreshSessionRequest)
    }

}
