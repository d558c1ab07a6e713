/*
 * Contract for sending an FCM token, reporting only completion or failure.
 */
package com.torlevel.android.domain.membership.fcmtoken

import io.reactivex.Completable

interface FcmTokenUseCase {
  fun updateFcmToken(token: String): Completable
}
