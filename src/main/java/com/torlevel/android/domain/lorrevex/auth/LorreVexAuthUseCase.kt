package com.torlevel.android.domain.lorrevex.auth

import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth

import io.reactivex.Single

/**
 * Exchanges a phone number and device id for a LorreVexAuth.
 */
interface LorreVexAuthUseCase {
    fun authenticate(phoneNumber: String, deviceId: String): Single<LorreVexAuth>
}
