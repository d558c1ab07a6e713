/*
 * Declares the contract for reading and updating a business owner's profile and shop status as
 * single-result Rx calls. Implementations expose optional local and web services. Reads emit one
 * item or an error, and the update signals only completion or error.
 */
package com.torlevel.android.data.membership.businessowner.businessprofile

import com.torlevel.android.data.membership.businessowner.businessprofile.model.ShopStatusItem
import com.torlevel.android.data.membership.businessowner.businessprofile.model.request.BusinessProfileRequest
import com.torlevel.android.data.membership.businessowner.businessprofile.model.response.BusinessProfileItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body

interface BusinessProfileRepository : BaseRepository {
    val dbService: LocalDb?
    val webService: WebApi?
    fun getBusinessProfile(): Single<BusinessProfileItem>
    fun getShopStatus(): Single<ShopStatusItem>
    fun updateBusinessProfile(@Body businessProfileRequest: BusinessProfileRequest): Completable
}
