/*
 * Team membership states keyed by integer codes 1 to 3.
 */
package com.torlevel.android.util.constants

enum class TeamMemberStatus(val status: Int){

    INVITED(status = 1),
    JOINED(status = 2),
    REMOVED(status = 3)
}
