/*
 * Holds a user ID and an auth ticket as one value. Equality, hashing and the text form all cover
 * both fields, while only the ticket is readable from outside.
 */
package com.torlevel.android.domain.lorrevex.auth.model

class LorreVexAuth(

  private val userID: String,

  /**
   * Auth ticket
   */
  val ticket: String
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LorreVexAuth) return false

    if (userID != other.userID) return false
    if (ticket != other.ticket) return false

    return true
  }

  /**
   * Folds userID and then ticket with the multiplier 31, so equal objects under equals always give
   * equal hashes.
   */
  override fun hashCode(): Int {
    var result = userID.hashCode()
    result = 31 * result + ticket.hashCode()
    return result
  }

  override fun toString(): String {
    return "LorreVexAuth(userID=$userID, ticket=$ticket)"
  }

}
