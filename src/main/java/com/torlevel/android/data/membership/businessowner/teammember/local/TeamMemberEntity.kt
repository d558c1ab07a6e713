/*
 * Room row for the team_member table, holding only the integer primary key id.
 */
package com.torlevel.android.data.membership.businessowner.teammember.local

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.zenbevex.nucleosnucleo.Model

@Entity(tableName = "team_member")
data class TeamMemberEntity (
		@PrimaryKey val id: Int
) : Model()
