/*
 * Contract for fetching a version code once, as a Single.
 */
package com.torlevel.android.domain.versioncode

import com.torlevel.android.domain.versioncode.model.VersionCode
import io.reactivex.Single

interface VersionCodeUseCase {
    fun getVersionCode(): Single<VersionCode>
}
