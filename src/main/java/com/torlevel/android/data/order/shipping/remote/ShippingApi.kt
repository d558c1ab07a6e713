/*
 * Wraps a shipping API client and exposes its five calls unchanged. Each override forwards its
 * query map, or no arguments, to the injected client and returns that client's Single as is, with
 * no mapping, retry or error handling. Because it also implements WebApi, it can be used where
 * that interface is expected while the wrapped client does the work.
 */
package com.torlevel.android.data.order.shipping.remote

import com.torlevel.android.data.order.shipping.model.response.CourierItem
import com.torlevel.android.data.order.shipping.model.response.CourierServiceItem
import com.torlevel.android.domain.order.shipping.model.DataShipperItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

/**
 * The wrapped client must be a different object from this one; passing the wrapper to itself would
 * make every call recurse endlessly.
 */
class ShippingApi(private val apiClient: ShippingApiClient) : WebApi, ShippingApiClient {
    override fun getCourierServices(courierServiceQueryParam: Map<String, String?>)
            : Single<Response<ApiResponse<List<CourierServiceItem>>>> {
        return apiClient.getCourierServices(courierServiceQueryParam)
    }

    override fun getCourierServicesWithCOD(courierShipperServiceQueryParam: Map<String, String?>): Single<Response<ApiResponse<List<DataShipperItem>>>> {
        return apiClient.getCourierServicesWithCOD(courierShipperServiceQueryParam)
    }

    override fun getShipperCourierServices(courierShipperServiceQueryParam: Map<String, String?>): Single<Response<ApiResponse<List<DataShipperItem>>>> {
        return apiClient.getShipperCourierServices(courierShipperServiceQueryParam)
    }

    override fun getShippingCouriers(): Single<Response<ApiResponse<List<CourierItem>>>> {
        return apiClient.getShippingCouriers()
    }

    override fun getShippingInvalidWeight(courierShipperServiceQueryParam: Map<String, String?>): Single<Response<ApiResponse<List<DataShipperItem>>>> {
        return apiClient.getShippingInvalidWeight(courierShipperServiceQueryParam)
    }
}
