/*
 * Forwards every category and interest request to the injected CategoryApiClient and also exposes
 * it under the WebApi type. Each method returns the client's Single unchanged, so nothing is
 * cached, mapped or moved between threads here, and subscribers choose schedulers and handle
 * errors.
 */
package com.torlevel.android.data.category.remote

import com.torlevel.android.data.category.model.request.InterestCategoriesRequest
import com.torlevel.android.data.category.model.response.CategoryItem
import com.torlevel.android.data.category.model.response.SearchCategoryItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response

/**
 * Forwarding is written out by hand, so any method added to CategoryApiClient must also be added
 * here or the class stops compiling.
 */
class CategoryApi(private val apiClient: CategoryApiClient) : WebApi, CategoryApiClient {
    /**
     * Because the result is wrapped in Response, an HTTP error status arrives as a successful
     * emission; only network or conversion failures reach onError.
     */
    override fun getCategory(categoryQueryMap: Map<String, String>): Single<Response<ApiResponse<List<CategoryItem>>>> {
        return apiClient.getCategory(categoryQueryMap)
    }

    override fun getCategoryInterest(categoryQueryMap: Map<String, String>): Single<Response<ApiResponse<List<CategoryItem>>>> {
        return apiClient.getCategoryInterest(categoryQueryMap)
    }

    override fun getCategoryList(): Single<Response<ApiResponse<List<CategoryItem>>>> {
        return apiClient.getCategoryList()
    }

    override fun getInterestCategories(): Single<Response<ApiResponse<List<CategoryItem>>>> {
        return apiClient.getInterestCategories()
    }

    override fun getInterestCategoriesGuest(): Single<Response<ApiResponse<List<CategoryItem>>>> {
        return apiClient.getInterestCategoriesGuest()
    }

    /**
     * Unlike the other reads, this one yields SearchCategoryItem entries rather than CategoryItem.
     */
    override fun getSearchCategoryList(categoryQueryMap: Map<String, String>): Single<Response<ApiResponse<List<SearchCategoryItem>>>> {
        return apiClient.getSearchCategoryList(categoryQueryMap)
    }

    override fun postInterestCategories(interestCategoriesRequest: InterestCategoriesRequest): Single<Response<ApiResponse<Model>>> {
        return apiClient.postInterestCategories(interestCategoriesRequest)
    }
}
