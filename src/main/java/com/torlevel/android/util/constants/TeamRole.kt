/*
 * Team roles: owner has code 1 and other team members have code 2.
 */
package com.torlevel.android.util.constants

enum class TeamRole(val role: Int){

    OWNER(1),
    TEAM(2)
}
