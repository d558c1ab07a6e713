/*
 * A Room row for a pending invitation, keyed only by its integer id.
 */
package com.torlevel.android.data.membership.buyer.pendinginvitation.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenbevex.nucleosnucleo.Model

@Entity(tableName = "pendinginvitation")
data class PendingInvitationEntity(@PrimaryKey val id: Int) : Model()
