/*
 * One bank as a Room row with non-null columns. BankEntityMapper converts it to and from the API's
 * BankItem, storing each missing field as an empty string.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankItem
import com.zenbevex.nucleosnucleo.Model

@Entity(tableName = "bank")
data class BankEntity(
    @PrimaryKey val id: String,
    val name: String,
    val code: String,
    val logoUrl: String
) : Model()

object BankEntityMapper {
    fun mapItemToEntity(item: BankItem) =
        BankEntity(item.id.orEmpty(), item.name.orEmpty(), item.code.orEmpty(), item.logoUrl.orEmpty())

    fun mapEntityToItem(entity: BankEntity) = BankItem(entity.id, entity.name, entity.code, entity.logoUrl)
}
