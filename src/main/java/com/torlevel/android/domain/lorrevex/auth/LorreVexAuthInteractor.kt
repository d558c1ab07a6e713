package com.torlevel.android.domain.lorrevex.auth

import com.torlevel.android.data.lorrevex.auth.LorreVexAuthRepository
import com.torlevel.android.data.lorrevex.auth.model.request.LorreVexAuthRequest
import com.torlevel.android.data.lorrevex.auth.model.response.LorreVexAuthItem
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuthMapper

import io.reactivex.Single

/**
 * Wraps the phone number and device id into one request, then maps the response item to a
 * LorreVexAuth. Failures pass through unchanged.
 */
class LorreVexAuthInteractor(private val repository: LorreVexAuthRepository) : LorreVexAuthUseCase {
    override fun authenticate(phoneNumber: String, deviceId: String): Single<LorreVexAuth> {
        return repository.authenticateLorreVex(LorreVexAuthRequest(phoneNumber, deviceId))
                .map { item -> toLorreVexAuth(item) }
    }

    /**
     * Delegates to the shared mapper so every caller builds LorreVexAuth the same way.
     */
    private fun toLorreVexAuth(item: LorreVexAuthItem) = LorreVexAuthMapper.mapAuth(item)
}
