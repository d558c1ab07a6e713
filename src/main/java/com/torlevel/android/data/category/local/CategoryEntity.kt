package com.torlevel.android.data.category.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torlevel.android.data.category.model.response.CategoryItem
import com.zenbevex.nucleosnucleo.Model

/**
 * Room entity for the category table, mapped from and to the api model [CategoryItem].
 */
@Entity(tableName = "category")
data class CategoryEntity(
    @PrimaryKey  val id: String,
    val extId: String,
    val name: String,
    val parentId: String,
    val parentName: String,
    val skuCode: String,
    val level: Int,
    val hasChildren: Boolean,
    val iconUrl: String,
    var selected: Boolean = false,
    val isIconable: Boolean,
    val isVisible: Boolean,
) : Model() {
    /**
     * Converts between the API model and the Room row in both directions.
     */
    companion object {

        /**
         * Every nullable string becomes "", so a saved row holds no null text.
         */
        fun fromItem(item: CategoryItem): CategoryEntity {
            // With no id, the current time in milliseconds is used, e.g. 12345 becomes "12345";
            // two items converted within the same millisecond get equal ids, and save's REPLACE
            // would keep only the last.
            val id = item.id ?: System.currentTimeMillis().toString()
            val extId = item.extId ?: ""
            val name = item.name ?: ""
            val skuCode = item.skuCode ?: ""
            val parentId = item.parentId ?: ""
            val parentName = item.parentName ?: ""
            val iconUrl = item.iconUrl ?: ""
            val selected = item.selected
            val level = item.categoryLevel
            val hasChildren = item.hasChildren
            val isIconable = item.isIconable
            val isVisible = item.isVisible

            return CategoryEntity(
                id, extId, name, parentId, parentName, skuCode, level, hasChildren, iconUrl, selected,
                isIconable, isVisible
            )
        }

        fun toItem(entity: CategoryEntity): CategoryItem {
            // Arguments are positional, so their order must follow CategoryItem's constructor,
            // where extId comes before id. Children start as an empty list, since the row stores
            // only parentId.
            return CategoryItem(
                entity.extId,
                entity.id,
                entity.name,
                entity.parentId,
                entity.parentName,
                entity.skuCode,
                entity.iconUrl,
                entity.level,
                entity.hasChildren,
                ArrayList<CategoryItem>(),
                entity.selected,
                entity.isVisible,
                entity.isIconable
            )
        }

    }
}
