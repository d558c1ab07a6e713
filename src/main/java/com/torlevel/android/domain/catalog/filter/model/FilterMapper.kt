/*
 * Converts data-layer filter response items into the domain filter models through three
 * function-typed properties. The product and shop mappers pass their nested lists through
 * metadataMapper, so every option ends up as a Metadata with isSelected left at false. Null
 * strings and null lists become empty values.
 */
package com.torlevel.android.domain.catalog.filter.model

import com.torlevel.android.data.catalog.filter.model.response.MetadataItem
import com.torlevel.android.data.catalog.filter.model.response.ProductMetadataItem
import com.torlevel.android.data.catalog.filter.model.response.ShopMetadataItem

object FilterMapper {
    /**
     * Maps null id or name to an empty string; count is copied unchanged.
     */
    val metadataMapper: (MetadataItem) -> Metadata =
        { metadataItem: MetadataItem ->
            with(metadataItem) {
                Metadata(
                    count = count,
                    id = id.orEmpty(),
                    name = name.orEmpty()
                )
            }
        }

    val productMetadataMapper: (ProductMetadataItem) -> ProductMetadata =
        { productMetadataItem: ProductMetadataItem ->
            with(productMetadataItem) {
                // When priceMin equals priceMax, the minimum becomes 0.0 in both priceMin and
                // priceRange. For example, 50.0 and 50.0 gives priceMin 0.0 and priceRange (0.0,
                // 50.0), while 10.0 and 50.0 passes through unchanged.
                ProductMetadata(
                    count = count,
                    shopCount = shopCount,
                    priceMin = if (priceMin == priceMax) 0.0 else priceMin,
                    priceMax = priceMax,
                    priceRange = Pair(
                        if (priceMin == priceMax) 0.0 else priceMin,
                        priceMax
                    ),
                    brands = brands?.map { metadataMapper(it) }.orEmpty()
                )
            }
        }

    val shopMetadataMapper: (ShopMetadataItem) -> ShopMetadata =
        { shopMetadataItem: ShopMetadataItem ->
            with(shopMetadataItem) {
                // Missing provinces or categories yield an empty list.
                val provinceList: List<Metadata> = provinces?.map { metadataMapper(it) }.orEmpty()
                val categoryList: List<Metadata> =
                    categories?.map { metadataMapper(it) }.orEmpty()
                ShopMetadata(
                    count = count,
                    categories = categoryList,
                    provinces = provinceList
                )
            }
        }
}
