/*
 * Declares the Retrofit endpoints for shipping services, rates, couriers and invalid-weight rates.
 * Each returns a Single of the full HTTP Response, so non-2xx statuses arrive as values and
 * callers check them.
 */
package com.torlevel.android.data.order.shipping.remote

import com.torlevel.android.data.order.shipping.model.response.CourierItem
import com.torlevel.android.data.order.shipping.model.response.CourierServiceItem
import com.torlevel.android.domain.order.shipping.model.DataShipperItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface ShippingApiClient {
    /**
     * Retrofit rejects a null QueryMap value at call time, so callers must drop null entries
     * despite the nullable type.
     */
    @GET("shipping/services")
    fun getCourierServices(
            @QueryMap courierServiceQueryParam: Map<String, String?>): Single<Response<ApiResponse<List<CourierServiceItem>>>>

    /**
     * The ver value is fixed in the path and map entries are appended after it, so a map key named
     * ver would send that parameter twice.
     */
    @GET("shipping/rates?ver=4")
    fun getCourierServicesWithCOD(
            @QueryMap courierShipperServiceQueryParam: Map<String, String?>)
            : Single<Response<ApiResponse<List<DataShipperItem>>>>

    @GET("shipping/rates?ver=2")
    fun getShipperCourierServices(
            @QueryMap courierShipperServiceQueryParam: Map<String, String?>)
            : Single<Response<ApiResponse<List<DataShipperItem>>>>

    @GET("shipping/couriers")
    fun getShippingCouriers()
            : Single<Response<ApiResponse<List<CourierItem>>>>

    @GET("shipping/rates/invalid-weight?ver=2")
    fun getShippingInvalidWeight(@QueryMap courierShipperServiceQueryParam: Map<String, String?>)
            : Single<Response<ApiResponse<List<DataShipperItem>>>>
}
