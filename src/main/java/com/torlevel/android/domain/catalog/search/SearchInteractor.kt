/*
 * Implements SearchUseCase over SearchRepository: each call forwards its arguments and maps the
 * data-layer response to domain models inside the returned Single.
 */
package com.torlevel.android.domain.catalog.search

import com.torlevel.android.data.catalog.search.SearchRepository
import com.torlevel.android.data.catalog.search.model.response.KeywordItem
import com.torlevel.android.data.catalog.search.model.response.ShopAutoCompleteItem
import com.torlevel.android.domain.catalog.search.model.Keyword
import com.torlevel.android.domain.catalog.search.model.ShopAutoComplete
import io.reactivex.Single

class SearchInteractor(
    private val apiRepository: SearchRepository
) : SearchUseCase {

    /**
     * Converts each KeywordItem in order; an empty response yields an empty list.
     */
    private fun mapKeywords(list: List<KeywordItem>) = list.map { it.toKeyword() }.toMutableList()

    private fun mapShopAutoComplete(item: ShopAutoCompleteItem) = item.toShopAutoComplete()

    override fun getPopularKeywords(keyword: String, limit: Int): Single<List<Keyword>> {
        // The string map holds both values, so limit is sent as text, e.g. 10 becomes "10".
        val reqMap = HashMap<String, String>()
        reqMap["keyword"] = keyword
        reqMap["limit"] = limit.toString()
        return apiRepository.getPopularSearchList(reqMap).map { item -> mapKeywords(item) }
    }

    /**
     * The nullable arguments are passed through unchanged, and the single ShopAutoCompleteItem
     * becomes one ShopAutoComplete.
     */
    override fun getSearchShopAutoComplete(
        keyword: String?, limit: Int?, skip: Int?
    ): Single<ShopAutoComplete> = apiRepository.getSearchShopAutoComplete(keyword, limit, skip)
        .map { item -> mapShopAutoComplete(item) }
}
