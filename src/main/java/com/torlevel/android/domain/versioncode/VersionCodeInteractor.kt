/*
 * Fetches version information from the repository and converts the VersionCodeItem into the domain
 * VersionCode on success, while errors from the repository pass through the Single unchanged.
 */
package com.torlevel.android.domain.versioncode

import com.torlevel.android.data.versioncode.VersionCodeRepository
import com.torlevel.android.data.versioncode.model.response.VersionCodeItem
import com.torlevel.android.domain.versioncode.model.VersionCode
import io.reactivex.Single

class VersionCodeInteractor(private val repository: VersionCodeRepository) : VersionCodeUseCase {
    override fun getVersionCode(): Single<VersionCode> {
        return repository.getVersionCode()
                .map(::mapVersionCode)
    }

    companion object {
        /**
         * Hands the conversion to the item's own toVersionCode.
         */
        private fun mapVersionCode(it: VersionCodeItem): VersionCode {
            return it.toVersionCode()
        }
    }
}
