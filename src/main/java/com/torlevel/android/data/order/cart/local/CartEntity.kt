/*
 * Stores the cart as one Room row whose shop and product list are turned into JSON text by the
 * nested Converters, which Room finds through the TypeConverters annotation. toItem rebuilds the
 * API-side CartItem from the row.
 */
package com.torlevel.android.data.order.cart.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.data.order.cart.model.response.CartItem
import com.zenbevex.nucleosnucleo.Model

/** The one cart the app keeps; its shop and products are stored as JSON. */
@Entity(tableName = "cart")
@TypeConverters(CartEntity.Converters::class)
data class CartEntity(
    @PrimaryKey val id: Int,
    val shop: ShopItem,
    val buyerName: String,
    val buyerImage: String,
    val products: MutableList<ProductItem>
) : Model() {

    fun toItem() = CartItem(id, shop, buyerName, buyerImage, products)

    class Converters {
        // Room creates the converter instance, so each instance has its own Gson.
        private val gson = Gson()

        @TypeConverter
        fun fromShop(shop: ShopItem): String = gson.toJson(shop)

        @TypeConverter
        fun toShop(json: String): ShopItem = gson.fromJson(json, ShopItem::class.java)

        @TypeConverter
        fun fromProducts(products: MutableList<ProductItem>): String = gson.toJson(products)

        // The TypeToken keeps the element type, so Gson builds ProductItem objects; with a plain
        // list class, the elements would come back as maps.
        @TypeConverter
        fun toProducts(json: String): MutableList<ProductItem> =
            gson.fromJson(json, object : TypeToken<MutableList<ProductItem>>() {}.type)
    }
}
