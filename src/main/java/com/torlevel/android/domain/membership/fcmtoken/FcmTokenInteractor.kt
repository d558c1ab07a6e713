/*
 * Sends a push token by wrapping the string in an FcmTokenRequest; the returned Completable
 * completes or errors with that repository call.
 */
package com.torlevel.android.domain.membership.fcmtoken

import com.torlevel.android.data.membership.fcmtoken.FcmTokenRepository
import com.torlevel.android.data.membership.fcmtoken.model.request.FcmTokenRequest

import io.reactivex.Completable

class FcmTokenInteractor(private val repository: FcmTokenRepository): FcmTokenUseCase {

  override fun updateFcmToken(token: String): Completable =
    repository.updateFCMToken(FcmTokenRequest(token))
}
